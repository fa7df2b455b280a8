/*
 * Groups fixed integer IDs into nested holder classes so other code can refer to them by name.
 * Each class holds only public static final int fields, except one that pairs an int array with an
 * index into it. Nothing is computed or written at run time and there are no methods, so no call
 * order matters. Each int field is a compile-time constant, so the Java compiler copies its value
 * into every class that reads it, and a changed value takes effect there only after those readers
 * are recompiled.
 */
package com.megvii.meglive_sdk;

/**
 * Has no fields or methods of its own; it only namespaces the nested classes, which callers reach
 * as a_2.f, a_2.b and so on.
 */
public final class a_2 {

	/**
	 * CoverView_progress_width is a position within CoverView, not an ID like the other constants
	 * in this file.
	 */
	public final static class g {
		/**
		 * Holds a single element, so 0 is the only valid index; being an array, it is not a
		 * compile-time constant and is not inlined into readers.
		 */
		public static final int[] CoverView = {2130969042};
		/**
		 * Index 0 picks CoverView[0], the sole entry; if CoverView gains elements, this index has
		 * to keep matching that entry's position.
		 */
		public static final int CoverView_progress_width = 0;
	}
	/**
	 * Every value here is distinct, and the 48 fields together fill each integer from 2131689904
	 * to 2131689951 with no gaps. Sorted by field name in character-code order, where capital
	 * letters come before the underscore, they rise by one: key_eye_close is 2131689904,
	 * key_eye_open 2131689905, and key_shakehead_right 2131689951.
	 */
	public static final class f {

		/**
		 * 品牌图标
		 */
		public static final int key_liveness_home_brand_material = 2131689917;

		/**
		 * 关闭图标
		 */
		public static final int key_liveness_home_closeIcon_material = 2131689918;

		/**
		 * 加载图标
		 */
		public static final int key_liveness_home_loadingIcon_material = 2131689919;

		/**
		 * 背景颜色
		 */
		public static final int key_liveness_home_background_color = 2131689916;

		/**
		 * 动作检测之眨眼
		 */
		public static final int key_liveness_home_promptBlink_text = 2131689921;

		/**
		 * Declared without a description; its value 2131689936 sits between
		 * key_liveness_home_promptStayStill_text (2131689935) and key_liveness_home_prompt_color
		 * (2131689937), matching the name order of this class.
		 */
		public static final int key_liveness_home_promptWait_text = 2131689936;

		/**
		 * 动作检测之点头
		 */
		public static final int key_liveness_home_promptNod_text = 2131689932;

		/**
		 * 动作检测之张嘴
		 */
		public static final int key_liveness_home_promptOpenMouth_text = 2131689933;

		/**
		 * 动作检测之摇头
		 */
		public static final int key_liveness_home_promptShakeHead_text = 2131689934;

		/**
		 * 动作检测之正脸
		 */
		public static final int key_liveness_home_promptFrontalFace_text = 2131689927;

		/**
		 * 动作检测之提示调亮光线
		 */
		public static final int key_liveness_home_promptBrighter_text = 2131689922;

		/**
		 * 动作检测之提示调暗光线
		 */
		public static final int key_liveness_home_promptDarker_text = 2131689924;

		/**
		 * 动作检测之提示靠近
		 */
		public static final int key_liveness_home_promptCloser_text = 2131689923;

		/**
		 * 动作检测之提示远离
		 */
		public static final int key_liveness_home_promptFurther_text = 2131689928;

		/**
		 * 动作检测之人脸区域
		 */
		public static final int key_liveness_home_promptFaceErea_text = 2131689925;

		/**
		 * A different entry from key_liveness_home_promptFrontalFace_text: this is 2131689926 and
		 * that is 2131689927, because 'I' sorts before '_' in the names.
		 */
		public static final int key_liveness_home_promptFrontalFaceInBoundingBox_text = 2131689926;

		/**
		 * Like key_liveness_home_promptWait_text, it has no description, so its name alone
		 * identifies it.
		 */
		public static final int key_liveness_home_promptStayStill_text = 2131689935;

		/**
		 * 动作检测之无眼部遮挡
		 */
		public static final int key_liveness_home_promptNoEyesOcclusion_text = 2131689930;

		/**
		 * 动作检测之避免逆光
		 */
		public static final int key_liveness_home_promptNoBacklighting_text = 2131689929;

		/**
		 * 动作检测之无嘴部遮挡
		 */
		public static final int key_liveness_home_promptNoMouthOcclusion_text = 2131689931;

		/**
		 * 检测提示之竖向文字
		 */
		public static final int key_livenessHomePromptVerticalText = 2131689906;

		/**
		 * 检测提示框文字颜色
		 */
		public static final int key_liveness_home_prompt_color = 2131689937;

		/**
		 * 检测提示框文字大小
		 */
		public static final int key_liveness_home_prompt_size = 2131689938;

		/**
		 * 眼睛睁开图片素材
		 */
		public static final int key_eye_open = 2131689905;

