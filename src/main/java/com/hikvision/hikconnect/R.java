package com.hikvision.hikconnect;

// Resource ID constants: styleable, style and string tables.
public final class R {
    public static final class styleable {
        public static final int CustomCheckBox_showStyle = 0;
        public static final int[] AbsSpinner = new int[]{2130771970};
        public static final int AbsSpinner_entries = 0;
        public static final int[] AdapterLinearLayout = new int[]{2130772036, 2130772037};
        public static final int AdapterLinearLayout_dividerColor = 1;
        public static final int AdapterLinearLayout_dividerHeight = 0;
        public static final int[] AutoTextSizeView = new int[]{2130771971};
        public static final int AutoTextSizeView_minTextSize = 0;
        public static final int[] CustomCheckBox = new int[]{2130771972};
        public static final int[] DragSortListView = new int[]{2130771973, 2130771974, 2130771975, 2130771976,
                2130771977,
                2130771978,
                2130771979,
                2130771980,
                2130771981,
                2130771982,
                2130771983,
                2130771984,
                2130771985,
                2130771986,
                2130771987,
                2130771988,
                2130771989,
                2130771990};
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int[] DragTopLayout = new int[]{2130771991,
                2130771992,
                2130771993,
                2130771994,
                2130771995,
                2130771996};
        public static final int DragTopLayout_dtlCaptureTop = 5;
        public static final int DragTopLayout_dtlCollapseOffset = 0;
        public static final int DragTopLayout_dtlDragContentView = 4;
        public static final int DragTopLayout_dtlOpen = 2;
        public static final int DragTopLayout_dtlOverDrag = 1;
        public static final int DragTopLayout_dtlTopView = 3;
        public static final int[] EmojiListLayout = new int[]{2130771997};
        public static final int EmojiListLayout_editText = 0;
        public static final int[] ExCalendarView = new int[]{2130771998,
                2130771999,
                2130772000,
                2130772001,
                2130772002,
                2130772003,
                2130772004,
                2130772005,
                2130772006,
                2130772007,
                2130772008,
                2130772009,
                2130772010,
                2130772011,
                2130772012,
                2130772013,
                2130772014,
                2130772015};
        public static final int ExCalendarView_dateTextColor = 14;
        public static final int ExCalendarView_dateTextSize = 15;
        public static final int ExCalendarView_dotDrawable = 16;
        public static final int ExCalendarView_dotSize = 17;
        public static final int ExCalendarView_firstDayOfWeek = 0;
        public static final int ExCalendarView_focusedMonthDateColor = 6;
        public static final int ExCalendarView_maxDate = 3;
        public static final int ExCalendarView_minDate = 2;
        public static final int ExCalendarView_selectedDateBackground = 10;
        public static final int ExCalendarView_selectedWeekBackgroundColor = 5;
        public static final int ExCalendarView_showWeekNumber = 1;
        public static final int ExCalendarView_shownWeekCount = 4;
        public static final int ExCalendarView_todayBackground = 11;
        public static final int ExCalendarView_unfocusedMonthDateColor = 7;
        public static final int ExCalendarView_weekDayTextColor = 12;
        public static final int ExCalendarView_weekDayTextSize = 13;
        public static final int ExCalendarView_weekNumberColor = 8;
        public static final int ExCalendarView_weekSeparatorLineColor = 9;
        public static final int[] ExSwitch = new int[]{2130772016,
                2130772017,
                2130772018,
                2130772019,
                2130772020,
                2130772021,
                2130772022,
                2130772023,
                2130772024,
                2130772025,
                2130772026};
        public static final int ExSwitch_draggable = 6;
        public static final int ExSwitch_itemWidth = 10;
        public static final int ExSwitch_numItems = 9;
        public static final int ExSwitch_textArray = 0;
        public static final int ExSwitch_thumb = 7;
        public static final int ExSwitch_thumbPadding = 1;
        public static final int ExSwitch_thumbPaddingBottom = 3;
        public static final int ExSwitch_thumbPaddingLeft = 4;
        public static final int ExSwitch_thumbPaddingRight = 5;
        public static final int ExSwitch_thumbPaddingTop = 2;
        public static final int ExSwitch_track = 8;
        public static final int[] ExceptionView = new int[]{2130772027, 2130772028, 2130772029};
        public static final int ExceptionView_buttonText = 2;
        public static final int ExceptionView_exceptionImage = 0;
        public static final int ExceptionView_exceptionText = 1;
        public static final int[] Gallery = new int[]{2130772030, 2130772031, 2130772032, 2130772051};
        public static final int Gallery_animationDuration = 0;
        public static final int Gallery_gravity = 3;
        public static final int Gallery_spacing = 2;
        public static final int Gallery_unselectedAlpha = 1;
        public static final int[] GifView = new int[]{2130772033, 2130772034};
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int[] GroupLayout = new int[]{2130772035, 2130772036, 2130772037, 2130772038};
        public static final int GroupLayout_dividerColor = 2;
        public static final int GroupLayout_dividerHeight = 1;
        public static final int GroupLayout_dividerPadding = 0;
        public static final int GroupLayout_itemSelector = 3;
        public static final int[] ImageViewCircle = new int[]{2130772039, 2130772040, 2130772041};
        public static final int ImageViewCircle_borderColor = 1;
        public static final int ImageViewCircle_borderOverlay = 2;
        public static final int ImageViewCircle_borderWidth = 0;
        public static final int[] IndexBar = new int[]{2130772042, 2130772043, 2130772044, 2130772045, 2130772046,
                2130772047, 2130772048, 2130772049};
        public static final int IndexBar_alphabetPadding = 4;
        public static final int IndexBar_alphabetTextColor = 2;
        public static final int IndexBar_alphabetTextSize = 3;
        public static final int IndexBar_indexBarColorNormal = 0;
        public static final int IndexBar_indexBarColorPressed = 1;
        public static final int IndexBar_indexBarRound = 5;
        public static final int IndexBar_indexBarSides = 6;
        public static final int IndexBar_withinIndexBar = 7;
        public static final int[] LoadingTextView = new int[]{2130772050, 2130772051, 2130772052, 2130772053,
                2130772054, 2130772088};
        public static final int LoadingTextView_gravity = 1;
        public static final int LoadingTextView_text = 5;
        public static final int LoadingTextView_textColor = 3;
        public static final int LoadingTextView_textPadding = 4;
        public static final int LoadingTextView_textSize = 2;
        public static final int LoadingTextView_textStyle = 0;
        public static final int[] NewHorizontalListView = new int[]{16842976, 16843049, 16843685, 2130772055};
        public static final int NewHorizontalListView_android_divider = 1;
        public static final int NewHorizontalListView_android_fadingEdgeLength = 0;
        public static final int NewHorizontalListView_android_requiresFadingEdge = 2;
        public static final int NewHorizontalListView_dividerWidth = 3;
        public static final int[] PageIndicator = new int[]{2130772056,
                2130772057,
                2130772058,
                2130772059};
        public static final int PageIndicator_currentPage = 0;
        public static final int PageIndicator_isMultiSelect = 2;
        public static final int PageIndicator_itemDrawable = 3;
        public static final int PageIndicator_totalPages = 1;
        public static final int[] PagerSlidingTabStrip = new int[]{2130772060,
                2130772061,
                2130772062,
                2130772063,
                2130772064,
                2130772065,
                2130772066,
                2130772067,
                2130772068,
                2130772069,
                2130772070};
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int[] PullToRefresh = new int[]{2130772071,
                2130772072,
                2130772073,
                2130772074,
                2130772075,
                2130772076};
        public static final int PullToRefresh_ptrDoublePullEnabled = 4;
        public static final int PullToRefresh_ptrDoublePullFirstHeader = 5;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 3;
        public static final int PullToRefresh_ptrOverScroll = 1;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 2;
        public static final int[] RoundAngleImageView = new int[]{2130772077,
                2130772078};
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int RoundAngleImageView_roundWidth = 0;
        public static final int[] RoundProgressBar = new int[]{2130772079,
                2130772080,
                2130772081,
                2130772082,
                2130772083,
                2130772084,
                2130772085,
                2130772086};
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidthPb = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColorPb = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSizePb = 4;
        public static final int[] SingleEditText = new int[]{2130771968,
                2130771969,
                2130772087,
                2130772088,
                2130772089};
        public static final int SingleEditText_hint = 2;
        public static final int SingleEditText_imeOptions = 0;
        public static final int SingleEditText_inputType = 1;
        public static final int SingleEditText_maxLength = 4;
        public static final int SingleEditText_text = 3;
        public static final int[] TabSwitch = new int[]{2130772016};
        public static final int TabSwitch_textArray = 0;
        public static final int[] Theme = new int[]{2130772090};
        public static final int Theme_customCheckBoxStyle = 0;
        public static final int[] TitleBar = new int[]{2130772053, 2130772091,
                2130772092, 2130772093,
                2130772094};
        public static final int[] TitleBar_Layout = new int[]{2130772095};
        public static final int TitleBar_Layout_layout_align = 0;
        public static final int TitleBar_backButton = 3;
        public static final int TitleBar_background = 2;
        public static final int TitleBar_textButtonColor = 1;
        public static final int TitleBar_textColor = 0;
        public static final int TitleBar_titleText = 4;
        public static final int[] ViewSizeCalculate = new int[]{2130772096, 2130772097,
                2130772098};
        public static final int ViewSizeCalculate_datumRatio = 2;
        public static final int ViewSizeCalculate_heightRatio = 1;
        public static final int ViewSizeCalculate_widthRatio = 0;
        public static final int[] WheelView = new int[]{2130772052};
        public static final int WheelView_textSize = 0;
        public static final int[] screenIndex = new int[]{2130772099};
        public static final int screenIndex_screenIndex = 0;
        public static final int[] trackBar = new int[]{2130772100, 2130772101};
        public static final int trackBar_rectHeight = 1;
        public static final int trackBar_sum = 0;
        public static final int[] wheelview = new int[]{2130772102, 2130772103,
                2130772104, 2130772105,
                2130772106};
        public static final int wheelview_dividerColor2 = 4;
        public static final int wheelview_gravity2 = 0;
        public static final int wheelview_textColorCenter = 3;
        public static final int wheelview_textColorOut = 2;
        public static final int wheelview_textSize2 = 1;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623936;
        public static final int AppButtonStyle = 2131623937;
        public static final int AppTheme = 2131623938;
        public static final int BottomDialog = 2131623939;
        public static final int BottomDialog_Fullscreen = 2131623940;
        public static final int BottomInOutAnim = 2131623941;
        public static final int CommonCalendarView = 2131623942;
        public static final int CommonDialog = 2131623943;
        public static final int CommonDialog_Fullscreen = 2131623944;
        public static final int CommonGridView = 2131623945;
        public static final int CommonGroupLayout = 2131623946;
        public static final int CommonListView = 2131623947;
        public static final int CustomDialogDarkTheme = 2131623948;
        public static final int CustomDialogLightTheme = 2131623949;
        public static final int DataSheetAnimation = 2131623950;
        public static final int LoadingTextView = 2131623951;
        public static final int LoadingTextView_Percent = 2131623952;
        public static final int MMButton = 2131623953;
        public static final int MMLineActionButton = 2131623954;
        public static final int MMLineButton = 2131623955;
        public static final int MMTheme_DataSheet = 2131623956;
        public static final int MyDialogStyle = 2131623957;
        public static final int PopupAnimation = 2131623958;
        public static final int TitleBar_Dark = 2131623959;
        public static final int TitleBar_Light = 2131623960;
        public static final int TitleBar_Light_Web = 2131623961;
        public static final int Transparent = 2131623962;
        public static final int Transparent1 = 2131623963;
        public static final int button1 = 2131623964;
        public static final int button2 = 2131623965;
        public static final int button2_stroke = 2131623966;
        public static final int button3 = 2131623967;
        public static final int button3_large = 2131623968;
        public static final int button_textview_style = 2131623969;
        public static final int button_textview_style1 = 2131623970;
        public static final int cameraPopwindowUpAnim = 2131623971;
        public static final int data_statistics_layout_style = 2131623972;
        public static final int data_statistics_left_textview_style = 2131623973;
        public static final int data_statistics_right_textview_style = 2131623974;
        public static final int ezviz_clear_edit_text_style = 2131623975;
        public static final int leavevideo_seekBarStyle = 2131623976;
        public static final int local_config_divider_line_style = 2131623977;
        public static final int local_config_layout_style = 2131623978;
        public static final int local_config_left_image_style = 2131623979;
        public static final int local_config_right_image_style = 2131623980;
        public static final int local_config_right_textview_style = 2131623981;
        public static final int local_config_textview_style = 2131623982;
        public static final int local_device_key_style = 2131623983;
        public static final int local_device_value_style = 2131623984;
        public static final int pageindicators_style = 2131623985;
        public static final int password_edittext_style = 2131623986;
        public static final int password_invalid_textview_style = 2131623987;
        public static final int password_textview_style = 2131623988;
        public static final int popup_animation = 2131623989;
        public static final int popwindowUpAnim = 2131623990;
        public static final int progressbarStyle_Horizontal_Green = 2131623991;
        public static final int progressbarStyle_Horizontal_Red = 2131623992;
        public static final int username_edittext_style = 2131623993;
    }

