package com.vivo.game.card;

/**
 * Layout ids used for inflation. Each value must match the packaged layout of the same name.
 */
public final class R$layout {
    public static int activity_main = 2131361820;
    public static int app_game_tgp_widget_layout = 2131361821;
    public static int tgp_abnormal_bg_view = 2131361834;
    public static int tgp_abnormal_view = 2131361835;
    public static int tgp_incentive_view = 2131361836;
    public static int tgp_no_net_view = 2131361837;
    public static int tgp_normal_view = 2131361838;

    private R$layout() {
    }
}
