package com.quarerix.mobile;

/**
 * Generated resource class. It maps resource names to their numeric identifiers.
 */
public final class R {
	public static final class dimen {
		public static final int action_bar_height = 0x7f070015;

		public static final int actionbar_height = 0x7f07013f;

		public static final int actionbar_item_height = 0x7f070140;

		public static final int actionbar_item_width = 0x7f070141;

		public static final int activity_horizontal_margin = 0x7f070007;

		public static final int activity_vertical_margin = 0x7f070008;

		public static final int alphabet_size = 0x7f070142;

		public static final int base_bottom_dialog_height = 0x7f07001a;

		public static final int base_input_height = 0x7f070019;

		public static final int base_rect_button_height = 0x7f070018;

		public static final int base_rect_button_width = 0x7f070017;

		public static final int base_rect_corners = 0x7f07001b;

		public static final int bind_phone_btn_height = 0x7f0700ed;

		public static final int bind_phone_btn_width = 0x7f0700ee;

		public static final int bind_phone_icon_margin_bottom = 0x7f0700eb;

		public static final int bind_phone_icon_margin_top = 0x7f0700ea;

		public static final int bind_phone_title_margin_bottom = 0x7f0700ec;

		public static final int body_padding_large = 0x7f070137;

		public static final int body_padding_medium = 0x7f070136;

		public static final int bottom_line_height = 0x7f0700d1;
		
		public static final int chat_import_bt_height = 0x7f07012b;

		public static final int chat_import_bt_width = 0x7f07012a;

		public static final int chat_import_iv_margin_bottom = 0x7f07012d;

		public static final int chat_import_iv_margin_top = 0x7f07012c;

		public static final int chat_import_tv_margin_bottom = 0x7f07012f;

		public static final int chat_import_tv_margin_top = 0x7f07012e;

		public static final int comment_emotion_item_width = 0x7f0700e4;

		public static final int comment_input_item_width = 0x7f0700e5;

		public static final int comment_pic_top = 0x7f070100;

		public static final int content_text_size = 0x7f07000c;

		public static final int crop_margin_left = 0x7f0700e7;

		public static final int crop_middle_button_margin = 0x7f0700e6;
		
		public static final int crop_video_magrgin = 0x7f070125;

		public static final int date_text_size = 0x7f07000d;

		public static final int default_avatar_parent_heigh = 0x7f07004f;

		public static final int default_avatar_width = 0x7f07004e;

		public static final int dialog_height = 0x7f070006;

		public static final int dialog_padding = 0x7f07005b;

		public static final int dialog_width = 0x7f070005;

		public static final int distance_big_content = 0x7f070011;

		public static final int distance_max_big_content = 0x7f070010;

		public static final int distance_middle_content = 0x7f070012;

		public static final int distance_small_content = 0x7f070013;

		public static final int divider_line_height = 0x7f070014;

		public static final int edit_text_padding_left = 0x7f070120;

		public static final int empty_tip_margin = 0x7f070106;

		public static final int empty_tip_width = 0x7f070105;

		public static final int forget_margin = 0x7f070080;

		public static final int framell_height = 0x7f070126;

		public static final int framell_padding = 0x7f070127;

		public static final int friends_follow_cancle_width = 0x7f0700c8;

		public static final int friends_introduce_margintop = 0x7f0700d0;

		public static final int friends_introduce_text_size = 0x7f0700c0;

		public static final int friends_item_head_size = 0x7f070078;

		public static final int friends_item_height = 0x7f0700c1;

		public static final int friends_item_text_height = 0x7f070077;

		public static final int friends_list_bline_height = 0x7f07007a;

		public static final int friends_list_rline_width = 0x7f070079;

		public static final int friends_list_text_padding = 0x7f07007b;

		public static final int friends_sex_age_marginleft = 0x7f0700c9;

		public static final int friends_text_big_size = 0x7f0700be;

		public static final int friends_text_size = 0x7f0700bf;

		public static final int friends_user_head_marginbottom = 0x7f0700c6;

