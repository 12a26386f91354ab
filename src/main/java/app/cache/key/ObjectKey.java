/*
 * Wraps any non-null object as a Glide Key whose equality, hash and disk-cache digest all come
 * from that object.
 */
package app.cache.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class ObjectKey implements Key {

    public final Object value;

    /**
     * Rejecting null here means equals, hashCode and updateDiskCacheKey never meet a null value.
     */
    public ObjectKey(Object object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.value = object;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest sees only the value's toString text in Key.CHARSET, so two values that print
        // alike give the same digest even when equals tells them apart.
        messageDigest.update(value.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return value.equals(other.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same wrapped value as equals, so keys that are equal always share a hash.
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object="
                + value
                + '}';
    }
}
