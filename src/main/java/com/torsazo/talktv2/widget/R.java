package com.torsazo.talktv2.widget;

public final class R {
    public static final class array {
        public static final int jazzy_effects=0x7f0d0000;
    } 
    public static final class attr {
        public static final int ab_divider = 0x7f010005;
        public static final int abs_headerBackground = 0x7f010059;
        public static final int actionBarDivider = 0x7f01000e;
        public static final int actionBarItemBackground = 0x7f01000f;
        public static final int actionBarSize = 0x7f01000d;
        public static final int actionBarSplitStyle = 0x7f01000b;
        public static final int actionBarStyle = 0x7f01000a;
        public static final int actionBarTabBarStyle = 0x7f010007;
        public static final int actionBarTabStyle = 0x7f010006;
        public static final int actionBarTabTextStyle = 0x7f010008;
        public static final int actionBarWidgetTheme = 0x7f01000c;
        public static final int actionButtonStyle = 0x7f01003a;
        public static final int actionDropDownStyle = 0x7f010039;
        public static final int actionMenuTextAppearance = 0x7f010010;
        public static final int actionMenuTextColor = 0x7f010011;
        public static final int actionModeBackground = 0x7f010014;
        public static final int actionModeCloseButtonStyle = 0x7f010013;
        public static final int actionModeCloseDrawable = 0x7f010016;
        public static final int actionModePopupWindowStyle = 0x7f010018;
        public static final int actionModeShareDrawable = 0x7f010017;
        public static final int actionModeSplitBackground = 0x7f010015;
        public static final int actionModeStyle = 0x7f010012;
        public static final int actionOverflowButtonStyle = 0x7f010009;
        public static final int actionSpinnerItemStyle = 0x7f01003f;
        public static final int activatedBackgroundIndicator = 0x7f010047;
        public static final int activityChooserViewStyle = 0x7f010046;
        public static final int background = 0x7f010002;
        public static final int backgroundSplit = 0x7f010003;
        public static final int backgroundStacked = 0x7f01004f;
        public static final int buttonStyleSmall = 0x7f010019;
        public static final int circularProgressBarStyle = 0x7f010084;
        public static final int customNavigationLayout = 0x7f010050;
        public static final int displayOptions = 0x7f01004a;
        public static final int dividerVertical = 0x7f010038;
        public static final int dropDownHintAppearance = 0x7f010048;
        public static final int dropDownListViewStyle = 0x7f01003c;
        public static final int dropdownListPreferredItemHeight = 0x7f01003e;
        public static final int expandActivityOverflowButtonDrawable = 0x7f01005f;
        public static final int flipDrawable = 0x7f010078;
        public static final int flipDuration = 0x7f010079;
        public static final int flipInterpolator = 0x7f01007a;
        public static final int flipRotations = 0x7f01007b;
        public static final int hasStickyHeaders = 0x7f010063;
        public static final int height = 0x7f010004;
        public static final int homeAsUpIndicator = 0x7f01003b;
        public static final int homeLayout = 0x7f010051;
        public static final int horizontalDivider = 0x7f010057;
        public static final int icon = 0x7f01004d;
        public static final int iconifiedByDefault = 0x7f010060;
        public static final int indeterminateProgressStyle = 0x7f010053;
        public static final int initialActivityCount = 0x7f01005e;
        public static final int isAnimated = 0x7f010076;
        public static final int isDrawingListUnderStickyHeader = 0x7f010064;
        public static final int isFlipped = 0x7f010077;
        public static final int itemBackground = 0x7f01005a;
        public static final int itemIconDisabledAlpha = 0x7f01005c;
        public static final int itemPadding = 0x7f010055;
        public static final int itemTextAppearance = 0x7f010056;
        public static final int listPopupWindowStyle = 0x7f010045;
        public static final int listPreferredItemHeightSmall = 0x7f010032;
        public static final int listPreferredItemPaddingLeft = 0x7f010033;
        public static final int listPreferredItemPaddingRight = 0x7f010034;
        public static final int logo = 0x7f01004e;
        public static final int marker_progress = 0x7f01007f;
        public static final int marker_visible = 0x7f010083;
        public static final int navigationMode = 0x7f010049;
        public static final int outlineColor = 0x7f010075;
        public static final int outlineEnabled = 0x7f010074;
        public static final int popupMenuStyle = 0x7f01003d;
        public static final int preserveIconSpacing = 0x7f01005d;
        public static final int progress = 0x7f01007e;
        public static final int progressBarPadding = 0x7f010054;
        public static final int progressBarStyle = 0x7f010052;
        public static final int progress_background_color = 0x7f010081;
        public static final int progress_color = 0x7f010080;
        public static final int pstsDividerColor = 0x7f010069;
        public static final int pstsDividerPadding = 0x7f01006c;
        public static final int pstsIndicatorColor = 0x7f010067;
        public static final int pstsIndicatorHeight = 0x7f01006a;
        public static final int pstsScrollOffset = 0x7f01006e;
        public static final int pstsShouldExpand = 0x7f010070;
        public static final int pstsTabBackground = 0x7f01006f;
        public static final int pstsTabPaddingLeftRight = 0x7f01006d;
        public static final int pstsTextAllCaps = 0x7f010071;
        public static final int pstsUnderlineColor = 0x7f010068;
        public static final int pstsUnderlineHeight = 0x7f01006b;
        public static final int pull_mode = 0x7f010062;
        public static final int queryHint = 0x7f010061;
        public static final int redTipsVisibility = 0x7f010072;
        public static final int reverseRotation = 0x7f01007c;
        public static final int searchAutoCompleteTextView = 0x7f010024;
        public static final int searchDropdownBackground = 0x7f010025;
        public static final int searchResultListItemHeight = 0x7f01002f;
        public static final int searchViewCloseIcon = 0x7f010026;
        public static final int searchViewEditQuery = 0x7f01002a;
        public static final int searchViewEditQueryBackground = 0x7f01002b;
        public static final int searchViewGoIcon = 0x7f010027;
        public static final int searchViewSearchIcon = 0x7f010028;
        public static final int searchViewTextField = 0x7f01002c;
        public static final int searchViewTextFieldRight = 0x7f01002d;
        public static final int searchViewVoiceIcon = 0x7f010029;
        public static final int selectableItemBackground = 0x7f01001a;
        public static final int spinnerDropDownItemStyle = 0x7f010023;
        public static final int spinnerItemStyle = 0x7f010022;
        public static final int stroke_width = 0x7f01007d;
        public static final int stuckShadowDrawable = 0x7f010066;
        public static final int stuckShadowHeight = 0x7f010065;
        public static final int style = 0x7f010073;
        public static final int subtitle = 0x7f01004c;
        public static final int subtitleTextStyle = 0x7f010001;
        public static final int textAppearanceLargePopupMenu = 0x7f01001c;
        public static final int textAppearanceListItemSmall = 0x7f010035;
        public static final int textAppearanceSearchResultSubtitle = 0x7f010031;
        public static final int textAppearanceSearchResultTitle = 0x7f010030;
        public static final int textAppearanceSmall = 0x7f01001e;
        public static final int textAppearanceSmallPopupMenu = 0x7f01001d;
        public static final int textColorPrimary = 0x7f01001f;
        public static final int textColorPrimaryDisableOnly = 0x7f010020;
        public static final int textColorPrimaryInverse = 0x7f010021;
        public static final int textColorSearchUrl = 0x7f01002e;
        public static final int thumb_visible = 0x7f010082;
        public static final int title = 0x7f01004b;
        public static final int titleTextStyle = 0x7f010000;
        public static final int verticalDivider = 0x7f010058;
        public static final int windowActionBar = 0x7f010041;
        public static final int windowActionBarOverlay = 0x7f010042;
        public static final int windowActionModeOverlay = 0x7f010043;
        public static final int windowAnimationStyle = 0x7f01005b;
        public static final int windowContentOverlay = 0x7f01001b;
        public static final int windowMinWidthMajor = 0x7f010036;
        public static final int windowMinWidthMinor = 0x7f010037;
        public static final int windowNoTitle = 0x7f010040;
        public static final int windowSplitActionBar = 0x7f010044;
    }
    public static final class bool {
        public static final int abs__action_bar_embed_tabs = 0x7f0b0000;
        public static final int abs__action_bar_expanded_action_views_exclusive = 0x7f0b0002;
        public static final int abs__config_actionMenuItemAllCaps = 0x7f0b0004;
        public static final int abs__config_allowActionMenuItemTextWithIcon = 0x7f0b0005;
        public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f0b0003;
        public static final int abs__split_action_bar_is_narrow = 0x7f0b0001;
        public static final int default_fiv_isAnimated = 0x7f0b0006;
        public static final int default_fiv_isFlipped = 0x7f0b0007;
        public static final int default_fiv_isRotationReversed = 0x7f0b0008;
    }
    public static final class color {
        public static final int abs__background_holo_dark = 0x7f060011;
        public static final int abs__background_holo_light = 0x7f060012;
        public static final int abs__bright_foreground_disabled_holo_dark = 0x7f060015;
        public static final int abs__bright_foreground_disabled_holo_light = 0x7f060016;
        public static final int abs__bright_foreground_holo_dark = 0x7f060013;
        public static final int abs__bright_foreground_holo_light = 0x7f060014;
        public static final int abs__primary_text_disable_only_holo_dark = 0x7f060056;
        public static final int abs__primary_text_disable_only_holo_light = 0x7f060057;
        public static final int abs__primary_text_holo_dark = 0x7f060058;
        public static final int abs__primary_text_holo_light = 0x7f060059;
        public static final int background_tab_pressed = 0x7f060017;
        public static final int com_sina_weibo_sdk_blue = 0x7f06000f;
        public static final int com_sina_weibo_sdk_loginview_text_color = 0x7f060010;
        public static final int holo_blue = 0x7f060018;
    }
    
