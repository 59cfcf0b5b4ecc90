/*
 * Holds one flat table of 1686 int handles whose values run without a gap from 0x7f130000 to
 * 0x7f130695. Each value is 0x7f130000 plus the field's zero-based place in the list, and the list
 * is sorted by the raw character codes of the field names. As a result, fields that sit next to
 * each other differ by exactly one. The class keeps no text and runs no logic: other code only
 * reads a named int from it. Every field is public, static and not final, so each use is a field
 * read at run time.
 */
package com.brivitra.bedside;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or created
 * from outside; all members are used statically as R$string.name.
 */
public final class R$string {
  /**
   * This is the first entry, at place 0, so it holds the base 0x7f130000 itself. That is
   * 2131951616 in decimal, below Integer.MAX_VALUE (2147483647), so every value in the table is a
   * positive int.
   */
  public static int abc_action_bar_home_description = 0x7f130000;

  /**
   * Each field follows the same rule: value = 0x7f130000 + place. This field is at place 1 and so
   * holds 0x7f130001. Keeping the table sorted and gap-free means any field inserted between two
   * others moves every later value up by one.
   */
  public static int abc_action_bar_up_description = 0x7f130001;

  /**
   * None of these fields is final, so under Java rules none is a constant variable. A use of one
   * reads the field at run time, and none can appear as a switch case label or an annotation
   * element value, because both need constant expressions.
   */
  public static int abc_action_menu_overflow_description = 0x7f130002;

  /**
   * No two fields share a value, because the values step by one with no repeats. A map or set
   * keyed by these ints therefore gets one slot per field. This one is the fourth entry, at place
   * 3.
   */
  public static int abc_action_mode_done = 0x7f130003;

  public static int abc_activity_chooser_view_see_all = 0x7f130004;

  public static int abc_activitychooserview_choose_application = 0x7f130005;

  /**
   * 'off' sorts before 'on' because 'f' (0x66) is below 'n' (0x6e), which gives this pair
   * 0x7f130006 and 0x7f130007. Only the name says which is which; the order encodes nothing about
   * state.
   */
  public static int abc_capital_off = 0x7f130006;

  public static int abc_capital_on = 0x7f130007;

  /**
   * The nine abc_menu_*_shortcut_label fields run from 0x08 to 0x10 in the letter order of their
   * middle word: alt, ctrl, delete, enter, function, meta, shift, space, sym.
   */
  public static int abc_menu_alt_shortcut_label = 0x7f130008;

  public static int abc_menu_ctrl_shortcut_label = 0x7f130009;

  public static int abc_menu_delete_shortcut_label = 0x7f13000a;

  public static int abc_menu_enter_shortcut_label = 0x7f13000b;

  public static int abc_menu_function_shortcut_label = 0x7f13000c;

  public static int abc_menu_meta_shortcut_label = 0x7f13000d;

  public static int abc_menu_shift_shortcut_label = 0x7f13000e;

  public static int abc_menu_space_shortcut_label = 0x7f13000f;

  public static int abc_menu_sym_shortcut_label = 0x7f130010;

  /**
   * abc_prepend_shortcut_label takes 0x11, right after abc_menu_sym_shortcut_label at 0x10,
   * because after the shared 'abc_' the letter 'p' is above 'm'.
   */
  public static int abc_prepend_shortcut_label = 0x7f130011;

  public static int abc_search_hint = 0x7f130012;

  /**
   * The five abc_searchview_description_* fields take 0x13 through 0x17 in the order clear, query,
   * search, submit, voice. 'search' comes before 'submit' because 'e' is below 'u'.
   */
  public static int abc_searchview_description_clear = 0x7f130013;

  public static int abc_searchview_description_query = 0x7f130014;

  public static int abc_searchview_description_search = 0x7f130015;

  public static int abc_searchview_description_submit = 0x7f130016;

  public static int abc_searchview_description_voice = 0x7f130017;

  public static int abc_shareactionprovider_share_with = 0x7f130018;

  public static int abc_shareactionprovider_share_with_application = 0x7f130019;

  /**
   * This is the last of the 27 abc_ fields, at place 26 (0x1a). The prefix group runs from
   * 0x7f130000 to 0x7f13001a.
   */
  public static int abc_toolbar_collapse_description = 0x7f13001a;

  /**
   * aboutMessage takes 0x1b, right after the abc_ block, because the third characters 'c' (0x63)
   * and 'o' (0x6f) decide the order. Case only matters once it is the first character that
   * differs.
   */
  public static int aboutMessage = 0x7f13001b;

  /**
   * Message comes before Title because 'M' (0x4d) is below 'T' (0x54), so aboutTitle is
   * 0x7f13001c.
   */
  public static int aboutTitle = 0x7f13001c;

  public static int action_bar_logout = 0x7f13001d;

  /**
   * The admission* fields start here at 0x1e and run to 0x2b. Their order depends only on the
   * characters after 'admission': Closed, CurrentlyViewed, Error, Loading, NoReason and so on.
   */
  public static int admissionClosed = 0x7f13001e;

  public static int admissionCurrentlyViewed = 0x7f13001f;

  public static int admissionError = 0x7f130020;

  public static int admissionLoading = 0x7f130021;

  /**
   * A name sorts before any longer name that starts with it, so admissionNoReason (0x22) comes
   * before its _n, _past and _past_n forms at 0x23, 0x24 and 0x25. The gap from a base name to its
   * _n form is 1 here, but it depends on what else sorts between them; for careteam_memberSince it
   * is 3.
   */
  public static int admissionNoReason = 0x7f130022;

  public static int admissionNoReason_n = 0x7f130023;

  public static int admissionNoReason_past = 0x7f130024;

  public static int admissionNoReason_past_n = 0x7f130025;

  /**
   * admissionOpen (0x26) follows admissionNoReason_past_n (0x25) because 'O' is one above 'N'.
   * admissionOpen_n then takes 0x27.
   */
  public static int admissionOpen = 0x7f130026;

  public static int admissionOpen_n = 0x7f130027;

  /**
   * admissionReason and its three suffixed forms repeat the NoReason pattern at 0x28 to 0x2b. Each
   * one is 6 above its NoReason counterpart: for example, 0x28 - 0x22 = 6.
   */
  public static int admissionReason = 0x7f130028;

  public static int admissionReason_n = 0x7f130029;

  public static int admissionReason_past = 0x7f13002a;

  public static int admissionReason_past_n = 0x7f13002b;

  /**
   * Uppercase letters sort before lowercase ones. admissionReason_past_n ('R', 0x52) takes 0x2b,
   * and admissionsScreenTitle ('s', 0x73) comes after it at 0x2c, apart from the Reason fields.
   */
  public static int admissionsScreenTitle = 0x7f13002c;

  /**
   * afternoon is 0x7f13002d, evening is 0x7f13016c and morning is 0x7f130286. No fixed step leads
   * from one of these three to another, so each must be named directly.
   */
  public static int afternoon = 0x7f13002d;

  public static int androidx_startup = 0x7f13002e;

  public static int app_name = 0x7f13002f;

  /**
   * 'app_name' (0x2f) comes before 'appbar_...' (0x30) because '_' (0x5f) is below 'b' (0x62).
   * This field is therefore 48 above the base.
   */
  public static int appbar_scrolling_view_behavior = 0x7f130030;

  public static int authorization_required = 0x7f130031;

  public static int bad_config = 0x7f130032;

  public static int bad_request = 0x7f130033;

  /**
   * The 16 bedside_error_ fields fill 0x34 through 0x43. The auth_* forms (0x34–0x37) come before
   * link_ (0x38), patient_ (0x39), tablet_ (0x3a), token_* (0x3b–0x40) and user_* (0x41–0x43).
   */
  public static int bedside_error_auth_empty = 0x7f130034;

  public static int bedside_error_auth_invalid = 0x7f130035;

  public static int bedside_error_auth_nopatient = 0x7f130036;

  public static int bedside_error_auth_params = 0x7f130037;

  public static int bedside_error_link_inactive = 0x7f130038;

  public static int bedside_error_patient_mismatch = 0x7f130039;

  public static int bedside_error_tablet_deactivated_reset = 0x7f13003a;

  public static int bedside_error_token_empty = 0x7f13003b;

  /**
   * 'token_exists' (0x3c) comes before 'token_expired' (0x3d). Both start with 'ex', and the third
   * letters 'i' and 'p' decide the order.
   */
  public static int bedside_error_token_exists = 0x7f13003c;

  public static int bedside_error_token_expired = 0x7f13003d;

  public static int bedside_error_token_invalid = 0x7f13003e;

  public static int bedside_error_token_mismatch = 0x7f13003f;

  /**
   * token_used is 0x40, place 64. It ends the six token_* fields that began at token_empty (0x3b).
   */
  public static int bedside_error_token_used = 0x7f130040;

  public static int bedside_error_user_empty = 0x7f130041;

  public static int bedside_error_user_noaccess = 0x7f130042;

  public static int bedside_error_user_nocreate = 0x7f130043;

  /**
   * The four beforeUnload* fields take 0x44 to 0x47: CancelButton, ConfirmButton, Text, Title.
   * Text comes before Title because 'e' is below 'i'.
   */
  public static int beforeUnloadCancelButton = 0x7f130044;

  public static int beforeUnloadConfirmButton = 0x7f130045;

  public static int beforeUnloadText = 0x7f130046;

  public static int beforeUnloadTitle = 0x7f130047;

  public static int biometric_or_screen_lock_prompt_message = 0x7f130048;

  public static int biometric_prompt_message = 0x7f130049;

  /**
   * bornToday (0x4a) sits between biometric_prompt_message (0x49) and bottom_sheet_behavior
   * (0x4b). 'i' is below 'o' at the second letter, and then 'r' is below 't' at the fourth.
   */
  public static int bornToday = 0x7f13004a;

  /**
   * 'bottom_' sorts before 'bottoms' because '_' (0x5f) is below 's' (0x73). This single name
   * therefore takes 0x4b, ahead of the five bottomsheet_ fields at 0x4c–0x50.
   */
  public static int bottom_sheet_behavior = 0x7f13004b;

  public static int bottomsheet_action_collapse = 0x7f13004c;

  public static int bottomsheet_action_expand = 0x7f13004d;

  public static int bottomsheet_action_expand_halfway = 0x7f13004e;

  public static int bottomsheet_drag_handle_clicked = 0x7f13004f;

  public static int bottomsheet_drag_handle_content_description = 0x7f130050;

  /**
   * This starts the 45 button_ fields, at 0x51 through 0x7d. The block is gap-free, so its size is
   * 0x7d - 0x51 + 1 = 45.
   */
  public static int button_accept = 0x7f130051;

  /**
   * button_addEvent (0x52) and button_addEvent_n (0x53) are next to each other because nothing
   * sorts between the plain name and its _n form.
   */
  public static int button_addEvent = 0x7f130052;

  public static int button_addEvent_n = 0x7f130053;

  public static int button_audioNote = 0x7f130054;

  public static int button_back = 0x7f130055;

  /**
   * 'cancelRequest' (0x57) comes before 'canceledit' (0x58) because 'R' (0x52) is below 'e'
   * (0x65). Names with mixed case interleave like this throughout the table.
   */
  public static int button_cancel = 0x7f130056;

  public static int button_cancelRequest = 0x7f130057;

  public static int button_canceledit = 0x7f130058;

  public static int button_clearPatientData = 0x7f130059;

  public static int button_close = 0x7f13005a;

  public static int button_closeRequest = 0x7f13005b;

  /**
   * button_createEvent_n (0x5d) still comes before the next button_create* field (0x5e). After the
   * shared 'button_create', 'E' (0x45) is below 'M' (0x4d).
   */
  public static int button_createEvent = 0x7f13005c;

  public static int button_createEvent_n = 0x7f13005d;

  public static int button_createMyChart = 0x7f13005e;

  public static int button_createRequest = 0x7f13005f;

  public static int button_delete = 0x7f130060;

  public static int button_done = 0x7f130061;

  /**
   * button_dontGoToAppStore (0x62) and button_goToAppStore (0x66) are separate handles four apart.
   * Nothing in the table links one to the other.
   */
  public static int button_dontGoToAppStore = 0x7f130062;

  public static int button_edit = 0x7f130063;

  public static int button_getStarted = 0x7f130064;

  public static int button_goToAdmission = 0x7f130065;

  public static int button_goToAppStore = 0x7f130066;

  public static int button_jumpMyChart = 0x7f130067;

  public static int button_jumpSSO = 0x7f130068;

  public static int button_login = 0x7f130069;

  public static int button_logoButton_accessibility = 0x7f13006a;

  public static int button_next = 0x7f13006b;

  /**
   * button_no is 0x6c and button_yes is 0x7d, 17 apart, with button_ok at 0x6d between them. Code
   * that pairs them has to name both.
   */
  public static int button_no = 0x7f13006c;

  public static int button_ok = 0x7f13006d;

  public static int button_performStep = 0x7f13006e;

  public static int button_permission_nevermind = 0x7f13006f;

  public static int button_permission_set_permissions = 0x7f130070;

  public static int button_refuseStep = 0x7f130071;

  /**
   * button_save (0x72) comes just before button_saveedit (0x73), because a name sorts before any
   * longer name that starts with it.
   */
  public static int button_save = 0x7f130072;

  public static int button_saveedit = 0x7f130073;

  public static int button_sendMessage = 0x7f130074;

  public static int button_settings_accessibility = 0x7f130075;

  public static int button_skipStep = 0x7f130076;

  public static int button_textNote = 0x7f130077;

  public static int button_tutorial_accessibility = 0x7f130078;

  public static int button_tvsettings_accessibility = 0x7f130079;

  public static int button_update = 0x7f13007a;

  public static int button_updateRequest = 0x7f13007b;

  public static int button_videoNote = 0x7f13007c;

  /**
   * button_yes is the last of the 45 button_ fields, at place 125 (0x7d).
   */
  public static int button_yes = 0x7f13007d;

  /**
   * The seven call_notification_* fields fill 0x7e to 0x84. 'answer_action' comes before
   * 'answer_video_action' because '_' is below 'v'.
   */
  public static int call_notification_answer_action = 0x7f13007e;

  public static int call_notification_answer_video_action = 0x7f13007f;

  public static int call_notification_decline_action = 0x7f130080;

  public static int call_notification_hang_up_action = 0x7f130081;

  public static int call_notification_incoming_text = 0x7f130082;

  public static int call_notification_ongoing_text = 0x7f130083;

  public static int call_notification_screening_text = 0x7f130084;

  /**
   * The eleven camera_ fields fill 0x85 to 0x8f. camera_backFacing is 0x85 and camera_frontFacing
   * is 0x89, four apart, with the continue/finish forms between them.
   */
  public static int camera_backFacing = 0x7f130085;

  public static int camera_continueRecording = 0x7f130086;

  public static int camera_finishPicture = 0x7f130087;

  public static int camera_finishRecording = 0x7f130088;

  public static int camera_frontFacing = 0x7f130089;

  public static int camera_noCameras = 0x7f13008a;

  /**
   * camera_retakePicture (0x8b) and camera_takePicture (0x8f) are not next to each other. 'r'
   * sorts before 's', and camera_start*, camera_stop* and camera_switch fall between them.
   */
  public static int camera_retakePicture = 0x7f13008b;

  public static int camera_startRecording = 0x7f13008c;

  public static int camera_stopRecording = 0x7f13008d;

  public static int camera_switch = 0x7f13008e;

  public static int camera_takePicture = 0x7f13008f;

  /**
   * cancel (0x90) is a different handle from button_cancel (0x56) and wp_generic_cancel (0x608).
   * Choosing one by name does not select the others.
   */
  public static int cancel = 0x7f130090;

  /**
   * The 22 careteam_ fields fill 0x91 to 0xa6. This block comes after 'cancel' because 'n' is
   * below 'r' at the third letter.
   */
  public static int careteam_aboutMeLabel = 0x7f130091;

  public static int careteam_aboutMyRoleLabel = 0x7f130092;

  public static int careteam_aboutMyRoleLabel_n = 0x7f130093;

  /**
   * careteam_admittingRole (0x94) and careteam_attendingRole (0x96) are split by
   * careteam_askAQuestion (0x95), because 'd' < 's' < 't' at the second letter after the prefix.
   */
  public static int careteam_admittingRole = 0x7f130094;

  public static int careteam_askAQuestion = 0x7f130095;

  public static int careteam_attendingRole = 0x7f130096;

  public static int careteam_content_loading_error_message = 0x7f130097;

  public static int careteam_content_loading_message = 0x7f130098;

  public static int careteam_defaultRole = 0x7f130099;

  public static int careteam_memberPast = 0x7f13009a;

  public static int careteam_memberPast_n = 0x7f13009b;

  /**
   * The order here is careteam_memberSince (0x9c), careteam_memberSinceToday (0x9d),
   * careteam_memberSinceToday_n (0x9e), then careteam_memberSince_n (0x9f). 'T' (0x54) is below
   * '_' (0x5f), which pushes the plain name's _n form three places past it.
   */
  public static int careteam_memberSince = 0x7f13009c;

  public static int careteam_memberSinceToday = 0x7f13009d;

  public static int careteam_memberSinceToday_n = 0x7f13009e;

  public static int careteam_memberSince_n = 0x7f13009f;

  public static int careteam_noAdditionalInformation = 0x7f1300a0;

  /**
   * careteam_options_showActiveTeamMember (0xa1) comes before showAll (0xa2) because 'c' is below
   * 'l' after the shared 'showA'. The sortBy* forms follow at 0xa3 to 0xa5.
   */
  public static int careteam_options_showActiveTeamMember = 0x7f1300a1;

  public static int careteam_options_showAll = 0x7f1300a2;

  public static int careteam_options_sortByName = 0x7f1300a3;

  public static int careteam_options_sortByRole = 0x7f1300a4;

  public static int careteam_options_sortByTime = 0x7f1300a5;

  /**
   * careteam_pointPerson_Label ends the careteam_ block at 0xa6. 'p' sorts after 'o', the first
   * letter of the options_ fields.
   */
  public static int careteam_pointPerson_Label = 0x7f1300a6;

  /**
   * The three character_counter_ fields take 0xa7 to 0xa9. 'content_description' comes before
   * 'overflowed_content_description' because 'c' is below 'o', and '_pattern' comes last.
   */
  public static int character_counter_content_description = 0x7f1300a7;

  public static int character_counter_overflowed_content_description = 0x7f1300a8;

  public static int character_counter_pattern = 0x7f1300a9;

  /**
   * choosePINScreenTitle is 0xaa, which is 170 places after the base.
   */
  public static int choosePINScreenTitle = 0x7f1300aa;

  public static int clear_text_end_icon_content_description = 0x7f1300ab;

  public static int close_drawer = 0x7f1300ac;

  public static int close_sheet = 0x7f1300ad;

  public static int command_not_found = 0x7f1300ae;

  public static int common_google_play_services_enable_button = 0x7f1300af;

  public static int common_google_play_services_enable_text = 0x7f1300b0;

  public static int common_google_play_services_enable_title = 0x7f1300b1;

  public static int common_google_play_services_install_button = 0x7f1300b2;

  public static int common_google_play_services_install_text = 0x7f1300b3;

  public static int common_google_play_services_install_title = 0x7f1300b4;

  public static int common_google_play_services_notification_channel_name = 0x7f1300b5;

  public static int common_google_play_services_notification_ticker = 0x7f1300b6;

  public static int common_google_play_services_unknown_issue = 0x7f1300b7;

  public static int common_google_play_services_unsupported_text = 0x7f1300b8;

  public static int common_google_play_services_update_button = 0x7f1300b9;

  public static int common_google_play_services_update_text = 0x7f1300ba;

  public static int common_google_play_services_update_title = 0x7f1300bb;

  public static int common_google_play_services_updating_text = 0x7f1300bc;

