/*
 * Exercises PlatformCipher against a local key server that starts before each test. With the
 * server up, the cipher reports mode 2 and server key versions; after KeyServer.down, it reports
 * mode 3 with soft keys. Each test builds a fresh cipher on the Robolectric application, encrypts
 * or signs a fixed UTF-8 payload, and checks round trips, key versions and protocol header fields.
 * For bad input it expects the SecurityKeyException codes checked through assertCode from
 * ProtocolPackageTest.
 */
package com.vivo.seckeysdk.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.vivo.seckeysdk.utils.ProtocolPackageTest.assertCode;

import com.vivo.seckeysdk.utils.HexCodec;
import com.vivo.seckeysdk.utils.ProtocolPackage;

import java.nio.charset.StandardCharsets;

import keyserver.KeyServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformCipherTest {
    private static final byte[] DATA = "game record".getBytes(StandardCharsets.UTF_8);
    private PlatformCipher cipher;

    @Before
    public void setUp() throws Exception {
        KeyServer.start();
        cipher = new PlatformCipher(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void teeKeysComeFromTheKeyServer() throws Exception {
        byte[] encrypted = cipher.aesEncrypt(DATA);
        // The first encryption sends a request to the key server that carries ktp=7.
        assertTrue(KeyServer.lastRequest, KeyServer.lastRequest.contains("ktp=7"));
        assertEquals(2, cipher.getCurCipherMode());
        assertTrue(cipher.isSupportTEE());
        assertEquals(1, cipher.getTEEKeyVersion(1));
        // The package parsed from the ciphertext names the app's package as its token.
        assertEquals("com.vivo.game.tgp", ProtocolPackage.buildProtocolPackage(encrypted).getToken());
        assertArrayEquals(DATA, cipher.aesDecrypt(encrypted));
    }

    @Test
    public void rsaAndSignatures() throws Exception {
        assertArrayEquals(DATA, cipher.rsaDecrypt(cipher.rsaEncrypt(DATA)));
        byte[] signature = cipher.sign(DATA);
        assertTrue(cipher.signatureVerify(DATA, signature));
        // Verifying the signature against other data throws 1000 instead of returning false,
        // unlike the fast variant below.
        assertCode(1000, () -> cipher.signatureVerify("other".getBytes(StandardCharsets.UTF_8), signature));
        byte[] fast = cipher.signFast(DATA);
        assertTrue(cipher.signatureVerifyFast(DATA, fast));
        assertFalse(cipher.signatureVerifyFast(new byte[3], fast));
        // A 246-byte input is refused by rsaEncrypt with 130.
        assertCode(130, () -> cipher.rsaEncrypt(new byte[246]));
        // Each operation refuses the output of another: RSA ciphertext given to aesDecrypt gives
        // 154, and AES ciphertext used as a signature gives 142.
        assertCode(154, () -> cipher.aesDecrypt(cipher.rsaEncrypt(DATA)));
        assertCode(142, () -> cipher.signatureVerify(DATA, cipher.aesEncrypt(DATA)));
    }

    @Test
    public void storedKeyReplacesTheOldOne() throws Exception {
        // This ciphertext is made under key version 1, before the store.
        byte[] old = cipher.aesEncrypt(DATA);
        byte[] key = cipher.exportKey(1);
        assertEquals(32, key.length);
        // Storing the exported 32-byte key as hex raises key version 1 to 2, and new ciphertext
        // then carries version 2 in its header.
        assertTrue(cipher.storeKey(HexCodec.encode(key)));
        assertEquals(2, cipher.getKeyVersion(1));
        assertEquals(2, ProtocolPackage.buildProtocolPackage(cipher.aesEncrypt(DATA)).getKeyVersion());
        cipher.setAutoUpdateKey(false);
        // Once auto update is off, the ciphertext made before the store fails to decrypt with 153.
        assertCode(153, () -> cipher.aesDecrypt(old));
        // A two-byte hex key is refused with 103.
        assertCode(103, () -> cipher.storeKey("00ff"));
    }

    @Test
    public void softModeWithoutKeyServer() throws Exception {
        // With the key server down, the cipher falls back to mode 3 and a different token, soft
        // key version 1 and TEE key version 0, and exportKey fails with 101.
        KeyServer.down();
        byte[] encrypted = cipher.aesEncrypt(DATA);
        assertEquals(3, cipher.getCurCipherMode());
        assertEquals("jnisgmain@com.vivo.game.tgp", ProtocolPackage.buildProtocolPackage(encrypted).getToken());
        assertArrayEquals(DATA, cipher.aesDecrypt(encrypted));
        assertEquals(1, cipher.getSoftKeyVersion(1));
        assertEquals(0, cipher.getTEEKeyVersion(1));
        assertCode(101, () -> cipher.exportKey(1));
    }

    @Test
    public void cipherModeAndHeader() throws Exception {
        // Mode 3 can be set while the key server is up.
        assertTrue(cipher.setCipherMode(3));
        assertEquals(3, cipher.getCurCipherMode());
        // getProtocolHeader(5) yields only a header, so one zero byte is appended as a body before
        // parsing; type 5, key version 1 and mode 3 read back.
        ProtocolPackage header = ProtocolPackage.buildProtocolPackage(
                concat(cipher.getProtocolHeader(5), new byte[1]));
        assertEquals(5, header.getType());
        assertEquals(1, header.getKeyVersion());
        assertEquals(3, header.getCipherMode());
        // An empty string passed to updateKeyFromBusinessServer fails with 602.
        assertCode(602, () -> cipher.updateKeyFromBusinessServer(""));
    }

    /**
     * Builds a new array holding a's bytes followed by b's.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