		public static final int friends_user_head_marginleft = 0x7f0700c3;

		public static final int friends_user_head_marginright = 0x7f0700c4;

		public static final int friends_user_head_margintop = 0x7f0700c5;

		public static final int friends_user_head_size = 0x7f0700c2;

		public static final int friends_user_info_marginright = 0x7f0700c7;

		public static final int friends_user_name_marginright = 0x7f0700ce;

		public static final int friends_user_name_margintop = 0x7f0700cf;

		public static final int header_footer_left_right_padding = 0x7f070003;

		public static final int header_footer_top_bottom_padding = 0x7f070004;

		public static final int home_action_bar_margin_left = 0x7f07001f;

		public static final int home_avator_broder_width = 0x7f07002c;

		public static final int home_avator_margin_top = 0x7f070016;

		public static final int home_comment_switch_margin = 0x7f070034;

		public static final int home_comment_width = 0x7f070031;

		public static final int home_head_flow_magin_top = 0x7f07002b;

		public static final int home_head_icon_magin = 0x7f07001d;

		public static final int home_head_icon_margin_left = 0x7f070030;

		public static final int home_head_view_margin = 0x7f07001c;

		public static final int home_item_head_view_width = 0x7f07002a;

		public static final int home_item_lock_marin_right = 0x7f070029;

		public static final int home_item_margin_bottom = 0x7f070020;

		public static final int home_item_operation_margin = 0x7f07002e;

		public static final int home_item_paly_btn_width = 0x7f070035;

		public static final int home_item_video_mark_height = 0x7f070037;

		public static final int home_item_video_mark_width = 0x7f070036;

		public static final int home_item_video_see_padding = 0x7f070039;

		public static final int home_item_video_see_width = 0x7f070038;

		public static final int home_left_avator_broder_width = 0x7f07002d;

		public static final int home_person_avatar_size = 0x7f07001e;

		public static final int home_real_avatar_size = 0x7f07002f;

		public static final int home_title_text_size = 0x7f07003a;

		public static final int home_video_mark_margin = 0x7f070033;

		public static final int indicator_corner_radius = 0x7f070001;

		public static final int indicator_internal_padding = 0x7f070002;

		public static final int indicator_right_padding = 0x7f070000;

		public static final int item_avatar_convex = 0x7f070023;

		public static final int item_avatar_size = 0x7f070022;

		public static final int item_head_margin_bottom = 0x7f070021;

		public static final int item_topic_foot_height = 0x7f07003b;

		public static final int load_progress_border_width = 0x7f070026;

		public static final int load_progress_border_width_private = 0x7f070028;

		public static final int load_progress_width = 0x7f070024;

		public static final int load_progress_width_private = 0x7f070025;

		public static final int login_bt_height = 0x7f07007f;

		public static final int login_err_text_margin = 0x7f07007e;

		public static final int login_icon_margin = 0x7f07007d;

		public static final int login_icon_width = 0x7f07007c;

		public static final int login_ll_padding_left = 0x7f070082;

		public static final int login_or_padding_bottom = 0x7f070084;

		public static final int login_or_padding_top = 0x7f070083;

		public static final int login_qq_top_iv = 0x7f070122;

		public static final int login_register_divider_height = 0x7f070123;

		public static final int login_register_padding_bottom = 0x7f070085;

		public static final int login_top_magin = 0x7f070121;

		public static final int make_video_progress_height = 0x7f070114;

		public static final int make_video_progress_width = 0x7f070113;

		public static final int max_report_et_height = 0x7f070064;

		public static final int media_pic_height = 0x7f0700e9;

		public static final int media_pic_width = 0x7f0700e8;

		public static final int meizu_framell_height = 0x7f070135;

		public static final int meizu_music_cover_height = 0x7f070132;

		public static final int meizu_music_cover_ll_height = 0x7f070133;

		public static final int meizu_music_cover_margin2 = 0x7f070134;

		public static final int meizu_music_cover_width = 0x7f070131;

