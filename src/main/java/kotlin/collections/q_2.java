package kotlin.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * The optimizer's name for Kotlin's collection functions that the app calls.
 */
public final class q_2 {
    private q_2() {
    }

    /** A copy of the elements as a list, so the source can change while the copy is walked. */
    public static <T> List<T> T(Iterable<? extends T> iterable) {
        List<T> list = new ArrayList<>();
        for (T item : iterable) {
            list.add(item);
        }
        return list;
    }
}
