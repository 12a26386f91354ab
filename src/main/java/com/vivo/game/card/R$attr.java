package com.vivo.game.card;

/**
 * Attribute ids. The same numbers appear again inside the R$styleable arrays, so a change here
 * must be matched there.
 */
public final class R$attr {
    public static int cornerRadius = 2130837620;
    public static int f_weight = 2130837673;
    public static int font_max = 2130837711;
    public static int gradientColor = 2130837715;
    public static int needChangeWeight = 2130837840;
    public static int radius = 2130837878;
    public static int strokeColor = 2130837921;
    public static int v_weight = 2130837992;
    public static int v_width = 2130837993;

    private R$attr() {
    }
}
