package com.vivo.frameworkbase;

public final class R {
    /**
     * Holds layout resource ids in the form 0xPPTTEEEE. Here 0x7f is the package, 0x0a is the layout
     * type and the low 16 bits are the entry index, so 0x7f0a0014 is entry 20.
     */
    public static final class layout {
        /**
         * These fields are not final, so javac does not inline them into callers. Every read goes
         * through this class, and any write here changes the id for all readers.
         */
        public static int abc_action_bar_title_item = 0x7f0a0000;
        public static int abc_action_bar_up_container = 0x7f0a0001;
        public static int abc_action_menu_item_layout = 0x7f0a0002;
        public static int abc_action_menu_layout = 0x7f0a0003;
        public static int abc_action_mode_bar = 0x7f0a0004;
        public static int abc_action_mode_close_item_material = 0x7f0a0005;
        public static int abc_activity_chooser_view = 0x7f0a0006;
        public static int abc_activity_chooser_view_list_item = 0x7f0a0007;
        public static int abc_alert_dialog_button_bar_material = 0x7f0a0008;
        public static int abc_alert_dialog_material = 0x7f0a0009;
        public static int abc_alert_dialog_title_material = 0x7f0a000a;
        public static int abc_cascading_menu_item_layout = 0x7f0a000b;
        public static int abc_dialog_title_material = 0x7f0a000c;
        public static int abc_expanded_menu_layout = 0x7f0a000d;
        public static int abc_list_menu_item_checkbox = 0x7f0a000e;
        public static int abc_list_menu_item_icon = 0x7f0a000f;
        public static int abc_list_menu_item_layout = 0x7f0a0010;
        public static int abc_list_menu_item_radio = 0x7f0a0011;
        public static int abc_popup_menu_header_item_layout = 0x7f0a0012;
        public static int abc_popup_menu_item_layout = 0x7f0a0013;
        public static int abc_screen_content_include = 0x7f0a0014;
        public static int abc_screen_simple = 0x7f0a0015;
        public static int abc_screen_simple_overlay_action_mode = 0x7f0a0016;
        public static int abc_screen_toolbar = 0x7f0a0017;
        public static int abc_search_dropdown_item_icons_2line = 0x7f0a0018;
        public static int abc_search_view = 0x7f0a0019;
        public static int abc_select_dialog_material = 0x7f0a001a;
        public static int abc_tooltip = 0x7f0a001b;
        /**
         * The index jumps from 0x001b to 0x001e and then to 0x0020, so ids cannot be derived from a
         * base plus an offset.
         */
        public static int custom_dialog = 0x7f0a001e;
        public static int notification_action = 0x7f0a0020;
        public static int notification_action_tombstone = 0x7f0a0021;
        public static int notification_template_custom_big = 0x7f0a0022;
        public static int notification_template_icon_group = 0x7f0a0023;
        public static int notification_template_part_chronometer = 0x7f0a0024;
        public static int notification_template_part_time = 0x7f0a0025;
        public static int select_dialog_item_material = 0x7f0a0026;
        public static int select_dialog_multichoice_material = 0x7f0a0027;
        public static int select_dialog_singlechoice_material = 0x7f0a0028;
        public static int support_simple_spinner_dropdown_item = 0x7f0a0029;

        /**
         * Private so that the class is never instantiated and only serves as a holder of static ids.
         */
        private layout() {
        }
    }

    /**
     * String ids share the 0x7f package byte but use type byte 0x0c. A string id and a layout id
     * therefore never collide, even when their entry index is equal.
     */
    public static final class string {
        /**
         * Not final, so the values stay out of callers' constant pools and are read from here at run
         * time.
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
         * The index jumps from 0x001a to 0x003d, so the listed ids are not contiguous.
         */
        public static int search_menu_title = 0x7f0c003d;
        public static int status_bar_notification_info_overflow = 0x7f0c003e;

        private string() {
        }
    }
}