		public static final int min_text_size = 0x7f07000f;

		public static final int mix_miu_tv_padding = 0x7f07011e;

		public static final int move_selected_image_width = 0x7f07011a;

		public static final int music_and_cover_guide_height = 0x7f07011f;

		public static final int music_cover_height = 0x7f070116;

		public static final int music_cover_ll_height = 0x7f070117;

		public static final int music_cover_margin = 0x7f070118;

		public static final int music_cover_margin2 = 0x7f070119;

		public static final int music_cover_width = 0x7f070115;

		public static final int my_tutu_marginleft = 0x7f0700d7;

		public static final int my_tutu_margintop = 0x7f0700d8;

		public static final int my_tutu_text_size = 0x7f0700d4;

		public static final int name_max_width = 0x7f070081;

		public static final int nearby_text_size = 0x7f0700e1;

		public static final int open_word_margin = 0x7f070112;

		public static final int persona_icon_magin = 0x7f07006c;

		public static final int personal_actionbar_view_height = 0x7f070068;

		public static final int personal_actionbar_view_width = 0x7f070067;

		public static final int personal_age_text_paddingright = 0x7f0700ac;

		public static final int personal_back_right_width = 0x7f070094;

		public static final int personal_big_size = 0x7f070066;

		public static final int personal_bottom_bar_height = 0x7f0700b6;

		public static final int personal_bottom_height = 0x7f07006b;

		public static final int personal_bottom_other_friends_image_paddingleft = 0x7f0700b5;

		public static final int personal_bottom_other_friends_width = 0x7f0700b8;

		public static final int personal_bottom_paddingleft = 0x7f0700b2;

		public static final int personal_bottom_paddingright = 0x7f0700b3;

		public static final int personal_bottom_paddingtop = 0x7f0700b4;

		public static final int personal_center_height = 0x7f07006a;

		public static final int personal_center_paddingbottom = 0x7f0700a5;

		public static final int personal_chats_count_margintop = 0x7f0700a2;

		public static final int personal_chats_icon_paddingleft = 0x7f07009f;

		public static final int personal_chats_icon_paddingright = 0x7f0700a0;

		public static final int personal_chats_icon_paddingtop = 0x7f07009e;

		public static final int personal_chats_point_marginright = 0x7f0700a1;

		public static final int personal_chats_point_margintop = 0x7f0700a3;

		public static final int personal_edit_marginleft = 0x7f0700ad;

		public static final int personal_friends_padding = 0x7f070096;

		public static final int personal_grid_padding_h = 0x7f070070;

		public static final int personal_grid_padding_v = 0x7f070071;

		public static final int personal_icon_point_width = 0x7f07006e;

		public static final int personal_icon_width = 0x7f07006d;

		public static final int personal_indicator_height = 0x7f0700b9;

		public static final int personal_indicator_line_height = 0x7f0700ba;

		public static final int personal_info_head_padding = 0x7f070098;

		public static final int personal_info_head_size = 0x7f070099;

		public static final int personal_info_more_margintop = 0x7f0700a6;

		public static final int personal_introduce_linespacing = 0x7f0700b1;

		public static final int personal_introduce_paddingleft = 0x7f0700af;

		public static final int personal_introduce_paddingright = 0x7f0700b0;

		public static final int personal_introduce_paddingtop = 0x7f0700ae;

		public static final int personal_my_tutu_paddingbottom = 0x7f0700a4;

		public static final int personal_news_icon_paddingleft = 0x7f07009a;

		public static final int personal_news_icon_paddingright = 0x7f07009b;

		public static final int personal_news_point_marginright = 0x7f07009c;

		public static final int personal_news_point_margintop = 0x7f07009d;

		public static final int personal_person_head_size = 0x7f070065;

		public static final int personal_point_margin_bottom = 0x7f0700bd;

		public static final int personal_point_margin_top = 0x7f0700bc;

		public static final int personal_point_size = 0x7f0700bb;

		public static final int personal_province_marginright = 0x7f0700a7;

