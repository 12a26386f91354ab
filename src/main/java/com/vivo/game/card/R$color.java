package com.vivo.game.card;

/**
 * Color resource ids, read through Resources or ContextCompat. The fields are not final, so they
 * cannot be used as switch case labels.
 */
public final class R$color {
    /**
     * Names like F0560C are used as they stand. They come first only because uppercase letters
     * sort before lowercase ones, and ids follow name order.
     */
    public static int F0560C = 2130968576;
    public static int F3CB6E = 2130968577;
    public static int F5D18A = 2130968578;
    public static int F6D8B9 = 2130968579;
    public static int FFF0F2 = 2130968580;
    /**
     * Ids need not be consecutive. Only the exact value paired with each name matters.
     */
    public static int alpha70_white = 2130968608;
    public static int black = 2130968615;
    public static int card_bg = 2130968624;
    public static int color_000000 = 2130968625;
    public static int color_19b1b1b1 = 2130968626;
    public static int color_19ffffff = 2130968627;
    public static int color_1e1e1e = 2130968628;
    public static int color_202020 = 2130968629;
    public static int color_221001 = 2130968630;
    public static int color_25alpha_black = 2130968631;
    public static int color_26000000 = 2130968632;
    public static int color_303030 = 2130968633;
    public static int color_30alpha_black = 2130968634;
    public static int color_33000000 = 2130968635;
    public static int color_333333 = 2130968636;
    public static int color_33ffffff = 2130968637;
    public static int color_373b3f = 2130968638;
    public static int color_3dffffff = 2130968639;
    public static int color_40b1b1b1 = 2130968640;
    public static int color_4d4d4d = 2130968641;
    public static int color_85alpha_White = 2130968642;
    public static int color_8cffffff = 2130968643;
    public static int color_FF068BFF = 2130968644;
    public static int color_b1b1b1 = 2130968645;
    public static int color_cc000000 = 2130968646;
    public static int color_cfcfcf = 2130968647;
    public static int color_d8000000 = 2130968648;
    public static int color_e70000 = 2130968649;
    public static int color_f37b10 = 2130968650;
    public static int color_ff8640 = 2130968651;
    public static int first_level_title = 2130968658;
    public static int icon_dark_color = 2130968663;
    public static int purple_200 = 2130968686;
    public static int purple_500 = 2130968687;
    public static int purple_700 = 2130968688;
    public static int service_line = 2130968695;
    public static int small_default_rec_bg = 2130968696;
    public static int sub_level_title = 2130968697;
    public static int teal_200 = 2130968704;
    public static int teal_700 = 2130968705;
    public static int theme_color = 2130968706;
    public static int white = 2130968709;

    private R$color() {
    }
}
