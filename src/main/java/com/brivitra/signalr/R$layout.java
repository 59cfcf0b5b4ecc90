/*
 * Maps each layout name to a fixed int identifier of the kind that Android layout APIs such as
 * LayoutInflater.inflate take, so code can pick a layout by field instead of by raw number. All
 * values share the 0x7f0d prefix. In this listing each value is larger than the one before it,
 * following the ASCII order of the names, where an underscore sorts before letters. The fields are
 * static but not final, so they are read at run time rather than inlined as constants, and nothing
 * here stops them from being reassigned.
 */
package com.brivitra.signalr;

/**
 * With the class final and its only constructor private, the class works purely as a namespace for
 * its static fields.
 */
public final class R$layout {
  /**
   * As the first entry, its value ends in 0000. The entries after it rise by one each up to
   * abc_tooltip at 0x7f0d001b, so within that run a name's position gives its value.
   */
  public static int abc_action_bar_title_item = 0x7f0d0000;

  public static int abc_action_bar_up_container = 0x7f0d0001;

  public static int abc_action_menu_item_layout = 0x7f0d0002;

  public static int abc_action_menu_layout = 0x7f0d0003;

  public static int abc_action_mode_bar = 0x7f0d0004;

  public static int abc_action_mode_close_item_material = 0x7f0d0005;

  public static int abc_activity_chooser_view = 0x7f0d0006;

  public static int abc_activity_chooser_view_list_item = 0x7f0d0007;

  public static int abc_alert_dialog_button_bar_material = 0x7f0d0008;

  public static int abc_alert_dialog_material = 0x7f0d0009;

  public static int abc_alert_dialog_title_material = 0x7f0d000a;

  public static int abc_cascading_menu_item_layout = 0x7f0d000b;

  public static int abc_dialog_title_material = 0x7f0d000c;

  public static int abc_expanded_menu_layout = 0x7f0d000d;

  public static int abc_list_menu_item_checkbox = 0x7f0d000e;

  public static int abc_list_menu_item_icon = 0x7f0d000f;

  public static int abc_list_menu_item_layout = 0x7f0d0010;

  public static int abc_list_menu_item_radio = 0x7f0d0011;

  public static int abc_popup_menu_header_item_layout = 0x7f0d0012;

  public static int abc_popup_menu_item_layout = 0x7f0d0013;

  public static int abc_screen_content_include = 0x7f0d0014;

  public static int abc_screen_simple = 0x7f0d0015;

  public static int abc_screen_simple_overlay_action_mode = 0x7f0d0016;

  public static int abc_screen_toolbar = 0x7f0d0017;

  public static int abc_search_dropdown_item_icons_2line = 0x7f0d0018;

  public static int abc_search_view = 0x7f0d0019;

  public static int abc_select_dialog_material = 0x7f0d001a;

  public static int abc_tooltip = 0x7f0d001b;

  /**
   * The value jumps from 0x7f0d001b to 0x7f0d0034 here, skipping 24 numbers, so outside a
   * consecutive run a value cannot be found by counting fields from the top.
   */
  public static int custom_dialog = 0x7f0d0034;

  public static int design_bottom_navigation_item = 0x7f0d003f;

  public static int design_bottom_sheet_dialog = 0x7f0d0040;

  public static int design_layout_snackbar = 0x7f0d0041;

  public static int design_layout_snackbar_include = 0x7f0d0042;

  public static int design_layout_tab_icon = 0x7f0d0043;

  public static int design_layout_tab_text = 0x7f0d0044;

  public static int design_menu_item_action_area = 0x7f0d0045;

  public static int design_navigation_item = 0x7f0d0046;

  public static int design_navigation_item_header = 0x7f0d0047;

  public static int design_navigation_item_separator = 0x7f0d0048;

  public static int design_navigation_item_subheader = 0x7f0d0049;

  public static int design_navigation_menu = 0x7f0d004a;

  public static int design_navigation_menu_item = 0x7f0d004b;

  public static int design_text_input_end_icon = 0x7f0d004c;

  public static int design_text_input_start_icon = 0x7f0d004d;

  /**
   * A second gap: 0x7f0d004d for design_text_input_start_icon is followed by 0x7f0d0075, 40 apart,
   * even though the two names are neighbours in sort order.
   */
  public static int expand_button = 0x7f0d0075;

  public static int fingerprint_dialog_layout = 0x7f0d0076;

  public static int image_frame = 0x7f0d0083;

  /**
   * After image_frame at 0x7f0d0083 comes 0x7f0d00cb, 72 numbers further on, so code must always
   * read the field rather than add an offset to a neighbour's value.
   */
  public static int m3_alert_dialog = 0x7f0d00cb;

  public static int m3_alert_dialog_actions = 0x7f0d00cc;

  public static int m3_alert_dialog_title = 0x7f0d00cd;

  public static int m3_auto_complete_simple_item = 0x7f0d00ce;

  public static int material_chip_input_combo = 0x7f0d00d0;

  public static int material_clock_display = 0x7f0d00d1;

  /**
   * R$string has a field with this same name, valued 0x7f130238. The two are distinct ints, so the
   * enclosing class in the reference, not the name, decides which value a call receives.
   */
  public static int material_clock_display_divider = 0x7f0d00d2;

  public static int material_clock_period_toggle = 0x7f0d00d3;

  public static int material_clock_period_toggle_land = 0x7f0d00d4;

  public static int material_clockface_textview = 0x7f0d00d5;

  public static int material_clockface_view = 0x7f0d00d6;

  public static int material_radial_view_group = 0x7f0d00d7;

  public static int material_textinput_timepicker = 0x7f0d00d8;

