/*
 * Computes a lowercase-independent hex SHA-256 digest that identifies a zip file, in plain Java.
 * sign walks the zip's entries, takes the first META-INF signature block whose certificates parse,
 * and digests the first certificate's encoded form. fallbackSign instead digests every byte of the
 * file, so any change to the file changes its result. Both share DIGEST and
 * QuickZipNative.toHexString for the output form, and both return null on any failure rather than
 * throwing.
 */
package com.av.sign.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Java path of {@link QuickZipNative#computeSign(String)} when the native library is missing. */
public class JavaSignUtil {

    /** A signature digest here is the SHA-256 fingerprint, as keytool and apksigner print it. */
    private static final String DIGEST = "SHA-256";

    /**
     * Digest of the signing certificate of a signed zip (jar/APK), read from its PKCS#7 block
     * META-INF/*.RSA, *.DSA or *.EC. Null when the zip is unsigned or can't be read.
     */
    public static String sign(String zipPath) {
        // try-with-resources closes the zip on every exit, including the early return from inside
        // the loop.
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Upper-casing with a fixed Locale.US makes the match case-insensitive and the
                // same on every device locale, so meta-inf/cert.rsa matches too.
                String name = entry.getName().toUpperCase(Locale.US);
                if (!name.startsWith("META-INF/") || !(name.endsWith(".RSA")
                        || name.endsWith(".DSA") || name.endsWith(".EC"))) {
                    continue;
                }
                Collection<? extends Certificate> certs;
                try (InputStream in = zipFile.getInputStream(entry)) {
                    certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
                }
                // A block with no certificates is skipped and the search goes on; only the first
                // certificate of the first non-empty block counts, so with several signers the
                // result follows entry order.
                if (!certs.isEmpty()) {
                    MessageDigest digest = MessageDigest.getInstance(DIGEST);
                    return QuickZipNative.toHexString(digest.digest(certs.iterator().next().getEncoded()));
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no entry matched or every matching block was empty; any exception, such as
        // a bad path, a corrupt zip or an unparsable block, also ends here through the empty
        // catch.
        return null;
    }

    /** Digest of the zip file's own bytes; null when it can't be read. */
    public static String fallbackSign(String zipPath) {
        try (InputStream in = new FileInputStream(zipPath)) {
            MessageDigest digest = MessageDigest.getInstance(DIGEST);
            // Reads in 8 KB chunks so a large file is never held in memory at once; update uses
            // only the count read, since the last chunk is usually short.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return QuickZipNative.toHexString(digest.digest());
        } catch (Exception ignored) {
            return null;
        }
    }
}
