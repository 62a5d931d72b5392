/*
 * Reads cloud config values for game promotion and keeps a handle on the "promote" preferences.
 * Init must run first: it registers the listener for two config keys, opens the preferences and
 * registers an install receiver. On a config update, the listener turns the cloud values into key
 * strings and passes them to XalLogUtil.RefreshPreferencesKey.
 */
package org.cylato.recommend.cloudv5

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import org.cloud.library.d_2
import org.interlaken.a.b_2
import org.cylato.recommend.receiver.AppInstallReceiver

object GameCenterCloudHelper {
    /**
     * Null until Init runs, so getEditor returns null before then.
     */
    var preferences: SharedPreferences? = null

    fun Init() {
        b_2.a(arrayOf<String>("g_trade_game_app_v1", "game_promote"));
        b_2.a(CloudConfigListener.instance, "g_trade_game_app_v1", "game_promote");
        preferences = b_2.k().getSharedPreferences("promote", Context.MODE_PRIVATE);

        // start receiver
        val receiver = AppInstallReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PACKAGE_ADDED")
        // Package-added broadcasts carry a package URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package")
        b_2.k().registerReceiver(receiver, filter)
    }

    /**
     * Only a value of exactly 1 is true; a missing key reads the default 0, so false.
     */
    fun getBoolean(key: String): Boolean = getInt(key) == 1

    fun getInt(key: String, defaultValue: Int = 0): Int = d_2.a.a(key, defaultValue)

    fun getString(key: String): String = "${d_2.a.a(key, "")}"

    fun getEditor(): SharedPreferences.Editor? = preferences?.edit()

    private class CloudConfigListener : b_2.a_2 {
        companion object {
            val instance = CloudConfigListener()
        }

        override fun a(key: String?, config: MutableMap<String, String>?) {

            val keySets = HashSet<String>();

            if (key == "g_trade_game_app_v1"  && config!!.containsKey("AHBJfm7") )
            {
                val value = getString("AHBJfm7");
                // A value "a;b" yields two keys, "a_" and "b_" each followed by the SqCard source.
                val packages = value.split(";");
                for (pkg in packages)
                {
                    keySets.add("${pkg}_${XalLogUtil.LogSource.SqCard}")
                }

            }

            if (key == "game_promote" && config!!.containsKey("MaUZDJ0"))
            {
                keySets.add("${getString("MaUZDJ0")}_${XalLogUtil.LogSource.Splash}")
            }

            // This runs for every callback, even with an empty set when neither key matched.
            XalLogUtil.RefreshPreferencesKey(keySets);
        }
    }
}
