package com.vivo.game.card;

/**
 * String resource ids read with getString or setText. The id says nothing about how many format
 * arguments the text expects, so formatted strings must be filled through getString(id, args).
 */
public final class R$string {
    /**
     * appId is a string resource id like the others. Its value identifies the text; it is not the
     * text itself.
     */
    public static int appId = 2131492891;
    public static int app_name = 2131492892;
    public static int game_acc_no_net = 2131492893;
    public static int game_acc_tgp_report = 2131492894;
    public static int game_normal_no_center = 2131492895;
    public static int game_tgp_achievements = 2131492896;
    public static int game_tgp_agree_permission = 2131492897;
    public static int game_tgp_allow_permission = 2131492898;
    public static int game_tgp_call = 2131492899;
    public static int game_tgp_can_use = 2131492900;
    public static int game_tgp_close_oaid_att_tips = 2131492901;
    public static int game_tgp_close_oaid_tips = 2131492902;
    public static int game_tgp_first_sentence = 2131492903;
    public static int game_tgp_five_kill = 2131492904;
    public static int game_tgp_four_kill = 2131492905;
    public static int game_tgp_go_right = 2131492906;
    public static int game_tgp_god = 2131492907;
    public static int game_tgp_mvp = 2131492908;
    public static int game_tgp_no_center = 2131492909;
    public static int game_tgp_no_record = 2131492910;
    public static int game_tgp_promotion_success = 2131492911;
    public static int game_tgp_rampage = 2131492912;
    public static int game_tgp_to_acquire = 2131492913;
    public static int game_tgp_to_agree = 2131492914;
    public static int game_tgp_to_allow = 2131492915;
    public static int game_tgp_to_allow_record = 2131492916;
    public static int game_tgp_to_game_center_acquire = 2131492917;
    public static int game_tgp_to_install = 2131492918;
    public static int game_tgp_to_install_game_center = 2131492919;
    public static int game_tgp_to_install_synchronization = 2131492920;
    public static int game_tgp_to_synchronize_record = 2131492921;
    public static int game_tgp_to_update = 2131492922;
    public static int game_tgp_to_update_game_center = 2131492923;
    public static int game_tgp_ultra_kill = 2131492924;
    public static int tgp_desc = 2131492927;
    public static int tgp_title = 2131492928;

    private R$string() {
    }
}
