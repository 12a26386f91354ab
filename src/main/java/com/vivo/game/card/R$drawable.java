package com.vivo.game.card;

/**
 * Drawable resource ids, passed wherever a drawable resource int is expected. Each value must
 * match the packaged resource table, or the lookup fails with Resources.NotFoundException.
 */
public final class R$drawable {
    public static int game_app_icon = 2131099742;
    public static int game_recommend_icon = 2131099743;
    public static int game_tgp_abnormal_bg = 2131099744;
    public static int game_tgp_card_preview = 2131099745;
    public static int game_tgp_card_preview_square = 2131099746;
    public static int game_tgp_icon = 2131099747;
    public static int game_tgp_no_net_bg = 2131099748;
    public static int tgp_bronze_label_bg = 2131099761;
    public static int tgp_btn_bg = 2131099762;
    public static int tgp_gold_label_bg = 2131099763;
    public static int tgp_mask_bg = 2131099764;
    public static int tgp_no_net_btn_bg = 2131099765;
    public static int tgp_orange_label_bg = 2131099766;
    public static int tgp_red_label_bg = 2131099767;
    public static int tgp_round_icon = 2131099768;
    public static int tgp_silver_label_bg = 2131099769;
    public static int tgp_top_label_bg = 2131099770;
    public static int tgp_white_label_bg = 2131099771;
    public static int tgp_yellow_label_bg = 2131099772;

    private R$drawable() {
    }
}
