/*
 * Builds a JSON list of recommended-app cards from cloud config, skipping apps already on the
 * device and cards missing a required field. getSqcardInfo splits semicolon-separated config
 * strings into per-package arrays held in static fields, filters them, and serializes the result
 * with the Gson created in init, so init must run before getSqcardInfo. installedPackages is
 * cleared and refilled on each build and read back by GetInstalledPackage. init also registers a
 * stats parameter and a cloud-update callback that notifies the registered listener.
 */
package org.cylato.recommend.cloudv5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cloud.library.CloudConfig;
import org.interlaken.stats.params.CommonParams;
import org.interlaken.stats.StatsLogger;
import org.cylato.recommend.inter.SqcardCloudInter;
import org.cylato.recommend.model.CloudSqcardModel;

public class SqcardCloudV5 {
    private static String TAG = "SqcardCloudV5";
    /**
     * These slot arrays are indexed in step with packageNames and, like the raw strings, are
     * overwritten on every getSqcardInfo call, so they only hold the latest build.
     */
    private static String[] packageNames;
    private static String[] titles;
    private static String[] links;
    private static String[] referrers;
    private static String[] imageUrls;
    private static String linkRaw;
    private static String titleRaw;
    private static String referrerRaw;
    private static String imageRaw;
    /**
     * Replaced, not appended to, on each build.
     */
    private static List<CloudSqcardModel> cards;
    /**
     * Set only in init; HTML escaping is off so characters such as & and = in links stay as
     * written in the JSON.
     */
    private static Gson gson;
    /**
     * Read from the cloud-update callback; while null, updates are only logged.
     */
    private static SqcardCloudInter listener;

    /**
     * Puts ';' after every name, so {a, b} gives "a;b;" in HashSet order; an empty set gives an
     * empty string.
     */
    public static String GetInstalledPackage() {
        StringBuilder installedPkgs = new StringBuilder();
        for (String pkg : installedPackages) {
            installedPkgs.append(pkg).append(";");
        }
        return installedPkgs.toString();
    }

    /**
     * Filled by isPackageInstalled during getSqcardInfo and cleared at its start, so it lists only
     * installed packages named in the latest config.
     */
    public static Set<String> installedPackages = new HashSet<>();

    public static String GetSqCardLabel() {
        return GameCenterCloudHelper.INSTANCE.getString("8aQYVAN");
    }


