/*
 * Exposes static tracking and sharing helpers that turn game and ad activity into analytics
 * events: each public log method fills a Bundle with fixed key names and hands it to the single
 * shared eventLogger with an integer event type. Private helpers fill in missing values: blank
 * account ids become the InterlakenCore client id, blank strings become "unknown" and blank
 * account levels become "-1". Many events also carry the app id and a server id that is always
 * "unknown". Separate paths forward events to Branch when SylaTecInitProvider enables it, read
 * cloud files as text, report consent and Europe status, and launch share intents through the
 * provider's current activity. Static state is the logger, a cached screen resolution and a status
 * collector.
 */
package com.sylatec.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fantasy.reporter.ConsentReporter;
import com.sylatec.library.util.CurrencyTypeCheckUtils;
import com.sylatec.library.util.SharedPrefUtil;

import io.branch.referral.util.BranchEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.alex.analytics.AnalyticsManager;
import org.alex.analytics.biz.event.log.EventLogger;
import org.apache.commons.io.IOUtils;
import org.cloud.library.CloudFileManager;
import org.interlaken.core.InterlakenCore;
import org.interlaken.core.util.CountryUtils;
import org.interlaken.core.util.EuropeUtils;
import org.interlaken.core.util.PersonalizedAdUtils;
import org.interlaken.core.util.StringCodec;

public class SylaTecSDK {
    /**
     * Bundle key names and fixed values written into event payloads; several methods share one
     * event type and are told apart only by values such as status_s, deal_type_s or action_s.
     */
    private static final String EVENT_ACCOUNT_TYPE = "account_type_s";
    private static final String EVENT_AGE = "age_l";
    private static final String EVENT_CMD_ADV_CLOSE = "close";
    private static final String EVENT_CMD_ADV_CONTENT_CLICK = "content_click";
    private static final String EVENT_CMD_ADV_CONTENT_SHOW = "content_show";
    private static final String EVENT_CMD_ADV_OPEN = "open";
    private static final String EVENT_CMD_ADV_READY = "ready";
    private static final String EVENT_CMD_ADV_REWARD = "reward";
    private static final String EVENT_COMPLETE_TIME = "complete_time_l";
    private static final String EVENT_CORE_ACTION_DISAGREE = "disagree";
    private static final String EVENT_CUSTOM_PARAMS = "custom_params_s";
    private static final String EVENT_DEAL_TYPE = "deal_type_s";
    private static final String EVENT_DEAL_TYPE_BUY = "buy";
    private static final String EVENT_DEAL_TYPE_SELL = "sell";
    private static final String EVENT_DURATION = "duration_l";
    private static final String EVENT_GENDER_FEMALE = "F";
    private static final String EVENT_GENDER_MALE = "M";
    private static final String EVENT_GENDER_OTHER = "O";
    private static final String EVENT_GENDER_STRING = "gender_s";
    private static final String EVENT_ITEM_NAME = "item_name_s";
    private static final String EVENT_ITEM_NUM = "item_num_l";
    private static final String EVENT_NAME = "name_s";
    private static final String EVENT_PAYMENT_TYPE = "payment_type_s";
    private static final String EVENT_PAY_SUCCESS_IAPNAME = "iap_name_s";
    private static final String EVENT_PAY_SUCCESS_IAPNUM = "iap_num_l";
    private static final String EVENT_PAY_SUCCESS_REALCOIN_NUM = "real_coin_num_d";
    private static final String EVENT_PAY_SUCCESS_VIRTUALCOIN_NUM = "virtual_coin_num_l";
    private static final String EVENT_PROGRESS = "progress_l";
    private static final String EVENT_QUEST_ID = "quest_id_s";
    private static final String EVENT_QUEST_INDEX = "quest_index_l";
    private static final String EVENT_QUEST_NAME = "quest_name_s";
    private static final String EVENT_QUEST_STATUS = "quest_status_s";
    private static final String EVENT_QUEST_TYPE = "quest_type_s";
    private static final String EVENT_RESOLUTION = "resolution_s";
    private static final String EVENT_SERVER_ID = "server_id_s";
    private static final String EVENT_STATUS = "status_s";
    private static final String EVENT_STATUS_REWARDED = "rewarded";
    private static final String EVENT_TIMES = "times_l";
    private static final String EVENT_TRANSACTION_ID = "transaction_id_s";
    /**
     * Integer event types handed to eventLogger.logEvent; ADV, DEAL, GDPR and QUEST are each
     * reused by several public methods, so a new method that reuses one must also set the field
     * that distinguishes it.
     */
    private static final int EVENT_TYPE_ADV = 84038773;
    private static final int EVENT_TYPE_APP_START = 84048501;
    private static final int EVENT_TYPE_CLICK = 67262581;
    private static final int EVENT_TYPE_CORE_CLICK = 84028277;
    private static final int EVENT_TYPE_CORE_GDPR = 84028021;
    private static final int EVENT_TYPE_CORE_OPERATION = 84027509;
    private static final int EVENT_TYPE_CORE_SHOW = 84027765;
    private static final int EVENT_TYPE_CUSTOM = 84047221;
    private static final int EVENT_TYPE_DEAL = 84047733;
    private static final int EVENT_TYPE_LOGIN = 84048245;
    private static final int EVENT_TYPE_PAGE_DURATION = 67240565;
    private static final int EVENT_TYPE_PAYMENT = 84047477;
    private static final int EVENT_TYPE_QUEST = 84046965;
    private static final int EVENT_TYPE_REGISTER = 84047989;
    private static final int EVENT_TYPE_RESOLUTION = 84048757;
    private static final String TAG = "SylatecSDK";
    /**
     * Created once when the class loads; every logging method in this class writes through this
     * single logger.
     */
    private static EventLogger eventLogger = AnalyticsManager.getLogger("GameOpe");
    /**
     * Cached "widthxheight" string filled lazily by getResolution; it stays null until a window
     * manager is available.
     */
    private static String resolution = null;
    /**
     * Held statically and replaced on each setStatusCollector call; package-private, so other
     * classes in this package can read it.
     */
    static UnityStatusCollectorInterface statusCollector;

