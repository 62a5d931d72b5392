// Stand-in for the cloud config library's short-named reader (d_2.a.a(key, default)): reads the
// same store as CloudConfig.
package org.cloud.library;

public class d_2 {
    public static final d_2 a = new d_2();

    public int a(String key, int defaultValue) {
        return CloudConfig.getInt(key, defaultValue);
    }

    public String a(String key, String defaultValue) {
        return CloudConfig.getString(key, defaultValue);
    }
}
