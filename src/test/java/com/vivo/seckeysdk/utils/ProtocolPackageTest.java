/*
 * Tests the cipher protocol packages. V3 and V4 entries survive an encode and parse, while
 * flipped, truncated, re-versioned or header-only entries are refused with fixed error codes.
 * levelPackage builds security level packages as Base64 text and feeds them to
 * SecurityLevelProtocolPackage, which checks the tag and package name inside against the call.
 * assertCode, which PlatformCipherTest also uses, runs an operation that must throw
 * SecurityKeyException and compares the exception's code.
 */
package com.vivo.seckeysdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import com.vivo.seckeysdk.protocol.CryptoEntryFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPackageTest {
    private static final byte[] B = {1, 2, 3};
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lets assertCode take lambdas that throw the checked SecurityKeyException.
     */
    public interface Op {
        void run() throws SecurityKeyException;
    }

    /**
     * Passes only when op throws SecurityKeyException with this code. A normal return fails, and
     * any other exception escapes to the test.
     */
    public static void assertCode(int code, Op op) {
        try {
            op.run();
            fail();
        } catch (SecurityKeyException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void v3AndV4RoundTrip() throws Exception {
        ProtocolPackageV3 v3 = new ProtocolPackageV3("token", 2, 5, B);
        // The IV set after construction must come back from parse, along with the key version and
        // body.
        v3.setIv(new byte[]{9});
        ProtocolPackageV3 back3 = ProtocolPackageV3.parse(v3.encodeEntry());
        assertEquals(2, back3.getKeyVersion());
        assertArrayEquals(B, back3.getBody());
        assertArrayEquals(new byte[]{9}, back3.getIv());
        ProtocolPackageV4 v4 = new ProtocolPackageV4("token", 3, 5, B, new byte[]{4}, new byte[]{5}, new byte[]{6}, new byte[]{7});
        // extra2 is set after construction; after parsing, the test checks the key version, body,
        // gmac and ECC key.
        v4.setExtra2(new byte[]{8, 8});
        ProtocolPackageV4 back4 = ProtocolPackageV4.parse(v4.encodeEntry());
        assertEquals(3, back4.getKeyVersion());
        assertArrayEquals(B, back4.getBody());
        assertArrayEquals(new byte[]{6}, back4.getGmac());
        assertArrayEquals(new byte[]{7}, back4.getEccPubKey());
    }

    @Test
    public void badEntriesAreRefused() throws Exception {
        byte[] entry = new ProtocolPackageV4("token", 3, 5, B, B, B, B, B).encodeEntry();
        byte[] crc = entry.clone();
        // A single flipped bit at offset 14 is refused with 1000.
        crc[14] ^= 1;
        assertCode(1000, () -> CryptoEntryFactory.parse(crc));
        byte[] v2 = entry.clone();
        // Writing 2 into byte 11 makes the factory refuse the entry with 180.
        v2[11] = 2;
        assertCode(180, () -> CryptoEntryFactory.parse(v2));
        // Truncating to 20 bytes gives 150, a V3 header without its body gives 151, and rendering
        // the entry from create(3, false) gives 181.
        assertCode(150, () -> CryptoEntryFactory.parse(Arrays.copyOf(entry, 20)));
        assertCode(151, () -> ProtocolPackageV3.parse(new ProtocolPackageV3("token", 1, 5, B).encodeHeader()));
        assertCode(181, () -> CryptoEntryFactory.create(3, false).render());
    }

    /** A security level package: length, CRC, version 1, cipher mode, then length-prefixed fields. */
    public static String levelPackage(String tag, String packageName, int cipherMode) {
        // The body opens with bytes 0 and 1, then the cipher mode as a 4-byte big-endian int, so
        // mode 3 gives 0,1,0,0,0,3; each of the four fields follows with a single length byte
        // before its UTF-8 bytes.
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        fields.write(0);
        fields.write(1);
        fields.writeBytes(ByteBuffer.allocate(4).putInt(cipherMode).array());
        for (String field : new String[]{tag, packageName, "entry", "{}"}) {
            byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
            fields.write(bytes.length);
            fields.writeBytes(bytes);
        }
        byte[] body = fields.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(body);
        // The 12 header bytes are the 4-byte total length and the 8-byte CRC; for example, a
        // 40-byte body gives a stated length of 52.
        byte[] all = ByteBuffer.allocate(12 + body.length).putInt(12 + body.length).putLong(crc.getValue()).put(body).array();
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    @Test
    public void securityLevelPackages() throws Exception {
        String method = levelPackage("forMethod", "com.vivo.game.tgp", 3);
        // resolveCipherMode reads mode 3 straight from a forMethod package.
        assertEquals(3, SecurityLevelProtocolPackage.resolveCipherMode(context, method));
        // With a null second argument, buildForMethod yields entry value {} and empty key data.
        SecurityLevelProtocolPackage p = SecurityLevelProtocolPackage.buildForMethod(context, null, method);
        assertEquals("{}", p.getEntryValue());
        assertEquals(0, p.getKeyData().length);
        String constructor = levelPackage("forConstructor", "com.vivo.game.tgp", 2);
        assertEquals(2, SecurityLevelProtocolPackage.buildConstructorPackage(context, constructor).getCipherMode());
        // The same constructor package resolves to mode 4, not the 2 stored in it.
        assertEquals(4, SecurityLevelProtocolPackage.resolveCipherMode(context, constructor));
        // A forMethod package, or one that names another app, cannot build a constructor package
        // and fails with 181.
        assertCode(181, () -> SecurityLevelProtocolPackage.buildConstructorPackage(context, method));
        assertCode(181, () -> SecurityLevelProtocolPackage.buildConstructorPackage(context,
                levelPackage("forConstructor", "com.other.app", 2)));
        // buildForConstructor accepts here a package whose name, com.vivo.game, is a prefix of the
        // given name, and it keeps mode 1.
        assertEquals(1, SecurityLevelProtocolPackage.buildForConstructor(context, "com.vivo.game.tgp.extra",
                levelPackage("forConstructor", "com.vivo.game", 1)).getCipherMode());
        byte[] broken = Base64.decode(constructor, Base64.NO_WRAP);
        // Offset 20 lies past the 12-byte header, inside the body that the CRC covers, so one
        // flipped bit there gives 1000.
        broken[20] ^= 1;
        assertCode(1000, () -> SecurityLevelProtocolPackage.buildConstructorPackage(context,
                Base64.encodeToString(broken, Base64.NO_WRAP)));
        // Text that does not decode as Base64 gives -1000.
        assertCode(-1000, () -> SecurityLevelProtocolPackage.buildConstructorPackage(context, "not*base64"));
    }
}
