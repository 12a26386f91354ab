package kotlin;

/**
 * The optimizer's name for Kotlin's Unit, the value a callback returns when it has none.
 */
public final class j_2 {
    public static final Unit a = Unit.INSTANCE;

    private j_2() {
    }
}