  public static int common_google_play_services_wear_update_text = 0x7f1300bd;

  /**
   * common_open_on_phone (0xbe) comes after the fifteen longer common_ fields at 0xaf–0xbd,
   * because its eighth character 'o' is above the letter those fields share at that point.
   */
  public static int common_open_on_phone = 0x7f1300be;

  /**
   * common_signin_button_text (0xbf) and its _long form (0xc0) are next to each other, because the
   * plain name is a prefix of the longer one.
   */
  public static int common_signin_button_text = 0x7f1300bf;

  public static int common_signin_button_text_long = 0x7f1300c0;

  /**
   * communication_failure_title (0xc1) comes after every common_ field. 'n' (0x6e) is above 'm'
   * (0x6d) at the fourth letter.
   */
  public static int communication_failure_title = 0x7f1300c1;

  public static int confirm_device_credential_password = 0x7f1300c2;

  /**
   * This starts the 19 consent_ fields at 0xc3 to 0xd5. 'consent_' sorts ahead of 'consents_'
   * because '_' (0x5f) is below 's' (0x73).
   */
  public static int consent_assigned = 0x7f1300c3;

  public static int consent_cancel_button = 0x7f1300c4;

  public static int consent_clear_button = 0x7f1300c5;

  public static int consent_close_button = 0x7f1300c6;

  /**
   * The four consent_close_* fields come in this order: continue_option (0xc7), message (0xc8),
   * return_option (0xc9), title (0xca). Only their letters set the order, not any pairing of
   * option and message.
   */
  public static int consent_close_continue_option = 0x7f1300c7;

  public static int consent_close_message = 0x7f1300c8;

  public static int consent_close_return_option = 0x7f1300c9;

  public static int consent_close_title = 0x7f1300ca;

  public static int consent_completed_at_time = 0x7f1300cb;

  /**
   * consent_empty_list (0xcc) and consent_empty_list_n (0xcd) are next to each other, like other
   * base and _n pairs with nothing between them.
   */
  public static int consent_empty_list = 0x7f1300cc;

  public static int consent_empty_list_n = 0x7f1300cd;

  public static int consent_load_error = 0x7f1300ce;

  public static int consent_overlay_loadconsent_error = 0x7f1300cf;

  public static int consent_overlay_loadconsent_message = 0x7f1300d0;

  public static int consent_overlay_saveconsent_error = 0x7f1300d1;

  public static int consent_overlay_saveconsent_message = 0x7f1300d2;

  public static int consent_pending = 0x7f1300d3;

  public static int consent_save_button = 0x7f1300d4;

  public static int consent_submit_button = 0x7f1300d5;

  /**
   * The 19 consents_ fields start here at 0xd6 and end at 0xe8, right after consent_submit_button
   * at 0xd5.
   */
  public static int consents_intl_canvas_message = 0x7f1300d6;

  public static int consents_intl_canvas_timestamp_message = 0x7f1300d7;

  public static int consents_intl_default_date_ghost_text = 0x7f1300d8;

  public static int consents_intl_default_sig_ghost_text = 0x7f1300d9;

  public static int consents_intl_tap_to_sign_default_ghost_text = 0x7f1300da;

  public static int consents_intl_tap_to_sign_timestamp_message = 0x7f1300db;

  public static int consents_intl_unsigned_alt = 0x7f1300dc;

  public static int consents_intl_unsigned_required_alt = 0x7f1300dd;

  /**
   * consents_invalidSignature (0xde) and consents_validSignature (0xe8) are ten apart. The leading
   * 'in' puts them under different letters.
   */
  public static int consents_invalidSignature = 0x7f1300de;

  public static int consents_isLocked = 0x7f1300df;

  public static int consents_isLocked_n = 0x7f1300e0;

  public static int consents_overlay_loadforms_error = 0x7f1300e1;

  public static int consents_overlay_loadforms_message = 0x7f1300e2;

  public static int consents_snackbar_dismiss = 0x7f1300e3;

  public static int consents_submit_lockedMessage = 0x7f1300e4;

  public static int consents_submit_lockedMessage_n = 0x7f1300e5;

  public static int consents_submit_lockedTitle = 0x7f1300e6;

  public static int consents_validSave = 0x7f1300e7;

  public static int consents_validSignature = 0x7f1300e8;

  /**
   * copy (0xe9) is a different handle from eula_copy (0x169). copy_toast_msg follows at 0xea
   * because 'copy' is a prefix of it.
   */
  public static int copy = 0x7f1300e9;

  public static int copy_toast_msg = 0x7f1300ea;

  /**
   * currentAdmissionRange (0xeb) is filed under 'c', far from the admission* fields at 0x1e–0x2c,
   * because sorting uses the whole name from its first character.
   */
  public static int currentAdmissionRange = 0x7f1300eb;

  /**
   * The three customAppError* fields (0xec–0xee) come before customIntegrationErrorMessage (0xef)
   * because 'A' is below 'I'. Within them the order is ButtonText, Message, Title.
   */
  public static int customAppErrorButtonText = 0x7f1300ec;

  public static int customAppErrorMessage = 0x7f1300ed;

  public static int customAppErrorTitle = 0x7f1300ee;

  public static int customIntegrationErrorMessage = 0x7f1300ef;

  public static int customMediaViewPDFButtonText = 0x7f1300f0;

  public static int customMediaViewPDFInstructionText = 0x7f1300f1;

  /**
   * The seven deeplink_ fields fill 0xf2 to 0xf8: four NavigateAway* forms, then three
   * UnsupportedLink* forms, since 'N' is below 'U'.
   */
  public static int deeplink_NavigateAwayCancelButton = 0x7f1300f2;

  public static int deeplink_NavigateAwayConfirmButton = 0x7f1300f3;

  public static int deeplink_NavigateAwayText = 0x7f1300f4;

  public static int deeplink_NavigateAwayTitle = 0x7f1300f5;

  public static int deeplink_UnsupportedLinkConfirmButton = 0x7f1300f6;

  public static int deeplink_UnsupportedLinkText = 0x7f1300f7;

  public static int deeplink_UnsupportedLinkTitle = 0x7f1300f8;

  /**
   * default_error_message (0xf9) and default_error_msg (0xfa) are two separate fields with
   * different values. Reading one never yields the other.
   */
  public static int default_error_message = 0x7f1300f9;

  public static int default_error_msg = 0x7f1300fa;

  public static int default_popup_window_title = 0x7f1300fb;

  /**
   * Like all its neighbours, this field is an int handle, 0x7f1300fc. The class itself holds no
   * text or identifier behind it.
   */
  public static int default_web_client_id = 0x7f1300fc;

  public static int dest_title = 0x7f1300fd;

  /**
   * This starts the 81 dining_ fields, 0xfe to 0x14e. dining_PDFButtonText comes first because its
   * uppercase 'P' (0x50) is below every lowercase letter that begins the other dining_ names.
   */
  public static int dining_PDFButtonText = 0x7f1300fe;

  public static int dining_add_to_tray = 0x7f1300ff;

  public static int dining_back_to_menu = 0x7f130100;

  /**
   * The six dining_*_informal fields are spread from 0x101 (calories) to 0x141 (sodium), with fat
   * at 0x111 and protein at 0x13d. The sort uses the whole name, and the word that changes comes
   * before '_informal'.
   */
  public static int dining_calories_informal = 0x7f130101;

  public static int dining_carbohydrate_informal = 0x7f130102;

  public static int dining_cholesterol_informal = 0x7f130103;

  /**
   * dining_chooseAmount, chooseAnyAmount and chooseAtLeast all continue with 'A'. Their next
   * letters m, n and t give them 0x104, 0x105 and 0x106, and chooseRange and chooseUpTo follow at
   * 0x107 and 0x108.
   */
  public static int dining_chooseAmount = 0x7f130104;

  public static int dining_chooseAnyAmount = 0x7f130105;

  public static int dining_chooseAtLeast = 0x7f130106;

  public static int dining_chooseRange = 0x7f130107;

  public static int dining_chooseUpTo = 0x7f130108;

  /**
   * dining_clear_tray (0x109) comes before its _confirmation (0x10a) and _title (0x10b) forms,
   * because it is a prefix of both and 'c' is below 't'.
   */
  public static int dining_clear_tray = 0x7f130109;

  public static int dining_clear_tray_confirmation = 0x7f13010a;

  public static int dining_clear_tray_title = 0x7f13010b;

  /**
   * In every *_content_loading_error_message and *_content_loading_message pair in this table, the
   * error form comes first because 'e' is below 'm'. Here that gives 0x10c and then 0x10d.
   */
  public static int dining_content_loading_error_message = 0x7f13010c;

  public static int dining_content_loading_message = 0x7f13010d;

  /**
   * dining_dairy (0x10e) and dining_egg (0x110) are not next to each other: dining_delivery_time
   * (0x10f) sorts between 'da' and 'e'.
   */
  public static int dining_dairy = 0x7f13010e;

  public static int dining_delivery_time = 0x7f13010f;

  public static int dining_egg = 0x7f130110;

  public static int dining_fat_informal = 0x7f130111;

  public static int dining_fish = 0x7f130112;

  /**
   * dining_grams_abbreviation (0x113) and dining_milligrams_abbreviation (0x11c) are nine apart,
   * because the sort is by the first character after 'dining_', 'g' against 'm'.
   */
  public static int dining_grams_abbreviation = 0x7f130113;

  public static int dining_halal = 0x7f130114;

  /**
   * The four dining_introduce_* fields take 0x115 to 0x118 in the order allergens,
   * dietary_information, ingredients, options.
   */
  public static int dining_introduce_allergens = 0x7f130115;

  public static int dining_introduce_dietary_information = 0x7f130116;

  public static int dining_introduce_ingredients = 0x7f130117;

  public static int dining_introduce_options = 0x7f130118;

  public static int dining_kosher = 0x7f130119;

  public static int dining_loadError = 0x7f13011a;

  public static int dining_low_sodium = 0x7f13011b;

  public static int dining_milligrams_abbreviation = 0x7f13011c;

  /**
   * dining_my_tray (0x11d) comes before dining_my_tray_with_items (0x11e), and
   * dining_no_items_on_tray follows at 0x11f because 'n' is above 'm'.
   */
  public static int dining_my_tray = 0x7f13011d;

  public static int dining_my_tray_with_items = 0x7f13011e;

  public static int dining_no_items_on_tray = 0x7f13011f;

  public static int dining_no_menu = 0x7f130120;

  public static int dining_no_ordering_message = 0x7f130121;

  /**
   * dining_nutrition_calories_label (0x122) and dining_nutrition_facts_title (0x123) come before
   * the label_ block, because 'c' and 'f' are below 'l'.
   */
  public static int dining_nutrition_calories_label = 0x7f130122;

  public static int dining_nutrition_facts_title = 0x7f130123;

  /**
   * Seventeen dining_nutrition_label_ fields fill 0x124 to 0x134. 'calories' (0x126) and
   * 'calories_from_fat' (0x127) sit together because one name is a prefix of the other.
   */
  public static int dining_nutrition_label_amount = 0x7f130124;

  public static int dining_nutrition_label_amount_per_serving = 0x7f130125;

  public static int dining_nutrition_label_calories = 0x7f130126;

  public static int dining_nutrition_label_calories_from_fat = 0x7f130127;

  public static int dining_nutrition_label_cholesterol = 0x7f130128;

  public static int dining_nutrition_label_dietary_fiber = 0x7f130129;

  public static int dining_nutrition_label_percent_daily_value = 0x7f13012a;

  public static int dining_nutrition_label_potassium = 0x7f13012b;

  public static int dining_nutrition_label_protein = 0x7f13012c;

  public static int dining_nutrition_label_saturated_fat = 0x7f13012d;

  public static int dining_nutrition_label_serving_size = 0x7f13012e;

  public static int dining_nutrition_label_servings_per_container = 0x7f13012f;

  public static int dining_nutrition_label_sodium = 0x7f130130;

  public static int dining_nutrition_label_sugars = 0x7f130131;

  public static int dining_nutrition_label_total_carbohydrate = 0x7f130132;

  public static int dining_nutrition_label_total_fat = 0x7f130133;

  public static int dining_nutrition_label_trans_fat = 0x7f130134;

  /**
   * The five dining_order_* fields run 0x135 to 0x139: comments, failed, msg_invalid_response,
   * msg_menu_needs_reload, placed. 'msg_' falls between 'failed' and 'placed'.
   */
  public static int dining_order_comments = 0x7f130135;

  public static int dining_order_failed = 0x7f130136;

  public static int dining_order_msg_invalid_response = 0x7f130137;

  public static int dining_order_msg_menu_needs_reload = 0x7f130138;

  public static int dining_order_placed = 0x7f130139;

  public static int dining_peanut = 0x7f13013a;

  public static int dining_percent_daily_values = 0x7f13013b;

  public static int dining_place_order = 0x7f13013c;

  public static int dining_protein_informal = 0x7f13013d;

  public static int dining_remove_from_tray = 0x7f13013e;

  public static int dining_save_changes = 0x7f13013f;

  public static int dining_shellfish = 0x7f130140;

  public static int dining_sodium_informal = 0x7f130141;

  public static int dining_soy = 0x7f130142;

  public static int dining_spicy = 0x7f130143;

  public static int dining_submission_confirmation_check = 0x7f130144;

  public static int dining_submission_popup_header = 0x7f130145;

  public static int dining_tray_confirm_order = 0x7f130146;

  public static int dining_treenut = 0x7f130147;

  public static int dining_undo_remove_from_tray = 0x7f130148;

  public static int dining_vegan = 0x7f130149;

  public static int dining_vegetarian = 0x7f13014a;

  /**
   * dining_viewTrayButtonNoItems (0x14b) and dining_viewTrayButtonSomeItems (0x14c) follow vegan
   * (0x149) and vegetarian (0x14a), because 'i' is above 'e'.
   */
  public static int dining_viewTrayButtonNoItems = 0x7f13014b;

  public static int dining_viewTrayButtonSomeItems = 0x7f13014c;

  public static int dining_wheat = 0x7f13014d;

  /**
   * This is the last dining_ field, at 0x14e. 0x14e - 0xfe + 1 = 81 fields in the block.
   */
  public static int dining_with_these_options = 0x7f13014e;

  public static int dotdotdot = 0x7f13014f;

  public static int dropdown_menu = 0x7f130150;

  public static int duration = 0x7f130151;

  /**
   * The 14 education_ fields fill 0x152 to 0x15f. education_activeBooksTitle (0x152) and
   * education_inactiveBooksTitle (0x157) are five apart because 'a' and 'i' sort apart.
   */
  public static int education_activeBooksTitle = 0x7f130152;

  public static int education_complete_header = 0x7f130153;

  public static int education_content_loading_error_message = 0x7f130154;

  public static int education_content_loading_message = 0x7f130155;

  public static int education_contents = 0x7f130156;

  public static int education_inactiveBooksTitle = 0x7f130157;

  /**
   * education_incomplete_header (0x158) sits five places after education_complete_header (0x153).
   * The leading 'in' files it under 'i'.
   */
  public static int education_incomplete_header = 0x7f130158;

  public static int education_loadingError = 0x7f130159;

  /**
   * education_noEducationAssigned and its _n form take 0x15a and 0x15b.
   * education_otherTopicsHeader follows at 0x15c because 'o' is above 'n'.
   */
  public static int education_noEducationAssigned = 0x7f13015a;

  public static int education_noEducationAssigned_n = 0x7f13015b;

  public static int education_otherTopicsHeader = 0x7f13015c;

  public static int education_questionsCaption = 0x7f13015d;

  public static int education_savingError = 0x7f13015e;

  public static int education_understandingCaption = 0x7f13015f;

  /**
   * enterCurrentPINScreenTitle (0x160) comes before enterPINScreenTitle (0x161) because 'C' is
   * below 'P' after 'enter'.
   */
  public static int enterCurrentPINScreenTitle = 0x7f130160;

  public static int enterPINScreenTitle = 0x7f130161;

  /**
   * The camelCase error* fields (0x162–0x165) come before error_a11y_label (0x166) because 'D',
   * 'M' and 'V' are all uppercase and below '_' (0x5f).
   */
  public static int errorDefaultMessage = 0x7f130162;

  public static int errorDefaultMessageParam = 0x7f130163;

  public static int errorMediaDefaultMessageParam = 0x7f130164;

  public static int errorVersionTooHigh = 0x7f130165;

  public static int error_a11y_label = 0x7f130166;

  public static int error_icon_content_description = 0x7f130167;

  /**
   * The four eula_ fields take 0x168 to 0x16b: accept, copy, copy_success, decline. 'copy' is a
   * prefix of 'copy_success', so it comes first.
   */
  public static int eula_accept = 0x7f130168;

  public static int eula_copy = 0x7f130169;

  public static int eula_copy_success = 0x7f13016a;

  public static int eula_decline = 0x7f13016b;

  public static int evening = 0x7f13016c;

  public static int expand_button_title = 0x7f13016d;

  public static int exposed_dropdown_menu_content_description = 0x7f13016e;

  public static int fab_transformation_scrim_behavior = 0x7f13016f;

  public static int fab_transformation_sheet_behavior = 0x7f130170;

  /**
   * face_or_screen_lock_prompt_message (0x171) comes before face_prompt_message (0x172) because
   * 'o' is below 'p' after 'face_'.
   */
  public static int face_or_screen_lock_prompt_message = 0x7f130171;

  public static int face_prompt_message = 0x7f130172;

  /**
   * The three fallback_menu_item_* fields take 0x173 to 0x175: copy_link, open_in_browser,
   * share_link.
   */
  public static int fallback_menu_item_copy_link = 0x7f130173;

  public static int fallback_menu_item_open_in_browser = 0x7f130174;

  public static int fallback_menu_item_share_link = 0x7f130175;

  public static int fcm_fallback_notification_channel_label = 0x7f130176;

  /**
   * The ten fingerprint_ fields fill 0x177 to 0x180. The five fingerprint_error_* forms sit at
   * 0x179–0x17d, between the dialog_ forms and fingerprint_not_recognized at 0x17e.
   */
  public static int fingerprint_dialog_icon_description = 0x7f130177;

  public static int fingerprint_dialog_touch_sensor = 0x7f130178;

  public static int fingerprint_error_hw_not_available = 0x7f130179;

  public static int fingerprint_error_hw_not_present = 0x7f13017a;

  public static int fingerprint_error_lockout = 0x7f13017b;

  public static int fingerprint_error_no_fingerprints = 0x7f13017c;

  public static int fingerprint_error_user_canceled = 0x7f13017d;

  public static int fingerprint_not_recognized = 0x7f13017e;

  /**
   * fingerprint_or_screen_lock_prompt_message (0x17f) comes before fingerprint_prompt_message
   * (0x180). The same 'o' below 'p' rule splits the face_ pair above.
   */
  public static int fingerprint_or_screen_lock_prompt_message = 0x7f13017f;

  public static int fingerprint_prompt_message = 0x7f130180;

  public static int firebase_database_url = 0x7f130181;

  /**
   * friday is 0x182. The seven weekday fields are spread from 0x182 to 0x52c in name order, so no
   * day's handle can be worked out from another's.
   */
  public static int friday = 0x7f130182;

  public static int gcm_defaultSenderId = 0x7f130183;

  /**
   * general_ (0x184, 0x185) comes before generic because 'a' is below 'i'. Inside 'generic', the
   * camelCase forms at 0x186 and 0x187 come before the generic_error_* fields at 0x188–0x18a,
   * since 'B' and 'E' are below '_'.
   */
  public static int general_notification_category_name = 0x7f130184;

  public static int general_urlLoadingError = 0x7f130185;

  public static int genericBlobLoadError = 0x7f130186;

  public static int genericErrorText = 0x7f130187;

  public static int generic_error_no_device_credential = 0x7f130188;

