package kotlin.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over an array (the optimizer's name for Kotlin's array iterator).
 */
public final class c_2<T> implements Iterator<T> {
    private final T[] array;
    private int index;

    public c_2(T[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public T next() {
        if (index >= array.length) {
            throw new NoSuchElementException(String.valueOf(index));
        }
        return array[index++];
    }
}
