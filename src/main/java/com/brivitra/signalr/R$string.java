/*
 * Maps each string name to an int identifier of the kind Android text lookups such as
 * Resources.getString take, so callers name a message through a field rather than a raw number.
 * Every value starts with 0x7f13. In this listing each value is larger than the one before it, in
 * step with the ASCII order of the names. As in the other tables of this package, the fields are
 * static but not final, and the private constructor leaves the class usable only as a holder of
 * these values.
 */
package com.brivitra.signalr;

/**
 * Because the fields are not compile-time constants, a switch statement cannot use them as case
 * labels, so code that branches on a string identifier has to compare it with == in if statements.
 */
public final class R$string {
  /**
   * The entries from here up to abc_toolbar_collapse_description at 0x7f13001a are consecutive, so
   * within that run each value is one more than the field above it.
   */
  public static int abc_action_bar_home_description = 0x7f130000;

  public static int abc_action_bar_up_description = 0x7f130001;

  public static int abc_action_menu_overflow_description = 0x7f130002;

  public static int abc_action_mode_done = 0x7f130003;

  /**
   * This name gets the smaller value, 0x7f130004, because an underscore sorts before c. That
   * places it ahead of abc_activitychooserview_choose_application at 0x7f130005.
   */
  public static int abc_activity_chooser_view_see_all = 0x7f130004;

  public static int abc_activitychooserview_choose_application = 0x7f130005;

  public static int abc_capital_off = 0x7f130006;

  public static int abc_capital_on = 0x7f130007;

  public static int abc_menu_alt_shortcut_label = 0x7f130008;

  public static int abc_menu_ctrl_shortcut_label = 0x7f130009;

  public static int abc_menu_delete_shortcut_label = 0x7f13000a;

  public static int abc_menu_enter_shortcut_label = 0x7f13000b;

  public static int abc_menu_function_shortcut_label = 0x7f13000c;

  public static int abc_menu_meta_shortcut_label = 0x7f13000d;

  public static int abc_menu_shift_shortcut_label = 0x7f13000e;

  public static int abc_menu_space_shortcut_label = 0x7f13000f;

  public static int abc_menu_sym_shortcut_label = 0x7f130010;

  public static int abc_prepend_shortcut_label = 0x7f130011;

  public static int abc_search_hint = 0x7f130012;

  public static int abc_searchview_description_clear = 0x7f130013;

  public static int abc_searchview_description_query = 0x7f130014;

  public static int abc_searchview_description_search = 0x7f130015;

  public static int abc_searchview_description_submit = 0x7f130016;

  public static int abc_searchview_description_voice = 0x7f130017;

  public static int abc_shareactionprovider_share_with = 0x7f130018;

  public static int abc_shareactionprovider_share_with_application = 0x7f130019;

  public static int abc_toolbar_collapse_description = 0x7f13001a;

  /**
   * Numbering resumes at 0x7f13002e after 0x7f13001a, a gap of 20, so the sequence has holes and
   * values cannot be recomputed from field order.
   */
  public static int androidx_startup = 0x7f13002e;

  public static int appbar_scrolling_view_behavior = 0x7f130030;

  public static int authorization_required = 0x7f130031;

  public static int bad_config = 0x7f130032;

  public static int bad_request = 0x7f130033;

  public static int bottom_sheet_behavior = 0x7f13004b;

  public static int bottomsheet_action_expand_halfway = 0x7f13004e;

  public static int call_notification_answer_action = 0x7f13007e;

  public static int call_notification_answer_video_action = 0x7f13007f;

  public static int call_notification_decline_action = 0x7f130080;

  public static int call_notification_hang_up_action = 0x7f130081;

  public static int call_notification_incoming_text = 0x7f130082;

  public static int call_notification_ongoing_text = 0x7f130083;

  public static int call_notification_screening_text = 0x7f130084;

  /**
   * cancel at 0x7f130090 follows call_notification_screening_text at 0x7f130084, 12 apart, while
   * the call_notification entries above it are consecutive.
   */
  public static int cancel = 0x7f130090;

