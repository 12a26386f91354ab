package kotlin.collections;

import java.util.Arrays;
import java.util.Iterator;

/**
 * An array seen as a read-only collection (the optimizer's name for Kotlin's ArrayAsCollection);
 * isVarargs says the array is the caller's own and need not be copied.
 */
public final class j_2<T> extends java.util.AbstractCollection<T> {
    private final T[] values;
    private final boolean isVarargs;

    public j_2(T[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public Iterator<T> iterator() {
        return new c_2<>(values);
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object[] toArray() {
        return isVarargs && values.getClass() == Object[].class ? values : Arrays.copyOf(values, values.length, Object[].class);
    }
}
