package com.pelderio.unityplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f040000;
        public static int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
        public static int ifree_webview_close=0x7f020001;
    }
    public static final class id {
        public static int action_settings=0x7f080006;
        public static int ifree_brow_back_btn=0x7f080002;
        public static int ifree_brow_close_btn=0x7f080004;
        public static int ifree_brow_front_btn=0x7f080003;
        public static int ifree_brow_linear_layout=0x7f080000;
        public static int ifree_brow_refresh_btn=0x7f080001;
        public static int ifree_brow_webview=0x7f080005;
    }
    public static final class layout {
        public static int ifree_activity_browview=0x7f030000;
        public static int ifree_activity_main=0x7f030001;
    }
    public static final class menu {
        public static int ifree_main=0x7f070000;
        public static int ifree_webview=0x7f070001;
    }
    public static final class string {
        public static int action_settings=0x7f050001;
        public static int app_name=0x7f050000;
        public static int hello_world=0x7f050002;
        public static int title_activity_webview=0x7f050003;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
}