		/**
		 * 眼睛闭合图片素材
		 */
		public static final int key_eye_close = 2131689904;

		/**
		 * 嘴巴张开图片素材
		 */
		public static final int key_mouth_open = 2131689947;

		/**
		 * 嘴巴闭合图片素材
		 */
		public static final int key_mouth_close = 2131689946;

		/**
		 * 进度条颜色
		 */
		public static final int key_liveness_home_processBar_color = 2131689920;

		/**
		 * 退出提示框——提示内容
		 */
		public static final int key_liveness_exit_titlePrompt_text = 2131689915;

		/**
		 * 退出提示框——提示内容颜色
		 */
		public static final int key_liveness_exit_titlePrompt_color = 2131689913;

		/**
		 * 退出提示框——提示内容大小
		 */
		public static final int key_liveness_exit_titlePrompt_size = 2131689914;

		/**
		 * 退出提示框——左侧按钮内容
		 */
		public static final int key_liveness_exit_leftPrompt_text = 2131689909;

		/**
		 * 退出提示框——左侧按钮颜色
		 */
		public static final int key_liveness_exit_leftPrompt_color = 2131689907;

		/**
		 * 退出提示框——左侧按钮大小
		 */
		public static final int key_liveness_exit_leftPrompt_size = 2131689908;

		/**
		 * 退出提示框——右侧按钮内容
		 */
		public static final int key_liveness_exit_rightPrompt_text = 2131689912;

		/**
		 * 退出提示框——右侧按钮颜色
		 */
		public static final int key_liveness_exit_rightPrompt_color = 2131689910;

		/**
		 * 退出提示框——右侧按钮大小
		 */
		public static final int key_liveness_exit_rightPrompt_size = 2131689911;

		/**
		 * 圆环颜色
		 */
		public static final int key_liveness_home_ring_color = 2131689939;

		/**
		 * 验证失败进度条颜色
		 */
		public static final int key_liveness_home_validationFailProcessBar_color = 2131689940;

		/**
		 * 眨眼动作提示音
		 */
		public static final int key_meglive_eye_blink_m4a = 2131689941;

		/**
		 * 嘴巴动作提示音
		 */
		public static final int key_meglive_mouth_open_m4a = 2131689942;

		/**
		 * 摇头动作提示音
		 */
		public static final int key_meglive_yaw_m4a = 2131689945;

		/**
		 * 点头动作提示音
		 */
		public static final int key_meglive_pitch_down_m4a = 2131689943;

		/**
		 * 完成提示音
		 */
		public static final int key_meglive_well_done_m4a= 2131689944;

		/**
		 * 向左摇头
		 */
		public static final int key_shakehead_left= 2131689950;

		/**
		 * 向右摇头
		 */
		public static final int key_shakehead_right= 2131689951;

		/**
		 * 点头
		 */
		public static final int key_nod_down= 2131689948;

		/**
		 * 抬头
		 */
		public static final int key_nod_up= 2131689949;

	}
	/**
	 * Three consecutive values, 2131623942 to 2131623944, in the alphabetical order of their
	 * names.
	 */
	public static final class e {
		public static final int meg_action = 2131623942;
		public static final int meg_facelandmark = 2131623943;
		public static final int meg_facerect = 2131623944;
	}
	/**
	 * Nine distinct values that rise with alphabetical field order, from action_liveness_activity
	 * at 2131492892 to user_agreement at 2131493100, with gaps between them; declaration order
	 * differs from value order.
	 */
	public static final class d {
		public static final int action_liveness_activity = 2131492892;
		public static final int dialog_exit = 2131492943;
		public static final int bar_title = 2131492897;
		public static final int idcard_toast = 2131492991;
		public static final int megvii_bar_bottom = 2131493007;
		public static final int megvii_liveness_dialog = 2131493008;
		public static final int fmp_activity = 2131492987;
		public static final int user_agreement = 2131493100;
		public static final int toast_agreement = 2131493081;
	}

	/**
	 * The six mg_ entries run consecutively from 2130771984 to 2130771989; progress_circle_shape
	 * is declared first but holds the highest value, 2130771994, following name order.
	 */
	public static final class a_3 {
		public static final int progress_circle_shape = 2130771994;
		public static final int mg_liveness_leftout = 2130771984;
		public static final int mg_liveness_rightin = 2130771985;
		public static final int mg_slide_in_left = 2130771986;
		public static final int mg_slide_in_right = 2130771987;
		public static final int mg_slide_out_left = 2130771988;
		public static final int mg_slide_out_right = 2130771989;
	}