  public static int generic_error_no_keyguard = 0x7f130189;

  public static int generic_error_user_canceled = 0x7f13018a;

  public static int google_api_key = 0x7f13018b;

  public static int google_app_id = 0x7f13018c;

  public static int google_crash_reporting_api_key = 0x7f13018d;

  public static int google_storage_bucket = 0x7f13018e;

  public static int gpay_logo_description = 0x7f13018f;

  /**
   * hidden_popup_header (0x190) comes before hide_bottom_view_on_scroll_behavior (0x191) because
   * the fourth letters 'd' and 'e' decide the order.
   */
  public static int hidden_popup_header = 0x7f130190;

  public static int hide_bottom_view_on_scroll_behavior = 0x7f130191;

  /**
   * The 36 home_ fields fill 0x192 to 0x1b5. home_birth_date_label comes first because 'b' is the
   * lowest starting letter after 'home_'.
   */
  public static int home_birth_date_label = 0x7f130192;

  public static int home_dischargeDateLabel = 0x7f130193;

  public static int home_filtered_medications_disclaimer = 0x7f130194;

  public static int home_genericError = 0x7f130195;

  /**
   * home_goodAfternoon, home_goodEvening and home_goodMorning take 0x196, 0x197 and 0x198. They
   * happen to be consecutive in A, E, M letter order, not in any order of the day.
   */
  public static int home_goodAfternoon = 0x7f130196;

  public static int home_goodEvening = 0x7f130197;

  public static int home_goodMorning = 0x7f130198;

  /**
   * home_lastVitalNotRecorded_Acc_Label (0x199) comes before the three home_lastVital_Acc_* fields
   * (0x19a–0x19c), because uppercase 'N' (0x4e) is below '_' (0x5f).
   */
  public static int home_lastVitalNotRecorded_Acc_Label = 0x7f130199;

  public static int home_lastVital_Acc_Hint_Clickable = 0x7f13019a;

  public static int home_lastVital_Acc_Label = 0x7f13019b;

  public static int home_lastVital_Acc_Label_Clickable = 0x7f13019c;

  /**
   * home_medicationHidden_* (0x19d, 0x19e) comes before home_medicationsHeader (0x19f) because 'H'
   * is below 's'. The singular and plural word stems land in separate runs.
   */
  public static int home_medicationHidden_accessibility = 0x7f13019d;

  public static int home_medicationHidden_all_accessibility = 0x7f13019e;

  public static int home_medicationsHeader = 0x7f13019f;

  public static int home_medicationsHeader_n = 0x7f1301a0;

  public static int home_medicationsHidden_all = 0x7f1301a1;

  /**
   * The proxy-count variants pair up as accessibility then header: 'more_than_two' at 0x1a2 and
   * 0x1a3, 'one' at 0x1a4 and 0x1a5, 'two' at 0x1a6 and 0x1a7. They are ordered by their letters,
   * m < o < t.
   */
  public static int home_medicationsHidden_from_more_than_two_proxies_accessibility = 0x7f1301a2;

  public static int home_medicationsHidden_from_more_than_two_proxies_header = 0x7f1301a3;

  public static int home_medicationsHidden_from_one_proxy_accessibility = 0x7f1301a4;

  public static int home_medicationsHidden_from_one_proxy_header = 0x7f1301a5;

  public static int home_medicationsHidden_from_two_proxies_accessibility = 0x7f1301a6;

  public static int home_medicationsHidden_from_two_proxies_header = 0x7f1301a7;

  public static int home_pastAdmissionDateRange = 0x7f1301a8;

  public static int home_pastAdmissionDateRangeLabel = 0x7f1301a9;

  public static int home_pastAdmissionNoticeLabel = 0x7f1301aa;

  /**
   * home_prnMedicationAndReason (0x1ab) comes before home_prnMedicationsHeader (0x1ac) because 'A'
   * is below 's'. The Single form follows at 0x1ad because the shorter name comes first.
   */
  public static int home_prnMedicationAndReason = 0x7f1301ab;

  public static int home_prnMedicationsHeader = 0x7f1301ac;

  public static int home_prnMedicationsHeaderSingle = 0x7f1301ad;

  /**
   * The order here is home_problemsHeader (0x1ae), home_problemsHeaderPast (0x1af),
   * home_problemsHeaderPast_n (0x1b0), then home_problemsHeader_n (0x1b1). 'P' (0x50) is below '_'
   * (0x5f), so the plain name's _n form lands three places after it.
   */
  public static int home_problemsHeader = 0x7f1301ae;

  public static int home_problemsHeaderPast = 0x7f1301af;

  public static int home_problemsHeaderPast_n = 0x7f1301b0;

  public static int home_problemsHeader_n = 0x7f1301b1;

  /**
   * home_resolvedProblemsHeader (0x1b2) and the two home_secondaryProblemsHeader forms (0x1b3,
   * 0x1b4) follow the problems fields in r, s order.
   */
  public static int home_resolvedProblemsHeader = 0x7f1301b2;

  public static int home_secondaryProblemsHeader = 0x7f1301b3;

  public static int home_secondaryProblemsHeaderPast = 0x7f1301b4;

  /**
   * home_todayIs ends the home_ block at 0x1b5. 0x1b5 - 0x192 + 1 = 36 fields.
   */
  public static int home_todayIs = 0x7f1301b5;

  public static int hospitalCalendarDescription = 0x7f1301b6;

  public static int hospitalCalendarInfoPopup = 0x7f1301b7;

  /**
   * in_progress (0x1b9) comes before indeterminate (0x1ba) because '_' (0x5f) is below 'd' (0x64).
   * Both then come before inlineeducation_ because 'd' and '_' are below 'l'.
   */
  public static int icon_content_description = 0x7f1301b8;

  public static int in_progress = 0x7f1301b9;

  public static int indeterminate = 0x7f1301ba;

  /**
   * The six inlineeducation_ fields take 0x1bb to 0x1c0. content_loading_message_default (0x1bd)
   * comes right after content_loading_message (0x1bc), because the shorter name is its prefix.
   */
  public static int inlineeducation_content_loading_error_message = 0x7f1301bb;

  public static int inlineeducation_content_loading_message = 0x7f1301bc;

  public static int inlineeducation_content_loading_message_default = 0x7f1301bd;

  public static int inlineeducation_generic_error = 0x7f1301be;

  public static int inlineeducation_missing_definition = 0x7f1301bf;

  public static int inlineeducation_noExternalResults = 0x7f1301c0;

  /**
   * invalid_serialized_time is 0x1c1. It is filed under 'i', apart from the other *_failure and
   * error fields.
   */
  public static int invalid_serialized_time = 0x7f1301c1;

  public static int item_view_role_description = 0x7f1301c2;

  /**
   * justNow (0x1c3) is the only field under 'j'. It separates item_view_role_description (0x1c2)
   * from later (0x1c4).
   */
  public static int justNow = 0x7f1301c3;

  public static int later = 0x7f1301c4;

  /**
   * This starts the 38 lb_ fields, 0x1c5 to 0x1ea. 'later' comes first because 'a' is below 'b'.
   */
  public static int lb_control_display_fast_forward_multiplier = 0x7f1301c5;

  public static int lb_control_display_rewind_multiplier = 0x7f1301c6;

  public static int lb_guidedaction_continue_title = 0x7f1301c7;

  public static int lb_guidedaction_finish_title = 0x7f1301c8;

  public static int lb_media_player_error = 0x7f1301c9;

  public static int lb_navigation_menu_contentDescription = 0x7f1301ca;

  public static int lb_onboarding_accessibility_next = 0x7f1301cb;

  public static int lb_onboarding_get_started = 0x7f1301cc;

  /**
   * The 25 lb_playback_controls_ fields fill 0x1cd to 0x1e5. Each disable and enable pair sits
   * together with disable first, for example closed_captioning at 0x1cd and 0x1ce.
   */
  public static int lb_playback_controls_closed_captioning_disable = 0x7f1301cd;

  public static int lb_playback_controls_closed_captioning_enable = 0x7f1301ce;

  /**
   * lb_playback_controls_fast_forward (0x1cf) and its _multiplier form (0x1d0) are separate from
   * lb_control_display_fast_forward_multiplier (0x1c5). The two multiplier fields are eleven
   * apart.
   */
  public static int lb_playback_controls_fast_forward = 0x7f1301cf;

  public static int lb_playback_controls_fast_forward_multiplier = 0x7f1301d0;

  public static int lb_playback_controls_hidden = 0x7f1301d1;

  public static int lb_playback_controls_high_quality_disable = 0x7f1301d2;

  public static int lb_playback_controls_high_quality_enable = 0x7f1301d3;

  public static int lb_playback_controls_more_actions = 0x7f1301d4;

  public static int lb_playback_controls_pause = 0x7f1301d5;

  public static int lb_playback_controls_picture_in_picture = 0x7f1301d6;

  public static int lb_playback_controls_play = 0x7f1301d7;

  /**
   * repeat_all (0x1d8), repeat_none (0x1d9) and repeat_one (0x1da) follow the letters a, n, o, not
   * any order a caller might use.
   */
  public static int lb_playback_controls_repeat_all = 0x7f1301d8;

  public static int lb_playback_controls_repeat_none = 0x7f1301d9;

  public static int lb_playback_controls_repeat_one = 0x7f1301da;

  public static int lb_playback_controls_rewind = 0x7f1301db;

  public static int lb_playback_controls_rewind_multiplier = 0x7f1301dc;

  public static int lb_playback_controls_shown = 0x7f1301dd;

  public static int lb_playback_controls_shuffle_disable = 0x7f1301de;

  public static int lb_playback_controls_shuffle_enable = 0x7f1301df;

  public static int lb_playback_controls_skip_next = 0x7f1301e0;

  public static int lb_playback_controls_skip_previous = 0x7f1301e1;

  /**
   * The four thumb_ fields take 0x1e2 to 0x1e5: down, down_outline, up, up_outline. Each plain
   * form comes just before its _outline form.
   */
  public static int lb_playback_controls_thumb_down = 0x7f1301e2;

  public static int lb_playback_controls_thumb_down_outline = 0x7f1301e3;

  public static int lb_playback_controls_thumb_up = 0x7f1301e4;

  public static int lb_playback_controls_thumb_up_outline = 0x7f1301e5;

  public static int lb_playback_time_separator = 0x7f1301e6;

  /**
   * The four lb_search_bar_hint* fields fill 0x1e7 to 0x1ea. The plain hint comes first, then
   * _speech, then the with_title pair.
   */
  public static int lb_search_bar_hint = 0x7f1301e7;

  public static int lb_search_bar_hint_speech = 0x7f1301e8;

  public static int lb_search_bar_hint_with_title = 0x7f1301e9;

  public static int lb_search_bar_hint_with_title_speech = 0x7f1301ea;

  /**
   * The four linked_med_group_* fields take 0x1eb to 0x1ee. Both enumerator_ forms come before
   * both header_ forms, because 'e' is below 'h'.
   */
  public static int linked_med_group_enumerator_and = 0x7f1301eb;

  public static int linked_med_group_enumerator_or = 0x7f1301ec;

  public static int linked_med_group_header_and = 0x7f1301ed;

  public static int linked_med_group_header_or = 0x7f1301ee;

  /**
   * This starts the 46 linking_ fields, 0x1ef to 0x21c. 'linked' comes before 'linking' because
   * 'e' is below 'i' at the fifth letter.
   */
  public static int linking_authenticatingPIN = 0x7f1301ef;

  public static int linking_authenticatingUser = 0x7f1301f0;

  /**
   * The four linking_camera_permissions_* fields take 0x1f1 to 0x1f4: error_message, error_title,
   * rationale_message, rationale_title.
   */
  public static int linking_camera_permissions_error_message = 0x7f1301f1;

  public static int linking_camera_permissions_error_title = 0x7f1301f2;

  public static int linking_camera_permissions_rationale_message = 0x7f1301f3;

  public static int linking_camera_permissions_rationale_title = 0x7f1301f4;

  public static int linking_checkUser = 0x7f1301f5;

  public static int linking_clearingAllBedsideData = 0x7f1301f6;

  public static int linking_clearingDataError = 0x7f1301f7;

  public static int linking_confirmClearDataText = 0x7f1301f8;

  public static int linking_confirmClearDataTitle = 0x7f1301f9;

  /**
   * linking_confirmNewPIN (0x1fa), linking_enterNewPIN (0x1fb) and linking_enterPIN (0x1fc) are
   * consecutive, but linking_retryEnterNewPIN sits far off at 0x215 because it starts with 'r'.
   */
  public static int linking_confirmNewPIN = 0x7f1301fa;

  public static int linking_enterNewPIN = 0x7f1301fb;

  public static int linking_enterPIN = 0x7f1301fc;

  /**
   * Eleven linking_generic*Error fields fill 0x1fd to 0x207. linking_genericLinkingError lands on
   * 0x200, place 512.
   */
  public static int linking_genericAuthenticationError = 0x7f1301fd;

  public static int linking_genericCheckUserError = 0x7f1301fe;

  public static int linking_genericGetUsersError = 0x7f1301ff;

  public static int linking_genericLinkingError = 0x7f130200;

  public static int linking_genericLoadLaunchpadError = 0x7f130201;

  public static int linking_genericLockSetError = 0x7f130202;

  public static int linking_genericNicknameSaveError = 0x7f130203;

  public static int linking_genericPictureSaveError = 0x7f130204;

  public static int linking_genericSignInError = 0x7f130205;

  /**
   * linking_genericTVEnableSaveError (0x206) comes before linking_genericTokenLookupError (0x207)
   * because uppercase 'V' (0x56) is below lowercase 'o' (0x6f).
   */
  public static int linking_genericTVEnableSaveError = 0x7f130206;

  public static int linking_genericTokenLookupError = 0x7f130207;

  public static int linking_gettingUsers = 0x7f130208;

  public static int linking_identificationFailure = 0x7f130209;

  public static int linking_linkInfoSaveError = 0x7f13020a;

  public static int linking_loadSettingsError = 0x7f13020b;

  public static int linking_loadingSettings = 0x7f13020c;

  public static int linking_mismatchedPINs = 0x7f13020d;

  /**
   * linking_noAdmissionsPrimary, its _n form, linking_noAdmissionsSecondary and its _n form take
   * 0x20e to 0x211. Each base is followed directly by its _n.
   */
  public static int linking_noAdmissionsPrimary = 0x7f13020e;

  public static int linking_noAdmissionsPrimary_n = 0x7f13020f;

  public static int linking_noAdmissionsSecondary = 0x7f130210;

  public static int linking_noAdmissionsSecondary_n = 0x7f130211;

  public static int linking_preparingCamera = 0x7f130212;

  public static int linking_promptToSetPIN = 0x7f130213;

  public static int linking_promptToSetPicture = 0x7f130214;

  public static int linking_retryEnterNewPIN = 0x7f130215;

  public static int linking_savingPicture = 0x7f130216;

  public static int linking_settingPIN = 0x7f130217;

  public static int linking_startLaunchpad = 0x7f130218;

  public static int linking_userRequiresPINResetText = 0x7f130219;

  public static int linking_userRequiresPINResetTitle = 0x7f13021a;

  /**
   * linking_verifyHandshakeFailMessage (0x21b) and its Title form (0x21c) end the linking_ block.
   */
  public static int linking_verifyHandshakeFailMessage = 0x7f13021b;

  public static int linking_verifyHandshakeFailTitle = 0x7f13021c;

  /**
   * listSeparator (0x21d) comes after every linking_ field because 'n' is below 's' at the third
   * letter.
   */
  public static int listSeparator = 0x7f13021d;

  public static int loadingDefaultMessage = 0x7f13021e;

  public static int loadingDefaultMessageParam = 0x7f13021f;

  /**
   * The three log_data_clipboard_* fields take 0x220 to 0x222, and five log_functional_area_*
   * fields follow at 0x223–0x227, because 'd' is below 'f'.
   */
  public static int log_data_clipboard_copy_failed = 0x7f130220;

  public static int log_data_clipboard_data_copied = 0x7f130221;

  public static int log_data_clipboard_label = 0x7f130222;

  public static int log_functional_area_core_navigation = 0x7f130223;

  public static int log_functional_area_dialkit = 0x7f130224;

  public static int log_functional_area_push_notifications = 0x7f130225;

  public static int log_functional_area_twilio = 0x7f130226;

  public static int log_functional_area_utility = 0x7f130227;

  /**
   * The 16 m3_ fields fill 0x228 to 0x237. They come before 'material_' because the digit '3'
   * (0x33) is below every letter.
   */
  public static int m3_exceed_max_badge_text_suffix = 0x7f130228;

  public static int m3_ref_typeface_brand_medium = 0x7f130229;

  public static int m3_ref_typeface_brand_regular = 0x7f13022a;

  public static int m3_ref_typeface_plain_medium = 0x7f13022b;

  public static int m3_ref_typeface_plain_regular = 0x7f13022c;

  /**
   * The eleven m3_sys_motion_easing_* fields take 0x22d to 0x237. Each _accelerate and _decelerate
   * form follows its plain name.
   */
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
   * This starts the 22 material_ fields, 0x238 to 0x24d.
   */
  public static int material_clock_display_divider = 0x7f130238;

  public static int material_clock_toggle_content_description = 0x7f130239;

  public static int material_hour_24h_suffix = 0x7f13023a;

  public static int material_hour_selection = 0x7f13023b;

  public static int material_hour_suffix = 0x7f13023c;

  public static int material_minute_selection = 0x7f13023d;

  public static int material_minute_suffix = 0x7f13023e;

  /**
   * material_motion_easing_* (0x23f–0x243) is a separate run of five, apart from the
   * m3_sys_motion_easing_* fields. No offset maps one run onto the other.
   */
  public static int material_motion_easing_accelerated = 0x7f13023f;

  public static int material_motion_easing_decelerated = 0x7f130240;

  public static int material_motion_easing_emphasized = 0x7f130241;

  public static int material_motion_easing_linear = 0x7f130242;

  public static int material_motion_easing_standard = 0x7f130243;

  /**
   * material_slider_range_end (0x244) comes before material_slider_range_start (0x245) because 'e'
   * is below 's'. material_slider_value follows at 0x246.
   */
  public static int material_slider_range_end = 0x7f130244;

  public static int material_slider_range_start = 0x7f130245;

  public static int material_slider_value = 0x7f130246;

  /**
   * The seven material_timepicker_ fields take 0x247 to 0x24d. The 'am' form (0x247) and the 'pm'
   * form (0x24b) are four apart.
   */
  public static int material_timepicker_am = 0x7f130247;

  public static int material_timepicker_clock_mode_description = 0x7f130248;

  public static int material_timepicker_hour = 0x7f130249;

  public static int material_timepicker_minute = 0x7f13024a;

  public static int material_timepicker_pm = 0x7f13024b;

  public static int material_timepicker_select_time = 0x7f13024c;

  public static int material_timepicker_text_input_mode_description = 0x7f13024d;

  /**
   * The four mdm_ fields take 0x24e to 0x251. They alternate a _description and a _resource form,
   * description first because 'd' is below 'r'.
   */
  public static int mdm_MyChartURL_description = 0x7f13024e;

  public static int mdm_MyChartURL_resource = 0x7f13024f;

  public static int mdm_identifier_description = 0x7f130250;

  public static int mdm_identifier_resource = 0x7f130251;

  /**
   * The four media_N* fields take 0x252 to 0x255 in the order of the letter after 'N' (b, g, k,
   * m). They cannot be indexed by any other order from media_Nbytes.
   */
  public static int media_Nbytes = 0x7f130252;

  public static int media_Ngigabytes = 0x7f130253;

  public static int media_Nkilobytes = 0x7f130254;

  public static int media_Nmegabytes = 0x7f130255;