  public static int character_counter_content_description = 0x7f1300a7;

  public static int character_counter_overflowed_content_description = 0x7f1300a8;

  public static int character_counter_pattern = 0x7f1300a9;

  public static int clear_text_end_icon_content_description = 0x7f1300ab;

  public static int close_drawer = 0x7f1300ac;

  public static int close_sheet = 0x7f1300ad;

  public static int command_not_found = 0x7f1300ae;

  public static int communication_failure_title = 0x7f1300c1;

  public static int confirm_device_credential_password = 0x7f1300c2;

  public static int copy = 0x7f1300e9;

  /**
   * default_error_message and default_error_msg are separate entries, 0x7f1300f9 and 0x7f1300fa.
   * Any comparison of identifiers treats them as different despite the close names, so a caller
   * must use the exact field it means.
   */
  public static int default_error_message = 0x7f1300f9;

  public static int default_error_msg = 0x7f1300fa;

  public static int default_popup_window_title = 0x7f1300fb;

  /**
   * The value jumps from 0x7f1300fb to 0x7f130150, 85 apart, between default_popup_window_title
   * and dropdown_menu.
   */
  public static int dropdown_menu = 0x7f130150;

  public static int error_icon_content_description = 0x7f130167;

  public static int expand_button_title = 0x7f13016d;

  public static int exposed_dropdown_menu_content_description = 0x7f13016e;

  public static int fab_transformation_scrim_behavior = 0x7f13016f;

  public static int fab_transformation_sheet_behavior = 0x7f130170;

  public static int fingerprint_dialog_touch_sensor = 0x7f130178;

  public static int fingerprint_error_hw_not_available = 0x7f130179;

  public static int fingerprint_error_hw_not_present = 0x7f13017a;

  public static int fingerprint_error_lockout = 0x7f13017b;

  public static int fingerprint_error_no_fingerprints = 0x7f13017c;

  public static int fingerprint_error_user_canceled = 0x7f13017d;

  public static int fingerprint_not_recognized = 0x7f13017e;

  public static int generic_error_no_device_credential = 0x7f130188;

  public static int generic_error_no_keyguard = 0x7f130189;

  public static int generic_error_user_canceled = 0x7f13018a;

  public static int hide_bottom_view_on_scroll_behavior = 0x7f130191;

  public static int icon_content_description = 0x7f1301b8;

  public static int in_progress = 0x7f1301b9;

  public static int indeterminate = 0x7f1301ba;

  public static int invalid_serialized_time = 0x7f1301c1;

  public static int item_view_role_description = 0x7f1301c2;

  public static int later = 0x7f1301c4;

  /**
   * log_data_clipboard_copy_failed at 0x7f130220 comes 92 after later at 0x7f1301c4. The log_
   * names that follow then run consecutively to 0x7f130227.
   */
  public static int log_data_clipboard_copy_failed = 0x7f130220;

  public static int log_data_clipboard_data_copied = 0x7f130221;

  public static int log_data_clipboard_label = 0x7f130222;

  public static int log_functional_area_core_navigation = 0x7f130223;

  public static int log_functional_area_dialkit = 0x7f130224;

  public static int log_functional_area_push_notifications = 0x7f130225;

  public static int log_functional_area_twilio = 0x7f130226;

  public static int log_functional_area_utility = 0x7f130227;

  public static int m3_ref_typeface_brand_medium = 0x7f130229;

  public static int m3_ref_typeface_brand_regular = 0x7f13022a;

  public static int m3_ref_typeface_plain_medium = 0x7f13022b;

  public static int m3_ref_typeface_plain_regular = 0x7f13022c;

  public static int m3_sys_motion_easing_emphasized = 0x7f13022d;

  public static int m3_sys_motion_easing_emphasized_accelerate = 0x7f13022e;

  public static int m3_sys_motion_easing_emphasized_decelerate = 0x7f13022f;

  public static int m3_sys_motion_easing_emphasized_path_data = 0x7f130230;

