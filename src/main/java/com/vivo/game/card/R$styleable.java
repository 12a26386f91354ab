package com.vivo.game.card;

public final class R$styleable {
    /**
     * Each int[] lists attr ids from R$attr in ascending order. Each name_attr constant is that
     * attr's position in its array. For example, CirCleFrameLayout_radius = 1 indexes 2130837878,
     * the radius attr.
     */
    public static int[] CirCleFrameLayout = {2130837715, 2130837878, 2130837921};
    public static int CirCleFrameLayout_gradientColor = 0;
    public static int CirCleFrameLayout_radius = 1;
    public static int CirCleFrameLayout_strokeColor = 2;
    public static int[] FontLimitTextView = {2130837711};
    public static int FontLimitTextView_font_max = 0;
    public static int[] RoundedCornerFrameLayout = {2130837620};
    public static int RoundedCornerFrameLayout_cornerRadius = 0;
    /**
     * VariableButton and VariableTextView share attr ids at different positions. needChangeWeight
     * is index 1 here but 2 in VariableTextView, so one array's indexes must never be used on the
     * other's TypedArray.
     */
    public static int[] VariableButton = {2130837673, 2130837840, 2130837992, 2130837993};
    public static int VariableButton_f_weight = 0;
    public static int VariableButton_needChangeWeight = 1;
    public static int VariableButton_v_weight = 2;
    public static int VariableButton_v_width = 3;
    public static int[] VariableTextView = {2130837673, 2130837711, 2130837840, 2130837992, 2130837993};
    public static int VariableTextView_f_weight = 0;
    public static int VariableTextView_font_max = 1;
    public static int VariableTextView_needChangeWeight = 2;
    public static int VariableTextView_v_weight = 3;
    public static int VariableTextView_v_width = 4;

    private R$styleable() {
    }
}