    public static final class string {
        public static final int Too_many_failed_attempts = 2131230720;
        public static final int a_series_device_name = 2131232551;
        public static final int abc123ABCOTHER = 2131232552;
        public static final int abnormal = 2131230721;
        public static final int about_alarm_sound_mode = 2131230722;
        public static final int about_device_sound_mode = 2131230723;
        public static final int about_page_phone_text = 2131230724;
        public static final int about_page_privacy_statement = 2131230725;
        public static final int about_page_servic_phone_text = 2131230726;
        public static final int about_page_servic_text = 2131230727;
        public static final int about_page_service_intro = 2131230728;
        public static final int about_page_service_item = 2131230729;
        public static final int about_page_share_to_friend = 2131230730;
        public static final int about_page_version_check = 2131230731;
        public static final int about_page_version_no_update = 2131230732;
        public static final int about_page_version_text = 2131230733;
        public static final int about_vstone_txt = 2131230734;
        public static final int accept = 2131230735;
        public static final int accept_share_fail = 2131230736;
        public static final int account_area_attach_failed = 2131230737;
        public static final int account_area_choose_hint = 2131230738;
        public static final int account_area_choose_toast = 2131230739;
        public static final int account_area_complete_txt = 2131230740;
        public static final int account_area_failed_network = 2131230741;
        public static final int account_area_failed_retry = 2131230742;
        public static final int account_area_failed_server = 2131230743;
        public static final int account_area_retry = 2131230744;
        public static final int account_area_txt = 2131230745;
        public static final int account_area_unmodifiable_toast = 2131230746;
        public static final int account_company_fix_phone_hint_text = 2131230747;
        public static final int account_company_fix_phone_text = 2131230748;
        public static final int account_company_fix_phone_title_text = 2131230749;
        public static final int account_company_phone_title_text = 2131230750;
        public static final int account_company_sub_name = 2131230751;
        public static final int account_company_sub_name_title = 2131230752;
        public static final int account_company_user_txt = 2131230753;
        public static final int account_confirm_cancel_choose = 2131230754;
        public static final int account_family_contactor_text = 2131230755;
        public static final int account_family_email = 2131230756;
        public static final int account_family_email_title = 2131230757;
        public static final int account_family_email_value_null = 2131230758;
        public static final int account_family_phone_text = 2131230759;
        public static final int account_family_true_name = 2131230760;
        public static final int account_family_true_name_title = 2131230761;
        public static final int account_family_user_txt = 2131230762;
        public static final int account_getinfo_fail = 2131230763;
        public static final int account_head_upload_fail = 2131230764;
        public static final int account_head_upload_success = 2131230765;
        public static final int account_headshot_title = 2131230766;
        public static final int account_mgt_txt = 2131230767;
        public static final int account_modify_addr_text = 2131230768;
        public static final int account_modify_addr_title_text = 2131230769;
        public static final int account_modify_contact_hint_text = 2131230770;
        public static final int account_modify_contact_title_text = 2131230771;
        public static final int account_modify_email_hint_text = 2131232553;
        public static final int account_modify_fail = 2131230772;
        public static final int account_modify_update_company_addr_fail = 2131232554;
        public static final int account_modify_update_company_addr_fail_network_exception = 2131230773;
        public static final int account_modify_update_company_addr_fail_server_exception = 2131230774;
        public static final int account_modify_update_contact_fail = 2131232555;
        public static final int account_modify_update_contact_fail_network_exception = 2131230775;
        public static final int account_modify_update_contact_fail_server_exception = 2131230776;
        public static final int account_modify_update_email_fail = 2131232556;
        public static final int account_modify_update_email_fail_network_exception = 2131230777;
        public static final int account_modify_update_email_fail_repeat_exception = 2131230778;
        public static final int account_modify_update_email_fail_server_exception = 2131230779;
        public static final int account_modify_update_fix_phone_fail = 2131232557;
        public static final int account_modify_update_fix_phone_fail_fixphone_illegal_exception = 2131230780;
        public static final int account_modify_update_fix_phone_fail_network_exception = 2131230781;
        public static final int account_modify_update_fix_phone_fail_server_exception = 2131230782;
        public static final int account_modify_update_phone_fail = 2131232558;
        public static final int account_modify_update_phone_fail_for_exist = 2131230783;
        public static final int account_modify_update_phone_fail_network_exception = 2131230784;
        public static final int account_modify_update_phone_fail_server_exception = 2131230785;
        public static final int account_modify_update_success = 2131230786;
        public static final int account_modifying_password_text = 2131230787;
        public static final int account_nickname = 2131232559;
        public static final int account_nickname_title = 2131232560;
        public static final int account_no_exit_hint = 2131230788;
        public static final int account_regionNum_txt = 2131230789;
        public static final int account_regionNum_txt_1 = 2131230790;
        public static final int account_sub_company_user_txt = 2131230791;
        public static final int account_type_title = 2131230792;
        public static final int accurate_country_hint = 2131230793;
        public static final int action_settings = 2131232232;
        public static final int activities = 2131230794;
        public static final int add_camera_fail_network_exception = 2131230795;
        public static final int add_camera_fail_server_exception = 2131230796;
        public static final int add_camera_finished = 2131230797;
        public static final int add_device = 2131230798;
        public static final int add_device_5G_wifi_unsupported = 2131230799;
        public static final int add_device_activate = 2131230800;
        public static final int add_device_activating_device = 2131230801;
        public static final int add_device_activating_password_exp = 2131232561;
        public static final int add_device_activating_password_tip = 2131230802;
        public static final int add_device_activating_process = 2131230803;
        public static final int add_device_activating_tip = 2131232562;
        public static final int add_device_activation_cancel_tip = 2131230804;
        public static final int add_device_adding_completed = 2131230805;
    }
}
