package com.garravel.mdmlibs;

public final class R {
	public static final class anim {
		public static final int slide_in_from_bottom = 2130968581;
		public static final int slide_in_from_top = 2130968582;
		public static final int slide_out_to_bottom = 2130968585;
		public static final int slide_out_to_top = 2130968586;
	}

	public static final class attr {
		public static final int ptrAdapterViewBackground = 2130771986;
		public static final int ptrAnimationStyle = 2130771982;
		public static final int ptrDrawable = 2130771976;
		public static final int ptrDrawableBottom = 2130771988;
		public static final int ptrDrawableEnd = 2130771978;
		public static final int ptrDrawableStart = 2130771977;
		public static final int ptrDrawableTop = 2130771987;
		public static final int ptrHeaderBackground = 2130771971;
		public static final int ptrHeaderSubTextColor = 2130771973;
		public static final int ptrHeaderTextAppearance = 2130771980;
		public static final int ptrHeaderTextColor = 2130771972;
		public static final int ptrListViewExtrasEnabled = 2130771984;
		public static final int ptrMode = 2130771974;
		public static final int ptrOverScroll = 2130771979;
		public static final int ptrRefreshableViewBackground = 2130771970;
		public static final int ptrRotateDrawableWhilePulling = 2130771985;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130771983;
		public static final int ptrShowIndicator = 2130771975;
		public static final int ptrSubHeaderTextAppearance = 2130771981;
		public static final int hasStickyHeaders = 2130771968;
		public static final int isDrawingListUnderStickyHeader = 2130771969;
	}

	public static final class color {
		public static final int TextColorBlack = 2131165194;
		public static final int TextColorWhite = 2131165195;
		public static final int TextColorGray = 2131165196;
		public static final int ColorGray = 2131165197;
		public static final int ToastBgColor = 2131165198;
		public static final int btnColor = 2131165199;
		public static final int textColorforItemTitle = 2131165200;
		public static final int secondbtntextColor = 2131165201;
		public static final int textColorforCheckBox = 2131165202;
		public static final int bgColor = 2131165203;
		public static final int downLoadTextNomal = 2131165204;
		public static final int downLoadTextPressed = 2131165205;
		public static final int downLoadBackNomal = 2131165206;
		public static final int downLoadBackFocus = 2131165207;
		public static final int downLoadBackPressed = 2131165208;
		public static final int dialog_tiltle_blue = 2131165209;
	}

	public static final class dimen {
		public static final int indicator_corner_radius = 2131230736;
		public static final int indicator_internal_padding = 2131230737;
		public static final int indicator_right_padding = 2131230735;
		public static final int header_footer_left_right_padding = 2131230738;
		public static final int header_footer_top_bottom_padding = 2131230739;
	}

	public static final class drawable {
		public static final int default_ptr_flip = 2130837566;
		public static final int default_ptr_rotate = 2130837567;
		public static final int indicator_arrow = 2130837644;
		public static final int indicator_bg_bottom = 2130837645;
		public static final int indicator_bg_top = 2130837646;
	}

	public static final class id {
		public static final int both = 2131296273;
		public static final int disabled = 2131296274;
		public static final int manualOnly = 2131296275;
		public static final int pullDownFromTop = 2131296276;
		public static final int pullFromEnd = 2131296277;
		public static final int pullFromStart = 2131296278;
		public static final int pullUpFromBottom = 2131296279;
		public static final int flip = 2131296280;
		public static final int rotate = 2131296281;
		public static final int gridview = 2131296257;
		public static final int webview = 2131296258;
		public static final int scrollview = 2131296259;
		public static final int viewpager = 2131296260;
		public static final int fl_inner = 2131296885;
		public static final int pull_to_refresh_image = 2131296886;
		public static final int pull_to_refresh_progress = 2131296887;
		public static final int pull_to_refresh_sub_text = 2131296889;
		public static final int pull_to_refresh_text = 2131296888;
	}

	public static final class layout {
		public static final int pull_to_refresh_header_horizontal = 2130903162;
		public static final int pull_to_refresh_header_vertical = 2130903163;
	}

	public static final class raw {
		public static final int shuipao = 2131099649;
	}

	public static final class string {
		public static final int pull_to_refresh_from_bottom_pull_label = 2131361797;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131361799;
		public static final int pull_to_refresh_from_bottom_release_label = 2131361798;
		public static final int pull_to_refresh_last_refresh = 2131361800;
		public static final int pull_to_refresh_pull_label = 2131361794;
		public static final int pull_to_refresh_refreshing_label = 2131361796;
		public static final int pull_to_refresh_release_label = 2131361795;
	}

	public static final class styleable {
		public static final int[] PullToRefresh = new int[] { 2130771970, 2130771971, 2130771972, 2130771973,
				2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
				2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988 };
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int[] StickyListHeadersListView = new int[] { 16842879, 16842965, 16842966, 16842967,
				16842968, 16842969, 16842974, 16842976, 16842987, 16843003, 16843004, 16843006, 16843009, 16843049,
				16843050, 16843051, 16843302, 16843685, 2130771968, 2130771969 };
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_scrollingCache = 11;
		public static final int StickyListHeadersListView_android_cacheColorHint = 12;
		public static final int StickyListHeadersListView_android_divider = 13;
		public static final int StickyListHeadersListView_android_dividerHeight = 14;
		public static final int StickyListHeadersListView_android_choiceMode = 15;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 17;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 16;
		public static final int StickyListHeadersListView_hasStickyHeaders = 18;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 19;
	}
}