	/**
	 * All values are distinct. Fields that share a Chinese description each resolve to a different
	 * value, such as tips_text_size (2131165440) and detect_tips_text_size (2131165323), or the
	 * three image_desc_text_size variants (2131165345 to 2131165347).
	 */
	public static final class b {
		/**
		 * 检测提示框文字大小
		 */
		public static final int tips_text_size = 2131165440;
		/**
		 * 检测提示框文字大小
		 */
		public static final int detect_tips_text_size = 2131165323;
		/**
		 * 人脸框宽度
		 */
		public static final int face_bg_width = 2131165332;
		/**
		 * 人脸框高度
		 */
		public static final int face_bg_height = 2131165330;
		/**
		 * 人脸框边距
		 */
		public static final int face_bg_margin = 2131165331;
		/**
		 * 底部栏高度
		 */
		public static final int bottom_bar_height = 2131165262;
		/**
		 * One above bottom_bar_height (2131165262 and 2131165263).
		 */
		public static final int bottom_bar_textsize = 2131165263;

		/**
		 * Declared before title_bar_height but one above it (2131165442 versus 2131165441); values
		 * follow name order, not declaration order.
		 */
		public static final int title_bar_textsize = 2131165442;
		public static final int title_bar_height = 2131165441;
		/**
		 * 中间图片宽高
		 */
		public static final int center_img_size = 2131165269;
		/**
		 * 文字与图片间距
		 */
		public static final int text_margin_image = 2131165438;
		/**
		 * 文字间距
		 */
		public static final int text_margin_text = 2131165439;
		/**
		 * 图片说明文字大小
		 */
		public static final int image_desc_text_size = 2131165345;
		/**
		 * 图片说明文字大小
		 */
		public static final int image_desc_text_size_middle = 2131165346;
		/**
		 * 图片说明文字大小
		 */
		public static final int image_desc_text_size_small = 2131165347;


		/**
		 * 对话框条目高度
		 */
		public static final int dialog_item_height = 2131165325;

		/**
		 * The dialog_ entries occupy 2131165324 to 2131165327 in name order: content_margin_top,
		 * item_height, line_margin_top, text_size.
		 */
		public static final int dialog_text_size = 2131165327;

		public static final int dialog_content_margin_top = 2131165324;

		public static final int dialog_line_margin_top = 2131165326;

		/**
		 * A separate constant from g.CoverView_progress_width, which is the array index 0 rather
		 * than an ID.
		 */
		public static final int progress_width = 2131165429;

		/**
		 * Adjacent to liveness_progress_minsize (2131165355 and 2131165356); these fields hold
		 * only identifiers, so the actual sizes and which one is larger are not set here.
		 */
		public static final int liveness_progress_maxsize = 2131165355;

		public static final int liveness_progress_minsize = 2131165356;

		public static final int text_loading_page_title_size = 2131165437;

		public static final int go_back_bt_width = 2131165337;

		public static final int go_back_bt_height = 2131165336;

		/**
		 * The start_bt_ entries run height 2131165430, margin_bottom 2131165431, width 2131165432,
		 * so width is the highest even though it is declared first.
		 */
		public static final int start_bt_width = 2131165432;

		public static final int start_bt_height = 2131165430;

		public static final int start_bt_margin_bottom = 2131165431;

		public static final int load_img_height = 2131165357;

		public static final int load_img_width = 2131165358;

		public static final int check_box_size = 2131165270;

		public static final int user_agree_text_margin_left = 2131165453;

		public static final int user_agree_margin_bottom = 2131165452;

		public static final int user_agree_text_size = 2131165454;

		/**
		 * The agree_toast_ entries (2131165259 to 2131165261) are the lowest values in this class,
		 * just below bottom_bar_height.
		 */
		public static final int agree_toast_height = 2131165259;

		public static final int agree_toast_width = 2131165261;

		public static final int title_margin_top = 2131165443;

		public static final int agree_toast_text_size = 2131165260;

	}
	/**
	 * Every value is distinct. The three tv_megvii_dialog_ entries are ordered left 2131297084,
	 * right 2131297085, title 2131297086, following their names rather than their declaration
	 * order.
	 */
	public static final class c {
		public static final int ll_action_close = 2131296583;
		public static final int ll_detect_close = 2131296600;
		public static final int tv_tips_text = 2131297214;
		public static final int ll_progress_bar = 2131296624;
		public static final int pb_megvii_load = 2131296701;
		public static final int tv_agreement_toast = 2131296919;
		public static final int tv_megvii_dialog_title = 2131297086;
		public static final int tv_megvii_dialog_left = 2131297084;
		public static final int tv_megvii_dialog_right = 2131297085;
		public static final int tv_exit_confirm = 2131297030;
		public static final int rl_mask = 2131296751;
		public static final int iv_megvii_powerby = 2131296550;
		public static final int iv_liveness_homepage_close = 2131296545;
		public static final int tv_bar_title = 2131296936;
		public static final int ll_bar_left = 2131296585;
		public static final int img_bar_left = 2131296481;
		public static final int line = 2131296575;
		public static final int title_bar = 2131296851;
		public static final int bottombar = 2131296304;
		public static final int livess_layout_coverview = 2131296582;
		public static final int image_animation = 2131296480;
		public static final int liveness_layout_cameraView = 2131296580;
		public static final int liveness_layout_textureview = 2131296581;
		public static final int web_agreement = 2131297269;
		public static final int toast_tv  = 2131296856;
		public static final int rl_title_bar  = 2131296757;
	}
}