  /**
   * Twelve media_capture_permissions_* fields fill 0x256 to 0x261.
   * camera_microphone_rationale_message (0x257) comes before camera_rationale_message (0x259)
   * because 'm' is below 'r'.
   */
  public static int media_capture_permissions_audio_error_message = 0x7f130256;

  public static int media_capture_permissions_camera_microphone_rationale_message = 0x7f130257;

  public static int media_capture_permissions_camera_microphone_rationale_title = 0x7f130258;

  public static int media_capture_permissions_camera_rationale_message = 0x7f130259;

  public static int media_capture_permissions_camera_rationale_title = 0x7f13025a;

  public static int media_capture_permissions_error_title = 0x7f13025b;

  public static int media_capture_permissions_image_error_message = 0x7f13025c;

  public static int media_capture_permissions_microphone_rationale_message = 0x7f13025d;

  public static int media_capture_permissions_microphone_rationale_title = 0x7f13025e;

  public static int media_capture_permissions_video_camera_error_message = 0x7f13025f;

  public static int media_capture_permissions_video_camera_microphone_error_message = 0x7f130260;

  public static int media_capture_permissions_video_microphone_error_message = 0x7f130261;

  /**
   * media_errorNoPdfViewer (0x262), media_pdfText (0x263) and media_preparing (0x264) end the 19
   * media_ fields. 'pdfText' comes before 'preparing' because 'd' is below 'r'.
   */
  public static int media_errorNoPdfViewer = 0x7f130262;

  public static int media_pdfText = 0x7f130263;

  public static int media_preparing = 0x7f130264;

  /**
   * The 20 menu_ fields fill 0x265 to 0x278. menu_empty sits at 0x26b among the other menu_ names,
   * following the same letter order.
   */
  public static int menu_aftervisitsummary = 0x7f130265;

  public static int menu_careteam = 0x7f130266;

  public static int menu_checklist = 0x7f130267;

  public static int menu_consents = 0x7f130268;

  public static int menu_continuingcare = 0x7f130269;

  public static int menu_dining = 0x7f13026a;

  public static int menu_empty = 0x7f13026b;

  public static int menu_friendsandfamilyupdates = 0x7f13026c;

  public static int menu_home = 0x7f13026d;

  public static int menu_messages = 0x7f13026e;

  public static int menu_mychart = 0x7f13026f;

  public static int menu_notes = 0x7f130270;

  public static int menu_patienteducation = 0x7f130271;

  public static int menu_proxyaccess = 0x7f130272;

  public static int menu_questionnaires = 0x7f130273;

  public static int menu_requests = 0x7f130274;

  public static int menu_results = 0x7f130275;

  public static int menu_schedule = 0x7f130276;

  public static int menu_visits = 0x7f130277;

  public static int menu_wallpaper = 0x7f130278;

  /**
   * The twelve messages_ fields fill 0x279 to 0x284. 'menu_' comes before 'messages_' because 'n'
   * is below 's' at the third letter.
   */
  public static int messages_content_loading_error_message = 0x7f130279;

  public static int messages_content_loading_message = 0x7f13027a;

  public static int messages_labelMessage = 0x7f13027b;

  public static int messages_labelToProviders = 0x7f13027c;

  public static int messages_noMessages = 0x7f13027d;

  public static int messages_noMessages_n = 0x7f13027e;

  public static int messages_sending = 0x7f13027f;

  public static int messages_sendingError = 0x7f130280;

  public static int messages_shouldEnterText = 0x7f130281;

  public static int messages_whoAndWhen = 0x7f130282;

  public static int messages_writeMessage = 0x7f130283;

  public static int messages_writeMessage_n = 0x7f130284;

  /**
   * monday (0x285) and morning (0x286) are next to each other only because no name sorts between
   * 'mon' and 'mor'.
   */
  public static int monday = 0x7f130285;

  public static int morning = 0x7f130286;

  /**
   * The two msg_ fields take 0x287 and 0x288. 'morning' comes before them because 'o' is below
   * 's'.
   */
  public static int msg_camera_framework_bug = 0x7f130287;

  public static int msg_default_status = 0x7f130288;

  /**
   * This starts the 62 mtrl_ fields, 0x289 to 0x2c6. 'msg_' comes before them because 's' is below
   * 't'.
   */
  public static int mtrl_badge_numberless_content_description = 0x7f130289;

  /**
   * The four mtrl_checkbox_button_icon_path_* fields (0x28a–0x28d) come before the four
   * mtrl_checkbox_button_path_* fields (0x28e–0x291) because 'i' is below 'p'.
   */
  public static int mtrl_checkbox_button_icon_path_checked = 0x7f13028a;

  public static int mtrl_checkbox_button_icon_path_group_name = 0x7f13028b;

  public static int mtrl_checkbox_button_icon_path_indeterminate = 0x7f13028c;

  public static int mtrl_checkbox_button_icon_path_name = 0x7f13028d;

  public static int mtrl_checkbox_button_path_checked = 0x7f13028e;

  public static int mtrl_checkbox_button_path_group_name = 0x7f13028f;

  public static int mtrl_checkbox_button_path_name = 0x7f130290;

  public static int mtrl_checkbox_button_path_unchecked = 0x7f130291;

  /**
   * The three mtrl_checkbox_state_description_* fields take 0x292 to 0x294 in the order checked,
   * indeterminate, unchecked.
   */
  public static int mtrl_checkbox_state_description_checked = 0x7f130292;

  public static int mtrl_checkbox_state_description_indeterminate = 0x7f130293;

  public static int mtrl_checkbox_state_description_unchecked = 0x7f130294;

  public static int mtrl_chip_close_icon_content_description = 0x7f130295;

  public static int mtrl_exceed_max_badge_number_content_description = 0x7f130296;

  public static int mtrl_exceed_max_badge_number_suffix = 0x7f130297;

  /**
   * The 37 mtrl_picker_ fields fill 0x298 to 0x2bc. 0x2bc - 0x298 + 1 = 37.
   */
  public static int mtrl_picker_a11y_next_month = 0x7f130298;

  public static int mtrl_picker_a11y_prev_month = 0x7f130299;

  /**
   * announce_current_range_selection (0x29a) comes before announce_current_selection (0x29b)
   * because 'r' is below 's'. The _none form follows at 0x29c.
   */
  public static int mtrl_picker_announce_current_range_selection = 0x7f13029a;

  public static int mtrl_picker_announce_current_selection = 0x7f13029b;

  public static int mtrl_picker_announce_current_selection_none = 0x7f13029c;

  public static int mtrl_picker_cancel = 0x7f13029d;

  public static int mtrl_picker_confirm = 0x7f13029e;

  public static int mtrl_picker_date_header_selected = 0x7f13029f;

  public static int mtrl_picker_date_header_title = 0x7f1302a0;

  public static int mtrl_picker_date_header_unselected = 0x7f1302a1;

  public static int mtrl_picker_day_of_week_column_header = 0x7f1302a2;

  /**
   * mtrl_picker_end_date_description (0x2a3) and mtrl_picker_start_date_description (0x2b1) are 14
   * apart. Every picker name from 'f' to 'r' sorts between them.
   */
  public static int mtrl_picker_end_date_description = 0x7f1302a3;

  /**
   * invalid_format (0x2a4), its _example (0x2a5) and _use (0x2a6) forms, then invalid_range
   * (0x2a7). The shortest name comes first, and 'f' is below 'r'.
   */
  public static int mtrl_picker_invalid_format = 0x7f1302a4;

  public static int mtrl_picker_invalid_format_example = 0x7f1302a5;

  public static int mtrl_picker_invalid_format_use = 0x7f1302a6;

  public static int mtrl_picker_invalid_range = 0x7f1302a7;

  public static int mtrl_picker_navigate_to_current_year_description = 0x7f1302a8;

  public static int mtrl_picker_navigate_to_year_description = 0x7f1302a9;

  public static int mtrl_picker_out_of_range = 0x7f1302aa;

  /**
   * The five range_header_* fields take 0x2ab to 0x2af: only_end_selected, only_start_selected,
   * selected, title, unselected.
   */
  public static int mtrl_picker_range_header_only_end_selected = 0x7f1302ab;

  public static int mtrl_picker_range_header_only_start_selected = 0x7f1302ac;

  public static int mtrl_picker_range_header_selected = 0x7f1302ad;

  public static int mtrl_picker_range_header_title = 0x7f1302ae;

  public static int mtrl_picker_range_header_unselected = 0x7f1302af;

  public static int mtrl_picker_save = 0x7f1302b0;

  public static int mtrl_picker_start_date_description = 0x7f1302b1;

  /**
   * In the text_input_* run (0x2b2–0x2b7), 'date_' comes before 'day_' because 't' is below 'y'.
   * The month_ and year_ forms follow.
   */
  public static int mtrl_picker_text_input_date_hint = 0x7f1302b2;

  public static int mtrl_picker_text_input_date_range_end_hint = 0x7f1302b3;

  public static int mtrl_picker_text_input_date_range_start_hint = 0x7f1302b4;

  public static int mtrl_picker_text_input_day_abbr = 0x7f1302b5;

  public static int mtrl_picker_text_input_month_abbr = 0x7f1302b6;

  public static int mtrl_picker_text_input_year_abbr = 0x7f1302b7;

  public static int mtrl_picker_today_description = 0x7f1302b8;

  public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1302b9;

  public static int mtrl_picker_toggle_to_day_selection = 0x7f1302ba;

  public static int mtrl_picker_toggle_to_text_input_mode = 0x7f1302bb;

  public static int mtrl_picker_toggle_to_year_selection = 0x7f1302bc;

  /**
   * The eight mtrl_switch_* fields fill 0x2bd to 0x2c4. The six thumb_ forms come before the two
   * track_ forms because 'h' is below 'r'.
   */
  public static int mtrl_switch_thumb_group_name = 0x7f1302bd;

  public static int mtrl_switch_thumb_path_checked = 0x7f1302be;

  public static int mtrl_switch_thumb_path_morphing = 0x7f1302bf;

  public static int mtrl_switch_thumb_path_name = 0x7f1302c0;

  public static int mtrl_switch_thumb_path_pressed = 0x7f1302c1;

  public static int mtrl_switch_thumb_path_unchecked = 0x7f1302c2;

  public static int mtrl_switch_track_decoration_path = 0x7f1302c3;

  public static int mtrl_switch_track_path = 0x7f1302c4;

  /**
   * mtrl_timepicker_cancel (0x2c5) and mtrl_timepicker_confirm (0x2c6) are separate from
   * mtrl_picker_cancel (0x29d) and mtrl_picker_confirm (0x29e), 40 places earlier.
   */
  public static int mtrl_timepicker_cancel = 0x7f1302c5;

  public static int mtrl_timepicker_confirm = 0x7f1302c6;

  /**
   * Forty fields sharing one prefix fill 0x2c7 to 0x2ee. Their order inside the block follows the
   * same character-code rule as the rest of the table.
   */
  public static int mychart_accountCreationMessage = 0x7f1302c7;

  public static int mychart_answerCannotContainPassword = 0x7f1302c8;

  public static int mychart_answerLabel = 0x7f1302c9;

  public static int mychart_confirmLabel = 0x7f1302ca;

  public static int mychart_content_loading_error_message = 0x7f1302cb;

  public static int mychart_content_loading_message = 0x7f1302cc;

  public static int mychart_creationError = 0x7f1302cd;

  public static int mychart_creationTitle = 0x7f1302ce;

  public static int mychart_descriptionTitle = 0x7f1302cf;

  public static int mychart_emailLabel = 0x7f1302d0;

  /**
   * The four *_error_* fields in this block take 0x2d1 to 0x2d4: accessdenied, passwordnotvalid,
   * usernamenotavailable, usernamenotvalid.
   */
  public static int mychart_error_accessdenied = 0x7f1302d1;

  public static int mychart_error_passwordnotvalid = 0x7f1302d2;

  public static int mychart_error_usernamenotavailable = 0x7f1302d3;

  public static int mychart_error_usernamenotvalid = 0x7f1302d4;

  public static int mychart_hintDescription = 0x7f1302d5;

  public static int mychart_hintLabel = 0x7f1302d6;

  public static int mychart_hintValidationError = 0x7f1302d7;

  public static int mychart_invalidUsername = 0x7f1302d8;

  public static int mychart_loginValidationError = 0x7f1302d9;

  public static int mychart_passwordLabel = 0x7f1302da;

  public static int mychart_passwordValidationError = 0x7f1302db;

  public static int mychart_popup_accessibility = 0x7f1302dc;

  public static int mychart_popup_accessibility_with_title = 0x7f1302dd;

  /**
   * Nine provide* fields run from 0x2de to 0x2e6. provideMatchingConfirmation (0x2e2) falls
   * between provideHint and providePassword because 'M' sorts between 'H' and 'P'.
   */
  public static int mychart_provideAnswer = 0x7f1302de;

  public static int mychart_provideConfirmation = 0x7f1302df;

  public static int mychart_provideEmail = 0x7f1302e0;

  public static int mychart_provideHint = 0x7f1302e1;

  public static int mychart_provideMatchingConfirmation = 0x7f1302e2;

  public static int mychart_providePassword = 0x7f1302e3;

  public static int mychart_provideQuestion = 0x7f1302e4;

  public static int mychart_provideUsername = 0x7f1302e5;

  public static int mychart_provideValidEmail = 0x7f1302e6;

  public static int mychart_questionAnswerDescription = 0x7f1302e7;

  public static int mychart_questionCannotContainPassword = 0x7f1302e8;

  public static int mychart_questionLabel = 0x7f1302e9;

  public static int mychart_ssoLinkInstructions = 0x7f1302ea;

  public static int mychart_successMessage = 0x7f1302eb;

  public static int mychart_successTitle = 0x7f1302ec;

  public static int mychart_usernameLabel = 0x7f1302ed;

  public static int mychart_validationMessagePrefix = 0x7f1302ee;

  /**
   * The two nav_app_bar_* fields (0x2ef, 0x2f0) come before navigation_menu (0x2f1) because '_'
   * (0x5f) is below 'i' (0x69).
   */
  public static int nav_app_bar_navigate_up_description = 0x7f1302ef;

  public static int nav_app_bar_open_drawer_description = 0x7f1302f0;

  public static int navigation_menu = 0x7f1302f1;

  /**
   * no_connection (0x2f2) comes before no_connection_retrying (0x2f3), and no_data_label (0x2f4)
   * follows because 'c' is below 'd'.
   */
  public static int no_connection = 0x7f1302f2;

  public static int no_connection_retrying = 0x7f1302f3;

  public static int no_data_label = 0x7f1302f4;

  /**
   * not_authorized, not_selected and not_set take 0x2f5 to 0x2f7, before notes_ at 0x2f8, because
   * '_' is below 'e'.
   */
  public static int not_authorized = 0x7f1302f5;

  public static int not_selected = 0x7f1302f6;

  public static int not_set = 0x7f1302f7;

  /**
   * The 28 notes_ fields fill 0x2f8 to 0x313. notes_audioLimitIsPast (0x2f8) and
   * notes_videoLimitIsPast (0x313) sit at the two ends.
   */
  public static int notes_audioLimitIsPast = 0x7f1302f8;

  /**
   * notes_confirmDeletionText, notes_confirmDeletionTitle, notes_confirmEmptyNoteText and
   * notes_confirmEmptyNoteTitle take 0x2f9 to 0x2fc. 'D' is below 'E', and Text is below Title.
   */
  public static int notes_confirmDeletionText = 0x7f1302f9;

  public static int notes_confirmDeletionTitle = 0x7f1302fa;

  public static int notes_confirmEmptyNoteText = 0x7f1302fb;

  public static int notes_confirmEmptyNoteTitle = 0x7f1302fc;

  public static int notes_content_loading_error_message = 0x7f1302fd;

  public static int notes_content_loading_message = 0x7f1302fe;

  public static int notes_createdOn = 0x7f1302ff;

  public static int notes_defaultNoteTitle = 0x7f130300;

  public static int notes_deleting = 0x7f130301;

  /**
   * notes_downloadError (0x302) and notes_uploadError (0x312) are 16 apart. Only their first
   * letters, d and u, place them.
   */
  public static int notes_downloadError = 0x7f130302;

  public static int notes_failureToDelete = 0x7f130303;

  public static int notes_failureToEdit = 0x7f130304;

  /**
   * notes_limitReached (0x305), notes_loading (0x306) and notes_loadingError (0x307) are in letter
   * order. The shorter 'loading' comes before 'loadingError'.
   */
  public static int notes_limitReached = 0x7f130305;

  public static int notes_loading = 0x7f130306;

  public static int notes_loadingError = 0x7f130307;

  public static int notes_noNotesTaken = 0x7f130308;

  public static int notes_noNotesTaken_n = 0x7f130309;

  /**
   * The three notes_note*Label fields take 0x30a to 0x30c: Comments, Text, Title.
   */
  public static int notes_noteCommentsLabel = 0x7f13030a;

  public static int notes_noteTextLabel = 0x7f13030b;

  public static int notes_noteTitleLabel = 0x7f13030c;

  public static int notes_prepareError = 0x7f13030d;

  /**
   * notes_saving (0x30e), notes_savingError (0x30f), notes_updateKeyError (0x310), notes_updating
   * (0x311). 'updateK' comes before 'updati' because 'K' is uppercase.
   */
  public static int notes_saving = 0x7f13030e;

  public static int notes_savingError = 0x7f13030f;

  public static int notes_updateKeyError = 0x7f130310;

  public static int notes_updating = 0x7f130311;

  public static int notes_uploadError = 0x7f130312;

  public static int notes_videoLimitIsPast = 0x7f130313;

  /**
   * ok (0x314) is a different handle from button_ok (0x6d) and wp_generic_ok (0x615).
   */
  public static int ok = 0x7f130314;

  public static int orb_search_action = 0x7f130315;

  public static int password_toggle_content_description = 0x7f130316;

  /**
   * The four path_password_* fields take 0x317 to 0x31a. password_toggle_content_description
   * (0x316) comes just before them because 'pas' is below 'pat'.
   */
  public static int path_password_eye = 0x7f130317;

  public static int path_password_eye_mask_strike_through = 0x7f130318;

  public static int path_password_eye_mask_visible = 0x7f130319;

  public static int path_password_strike_through = 0x7f13031a;

  /**
   * patient_merged (0x31b), four patient_picker_* fields (0x31c–0x31f), then
   * patient_workspace_closed (0x320). The order is m, p, w.
   */
  public static int patient_merged = 0x7f13031b;

  public static int patient_picker_info_header = 0x7f13031c;

  public static int patient_picker_item_accessibility = 0x7f13031d;

  public static int patient_picker_list_collapsed_accessibility = 0x7f13031e;

  public static int patient_picker_list_expanded_accessibility = 0x7f13031f;

  public static int patient_workspace_closed = 0x7f130320;

  public static int preference_copied = 0x7f130321;

  /**
   * This starts the 41 profile_ fields, 0x322 to 0x34a. The four profile_PIN* forms come first
   * because uppercase 'P' is below every lowercase letter.
   */
  public static int profile_PINHelpText = 0x7f130322;

  public static int profile_PINRemoveErrorText = 0x7f130323;

  public static int profile_PINRemoveLoadingText = 0x7f130324;

  public static int profile_PINTitle = 0x7f130325;

  /**
   * profile_addPhoto (0x326) and the two profile_buttonProfile* fields (0x327, 0x328) follow the
   * uppercase PIN forms, in a, b order.
   */
  public static int profile_addPhoto = 0x7f130326;

  public static int profile_buttonProfileDone = 0x7f130327;

  public static int profile_buttonProfileSave = 0x7f130328;

  public static int profile_deletePhoto = 0x7f130329;

  /**
   * The four profile_discardChanges* fields take 0x32a to 0x32d: CancelButton, ConfirmText,
   * ConfirmTitle, DiscardButton.
   */
  public static int profile_discardChangesCancelButton = 0x7f13032a;

