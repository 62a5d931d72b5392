// Stand-in for the interlaken core library's string decoder. It decodes nothing: the project hides
// these names on purpose, so this gives a stand-in name, the bytes' hex form ("" for none).
package org.interlaken.core.util;

public class StringCodec {
    public static String decode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
