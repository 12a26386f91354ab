package kotlin.text;

import java.util.List;

/**
 * The optimizer's name for Kotlin's string functions that the app calls.
 */
public final class s_2 {
    private s_2() {
    }

    public static boolean s(CharSequence text, CharSequence part) {
        return StringsKt.contains(text, part, false);
    }

    public static boolean t(CharSequence text, CharSequence part) {
        return s(text, part);
    }

    public static List<String> D(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static CharSequence H(CharSequence text) {
        return StringsKt.trim(text);
    }
}