  public static int profile_discardChangesConfirmText = 0x7f13032b;

  public static int profile_discardChangesConfirmTitle = 0x7f13032c;

  public static int profile_discardChangesDiscardButton = 0x7f13032d;

  public static int profile_editPhoto = 0x7f13032e;

  public static int profile_nickname = 0x7f13032f;

  /**
   * The six profile_photo* fields fill 0x330 to 0x335. ConfirmText and ConfirmTitle come before
   * HelpText, the Remove* pair and Title.
   */
  public static int profile_photoConfirmText = 0x7f130330;

  public static int profile_photoConfirmTitle = 0x7f130331;

  public static int profile_photoHelpText = 0x7f130332;

  public static int profile_photoRemoveErrorText = 0x7f130333;

  public static int profile_photoRemoveLoadingText = 0x7f130334;

  public static int profile_photoTitle = 0x7f130335;

  /**
   * profile_pinConfirmText (0x336) and profile_pinConfirmTitle (0x337) use lowercase 'pin', so
   * they land 20 places after the uppercase profile_PIN* fields.
   */
  public static int profile_pinConfirmText = 0x7f130336;

  public static int profile_pinConfirmTitle = 0x7f130337;

  public static int profile_relationshipHelpText = 0x7f130338;

  public static int profile_relationshipTitle = 0x7f130339;

  /**
   * profile_removePINButtonText (0x33a) comes before profile_removePhotoButtonText (0x33b) because
   * 'I' (0x49) is below 'h' (0x68).
   */
  public static int profile_removePINButtonText = 0x7f13033a;

  public static int profile_removePhotoButtonText = 0x7f13033b;

  public static int profile_saveSettingsErrorText = 0x7f13033c;

  public static int profile_saveSettingsLoadingText = 0x7f13033d;

  public static int profile_screenshotsHelpText = 0x7f13033e;

  public static int profile_screenshotsTitle = 0x7f13033f;

  /**
   * profile_toggleTutorialsOff (0x340) comes before profile_toggleTutorialsOn (0x341) because 'f'
   * is below 'n'.
   */
  public static int profile_toggleTutorialsOff = 0x7f130340;

  public static int profile_toggleTutorialsOn = 0x7f130341;

  /**
   * profile_tool_tips_description (0x342) and title (0x343) are separate from
   * wp_preferences_tool_tips_description (0x668) and title (0x669).
   */
  public static int profile_tool_tips_description = 0x7f130342;

  public static int profile_tool_tips_title = 0x7f130343;

  public static int profile_tutorialHelpText = 0x7f130344;

  public static int profile_tutorialTitle = 0x7f130345;

  public static int profile_tvDisableHelpText = 0x7f130346;

  public static int profile_tvDisableTitle = 0x7f130347;

  /**
   * profile_updatePINButtonText, profile_updatePhotoButtonText and
   * profile_updateRelationshipButtonText take 0x348 to 0x34a. That ends the profile_ block: 0x34a
   * - 0x322 + 1 = 41.
   */
  public static int profile_updatePINButtonText = 0x7f130348;

  public static int profile_updatePhotoButtonText = 0x7f130349;

  public static int profile_updateRelationshipButtonText = 0x7f13034a;

  /**
   * project_id (0x34b) comes after every profile_ field because 'f' is below 'j' at the fourth
   * letter.
   */
  public static int project_id = 0x7f13034b;

  /**
   * The five providernotes_ fields take 0x34c to 0x350, and the eleven proxyrelationship_ fields
   * follow at 0x351–0x35b, because 'v' is below 'x'.
   */
  public static int providernotes_byDate = 0x7f13034c;

  public static int providernotes_byPerson = 0x7f13034d;

  public static int providernotes_noNotes = 0x7f13034e;

  public static int providernotes_noNotes_n = 0x7f13034f;

  public static int providernotes_showMoreLabel = 0x7f130350;

  public static int proxyrelationship_explainer = 0x7f130351;

  public static int proxyrelationship_explainer_multiple = 0x7f130352;

  public static int proxyrelationship_loadingCaption = 0x7f130353;

  public static int proxyrelationship_loadingError = 0x7f130354;

  /**
   * proxyrelationship_noRelationshipSet (0x355) comes before proxyrelationship_patientColumnHeader
   * (0x356), and relationshipColumnHeader follows at 0x357, in n, p, r order.
   */
  public static int proxyrelationship_noRelationshipSet = 0x7f130355;

  public static int proxyrelationship_patientColumnHeader = 0x7f130356;

  public static int proxyrelationship_relationshipColumnHeader = 0x7f130357;

  public static int proxyrelationship_save = 0x7f130358;

  public static int proxyrelationship_savingCaption = 0x7f130359;

  public static int proxyrelationship_savingError = 0x7f13035a;

  public static int proxyrelationship_screenTitle = 0x7f13035b;

  public static int pushnotification_registerunsuccessful = 0x7f13035c;

  /**
   * This starts the 98 questionnaire_ fields, 0x35d to 0x3be. It is the largest single-prefix
   * block after wp_, which has 358.
   */
  public static int questionnaire_available = 0x7f13035d;

  public static int questionnaire_available_not_started = 0x7f13035e;

  public static int questionnaire_available_other = 0x7f13035f;

  public static int questionnaire_branchChangedWarning = 0x7f130360;

  /**
   * The six questionnaire_button_* fields take 0x361 to 0x366: back, cancel, close, jumpToReview,
   * next, submit.
   */
  public static int questionnaire_button_back = 0x7f130361;

  public static int questionnaire_button_cancel = 0x7f130362;

  public static int questionnaire_button_close = 0x7f130363;

  public static int questionnaire_button_jumpToReview = 0x7f130364;

  public static int questionnaire_button_next = 0x7f130365;

  public static int questionnaire_button_submit = 0x7f130366;

  /**
   * questionnaire_close_and_save_place (0x367) comes before the close_button_* fields
   * (0x368–0x36a) because 'a' is below 'b'.
   */
  public static int questionnaire_close_and_save_place = 0x7f130367;

  public static int questionnaire_close_button_abort = 0x7f130368;

  public static int questionnaire_close_button_cancel = 0x7f130369;

  public static int questionnaire_close_button_save = 0x7f13036a;

  /**
   * questionnaire_close_invalid_* (0x36b, 0x36c) and questionnaire_close_valid_* (0x36f, 0x370)
   * sit four apart. The close_unsupported_* pair falls between them because 'u' is below 'v'.
   */
  public static int questionnaire_close_invalid_message = 0x7f13036b;

  public static int questionnaire_close_invalid_title = 0x7f13036c;

  public static int questionnaire_close_unsupported_message = 0x7f13036d;

  public static int questionnaire_close_unsupported_title = 0x7f13036e;

  public static int questionnaire_close_valid_message = 0x7f13036f;

  public static int questionnaire_close_valid_title = 0x7f130370;

  /**
   * questionnaire_completed_at_time (0x371) and its _by_other form (0x372) are separate from
   * consent_completed_at_time (0xcb).
   */
  public static int questionnaire_completed_at_time = 0x7f130371;

  public static int questionnaire_completed_at_time_by_other = 0x7f130372;

  public static int questionnaire_content_loading_error_message = 0x7f130373;

  public static int questionnaire_content_loading_message = 0x7f130374;

  public static int questionnaire_empty_list = 0x7f130375;

  public static int questionnaire_empty_list_n = 0x7f130376;

  /**
   * The eight questionnaire_error_* fields fill 0x377 to 0x37e. The four numeric_range_* forms run
   * both, neither, only_lower, only_upper.
   */
  public static int questionnaire_error_generic_required = 0x7f130377;

  public static int questionnaire_error_numeric_range_both = 0x7f130378;

  public static int questionnaire_error_numeric_range_neither = 0x7f130379;

  public static int questionnaire_error_numeric_range_only_lower = 0x7f13037a;

  public static int questionnaire_error_numeric_range_only_upper = 0x7f13037b;

  public static int questionnaire_error_numeric_scientific_notation = 0x7f13037c;

  public static int questionnaire_error_scoring_not_supported = 0x7f13037d;

  public static int questionnaire_error_text_invalid_character = 0x7f13037e;

  public static int questionnaire_header = 0x7f13037f;

  /**
   * questionnaire_hide_past_responses_button (0x380) and questionnaire_show_past_responses_button
   * (0x3b3) are 51 places apart, because the first letters h and s place them.
   */
  public static int questionnaire_hide_past_responses_button = 0x7f130380;

  public static int questionnaire_in_progress = 0x7f130381;

  public static int questionnaire_in_progress_other = 0x7f130382;

  public static int questionnaire_instructions_button_dismiss = 0x7f130383;

  public static int questionnaire_instructions_required = 0x7f130384;

  /**
   * The seven questionnaire_interruption_* fields take 0x385 to 0x38b. The stop_ forms come before
   * the warn_ forms, and each _default_message comes just before its _n form.
   */
  public static int questionnaire_interruption_not_submitted = 0x7f130385;

  public static int questionnaire_interruption_stop_default_message = 0x7f130386;

  public static int questionnaire_interruption_stop_default_message_n = 0x7f130387;

  public static int questionnaire_interruption_stop_title = 0x7f130388;

  public static int questionnaire_interruption_warn_default_message = 0x7f130389;

  public static int questionnaire_interruption_warn_default_message_n = 0x7f13038a;

  public static int questionnaire_interruption_warn_title = 0x7f13038b;

  /**
   * The four questionnaire_jumpedit_* fields take 0x38c to 0x38f: button_cancel, button_confirm,
   * message, title.
   */
  public static int questionnaire_jumpedit_button_cancel = 0x7f13038c;

  public static int questionnaire_jumpedit_button_confirm = 0x7f13038d;

  public static int questionnaire_jumpedit_message = 0x7f13038e;

  public static int questionnaire_jumpedit_title = 0x7f13038f;

  public static int questionnaire_load_error = 0x7f130390;

  public static int questionnaire_locked_time_known = 0x7f130391;

  public static int questionnaire_locked_time_unknown = 0x7f130392;

  /**
   * The six questionnaire_overlay_* fields take 0x393 to 0x398. loadquestionnaire_error comes
   * before loadquestionnaire_message because 'e' is below 'm'.
   */
  public static int questionnaire_overlay_loadnextpage_message = 0x7f130393;

  public static int questionnaire_overlay_loadpreviouspage_message = 0x7f130394;

  public static int questionnaire_overlay_loadquestionnaire_error = 0x7f130395;

  public static int questionnaire_overlay_loadquestionnaire_message = 0x7f130396;

  public static int questionnaire_overlay_savequestionnaire_message = 0x7f130397;

  public static int questionnaire_overlay_submitquestionnaire_message = 0x7f130398;

  public static int questionnaire_ownerconflict_message = 0x7f130399;

  public static int questionnaire_ownerconflict_title = 0x7f13039a;

  public static int questionnaire_past_response_button_text = 0x7f13039b;

  /**
   * Thirteen questionnaire_question_* fields fill 0x39c to 0x3a8. The date_ forms come first and
   * the time_ forms last, with the invalid_ and popup_ forms between.
   */
  public static int questionnaire_question_date_none = 0x7f13039c;

  public static int questionnaire_question_date_pick = 0x7f13039d;

  public static int questionnaire_question_invalid_client_questiontype = 0x7f13039e;

  public static int questionnaire_question_invalid_client_responsetype = 0x7f13039f;

  public static int questionnaire_question_invalid_group_recursive = 0x7f1303a0;

  public static int questionnaire_question_invalid_message = 0x7f1303a1;

  public static int questionnaire_question_invalid_server_questiontype = 0x7f1303a2;

  public static int questionnaire_question_invalid_server_responsetype = 0x7f1303a3;

  public static int questionnaire_question_popup_button_accept = 0x7f1303a4;

  public static int questionnaire_question_popup_button_cancel = 0x7f1303a5;

  public static int questionnaire_question_popup_button_clear = 0x7f1303a6;

  public static int questionnaire_question_time_none = 0x7f1303a7;

  public static int questionnaire_question_time_pick = 0x7f1303a8;

  /**
   * The six questionnaire_readonly* fields take 0x3a9 to 0x3ae. Each of the plain, _other and
   * _unknown forms comes just before its _n form.
   */
  public static int questionnaire_readonly = 0x7f1303a9;

  public static int questionnaire_readonly_n = 0x7f1303aa;

  public static int questionnaire_readonly_other = 0x7f1303ab;

  public static int questionnaire_readonly_other_n = 0x7f1303ac;

  public static int questionnaire_readonly_unknown = 0x7f1303ad;

  public static int questionnaire_readonly_unknown_n = 0x7f1303ae;

  /**
   * questionnaire_review_past_response_button (0x3b0) is a different handle from
   * questionnaire_past_response_button_text (0x39b), 21 places earlier.
   */
  public static int questionnaire_review_not_done_yet = 0x7f1303af;

  public static int questionnaire_review_past_response_button = 0x7f1303b0;

  public static int questionnaire_review_where_data_goes = 0x7f1303b1;

  public static int questionnaire_review_where_data_goes_n = 0x7f1303b2;

  public static int questionnaire_show_past_responses_button = 0x7f1303b3;

  /**
   * The six questionnaire_submission_message* fields run 0x3b4 to 0x3b9. The plain name comes
   * first and its own _n form comes last, because every _mfq form sorts before '_n'.
   */
  public static int questionnaire_submission_message = 0x7f1303b4;

  public static int questionnaire_submission_message_mfq = 0x7f1303b5;

  public static int questionnaire_submission_message_mfq_always_available = 0x7f1303b6;

  public static int questionnaire_submission_message_mfq_always_available_n = 0x7f1303b7;

  public static int questionnaire_submission_message_mfq_n = 0x7f1303b8;

  public static int questionnaire_submission_message_n = 0x7f1303b9;

  public static int questionnaire_submission_title = 0x7f1303ba;

  /**
   * questionnaire_unavailable (0x3bb), its popup_message and popup_title forms, then
   * questionnaire_unresolved_errors (0x3be), which ends the block. 'a' is below 'r'.
   */
  public static int questionnaire_unavailable = 0x7f1303bb;

  public static int questionnaire_unavailable_popup_message = 0x7f1303bc;

  public static int questionnaire_unavailable_popup_title = 0x7f1303bd;

  public static int questionnaire_unresolved_errors = 0x7f1303be;

  /**
   * range (0x3bf), range_end (0x3c0), range_start (0x3c1): 'end' comes before 'start' in letter
   * order.
   */
  public static int range = 0x7f1303bf;

  public static int range_end = 0x7f1303c0;

  public static int range_start = 0x7f1303c1;

  public static int relativeInstant = 0x7f1303c2;

  public static int reloadMessage = 0x7f1303c3;

  /**
   * request_length_exceeded (0x3c4) comes before the requests_ fields because '_' (0x5f) is below
   * 's' (0x73).
   */
  public static int request_length_exceeded = 0x7f1303c4;

  /**
   * The 18 requests_ fields fill 0x3c5 to 0x3d6. requests_errorOnCreate, OnRemove and OnUpdate
   * take 0x3cc to 0x3ce.
   */
  public static int requests_canceling = 0x7f1303c5;

  public static int requests_commentsLabel = 0x7f1303c6;

  public static int requests_commentsTitle = 0x7f1303c7;

  public static int requests_confirmDeletionText = 0x7f1303c8;

  public static int requests_confirmDeletionTitle = 0x7f1303c9;

  public static int requests_content_loading_error_message = 0x7f1303ca;

  public static int requests_content_loading_message = 0x7f1303cb;

  public static int requests_errorOnCreate = 0x7f1303cc;

  public static int requests_errorOnRemove = 0x7f1303cd;

  public static int requests_errorOnUpdate = 0x7f1303ce;

  /**
   * requests_noRequests (0x3cf) comes before requests_noneAvailable (0x3d0) and requests_noneLeft
   * (0x3d1) because uppercase 'R' is below 'n'.
   */
  public static int requests_noRequests = 0x7f1303cf;

  public static int requests_noneAvailable = 0x7f1303d0;

  public static int requests_noneLeft = 0x7f1303d1;

  /**
   * requests_requestDisplayMessage (0x3d2) and requests_requestSent (0x3d3) come before
   * requests_requestedLabel (0x3d4) because 'D' and 'S' are below 'e'.
   */
  public static int requests_requestDisplayMessage = 0x7f1303d2;

  public static int requests_requestSent = 0x7f1303d3;

  public static int requests_requestedLabel = 0x7f1303d4;

  public static int requests_sending = 0x7f1303d5;

  public static int requests_updating = 0x7f1303d6;

  /**
   * This starts the 33 results_ fields, 0x3d7 to 0x3f7, with results_byAll and
   * results_byImportant.
   */
  public static int results_byAll = 0x7f1303d7;

  public static int results_byImportant = 0x7f1303d8;

  /**
   * results_commentError (0x3d9) and results_commentLoading (0x3da) come before the three
   * results_comments* fields (0x3db–0x3dd) because 'E' and 'L' are below 's'.
   */
  public static int results_commentError = 0x7f1303d9;

  public static int results_commentLoading = 0x7f1303da;

  public static int results_commentsEmpty = 0x7f1303db;

  public static int results_commentsLabel = 0x7f1303dc;

  public static int results_commentsNoSelection = 0x7f1303dd;

  public static int results_content_loading_error_message = 0x7f1303de;

  public static int results_content_loading_message = 0x7f1303df;

  /**
   * results_descriptionText (0x3e0) is three places from its _n form (0x3e3), because both
   * TextImportant forms sort between them.
   */
  public static int results_descriptionText = 0x7f1303e0;

  public static int results_descriptionTextImportant = 0x7f1303e1;

  public static int results_descriptionTextImportant_n = 0x7f1303e2;

  public static int results_descriptionText_n = 0x7f1303e3;

  public static int results_descriptionTitle = 0x7f1303e4;

  public static int results_descriptionTitleImportant = 0x7f1303e5;

  /**
   * results_details_hidden_from_* (0x3e6–0x3e8) and results_overview_hidden_from_* (0x3f2–0x3f4)
   * are each in more_than_two, one, two order, twelve places apart.
   */
  public static int results_details_hidden_from_more_than_two_proxies_header = 0x7f1303e6;

  public static int results_details_hidden_from_one_proxy_header = 0x7f1303e7;

  public static int results_details_hidden_from_two_proxies_header = 0x7f1303e8;

  /**
   * results_emptyImportantLabs, emptyValue, emptyVitals and emptyVitals_n take 0x3e9 to 0x3ec. 'I'
   * is below 'V', and 'Value' is below 'Vitals'.
   */
  public static int results_emptyImportantLabs = 0x7f1303e9;

  public static int results_emptyValue = 0x7f1303ea;

  public static int results_emptyVitals = 0x7f1303eb;

  public static int results_emptyVitals_n = 0x7f1303ec;

  public static int results_hidden_accessibility = 0x7f1303ed;

  public static int results_impressionLabel = 0x7f1303ee;

  public static int results_learnMoreButtonText = 0x7f1303ef;

  public static int results_mycNoteLabel = 0x7f1303f0;

  public static int results_narrativeLabel = 0x7f1303f1;

  public static int results_overview_hidden_from_more_than_two_proxies_header = 0x7f1303f2;

  public static int results_overview_hidden_from_one_proxy_header = 0x7f1303f3;

  public static int results_overview_hidden_from_two_proxies_header = 0x7f1303f4;

  /**
   * results_resultValue (0x3f5), results_valuesDisclaimer (0x3f6) and its _n form (0x3f7) end the
   * results_ block.
   */
  public static int results_resultValue = 0x7f1303f5;

  public static int results_valuesDisclaimer = 0x7f1303f6;

  public static int results_valuesDisclaimer_n = 0x7f1303f7;

