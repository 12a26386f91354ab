/*
 * Maps string resource names to int identifiers in static fields, so callers can look up text by
 * name. As in the other resource classes, the fields are assigned when the class loads and the
 * private constructor stops instantiation.
 */
package com.vivo.game.network;

public final class R$string {
  /**
   * Every value here shares the 0x7f0c high half, which is separate from the 0x7f0a layout and
   * 0x7f0b menu values shown. So an identifier of one kind never equals one of another kind.
   */
  public static int abc_action_bar_home_description = 0x7f0c0000;
  public static int abc_action_bar_up_description = 0x7f0c0001;
  public static int abc_action_menu_overflow_description = 0x7f0c0002;
  public static int abc_action_mode_done = 0x7f0c0003;
  public static int abc_activity_chooser_view_see_all = 0x7f0c0004;
  public static int abc_activitychooserview_choose_application = 0x7f0c0005;
  public static int abc_capital_off = 0x7f0c0006;
  public static int abc_capital_on = 0x7f0c0007;
  public static int abc_menu_alt_shortcut_label = 0x7f0c0008;
  public static int abc_menu_ctrl_shortcut_label = 0x7f0c0009;
  public static int abc_menu_delete_shortcut_label = 0x7f0c000a;
  public static int abc_menu_enter_shortcut_label = 0x7f0c000b;
  public static int abc_menu_function_shortcut_label = 0x7f0c000c;
  public static int abc_menu_meta_shortcut_label = 0x7f0c000d;
  public static int abc_menu_shift_shortcut_label = 0x7f0c000e;
  public static int abc_menu_space_shortcut_label = 0x7f0c000f;
  public static int abc_menu_sym_shortcut_label = 0x7f0c0010;
  public static int abc_prepend_shortcut_label = 0x7f0c0011;
  public static int abc_search_hint = 0x7f0c0012;
  public static int abc_searchview_description_clear = 0x7f0c0013;
  public static int abc_searchview_description_query = 0x7f0c0014;
  public static int abc_searchview_description_search = 0x7f0c0015;
  public static int abc_searchview_description_submit = 0x7f0c0016;
  public static int abc_searchview_description_voice = 0x7f0c0017;
  public static int abc_shareactionprovider_share_with = 0x7f0c0018;
  public static int abc_shareactionprovider_share_with_application = 0x7f0c0019;
  public static int abc_toolbar_collapse_description = 0x7f0c001a;
  /**
   * The numbering jumps here from 0x7f0c001a to 0x7f0c003d, so the values between these two fields
   * cannot be assumed to follow these names.
   */
  public static int search_menu_title = 0x7f0c003d;
  public static int status_bar_notification_info_overflow = 0x7f0c003e;

  private R$string() {}
}