  public static int material_time_chip = 0x7f0d00d9;

  public static int material_time_input = 0x7f0d00da;

  public static int material_timepicker = 0x7f0d00db;

  public static int material_timepicker_dialog = 0x7f0d00dc;

  public static int material_timepicker_textinput_display = 0x7f0d00dd;

  public static int mtrl_alert_dialog = 0x7f0d00e4;

  public static int mtrl_alert_dialog_actions = 0x7f0d00e5;

  public static int mtrl_alert_dialog_title = 0x7f0d00e6;

  public static int mtrl_alert_select_dialog_item = 0x7f0d00e7;

  public static int mtrl_alert_select_dialog_multichoice = 0x7f0d00e8;

  public static int mtrl_alert_select_dialog_singlechoice = 0x7f0d00e9;

  public static int mtrl_auto_complete_simple_item = 0x7f0d00ea;

  public static int mtrl_calendar_day = 0x7f0d00eb;

  public static int mtrl_calendar_day_of_week = 0x7f0d00ec;

  public static int mtrl_calendar_days_of_week = 0x7f0d00ed;

  public static int mtrl_calendar_horizontal = 0x7f0d00ee;

  public static int mtrl_calendar_month = 0x7f0d00ef;

  public static int mtrl_calendar_month_labeled = 0x7f0d00f0;

  public static int mtrl_calendar_month_navigation = 0x7f0d00f1;

  public static int mtrl_calendar_months = 0x7f0d00f2;

  public static int mtrl_calendar_vertical = 0x7f0d00f3;

  public static int mtrl_calendar_year = 0x7f0d00f4;

  public static int mtrl_layout_snackbar = 0x7f0d00f5;

  public static int mtrl_layout_snackbar_include = 0x7f0d00f6;

  public static int mtrl_navigation_rail_item = 0x7f0d00f7;

  public static int mtrl_picker_actions = 0x7f0d00f8;

  public static int mtrl_picker_dialog = 0x7f0d00f9;

  public static int mtrl_picker_fullscreen = 0x7f0d00fa;

  public static int mtrl_picker_header_dialog = 0x7f0d00fb;

  public static int mtrl_picker_header_fullscreen = 0x7f0d00fc;

  public static int mtrl_picker_header_selection_text = 0x7f0d00fd;

  public static int mtrl_picker_header_title_text = 0x7f0d00fe;

  public static int mtrl_picker_header_toggle = 0x7f0d00ff;

  /**
   * mtrl_picker_header_toggle ends at 0x7f0d00ff and this entry is 0x7f0d0100, so the low part of
   * the value runs past two hex digits and carries over as an ordinary integer would.
   */
  public static int mtrl_picker_text_input_date = 0x7f0d0100;

  public static int mtrl_picker_text_input_date_range = 0x7f0d0101;

  /**
   * Numbering skips from 0x7f0d0101 to 0x7f0d0110, a gap of 15, at the change from picker names to
   * notification names.
   */
  public static int notification_action = 0x7f0d0110;

  public static int notification_action_tombstone = 0x7f0d0111;

  public static int notification_media_action = 0x7f0d0112;

  public static int notification_media_cancel_action = 0x7f0d0113;

  public static int notification_template_big_media = 0x7f0d0114;

  public static int notification_template_big_media_custom = 0x7f0d0115;

  public static int notification_template_big_media_narrow = 0x7f0d0116;

  public static int notification_template_big_media_narrow_custom = 0x7f0d0117;

  public static int notification_template_custom_big = 0x7f0d0118;

  public static int notification_template_icon_group = 0x7f0d0119;

  public static int notification_template_lines_media = 0x7f0d011a;

  public static int notification_template_media = 0x7f0d011b;

  public static int notification_template_media_custom = 0x7f0d011c;

  public static int notification_template_part_chronometer = 0x7f0d011d;

  public static int notification_template_part_time = 0x7f0d011e;

  public static int preference = 0x7f0d0125;

  public static int preference_category = 0x7f0d0126;

  public static int preference_category_material = 0x7f0d0127;

  public static int preference_dialog_edittext = 0x7f0d0128;

  public static int preference_dropdown = 0x7f0d0129;

  public static int preference_dropdown_material = 0x7f0d012a;

  public static int preference_information = 0x7f0d012b;

  public static int preference_information_material = 0x7f0d012c;

  public static int preference_list_fragment = 0x7f0d012d;

  public static int preference_material = 0x7f0d012e;

  public static int preference_recyclerview = 0x7f0d012f;

  public static int preference_widget_checkbox = 0x7f0d0130;

  public static int preference_widget_seekbar = 0x7f0d0131;

  public static int preference_widget_seekbar_material = 0x7f0d0132;

  public static int preference_widget_switch = 0x7f0d0133;

  public static int preference_widget_switch_compat = 0x7f0d0134;

  /**
   * Between preference_widget_switch_compat at 0x7f0d0134 and this entry at 0x7f0d0169 lie 52
   * unused numbers, another sign that field order alone gives no values.
   */
  public static int select_dialog_item_material = 0x7f0d0169;

  public static int select_dialog_multichoice_material = 0x7f0d016a;

  public static int select_dialog_singlechoice_material = 0x7f0d016b;

  public static int support_simple_spinner_dropdown_item = 0x7f0d016d;

  /**
   * The last and highest layout value, 0x7f0d018b, sits 30 above
   * support_simple_spinner_dropdown_item at 0x7f0d016d.
   */
  public static int warning_display_view = 0x7f0d018b;

  /**
   * Blocks instance creation from other code, so fields are reached only through the class name,
   * as in R$layout.custom_dialog.
   */
  private R$layout() {
  }
}