    public static final class dimen {
        public static final int ab_text_size = 0x7f090018;
        public static final int abs__action_bar_default_height = 0x7f09000a;
        public static final int abs__action_bar_icon_vertical_padding = 0x7f09000b;
        public static final int abs__action_bar_subtitle_bottom_margin = 0x7f09000f;
        public static final int abs__action_bar_subtitle_text_size = 0x7f09000d;
        public static final int abs__action_bar_subtitle_top_margin = 0x7f09000e;
        public static final int abs__action_bar_title_text_size = 0x7f09000c;
        public static final int abs__action_button_min_width = 0x7f090010;
        public static final int abs__config_prefDialogWidth = 0x7f090009;
        public static final int abs__dialog_min_width_major = 0x7f090016;
        public static final int abs__dialog_min_width_minor = 0x7f090017;
        public static final int abs__dropdownitem_icon_width = 0x7f090013;
        public static final int abs__dropdownitem_text_padding_left = 0x7f090011;
        public static final int abs__dropdownitem_text_padding_right = 0x7f090012;
        public static final int abs__search_view_preferred_width = 0x7f090015;
        public static final int abs__search_view_text_min_width = 0x7f090014;
        public static final int activity_horizontal_margin = 0x7f090000;
        public static final int activity_vertical_margin = 0x7f090001;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 0x7f090008;
        public static final int com_sina_weibo_sdk_loginview_padding = 0x7f090003;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 0x7f090007;
        public static final int com_sina_weibo_sdk_loginview_padding_left = 0x7f090004;
        public static final int com_sina_weibo_sdk_loginview_padding_right = 0x7f090005;
        public static final int com_sina_weibo_sdk_loginview_padding_top = 0x7f090006;
        public static final int com_sina_weibo_sdk_loginview_text_size = 0x7f090002;
    }
    public static final class drawable {
        public static final int abs__ab_bottom_solid_dark_holo = 0x7f020001;
        public static final int abs__ab_bottom_solid_inverse_holo = 0x7f020002;
        public static final int abs__ab_bottom_solid_light_holo = 0x7f020003;
        public static final int abs__ab_bottom_transparent_dark_holo = 0x7f020004;
        public static final int abs__ab_bottom_transparent_light_holo = 0x7f020005;
        public static final int abs__ab_share_pack_holo_dark = 0x7f020006;
        public static final int abs__ab_share_pack_holo_light = 0x7f020007;
        public static final int abs__ab_solid_dark_holo = 0x7f020008;
        public static final int abs__ab_solid_light_holo = 0x7f020009;
        public static final int abs__ab_solid_shadow_holo = 0x7f02000a;
        public static final int abs__ab_stacked_solid_dark_holo = 0x7f02000b;
        public static final int abs__ab_stacked_solid_light_holo = 0x7f02000c;
        public static final int abs__ab_stacked_transparent_dark_holo = 0x7f02000d;
        public static final int abs__ab_stacked_transparent_light_holo = 0x7f02000e;
        public static final int abs__ab_transparent_dark_holo = 0x7f02000f;
        public static final int abs__ab_transparent_light_holo = 0x7f020010;
        public static final int abs__activated_background_holo_dark = 0x7f020011;
        public static final int abs__activated_background_holo_light = 0x7f020012;
        public static final int abs__btn_cab_done_default_holo_dark = 0x7f020013;
        public static final int abs__btn_cab_done_default_holo_light = 0x7f020014;
        public static final int abs__btn_cab_done_focused_holo_dark = 0x7f020015;
        public static final int abs__btn_cab_done_focused_holo_light = 0x7f020016;
        public static final int abs__btn_cab_done_holo_dark = 0x7f020017;
        public static final int abs__btn_cab_done_holo_light = 0x7f020018;
        public static final int abs__btn_cab_done_pressed_holo_dark = 0x7f020019;
        public static final int abs__btn_cab_done_pressed_holo_light = 0x7f02001a;
        public static final int abs__cab_background_bottom_holo_dark = 0x7f02001b;
        public static final int abs__cab_background_bottom_holo_light = 0x7f02001c;
        public static final int abs__cab_background_top_holo_dark = 0x7f02001d;
        public static final int abs__cab_background_top_holo_light = 0x7f02001e;
        public static final int abs__ic_ab_back_holo_dark = 0x7f02001f;
        public static final int abs__ic_ab_back_holo_light = 0x7f020020;
        public static final int abs__ic_cab_done_holo_dark = 0x7f020021;
        public static final int abs__ic_cab_done_holo_light = 0x7f020022;
        public static final int abs__ic_clear = 0x7f020023;
        public static final int abs__ic_clear_disabled = 0x7f020024;
        public static final int abs__ic_clear_holo_light = 0x7f020025;
        public static final int abs__ic_clear_normal = 0x7f020026;
        public static final int abs__ic_clear_search_api_disabled_holo_light = 0x7f020027;
        public static final int abs__ic_clear_search_api_holo_light = 0x7f020028;
        public static final int abs__ic_commit_search_api_holo_dark = 0x7f020029;
        public static final int abs__ic_commit_search_api_holo_light = 0x7f02002a;
        public static final int abs__ic_go = 0x7f02002b;
        public static final int abs__ic_go_search_api_holo_light = 0x7f02002c;
        public static final int abs__ic_menu_moreoverflow_holo_dark = 0x7f02002d;
        public static final int abs__ic_menu_moreoverflow_holo_light = 0x7f02002e;
        public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 0x7f02002f;
        public static final int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f020030;
        public static final int abs__ic_menu_share_holo_dark = 0x7f020031;
        public static final int abs__ic_menu_share_holo_light = 0x7f020032;
        public static final int abs__ic_search = 0x7f020033;
        public static final int abs__ic_search_api_holo_light = 0x7f020034;
        public static final int abs__ic_voice_search = 0x7f020035;
        public static final int abs__ic_voice_search_api_holo_light = 0x7f020036;
        public static final int abs__item_background_holo_dark = 0x7f020037;
        public static final int abs__item_background_holo_light = 0x7f020038;
        public static final int abs__list_activated_holo = 0x7f020039;
        public static final int abs__list_divider_holo_dark = 0x7f02003a;
        public static final int abs__list_divider_holo_light = 0x7f02003b;
        public static final int abs__list_focused_holo = 0x7f02003c;
        public static final int abs__list_longpressed_holo = 0x7f02003d;
        public static final int abs__list_pressed_holo_dark = 0x7f02003e;
        public static final int abs__list_pressed_holo_light = 0x7f02003f;
        public static final int abs__list_selector_background_transition_holo_dark = 0x7f020040;
        public static final int abs__list_selector_background_transition_holo_light = 0x7f020041;
        public static final int abs__list_selector_disabled_holo_dark = 0x7f020042;
        public static final int abs__list_selector_disabled_holo_light = 0x7f020043;
        public static final int abs__list_selector_holo_dark = 0x7f020044;
        public static final int abs__list_selector_holo_light = 0x7f020045;
        public static final int abs__menu_dropdown_panel_holo_dark = 0x7f020046;
        public static final int abs__menu_dropdown_panel_holo_light = 0x7f020047;
        public static final int abs__progress_bg_holo_dark = 0x7f020048;
        public static final int abs__progress_bg_holo_light = 0x7f020049;
        public static final int abs__progress_horizontal_holo_dark = 0x7f02004a;
        public static final int abs__progress_horizontal_holo_light = 0x7f02004b;
        public static final int abs__progress_medium_holo = 0x7f02004c;
        public static final int abs__progress_primary_holo_dark = 0x7f02004d;
        public static final int abs__progress_primary_holo_light = 0x7f02004e;
        public static final int abs__progress_secondary_holo_dark = 0x7f02004f;
        public static final int abs__progress_secondary_holo_light = 0x7f020050;
        public static final int abs__search_dropdown_dark = 0x7f020051;
        public static final int abs__search_dropdown_light = 0x7f020052;
        public static final int abs__spinner_48_inner_holo = 0x7f020053;
        public static final int abs__spinner_48_outer_holo = 0x7f020054;
        public static final int abs__spinner_ab_default_holo_dark = 0x7f020055;
        public static final int abs__spinner_ab_default_holo_light = 0x7f020056;
        public static final int abs__spinner_ab_disabled_holo_dark = 0x7f020057;
        public static final int abs__spinner_ab_disabled_holo_light = 0x7f020058;
        public static final int abs__spinner_ab_focused_holo_dark = 0x7f020059;
        public static final int abs__spinner_ab_focused_holo_light = 0x7f02005a;
        public static final int abs__spinner_ab_holo_dark = 0x7f02005b;
        public static final int abs__spinner_ab_holo_light = 0x7f02005c;
        public static final int abs__spinner_ab_pressed_holo_dark = 0x7f02005d;
        public static final int abs__spinner_ab_pressed_holo_light = 0x7f02005e;
        public static final int abs__tab_indicator_ab_holo = 0x7f02005f;
        public static final int abs__tab_selected_focused_holo = 0x7f020060;
        public static final int abs__tab_selected_holo = 0x7f020061;
        public static final int abs__tab_selected_pressed_holo = 0x7f020062;
        public static final int abs__tab_unselected_pressed_holo = 0x7f020063;
        public static final int abs__textfield_search_default_holo_dark = 0x7f020064;
        public static final int abs__textfield_search_default_holo_light = 0x7f020065;
        public static final int abs__textfield_search_right_default_holo_dark = 0x7f020066;
        public static final int abs__textfield_search_right_default_holo_light = 0x7f020067;
        public static final int abs__textfield_search_right_selected_holo_dark = 0x7f020068;
        public static final int abs__textfield_search_right_selected_holo_light = 0x7f020069;
        public static final int abs__textfield_search_selected_holo_dark = 0x7f02006a;
        public static final int abs__textfield_search_selected_holo_light = 0x7f02006b;
        public static final int abs__textfield_searchview_holo_dark = 0x7f02006c;
        public static final int abs__textfield_searchview_holo_light = 0x7f02006d;
        public static final int abs__textfield_searchview_right_holo_dark = 0x7f02006e;
        public static final int abs__textfield_searchview_right_holo_light = 0x7f02006f;
        public static final int abs__toast_frame = 0x7f020070;
        public static final int arrow = 0x7f02008f;
        public static final int background_tab = 0x7f020096;
        public static final int com_sina_weibo_sdk_button_blue = 0x7f0200eb;
        public static final int com_sina_weibo_sdk_button_grey = 0x7f0200ec;
        public static final int com_sina_weibo_sdk_login_button_with_account_text = 0x7f0200ed;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 0x7f0200ee;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo = 0x7f0200ef;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused = 0x7f020188;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal = 0x7f020189;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 0x7f02018a;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused = 0x7f02018b;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal = 0x7f02018c;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 0x7f02018d;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 0x7f02018e;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 0x7f02018f;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 0x7f020190;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 0x7f020191;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 0x7f020192;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 0x7f020193;
        public static final int ic_com_sina_weibo_sdk_login_with_text = 0x7f020194;
        public static final int ic_com_sina_weibo_sdk_logo = 0x7f020195;
        public static final int panel_background = 0x7f02020d;
    }
    public static final class id {
        public static final int abs__action_bar = 0x7f0a003a;
        public static final int abs__action_bar_container = 0x7f0a0039;
        public static final int abs__action_bar_subtitle = 0x7f0a0027;
        public static final int abs__action_bar_title = 0x7f0a0026;
        public static final int abs__action_context_bar = 0x7f0a003b;
        public static final int abs__action_menu_divider = 0x7f0a000c;
        public static final int abs__action_menu_presenter = 0x7f0a000d;
        public static final int abs__action_mode_bar = 0x7f0a003f;
        public static final int abs__action_mode_bar_stub = 0x7f0a003e;
        public static final int abs__action_mode_close_button = 0x7f0a002a;
        public static final int abs__activity_chooser_view_content = 0x7f0a002b;
        public static final int abs__checkbox = 0x7f0a0036;
        public static final int abs__content = 0x7f0a003c;
        public static final int abs__default_activity_button = 0x7f0a002e;
        public static final int abs__expand_activities_button = 0x7f0a002c;
        public static final int abs__home = 0x7f0a000a;
        public static final int abs__icon = 0x7f0a0030;
        public static final int abs__image = 0x7f0a002d;
        public static final int abs__imageButton = 0x7f0a0028;
        public static final int abs__list_item = 0x7f0a002f;
        public static final int abs__other = 0x7f0a0035;
        public static final int abs__progress_circular = 0x7f0a000e;
        public static final int abs__progress_horizontal = 0x7f0a000f;
        public static final int abs__radio = 0x7f0a0037;
        public static final int abs__search_badge = 0x7f0a0042;
        public static final int abs__search_bar = 0x7f0a0041;
        public static final int abs__search_button = 0x7f0a0043;
        public static final int abs__search_close_btn = 0x7f0a0048;
        public static final int abs__search_edit_frame = 0x7f0a0044;
        public static final int abs__search_go_btn = 0x7f0a004a;
        public static final int abs__search_mag_icon = 0x7f0a0045;
        public static final int abs__search_plate = 0x7f0a0046;
        public static final int abs__search_src_text = 0x7f0a0047;
        public static final int abs__search_voice_btn = 0x7f0a004b;
        public static final int abs__shortcut = 0x7f0a0038;
        public static final int abs__split_action_bar = 0x7f0a003d;
        public static final int abs__submit_area = 0x7f0a0049;
        public static final int abs__text = 0x7f0a0034;
        public static final int abs__textButton = 0x7f0a0029;
        public static final int abs__title = 0x7f0a0031;
        public static final int abs__up = 0x7f0a000b;
        public static final int abs_custom_chooser_view_content = 0x7f0a0032;
        public static final int abs_expand_custom_button = 0x7f0a0033;
        public static final int accordion = 0x7f0a0021;
        public static final int both = 0x7f0a0012;
        public static final int cubein = 0x7f0a0018;
        public static final int cubeout = 0x7f0a0019;
        public static final int disableHome = 0x7f0a0009;
        public static final int edit_query = 0x7f0a0040;
        public static final int fliphorizontal = 0x7f0a001b;
        public static final int flipvertical = 0x7f0a001a;
        public static final int gone = 0x7f0a0015;
        public static final int header_title = 0x7f0a02da;
        public static final int homeAsUp = 0x7f0a0006;
        public static final int icon = 0x7f0a02dc;
        public static final int imageView = 0x7f0a00b5;
        public static final int invisible = 0x7f0a0013;
        public static final int items = 0x7f0a02db;
        public static final int listMode = 0x7f0a0002;
        public static final int none = 0x7f0a0022;
        public static final int normal = 0x7f0a0001;
        public static final int progressBar = 0x7f0a007d;
        public static final int pullDownFromTop = 0x7f0a0010;
        public static final int pullUpFromBottom = 0x7f0a0011;
        public static final int rotatedown = 0x7f0a0020;
        public static final int rotateup = 0x7f0a001f;
        public static final int showCustom = 0x7f0a0008;
        public static final int showHome = 0x7f0a0005;
        public static final int showTitle = 0x7f0a0007;
        public static final int stack = 0x7f0a001c;
        public static final int standard = 0x7f0a0016;
        public static final int tab_text = 0x7f0a010f;
        public static final int tab_tip = 0x7f0a0110;
        public static final int tabMode = 0x7f0a0003;
        public static final int tablet = 0x7f0a0017;
        public static final int tip = 0x7f0a02ad;
        public static final int title = 0x7f0a0167;
        public static final int updateTime = 0x7f0a02ae;
        public static final int useLogo = 0x7f0a0004;
        public static final int visible = 0x7f0a0014;
        public static final int wrap_content = 0x7f0a0000;
        public static final int x = 0x7f0a0023;
        public static final int y = 0x7f0a0024;
        public static final int z = 0x7f0a0025;
        public static final int zoomin = 0x7f0a001d;
        public static final int zoomout = 0x7f0a001e;
    }
    public static final class integer {
        public static final int abs__max_action_buttons = 0x7f0c0000;
        public static final int default_fiv_duration = 0x7f0c0001;
        public static final int default_fiv_rotations = 0x7f0c0002;
    }
    public static final class layout {
        public static final int abs__action_bar_home = 0x7f030000;
        public static final int abs__action_bar_tab = 0x7f030001;
        public static final int abs__action_bar_tab_bar_view = 0x7f030002;
        public static final int abs__action_bar_title_item = 0x7f030003;
        public static final int abs__action_menu_item_layout = 0x7f030004;
        public static final int abs__action_menu_layout = 0x7f030005;
        public static final int abs__action_mode_bar = 0x7f030006;
        public static final int abs__action_mode_close_item = 0x7f030007;
        public static final int abs__activity_chooser_view = 0x7f030008;
        public static final int abs__activity_chooser_view_list_item = 0x7f030009;
        public static final int abs__custom_chooser_text = 0x7f03000a;
        public static final int abs__custom_chooser_view = 0x7f03000b;
        public static final int abs__custom_chooser_view_list_item = 0x7f03000c;
        public static final int abs__list_menu_item_checkbox = 0x7f03000d;
        public static final int abs__list_menu_item_icon = 0x7f03000e;
        public static final int abs__list_menu_item_radio = 0x7f03000f;
        public static final int abs__popup_menu_item_layout = 0x7f030010;
        public static final int abs__screen_action_bar = 0x7f030011;
        public static final int abs__screen_action_bar_overlay = 0x7f030012;
        public static final int abs__screen_simple = 0x7f030013;
        public static final int abs__screen_simple_overlay_action_mode = 0x7f030014;
        public static final int abs__search_dropdown_item_icons_2line = 0x7f030015;
        public static final int abs__search_view = 0x7f030016;
        public static final int abs__simple_dropdown_hint = 0x7f030017;
        public static final int custom_tab_view = 0x7f030058;
        public static final int popup_menu = 0x7f0300dd;
        public static final int popup_menu_list_item = 0x7f0300de;
        public static final int sherlock_spinner_dropdown_item = 0x7f0300fb;
        public static final int sherlock_spinner_item = 0x7f0300fc;
        public static final int sticky_list_footer = 0x7f030106;
        public static final int sticky_list_header = 0x7f030107;
    }
    public static final class string {
        public static final int abs__action_bar_home_description = 0x7f070010;
        public static final int abs__action_bar_up_description = 0x7f070011;
        public static final int abs__action_menu_overflow_description = 0x7f070012;
        public static final int abs__action_mode_done = 0x7f070013;
        public static final int abs__activity_chooser_view_see_all = 0x7f070014;
        public static final int abs__activitychooserview_choose_application = 0x7f070015;
        public static final int abs__searchview_description_clear = 0x7f07001a;
        public static final int abs__searchview_description_query = 0x7f070019;
        public static final int abs__searchview_description_search = 0x7f070018;
        public static final int abs__searchview_description_submit = 0x7f07001b;
        public static final int abs__searchview_description_voice = 0x7f07001c;
        public static final int abs__shareactionprovider_share_with = 0x7f070016;
        public static final int abs__shareactionprovider_share_with_application = 0x7f070017;
        public static final int app_desc = 0x7f07001e;
        public static final int app_name = 0x7f07001d;
        public static final int com_sina_weibo_sdk_login = 0x7f07000e;
        public static final int com_sina_weibo_sdk_login_with_weibo_account = 0x7f07000d;
        public static final int com_sina_weibo_sdk_logout = 0x7f07000f;
        public static final int last_update = 0x7f070020;
        public static final int loading_more = 0x7f07001f;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int CircularProgressBar = 0x7f08005e;
        public static final int CircularProgressBarLight = 0x7f08005f;
        public static final int Sherlock___TextAppearance_Small = 0x7f08004b;
        public static final int Sherlock___Theme = 0x7f080056;
        public static final int Sherlock___Theme_DarkActionBar = 0x7f080058;
        public static final int Sherlock___Theme_Light = 0x7f080057;
        public static final int Sherlock___Widget_ActionBar = 0x7f080006;
        public static final int Sherlock___Widget_ActionMode = 0x7f08001b;
        public static final int Sherlock___Widget_ActivityChooserView = 0x7f080023;
        public static final int Sherlock___Widget_Holo_DropDownItem = 0x7f08002e;
        public static final int Sherlock___Widget_Holo_ListView = 0x7f08002b;
        public static final int Sherlock___Widget_Holo_Spinner = 0x7f080028;
        public static final int Sherlock___Widget_SearchAutoCompleteTextView = 0x7f080038;
        public static final int TextAppearance_Sherlock = 0x7f08004f;
        public static final int TextAppearance_Sherlock_Light_SearchResult = 0x7f080053;
        public static final int TextAppearance_Sherlock_Light_SearchResult_Subtitle = 0x7f080055;
        public static final int TextAppearance_Sherlock_Light_SearchResult_Title = 0x7f080054;
        public static final int TextAppearance_Sherlock_Light_Small = 0x7f08004d;
        public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 0x7f080046;
        public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 0x7f080048;
        public static final int TextAppearance_Sherlock_SearchResult = 0x7f080050;
        public static final int TextAppearance_Sherlock_SearchResult_Subtitle = 0x7f080052;
        public static final int TextAppearance_Sherlock_SearchResult_Title = 0x7f080051;
        public static final int TextAppearance_Sherlock_Small = 0x7f08004c;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 0x7f08003b;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 0x7f08003e;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 0x7f08003f;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 0x7f08003c;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 0x7f08003d;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 0x7f080042;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 0x7f080043;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 0x7f080040;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 0x7f080041;
        public static final int TextAppearance_Sherlock_Widget_DropDownHint = 0x7f08004e;
        public static final int TextAppearance_Sherlock_Widget_DropDownItem = 0x7f08004a;
        public static final int TextAppearance_Sherlock_Widget_PopupMenu = 0x7f080044;
        public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 0x7f080045;
        public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 0x7f080047;
        public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 0x7f080049;
        public static final int Theme_Sherlock = 0x7f080059;
        public static final int Theme_Sherlock_Light = 0x7f08005a;
        public static final int Theme_Sherlock_Light_DarkActionBar = 0x7f08005b;
        public static final int Theme_Sherlock_Light_NoActionBar = 0x7f08005d;
        public static final int Theme_Sherlock_NoActionBar = 0x7f08005c;
        public static final int Widget = 0x7f080005;
        public static final int Widget_Sherlock_ActionBar = 0x7f080007;
        public static final int Widget_Sherlock_ActionBar_Solid = 0x7f080008;
        public static final int Widget_Sherlock_ActionBar_TabBar = 0x7f08000f;
        public static final int Widget_Sherlock_ActionBar_TabText = 0x7f080012;
        public static final int Widget_Sherlock_ActionBar_TabView = 0x7f08000c;
        public static final int Widget_Sherlock_ActionButton = 0x7f080015;
        public static final int Widget_Sherlock_ActionButton_CloseMode = 0x7f080017;
        public static final int Widget_Sherlock_ActionButton_Overflow = 0x7f080019;
        public static final int Widget_Sherlock_ActionMode = 0x7f08001c;
        public static final int Widget_Sherlock_ActivityChooserView = 0x7f080024;
        public static final int Widget_Sherlock_Button_Small = 0x7f080026;
        public static final int Widget_Sherlock_DropDownItem_Spinner = 0x7f08002f;
        public static final int Widget_Sherlock_Light_ActionBar = 0x7f080009;
        public static final int Widget_Sherlock_Light_ActionBar_Solid = 0x7f08000a;
        public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 0x7f08000b;
        public static final int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f080010;
        public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 0x7f080011;
        public static final int Widget_Sherlock_Light_ActionBar_TabText = 0x7f080013;
        public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f080014;
        public static final int Widget_Sherlock_Light_ActionBar_TabView = 0x7f08000d;
        public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 0x7f08000e;
        public static final int Widget_Sherlock_Light_ActionButton = 0x7f080016;
        public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f080018;
        public static final int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f08001a;
        public static final int Widget_Sherlock_Light_ActionMode = 0x7f08001d;
        public static final int Widget_Sherlock_Light_ActionMode_Inverse = 0x7f08001e;
        public static final int Widget_Sherlock_Light_ActivityChooserView = 0x7f080025;
        public static final int Widget_Sherlock_Light_Button_Small = 0x7f080027;
        public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 0x7f080030;
        public static final int Widget_Sherlock_Light_ListPopupWindow = 0x7f080020;
        public static final int Widget_Sherlock_Light_ListView_DropDown = 0x7f08002d;
        public static final int Widget_Sherlock_Light_PopupMenu = 0x7f080022;
        public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 0x7f080032;
        public static final int Widget_Sherlock_Light_ProgressBar = 0x7f080034;
        public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 0x7f080036;
        public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView = 0x7f08003a;
        public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 0x7f08002a;
        public static final int Widget_Sherlock_ListPopupWindow = 0x7f08001f;
        public static final int Widget_Sherlock_ListView_DropDown = 0x7f08002c;
        public static final int Widget_Sherlock_PopupMenu = 0x7f080021;
        public static final int Widget_Sherlock_PopupWindow_ActionMode = 0x7f080031;
        public static final int Widget_Sherlock_ProgressBar = 0x7f080033;
        public static final int Widget_Sherlock_ProgressBar_Horizontal = 0x7f080035;
        public static final int Widget_Sherlock_SearchAutoCompleteTextView = 0x7f080039;
        public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 0x7f080029;
        public static final int Widget_Sherlock_TextView_SpinnerItem = 0x7f080037;
        public static final int com_sina_weibo_sdk_loginview_default_style = 0x7f080003;
        public static final int com_sina_weibo_sdk_loginview_silver_style = 0x7f080004;
    }
    public static final class styleable {
        public static final int[] FlipImageView = {
            0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
            0x7f01007a, 0x7f01007b, 0x7f01007c
        };
        public static final int FlipImageView_flipDrawable = 2;
        public static final int FlipImageView_flipDuration = 3;
        public static final int FlipImageView_flipInterpolator = 4;
        public static final int FlipImageView_flipRotations = 5;
        public static final int FlipImageView_isAnimated = 0;
        public static final int FlipImageView_isFlipped = 1;
        public static final int FlipImageView_reverseRotation = 6;
        public static final int[] HoloCircularProgressBar = {
            0x010100af, 0x7f01007d, 0x7f01007e, 0x7f01007f,
            0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083
        };
        public static final int HoloCircularProgressBar_android_gravity = 0;
        public static final int HoloCircularProgressBar_marker_progress = 3;
        public static final int HoloCircularProgressBar_marker_visible = 7;
        public static final int HoloCircularProgressBar_progress = 2;
        public static final int HoloCircularProgressBar_progress_background_color = 5;
        public static final int HoloCircularProgressBar_progress_color = 4;
        public static final int HoloCircularProgressBar_stroke_width = 1;
        public static final int HoloCircularProgressBar_thumb_visible = 6;
        public static final int[] JazzyViewPager = {
            0x7f010073, 0x7f010074, 0x7f010075
        };
        public static final int JazzyViewPager_outlineColor = 2;
        public static final int JazzyViewPager_outlineEnabled = 1;
        public static final int JazzyViewPager_style = 0;
        public static final int[] PagerSlidingTabStrip = {
            0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a,
            0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
            0x7f01006f, 0x7f010070, 0x7f010071
        };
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
        public static final int[] PullToScale = {
            0x7f010062
        };
        public static final int PullToScale_pull_mode = 0;
        public static final int[] RedTipTextView = {
            0x7f010072
        };
        public static final int RedTipTextView_redTipsVisibility = 0;
        public static final int[] SherlockActionBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010049, 0x7f01004a,
            0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
            0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
            0x7f010053, 0x7f010054, 0x7f010055
        };
        public static final int SherlockActionBar_background = 2;
        public static final int SherlockActionBar_backgroundSplit = 3;
        public static final int SherlockActionBar_backgroundStacked = 12;
        public static final int SherlockActionBar_customNavigationLayout = 13;
        public static final int SherlockActionBar_displayOptions = 7;
        public static final int SherlockActionBar_ab_divider = 5;
        public static final int SherlockActionBar_height = 4;
        public static final int SherlockActionBar_homeLayout = 14;
        public static final int SherlockActionBar_icon = 10;
        public static final int SherlockActionBar_indeterminateProgressStyle = 16;
        public static final int SherlockActionBar_itemPadding = 18;
        public static final int SherlockActionBar_logo = 11;
        public static final int SherlockActionBar_navigationMode = 6;
        public static final int SherlockActionBar_progressBarPadding = 17;
        public static final int SherlockActionBar_progressBarStyle = 15;
        public static final int SherlockActionBar_subtitle = 9;
        public static final int SherlockActionBar_subtitleTextStyle = 1;
        public static final int SherlockActionBar_title = 8;
        public static final int SherlockActionBar_titleTextStyle = 0;
        public static final int[] SherlockActionMenuItemView = {
            0x0101013f
        };
        public static final int SherlockActionMenuItemView_android_minWidth = 0;
        public static final int[] SherlockActionMode = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int SherlockActionMode_background = 2;
        public static final int SherlockActionMode_backgroundSplit = 3;
        public static final int SherlockActionMode_height = 4;
        public static final int SherlockActionMode_subtitleTextStyle = 1;
        public static final int SherlockActionMode_titleTextStyle = 0;
        public static final int[] SherlockActivityChooserView = {
            0x010100d4, 0x7f01005e, 0x7f01005f
        };
        public static final int SherlockActivityChooserView_android_background = 0;
        public static final int SherlockActivityChooserView_expandActivityOverflowButtonDrawable = 2;
        public static final int SherlockActivityChooserView_initialActivityCount = 1;
        public static final int[] SherlockMenuGroup = {
            0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
            0x010101df, 0x010101e0
        };
        public static final int SherlockMenuGroup_android_checkableBehavior = 5;
        public static final int SherlockMenuGroup_android_enabled = 0;
        public static final int SherlockMenuGroup_android_id = 1;
        public static final int SherlockMenuGroup_android_menuCategory = 3;
        public static final int SherlockMenuGroup_android_orderInCategory = 4;
        public static final int SherlockMenuGroup_android_visible = 2;
        public static final int[] SherlockMenuItem = {
            0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
            0x01010194, 0x010101de, 0x010101df, 0x010101e1,
            0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
            0x0101026f, 0x010102d9, 0x010102fb, 0x010102fc,
            0x01010389
        };
        public static final int SherlockMenuItem_android_actionLayout = 14;
        public static final int SherlockMenuItem_android_actionProviderClass = 16;
        public static final int SherlockMenuItem_android_actionViewClass = 15;
        public static final int SherlockMenuItem_android_alphabeticShortcut = 9;
        public static final int SherlockMenuItem_android_checkable = 11;
        public static final int SherlockMenuItem_android_checked = 3;
        public static final int SherlockMenuItem_android_enabled = 1;
        public static final int SherlockMenuItem_android_icon = 0;
        public static final int SherlockMenuItem_android_id = 2;
        public static final int SherlockMenuItem_android_menuCategory = 5;
        public static final int SherlockMenuItem_android_numericShortcut = 10;
        public static final int SherlockMenuItem_android_onClick = 12;
        public static final int SherlockMenuItem_android_orderInCategory = 6;
        public static final int SherlockMenuItem_android_showAsAction = 13;
        public static final int SherlockMenuItem_android_title = 7;
        public static final int SherlockMenuItem_android_titleCondensed = 8;
        public static final int SherlockMenuItem_android_visible = 4;
        public static final int[] SherlockMenuView = {
            0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
            0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d
        };
        public static final int SherlockMenuView_abs_headerBackground = 3;
        public static final int SherlockMenuView_horizontalDivider = 1;
        public static final int SherlockMenuView_itemBackground = 4;
        public static final int SherlockMenuView_itemIconDisabledAlpha = 6;
        public static final int SherlockMenuView_itemTextAppearance = 0;
        public static final int SherlockMenuView_preserveIconSpacing = 7;
        public static final int SherlockMenuView_verticalDivider = 2;
        public static final int SherlockMenuView_windowAnimationStyle = 5;
        public static final int[] SherlockSearchView = {
            0x0101011f, 0x01010220, 0x01010264, 0x7f010060,
            0x7f010061
        };
        public static final int SherlockSearchView_android_imeOptions = 2;
        public static final int SherlockSearchView_android_inputType = 1;
        public static final int SherlockSearchView_android_maxWidth = 0;
        public static final int SherlockSearchView_iconifiedByDefault = 3;
        public static final int SherlockSearchView_queryHint = 4;
        public static final int[] SherlockSpinner = {
            0x010100af, 0x01010175, 0x01010176, 0x0101017b,
            0x01010262, 0x010102ac, 0x010102ad, 0x01010411
        };
        public static final int SherlockSpinner_android_dropDownHorizontalOffset = 5;
        public static final int SherlockSpinner_android_dropDownSelector = 1;
        public static final int SherlockSpinner_android_dropDownVerticalOffset = 6;
        public static final int SherlockSpinner_android_dropDownWidth = 4;
        public static final int SherlockSpinner_android_gravity = 0;
        public static final int SherlockSpinner_android_popupBackground = 2;
        public static final int SherlockSpinner_android_popupPromptView = 7;
        public static final int SherlockSpinner_android_prompt = 3;
        public static final int[] SherlockTheme = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
            0x7f010046, 0x7f010047, 0x7f010048
        };
        public static final int SherlockTheme_actionBarDivider = 8;
        public static final int SherlockTheme_actionBarItemBackground = 9;
        public static final int SherlockTheme_actionBarSize = 7;
        public static final int SherlockTheme_actionBarSplitStyle = 5;
        public static final int SherlockTheme_actionBarStyle = 4;
        public static final int SherlockTheme_actionBarTabBarStyle = 1;
        public static final int SherlockTheme_actionBarTabStyle = 0;
        public static final int SherlockTheme_actionBarTabTextStyle = 2;
        public static final int SherlockTheme_actionBarWidgetTheme = 6;
        public static final int SherlockTheme_actionButtonStyle = 52;
        public static final int SherlockTheme_actionDropDownStyle = 51;
        public static final int SherlockTheme_actionMenuTextAppearance = 10;
        public static final int SherlockTheme_actionMenuTextColor = 11;
        public static final int SherlockTheme_actionModeBackground = 14;
        public static final int SherlockTheme_actionModeCloseButtonStyle = 13;
        public static final int SherlockTheme_actionModeCloseDrawable = 16;
        public static final int SherlockTheme_actionModePopupWindowStyle = 18;
        public static final int SherlockTheme_actionModeShareDrawable = 17;
        public static final int SherlockTheme_actionModeSplitBackground = 15;
        public static final int SherlockTheme_actionModeStyle = 12;
        public static final int SherlockTheme_actionOverflowButtonStyle = 3;
        public static final int SherlockTheme_actionSpinnerItemStyle = 57;
        public static final int SherlockTheme_activatedBackgroundIndicator = 65;
        public static final int SherlockTheme_activityChooserViewStyle = 64;
        public static final int SherlockTheme_buttonStyleSmall = 19;
        public static final int SherlockTheme_dividerVertical = 50;
        public static final int SherlockTheme_dropDownHintAppearance = 66;
        public static final int SherlockTheme_dropDownListViewStyle = 54;
        public static final int SherlockTheme_dropdownListPreferredItemHeight = 56;
        public static final int SherlockTheme_homeAsUpIndicator = 53;
        public static final int SherlockTheme_listPopupWindowStyle = 63;
        public static final int SherlockTheme_listPreferredItemHeightSmall = 44;
        public static final int SherlockTheme_listPreferredItemPaddingLeft = 45;
        public static final int SherlockTheme_listPreferredItemPaddingRight = 46;
        public static final int SherlockTheme_popupMenuStyle = 55;
        public static final int SherlockTheme_searchAutoCompleteTextView = 30;
        public static final int SherlockTheme_searchDropdownBackground = 31;
        public static final int SherlockTheme_searchResultListItemHeight = 41;
        public static final int SherlockTheme_searchViewCloseIcon = 32;
        public static final int SherlockTheme_searchViewEditQuery = 36;
        public static final int SherlockTheme_searchViewEditQueryBackground = 37;
        public static final int SherlockTheme_searchViewGoIcon = 33;
        public static final int SherlockTheme_searchViewSearchIcon = 34;
        public static final int SherlockTheme_searchViewTextField = 38;
        public static final int SherlockTheme_searchViewTextFieldRight = 39;
        public static final int SherlockTheme_searchViewVoiceIcon = 35;
        public static final int SherlockTheme_selectableItemBackground = 20;
        public static final int SherlockTheme_spinnerDropDownItemStyle = 29;
        public static final int SherlockTheme_spinnerItemStyle = 28;
        public static final int SherlockTheme_textAppearanceLargePopupMenu = 22;
        public static final int SherlockTheme_textAppearanceListItemSmall = 47;
        public static final int SherlockTheme_textAppearanceSearchResultSubtitle = 43;
        public static final int SherlockTheme_textAppearanceSearchResultTitle = 42;
        public static final int SherlockTheme_textAppearanceSmall = 24;
        public static final int SherlockTheme_textAppearanceSmallPopupMenu = 23;
        public static final int SherlockTheme_textColorPrimary = 25;
        public static final int SherlockTheme_textColorPrimaryDisableOnly = 26;
        public static final int SherlockTheme_textColorPrimaryInverse = 27;
        public static final int SherlockTheme_textColorSearchUrl = 40;
        public static final int SherlockTheme_windowActionBar = 59;
        public static final int SherlockTheme_windowActionBarOverlay = 60;
        public static final int SherlockTheme_windowActionModeOverlay = 61;
        public static final int SherlockTheme_windowContentOverlay = 21;
        public static final int SherlockTheme_windowMinWidthMajor = 48;
        public static final int SherlockTheme_windowMinWidthMinor = 49;
        public static final int SherlockTheme_windowNoTitle = 58;
        public static final int SherlockTheme_windowSplitActionBar = 62;
        public static final int[] SherlockView = {
            0x010100da
        };
        public static final int SherlockView_android_focusable = 0;
        public static final int[] StickyListHeadersListView = {
            0x010100eb, 0x010100fc, 0x7f010063, 0x7f010064
        };
        public static final int StickyListHeadersListView_android_clipToPadding = 0;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 1;
        public static final int StickyListHeadersListView_hasStickyHeaders = 2;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 3;
        public static final int[] StickyScrollView = {
            0x7f010065, 0x7f010066
        };
        public static final int StickyScrollView_stuckShadowDrawable = 1;
        public static final int StickyScrollView_stuckShadowHeight = 0;
        public static final int[] Theme = {
            0x7f010084
        };
        public static final int Theme_circularProgressBarStyle = 0;
    }
}
