/*
 * Tests SecurityCipher against the native cryptor inside a Robolectric application. setUp must
 * initialize SecuritySupport before any cipher is built, because every test then encrypts or
 * decrypts through it. The tests cover URL and parameter encoding, including the fallback to plain
 * text, and binary round trips through both encryptors. They also cover a version 2 header
 * assembled byte by byte, and the error codes raised for headers whose fields or checksum do not
 * match.
 */
package com.vivo.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.protocol.exception.UnsupportedProtocolVersion;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import crypto.CryptoHeader1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityCipherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SecurityCipher cipher;

    @Before
    public void setUp() throws Exception {
        // This has to run before initialize, which the next line requires to succeed.
        app.getApplicationInfo().nativeLibraryDir = app.getApplicationInfo().dataDir + "/lib"; // as a phone sets it
        assertTrue(SecuritySupport.initialize(app));
        cipher = new SecurityCipher(app);
    }

    /**
     * Turns an encoded param value back into text, so a test can check exactly what was encrypted.
     */
    private static String decode(String text) throws Exception {
        return new String(SecurityCipher.decodeBinary(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    @Test
    public void initializeReadiesTheSdk() throws Exception {
        assertTrue(SecuritySdkManager.getInstance().isInited());
        assertFalse(SecuritySupport.initialize(null));
        // 2048 is the limit a fresh cipher starts with; the URL test lowers it to reach the
        // fallback.
        assertEquals(2048, cipher.maxUrlLength);
    }

    @Test
    public void getUrlIsEncryptedUntilTooLong() throws Exception {
        String url = "https://game.example/list?id=7&name=a b";
        String encoded = cipher.encodeUrl(url);
        // The whole query moves into param, whose characters are only letters, digits, underscore
        // and dash, so it needs no URL escaping; the jvq marker is appended after it.
        assertTrue(encoded, encoded.matches("https://game\\.example/list\\?param=[A-Za-z0-9_-]+&jvq=1\\.0\\.9"));
        String param = encoded.substring(encoded.indexOf("param=") + 6, encoded.indexOf("&jvq="));
        // The encrypted query keeps the raw space unescaped and gains jvq_type=0 at its end.
        assertEquals("id=7&name=a b&jvq_type=0", decode(param));
        // The plain URL is 39 characters, under 40, yet it comes back unchanged, so the limit is
        // exceeded by the longer encrypted form.
        cipher.maxUrlLength = 40;
        assertEquals(url, cipher.encodeUrl(url));
    }

    @Test
    public void postParamsAndBodiesRoundTrip() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "a&b");
        // Unlike the URL form, the value is escaped before encryption (& becomes %26), and only
        // param and jvq remain in the map.
        Map<String, String> encoded = SecurityCipher.encodeUrlParams(params);
        assertEquals("1.0.9", encoded.get("jvq"));
        assertEquals(2, encoded.size());
        assertEquals("q=a%26b&jvq_type=0", decode(encoded.get("param")));
        byte[] body = "{\"page\":1}".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(body, SecurityCipher.decodeBinary(SecurityCipher.encodeBinary(body)));
        try {
            // Bytes that are not ciphertext must raise JVQException with code 520 rather than
            // return garbage.
            SecurityCipher.decodeBinary("not ciphertext".getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (JVQException e) {
            assertEquals(520, e.getErrorCode());
        }
    }

    @Test
    public void headerFormsRoundTrip() throws Exception {
        byte[] data = "response".getBytes(StandardCharsets.UTF_8);
        // Output from both encryptors must be readable by the one decryptBinary.
        assertArrayEquals(data, SecurityCipher.decryptBinary(cipher.encryptBinary(data)));
        assertArrayEquals(data, SecurityCipher.decryptBinary(new VivoSecurityCipher(app).aesEncryptBinary(data)));
        // version 2: length, CRC, version, 2 bytes, name, key version, type, then the body
        byte[] name = "com.vivo.game.tgp".getBytes(StandardCharsets.UTF_8);
        byte[] body = SecurityCryptor.nativeAesEncrypt(data, 128);
        // 18 bytes besides the name: 2 length, 8 CRC, 2 version, 2 zero bytes, 1 name length, 2
        // key version and 1 type; the 17-byte name here makes 35.
        int headerLength = 18 + name.length;
        ByteBuffer v2 = ByteBuffer.allocate(headerLength + body.length).putShort((short) headerLength).putLong(0)
                .putShort((short) 2).putShort((short) 0).put((byte) name.length).put(name).putShort((short) 2)
                .put((byte) 5).put(body);
        // The CRC field is left 0 in this header, and decryption still succeeds.
        assertArrayEquals(data, SecurityCipher.decryptBinary(v2.array()));
    }

    /**
     * Builds a CryptoHeader1 around a 4-byte encrypted body, so each refusal case can vary name,
     * key version or type alone.
     */
    private static byte[] header(String packageName, int keyVersion, int encryptType) throws Exception {
        CryptoHeader1 header = new CryptoHeader1();
        header.setPackageName(packageName);
        header.setKeyVersion(keyVersion);
        header.setEncryptType(encryptType);
        header.setBody(SecurityCryptor.nativeAesEncrypt(new byte[4], 128));
        header.build();
        return header.getData();
    }

    /**
     * Passes only if decryptBinary throws JVQException carrying exactly this code.
     */
    private static void assertRefused(int code, byte[] data) {
        try {
            SecurityCipher.decryptBinary(data);
            fail();
        } catch (JVQException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void wrongHeadersAreRefused() throws Exception {
        // Only the type differs from the accepted header built below, so 509 is the code for a
        // wrong encryption type.
        assertRefused(509, header("jnisgmain@com.vivo.game.tgp", 2, 6));
        assertRefused(510, header("com.vivo.game.tgp", 1, 5));
        byte[] data = header("jnisgmain@com.vivo.game.tgp", 2, 5);
        data[data.length - 20] ^= 1; // a header byte: the CRC no longer matches
        assertRefused(505, data);
        // In the layout shown above, byte 11 is the low byte of the version; 3 is not supported.
        data[11] = 3;
        try {
            SecurityCipher.decryptBinary(data);
            fail();
        } catch (UnsupportedProtocolVersion e) {
            assertEquals(505, e.getErrorCode());
        }
    }
}
