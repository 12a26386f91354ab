/*
 * A stateless Glide Key shared through INSTANCE; updateDiskCacheKey feeds nothing to the digest,
 * so this key adds no bytes to a disk cache key.
 */
package app.cache.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
