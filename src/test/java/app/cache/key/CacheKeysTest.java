/*
 * Checks that an ObjectKey's equality, hash and disk-cache digest follow its wrapped value, that a
 * null value throws, and that EmptySignature writes nothing into a digest.
 */
package app.cache.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.security.MessageDigest;

import org.junit.Test;

public class CacheKeysTest {
    private static byte[] digest(com.bumptech.glide.load.Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Every digest starts with this one byte, so the EmptySignature check can compare a key's
        // digest with the digest of this byte alone.
        digest.update((byte) 1);
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void keysCompareHashAndDigestByTheirValue() throws Exception {
        assertEquals(new ObjectKey("v1"), new ObjectKey("v1"));
        assertEquals(new ObjectKey("v1").hashCode(), new ObjectKey("v1").hashCode());
        assertNotEquals(new ObjectKey("v1"), new ObjectKey("v2"));
        assertNotEquals(new ObjectKey("v1"), "v1");
        assertArrayEquals(digest(new ObjectKey("v1")), digest(new ObjectKey("v1")));
        // Only the first bytes are compared, and for these two values they differ.
        assertNotEquals(digest(new ObjectKey("v1"))[0], digest(new ObjectKey("v2"))[0]);
        assertThrows(NullPointerException.class, () -> new ObjectKey(null));

        MessageDigest plain = MessageDigest.getInstance("SHA-256");
        plain.update((byte) 1);
        assertArrayEquals("the empty signature adds nothing", plain.digest(), digest(EmptySignature.INSTANCE));
    }
}
