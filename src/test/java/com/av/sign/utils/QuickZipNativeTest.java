/*
 * Checks QuickZipNative.computeSign on zip fixtures under the /sign/ test resources. A signed zip
 * yields its signing certificate's SHA-256 fingerprint, and every zip signed with one key yields
 * the same value. An unsigned zip, or one whose certificate entry does not parse as PKCS#7, yields
 * the SHA-256 of the file's own bytes. An empty, null or missing path yields null.
 */
package com.av.sign.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickZipNativeTest {

    // SHA-256 certificate fingerprints of the two signing keys, as keytool -list -v printed them.
    private static final String KEY_A = "3cfbb56059a30ec12aadf6d9037723075a9319c8a85f6b23daa9473b0d79296b";
    private static final String KEY_B = "2209d0a7bfaf554d5e9283a22c78716633a36af25d4e0a8c484e439645280032";

    /**
     * Resolves a fixture through the class path, so the test runs from any working directory; a
     * missing resource makes getResource return null and the call fails.
     */
    private static String path(String name) throws Exception {
        return new File(QuickZipNativeTest.class.getResource("/sign/" + name).toURI()).getPath();
    }

    @Test
    public void signedZipGivesItsCertificateDigest() throws Exception {
        // Two different jars signed with key A, one signed with key B.
        assertEquals(KEY_A, QuickZipNative.computeSign(path("signed_a1.zip")));
        // A second zip signed with key A gives the same fingerprint, so the result follows the key
        // and not the zip's contents.
        assertEquals(KEY_A, QuickZipNative.computeSign(path("signed_a2.zip")));
        assertEquals(KEY_B, QuickZipNative.computeSign(path("signed_b.zip")));
    }

    @Test
    public void unsignedOrUnreadableSignatureGivesDigestOfBytes() throws Exception {
        // SHA-256 of the files themselves (sha256sum).
        assertEquals("af05320873e7981c6d943368dc523503006656fce21e5d3f2c891aca5ead4d10",
                QuickZipNative.computeSign(path("unsigned.zip")));
        // META-INF/CERT.RSA holds text, not a PKCS#7 block.
        assertEquals("009ba11b13bbf98f949f998be137b13d9259b0fda8e0b4c156627e0a10b1f259",
                QuickZipNative.computeSign(path("badcert.zip")));
    }

    @Test
    public void emptyPathOrMissingFileGivesNull() throws Exception {
        assertNull(QuickZipNative.computeSign(""));
        assertNull(QuickZipNative.computeSign(null));
        // Joins the fixtures' real folder with a name that has no file there, to reach the
        // missing-file case.
        assertNull(QuickZipNative.computeSign(new File(path("unsigned.zip")).getParent() + "/missing.zip"));
    }
}
