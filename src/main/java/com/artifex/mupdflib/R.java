package com.artifex.mupdflib;

public final class R {
	public static final class anim {
		public static final int info=0x7f05000e;
	}
	public static final class color {
		public static final int actionbar_background=0x7f0c0006;
		public static final int actionbar_background_dark=0x7f0c0007;
		public static final int actionbar_background_semitransp=0x7f0c0008;
		public static final int actionbar_tint=0x7f0c0009;
		public static final int button_normal=0x7f0c001b;
		public static final int button_pressed=0x7f0c001c;
		public static final int header=0x7f0c0034;
		public static final int text_border_focused=0x7f0c0068;
		public static final int text_border_normal=0x7f0c0069;
		public static final int text_border_pressed=0x7f0c006a;
		public static final int text_pressed=0x7f0c006b;
		public static final int thumbnail_selected_background=0x7f0c006c;
		public static final int white=0x7f0c0071;
	}
	public static final class drawable {
		public static final int busy=0x7f02004f;
		public static final int button=0x7f020050;
		public static final int ic_arrow_left_api=0x7f020072;
		public static final int ic_arrow_right_api=0x7f020073;
		public static final int ic_back_api=0x7f020074;
		public static final int ic_email_api=0x7f020078;
		public static final int ic_mark_no=0x7f02007e;
		public static final int ic_mark_yes=0x7f02007f;
		public static final int ic_more_api=0x7f020080;
		public static final int ic_print_api=0x7f020088;
		public static final int ic_search_api=0x7f02008a;
		public static final int page_num=0x7f0200bb;
		public static final int search=0x7f0200d5;
	}
	public static final class dimen {
		public static final int preview_height=0x7f080071;
		public static final int toolbar_height=0x7f080073;
	}
    /**
     * Attributes that can be used with a TwoWayView.
     */
    public static final class styleable {
        public static final int[] TwoWayView = { 16842851, 16842852, 16842853, 16842854, 16842855,
                16842856, 16842857, 16842879, 16842948, 16842960, 16842961, 16842962, 16842963,
                16842964, 16842965, 16842966, 16842967, 16842968, 16842969, 16842970, 16842971,
                16842972, 16842973, 16842974, 16842975, 16842976, 16842977, 16842978, 16842979,
                16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004,
                16843051, 16843071, 16843072, 16843285, 16843286, 16843342, 16843358, 16843375,
                16843379, 16843432, 16843433, 16843434, 16843457, 16843460, 16843551, 16843552,
                16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843572, 16843580, 16843604, 16843685, 16843696, 16843697, 16843698, 16843699,
                16843700 };

