package com.pelderio.txwyunityplugin;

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
        public static int tx_background=0x7f020002;
        public static int tx_close=0x7f020003;
        public static int tx_facebook=0x7f020004;
        public static int tx_login=0x7f020005;
        public static int tx_login_push=0x7f020006;
        public static int tx_login_push_tw=0x7f020007;
        public static int tx_login_tw=0x7f020008;
        public static int tx_loginform=0x7f020009;
        public static int tx_logo_default=0x7f02000a;
        public static int tx_qqbutton=0x7f02000b;
        public static int tx_register=0x7f02000c;
        public static int tx_register_push=0x7f02000d;
        public static int tx_register_push_tw=0x7f02000e;
        public static int tx_register_tw=0x7f02000f;
        public static int tx_registerform=0x7f020010;
        public static int tx_returnbtn=0x7f020011;
        public static int tx_sinabutton=0x7f020012;
        public static int tx_small_login=0x7f020013;
        public static int tx_small_login_push=0x7f020014;
        public static int tx_small_login_push_tw=0x7f020015;
        public static int tx_small_login_tw=0x7f020016;
        public static int tx_small_reg=0x7f020017;
        public static int tx_small_reg_push=0x7f020018;
        public static int tx_small_reg_push_tw=0x7f020019;
        public static int tx_small_reg_tw=0x7f02001a;
        public static int tx_welcome=0x7f02001b;
        public static int txwy=0x7f02001c;
        public static int txwy_tw=0x7f02001d;
    }
    public static final class id {
        public static int ImageViewRegTxwy=0x7f080013;
        public static int ImageViewTxwy=0x7f080008;
        public static int RegForm=0x7f080016;
        public static int RegbtnQQLogin=0x7f080014;
        public static int RegbtnSinaLogin=0x7f080015;
        public static int RegeditPassword=0x7f080019;
        public static int RegeditUsername=0x7f080018;
        public static int RegsignInBtn=0x7f08001a;
        public static int RegsignUpBtn=0x7f080017;
        public static int action_settings=0x7f080027;
        public static int btnFacebook=0x7f08000c;
        public static int btnQQLogin=0x7f08000a;
        public static int btnSinaLogin=0x7f08000b;
        public static int btn_anti=0x7f080001;
        public static int btn_change=0x7f080005;
        public static int btn_exit=0x7f080004;
        public static int btn_login=0x7f080003;
        public static int btn_play=0x7f080002;
        public static int btn_register=0x7f080000;
        public static int editPassword=0x7f080010;
        public static int editUsername=0x7f08000f;
        public static int et_id1=0x7f080024;
        public static int et_name=0x7f080023;
        public static int ifree_brow_back_btn=0x7f08001f;
        public static int ifree_brow_close_btn=0x7f080021;
        public static int ifree_brow_front_btn=0x7f080020;
        public static int ifree_brow_linear_layout=0x7f08001d;
        public static int ifree_brow_refresh_btn=0x7f08001e;
        public static int ifree_brow_webview=0x7f080022;
        public static int imageLogo=0x7f080009;
        public static int imageViewBack=0x7f080007;
        public static int imageViewRegBack=0x7f080012;
        public static int loginForm=0x7f08000d;
        public static int mainLayout=0x7f080006;
        public static int signBtn=0x7f08000e;
        public static int signUpBtn=0x7f080011;
        public static int toast_layout_root=0x7f080025;
        public static int toast_text=0x7f080026;
        public static int webLayout=0x7f08001b;
        public static int webView=0x7f08001c;
    }
    public static final class layout {
        public static int activity_main=0x7f030000;
        public static int activity_txwy_passport_main=0x7f030001;
        public static int activity_txwy_passport_reg=0x7f030002;
        public static int activity_txwy_passport_web=0x7f030003;
        public static int ifree_activity_browview=0x7f030004;
        public static int ifree_activity_main=0x7f030005;
        public static int new_activity=0x7f030006;
        public static int txwy_passport_toast_layout=0x7f030007;
    }
    public static final class menu {
        public static int game=0x7f070000;
        public static int ifree_main=0x7f070001;
        public static int ifree_webview=0x7f070002;
    }
    public static final class string {
        public static int ERROR_INTERNAL=0x7f050009;
        public static int ERROR_NETWORD_FAILED=0x7f050006;
        public static int ERROR_SIGNAUTH_FAILED=0x7f05000a;
        public static int MSG_AUTHING=0x7f05000d;
        public static int MSG_BYE=0x7f05000c;
        public static int MSG_INPUT_PASSWORD=0x7f050008;
        public static int MSG_INPUT_USERNAME=0x7f050007;
        public static int MSG_LOADING=0x7f05000e;
        public static int MSG_WELCOME=0x7f05000b;
        public static int action_settings=0x7f050001;
        public static int app_name=0x7f050000;
        public static int hello_world=0x7f050002;
        public static int password=0x7f050005;
        public static int title_activity_webview=0x7f050003;
        public static int uesrname=0x7f050004;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
}
