package com.welsarex.miu;

/**
 * Holds the generated integer ids of this package's string resources. It is abstract and has only
 * static members, so it is never instantiated. The fields are not final, so they are not
 * compile-time constants. They cannot be used as case labels in a switch, and each use reads the
 * field at run time instead of inlining the number. Assigning to one at run time would redirect
 * every later lookup that reads it.
 */
public abstract class R$string {
    /**
     * Each id packs three parts. For 0x7f13071b the top byte 0x7f is the package, the next byte
     * 0x13 is the resource type, and the low 16 bits 0x071b (1819) are the entry index. Every
     * field here starts with 0x7f13, so only the entry index tells them apart.
     */
    public static int group_buy_querying=0x7f13071b;
    public static int group_buy_refund_done=0x7f13071c;
    public static int group_buy_refund_processing=0x7f13071d;
    public static int group_buy_refunding=0x7f13071e;
    public static int group_buy_retry=0x7f13071f;
    public static int group_buy_savings=0x7f130720;
    public static int group_buy_single_purchase=0x7f130721;
    public static int group_buy_step_initiate=0x7f130722;
    public static int group_buy_step_join=0x7f130723;
    public static int group_buy_step_reward=0x7f130724;
    public static int group_buy_step_share=0x7f130725;
    public static int group_buy_success=0x7f130726;
    public static int group_buy_tag=0x7f130727;
    public static int group_buy_title=0x7f130728;
    public static int group_buy_waiting=0x7f130729;
    public static int group_buy_waiting_join=0x7f13072a;
    public static int group_buy_wechat_pay_failed=0x7f13072b;
    /**
     * Ids rise together with the names in alphabetical order. Adding, removing or renaming a
     * string can therefore renumber its neighbours on the next build. Anything persisted across
     * app updates, such as preferences or saved state, should store the resource name rather than
     * this number.
     */
    public static int guide=0x7f13072c;
    public static int guide_complete=0x7f13072d;
    public static int guide_completed=0x7f13072e;
    public static int guide_completed_2=0x7f13072f;
    public static int guide_text=0x7f130730;
    public static int hidden_edge=0x7f130731;
    public static int hidden_edge_alpha_label=0x7f130732;
    public static int hidden_edge_alpha_tip=0x7f130733;
    public static int hidden_edge_desc=0x7f130734;
    public static int hidden_edge_title=0x7f130735;
    public static int hide_after_time=0x7f130736;
    /**
     * Ids are unique but not always consecutive: hide_after_time is 0x7f130736 and this one is
     * 0x7f130738. Never derive one string's id by adding an offset to another's.
     */
    public static int hide_distance_hint=0x7f130738;
    public static int highlighter_tip=0x7f130739;
    public static int hint_account=0x7f13073a;
    public static int hint_bind_phone_with_email=0x7f13073b;
    public static int hint_code=0x7f13073c;
    public static int hint_confirm_password=0x7f13073d;
    public static int hint_contact=0x7f13073e;
    public static int hint_device_management_rule=0x7f13073f;
    public static int hint_dialog_input=0x7f130740;
    public static int hint_email_address=0x7f130741;
    public static int hint_enter_code=0x7f130742;
    public static int hint_enter_valid_email=0x7f130743;
    public static int hint_feedback_content=0x7f130744;
    public static int hint_input_code=0x7f130745;
    public static int hint_input_new_phone=0x7f130746;
    public static int hint_input_required=0x7f130747;
    public static int hint_invite_code=0x7f130748;
    public static int hint_max_10_chars=0x7f130749;
    public static int hint_max_30_chars=0x7f13074a;
    public static int hint_new_email=0x7f13074b;
    public static int hint_new_phone=0x7f13074c;
    public static int hint_password=0x7f13074d;
    public static int hint_phone=0x7f13074e;
    public static int hint_set_password=0x7f13074f;
    public static int hint_use_lasso_to_select=0x7f130750;
    public static int hint_verify_current_email=0x7f130751;
    public static int hint_verify_current_phone=0x7f130752;
    public static int hint_verify_phone_security=0x7f130753;
    public static int hl_adjust_delay_suffix=0x7f130754;
    public static int hl_long_press=0x7f130755;
    public static int home_slogan_wind_message=0x7f130756;
    public static int homepage_icon_label=0x7f130757;
    public static int horizontal_arrangement=0x7f130758;
    public static int horizontal_layout=0x7f130759;
    public static int horizontal_line=0x7f13075a;
    public static int hot=0x7f13075b;
    public static int hours_left=0x7f13075c;
    public static int icon_upload_tip=0x7f13075e;
    public static int icon_url=0x7f13075f;
    public static int icp_number=0x7f130760;
    public static int if_you_encounter_problems=0x7f130761;
    public static int image=0x7f130762;
    public static int image_crop_failed=0x7f130763;
    public static int image_follow_board_hide=0x7f130764;
    public static int image_follow_board_hide_debug=0x7f130765;
    public static int image_pin=0x7f130766;
    public static int image_read_error=0x7f130767;
    public static int image_text_follow_board_close=0x7f130768;
    public static int image_text_follow_board_close_debug=0x7f130769;
    public static int image_text_follow_board_hide=0x7f13076a;
    public static int image_text_follow_board_hide_debug=0x7f13076b;
    public static int immersive_shortcut_key=0x7f13076c;
    public static int immersive_shortcut_required=0x7f13076d;
    public static int increment_angle=0x7f13076e;
    public static int increment_length=0x7f13076f;
    public static int independent_floating=0x7f130770;
    public static int indicator_position=0x7f130771;
    public static int indicator_position_center=0x7f130772;
    public static int indicator_position_top_left=0x7f130773;
    public static int infinity_symbol=0x7f130774;
    public static int input_content_hint=0x7f130775;
    public static int input_correction_text=0x7f130776;
    public static int input_hint=0x7f130777;
    public static int input_text_empty=0x7f130778;
    public static int input_translation_text=0x7f130779;
    public static int internal_error_query=0x7f13077a;
    public static int invite_code=0x7f13077b;
    public static int invite_code_regenerate_confirm_message=0x7f13077c;
    public static int invite_code_regenerate_title=0x7f13077d;
    public static int invite_code_regenerate_today_limit=0x7f13077e;
    public static int invite_err_already_rewarded=0x7f13077f;
    public static int invite_err_code_empty=0x7f130780;
    public static int invite_err_code_expired=0x7f130781;
    public static int invite_err_code_inactive=0x7f130782;
    public static int invite_err_code_not_found=0x7f130783;
    public static int invite_err_device_empty=0x7f130784;
    public static int invite_err_device_used=0x7f130785;
    public static int invite_err_mutual_not_allowed=0x7f130786;
    public static int invite_err_phone_used=0x7f130787;
    public static int invite_err_self_use=0x7f130788;
    public static int invite_err_timeout=0x7f130789;
    public static int invite_expired=0x7f13078a;
    public static int invite_friends=0x7f13078b;
    public static int invite_gift=0x7f13078c;
    public static int invite_regenerate_button=0x7f13078d;
    public static int invite_remaining_days_format=0x7f13078e;
    public static int invite_success_title=0x7f13078f;
    public static int invite_validity_remaining_prefix=0x7f130790;
    public static int item_unavailable_query=0x7f130791;
    public static int join_membership=0x7f130793;
    public static int json_parse_exception=0x7f130794;
    public static int just_now=0x7f130795;
    public static int keep=0x7f130796;
    public static int key_down=0x7f130797;
    public static int key_up=0x7f130798;
    public static int keyboard_tip=0x7f130799;
    public static int keyboard_title=0x7f13079a;
    public static int keyboard_vip_tip=0x7f13079b;
    public static int label_annotate_tab=0x7f13079c;
    public static int label_contact_info=0x7f13079d;
    public static int label_feedback_images=0x7f13079e;
    public static int label_feedback_type=0x7f13079f;
    public static int label_invite_record=0x7f1307a0;
    public static int label_my_invite_code=0x7f1307a1;
    public static int label_official_contact=0x7f1307a2;
    public static int label_online_contact=0x7f1307a3;
    public static int label_problem_description=0x7f1307a4;
    public static int label_qq=0x7f1307a5;
    public static int label_touch_tab=0x7f1307a6;
    public static int label_wechat=0x7f1307a7;
    public static int landscape=0x7f1307a8;
    /**
     * Each language has a lang_ entry and a matching lang_native_ entry, but their ids are not a
     * fixed distance apart. lang_ar is 0x7f1307a9 and lang_native_ar is 0x7f1307b9, a gap of +16.
     * lang_nb is 0x7f1307d4 and lang_native_nb is 0x7f1307c8, a gap of -12. Pair them by name,
     * never by arithmetic on the ids.
     */
    public static int lang_ar=0x7f1307a9;
    public static int lang_cs=0x7f1307aa;
    public static int lang_da=0x7f1307ab;
    public static int lang_de=0x7f1307ac;
    public static int lang_en=0x7f1307ad;
    public static int lang_es=0x7f1307ae;
    public static int lang_fi=0x7f1307af;
    public static int lang_follow_system=0x7f1307b0;
    public static int lang_fr=0x7f1307b1;
    public static int lang_hr=0x7f1307b2;
    public static int lang_hu=0x7f1307b3;
    public static int lang_id=0x7f1307b4;
    public static int lang_it=0x7f1307b5;
    public static int lang_ja=0x7f1307b6;
    public static int lang_ko=0x7f1307b7;
    public static int lang_ms=0x7f1307b8;
    public static int lang_native_ar=0x7f1307b9;
    public static int lang_native_cs=0x7f1307ba;
    public static int lang_native_da=0x7f1307bb;
    public static int lang_native_de=0x7f1307bc;
    public static int lang_native_en=0x7f1307bd;
    public static int lang_native_es=0x7f1307be;
    public static int lang_native_fi=0x7f1307bf;
    public static int lang_native_fr=0x7f1307c0;
    public static int lang_native_hr=0x7f1307c1;
    public static int lang_native_hu=0x7f1307c2;
    public static int lang_native_id=0x7f1307c3;
    public static int lang_native_it=0x7f1307c4;
    public static int lang_native_ja=0x7f1307c5;
    public static int lang_native_ko=0x7f1307c6;
    public static int lang_native_ms=0x7f1307c7;
    public static int lang_native_nb=0x7f1307c8;
    public static int lang_native_nl=0x7f1307c9;
    public static int lang_native_pl=0x7f1307ca;
    public static int lang_native_pt=0x7f1307cb;
    public static int lang_native_ro=0x7f1307cc;
    public static int lang_native_sv=0x7f1307cd;
    public static int lang_native_th=0x7f1307ce;
    public static int lang_native_tr=0x7f1307cf;
    public static int lang_native_uk=0x7f1307d0;
    public static int lang_native_vi=0x7f1307d1;
    public static int lang_native_zh=0x7f1307d2;
    public static int lang_native_zh_hant=0x7f1307d3;
    /**
     * Because of alphabetical ordering, lang_nb through lang_zh_hant come after the whole
     * lang_native_ block, even though lang_ar through lang_ms come before it.
     */
    public static int lang_nb=0x7f1307d4;
    public static int lang_nl=0x7f1307d5;
    public static int lang_pl=0x7f1307d6;
    public static int lang_pt=0x7f1307d7;
    public static int lang_ro=0x7f1307d8;
    public static int lang_sv=0x7f1307d9;
    public static int lang_th=0x7f1307da;
    public static int lang_tr=0x7f1307db;
    public static int lang_uk=0x7f1307dc;
    public static int lang_vi=0x7f1307dd;
    public static int lang_zh=0x7f1307de;
    /**
     * zh and zh_hant are separate entries, so a two-letter language code alone cannot select
     * between them.
     */
    public static int lang_zh_hant=0x7f1307df;
    public static int language=0x7f1307e0;
    public static int language_chinese=0x7f1307e1;
    public static int language_english=0x7f1307e2;
    public static int language_tip=0x7f1307e3;
    public static int language_tip_follow_system=0x7f1307e4;
    public static int laser_pen=0x7f1307e5;
    public static int laser_pen_debug=0x7f1307e6;
    public static int lasso_all_features_unlock_title=0x7f1307e7;
    public static int lasso_blink_rate=0x7f1307e8;
    public static int lasso_blink_rate_default_value=0x7f1307e9;
    public static int lasso_blink_rate_unit=0x7f1307ea;
    public static int lasso_color_hint=0x7f1307eb;
    public static int lasso_color_label=0x7f1307ec;
    public static int lasso_display_settings=0x7f1307ed;
    public static int lasso_menu_blink=0x7f1307ee;
    public static int lasso_menu_blink_cancel=0x7f1307ef;
    public static int lasso_menu_color=0x7f1307f0;
    public static int lasso_menu_copy=0x7f1307f1;
    public static int lasso_menu_edit_text=0x7f1307f2;
    public static int lasso_menu_remove=0x7f1307f3;
    public static int lasso_menu_save=0x7f1307f4;
    public static int lasso_pick_content=0x7f1307f5;
    public static int lasso_pick_handwriting=0x7f1307f6;
    public static int lasso_pick_image=0x7f1307f7;
    public static int lasso_pick_shape=0x7f1307f8;
    public static int lasso_pick_text=0x7f1307f9;
    public static int lasso_pressure_warning=0x7f1307fa;
    public static int lasso_rotation_increment=0x7f1307fb;
    public static int lasso_rotation_increment_default_value=0x7f1307fc;
    public static int lasso_stretch_handle=0x7f1307fd;
    public static int lasso_switch_delay_suffix=0x7f1307fe;
    public static int lasso_title=0x7f1307ff;
    public static int lasso_top_options=0x7f130800;
    public static int later=0x7f130801;
    public static int latest=0x7f130802;
    public static int latest_version=0x7f130803;
    public static int launch_billing_flow_failed=0x7f130804;
    public static int layer_add=0x7f130805;
    public static int layer_delete=0x7f130806;
    public static int layer_free_limit_tip=0x7f130807;
    public static int layer_hidden=0x7f130808;
    public static int layer_limit_reached=0x7f130809;
    public static int layer_name_format=0x7f13080a;
    public static int layer_rename=0x7f13080b;
    public static int layer_visible=0x7f13080c;
    public static int left_half_canvas=0x7f13080d;
    public static int left_half_canvas_mode=0x7f13080e;
    public static int length_ruler=0x7f13080f;
    public static int less=0x7f130810;
    public static int less_than_one_minute=0x7f130811;
    public static int lifetime_member=0x7f130812;
    public static int lifetime_member_description=0x7f130813;
    public static int lifetime_member_subtitle=0x7f130814;
    public static int lifetime_member_title=0x7f130815;
    public static int lifetime_pro=0x7f130816;
    public static int light_mode=0x7f130817;
    public static int line_all_features_unlock_title=0x7f130818;
    public static int line_angle_display=0x7f130819;
    public static int line_angle_meter=0x7f13081a;
    public static int line_arrow=0x7f13081b;
    public static int line_auto_connect=0x7f13081c;
    public static int line_dashed=0x7f13081d;
    public static int line_endpoint_adsorption=0x7f13081e;
    public static int line_endpoint_stretch=0x7f13081f;
    public static int line_endpoint_stretch_desc=0x7f130820;
    public static int line_length_display=0x7f130821;
    public static int line_length_ruler=0x7f130822;
    public static int line_mode=0x7f130823;
    public static int line_mode_debug=0x7f130824;
    public static int line_straight=0x7f130825;
    public static int line_title=0x7f130826;
    public static int line_wavy=0x7f130827;
    public static int lines_within_px=0x7f130828;
    /**
     * The id here jumps from 0x7f130828 to 0x7f13082c. Loops or ranges over "all strings with this
     * prefix" must go by name, not by an id interval.
     */
    public static int load_failed=0x7f13082c;
    public static int load_failed_retry=0x7f13082d;
    public static int load_failed_with_code=0x7f13082e;
    public static int load_mode_params=0x7f13082f;
    public static int load_mode_params_debug=0x7f130830;
    public static int load_screenshots_failed=0x7f130831;
    public static int loading=0x7f130832;
    public static int loading_ad=0x7f130833;
    public static int loading_clear_records=0x7f130834;
    public static int loading_deleting=0x7f130835;
    public static int loading_scroll_screenshot=0x7f130836;
    public static int loading_translating=0x7f130837;
    public static int local_tool_order_saved=0x7f130838;
    public static int local_tool_order_saved_debug=0x7f130839;
    public static int local_user=0x7f13083a;
    public static int lock_ball=0x7f13083b;
    public static int lock_toolbar=0x7f13083c;
    public static int log_android_version_prefix=0x7f13083d;
    public static int log_app_version_prefix=0x7f13083e;
    public static int log_crash_history_section=0x7f13083f;
    public static int log_device_brand_prefix=0x7f130840;
    public static int log_device_info_section=0x7f130841;
    public static int log_device_model_prefix=0x7f130842;
    public static int log_export_header=0x7f130843;
    public static int log_export_time_prefix=0x7f130844;
    public static int log_recent_logcat_section=0x7f130845;
    public static int login=0x7f130846;
    public static int login_for_more_privileges=0x7f130847;
    public static int login_invalid=0x7f130848;
    public static int login_loading=0x7f130849;
    public static int login_now=0x7f13084a;
    public static int login_register=0x7f13084b;
    public static int login_required_prompt=0x7f13084c;
    public static int login_success=0x7f13084d;
    public static int login_to_get=0x7f13084e;
    public static int login_to_invite=0x7f13084f;
    public static int login_to_redeem=0x7f130850;
    public static int login_welcome_subtitle=0x7f130851;
    public static int login_welcome_title=0x7f130852;
    public static int logout=0x7f130853;
    public static int logout_account=0x7f130854;
    public static int logout_confirm_message=0x7f130855;
    public static int logout_confirm_title=0x7f130856;
    public static int logout_success=0x7f130857;
    public static int long_press_switch_eraser=0x7f130858;
    public static int long_press_switch_lasso=0x7f130859;
    public static int long_screenshot=0x7f13085a;
    public static int manual_select_hint=0x7f13086b;
    public static int manual_select_mode=0x7f13086c;
    public static int max_4_chars=0x7f130883;
    public static int member_feature_hardcoded=0x7f130884;
    public static int member_feature_only=0x7f130885;
    public static int member_function=0x7f130886;
    public static int membership=0x7f130887;
    public static int membership_activated=0x7f130888;
    public static int membership_activated_today=0x7f130889;
    public static int membership_add_days=0x7f13088a;
    public static int membership_already_claimed=0x7f13088b;
    public static int membership_claim_success=0x7f13088c;
    public static int membership_days_format=0x7f13088d;
    public static int membership_description=0x7f13088e;
    public static int membership_expire_time_label=0x7f13088f;
    public static int membership_expired=0x7f130890;
    public static int membership_expired_reset_style=0x7f130891;
    public static int membership_expiry=0x7f130892;
    public static int membership_expiry_expired=0x7f130893;
    public static int membership_expiry_none=0x7f130894;
    public static int membership_expiry_parse_failed=0x7f130895;
    public static int membership_feature_tip=0x7f130896;
    public static int membership_popup_claim_btn=0x7f130897;
    public static int membership_popup_claimed=0x7f130898;
    public static int membership_popup_confirm_btn=0x7f130899;
    public static int membership_popup_free_trial=0x7f13089a;
    public static int membership_popup_skip=0x7f13089b;
    public static int membership_popup_title_default=0x7f13089c;
    public static int membership_privileges=0x7f13089d;
    public static int membership_remaining_days=0x7f13089e;
    public static int membership_remaining_hours=0x7f13089f;
    public static int membership_remaining_minutes=0x7f1308a0;
    public static int membership_renewed_format=0x7f1308a1;
    public static int membership_title=0x7f1308a2;
    public static int membership_valid_until=0x7f1308a3;
    public static int menu_popup_center=0x7f1308a4;
    public static int menu_popup_follow_button=0x7f1308a5;
    public static int miao_points=0x7f1308a6;
    public static int miao_points_added_format=0x7f1308a7;
    public static int migration_done_message=0x7f1308a8;
    public static int migration_done_title=0x7f1308a9;
    public static int migration_in_progress=0x7f1308aa;
    public static int migration_message=0x7f1308ab;
    public static int migration_title=0x7f1308ac;
    public static int milliseconds=0x7f1308ad;
    public static int min_pressure=0x7f1308ae;
    public static int minutes_left=0x7f1308af;
    public static int mirror_flip_desc=0x7f1308b0;
    public static int mirror_flip_title=0x7f1308b1;
    public static int modifying=0x7f1308b2;
    public static int more=0x7f1308b3;
    public static int more_settings=0x7f1308b4;
    public static int move=0x7f1308b5;
    public static int msg_copy_success=0x7f1308b6;
    public static int msg_feedback_success=0x7f1308b7;
    public static int msg_invite_success=0x7f1308b8;
    public static int msg_no_app_to_open=0x7f1308b9;
    public static int msg_no_devices=0x7f1308ba;
    public static int msg_open_link_failed=0x7f1308bb;
    public static int msg_operation_failed=0x7f1308bc;
    public static int msg_operation_success=0x7f1308bd;
    /**
     * This id jumps from 0x7f1308bd to 0x7f1308fc. As above, nothing should assume the ids in a
     * prefix group are contiguous.
     */
    public static int multi_point_curve=0x7f1308fc;
    public static int multi_segment_line_draw=0x7f1308fd;
    public static int multi_select=0x7f1308fe;
    public static int my_bookmarks=0x7f1308ff;
    public static int my_drawing=0x7f130900;
    public static int my_favorite_drawings_title=0x7f130901;
    public static int my_favorites=0x7f130902;
    public static int need_storage_permission=0x7f130906;
    /**
     * The digits in these names are part of the resource names themselves and do not match the
     * ids. net_preset_33_title sorts after net_preset_231_title because names are compared as
     * text, not as numbers.
     */
    public static int net_preset_141_title=0x7f130907;
    public static int net_preset_222_title=0x7f130908;
    public static int net_preset_231_title=0x7f130909;
    public static int net_preset_33_title=0x7f13090a;
    public static int network_error=0x7f13090b;
    public static int network_error_query=0x7f13090c;
    public static int network_request_failed=0x7f13090d;
    public static int new_feature_badge=0x7f13090e;
    public static int new_membership_expiry=0x7f13090f;
    public static int new_version=0x7f130910;
    public static int new_version_available=0x7f130911;
    public static int new_version_found=0x7f130912;
    public static int new_version_title=0x7f130913;
    public static int next=0x7f130914;
    public static int next_step=0x7f130915;
    public static int nickname=0x7f130916;
    public static int night_mode=0x7f130917;
    public static int no=0x7f130918;
    public static int no_ad_available=0x7f130919;
    public static int no_analysis_records=0x7f13091a;
    public static int no_available_browser=0x7f13091b;
    public static int no_bookmark_records=0x7f13091c;
    public static int no_content_to_copy=0x7f13091d;
    public static int no_date=0x7f13091e;
    public static int no_description=0x7f13091f;
    public static int no_drawing_to_restore=0x7f130920;
    public static int no_floating_ball_prepare_create=0x7f130921;
    public static int no_image_to_restore=0x7f130922;
    public static int no_logged_in_user=0x7f130923;
    public static int no_login_user=0x7f130924;
    public static int no_membership=0x7f130925;
    public static int no_notice=0x7f130926;
    public static int no_notification=0x7f130927;
    public static int no_registration_info=0x7f130928;
    public static int no_release_notes=0x7f130929;
    public static int no_saved_drawings=0x7f13092a;
    public static int no_text_to_restore=0x7f13092b;
    public static int no_tool_tip=0x7f13092c;
    public static int no_touch_ball=0x7f13092d;
    public static int none=0x7f13092e;
    public static int normal_color=0x7f13092f;
    public static int normal_style_content=0x7f130930;
    public static int not_bound=0x7f130931;
    public static int not_logged_in=0x7f130932;
    public static int note_bg_blue=0x7f130933;
    public static int note_bg_color_prefix=0x7f130934;
    public static int note_bg_gray=0x7f130935;
    public static int note_bg_none=0x7f130936;
    public static int note_bg_pink=0x7f130937;
    public static int note_bg_yellow=0x7f130938;
    public static int note_btn_done=0x7f130939;
    public static int note_btn_edit=0x7f13093a;
    public static int note_default_text=0x7f13093b;
    public static int note_export_filename_prefix=0x7f13093c;
    public static int note_export_preview_failed=0x7f13093d;
    public static int note_export_saved_to_album=0x7f13093e;
    public static int note_export_view_button=0x7f13093f;
    public static int note_fg_black=0x7f130940;
    public static int note_fg_blue=0x7f130941;
    public static int note_fg_color_prefix=0x7f130942;
    public static int note_fg_gray=0x7f130943;
    public static int note_fg_green=0x7f130944;
    public static int note_fg_pink=0x7f130945;
    public static int note_fg_purple=0x7f130946;
    public static int note_fg_red=0x7f130947;
    public static int note_hint_image_description=0x7f130948;
    public static int note_image_deleted_placeholder=0x7f130949;
    public static int note_image_placeholder=0x7f13094a;
    public static int note_no_title=0x7f13094b;
    public static int note_save_toast_simple=0x7f13094c;
    public static int note_save_toast_with_time=0x7f13094d;
    public static int note_time_placeholder=0x7f13094e;
    public static int note_time_separator=0x7f13094f;
    public static int note_title_default=0x7f130950;
    public static int note_title_hint=0x7f130951;
    public static int note_toast_copy_image_failed=0x7f130952;
    public static int note_toast_copy_image_save_failed=0x7f130953;
    public static int note_toast_copy_image_unable=0x7f130954;
    public static int note_toast_image_preview_failed=0x7f130955;
    public static int note_word_count_placeholder=0x7f130956;
    public static int note_word_count_suffix=0x7f130957;
    public static int notes_pin=0x7f130958;
    public static int notice_click_to_view=0x7f130959;
    public static int notification=0x7f13095a;
    public static int notification_failed=0x7f13095b;
    public static int notification_get_failed=0x7f13095c;
    public static int notification_loaded=0x7f13095d;
    public static int notification_parse_failed=0x7f13095e;
    public static int notification_quick_switch_tip=0x7f13095f;
    public static int notification_title_screenshot=0x7f130960;
    /**
     * Every id in this class must resolve through the resource table built together with it.
     * Changing a number here by hand leaves the resource table unchanged, so a lookup with the
     * edited number would fail or return a different string.
     */
    public static int ocr_optional_config_hint=0x7f130964;
    public static int official_analysis_tip=0x7f130965;
    public static int offline=0x7f130966;
    public static int offset_dir_down=0x7f13096f;
    public static int offset_dir_left=0x7f130970;
    public static int offset_dir_right=0x7f130971;
    public static int offset_dir_up=0x7f130972;
    public static int offset_right=0x7f130973;
    public static int offset_top=0x7f130974;
    public static int offset_up=0x7f130975;
    public static int ok=0x7f130976;
    public static int oneplus_stylus_tip=0x7f130977;
    public static int online=0x7f130978;
    public static int open_accessibility_failed=0x7f130979;
    public static int open_ball_tip=0x7f13097a;
    public static int open_close_ball=0x7f13097b;
    public static int open_close_ball_tip=0x7f13097c;
    public static int open_close_board=0x7f13097d;
    public static int open_close_board_tip=0x7f13097e;
    public static int open_drawing_board=0x7f13097f;
    public static int open_drawing_board_local_tool_order=0x7f130980;
}