		public static final int personal_settings_padding = 0x7f070095;

		public static final int personal_sex_age_height = 0x7f0700a9;

		public static final int personal_sex_age_marginleft = 0x7f0700aa;

		public static final int personal_sex_age_width = 0x7f0700a8;

		public static final int personal_sex_icon_paddingleft = 0x7f0700ab;

		public static final int personal_text_size = 0x7f070093;

		public static final int personal_top_height = 0x7f070069;

		public static final int personal_top_margintop = 0x7f070097;

		public static final int personal_top_view = 0x7f07006f;

		public static final int pic_height = 0x7f070102;

		public static final int pic_top_height = 0x7f070104;

		public static final int pic_top_width = 0x7f070103;

		public static final int pic_width = 0x7f070101;

		public static final int private_chat_avatar_width = 0x7f070089;

		public static final int private_chat_item_padding_top = 0x7f070088;

		public static final int private_chat_ll_content_max = 0x7f07008d;

		public static final int private_chat_ll_margin_left = 0x7f07008c;

		public static final int private_chat_ll_margin_right = 0x7f07008b;

		public static final int private_chat_ll_sys_err_padding = 0x7f07008f;

		public static final int private_chat_ll_sys_padding = 0x7f07008e;

		public static final int private_chat_min_width = 0x7f07008a;

		public static final int private_chat_text_paddingleft = 0x7f0700b7;

		public static final int private_chat_time_padding_bottom = 0x7f070087;

		public static final int private_chat_time_padding_top = 0x7f070086;

		public static final int private_edit_ll_height = 0x7f070090;

		public static final int private_edit_ll_max_height = 0x7f070091;

		public static final int private_tv_space = 0x7f070092;

		public static final int recoder_buttom_height = 0x7f070111;

		public static final int recoder_close_left_margin = 0x7f070107;

		public static final int recoder_flash_right_margin = 0x7f070109;

		public static final int recoder_left_action_buttom_margin = 0x7f07010c;

		public static final int recoder_left_action_left_margin = 0x7f07010b;

		public static final int recoder_menu_buttom_margin = 0x7f07010d;

		public static final int recoder_progress_height = 0x7f070110;

		public static final int recoder_right_action_buttom_margin = 0x7f07010f;

		public static final int recoder_right_action_right_margin = 0x7f07010e;

		public static final int recoder_switch_camera_right_margin = 0x7f070108;

		public static final int recoder_top_height = 0x7f07010a;

		public static final int remark_margin_bottom = 0x7f0700e2;

		public static final int report_magin_left = 0x7f070062;

		public static final int report_rb_width = 0x7f070063;

		public static final int right_line_height = 0x7f0700cd;

		public static final int right_line_paddingbottom = 0x7f0700ca;

		public static final int right_line_paddingtop = 0x7f0700cb;

		public static final int right_line_width = 0x7f0700cc;

		public static final int same_city_nearby_width = 0x7f0700e0;

		public static final int same_city_refresh_view_margintop = 0x7f0700e3;

		public static final int search_more_content_margintop = 0x7f0700dd;

		public static final int search_more_image_paddingbottom = 0x7f0700dc;

		public static final int search_more_image_paddingleft = 0x7f0700d9;

		public static final int search_more_image_paddingright = 0x7f0700db;

		public static final int search_more_image_paddingtop = 0x7f0700da;

		public static final int search_more_text_size = 0x7f0700de;

		public static final int search_padding = 0x7f0700d6;

		public static final int search_text_big_size = 0x7f0700d2;

		public static final int search_top_height = 0x7f0700df;

		public static final int search_top_margintop = 0x7f0700d5;

		public static final int search_with_text_size = 0x7f0700d3;

		public static final int selectd_img_buttom_height = 0x7f07011b;

		public static final int selectd_img_item_height = 0x7f07011c;

		public static final int selectd_img_item_width = 0x7f07011d;

		public static final int setting_avator_item_height = 0x7f070053;

		public static final int setting_avator_size = 0x7f070054;

