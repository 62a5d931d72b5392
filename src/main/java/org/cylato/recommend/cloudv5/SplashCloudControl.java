/*
 * Reads splash-screen settings from the shared cloud helper: flags for loading and showing, a
 * package name, image URLs, button layout, timing limits, a click link and a label. Each method is
 * a stateless lookup by a fixed key, so callers may use them in any order.
 */
package org.cylato.recommend.cloudv5;

public class SplashCloudControl {

    public static boolean getSplashLoadEnable() {
        return GameCenterCloudHelper.INSTANCE.getBoolean("BGPbFy");
    }

    public static boolean getSplashShowEnable() {
        return GameCenterCloudHelper.INSTANCE.getBoolean("UPYiRXX");
    }

    public static String getPackageName() {
        return GameCenterCloudHelper.INSTANCE.getString("MaUZDJ0");
    }

    /**
     * Picks one of three image keys by screen width: below 720 uses one key, 720 to 1079 another,
     * and 1080 or wider keeps the default; for example, a width of 1000 takes the middle key.
     */
    public static String splashImageUrl(int screenWidth) {
        String key = "tPZ7Kep";
        if (screenWidth < 720) {
            key = "iacD45P";
        } else if (screenWidth < 1080) {
            key = "CG9LCNz";
        }
        return GameCenterCloudHelper.INSTANCE.getString(key);
    }

    public static String buttonImageUrl() {
        return GameCenterCloudHelper.INSTANCE.getString("jHli37e");
    }

    /**
     * Falls back to 180 when unset, and clamps zero or negative cloud values to 0 so the margin is
     * never negative.
     */
    public static int getButtonMarginBottom() {
        int margin = GameCenterCloudHelper.INSTANCE.getInt("ZaCzhcw", 180);
        return margin <= 0 ? 0 : margin;
    }

    public static int getStayTime() {
        return GameCenterCloudHelper.INSTANCE.getInt("AaBqUlG", 8);
    }

    public static int getMaxShowTimes() {
        return GameCenterCloudHelper.INSTANCE.getInt("xPwhGMC", 2);
    }

    public static int getShowInterval() {
        return GameCenterCloudHelper.INSTANCE.getInt("qPeOODE", 180);
    }

    public static String getClickLink() {
        return GameCenterCloudHelper.INSTANCE.getString("AHrFuup");
    }

    public static String getLabel() {
        return GameCenterCloudHelper.INSTANCE.getString("EHEn37U");
    }
}
