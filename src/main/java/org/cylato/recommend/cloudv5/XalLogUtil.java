/*
 * Records promotion events and click times for three sources. It sends stat events, stores each
 * click as a timestamp in the cloud helper's preferences, prunes those click keys, and maps a
 * source name to its label. Click keys have the form install&<pkg>&<source>&<code>, where the
 * source and the code both come from the same integer index.
 */
package org.cylato.recommend.cloudv5;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

import org.interlaken.stats.StatsLogger;
import org.cylato.recommend.stat.StatConstants;

public class XalLogUtil {
    /**
     * Event id that LogEvent sends with every bundle.
     */
    public static final int XGAME_PROMOTE = 84039029;
    public static final String XGAME_PROMOTE_NAME_STRING = "name_s";
    public static final String XGAME_PROMOTE_TITLE_STRING = "title_s";
    public static final String XGAME_PROMOTE_TARGET_PKG_NAME_STRING = "target_pkg_name_s";
    public static final String XGAME_PROMOTE_TYPE_STRING = "type_s";
    public static final String XGAME_PROMOTE_GAME_LABEL_STRING = "game_label_s";
    public static final String XGAME_PROMOTE_INSTALL_NUM_INT = "install_num_l";

    public static final String PROMOTE_INSTALL_KEY = "install";
    public static final String PROMOTE_INSTALL_KEY_SPLITTER = "&";

    public enum LogSource {
        GameCenter, SqCard, Splash
    }

    public static void LogEvent(Bundle bundle) {
        StatsLogger.logEvent(StatConstants.LOGGER, XGAME_PROMOTE, bundle);
        Log.e("GameCenter", "LogEvent___name:" + bundle.getString(XGAME_PROMOTE_NAME_STRING) + " type:" + bundle.getString(XGAME_PROMOTE_TYPE_STRING) + "  Title:" + bundle.getString(XGAME_PROMOTE_TITLE_STRING) + "  packagename:" + bundle.getString(XGAME_PROMOTE_TARGET_PKG_NAME_STRING));
    }

    public static void RecordClickTime(String pkgName, int type) {
        // type indexes LogSource, so 0, 1 and 2 give GameCenter, SqCard and Splash, and any other
        // value throws before anything is stored; package p with type 1 gives
        // "install&p&SqCard&gc_21000".
        String clickTimeKey = PROMOTE_INSTALL_KEY + PROMOTE_INSTALL_KEY_SPLITTER + pkgName + PROMOTE_INSTALL_KEY_SPLITTER + LogSource.values()[type].toString() + PROMOTE_INSTALL_KEY_SPLITTER + getPromoteCode(type);
        SharedPreferences.Editor editor = GameCenterCloudHelper.INSTANCE.getEditor();
        // A later click for the same package and source overwrites the earlier time; apply writes
        // in the background.
        editor.putLong(clickTimeKey, System.currentTimeMillis());
        editor.apply();
        Log.d("GameCenter", "RecordClickTime() called with: packageName = [" + pkgName + "], type = [" + type + "]");
    }

    /**
     * Removes every stored click record (a key starting with "install") except those whose package
     * and source, joined as "<pkg>_<source>", are in the given set.
     */
    public static void RefreshPreferencesKey(Set<String> pkgNames) {
        // The loop removes the keys to keep from this set, so what remains afterwards is the list
        // of keys to delete.
        Set<String> keyNames = GameCenterCloudHelper.INSTANCE.getPreferences().getAll().keySet();
        Iterator<String> keyIterator = keyNames.iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String[] parts = key.split(PROMOTE_INSTALL_KEY_SPLITTER);
            // The startsWith test short-circuits, so parts are only indexed for install keys;
            // "install&p&SqCard&gc_21000" is kept only when the set holds "p_SqCard".
            if (!key.startsWith(PROMOTE_INSTALL_KEY) || pkgNames.contains(parts[1] + "_" + parts[2])) {
                keyIterator.remove();
            }
        }

        SharedPreferences.Editor editor = GameCenterCloudHelper.INSTANCE.getEditor();
        for (String key :
                keyNames) {
            editor.remove(key);
        }

        editor.apply();
    }

    /**
     * Codes follow LogSource order, so 0 is GameCenter, 1 SqCard and 2 Splash; any other type
     * gives an empty string.
     */
    private static String getPromoteCode(int type) {
        switch (type) {
            case 0:
                return "gc_11000";
            case 1:
                return "gc_21000";
            case 2:
                return "gc_31000";
            default:
                return "";
        }
    }

    /**
     * Matches LogSource names; GameCenter and unknown names give an empty label, and the other two
     * read theirs from cloud config through their control classes.
     */
    public static String getLabel(String type) {
        switch (type) {
            case "GameCenter":
                return "";
            case "SqCard":
                return SqcardCloudV5.GetSqCardLabel();
            case "Splash":
                return SplashCloudControl.getLabel();
            default:
                return "";
        }
    }
}