		public static final int setting_hidden_item_hieght = 0x7f070059;

		public static final int setting_hidden_item_padding_top = 0x7f07005a;

		public static final int setting_item_height = 0x7f070050;

		public static final int setting_load_progress_border_width = 0x7f070027;

		public static final int setting_magin_left = 0x7f070051;

		public static final int setting_magin_top = 0x7f070052;

		public static final int setting_margin_right = 0x7f070056;

		public static final int setting_pading_right = 0x7f070055;

		public static final int sex_age_height = 0x7f070073;

		public static final int sex_age_padding_bottom = 0x7f070074;

		public static final int sex_age_padding_left = 0x7f070076;

		public static final int sex_age_padding_right = 0x7f070075;

		public static final int sex_age_width = 0x7f070072;

		public static final int share_dialog_bt_height = 0x7f0700f9;

		public static final int share_dialog_bt_padding = 0x7f0700f5;

		public static final int share_dialog_content_size = 0x7f0700f7;

		public static final int share_dialog_et_height = 0x7f0700f2;

		public static final int share_dialog_et_margin = 0x7f0700f3;

		public static final int share_dialog_icon_margin_bottom = 0x7f0700fb;

		public static final int share_dialog_image_margin = 0x7f0700f1;

		public static final int share_dialog_image_width = 0x7f0700ef;

		public static final int share_dialog_margin = 0x7f0700f8;

		public static final int share_dialog_text_spacing = 0x7f0700f4;

		public static final int share_dialog_title_height = 0x7f0700fa;

		public static final int share_dialog_title_size = 0x7f0700f6;

		public static final int share_dialog_width = 0x7f0700f0;

		public static final int share_friends_item_catalog_hright = 0x7f070129;

		public static final int share_friends_sidbar_width = 0x7f070128;

		public static final int small_text_size = 0x7f07000e;

		public static final int speaker_image_padding = 0x7f07013d;

		public static final int speaker_image_size = 0x7f07013c;

		public static final int switch_btn_hieght = 0x7f070058;

		public static final int switch_btn_width = 0x7f070057;

		public static final int system_media_kuang = 0x7f0700ff;

		public static final int text_size_eightteen = 0x7f07000a;

		public static final int text_size_large = 0x7f07013a;

		public static final int text_size_medium = 0x7f070139;

		public static final int text_size_small = 0x7f070138;

		public static final int text_size_xlarge = 0x7f07013b;

		public static final int tip_pop_divider_height = 0x7f07005c;

		public static final int tip_pop_width = 0x7f07005d;

		public static final int title_content_text_size = 0x7f07000b;

		public static final int title_text_size = 0x7f070009;

		public static final int top_tip_height = 0x7f07005f;

		public static final int top_tip_margin_bottom = 0x7f070060;

		public static final int top_tips_marin_inval = 0x7f070061;

		public static final int topic_detail_avatar_size = 0x7f07004b;

		public static final int topic_detail_img_height = 0x7f07004a;

		public static final int topic_detail_item_avatar_padding_right = 0x7f070046;

		public static final int topic_detail_item_foot_height = 0x7f070047;

		public static final int topic_detail_item_magin_left = 0x7f070045;

		public static final int topic_detail_item_margin = 0x7f070043;

		public static final int topic_detail_more_margin_right = 0x7f070044;

		public static final int topic_detail_point_margin_left = 0x7f070130;

		public static final int topic_detail_pop_interval = 0x7f070049;

		public static final int topic_detail_pop_width = 0x7f070048;

		public static final int topic_detail_reply_margin_left = 0x7f07004d;

		public static final int topic_detail_text_margin_left = 0x7f07004c;

		public static final int topic_detail_triangle_margin_left = 0x7f070042;

		public static final int topic_item_foot_divider_height = 0x7f070040;

		public static final int topic_item_foot_height = 0x7f07003f;

		public static final int topic_item_foot_interval = 0x7f070041;

		public static final int topic_item_head_height = 0x7f07003c;

