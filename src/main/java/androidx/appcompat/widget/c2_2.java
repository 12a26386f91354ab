package androidx.appcompat.widget;

/**
 * The optimizer's class behind ToolbarHolder's instances (not part of appcompat). Only its
 * constructor is called, so it holds the three values it is built from.
 */
public final class c2_2 {
    public final Object first;
    public final Object second;
    public final Object third;

    public c2_2(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