        public static final int TwoWayView_android_scrollbarSize = 0;
        public static final int TwoWayView_android_scrollbarThumbHorizontal = 1;
        public static final int TwoWayView_android_scrollbarThumbVertical = 2;
        public static final int TwoWayView_android_scrollbarTrackHorizontal = 3;
        public static final int TwoWayView_android_scrollbarTrackVertical = 4;
        public static final int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static final int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack = 6;
        public static final int TwoWayView_android_scrollbarStyle = 7;
        public static final int TwoWayView_android_orientation = 8;
        public static final int TwoWayView_android_id = 9;
        public static final int TwoWayView_android_tag = 10;
        public static final int TwoWayView_android_scrollX = 11;
        public static final int TwoWayView_android_scrollY = 12;
        public static final int TwoWayView_android_background = 13;
        public static final int TwoWayView_android_padding = 14;
        public static final int TwoWayView_android_paddingLeft = 15;
        public static final int TwoWayView_android_paddingTop = 16;
        public static final int TwoWayView_android_paddingRight = 17;
        public static final int TwoWayView_android_paddingBottom = 18;
        public static final int TwoWayView_android_focusable = 19;
        public static final int TwoWayView_android_focusableInTouchMode = 20;
        public static final int TwoWayView_android_visibility = 21;
        public static final int TwoWayView_android_fitsSystemWindows = 22;
        public static final int TwoWayView_android_scrollbars = 23;
        public static final int TwoWayView_android_fadingEdge = 24;
        public static final int TwoWayView_android_fadingEdgeLength = 25;
        public static final int TwoWayView_android_nextFocusLeft = 26;
        public static final int TwoWayView_android_nextFocusRight = 27;
        public static final int TwoWayView_android_nextFocusUp = 28;
        public static final int TwoWayView_android_nextFocusDown = 29;
        public static final int TwoWayView_android_clickable = 30;
        public static final int TwoWayView_android_longClickable = 31;
        public static final int TwoWayView_android_saveEnabled = 32;
        public static final int TwoWayView_android_drawingCacheQuality = 33;
        public static final int TwoWayView_android_duplicateParentState = 34;
        public static final int TwoWayView_android_listSelector = 35;
        public static final int TwoWayView_android_drawSelectorOnTop = 36;
        public static final int TwoWayView_android_choiceMode = 37;
        public static final int TwoWayView_android_minWidth = 38;
        public static final int TwoWayView_android_minHeight = 39;
        public static final int TwoWayView_android_soundEffectsEnabled = 40;
        public static final int TwoWayView_android_keepScreenOn = 41;
        public static final int TwoWayView_android_isScrollContainer = 42;
        public static final int TwoWayView_android_hapticFeedbackEnabled = 43;
        public static final int TwoWayView_android_onClick = 44;
        public static final int TwoWayView_android_contentDescription = 45;
        public static final int TwoWayView_android_scrollbarFadeDuration = 46;
        public static final int TwoWayView_android_scrollbarDefaultDelayBeforeFade = 47;
        public static final int TwoWayView_android_fadeScrollbars = 48;
        public static final int TwoWayView_android_overScrollMode = 49;
        public static final int TwoWayView_android_filterTouchesWhenObscured = 50;
        public static final int TwoWayView_android_alpha = 51;
        public static final int TwoWayView_android_transformPivotX = 52;
        public static final int TwoWayView_android_transformPivotY = 53;
        public static final int TwoWayView_android_translationX = 54;
        public static final int TwoWayView_android_translationY = 55;
        public static final int TwoWayView_android_scaleX = 56;
        public static final int TwoWayView_android_scaleY = 57;
        public static final int TwoWayView_android_rotation = 58;
        public static final int TwoWayView_android_rotationX = 59;
        public static final int TwoWayView_android_rotationY = 60;
        public static final int TwoWayView_android_verticalScrollbarPosition = 61;
        public static final int TwoWayView_android_nextFocusForward = 62;
        public static final int TwoWayView_android_layerType = 63;
        public static final int TwoWayView_android_requiresFadingEdge = 64;
        public static final int TwoWayView_android_textDirection = 65;
        public static final int TwoWayView_android_textAlignment = 66;
        public static final int TwoWayView_android_layoutDirection = 67;
        public static final int TwoWayView_android_paddingStart = 68;
        public static final int TwoWayView_android_paddingEnd = 69;
    }
	public static final class id {
		public static final int PreviewBarHolder=0x7f0d00e7;
		public static final int PreviewGridItemRelativeLayout=0x7f0d0156;
		public static final int PreviewPageImageView=0x7f0d015a;
		public static final int PreviewPageLinearLayout=0x7f0d0159;
		public static final int cancelMoreButton=0x7f0d00e4;
		public static final int cancelSearch=0x7f0d00df;
		public static final int closeReader=0x7f0d00db;
		public static final int info=0x7f0d0081;
		public static final int lowerButtons=0x7f0d00e6;
		public static final int moreButton=0x7f0d00dc;
		public static final int pageNumber=0x7f0d00e8;
		public static final int preview_grid=0x7f0d0154;
		public static final int preview_grid_image=0x7f0d0157;
		public static final int preview_grid_image_progressbar=0x7f0d0158;
		public static final int printButton=0x7f0d00e5;
		public static final int searchBack=0x7f0d00e1;
		public static final int searchButton=0x7f0d00dd;
		public static final int searchForward=0x7f0d00e2;
		public static final int searchText=0x7f0d00e0;
		public static final int switcher=0x7f0d00d9;
		public static final int topBar0Main=0x7f0d00da;
		public static final int topBar1Search=0x7f0d00de;
		public static final int topBar4More=0x7f0d00e3;
		public static final int topBarMain=0x7f0d0155;
		public static final int webview=0x7f0d0094;
	}
	public static final class layout {
		public static final int buttons=0x7f04002a;
		public static final int preview_grid_fragment=0x7f04005f;
		public static final int preview_grid_item=0x7f040060;
		public static final int preview_pager_item_layout=0x7f040061;
		public static final int print_dialog=0x7f040062;
		public static final int textentry=0x7f040082;
	}
	public static final class string {
		public static final int cancel=0x7f060014;
		public static final int cannot_open_buffer=0x7f060015;
		public static final int cannot_open_document=0x7f060016;
		public static final int cannot_open_document_Reason=0x7f060017;
		public static final int cannot_open_file_Path=0x7f060018;
		public static final int choose_value=0x7f060019;
		public static final int dismiss=0x7f06001a;
		public static final int document_has_changes_save_them_=0x7f06001b;
		public static final int enter_password=0x7f06001c;
		public static final int fill_out_text_field=0x7f06001d;
		public static final int format_currently_not_supported=0x7f06001e;
		public static final int more=0x7f06001f;
		public static final int no=0x7f060020;
		public static final int no_further_occurrences_found=0x7f060021;
		public static final int not_supported=0x7f060022;
		public static final int okay=0x7f060023;
		public static final int one_page_of_count=0x7f060024;
		public static final int print=0x7f060025;
		public static final int print_failed=0x7f060026;
		public static final int search=0x7f060027;
		public static final int search_backwards=0x7f060028;
		public static final int search_document=0x7f060029;
		public static final int search_forwards=0x7f06002a;
		public static final int searching_=0x7f06002b;
		public static final int text_not_found=0x7f06002c;
		public static final int two_pages_of_count=0x7f06002d;
		public static final int yes=0x7f06002e;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f090084;
		public static final int AppTheme=0x7f090085;
	}
}