  public static int m3_sys_motion_easing_legacy = 0x7f130231;

  public static int m3_sys_motion_easing_legacy_accelerate = 0x7f130232;

  public static int m3_sys_motion_easing_legacy_decelerate = 0x7f130233;

  public static int m3_sys_motion_easing_linear = 0x7f130234;

  public static int m3_sys_motion_easing_standard = 0x7f130235;

  public static int m3_sys_motion_easing_standard_accelerate = 0x7f130236;

  public static int m3_sys_motion_easing_standard_decelerate = 0x7f130237;

  /**
   * The same name appears in R$layout with 0x7f0d00d2. This field's 0x7f130238 is a different int,
   * so which class the reference goes through decides the value passed on.
   */
  public static int material_clock_display_divider = 0x7f130238;

  public static int material_clock_toggle_content_description = 0x7f130239;

  public static int material_hour_selection = 0x7f13023b;

  public static int material_hour_suffix = 0x7f13023c;

  public static int material_minute_selection = 0x7f13023d;

  public static int material_minute_suffix = 0x7f13023e;

  public static int material_motion_easing_accelerated = 0x7f13023f;

  public static int material_motion_easing_decelerated = 0x7f130240;

  public static int material_motion_easing_emphasized = 0x7f130241;

  public static int material_motion_easing_linear = 0x7f130242;

  public static int material_motion_easing_standard = 0x7f130243;

  public static int material_slider_range_end = 0x7f130244;

  public static int material_slider_range_start = 0x7f130245;

  public static int material_timepicker_am = 0x7f130247;

  public static int material_timepicker_clock_mode_description = 0x7f130248;

  public static int material_timepicker_hour = 0x7f130249;

  public static int material_timepicker_minute = 0x7f13024a;

  public static int material_timepicker_pm = 0x7f13024b;

  public static int material_timepicker_select_time = 0x7f13024c;

  public static int material_timepicker_text_input_mode_description = 0x7f13024d;

  public static int mtrl_badge_numberless_content_description = 0x7f130289;

  public static int mtrl_chip_close_icon_content_description = 0x7f130295;

  public static int mtrl_exceed_max_badge_number_content_description = 0x7f130296;

  public static int mtrl_exceed_max_badge_number_suffix = 0x7f130297;

  /**
   * This entry sorts before mtrl_picker_announce_current_selection because the digit 1 comes
   * before n in ASCII. That matches 0x7f130298 being below 0x7f13029b.
   */
  public static int mtrl_picker_a11y_next_month = 0x7f130298;

  public static int mtrl_picker_a11y_prev_month = 0x7f130299;

  public static int mtrl_picker_announce_current_selection = 0x7f13029b;

  public static int mtrl_picker_cancel = 0x7f13029d;

  public static int mtrl_picker_confirm = 0x7f13029e;

  public static int mtrl_picker_date_header_selected = 0x7f13029f;

  public static int mtrl_picker_date_header_title = 0x7f1302a0;

  public static int mtrl_picker_date_header_unselected = 0x7f1302a1;

  public static int mtrl_picker_day_of_week_column_header = 0x7f1302a2;

  public static int mtrl_picker_invalid_format = 0x7f1302a4;

  public static int mtrl_picker_invalid_format_example = 0x7f1302a5;

  public static int mtrl_picker_invalid_format_use = 0x7f1302a6;

  public static int mtrl_picker_invalid_range = 0x7f1302a7;

  public static int mtrl_picker_navigate_to_year_description = 0x7f1302a9;

  public static int mtrl_picker_out_of_range = 0x7f1302aa;

  public static int mtrl_picker_range_header_only_end_selected = 0x7f1302ab;

  public static int mtrl_picker_range_header_only_start_selected = 0x7f1302ac;

  public static int mtrl_picker_range_header_selected = 0x7f1302ad;

  public static int mtrl_picker_range_header_title = 0x7f1302ae;

  public static int mtrl_picker_range_header_unselected = 0x7f1302af;