  public static int saturday = 0x7f1303f8;

  public static int scanning_tabletIntroduction = 0x7f1303f9;

  /**
   * This starts the 85 schedule_ fields, 0x3fa to 0x44e. 'scanning_' comes before it because 'a'
   * is below 'h'.
   */
  public static int schedule_addHospitalEvent = 0x7f1303fa;

  public static int schedule_allHospitalEvents = 0x7f1303fb;

  public static int schedule_apptFinished = 0x7f1303fc;

  public static int schedule_apptNotFinished = 0x7f1303fd;

  public static int schedule_apptProvidersLabel = 0x7f1303fe;

  public static int schedule_attendChangedEvent = 0x7f1303ff;

  /**
   * schedule_classFrequency lands on 0x400, place 1024. schedule_taskFrequency is 64 places later,
   * at 0x440.
   */
  public static int schedule_classFrequency = 0x7f130400;

  public static int schedule_confirmDeletionText = 0x7f130401;

  public static int schedule_confirmDeletionText_n = 0x7f130402;

  public static int schedule_confirmDeletionTitle = 0x7f130403;

  public static int schedule_content_loading_error_message = 0x7f130404;

  public static int schedule_content_loading_message = 0x7f130405;

  /**
   * Seven schedule_createEvent* fields fill 0x406 to 0x40c. EndTime (0x408) and StartTime (0x40b)
   * are split by the LocationLabel pair.
   */
  public static int schedule_createEventCommentsLabel = 0x7f130406;

  public static int schedule_createEventDefaultTitle = 0x7f130407;

  public static int schedule_createEventEndTime = 0x7f130408;

  public static int schedule_createEventLocationLabel = 0x7f130409;

  public static int schedule_createEventLocationLabel_n = 0x7f13040a;

  public static int schedule_createEventStartTime = 0x7f13040b;

  public static int schedule_createEventTitleLabel = 0x7f13040c;

  /**
   * schedule_createdByCurrentUser (0x40d) and OtherUser (0x40e) come after every createEvent*
   * field because uppercase 'E' is below 'd'.
   */
  public static int schedule_createdByCurrentUser = 0x7f13040d;

  public static int schedule_createdByOtherUser = 0x7f13040e;

  public static int schedule_deleting = 0x7f13040f;

  public static int schedule_deletingError = 0x7f130410;

  public static int schedule_documentingUser = 0x7f130411;

  public static int schedule_editComments = 0x7f130412;

  public static int schedule_editDateTime = 0x7f130413;

  public static int schedule_editUserEvent = 0x7f130414;

  /**
   * schedule_eventCreated, its _n form, schedule_eventDeleted, its _n form, then
   * schedule_eventEdited, at 0x415 to 0x419.
   */
  public static int schedule_eventCreated = 0x7f130415;

  public static int schedule_eventCreated_n = 0x7f130416;

  public static int schedule_eventDeleted = 0x7f130417;

  public static int schedule_eventDeleted_n = 0x7f130418;

  public static int schedule_eventEdited = 0x7f130419;

  public static int schedule_eventHospitalCancelled = 0x7f13041a;

  public static int schedule_eventHospitalChanged = 0x7f13041b;

  /**
   * The seven schedule_eventScheduled* fields fill 0x41c to 0x422. InPast comes before When
   * because 'I' is below 'W'.
   */
  public static int schedule_eventScheduledInPast = 0x7f13041c;

  public static int schedule_eventScheduledInPastToday = 0x7f13041d;

  public static int schedule_eventScheduledInPastYesterday = 0x7f13041e;

  public static int schedule_eventScheduledWhen = 0x7f13041f;

  public static int schedule_eventScheduledWhenDayOfWeek = 0x7f130420;

  public static int schedule_eventScheduledWhenToday = 0x7f130421;

  public static int schedule_eventScheduledWhenTomorrow = 0x7f130422;

  public static int schedule_hospitalCalendarLink = 0x7f130423;

  public static int schedule_lastModifiedByCurrentUser = 0x7f130424;

  public static int schedule_lastModifiedByOtherUser = 0x7f130425;

  /**
   * schedule_medCompleted (0x426), schedule_medCompletedOffByADay (0x427) and schedule_medNotGiven
   * (0x428) come before schedule_medSig_* because 'C' and 'N' are below 'S'.
   */
  public static int schedule_medCompleted = 0x7f130426;

  public static int schedule_medCompletedOffByADay = 0x7f130427;

  public static int schedule_medNotGiven = 0x7f130428;

  /**
   * The four schedule_medSig_* fields take 0x429 to 0x42c in df, dr, drf, rf order. 'dr' comes
   * before 'drf' because it is shorter.
   */
  public static int schedule_medSig_df = 0x7f130429;

  public static int schedule_medSig_dr = 0x7f13042a;

  public static int schedule_medSig_drf = 0x7f13042b;

  public static int schedule_medSig_rf = 0x7f13042c;

  /**
   * schedule_medicationEventTitle (0x42d) comes after schedule_medSig_* because 'S' (0x53) is
   * below 'i' (0x69).
   */
  public static int schedule_medicationEventTitle = 0x7f13042d;

  public static int schedule_medicationsHidden_all = 0x7f13042e;

  public static int schedule_medicationsHidden_from_more_than_two_proxies_header = 0x7f13042f;

  public static int schedule_medicationsHidden_from_one_proxy_header = 0x7f130430;

  public static int schedule_medicationsHidden_from_two_proxies_header = 0x7f130431;

  public static int schedule_medicationsLabel = 0x7f130432;

  public static int schedule_myEventsOnly = 0x7f130433;

  public static int schedule_noEvents = 0x7f130434;

  public static int schedule_orderedBy = 0x7f130435;

  public static int schedule_patientInstructions = 0x7f130436;

  public static int schedule_patientInstructions_n = 0x7f130437;

  /**
   * schedule_proceduresLabel (0x438), schedule_removeEvent (0x439), schedule_saving (0x43a),
   * schedule_savingError (0x43b), then the schedule_surgeonsLabel pair.
   */
  public static int schedule_proceduresLabel = 0x7f130438;

  public static int schedule_removeEvent = 0x7f130439;

  public static int schedule_saving = 0x7f13043a;

  public static int schedule_savingError = 0x7f13043b;

  public static int schedule_surgeonsLabel = 0x7f13043c;

  public static int schedule_surgeonsLabel_n = 0x7f13043d;

  /**
   * The four schedule_task* fields take 0x43e to 0x441: Canceled, Completed, Frequency, Skipped.
   */
  public static int schedule_taskCanceled = 0x7f13043e;

  public static int schedule_taskCompleted = 0x7f13043f;

  public static int schedule_taskFrequency = 0x7f130440;

  public static int schedule_taskSkipped = 0x7f130441;

  /**
   * Twelve schedule_time* fields fill 0x442 to 0x44d. In each pair the 12Hr form comes just before
   * the 24Hr form, because '1' is below '2'.
   */
  public static int schedule_timeExact = 0x7f130442;

  public static int schedule_timeExactEnd = 0x7f130443;

  public static int schedule_timeNearby12Hr = 0x7f130444;

  public static int schedule_timeNearby24Hr = 0x7f130445;

  public static int schedule_timeRoughAfternoon = 0x7f130446;

  public static int schedule_timeRoughAfternoonDay = 0x7f130447;

  public static int schedule_timeRoughEvening = 0x7f130448;

  public static int schedule_timeRoughEveningDay = 0x7f130449;

  public static int schedule_timeRoughMorning = 0x7f13044a;

  public static int schedule_timeRoughMorningDay = 0x7f13044b;

  public static int schedule_timeStartNearby12Hr = 0x7f13044c;

  public static int schedule_timeStartNearby24Hr = 0x7f13044d;

  /**
   * schedule_unaddedEventHeader ends the schedule_ block at 0x44e. 0x44e - 0x3fa + 1 = 85.
   */
  public static int schedule_unaddedEventHeader = 0x7f13044e;

  public static int screen_lock_prompt_message = 0x7f13044f;

  /**
   * search_menu_title (0x450), searchbar_scrolling_view_behavior (0x451), then the two
   * searchview_* fields. '_' is below 'b', and 'b' is below 'v'.
   */
  public static int search_menu_title = 0x7f130450;

  public static int searchbar_scrolling_view_behavior = 0x7f130451;

  public static int searchview_clear_text_content_description = 0x7f130452;

  public static int searchview_navigation_content_description = 0x7f130453;

  public static int selected = 0x7f130454;

  /**
   * serialization_failure (0x455), server_failure (0x456) and session_terminated (0x457) fall in
   * r, r, s order after 'se'.
   */
  public static int serialization_failure = 0x7f130455;

  public static int server_failure = 0x7f130456;

  public static int session_terminated = 0x7f130457;

  /**
   * side_sheet_behavior (0x459) is a different handle from bottom_sheet_behavior (0x4b).
   */
  public static int side_sheet_accessibility_pane_title = 0x7f130458;

  public static int side_sheet_behavior = 0x7f130459;

  /**
   * signed_consent_header (0x45a) and unsigned_consent_header (0x4f1) are 151 places apart,
   * because the leading 'un' files the second under 'u'.
   */
  public static int signed_consent_header = 0x7f13045a;

  public static int sort_alphabetical = 0x7f13045b;

  public static int sort_chronological = 0x7f13045c;

  public static int spinner_noSelection = 0x7f13045d;

  /**
   * state_empty, state_off and state_on take 0x45e to 0x460. They are separate from the
   * abc_capital and v7_preference off/on pairs.
   */
  public static int state_empty = 0x7f13045e;

  public static int state_off = 0x7f13045f;

  public static int state_on = 0x7f130460;

  public static int status_bar_notification_info_overflow = 0x7f130461;

  public static int summary_collapsed_preference_list = 0x7f130462;

  public static int sunday = 0x7f130463;

  public static int switch_role = 0x7f130464;

  public static int tab = 0x7f130465;

  public static int target_application_not_installed = 0x7f130466;

  public static int template_percent = 0x7f130467;

  public static int termAndConditionsScreenTitle = 0x7f130468;

  public static int thursday = 0x7f130469;

  public static int timed_out = 0x7f13046a;

  /**
   * The four tnc_ fields take 0x46b to 0x46e: acceptingMessage, errorOnAccept, errorOnLoad,
   * loadingMessage.
   */
  public static int tnc_acceptingMessage = 0x7f13046b;

  public static int tnc_errorOnAccept = 0x7f13046c;

  public static int tnc_errorOnLoad = 0x7f13046d;

  public static int tnc_loadingMessage = 0x7f13046e;

  /**
   * today (0x46f) and tomorrow (0x470) are next to each other here. wp_today (0x687) and
   * wp_tomorrow (0x689) are split by wp_todo_education_question_subject.
   */
  public static int today = 0x7f13046f;

  public static int tomorrow = 0x7f130470;

  public static int tooltip_description = 0x7f130471;

  public static int tooltip_label = 0x7f130472;

  public static int tuesday = 0x7f130473;

  /**
   * This starts the 84 tutorial_ fields, 0x474 to 0x4c7.
   */
  public static int tutorial_careteam_controls = 0x7f130474;

  public static int tutorial_careteam_details = 0x7f130475;

  public static int tutorial_careteam_details_n = 0x7f130476;

  public static int tutorial_careteam_overview = 0x7f130477;

  public static int tutorial_careteam_overview_n = 0x7f130478;

  public static int tutorial_consents_pane_overview = 0x7f130479;

  public static int tutorial_consents_pane_signed = 0x7f13047a;

  public static int tutorial_consents_pane_unsigned = 0x7f13047b;

  public static int tutorial_consents_pane_unsigned_n = 0x7f13047c;

  public static int tutorial_consents_popup_overview = 0x7f13047d;

  /**
   * tutorial_consents_popup_signing_1 (0x47e) and _2 (0x47f) sit in digit order, '1' below '2'.
   */
  public static int tutorial_consents_popup_signing_1 = 0x7f13047e;

  public static int tutorial_consents_popup_signing_2 = 0x7f13047f;

  public static int tutorial_dining_pane_CBORD_overview = 0x7f130480;

  public static int tutorial_dining_pane_CBORD_overview_n = 0x7f130481;

  public static int tutorial_dining_pane_JSON_overview = 0x7f130482;

  public static int tutorial_dining_pane_JSON_overview_n = 0x7f130483;

  /**
   * tutorial_dining_popup_json_overview (0x484) is a different handle from the uppercase-named
   * tutorial_dining_pane_ fields at 0x480–0x483.
   */
  public static int tutorial_dining_popup_json_overview = 0x7f130484;

  public static int tutorial_dining_popup_options_edit = 0x7f130485;

  public static int tutorial_dining_popup_overview = 0x7f130486;

  public static int tutorial_dining_tray_details = 0x7f130487;

  public static int tutorial_dining_tray_overview = 0x7f130488;

  public static int tutorial_education_book_overview = 0x7f130489;

  public static int tutorial_education_overview = 0x7f13048a;

  public static int tutorial_education_overview_n = 0x7f13048b;

  public static int tutorial_exit = 0x7f13048c;

  public static int tutorial_home_context_controls = 0x7f13048d;

  public static int tutorial_home_controls = 0x7f13048e;

  public static int tutorial_home_controls_2 = 0x7f13048f;

  public static int tutorial_home_overview = 0x7f130490;

  public static int tutorial_home_overview_n = 0x7f130491;

  /**
   * tutorial_messages_overview (0x492), overview_2 (0x493), overview_2_n (0x494), overview_n
   * (0x495). The digit '2' (0x32) is below 'n', so the _2 forms come first.
   */
  public static int tutorial_messages_overview = 0x7f130492;

  public static int tutorial_messages_overview_2 = 0x7f130493;

  public static int tutorial_messages_overview_2_n = 0x7f130494;

  public static int tutorial_messages_overview_n = 0x7f130495;

  public static int tutorial_moreHelp = 0x7f130496;

  public static int tutorial_mychart_overview = 0x7f130497;

  public static int tutorial_mychart_overview_n = 0x7f130498;

  public static int tutorial_notes_details = 0x7f130499;

  public static int tutorial_notes_overview = 0x7f13049a;

  public static int tutorial_open_notes = 0x7f13049b;

  public static int tutorial_open_notes_n = 0x7f13049c;

  public static int tutorial_opt_out_question = 0x7f13049d;

  public static int tutorial_opt_out_question_title = 0x7f13049e;

  public static int tutorial_opt_out_response = 0x7f13049f;

  public static int tutorial_other_visits_controls_1 = 0x7f1304a0;

  public static int tutorial_other_visits_controls_1_n = 0x7f1304a1;

  public static int tutorial_other_visits_overview = 0x7f1304a2;

  public static int tutorial_other_visits_overview_n = 0x7f1304a3;

  public static int tutorial_proxy_access_overview_1 = 0x7f1304a4;

  public static int tutorial_proxy_access_overview_2 = 0x7f1304a5;

  /**
   * tutorial_questionnaire_review (0x4a6) comes before the nine tutorial_questionnaires_* fields
   * (0x4a7–0x4af) because '_' is below 's'.
   */
  public static int tutorial_questionnaire_review = 0x7f1304a6;

  public static int tutorial_questionnaires_form_controls_1 = 0x7f1304a7;

  public static int tutorial_questionnaires_form_controls_2 = 0x7f1304a8;

  public static int tutorial_questionnaires_form_controls_3 = 0x7f1304a9;

  public static int tutorial_questionnaires_mfq = 0x7f1304aa;

  public static int tutorial_questionnaires_mfq_n = 0x7f1304ab;

  public static int tutorial_questionnaires_overview = 0x7f1304ac;

  public static int tutorial_questionnaires_overview_2 = 0x7f1304ad;

  public static int tutorial_questionnaires_overview_2_n = 0x7f1304ae;

  public static int tutorial_questionnaires_overview_n = 0x7f1304af;

  public static int tutorial_requests_controls = 0x7f1304b0;

  public static int tutorial_requests_overview = 0x7f1304b1;

  public static int tutorial_requests_overview_2 = 0x7f1304b2;

  public static int tutorial_requests_overview_n = 0x7f1304b3;

  public static int tutorial_result_graph_popup_controls = 0x7f1304b4;

  public static int tutorial_result_list_popup_controls = 0x7f1304b5;

  public static int tutorial_results_controls = 0x7f1304b6;

  public static int tutorial_results_controls_n = 0x7f1304b7;

  /**
   * tutorial_results_overview_n (0x4b9) comes before tutorial_results_overview_no_vitals (0x4ba):
   * after the shared '_n', the shorter name ends first.
   */
  public static int tutorial_results_overview = 0x7f1304b8;

  public static int tutorial_results_overview_n = 0x7f1304b9;

  public static int tutorial_results_overview_no_vitals = 0x7f1304ba;

  public static int tutorial_results_overview_no_vitals_n = 0x7f1304bb;

  public static int tutorial_schedule_controls = 0x7f1304bc;

  public static int tutorial_schedule_overview = 0x7f1304bd;

  public static int tutorial_schedule_overview_n = 0x7f1304be;

  public static int tutorial_wallpaper_controls = 0x7f1304bf;

  public static int tutorial_wallpaper_controls_2 = 0x7f1304c0;

  public static int tutorial_wallpaper_controls_3 = 0x7f1304c1;

  public static int tutorial_wallpaper_overview = 0x7f1304c2;

  public static int tutorial_wallpaper_overview_n = 0x7f1304c3;

  /**
   * tutorial_welcome_overview (0x4c4) and its _1, _2, _3 forms end the tutorial_ block at 0x4c7.
   */
  public static int tutorial_welcome_overview = 0x7f1304c4;

  public static int tutorial_welcome_overview_1 = 0x7f1304c5;

  public static int tutorial_welcome_overview_2 = 0x7f1304c6;

  public static int tutorial_welcome_overview_3 = 0x7f1304c7;

  /**
   * This starts the 38 tv_ fields, 0x4c8 to 0x4ed. 'tutorial' comes before 'tv_' because 'u' is
   * below 'v'.
   */
  public static int tv_app_name = 0x7f1304c8;

  public static int tv_bed_error_message = 0x7f1304c9;

  public static int tv_careteam_providers_who_have_visited_you_title = 0x7f1304ca;

  public static int tv_careteam_title = 0x7f1304cb;

  public static int tv_control_panel_title = 0x7f1304cc;

  /**
   * tv_discharge_date (0x4cd) and tv_no_discharge_date (0x4d3) are six apart, because the sort
   * looks at the leading word first.
   */
  public static int tv_discharge_date = 0x7f1304cd;

  public static int tv_invalid_bed_code = 0x7f1304ce;

  public static int tv_loading_bed = 0x7f1304cf;

  public static int tv_loading_registering = 0x7f1304d0;

  public static int tv_loading_settings = 0x7f1304d1;

  public static int tv_location = 0x7f1304d2;

  public static int tv_no_discharge_date = 0x7f1304d3;

  public static int tv_oauth_registration_error = 0x7f1304d4;

  public static int tv_oauth_registration_invalid_client = 0x7f1304d5;

  /**
   * tv_provider_in_room_notification_text (0x4d6) comes before tv_providers_in_room_title (0x4d7)
   * because '_' is below 's'.
   */
  public static int tv_provider_in_room_notification_text = 0x7f1304d6;

  public static int tv_providers_in_room_title = 0x7f1304d7;

  public static int tv_provisioning_error_no_web_browser = 0x7f1304d8;

  public static int tv_provisioning_restriction_server_url_description = 0x7f1304d9;

  public static int tv_provisioning_restriction_server_url_title = 0x7f1304da;

  public static int tv_register_failure = 0x7f1304db;

  public static int tv_register_server_error = 0x7f1304dc;

  public static int tv_room_phone = 0x7f1304dd;

  public static int tv_schedule_future_events_title = 0x7f1304de;

