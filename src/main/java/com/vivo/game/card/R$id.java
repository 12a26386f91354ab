package com.vivo.game.card;

/**
 * View ids used with findViewById or similar lookups. An id resolves only if the inflated
 * hierarchy declares a view with it. Otherwise findViewById returns null, so callers must handle
 * that case.
 */
public final class R$id {
    public static int abnormal_title = 2131165194;
    public static int abnormal_view = 2131165195;
    public static int btn = 2131165269;
    public static int btn_1 = 2131165270;
    public static int game_icon = 2131165315;
    public static int incentive_btn = 2131165332;
    public static int incentive_content = 2131165333;
    public static int incentive_date = 2131165334;
    public static int incentive_hero = 2131165335;
    public static int incentive_name = 2131165336;
    public static int incentive_title = 2131165337;
    public static int incentive_view = 2131165338;
    public static int kda = 2131165349;
    public static int lly_name = 2131165357;
    public static int lly_normal_date = 2131165358;
    public static int mask = 2131165359;
    public static int no_net_title = 2131165365;
    public static int no_net_view = 2131165366;
    public static int normal_content = 2131165369;
    public static int normal_date = 2131165370;
    public static int normal_hero = 2131165371;
    public static int normal_label = 2131165372;
    public static int normal_name = 2131165373;
    public static int normal_root = 2131165374;
    public static int normal_tips = 2131165375;
    public static int normal_title = 2131165376;
    public static int normal_view = 2131165377;
    public static int recommend_btn = 2131165396;
    public static int service_station_view = 2131165420;
    public static int text_one = 2131165462;
    public static int text_only = 2131165463;
    public static int text_two = 2131165464;
    public static int tgp_bg = 2131165465;
    public static int tgp_contain = 2131165466;

    private R$id() {
    }
}