  public static int mtrl_picker_save = 0x7f1302b0;

  public static int mtrl_picker_text_input_date_hint = 0x7f1302b2;

  public static int mtrl_picker_text_input_date_range_end_hint = 0x7f1302b3;

  public static int mtrl_picker_text_input_date_range_start_hint = 0x7f1302b4;

  public static int mtrl_picker_text_input_day_abbr = 0x7f1302b5;

  public static int mtrl_picker_text_input_month_abbr = 0x7f1302b6;

  public static int mtrl_picker_text_input_year_abbr = 0x7f1302b7;

  public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1302b9;

  public static int mtrl_picker_toggle_to_day_selection = 0x7f1302ba;

  public static int mtrl_picker_toggle_to_text_input_mode = 0x7f1302bb;

  public static int mtrl_picker_toggle_to_year_selection = 0x7f1302bc;

  /**
   * mtrl_timepicker_confirm at 0x7f1302c6 lies 10 above mtrl_picker_toggle_to_year_selection at
   * 0x7f1302bc, and nav_app_bar_navigate_up_description follows it 41 later at 0x7f1302ef.
   */
  public static int mtrl_timepicker_confirm = 0x7f1302c6;

  public static int nav_app_bar_navigate_up_description = 0x7f1302ef;

  public static int nav_app_bar_open_drawer_description = 0x7f1302f0;

  public static int navigation_menu = 0x7f1302f1;

  public static int no_connection = 0x7f1302f2;

  public static int no_connection_retrying = 0x7f1302f3;

  public static int not_authorized = 0x7f1302f5;

  public static int not_selected = 0x7f1302f6;

  public static int not_set = 0x7f1302f7;

  public static int ok = 0x7f130314;

  public static int password_toggle_content_description = 0x7f130316;

  public static int path_password_eye = 0x7f130317;

  public static int path_password_eye_mask_strike_through = 0x7f130318;

  public static int path_password_eye_mask_visible = 0x7f130319;

  public static int path_password_strike_through = 0x7f13031a;

  /**
   * patient_merged at 0x7f13031b follows path_password_strike_through at 0x7f13031a because h
   * sorts before i at the fourth character of the names.
   */
  public static int patient_merged = 0x7f13031b;

  public static int patient_workspace_closed = 0x7f130320;

  public static int preference_copied = 0x7f130321;

  /**
   * range_end at 0x7f1303c0 comes 159 after preference_copied at 0x7f130321, the largest gap
   * between neighbouring entries in this table.
   */
  public static int range_end = 0x7f1303c0;

  public static int range_start = 0x7f1303c1;

  public static int request_length_exceeded = 0x7f1303c4;

  /**
   * search_menu_title at 0x7f130450 lies 140 above request_length_exceeded at 0x7f1303c4, the
   * second widest gap here.
   */
  public static int search_menu_title = 0x7f130450;

  public static int selected = 0x7f130454;

  public static int serialization_failure = 0x7f130455;

  public static int server_failure = 0x7f130456;

  public static int session_terminated = 0x7f130457;

  public static int status_bar_notification_info_overflow = 0x7f130461;

  public static int summary_collapsed_preference_list = 0x7f130462;

  public static int switch_role = 0x7f130464;

  public static int tab = 0x7f130465;

  public static int target_application_not_installed = 0x7f130466;

  public static int template_percent = 0x7f130467;

  public static int timed_out = 0x7f13046a;

  /**
   * The jump from timed_out at 0x7f13046a to 0x7f1304ff spans 149. The two v7_preference entries
   * are consecutive and end the listing.
   */
  public static int v7_preference_off = 0x7f1304ff;

  /**
   * At 0x7f130500 this is the highest string value, one above v7_preference_off, with the carry
   * from 0x04ff to 0x0500 behaving as ordinary integer addition.
   */
  public static int v7_preference_on = 0x7f130500;

  /**
   * Blocks instance creation from other code, so each value is read as R$string.name through the
   * class itself.
   */
  private R$string() {
  }
}