    /**
     * Maps 0, 1 and 2 to "O", "M" and "F"; any other value throws, so for example gender 3 raises
     * IllegalArgumentException.
     */
    private static String genderToString(int gender) {
        switch (gender) {
            case 0:
                return EVENT_GENDER_OTHER;
            case 1:
                return EVENT_GENDER_MALE;
            case 2:
                return EVENT_GENDER_FEMALE;
            default:
                throw new IllegalArgumentException("illegal gender type " + gender);
        }
    }

    /**
     * Falls back to the InterlakenCore client id when the id is null or empty, so every caller
     * passing "" reports the client id.
     */
    private static String accountIdOrDefault(String accountId) {
        return TextUtils.isEmpty(accountId) ? InterlakenCore.getClientId() : accountId;
    }

    /**
     * Sends only the app id and account id; logMainPageShow calls it behind SharedPrefUtil's
     * first-entry flag.
     */
    private static void logAppStart() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        eventLogger.logEvent(EVENT_TYPE_APP_START, bundle);
    }

    /**
     * Shared builder for every quest overload: blank ids, names, types and statuses become
     * "unknown", the account level is always "-1" and the server id "unknown", and overloads
     * without a time pass -1 as completeTime.
     */
    private static void logQuestEvent(int questIndex, String status, String questType, String questId, String questName, int progress, int times, long completeTime) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_QUEST_ID, valueOrUnknown(questId));
        bundle.putString(EVENT_QUEST_STATUS, valueOrUnknown(status));
        bundle.putString(EVENT_QUEST_TYPE, valueOrUnknown(questType));
        bundle.putString("account_level_s", accountLevelOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString(EVENT_QUEST_NAME, valueOrUnknown(questName));
        bundle.putInt(EVENT_QUEST_INDEX, questIndex);
        bundle.putInt(EVENT_PROGRESS, progress);
        bundle.putInt(EVENT_TIMES, times);
        bundle.putLong(EVENT_COMPLETE_TIME, completeTime);
        eventLogger.logEvent(EVENT_TYPE_QUEST, bundle);
    }

    /**
     * Shared by logPaySuccess and logSubscribe; the currency is checked first, so a code that
     * CurrencyTypeCheckUtils rejects is still logged, but as "unknown", rather than refused.
     */
    private static void logPaymentEvent(String transactionId, String paymentType, String currencyType, double realCoinNum, long virtualCoinNum, String iapName, long iapNum) {
        if (!CurrencyTypeCheckUtils.isValidCurrencyType(currencyType)) {
            currencyType = "unknown";
        }
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_TRANSACTION_ID, valueOrUnknown(transactionId));
        bundle.putString(EVENT_PAYMENT_TYPE, valueOrUnknown(paymentType));
        bundle.putString("currency_type_s", valueOrUnknown(currencyType));
        bundle.putDouble(EVENT_PAY_SUCCESS_REALCOIN_NUM, realCoinNum);
        bundle.putLong(EVENT_PAY_SUCCESS_VIRTUALCOIN_NUM, virtualCoinNum);
        bundle.putString(EVENT_PAY_SUCCESS_IAPNAME, valueOrUnknown(iapName));
        bundle.putLong(EVENT_PAY_SUCCESS_IAPNUM, iapNum);
        bundle.putString("account_level_s", accountLevelOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        eventLogger.logEvent(EVENT_TYPE_PAYMENT, bundle);
    }

    /**
     * Treats both null and "" as missing, through TextUtils.isEmpty.
     */
    private static String valueOrUnknown(String value) {
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    private static void logResolution() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        // May put null here when no window manager is available.
        bundle.putString(EVENT_RESOLUTION, getResolution());
        eventLogger.logEvent(EVENT_TYPE_RESOLUTION, bundle);
    }

    /**
     * Reads the default display metrics once and caches them; for example 1080 by 1920 pixels
     * yields "1080x1920". A null window manager returns null without caching, so the next call
     * tries again.
     */
    private static String getResolution() {
        if (resolution == null) {
            WindowManager windowManager = (WindowManager) InterlakenCore.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return null;
            }
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            resolution = "" + displayMetrics.widthPixels + 'x' + displayMetrics.heightPixels;
        }
        return resolution;
    }

    /**
     * Blank levels become "-1"; every caller except logLogin passes "", so only login can report a
     * real level.
     */
    private static String accountLevelOrDefault(String accountLevel) {
        return TextUtils.isEmpty(accountLevel) ? "-1" : accountLevel;
    }

    public static String getCID() {
        return InterlakenCore.getClientId();
    }

    /**
     * Reads the named cloud file fully as UTF-8 text; a null stream or any exception yields "", so
     * "" stands for empty, missing and failed alike. closeQuietly also accepts the null stream
     * left when openFile returns nothing or throws.
     */
    public static String getCloudFileContent(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = CloudFileManager.openFile(InterlakenCore.getContext(), fileName);
            if (inputStream == null) {
                return "";
            }
            return IOUtils.toString(inputStream, "utf8");
        } catch (Exception e) {
            return "";
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Starts from the device country code; on debuggable builds a properties file on external
     * storage, whose name StringCodec decodes from the bytes below, can override that code through
     * its country_code entry. Read errors are printed and the device code is kept.
     */
    public static boolean isEurope() {
        String countryCode = CountryUtils.getCountryCode(InterlakenCore.getContext());
        if (SylaTecInitProvider.appDebuggable) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), StringCodec.decode(new byte[]{-42, 22, 54, -122, 38, -106, 39, 70, -11, 71, 86, 55, 71, -30, 7, 39, -10, 7}));
                if (file.exists()) {
                    Properties properties = new Properties();
                    try (FileInputStream in = new FileInputStream(file)) {
                        properties.load(in);
                    }
                    // An absent or empty entry leaves the device code in place.
                    String property = properties.getProperty("country_code", null);
                    Log.i(TAG, "iE: " + property);
                    if (!TextUtils.isEmpty(property)) {
                        countryCode = property;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return EuropeUtils.isEuropeanCountry(countryCode);
    }

    public static boolean isPersonalizedAdEnable() {
        return PersonalizedAdUtils.isPersonalizedAdEnabled(InterlakenCore.getContext());
    }

    /**
     * The ad methods from here to logAdvRewarded share one payload shape of trigger, ad type and a
     * status naming the ad step, all under EVENT_TYPE_ADV; they differ only in that status and,
     * for ready and rewarded, one extra or fixed field.
     */
    public static void logAdvClose(String trigger, String adType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString("trigger_s", valueOrUnknown(trigger));
        bundle.putString("ad_type_s", valueOrUnknown(adType));
        bundle.putString("status_s", valueOrUnknown(EVENT_CMD_ADV_CLOSE));
        eventLogger.logEvent(EVENT_TYPE_ADV, bundle);
    }

    public static void logAdvContentClick(String trigger, String adType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString("trigger_s", valueOrUnknown(trigger));
        bundle.putString("ad_type_s", valueOrUnknown(adType));
        bundle.putString("status_s", valueOrUnknown(EVENT_CMD_ADV_CONTENT_CLICK));
        eventLogger.logEvent(EVENT_TYPE_ADV, bundle);
    }

    public static void logAdvContentShow(String trigger, String adType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString("trigger_s", valueOrUnknown(trigger));
        bundle.putString("ad_type_s", valueOrUnknown(adType));
        bundle.putString("status_s", valueOrUnknown(EVENT_CMD_ADV_CONTENT_SHOW));
        eventLogger.logEvent(EVENT_TYPE_ADV, bundle);
    }

    public static void logAdvOpen(String trigger, String adType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString("trigger_s", valueOrUnknown(trigger));
        bundle.putString("ad_type_s", valueOrUnknown(adType));
        bundle.putString("status_s", valueOrUnknown(EVENT_CMD_ADV_OPEN));
        eventLogger.logEvent(EVENT_TYPE_ADV, bundle);
    }

    /**
     * isReady is stored as an int under is_ready_l alongside the status "ready".
     */
    public static void logAdvReady(String trigger, String adType, int isReady) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString("trigger_s", valueOrUnknown(trigger));
        bundle.putString("ad_type_s", valueOrUnknown(adType));
        bundle.putInt("is_ready_l", isReady);
        bundle.putString("status_s", valueOrUnknown(EVENT_CMD_ADV_READY));
        eventLogger.logEvent(EVENT_TYPE_ADV, bundle);
    }

    /**
     * Takes no ad type from the caller: ad_type_s is fixed to "reward" and the status to
     * "rewarded".
     */
    public static void logAdvRewarded(String trigger) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString("trigger_s", valueOrUnknown(trigger));
        bundle.putString("ad_type_s", valueOrUnknown(EVENT_CMD_ADV_REWARD));
        bundle.putString("status_s", valueOrUnknown(EVENT_STATUS_REWARDED));
        eventLogger.logEvent(EVENT_TYPE_ADV, bundle);
    }

    /**
     * Defaults to one item at a total price of 0.0.
     */
    public static void logBuy(String itemName) {
        logBuy(itemName, 1, 0.0d);
    }

    /**
     * Same payload as logSell except that deal_type_s is "buy"; both go out as EVENT_TYPE_DEAL.
     */
    public static void logBuy(String itemName, long itemNum, double totalPrice) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_ITEM_NAME, valueOrUnknown(itemName));
        bundle.putLong(EVENT_ITEM_NUM, itemNum);
        bundle.putDouble("item_total_price_d", totalPrice);
        bundle.putString("account_level_s", accountLevelOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString(EVENT_DEAL_TYPE, EVENT_DEAL_TYPE_BUY);
        eventLogger.logEvent(EVENT_TYPE_DEAL, bundle);
    }

    /**
     * Does nothing unless SylaTecInitProvider.branchEnabled is set; the analytics logger is not
     * involved in this path.
     */
    public static void logByBranch(String eventName) {
        if (SylaTecInitProvider.branchEnabled) {
            new BranchEvent(eventName).logEvent(InterlakenCore.getContext());
        }
    }

    public static void logByBranch(String eventName, Bundle bundle) {
        if (SylaTecInitProvider.branchEnabled) {
            BranchEvent branchEvent = new BranchEvent(eventName);
            if (bundle != null) {
                // Every value is turned into text with String.valueOf, so a null value arrives as
                // "null" and numbers as their decimal text.
                for (String key : bundle.keySet()) {
                    branchEvent.addCustomDataProperty(key, String.valueOf(bundle.get(key)));
                }
            }
            branchEvent.logEvent(InterlakenCore.getContext());
        }
    }

    public static void logClick(String name) {
        logClick(name, null);
    }

    /**
     * Writes name_s into the caller's own Bundle, so a reused bundle keeps that key afterward; no
     * app or account fields are added.
     */
    public static void logClick(String name, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(EVENT_NAME, name);
        eventLogger.logEvent(EVENT_TYPE_CLICK, bundle);
    }

    /**
     * The core show, click and operation events carry only the name (and, for operation, the
     * status) with no app or account ids.
     */
    public static void logCoreClick(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_NAME, name);
        eventLogger.logEvent(EVENT_TYPE_CORE_CLICK, bundle);
    }

    public static void logCoreOperation(String name, String status) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_NAME, name);
        bundle.putString(EVENT_STATUS, status);
        eventLogger.logEvent(EVENT_TYPE_CORE_OPERATION, bundle);
    }

    public static void logCoreShow(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_NAME, name);
        eventLogger.logEvent(EVENT_TYPE_CORE_SHOW, bundle);
    }

    /**
     * Null or empty params skip the checks and leave custom_params_s out; any other value must
     * pass the brace checks below, or the method throws before anything is logged.
     */
    public static void logCustomEvent(String name, String customParamsJson) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(customParamsJson)) {
            // This is only a brace check, not a JSON parse; a JSON object starts with '{' and ends
            // with '}', and anything else throws before the event is logged.
            if (customParamsJson.startsWith("{") && customParamsJson.endsWith("}")) {
                // Rejects a second '{' anywhere past index 0, so nested objects are refused.
                if (customParamsJson.lastIndexOf('{') > 0) {
                    // For example {"a":{"b":1}} has its last '{' at index 5, so it throws, while
                    // {"a":1} passes.
                    throw new IllegalArgumentException("customParamsJson can not contains another JSON String");
                }
                bundle.putString(EVENT_CUSTOM_PARAMS, customParamsJson);
            } else {
                throw new IllegalArgumentException("customParamsJson must be JSON format");
            }
        }
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_NAME, valueOrUnknown(name));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        eventLogger.logEvent(EVENT_TYPE_CUSTOM, bundle);
    }

    /**
     * Passes the caller's id and bundle straight through, with no default fields added.
     */
    public static void logEvent(int eventId, Bundle bundle) {
        eventLogger.logEvent(eventId, bundle);
    }

    /**
     * The three GDPR methods differ only in the action_s value sent under one event type.
     */
    public static void logGdprAgree() {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "agree");
        eventLogger.logEvent(EVENT_TYPE_CORE_GDPR, bundle);
    }

    public static void logGdprDisagree() {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", EVENT_CORE_ACTION_DISAGREE);
        eventLogger.logEvent(EVENT_TYPE_CORE_GDPR, bundle);
    }

    public static void logGdprPageShow() {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "page_show");
        eventLogger.logEvent(EVENT_TYPE_CORE_GDPR, bundle);
    }

    /**
     * A null id and level fall back to the client id and "-1".
     */
    public static void logLogin() {
        logLogin(null, null);
    }

    public static void logLogin(String accountId, String accountLevel) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(accountId));
        bundle.putString("account_level_s", accountLevelOrDefault(accountLevel));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        eventLogger.logEvent(EVENT_TYPE_LOGIN, bundle);
    }

    /**
     * On first entry it logs the app start and then the resolution, and only afterward records the
     * entry, so an exception in either log leaves the flag unset and the next call repeats both;
     * later calls log the resolution alone.
     */
    public static void logMainPageShow() {
        if (SharedPrefUtil.isFirstEnterMainPage()) {
            logAppStart();
            logResolution();
            SharedPrefUtil.enterMainPage();
            return;
        }
        logResolution();
    }

    /**
     * The duration is logged as given under duration_l with the fixed name page_duration; no unit
     * conversion happens here.
     */
    public static void logPageDurationEvent(long duration) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_NAME, "page_duration");
        bundle.putLong(EVENT_DURATION, duration);
        eventLogger.logEvent(EVENT_TYPE_PAGE_DURATION, bundle);
    }

    public static void logPaySuccess(String transactionId, String paymentType, String currencyType, double realCoinNum, long virtualCoinNum, String iapName, long iapNum) {
        logPaymentEvent(transactionId, paymentType, currencyType, realCoinNum, virtualCoinNum, iapName, iapNum);
    }

    /**
     * The short quest overloads fill in type "main", a blank id and name (logged as "unknown") and
     * zero progress and times; the status is "a" for begin, "c" for completed and "f" for failed.
     */
    public static void logQuestBegin(int questIndex) {
        logQuestEvent(questIndex, "a", "main", "", "", 0, 0, -1);
    }

    public static void logQuestBegin(int questIndex, String questType, String questId, String questName, int progress, int times) {
        logQuestEvent(questIndex, "a", questType, questId, questName, progress, times, -1);
    }

    public static void logQuestCompleted(int questIndex) {
        logQuestEvent(questIndex, "c", "main", "", "", 0, 0, -1);
    }

    /**
     * Only the completed overloads that take completeTime pass a real time; all the others send
     * -1.
     */
    public static void logQuestCompleted(int questIndex, long completeTime) {
        logQuestEvent(questIndex, "c", "main", "", "", 0, 0, completeTime);
    }

    public static void logQuestCompleted(int questIndex, String questType, String questId, String questName, int progress, int times) {
        logQuestEvent(questIndex, "c", questType, questId, questName, progress, times, -1);
    }

    public static void logQuestCompleted(int questIndex, String questType, String questId, String questName, int progress, int times, long completeTime) {
        logQuestEvent(questIndex, "c", questType, questId, questName, progress, times, completeTime);
    }

    public static void logQuestFailed(int questIndex) {
        logQuestEvent(questIndex, "f", "main", "", "", 0, 0, -1);
    }

    public static void logQuestFailed(int questIndex, String questType, String questId, String questName, int progress, int times) {
        logQuestEvent(questIndex, "f", questType, questId, questName, progress, times, -1);
    }

    public static void logRegister(String accountId, String accountType, int age, int gender) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(accountId));
        // Age is put as a long because the "_l" key carries a long value.
        bundle.putString(EVENT_ACCOUNT_TYPE, valueOrUnknown(accountType));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putLong(EVENT_AGE, age);
        // genderToString runs before logEvent, so a gender outside 0 to 2 throws and no register
        // event is sent.
        bundle.putString(EVENT_GENDER_STRING, genderToString(gender));
        eventLogger.logEvent(EVENT_TYPE_REGISTER, bundle);
    }

    /**
     * Mirror of logBuy, with deal_type_s set to "sell".
     */
    public static void logSell(String itemName, long itemNum, double totalPrice) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", InterlakenCore.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString(EVENT_ITEM_NAME, valueOrUnknown(itemName));
        bundle.putLong(EVENT_ITEM_NUM, itemNum);
        bundle.putDouble("item_total_price_d", totalPrice);
        bundle.putString("account_level_s", accountLevelOrDefault(""));
        bundle.putString(EVENT_SERVER_ID, valueOrUnknown(""));
        bundle.putString(EVENT_DEAL_TYPE, EVENT_DEAL_TYPE_SELL);
        eventLogger.logEvent(EVENT_TYPE_DEAL, bundle);
    }

    /**
     * Logs through the payment path with the iap name "MEMBERSHIP" and with virtual coins and iap
     * count both zero.
     */
    public static void logSubscribe(String transactionId, String paymentType, String currencyType, double realCoinNum) {
        logPaymentEvent(transactionId, paymentType, currencyType, realCoinNum, 0, "MEMBERSHIP", 0);
    }

    public static void setPersonalizedAdAgree(boolean agree) {
        ConsentReporter.setPersonalizedAdAgree(InterlakenCore.getContext(), agree);
    }

    public static void setStatusCollector(UnityStatusCollectorInterface collector) {
        statusCollector = collector;
    }

    /**
     * Needs the provider's current activity; with none, nothing happens. The bytes are decoded and
     * rewritten as a full-quality PNG to share.png in the app files directory, replacing any
     * earlier share. The file is then sent as EXTRA_STREAM through the FileProvider authority
     * formed from the package name plus ".share.provider".
     */
    public static void shareImage(byte[] imageBytes) {
        Activity activity = SylaTecInitProvider.currentActivity;
        if (activity != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                File file = new File(activity.getFilesDir(), "share.png");
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                // The read-URI grant lets the receiving app open the FileProvider URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".share.provider", file));
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns early, only logging, when no activity is current. The Runnable reads currentActivity
     * again because, when posted to the UI thread, it may run after the activity has changed or
     * gone away.
     */
    public static void shareText(@NonNull final String title, @Nullable final String subject, @Nullable final String text) {
        final Activity activity = SylaTecInitProvider.currentActivity;
        if (activity == null) {
            Log.i(TAG, "St: a is n");
            return;
        }
        Runnable runnable = new Runnable() {
            public void run() {
                Activity currentActivity = SylaTecInitProvider.currentActivity;
                String message;
                if (currentActivity == null) {
                    message = "sT2: a is n";
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (!TextUtils.isEmpty(subject)) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    // title becomes the chooser heading; the subject and text were added above
                    // only when non-empty.
                    currentActivity.startActivity(Intent.createChooser(intent, title));
                    message = "sT";
                }
                Log.i(SylaTecSDK.TAG, message);
            }
        };
        // Runs inline when already on the main thread; otherwise it posts through runOnUiThread on
        // the activity captured above.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }
}
