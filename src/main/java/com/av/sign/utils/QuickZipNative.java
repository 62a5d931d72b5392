/*
 * Computes a lower-case hex digest string for a zip path. When the native library is loaded and
 * getSummaryBytes returns usable integers, each int is packed little-endian into a buffer,
 * digested and hex-encoded. Otherwise it falls back to JavaSignUtil.sign, and then to
 * JavaSignUtil.fallbackSign when that result is empty.
 */
package com.av.sign.utils;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** QuickZip库native方法 */
public class QuickZipNative {

    /**
     * Set only by the static initializer; while false, computeSign never calls getSummaryBytes.
     */
    private static boolean nativeLoaded = false;

    static {
        // Any Throwable from loading the library is swallowed, so the class still loads and the
        // Java path is used instead.
        try {
            System.loadLibrary("sign");
            nativeLoaded = true;
        } catch (Throwable ignored) {
        }
    }

    public static String computeSign(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return null;
        }
        if (!nativeLoaded) {
            String sign =  JavaSignUtil.sign(zipPath);
            return TextUtils.isEmpty(sign) ? JavaSignUtil.fallbackSign(zipPath) : sign;
        }
        int[] summaryBytes = getSummaryBytes(zipPath);
        // A result with zero at both index 0 and index 4 counts as no native answer. Any non-null
        // result must therefore have at least five elements.
        if (summaryBytes != null && (summaryBytes[0] != 0 || summaryBytes[4] != 0)) {
            // 20 bytes holds exactly five 4-byte ints, so the loop below fits only a five-element
            // result.
            ByteBuffer buffer = ByteBuffer.allocate(20);
            for (int i = 0; i < summaryBytes.length; i++) {
                buffer.put(intToBytes(summaryBytes[i]), 0, 4);
            }
            return toHexString(digestBytes(buffer.array()));
        }
        String sign =  JavaSignUtil.sign(zipPath);
        return TextUtils.isEmpty(sign) ? JavaSignUtil.fallbackSign(zipPath) : sign;
    }


    public static native int[] getSummaryBytes(String zipFilePath);


    /**
     * Little-endian: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    public static final byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    /**
     * Returns null on null input or when getting or running the digest throws. toHexString then
     * passes that null on to computeSign's caller.
     */
    public static byte[] digestBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] digestBytes;
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            instance.update(bytes);
            digestBytes = instance.digest();
        } catch (Exception e) {
            digestBytes = null;
        }
        return digestBytes;
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // The & 0xF drops sign extension: byte 0xAB (-85) >> 4 is -6, and -6 & 0xF is 10,
                // giving 'a'; the low nibble 0xB gives 'b'.
                sb.append("0123456789abcdef".charAt(bytes[i] >> 4 & 0xF));
                sb.append("0123456789abcdef".charAt(bytes[i] & 0xF));
            }
            return sb.toString();
        }
    }


}