  public static int tv_schedule_next_event_title = 0x7f1304df;

  public static int tv_schedule_no_more_events = 0x7f1304e0;

  public static int tv_schedule_time_label = 0x7f1304e1;

  public static int tv_schedule_userevent_in_room = 0x7f1304e2;

  public static int tv_schedule_userevent_out_of_room = 0x7f1304e3;

  /**
   * tv_url_entry_accept and tv_url_entry_hint (0x4e4, 0x4e5) come before the tv_urlentry_error_*
   * pair (0x4e6, 0x4e7) because '_' is below 'e'. tv_webserver_url_entry_hint sits apart at 0x4ed.
   */
  public static int tv_url_entry_accept = 0x7f1304e4;

  public static int tv_url_entry_hint = 0x7f1304e5;

  public static int tv_urlentry_error_not_https = 0x7f1304e6;

  public static int tv_urlentry_error_valid_url = 0x7f1304e7;

  public static int tv_use_instructions_bedside_inactive = 0x7f1304e8;

  public static int tv_use_instructions_bedside_tv_disabled = 0x7f1304e9;

  public static int tv_video_visit_completed_title = 0x7f1304ea;

  public static int tv_video_visit_missed_title = 0x7f1304eb;

  public static int tv_video_visit_ongoing_title = 0x7f1304ec;

  public static int tv_webserver_url_entry_hint = 0x7f1304ed;

  /**
   * twelve_midnight (0x4ee), twelve_noon (0x4ef) and twoItemList (0x4f0) come in 'twe' before
   * 'two' order.
   */
  public static int twelve_midnight = 0x7f1304ee;

  public static int twelve_noon = 0x7f1304ef;

  public static int twoItemList = 0x7f1304f0;

  public static int unsigned_consent_header = 0x7f1304f1;

  /**
   * updateRequiredText and Title (0x4f2, 0x4f3) come before updated (0x4f4) because uppercase 'R'
   * is below 'd'.
   */
  public static int updateRequiredText = 0x7f1304f2;

  public static int updateRequiredTitle = 0x7f1304f3;

  public static int updated = 0x7f1304f4;

  /**
   * The seven use_*_label fields fill 0x4f5 to 0x4fb. Each plain form comes before its
   * _or_screen_lock form, and use_screen_lock_label comes last.
   */
  public static int use_biometric_label = 0x7f1304f5;

  public static int use_biometric_or_screen_lock_label = 0x7f1304f6;

  public static int use_face_label = 0x7f1304f7;

  public static int use_face_or_screen_lock_label = 0x7f1304f8;

  public static int use_fingerprint_label = 0x7f1304f9;

  public static int use_fingerprint_or_screen_lock_label = 0x7f1304fa;

  public static int use_screen_lock_label = 0x7f1304fb;

  /**
   * userPictureScreenTitle (0x4fc) and the two userSelection* fields come after every use_ field
   * because '_' is below 'r'.
   */
  public static int userPictureScreenTitle = 0x7f1304fc;

  public static int userSelectionReloadPrompt = 0x7f1304fd;

  public static int userSelectionScreenTitle = 0x7f1304fe;

  /**
   * v7_preference_off (0x4ff) and v7_preference_on (0x500, place 1280) come before videovisit_
   * because the digit '7' is below 'i'.
   */
  public static int v7_preference_off = 0x7f1304ff;

  public static int v7_preference_on = 0x7f130500;

  public static int videovisit_notification_category_name = 0x7f130501;

  public static int wallet_buy_button_place_holder = 0x7f130502;

  /**
   * This starts the 28 wallpaper_ fields, 0x503 to 0x51e. 'wallet' comes before them because 'e'
   * is below 'p'.
   */
  public static int wallpaper_daysHere = 0x7f130503;

  public static int wallpaper_dischargeNotSetText = 0x7f130504;

  public static int wallpaper_dischargeNotSetText_n = 0x7f130505;

  public static int wallpaper_dischargeTodayText = 0x7f130506;

  public static int wallpaper_dischargeTodayText_n = 0x7f130507;

  public static int wallpaper_from = 0x7f130508;

  public static int wallpaper_genericError = 0x7f130509;

  /**
   * wallpaper_goodAfternoon is 0x50a, 0x374 above home_goodAfternoon (0x196).
   * wallpaper_problemsHeader is only 0x365 above home_problemsHeader, so no single offset maps
   * home_ names onto wallpaper_ names.
   */
  public static int wallpaper_goodAfternoon = 0x7f13050a;

  public static int wallpaper_goodEvening = 0x7f13050b;

  public static int wallpaper_goodMorning = 0x7f13050c;

  public static int wallpaper_medicationsHeader = 0x7f13050d;

  public static int wallpaper_medicationsHeader_n = 0x7f13050e;

  public static int wallpaper_noVitals = 0x7f13050f;

  public static int wallpaper_prnMedicationAndReason = 0x7f130510;

  public static int wallpaper_prnMedicationsHeader = 0x7f130511;

  public static int wallpaper_prnMedicationsHeaderSingle = 0x7f130512;

  /**
   * wallpaper_problemsHeader, its Past and Past_n forms, then its _n form, take 0x513 to 0x516, in
   * the same pattern as the home_ set at 0x1ae.
   */
  public static int wallpaper_problemsHeader = 0x7f130513;

  public static int wallpaper_problemsHeaderPast = 0x7f130514;

  public static int wallpaper_problemsHeaderPast_n = 0x7f130515;

  public static int wallpaper_problemsHeader_n = 0x7f130516;

  public static int wallpaper_resolvedProblemsHeader = 0x7f130517;

  public static int wallpaper_secondaryProblemsHeader = 0x7f130518;

  public static int wallpaper_secondaryProblemsHeaderPast = 0x7f130519;

  public static int wallpaper_to = 0x7f13051a;

  /**
   * wallpaper_todayIs (0x51b), wallpaper_welcomeText (0x51c), its _past form (0x51d) and _past_n
   * form (0x51e) end the wallpaper_ block.
   */
  public static int wallpaper_todayIs = 0x7f13051b;

  public static int wallpaper_welcomeText = 0x7f13051c;

  public static int wallpaper_welcomeText_past = 0x7f13051d;

  public static int wallpaper_welcomeText_past_n = 0x7f13051e;

  /**
   * The 13 webrtc_ fields fill 0x51f to 0x52b. cameraAccess (0x51f), microphoneAccess (0x529) and
   * storageAccess (0x52b) are spread apart by their first letters.
   */
  public static int webrtc_cameraAccess = 0x7f13051f;

  public static int webrtc_deniedPermissionsText = 0x7f130520;

  public static int webrtc_deniedPermissionsTitle = 0x7f130521;

  public static int webrtc_grantedPermissionsFirstLine = 0x7f130522;

  public static int webrtc_grantedPermissionsInstructions = 0x7f130523;

  public static int webrtc_grantedPermissionsTitle = 0x7f130524;

  /**
   * webrtc_leaveConfirmButton, Description and Title (0x525–0x527) come before
   * webrtc_leaveDenyButton (0x528) because 'C' is below 'D'.
   */
  public static int webrtc_leaveConfirmButton = 0x7f130525;

  public static int webrtc_leaveConfirmDescription = 0x7f130526;

  public static int webrtc_leaveConfirmTitle = 0x7f130527;

  public static int webrtc_leaveDenyButton = 0x7f130528;

  public static int webrtc_microphoneAccess = 0x7f130529;

  public static int webrtc_prominentDisclosureButton = 0x7f13052a;

  public static int webrtc_storageAccess = 0x7f13052b;

  public static int wednesday = 0x7f13052c;

  public static int widget_text = 0x7f13052d;

  /**
   * This starts the 358 wp_ fields, 0x52e to 0x693. 'widget_text' (0x52d) comes before them
   * because 'i' is below 'p'.
   */
  public static int wp_captured_workflow_cancel = 0x7f13052e;

  public static int wp_captured_workflow_progress_dots = 0x7f13052f;

  /**
   * The 82 wp_care_team_ fields fill 0x530 to 0x581. They come before wp_careteam_ because '_'
   * (0x5f) is below 't' (0x74).
   */
  public static int wp_care_team_activity_title = 0x7f130530;

  public static int wp_care_team_back_button_title = 0x7f130531;

  public static int wp_care_team_bio_about_me_label = 0x7f130532;

  public static int wp_care_team_bio_featured_label = 0x7f130533;

  /**
   * In the wp_care_team_bio_last_in_room_* run (0x534–0x539), each plain form comes just before
   * its _proxy form: date, today, yesterday.
   */
  public static int wp_care_team_bio_last_in_room_date = 0x7f130534;

  public static int wp_care_team_bio_last_in_room_date_proxy = 0x7f130535;

  public static int wp_care_team_bio_last_in_room_today = 0x7f130536;

  public static int wp_care_team_bio_last_in_room_today_proxy = 0x7f130537;

  public static int wp_care_team_bio_last_in_room_yesterday = 0x7f130538;

  public static int wp_care_team_bio_last_in_room_yesterday_proxy = 0x7f130539;

  /**
   * wp_care_team_bio_member_past, since and today, each followed by its _proxy form, take 0x53a to
   * 0x53f. They are separate from careteam_memberPast (0x9a) and careteam_memberSince (0x9c).
   */
  public static int wp_care_team_bio_member_past = 0x7f13053a;

  public static int wp_care_team_bio_member_past_proxy = 0x7f13053b;

  public static int wp_care_team_bio_member_since = 0x7f13053c;

  public static int wp_care_team_bio_member_since_proxy = 0x7f13053d;

  public static int wp_care_team_bio_member_today = 0x7f13053e;

  public static int wp_care_team_bio_member_today_proxy = 0x7f13053f;

  public static int wp_care_team_bio_no_bio_text = 0x7f130540;

  public static int wp_care_team_bio_role_description_label = 0x7f130541;

  public static int wp_care_team_bio_role_description_label_proxy = 0x7f130542;

  public static int wp_care_team_checkbox_checked_accessibility = 0x7f130543;

  public static int wp_care_team_checkbox_not_checked_accessibility = 0x7f130544;

  public static int wp_care_team_close_accessibility = 0x7f130545;

  public static int wp_care_team_close_button_title = 0x7f130546;

  public static int wp_care_team_encounter_list_empty = 0x7f130547;

  public static int wp_care_team_encounter_list_empty_emergency = 0x7f130548;

  public static int wp_care_team_error_update_provider_status = 0x7f130549;

  public static int wp_care_team_item_about_me_label = 0x7f13054a;

  public static int wp_care_team_item_see_more_label = 0x7f13054b;

  public static int wp_care_team_list_no_members = 0x7f13054c;

  public static int wp_care_team_list_providers_added_via_rtls_header = 0x7f13054d;

  public static int wp_care_team_list_providers_added_via_rtls_header_proxy = 0x7f13054e;

  public static int wp_care_team_list_providers_currently_in_room_header = 0x7f13054f;

  public static int wp_care_team_list_providers_currently_in_room_header_proxy = 0x7f130550;

  public static int wp_care_team_list_providers_standard_care_team_header = 0x7f130551;

  public static int wp_care_team_list_providers_standard_care_team_header_proxy = 0x7f130552;

  public static int wp_care_team_member_external_accessibility = 0x7f130553;

  public static int wp_care_team_member_external_name_accessibility = 0x7f130554;

  public static int wp_care_team_member_featured_accessibility = 0x7f130555;

  public static int wp_care_team_member_inactive = 0x7f130556;

  public static int wp_care_team_member_inactive_accessibility = 0x7f130557;

  public static int wp_care_team_member_show_bio_accessibility = 0x7f130558;

  /**
   * Twelve wp_care_team_popup_* fields fill 0x559 to 0x564. Each *_with_org_name form comes just
   * after its shorter base.
   */
  public static int wp_care_team_popup_cant_hide_provider = 0x7f130559;

  public static int wp_care_team_popup_cant_hide_provider_with_org_name = 0x7f13055a;

  public static int wp_care_team_popup_cant_unhide_provider = 0x7f13055b;

  public static int wp_care_team_popup_cant_unhide_provider_with_org_name = 0x7f13055c;

  public static int wp_care_team_popup_hide_provider = 0x7f13055d;

  public static int wp_care_team_popup_org_not_support_hide_provider = 0x7f13055e;

  public static int wp_care_team_popup_org_not_support_hide_provider_with_org_name = 0x7f13055f;

  public static int wp_care_team_popup_request_appointment = 0x7f130560;

  public static int wp_care_team_popup_schedule_appointment = 0x7f130561;

  public static int wp_care_team_popup_see_details = 0x7f130562;

  public static int wp_care_team_popup_send_message = 0x7f130563;

  public static int wp_care_team_popup_unhide_provider = 0x7f130564;

  public static int wp_care_team_provider_hidden_accessibility = 0x7f130565;

  public static int wp_care_team_roles_admitting = 0x7f130566;

  public static int wp_care_team_roles_attending = 0x7f130567;

  public static int wp_care_team_roles_pcp = 0x7f130568;

  /**
   * Fourteen wp_care_team_sorting_* fields fill 0x569 to 0x576. The five *_option forms from
   * most_recently_visited to role sit at 0x56e–0x572.
   */
  public static int wp_care_team_sorting_button_accessibility = 0x7f130569;

  public static int wp_care_team_sorting_filter_hidden_changed_accessibility = 0x7f13056a;

  public static int wp_care_team_sorting_filter_hidden_label = 0x7f13056b;

  public static int wp_care_team_sorting_filter_inactive_changed_accessibility = 0x7f13056c;

  public static int wp_care_team_sorting_filter_inactive_label = 0x7f13056d;

  public static int wp_care_team_sorting_most_recently_visited_option = 0x7f13056e;

  public static int wp_care_team_sorting_name_option = 0x7f13056f;

  public static int wp_care_team_sorting_recency_option = 0x7f130570;

  public static int wp_care_team_sorting_relevance_option = 0x7f130571;

  public static int wp_care_team_sorting_role_option = 0x7f130572;

  public static int wp_care_team_sorting_sort_by_accessibility_hint = 0x7f130573;

  public static int wp_care_team_sorting_sort_by_change_confirmation_accessibility = 0x7f130574;

  public static int wp_care_team_sorting_sort_by_label = 0x7f130575;

  public static int wp_care_team_sorting_specialty_option = 0x7f130576;

  /**
   * wp_care_team_success_update_provider_status (0x577) is 46 places after
   * wp_care_team_error_update_provider_status (0x549).
   */
  public static int wp_care_team_success_update_provider_status = 0x7f130577;

  public static int wp_care_team_toggle_off_accessibility = 0x7f130578;

  public static int wp_care_team_toggle_on_accessibility = 0x7f130579;

  public static int wp_care_team_tutorial_controls = 0x7f13057a;

  public static int wp_care_team_tutorial_details = 0x7f13057b;

  public static int wp_care_team_tutorial_details_proxy = 0x7f13057c;

  public static int wp_care_team_tutorial_overview = 0x7f13057d;

  public static int wp_care_team_tutorial_overview_proxy = 0x7f13057e;

  public static int wp_care_team_widget_manage_all_label = 0x7f13057f;

  public static int wp_care_team_widget_see_all_accessibility = 0x7f130580;

  public static int wp_care_team_widget_see_all_label = 0x7f130581;

  public static int wp_careteam_retrieval_error_banner_text = 0x7f130582;

  public static int wp_careteam_retrieval_error_popup_title = 0x7f130583;

  public static int wp_checklist_tutorial_overview = 0x7f130584;

  public static int wp_checklist_tutorial_overview_proxy = 0x7f130585;

  /**
   * The 28 wp_community_ fields fill 0x586 to 0x5a1. Fourteen of them, the update_banner_* fields,
   * take 0x594 to 0x5a1.
   */
  public static int wp_community_deeplink_error_message = 0x7f130586;

  public static int wp_community_deeplink_error_message_no_org_name = 0x7f130587;

  public static int wp_community_dismiss_error = 0x7f130588;

  public static int wp_community_generic_connection_error = 0x7f130589;

  public static int wp_community_inactive_account_error = 0x7f13058a;

  public static int wp_community_information_for_title = 0x7f13058b;

  public static int wp_community_information_for_title_single = 0x7f13058c;

  public static int wp_community_organization_dxr_warning = 0x7f13058d;

  public static int wp_community_organization_last_refresh_date = 0x7f13058e;

  public static int wp_community_organization_out_of_date_missing = 0x7f13058f;

  public static int wp_community_organization_up_to_date = 0x7f130590;

  public static int wp_community_outside_organization_label = 0x7f130591;

  public static int wp_community_outside_organization_name_label = 0x7f130592;

  public static int wp_community_tap_for_details_message = 0x7f130593;

  public static int wp_community_update_banner_dismiss_button = 0x7f130594;

  public static int wp_community_update_banner_error_body = 0x7f130595;

  public static int wp_community_update_banner_error_body_other_orgs = 0x7f130596;

  public static int wp_community_update_banner_error_body_other_orgs_plural = 0x7f130597;

  /**
   * Within update_banner_, each *_title comes before its *_title_plural form, and *_no_org_names
   * comes between a title and its plural, because 'n' is below 'p'.
   */
  public static int wp_community_update_banner_error_title = 0x7f130598;

  public static int wp_community_update_banner_error_title_plural = 0x7f130599;

  public static int wp_community_update_banner_loading_title = 0x7f13059a;

  public static int wp_community_update_banner_loading_title_no_org_names = 0x7f13059b;

  public static int wp_community_update_banner_loading_title_plural = 0x7f13059c;

  public static int wp_community_update_banner_standard_body = 0x7f13059d;

  public static int wp_community_update_banner_standard_title = 0x7f13059e;

  public static int wp_community_update_banner_standard_title_no_org_names = 0x7f13059f;

  public static int wp_community_update_banner_standard_title_plural = 0x7f1305a0;

  public static int wp_community_update_banner_update_button = 0x7f1305a1;

  public static int wp_continuingcare_activity_title = 0x7f1305a2;

  public static int wp_continuingcare_tutorial_overview = 0x7f1305a3;

  public static int wp_continuingcare_tutorial_overview_2 = 0x7f1305a4;

  public static int wp_continuingcare_tutorial_overview_2_proxy = 0x7f1305a5;

  public static int wp_continuingcare_tutorial_overview_proxy = 0x7f1305a6;

  /**
   * The 61 wp_core_ fields fill 0x5a7 to 0x5e3. 'continuingcare' comes before 'core' because 'n'
   * is below 'r'.
   */
  public static int wp_core_accessibility_onboarding_page_control = 0x7f1305a7;

  public static int wp_core_ax_section_collapsed = 0x7f1305a8;

  public static int wp_core_ax_section_expanded = 0x7f1305a9;

  public static int wp_core_bar_menu_app_preferences = 0x7f1305aa;

  public static int wp_core_bar_menu_log_out = 0x7f1305ab;

  public static int wp_core_bar_menu_switch_organizations = 0x7f1305ac;

  public static int wp_core_biometrics_label = 0x7f1305ad;

  public static int wp_core_button_content_description = 0x7f1305ae;

  public static int wp_core_camera_missing_permissions_message_ios = 0x7f1305af;

  public static int wp_core_camera_missing_permissions_title = 0x7f1305b0;

  /**
   * The seven wp_core_filechooser_* fields take 0x5b1 to 0x5b7. The choose* forms come before the
   * take* forms.
   */
  public static int wp_core_filechooser_attachmenterror = 0x7f1305b1;

  public static int wp_core_filechooser_attachmenttitle = 0x7f1305b2;

  public static int wp_core_filechooser_choosefile = 0x7f1305b3;

  public static int wp_core_filechooser_choosephoto = 0x7f1305b4;

  public static int wp_core_filechooser_choosevideo = 0x7f1305b5;

  public static int wp_core_filechooser_takenewphoto = 0x7f1305b6;