    /**
     * Returns whether the package is installed; installed packages are recorded in installedPackages.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getPackageInfo throws NameNotFoundException for an absent package, leaving pi null so
        // the package counts as not installed.
        if (pi == null) {
            return false;
        }
        installedPackages.add(packageName);
        return true;
    }

    public static int getPlayerIntervalTimes() {
        // Defaults to 0 when unset and clamps negatives to 0.
        int interval = GameCenterCloudHelper.INSTANCE.getInt("maHd2l4", 0);
        return interval <= 0 ? 0 : interval;
    }

    /**
     * Returns a JSON array of cards for packages that are not installed and have every required
     * field. One channel on two version names reads per-slot links with no referrer. Every other
     * case copies one link and one referrer into all slots and writes the package id and referrer
     * into each link.
     */
    public static String getSqcardInfo(Context context, String channel, String versionName) {
        int index = 0;
        // Cleared first so results from an earlier call don't carry over.
        installedPackages.clear();


        if ("com.sylatec.emo_down".equals(channel) && ("1.6.1".equals(versionName) || "1.6.2".equals(versionName))) {
            // The package list sets the number of slots. Titles, links and images are matched to
            // packages by position after splitting on ";"; entries past the last package are ignored.
            packageNames = CloudConfig.getString("AHBJfm7", "").split(";");

            // An empty package key still yields one slot holding an empty name, because splitting
            // an empty string gives one element.
            titles = new String[packageNames.length];
            links = new String[packageNames.length];
            imageUrls = new String[packageNames.length];

            titleRaw = CloudConfig.getString("0FkZBB", "");
            if (!TextUtils.isEmpty(titleRaw)) {
                String[] ts = titleRaw.split(";");

                // Copies up to the shorter length; a slot with no title stays null, which the
                // isEmpty checks below treat as missing.
                for (int i = 0; i < ts.length && i < titles.length; i++) {
                    titles[i] = ts[i];
                }
            }

            linkRaw = CloudConfig.getString("XeKiyw", "");
            if (!TextUtils.isEmpty(linkRaw)) {
                String[] ls = linkRaw.split(";");

                for (int i = 0; i < ls.length && i < links.length; i++) {
                    links[i] = ls[i];
                }
            }

            imageRaw = CloudConfig.getString("lHcAe5c", "");
            if (!TextUtils.isEmpty(imageRaw)) {
                String[] ss = imageRaw.split(";");

                for (int i = 0; i < ss.length && i < imageUrls.length; i++) {
                    imageUrls[i] = ss[i];
                }
            }

            cards = new ArrayList<>();

            for (index = 0; index < packageNames.length; ++index) {

                // The installed check runs before the field check because it also records the
                // package; swapping them would leave installedPackages missing installed apps
                // whose fields are incomplete.
                if (isPackageInstalled(context, packageNames[index])) {//if  installed return true
                    continue;
                }
                if (TextUtils.isEmpty(titles[index])
                        || TextUtils.isEmpty(links[index])
                        || TextUtils.isEmpty(imageUrls[index])
                        ) {
                    continue;
                }
                CloudSqcardModel model = new CloudSqcardModel(titles[index],
                        links[index],
                        imageUrls[index],
                        packageNames[index]);
                cards.add(model);
            }
        } else {

            // Same slot layout as above, but links come from a different key and a referrer is
            // also read; only the first ';' entry of each is used.
            packageNames = CloudConfig.getString("AHBJfm7", "").split(";");

            titles = new String[packageNames.length];
            links = new String[packageNames.length];
            referrers = new String[packageNames.length];
            imageUrls = new String[packageNames.length];

            titleRaw = CloudConfig.getString("0FkZBB", "");
            if (!TextUtils.isEmpty(titleRaw)) {
                String[] ts = titleRaw.split(";");

                for (int i = 0; i < ts.length && i < titles.length; i++) {
                    titles[i] = ts[i];
                }
            }

            linkRaw = CloudConfig.getString("kPMmyZS", "");
            if (!TextUtils.isEmpty(linkRaw)) {
                String[] ls = linkRaw.split(";");

                // Every slot gets the first entry; for example, "L1;L2" with three packages gives
                // L1, L1, L1.
                for (int i = 0; i < packageNames.length; i++) {
                    links[i] = ls[0];
                }
            }
            referrerRaw = CloudConfig.getString("EhXhDN", "");
            if (!TextUtils.isEmpty(referrerRaw)) {
                String[] ls = referrerRaw.split(";");

                for (int i = 0; i < packageNames.length; i++) {
                    referrers[i] = ls[0];
                }
            }

            imageRaw = CloudConfig.getString("lHcAe5c", "");
            if (!TextUtils.isEmpty(imageRaw)) {
                String[] ss = imageRaw.split(";");

                for (int i = 0; i < ss.length && i < imageUrls.length; i++) {
                    imageUrls[i] = ss[i];
                }
            }

            cards = new ArrayList<>();

            for (index = 0; index < packageNames.length; ++index) {

                if (isPackageInstalled(context, packageNames[index])) {//if  installed return true
                    continue;
                }
                // A referrer is required here too, so an unset referrer key drops every card.
                if (TextUtils.isEmpty(titles[index])
                        || TextUtils.isEmpty(links[index])
                        || TextUtils.isEmpty(imageUrls[index])
                        || TextUtils.isEmpty(referrers[index])
                        ) {
                    continue;
                }
                // Inserts the package name after each id marker; with package p,
                // "details?id=&referrer=utm_source%3D" becomes
                // "details?id=p&referrer=utm_source%3D" before the referrer step.
                if (links[index].contains("details?id=")) {//兼容可能没加 id 的link
                    links[index] = links[index].replace("details?id=", "details?id=" + packageNames[index]);
                }
                // Inserts the referrer the same way, so referrer r gives "...utm_source%3Dr"; the
                // edited link is also written back into the slot array.
                if (links[index].contains("&referrer=utm_source%3D")) {//兼容可能没加 referrer 的link
                    links[index] = links[index].replace("&referrer=utm_source%3D", "&referrer=utm_source%3D" + referrers[index]);
                }
                CloudSqcardModel model = new CloudSqcardModel(titles[index],
                        links[index],
                        imageUrls[index],
                        packageNames[index]);
                cards.add(model);
            }
        }

        // gson is assigned only in init, so init must have run; a build with no cards gives "[]".
        return gson.toJson(cards);
    }


    public static int getSqcardEnable() {
        // Defaults to 0 when unset; init reports the same key as a stats parameter.
        int enable = CloudConfig.getInt("1HxnQcG", 0);
        Log.d(TAG, "enable:" + enable);
        return enable;
    }

    public static void setSqcardCloudInterListener(SqcardCloudInter listener) {
        SqcardCloudV5.listener = listener;
    }

    public static void init(Context ctx) {
        // The provider reads the config each time it fills a bundle, so each report carries the
        // current value rather than the value at init.
        StatsLogger.registerParamsProvider(new CommonParams.Provider() {
            @Override
            public void fillParams(Bundle bundle, Context context) {
                bundle.putInt("sqcard_enable_l", CloudConfig.getInt("1HxnQcG", 0));


            }
        });

        gson = new GsonBuilder().disableHtmlEscaping().create();
        // The listener field is read when the callback fires, so a listener set later through
        // setSqcardCloudInterListener is still notified.
        StatsLogger.registerCloudListener(new StatsLogger.CloudAttributeListener() {
            @Override
            public void onCloudAttributeUpdated(String groupName, Map<String, String> configMap) {
                Log.d(TAG, "onCloudAttributeUpdated() called with: s = [" + groupName + "], map = [" + configMap + "]" + " mlistener:" + listener);

                if (listener != null) {
                    listener.getSqinfoState(true);
                }

            }
        }, "g_trade_game_app_v1");
    }
}