		public static final int topic_item_head_interval = 0x7f07003d;

		public static final int topic_item_head_small_interval = 0x7f07003e;

		public static final int umeng_socialize_pad_window_height = 0x7f070143;

		public static final int umeng_socialize_pad_window_width = 0x7f070144;

		public static final int vendor_image_size = 0x7f07013e;

		public static final int verify_input_margin_bottom = 0x7f0700fe;

		public static final int verify_title_margin_bottom = 0x7f0700fd;

		public static final int verify_title_margin_top = 0x7f0700fc;

		public static final int video_margin = 0x7f070124;

		public static final int video_progress_height = 0x7f070032;

		public static final int white_broder_width = 0x7f07005e;
	}
	
	public static final class drawable {
		public static final int add_friends_normal = 0x7f020000;

		public static final int add_friends_press = 0x7f020001;

		public static final int apply_icon = 0x7f020002;

		public static final int apply_message_bg = 0x7f020003;

		public static final int back = 0x7f020004;

		public static final int back_button = 0x7f020005;

		public static final int back_button_personal = 0x7f020006;

		public static final int back_iv_bg = 0x7f020007;

		public static final int back_personal = 0x7f020008;

		public static final int back_press = 0x7f020009;

		public static final int back_press_personal = 0x7f02000a;

		public static final int base_foot_action_bar_bg = 0x7f02000b;

		public static final int base_item_bg_selector = 0x7f02000c;

		public static final int bg_bar = 0x7f02000d;

		public static final int black_back_click = 0x7f02000e;

		public static final int black_back_default = 0x7f02000f;

		public static final int black_back_iv_bg = 0x7f020010;

		public static final int board_face = 0x7f020011;

		public static final int btn_cancel = 0x7f020012;

		public static final int btn_icon_close = 0x7f020013;

		public static final int btn_lightgreen_bg = 0x7f020014;

		public static final int button_globaldialog = 0x7f020015;

		public static final int button_green_white = 0x7f020016;

		public static final int button_status_color = 0x7f020017;

		public static final int button_white_green = 0x7f020018;

		public static final int camera_click = 0x7f020019;

		public static final int camera_default = 0x7f02001a;

		public static final int cancel_round_border = 0x7f02001b;

		public static final int change2recoder_video_bg = 0x7f02001c;

		public static final int chat_add_bg = 0x7f02001d;

		public static final int chat_add_click = 0x7f02001e;

		public static final int chat_add_normal = 0x7f02001f;

		public static final int chat_bg = 0x7f020020;

		public static final int chat_camera_bg = 0x7f020021;

		public static final int chat_camera_click = 0x7f020022;

		public static final int chat_camera_normal = 0x7f020023;

		public static final int chat_delete_bt = 0x7f020024;

		public static final int chat_emotion_bg = 0x7f020025;

		public static final int chat_emotion_click = 0x7f020026;

		public static final int chat_emotion_normal = 0x7f020027;

		public static final int chat_keybord_bg = 0x7f020028;

		public static final int chat_keybord_click = 0x7f020029;

		public static final int chat_keybord_normal = 0x7f02002a;

		public static final int chat_left_bg = 0x7f02002b;

		public static final int chat_left_bg_press = 0x7f02002c;

		public static final int chat_left_bg_unpress = 0x7f02002d;

		public static final int chat_left_media_bg = 0x7f02002e;

		public static final int chat_left_top = 0x7f02002f;

		public static final int chat_media_default_bg = 0x7f020030;

		public static final int chat_media_look_border = 0x7f020031;

		public static final int chat_media_look_border_right = 0x7f020032;

		public static final int chat_photo_bg = 0x7f020033;

		public static final int chat_photo_click = 0x7f020034;

		public static final int chat_photo_normal = 0x7f020035;

		public static final int chat_refresh = 0x7f020036;

		public static final int chat_right_bg = 0x7f020037;

		public static final int chat_right_bg_press = 0x7f020038;

		public static final int chat_right_bg_unpress = 0x7f020039;

	}
}