  public static int wp_core_filechooser_takenewvideo = 0x7f1305b7;

  public static int wp_core_generic_continue = 0x7f1305b8;

  public static int wp_core_generic_no = 0x7f1305b9;

  public static int wp_core_generic_warning = 0x7f1305ba;

  public static int wp_core_generic_yes = 0x7f1305bb;

  public static int wp_core_imagecouldnotberetrieved = 0x7f1305bc;

  public static int wp_core_link_content_description = 0x7f1305bd;

  public static int wp_core_mychartweb_back = 0x7f1305be;

  public static int wp_core_mychartweb_close = 0x7f1305bf;

  public static int wp_core_mychartweb_download = 0x7f1305c0;

  public static int wp_core_mychartweb_download_description = 0x7f1305c1;

  public static int wp_core_mychartweb_download_no = 0x7f1305c2;

  public static int wp_core_mychartweb_download_toast = 0x7f1305c3;

  public static int wp_core_mychartweb_download_yes = 0x7f1305c4;

  public static int wp_core_mychartweb_noapp = 0x7f1305c5;

  public static int wp_core_mychartweb_opennewapp = 0x7f1305c6;

  public static int wp_core_mychartweb_opennewapp_no = 0x7f1305c7;

  public static int wp_core_mychartweb_opennewapp_yes = 0x7f1305c8;

  /**
   * The five wp_core_onboarding_* fields take 0x5c9 to 0x5cd: back, complete, how_to_video, next,
   * skip.
   */
  public static int wp_core_onboarding_back = 0x7f1305c9;

  public static int wp_core_onboarding_complete = 0x7f1305ca;

  public static int wp_core_onboarding_how_to_video = 0x7f1305cb;

  public static int wp_core_onboarding_next = 0x7f1305cc;

  public static int wp_core_onboarding_skip = 0x7f1305cd;

  public static int wp_core_permissions_error_title = 0x7f1305ce;

  public static int wp_core_permissions_file_select_error_message = 0x7f1305cf;

  public static int wp_core_permissions_nevermind_button = 0x7f1305d0;

  public static int wp_core_permissions_photo_select_error_message = 0x7f1305d1;

  public static int wp_core_permissions_photo_take_error_message = 0x7f1305d2;

  public static int wp_core_permissions_set_permissions_button = 0x7f1305d3;

  public static int wp_core_permissions_video_select_error_message = 0x7f1305d4;

  public static int wp_core_permissions_video_take_error_message = 0x7f1305d5;

  /**
   * wp_core_tutorial_title (0x5d6) comes before the eleven wp_core_tutorials_* fields
   * (0x5d7–0x5e1) because '_' is below 's'.
   */
  public static int wp_core_tutorial_title = 0x7f1305d6;

  public static int wp_core_tutorials_back = 0x7f1305d7;

  public static int wp_core_tutorials_close = 0x7f1305d8;

  public static int wp_core_tutorials_close_content_description = 0x7f1305d9;

  /**
   * The done, next and previous button fields each come as accessibility_hint then
   * accessibility_label. wp_core_tutorials_more_help (0x5dc) sits between the done and next pairs.
   */
  public static int wp_core_tutorials_done_button_accessibility_hint = 0x7f1305da;

  public static int wp_core_tutorials_done_button_accessibility_label = 0x7f1305db;

  public static int wp_core_tutorials_more_help = 0x7f1305dc;

  public static int wp_core_tutorials_next_button_accessibility_hint = 0x7f1305dd;

  public static int wp_core_tutorials_next_button_accessibility_label = 0x7f1305de;

  public static int wp_core_tutorials_previous_button_accessibility_hint = 0x7f1305df;

  public static int wp_core_tutorials_previous_button_accessibility_label = 0x7f1305e0;

  public static int wp_core_tutorials_progress_accessibility_label = 0x7f1305e1;

  public static int wp_core_validation_specialcharacters_message = 0x7f1305e2;

  public static int wp_core_validation_specialcharacters_title = 0x7f1305e3;

  /**
   * The 25 wp_education_ fields fill 0x5e4 to 0x5fc.
   */
  public static int wp_education_book_navigation_current_page_number_label = 0x7f1305e4;

  public static int wp_education_book_navigation_next_page_voiceOver_text = 0x7f1305e5;

  public static int wp_education_book_navigation_previous_page_voiceOver_text = 0x7f1305e6;

  public static int wp_education_chapter_section_header_other_topics = 0x7f1305e7;

  public static int wp_education_generic_close_button_voiceOver_text = 0x7f1305e8;

  public static int wp_education_no_education_available = 0x7f1305e9;

  public static int wp_education_percentage_understood_voiceOver_text = 0x7f1305ea;

  public static int wp_education_table_of_contents_button = 0x7f1305eb;

  public static int wp_education_table_of_contents_title = 0x7f1305ec;

  public static int wp_education_title_assigned_date_label = 0x7f1305ed;

  public static int wp_education_title_completed = 0x7f1305ee;

  public static int wp_education_titles_activity_title = 0x7f1305ef;

  /**
   * wp_education_titles_section_header_Complete (0x5f0) comes before _InProgress (0x5f1) because
   * 'C' is below 'I'.
   */
  public static int wp_education_titles_section_header_Complete = 0x7f1305f0;

  public static int wp_education_titles_section_header_InProgress = 0x7f1305f1;

  public static int wp_education_tutorial_list_overview = 0x7f1305f2;

  public static int wp_education_tutorial_list_overview_proxy = 0x7f1305f3;

  public static int wp_education_tutorial_title_and_point_overview = 0x7f1305f4;

  public static int wp_education_web_back_button = 0x7f1305f5;

  public static int wp_education_web_forward_button = 0x7f1305f6;

  public static int wp_education_web_launch_external_button = 0x7f1305f7;

  public static int wp_education_web_questions_message = 0x7f1305f8;

  public static int wp_education_web_questions_title = 0x7f1305f9;

  /**
   * The three wp_education_your_response_* fields take 0x5fa to 0x5fc. The two 'I_' forms come
   * before 'no_' because uppercase sorts first.
   */
  public static int wp_education_your_response_I_have_questions_voiceOver_text = 0x7f1305fa;

  public static int wp_education_your_response_I_understand_voiceOver_text = 0x7f1305fb;

  public static int wp_education_your_response_no_response_voiceOver_text = 0x7f1305fc;

  public static int wp_file_download_failed = 0x7f1305fd;

  public static int wp_file_download_saved = 0x7f1305fe;

  public static int wp_file_view_file_cannot_be_displayed_detailed = 0x7f1305ff;

  public static int wp_file_view_file_cannot_be_displayed_link = 0x7f130600;

  public static int wp_file_view_file_cannot_be_displayed_title = 0x7f130601;

  public static int wp_file_view_share = 0x7f130602;

  public static int wp_file_view_share_error = 0x7f130603;

  public static int wp_friendsandfamilyupdates_tutorial_overview = 0x7f130604;

  public static int wp_friendsandfamilyupdates_tutorial_overview_2 = 0x7f130605;

  public static int wp_friendsandfamilyupdates_tutorial_overview_proxy = 0x7f130606;

  public static int wp_friendsandfamilyupdates_tutorial_overview_proxy_2 = 0x7f130607;

  /**
   * The 17 wp_generic_ fields fill 0x608 to 0x618. wp_generic_file_share_warning (0x60c) comes
   * just before its _yes_dont_ask_again form (0x60d).
   */
  public static int wp_generic_cancel = 0x7f130608;

  public static int wp_generic_dismiss = 0x7f130609;

  public static int wp_generic_download_failed_message = 0x7f13060a;

  public static int wp_generic_error = 0x7f13060b;

  public static int wp_generic_file_share_warning = 0x7f13060c;

  public static int wp_generic_file_share_warning_yes_dont_ask_again = 0x7f13060d;

  public static int wp_generic_go_to_settings = 0x7f13060e;

  public static int wp_generic_h2g_info_for = 0x7f13060f;

  public static int wp_generic_missingapplicationbrowser = 0x7f130610;

  public static int wp_generic_more_info = 0x7f130611;

  public static int wp_generic_more_info_ax_hint = 0x7f130612;

  /**
   * wp_generic_networkerror (0x613) comes before wp_generic_networkerrortitle (0x614) because it
   * is a prefix of it.
   */
  public static int wp_generic_networkerror = 0x7f130613;

  public static int wp_generic_networkerrortitle = 0x7f130614;

  public static int wp_generic_ok = 0x7f130615;

  public static int wp_generic_save = 0x7f130616;

  public static int wp_generic_servererror = 0x7f130617;

  public static int wp_generic_show_more = 0x7f130618;

  public static int wp_h2g_dismiss_content_description = 0x7f130619;

  public static int wp_header_accessibility_mychart_epic_logo = 0x7f13061a;

  public static int wp_header_accessibility_mychart_epic_logo_close = 0x7f13061b;

  public static int wp_header_accessibility_mychart_epic_logo_spin = 0x7f13061c;

  public static int wp_header_menu_accessibility_hint = 0x7f13061d;

  public static int wp_header_menu_accessibility_label = 0x7f13061e;

  public static int wp_header_menu_error_toast = 0x7f13061f;

  /**
   * The ten wp_how_to_* fields fill 0x620 to 0x629. wp_how_to_watch_more comes last because 'w' is
   * the highest starting letter after 'how_to_'.
   */
  public static int wp_how_to_learning_topics_label = 0x7f130620;

  public static int wp_how_to_vaccination_credential_access_video_description = 0x7f130621;

  public static int wp_how_to_vaccination_credential_access_video_title = 0x7f130622;

  public static int wp_how_to_video_header = 0x7f130623;

  public static int wp_how_to_video_share_everywhere_description = 0x7f130624;

  public static int wp_how_to_video_share_everywhere_title = 0x7f130625;

  public static int wp_how_to_video_thumbnail_accessibility = 0x7f130626;

  public static int wp_how_to_video_video_visit_description = 0x7f130627;

  public static int wp_how_to_video_video_visit_title = 0x7f130628;

  public static int wp_how_to_watch_more = 0x7f130629;

  /**
   * The six wp_inline_education_view_* fields (0x62a–0x62f) are separate from the six
   * inlineeducation_ fields at 0x1bb–0x1c0.
   */
  public static int wp_inline_education_view_allergy = 0x7f13062a;

  public static int wp_inline_education_view_diagnosis = 0x7f13062b;

  public static int wp_inline_education_view_immunization = 0x7f13062c;

  public static int wp_inline_education_view_medication = 0x7f13062d;

  public static int wp_inline_education_view_procedure = 0x7f13062e;

  public static int wp_inline_education_view_test_result = 0x7f13062f;

  /**
   * The 14 wp_language_picker_* fields fill 0x630 to 0x63d. The four unsaved_changes_dialog_*
   * forms come last.
   */
  public static int wp_language_picker_button_text = 0x7f130630;

  public static int wp_language_picker_custom_locale_disclaimer_dialog_confirm_button = 0x7f130631;

  public static int wp_language_picker_custom_locale_disclaimer_dialog_text = 0x7f130632;

  public static int wp_language_picker_custom_locale_disclaimer_dialog_title = 0x7f130633;

  public static int wp_language_picker_description = 0x7f130634;

  public static int wp_language_picker_jump_to_settings_alert_description = 0x7f130635;

  public static int wp_language_picker_stored_locale_no_longer_allowed_notification = 0x7f130636;

  public static int wp_language_picker_system_default_row_primary_text = 0x7f130637;

  public static int wp_language_picker_system_default_row_secondary_text = 0x7f130638;

  public static int wp_language_picker_title = 0x7f130639;

  public static int wp_language_picker_unsaved_changes_dialog_negative_button = 0x7f13063a;

  public static int wp_language_picker_unsaved_changes_dialog_text = 0x7f13063b;

  public static int wp_language_picker_unsaved_changes_dialog_text_default = 0x7f13063c;

  public static int wp_language_picker_unsaved_changes_dialog_title = 0x7f13063d;

  public static int wp_loadingdialog_general = 0x7f13063e;

  public static int wp_menu_print_option = 0x7f13063f;

  public static int wp_messages_component_title = 0x7f130640;

  public static int wp_messages_tutorial_overview = 0x7f130641;

  public static int wp_messages_tutorial_overview_2 = 0x7f130642;

  public static int wp_messages_tutorial_overview_2_proxy = 0x7f130643;

  public static int wp_messages_tutorial_overview_proxy = 0x7f130644;

  public static int wp_mychart_custom_feature_external_launch_no = 0x7f130645;

  public static int wp_mychart_custom_feature_external_launch_title = 0x7f130646;

  public static int wp_mychart_custom_feature_external_launch_yes = 0x7f130647;

  public static int wp_mychart_feature_to_browser_message = 0x7f130648;

  public static int wp_mychart_feature_to_browser_no = 0x7f130649;

  public static int wp_mychart_feature_to_browser_title = 0x7f13064a;

  public static int wp_mychart_feature_to_browser_yes = 0x7f13064b;

  public static int wp_mychart_feature_to_browser_yes_always = 0x7f13064c;

  public static int wp_mydocuments_activity_title = 0x7f13064d;

  public static int wp_mydocuments_tutorial_overview = 0x7f13064e;

  public static int wp_mydocuments_tutorial_overview_2 = 0x7f13064f;

  public static int wp_mydocuments_tutorial_overview_2_proxy = 0x7f130650;

  public static int wp_mydocuments_tutorial_overview_3 = 0x7f130651;

  public static int wp_org_selection_scan_qr_code = 0x7f130652;

  /**
   * The ten wp_pdf_ fields fill 0x653 to 0x65c. The four wp_pdf_download_* forms (0x653–0x656)
   * come before no_permission and the viewer_ forms.
   */
  public static int wp_pdf_download_error = 0x7f130653;

  public static int wp_pdf_download_message = 0x7f130654;

  public static int wp_pdf_download_success = 0x7f130655;

  public static int wp_pdf_download_title = 0x7f130656;

  public static int wp_pdf_no_permission = 0x7f130657;

  public static int wp_pdf_viewer_load_error = 0x7f130658;

  public static int wp_pdf_viewer_page_number = 0x7f130659;

  public static int wp_pdf_viewer_password_error = 0x7f13065a;

  public static int wp_pdf_viewer_version_error = 0x7f13065b;

  public static int wp_pdf_yes_download = 0x7f13065c;

  /**
   * The eleven wp_permissions_prominent_disclosures_* fields fill 0x65d to 0x667. 'agree' comes
   * first and 'storage' last, in letter order.
   */
  public static int wp_permissions_prominent_disclosures_agree = 0x7f13065d;

  public static int wp_permissions_prominent_disclosures_bluetooth = 0x7f13065e;

  public static int wp_permissions_prominent_disclosures_call_phone = 0x7f13065f;

  public static int wp_permissions_prominent_disclosures_camera = 0x7f130660;

  public static int wp_permissions_prominent_disclosures_health_connect_background_access = 0x7f130661;

  public static int wp_permissions_prominent_disclosures_location = 0x7f130662;

  public static int wp_permissions_prominent_disclosures_microphone = 0x7f130663;

  public static int wp_permissions_prominent_disclosures_notifications = 0x7f130664;

  public static int wp_permissions_prominent_disclosures_share_info = 0x7f130665;

  public static int wp_permissions_prominent_disclosures_skip = 0x7f130666;

  public static int wp_permissions_prominent_disclosures_storage = 0x7f130667;

  public static int wp_preferences_tool_tips_description = 0x7f130668;

  public static int wp_preferences_tool_tips_title = 0x7f130669;

  public static int wp_print_onboarding_confirm_text = 0x7f13066a;

  public static int wp_print_onboarding_description = 0x7f13066b;

  public static int wp_print_onboarding_title = 0x7f13066c;

  public static int wp_questionnaires_activity_title = 0x7f13066d;

  public static int wp_questionnaires_tutorial_mfq = 0x7f13066e;

  public static int wp_questionnaires_tutorial_mfq_proxy = 0x7f13066f;

  public static int wp_questionnaires_tutorial_overview = 0x7f130670;

  public static int wp_questionnaires_tutorial_overview_2 = 0x7f130671;

  public static int wp_questionnaires_tutorial_overview_2_proxy = 0x7f130672;

  public static int wp_questionnaires_tutorial_overview_proxy = 0x7f130673;

  /**
   * The ten wp_reportable_issue_* fields fill 0x674 to 0x67d. The nine data_label_* forms come
   * before header_do_not_delete because 'd' is below 'h'.
   */
  public static int wp_reportable_issue_data_label_app_id = 0x7f130674;

  public static int wp_reportable_issue_data_label_app_version = 0x7f130675;

  public static int wp_reportable_issue_data_label_device_model = 0x7f130676;

  public static int wp_reportable_issue_data_label_http_code = 0x7f130677;

  public static int wp_reportable_issue_data_label_org_id = 0x7f130678;

  public static int wp_reportable_issue_data_label_org_name = 0x7f130679;

  public static int wp_reportable_issue_data_label_os_version = 0x7f13067a;

  public static int wp_reportable_issue_data_label_time = 0x7f13067b;

  public static int wp_reportable_issue_data_label_url = 0x7f13067c;

  public static int wp_reportable_issue_header_do_not_delete = 0x7f13067d;

  /**
   * The five wp_requests_* fields (0x67e–0x682) are separate from the 18 requests_ fields at
   * 0x3c5–0x3d6.
   */
  public static int wp_requests_activity_title = 0x7f13067e;

  public static int wp_requests_tutorial_controls = 0x7f13067f;

  public static int wp_requests_tutorial_overview = 0x7f130680;

  public static int wp_requests_tutorial_overview_2 = 0x7f130681;

  public static int wp_requests_tutorial_overview_proxy = 0x7f130682;

  public static int wp_save_menu_item = 0x7f130683;

  /**
   * wp_secure_text_field_hide_text_entry (0x684) and wp_secure_text_field_show_text_entry (0x685)
   * sit in h, s order.
   */
  public static int wp_secure_text_field_hide_text_entry = 0x7f130684;

  public static int wp_secure_text_field_show_text_entry = 0x7f130685;

  public static int wp_test_string_with_params = 0x7f130686;

  public static int wp_today = 0x7f130687;

  public static int wp_todo_education_question_subject = 0x7f130688;

  public static int wp_tomorrow = 0x7f130689;

  /**
   * The five wp_tool_tops_* fields fill 0x68a to 0x68e. 'tomorrow' comes before 'tool' because 'm'
   * is below 'o'.
   */
  public static int wp_tool_tops_clear_cookies = 0x7f13068a;

  public static int wp_tool_tops_clear_logout_request = 0x7f13068b;

  public static int wp_tool_tops_clear_manager = 0x7f13068c;

  public static int wp_tool_tops_fast_keep_alive = 0x7f13068d;

  public static int wp_tool_tops_no_cache_urls = 0x7f13068e;

  public static int wp_treatment_team_activity_title = 0x7f13068f;

  /**
   * wp_web_view_generic_crash_message (0x690) comes before the three wp_webview_* fields
   * (0x691–0x693) because '_' is below 'v'. That ends the wp_ block.
   */
  public static int wp_web_view_generic_crash_message = 0x7f130690;

  public static int wp_webview_not_supported = 0x7f130691;

  public static int wp_webview_print_error = 0x7f130692;

  public static int wp_webview_print_job_name = 0x7f130693;

  /**
   * yesterday is 0x694, the second-to-last entry, after every wp_ field because 'y' is above 'w'.
   */
  public static int yesterday = 0x7f130694;

  /**
   * This is the last entry, at place 1685 (0x695), so the table holds 1686 fields. Its value is
   * 2131951616 + 1685 = 2131953301.
   */
  public static int zeroDaysAgo = 0x7f130695;

  /**
   * The constructor is empty and private. It exists only so that no instance can be made outside
   * the class.
   */
  private R$string() {}
}
