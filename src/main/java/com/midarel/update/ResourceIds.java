/*
 * Holds a table of int constants, one per named text entry, nested in StringIds so callers write
 * ResourceIds.StringIds.name. There are no methods and no mutable state; every field is a static
 * final int set from a literal, so each use compiles to the literal itself, and code built against
 * an older table keeps the old number until it is recompiled. Names run in alphabetical order and
 * values strictly rise with them, which keeps every value distinct. The sequence has gaps, so the
 * number of names is smaller than the span of values.
 */
package com.midarel.update;

/**
 * Serves only as the outer namespace: it declares no fields or methods of its own, and all
 * constants sit in the nested StringIds class.
 */
public final class ResourceIds {

    /**
     * Being static, this nested class lets its fields be read without any ResourceIds instance;
     * being final, it cannot be subclassed, so these public constants are all it offers.
     */
    public static final class StringIds {
        /**
         * The abc_ group runs without a hole from 2131689472 to 2131689510, so its 39 names take
         * 39 consecutive values; any new abc_ value placed among them would repeat an existing
         * one.
         */
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
        public static final int abc_activitychooserview_choose_application = 2131689477;
        public static final int abc_capital_off = 2131689478;
        public static final int abc_capital_on = 2131689479;
        /**
         * The twelve abc_font_family_ entries take 2131689480 through 2131689491, one apart, in
         * the same character order as the rest: body_1 before body_2, display_1 to display_4, then
         * headline, menu, subhead and title.
         */
        public static final int abc_font_family_body_1_material = 2131689480;
        public static final int abc_font_family_body_2_material = 2131689481;
        public static final int abc_font_family_button_material = 2131689482;
        public static final int abc_font_family_caption_material = 2131689483;
        public static final int abc_font_family_display_1_material = 2131689484;
        public static final int abc_font_family_display_2_material = 2131689485;
        public static final int abc_font_family_display_3_material = 2131689486;
        public static final int abc_font_family_display_4_material = 2131689487;
        public static final int abc_font_family_headline_material = 2131689488;
        public static final int abc_font_family_menu_material = 2131689489;
        public static final int abc_font_family_subhead_material = 2131689490;
        public static final int abc_font_family_title_material = 2131689491;
        /**
         * Nine abc_menu_ shortcut names span 2131689492 to 2131689500; abc_prepend_shortcut_label
         * sorts after them because p follows m, and its value 2131689501 follows in step.
         */
        public static final int abc_menu_alt_shortcut_label = 2131689492;
        public static final int abc_menu_ctrl_shortcut_label = 2131689493;
        public static final int abc_menu_delete_shortcut_label = 2131689494;
        public static final int abc_menu_enter_shortcut_label = 2131689495;
        public static final int abc_menu_function_shortcut_label = 2131689496;
        public static final int abc_menu_meta_shortcut_label = 2131689497;
        public static final int abc_menu_shift_shortcut_label = 2131689498;
        public static final int abc_menu_space_shortcut_label = 2131689499;
        public static final int abc_menu_sym_shortcut_label = 2131689500;
        public static final int abc_prepend_shortcut_label = 2131689501;
        public static final int abc_search_hint = 2131689502;
        public static final int abc_searchview_description_clear = 2131689503;
        public static final int abc_searchview_description_query = 2131689504;
        public static final int abc_searchview_description_search = 2131689505;
        public static final int abc_searchview_description_submit = 2131689506;
        public static final int abc_searchview_description_voice = 2131689507;
        public static final int abc_shareactionprovider_share_with = 2131689508;
        public static final int abc_shareactionprovider_share_with_application = 2131689509;
        public static final int abc_toolbar_collapse_description = 2131689510;
        /**
         * already_cancel at 2131689514 sits four above abc_toolbar_collapse_description at
         * 2131689510, so 2131689511 to 2131689513 belong to no name in this table; 2131689516 is
         * likewise skipped before the api_order_verify_ block.
         */
        public static final int already_cancel = 2131689514;
        public static final int already_complete = 2131689515;
        /**
         * The 38 api_order_verify_ names fill 2131689517 to 2131689554 with no gap; because values
         * follow spelling, date_error_bak sits directly after date_error, one higher, and
         * has_running_order_title sits directly after has_running_order.
         */
        public static final int api_order_verify_auth_content = 2131689517;
        public static final int api_order_verify_auth_now = 2131689518;
        public static final int api_order_verify_auth_title = 2131689519;
        public static final int api_order_verify_back = 2131689520;
        public static final int api_order_verify_car_busy = 2131689521;
        public static final int api_order_verify_choose_right_rent_period = 2131689522;
        public static final int api_order_verify_contain_holiday = 2131689523;
        public static final int api_order_verify_date_error = 2131689524;
        public static final int api_order_verify_date_error_bak = 2131689525;
        public static final int api_order_verify_default = 2131689526;
        public static final int api_order_verify_dial_phone = 2131689527;
        public static final int api_order_verify_goto_completed = 2131689528;
        public static final int api_order_verify_goto_modify = 2131689529;
        public static final int api_order_verify_goto_pay = 2131689530;
        /**
         * Within the has_ names, order is decided character by character: has_no_paied_additional
         * (2131689531) precedes has_no_paied_order (2131689532), and
         * has_one_extra_fee_order_no_paied precedes has_one_no_paied_order because e sorts before
         * n.
         */
        public static final int api_order_verify_has_no_paied_additional = 2131689531;
        public static final int api_order_verify_has_no_paied_order = 2131689532;
        public static final int api_order_verify_has_one_extra_fee_order_no_paied = 2131689533;
        public static final int api_order_verify_has_one_no_paied_order = 2131689534;
        public static final int api_order_verify_has_running_extra_fee_order = 2131689535;
        public static final int api_order_verify_has_running_order = 2131689536;
        public static final int api_order_verify_has_running_order_title = 2131689537;
        public static final int api_order_verify_has_three_running_order = 2131689538;
        public static final int api_order_verify_i_know = 2131689539;
        public static final int api_order_verify_look_rule = 2131689540;
        public static final int api_order_verify_modify_rent_period = 2131689541;
        public static final int api_order_verify_network_error = 2131689542;
        public static final int api_order_verify_not_enough_msg = 2131689543;
        public static final int api_order_verify_not_enough_title = 2131689544;
        public static final int api_order_verify_order_error = 2131689545;
        public static final int api_order_verify_rent_date_out = 2131689546;
        public static final int api_order_verify_rent_fee_change = 2131689547;
        public static final int api_order_verify_rent_period_not_open = 2131689548;
        public static final int api_order_verify_rule_title = 2131689549;
        public static final int api_order_verify_time_limit = 2131689550;
        public static final int api_order_verify_too_yong = 2131689551;
        public static final int api_order_verify_try_again = 2131689552;
        public static final int api_order_verify_try_tomorrow = 2131689553;
        public static final int api_order_verify_unable_order = 2131689554;
        /**
         * api_rent_shop_empty and api_return_shop_empty take 2131689555 and 2131689556; rent
         * precedes return because n sorts before t at their third letter.
         */
        public static final int api_rent_shop_empty = 2131689555;
        public static final int api_return_shop_empty = 2131689556;
        /**
         * app_name (2131689557) precedes appbar_scrolling_view_behavior (2131689558) because an
         * underscore sorts before a lowercase letter; the same rule puts
         * abc_activity_chooser_view_see_all before abc_activitychooserview_choose_application.
         */
        public static final int app_name = 2131689557;
        public static final int appbar_scrolling_view_behavior = 2131689558;
        /**
         * 2131689559 is skipped before the four await_ names at 2131689560 to 2131689563, and two
         * more values are skipped before bottom_sheet_behavior at 2131689566.
         */
        public static final int await_clean_account = 2131689560;
        public static final int await_extract_car = 2131689561;
        public static final int await_pay = 2131689562;
        public static final int await_repay_car = 2131689563;
        public static final int bottom_sheet_behavior = 2131689566;
        /**
         * A jump follows: from 2131689566 to 2131689591, 24 values are left unnamed, and
         * character_counter_pattern at 2131689592 is followed by another jump to city_beijing at
         * 2131689639.
         */
        public static final int character_counter_content_description = 2131689591;
        public static final int character_counter_pattern = 2131689592;
        /**
         * city_beijing_amap_code sits between city_beijing and city_select (2131689640) because a
         * name that extends another sorts right after it; text_rmb and text_rmb_format follow the
         * same rule.
         */
        public static final int city_beijing = 2131689639;
        public static final int city_beijing_amap_code = 2131689640;
        public static final int city_select = 2131689641;
        /**
         * The coupon_ values run from 2131689651 to 2131689658 but miss 2131689654, so seven names
         * span eight numbers; a name's value cannot be taken as the first value plus its position.
         */
        public static final int coupon_discount = 2131689651;
        public static final int coupon_full_amount = 2131689652;
        public static final int coupon_full_day = 2131689653;
        public static final int coupon_tian = 2131689655;
        public static final int coupon_use_instruction = 2131689656;
        public static final int coupon_use_range = 2131689657;
        public static final int coupon_use_time = 2131689658;
        /**
         * cpb_ follows coupon_ because p sorts after o at the second letter; its two entries hold
         * 2131689659 and 2131689660, and day at 2131689662 skips 2131689661.
         */
        public static final int cpb_default_rotation_speed = 2131689659;
        public static final int cpb_default_sweep_speed = 2131689660;
        public static final int day = 2131689662;
        public static final int deny_text = 2131689665;
        public static final int discount = 2131689666;
        /**
         * The sixteen empty_ names cover 2131689668 to 2131689683 with no gap, so inside this
         * block the offset does hold: empty_order is the eleventh name and equals 2131689668 plus
         * 10.
         */
        public static final int empty_bank_card = 2131689668;
        public static final int empty_city_no_shop = 2131689669;
        public static final int empty_credit_card = 2131689670;
        public static final int empty_invoice_history = 2131689671;
        public static final int empty_invoice_travels = 2131689672;
        public static final int empty_network_error = 2131689673;
        public static final int empty_no_additional = 2131689674;
        public static final int empty_no_coupon = 2131689675;
        public static final int empty_no_data_load = 2131689676;
        public static final int empty_no_some_city_shop = 2131689677;
        public static final int empty_order = 2131689678;
        public static final int empty_request = 2131689679;
        public static final int empty_request_failed = 2131689680;
        public static final int empty_search = 2131689681;
        public static final int empty_shop = 2131689682;
        public static final int empty_violation_regulations = 2131689683;
        /**
         * error_ starts at 2131689685 after skipping 2131689684, and its seven names run without
         * holes to error_server_retry at 2131689691; server_no_access precedes server_retry
         * because n sorts before r.
         */
        public static final int error_connect_timeout = 2131689685;
        public static final int error_default = 2131689686;
        public static final int error_network_unavailable = 2131689687;
        public static final int error_page_not_found = 2131689688;
        public static final int error_request_timeout = 2131689689;
        public static final int error_server_no_access = 2131689690;
        public static final int error_server_retry = 2131689691;
        public static final int fab_transformation_scrim_behavior = 2131689692;
        public static final int fab_transformation_sheet_behavior = 2131689693;
        /**
         * The seven fgh_ names take 2131689695 to 2131689701; the next name, get_car_shop, lands
         * 197 higher at 2131689898, the widest jump in the table.
         */
        public static final int fgh_mask_bottom = 2131689695;
        public static final int fgh_mask_top_pull = 2131689696;
        public static final int fgh_mask_top_release = 2131689697;
        public static final int fgh_text_game_over = 2131689698;
        public static final int fgh_text_loading = 2131689699;
        public static final int fgh_text_loading_failed = 2131689700;
        public static final int fgh_text_loading_finish = 2131689701;
        public static final int get_car_shop = 2131689898;
        public static final int hide_bottom_view_on_scroll_behavior = 2131689902;
        public static final int hour = 2131689903;
        /**
         * kilometer_format, look_detail, mark and meter_format hold 2131689952, 2131689974,
         * 2131690005 and 2131690006, so neighbouring names can differ by dozens, yet sorting by
         * name still gives the same order as sorting by value.
         */
        public static final int kilometer_format = 2131689952;
        public static final int look_detail = 2131689974;
        public static final int mark = 2131690005;
        public static final int meter_format = 2131690006;
        public static final int minus_num = 2131690007;
        public static final int month = 2131690008;
        /**
         * mtrl_chip_close_icon_content_description at 2131690009 is followed by a gap of 193
         * before password_toggle_content_description at 2131690202.
         */
        public static final int mtrl_chip_close_icon_content_description = 2131690009;
        public static final int password_toggle_content_description = 2131690202;
        /**
         * The four path_password_ names take 2131690203 to 2131690206; path_password_eye comes
         * first because it is a prefix of the next two, and strike_through comes last because s
         * sorts after e.
         */
        public static final int path_password_eye = 2131690203;
        public static final int path_password_eye_mask_strike_through = 2131690204;
        public static final int path_password_eye_mask_visible = 2131690205;
        public static final int path_password_strike_through = 2131690206;
        /**
         * pickerview_ spans 2131690208 to 2131690215 for eight names, after skipping 2131690207;
         * minutes precedes month because i sorts before o.
         */
        public static final int pickerview_cancel = 2131690208;
        public static final int pickerview_day = 2131690209;
        public static final int pickerview_hours = 2131690210;
        public static final int pickerview_minutes = 2131690211;
        public static final int pickerview_month = 2131690212;
        public static final int pickerview_seconds = 2131690213;
        public static final int pickerview_submit = 2131690214;
        public static final int pickerview_year = 2131690215;
        public static final int picture_warehouse = 2131690216;
        public static final int please_rephotograph = 2131690217;
        public static final int please_wait = 2131690218;
        public static final int positive_num = 2131690219;
        /**
         * The twelve price_calendar_ names fill 2131690220 to 2131690231 without a hole;
         * select_title precedes start_format because e sorts before t at the second letter after
         * the prefix.
         */
        public static final int price_calendar_confirm = 2131690220;
        public static final int price_calendar_end_format = 2131690221;
        public static final int price_calendar_no_first = 2131690222;
        public static final int price_calendar_no_first_time = 2131690223;
        public static final int price_calendar_no_last = 2131690224;
        public static final int price_calendar_no_last_time = 2131690225;
        public static final int price_calendar_rent_time = 2131690226;
        public static final int price_calendar_return_time = 2131690227;
        public static final int price_calendar_select_clear = 2131690228;
        public static final int price_calendar_select_end = 2131690229;
        public static final int price_calendar_select_title = 2131690230;
        public static final int price_calendar_start_format = 2131690231;
        /**
         * repay_car_shop at 2131690233 skips 2131690232, and rule_description_order_cancel_title
         * falls between rule_description and rule_description_title because o sorts before t.
         */
        public static final int repay_car_shop = 2131690233;
        public static final int rule_description = 2131690235;
        public static final int rule_description_order_cancel_title = 2131690236;
        public static final int rule_description_title = 2131690237;
        public static final int search_menu_title = 2131690239;
        public static final int sky = 2131690241;
        /**
         * srl_ has seventeen names from 2131690242 to 2131690258 with no gap: two component and
         * content entries, seven footer_ and eight header_, with footer_ first because f precedes
         * h.
         */
        public static final int srl_component_falsify = 2131690242;
        public static final int srl_content_empty = 2131690243;
        public static final int srl_footer_failed = 2131690244;
        public static final int srl_footer_finish = 2131690245;
        public static final int srl_footer_loading = 2131690246;
        public static final int srl_footer_nothing = 2131690247;
        public static final int srl_footer_pulling = 2131690248;
        public static final int srl_footer_refreshing = 2131690249;
        public static final int srl_footer_release = 2131690250;
        public static final int srl_header_failed = 2131690251;
        public static final int srl_header_finish = 2131690252;
        public static final int srl_header_loading = 2131690253;
        public static final int srl_header_pulling = 2131690254;
        public static final int srl_header_refreshing = 2131690255;
        public static final int srl_header_release = 2131690256;
        public static final int srl_header_secondary = 2131690257;
        public static final int srl_header_update = 2131690258;
        /**
         * status_bar_notification_info_overflow (2131690259) and take_a_photograph (2131690260)
         * are adjacent, then 2131690261 and 2131690262 are unnamed before the text_ block starts.
         */
        public static final int status_bar_notification_info_overflow = 2131690259;
        public static final int take_a_photograph = 2131690260;
        /**
         * The 46 text_ names occupy 2131690263 to 2131690308 with no gap, the longest unbroken run
         * in the table; where a base name exists, its _format variant follows directly, as
         * text_count_day at 2131690268 and text_count_day_format at 2131690269.
         */
        public static final int text_call_phone_button_cancel = 2131690263;
        public static final int text_call_phone_button_confirm = 2131690264;
        public static final int text_cancel = 2131690265;
        public static final int text_completed = 2131690266;
        public static final int text_confirm = 2131690267;
        public static final int text_count_day = 2131690268;
        public static final int text_count_day_format = 2131690269;
        public static final int text_customer_service = 2131690270;
        public static final int text_extract_car_time_too_close = 2131690271;
        /**
         * These text_footer_ names share their suffixes with the srl_footer_ names but hold their
         * own values, 2131690272 to 2131690278, so the two sets are not interchangeable by value.
         */
        public static final int text_footer_failed = 2131690272;
        public static final int text_footer_finish = 2131690273;
        public static final int text_footer_loading = 2131690274;
        public static final int text_footer_nothing = 2131690275;
        public static final int text_footer_pulling = 2131690276;
        public static final int text_footer_refreshing = 2131690277;
        public static final int text_footer_release = 2131690278;
        public static final int text_go_set = 2131690279;
        public static final int text_i_know = 2131690280;
        public static final int text_loading = 2131690281;
        public static final int text_month_day = 2131690282;
        public static final int text_month_day_format = 2131690283;
        public static final int text_no_capture_permission_format = 2131690284;
        public static final int text_no_location_permission = 2131690285;
        public static final int text_no_network = 2131690286;
        public static final int text_no_sdcard = 2131690287;
        public static final int text_not_install_wechat = 2131690288;
        public static final int text_not_support_tell = 2131690289;
        public static final int text_open_storage_permissions = 2131690290;
        public static final int text_permission_camera = 2131690291;
        public static final int text_permission_sdcard = 2131690292;
        /**
         * text_rent_time_is_low (2131690295) precedes text_rent_time_is_low_recommend
         * (2131690296), which precedes text_rent_time_min_one_day (2131690297) because i sorts
         * before m.
         */
        public static final int text_rent_millis_not_select = 2131690293;
        public static final int text_rent_shop_is_empty = 2131690294;
        public static final int text_rent_time_is_low = 2131690295;
        public static final int text_rent_time_is_low_recommend = 2131690296;
        public static final int text_rent_time_min_one_day = 2131690297;
        public static final int text_rent_time_not_business_time = 2131690298;
        public static final int text_return_millis_not_select = 2131690299;
        public static final int text_return_shop_is_empty = 2131690300;
        public static final int text_rmb = 2131690301;
        public static final int text_rmb_format = 2131690302;
        public static final int text_submit = 2131690303;
        public static final int text_time_is_not_business_hour = 2131690304;
        public static final int text_time_millis_error = 2131690305;
        public static final int text_token_invalid = 2131690306;
        public static final int text_week_time_format = 2131690307;
        public static final int text_weekday_car_rental = 2131690308;
        /**
         * toast_ runs from 2131690324 to 2131690326, after 15 unnamed values following 2131690308,
         * and four more values are skipped before update_check_cancel at 2131690331.
         */
        public static final int toast_avatar_upload_fail = 2131690324;
        public static final int toast_only_supported = 2131690325;
        public static final int toast_please_retake = 2131690326;
        /**
         * The eleven update_ names fill 2131690331 to 2131690341; the seven update_check_ ones
         * come before update_confirm because h sorts before o.
         */
        public static final int update_check_cancel = 2131690331;
        public static final int update_check_commit = 2131690332;
        public static final int update_check_failed = 2131690333;
        public static final int update_check_force_update = 2131690334;
        public static final int update_check_has_new_version = 2131690335;
        public static final int update_check_no_new_version = 2131690336;
        public static final int update_check_no_sdcard_permission = 2131690337;
        public static final int update_confirm = 2131690338;
        public static final int update_failed = 2131690339;
        public static final int update_notification_content = 2131690340;
        public static final int update_notification_title = 2131690341;
        /**
         * year and yes_text close the table at 2131690456 and 2131690457, 115 above
         * update_notification_title, so the 263 names here spread over 986 possible values.
         */
        public static final int year = 2131690456;
        public static final int yes_text = 2131690457;
    }
}
