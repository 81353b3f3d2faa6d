package com.calmelin.appstore;

public final class R {
    private R() {}

    public static final class array {
        
        public static int reply_entries = 0x7f030000;
        
        public static int reply_values = 0x7f030001;

        private array() {}
    }

    public static final class attr {
        
        public static int appWidgetInnerRadius = 0x7f04003e;
        
        public static int appWidgetPadding = 0x7f04003f;
        
        public static int appWidgetRadius = 0x7f040040;
        
        public static int exampleColor = 0x7f040260;
        
        public static int exampleDimension = 0x7f040261;
        
        public static int exampleDrawable = 0x7f040262;
        
        public static int exampleString = 0x7f040263;

        private attr() {}
    }

    public static final class color {
        
        public static int black = 0x7f060021;
        
        public static int color_primary = 0x7f060030;
        
        public static int color_primary_dark = 0x7f060031;
        
        public static int color_primary_second = 0x7f060032;
        
        public static int color_primary_second_dark = 0x7f060033;
        
        public static int color_primary_warring = 0x7f060034;
        
        public static int color_primary_warring_dark = 0x7f060035;
        
        public static int gray_400 = 0x7f060064;
        
        public static int gray_600 = 0x7f060065;
        
        public static int ic_launcher_background = 0x7f060068;
        
        public static int light_blue_200 = 0x7f060069;
        
        public static int light_blue_400 = 0x7f06006a;
        
        public static int light_blue_50 = 0x7f06006b;
        
        public static int light_blue_600 = 0x7f06006c;
        
        public static int light_blue_900 = 0x7f06006d;
        
        public static int purple_200 = 0x7f0602e9;
        
        public static int purple_500 = 0x7f0602ea;
        
        public static int purple_700 = 0x7f0602eb;
        
        public static int subtitle_foreground = 0x7f0602f2;
        
        public static int teal_200 = 0x7f0602f9;
        
        public static int teal_700 = 0x7f0602fa;
        
        public static int text_color_primary = 0x7f0602fb;
        
        public static int text_color_second = 0x7f0602fc;
        
        public static int text_color_warring = 0x7f0602fd;
        
        public static int title_background = 0x7f0602fe;
        
        public static int title_foreground = 0x7f0602ff;
        
        public static int user_btn_disabled = 0x7f060302;
        
        public static int user_btn_primary = 0x7f060303;
        
        public static int user_btn_primary_pressed = 0x7f060304;
        
        public static int user_btn_second = 0x7f060305;
        
        public static int user_btn_second_pressed = 0x7f060306;
        
        public static int user_btn_warring = 0x7f060307;
        
        public static int user_btn_warring_pressed = 0x7f060308;
        
        public static int user_color_primary = 0x7f060309;
        
        public static int user_color_primary_second = 0x7f06030a;
        
        public static int user_color_primary_warring = 0x7f06030b;
        
        public static int white = 0x7f06030e;
        
        public static int widget_btn_disabled = 0x7f06030f;

        private color() {}
    }

    public static final class dimen {
        
        public static int widget_margin = 0x7f070322;

        private dimen() {}
    }

    public static final class drawable {
        
        public static int app_widget_background = 0x7f080077;
        
        public static int app_widget_inner_view_background = 0x7f080078;
        
        public static int bg_green_button = 0x7f08007b;
        
        public static int bk_bord_black = 0x7f08007c;
        
        public static int color_progress_blue = 0x7f080085;
        
        public static int ic_account = 0x7f08008b;
        
        public static int ic_appstore = 0x7f08008c;
        
        public static int ic_download = 0x7f080097;
        
        public static int ic_download_small = 0x7f080098;
        
        public static int ic_eye = 0x7f080099;
        
        public static int ic_game = 0x7f08009a;
        
        public static int ic_go = 0x7f08009b;
        
        public static int ic_image = 0x7f08009c;
        
        public static int ic_send = 0x7f0800a6;
        
        public static int ig_bt_back = 0x7f0800a7;
        
        public static int ig_bt_cfg = 0x7f0800a8;
        
        public static int ig_bt_del = 0x7f0800a9;
        
        public static int ig_bt_fav = 0x7f0800aa;
        
        public static int ig_bt_fav_full = 0x7f0800ab;
        
        public static int ig_bt_next = 0x7f0800ac;
        
        public static int setting_cell = 0x7f0800f6;
        
        public static int zmj = 0x7f0800fa;
        
        public static int zmj_b_m_widget = 0x7f0800fb;

        private drawable() {}
    }

    public static final class id {
        
        public static int abm_game = 0x7f09000e;
        
        public static int abm_image = 0x7f09000f;
        
        public static int abm_store = 0x7f090010;
        
        public static int adw_gv_content = 0x7f09004a;
        
        public static int adw_tl_local = 0x7f09004b;
        
        public static int am_bnv_menu = 0x7f090051;
        
        public static int am_cv_account = 0x7f090052;
        
        public static int am_cv_download = 0x7f090053;
        
        public static int am_gv_content = 0x7f090054;
        
        public static int am_iv_account = 0x7f090055;
        
        public static int am_iv_download = 0x7f090056;
        
        public static int am_sv_search = 0x7f090057;
        
        public static int am_tl_local = 0x7f090058;
        
        public static int am_tl_picture = 0x7f090059;
        
        public static int am_tl_store = 0x7f09005a;
        
        public static int awi_lv_images = 0x7f090068;
        
        public static int bt_wg_config = 0x7f090074;
        
        public static int cfg_bt_add_widget = 0x7f09007f;
        
        public static int cfg_bt_fav = 0x7f090080;
        
        public static int cfg_bt_ls_append_fav = 0x7f090081;
        
        public static int cfg_bt_ls_append_folder = 0x7f090082;
        
        public static int cfg_bt_ls_append_img = 0x7f090083;
        
        public static int cfg_bt_ls_view = 0x7f090084;
        
        public static int cfg_bt_wp_append_fav = 0x7f090085;
        
        public static int cfg_bt_wp_append_folder = 0x7f090086;
        
        public static int cfg_bt_wp_append_img = 0x7f090087;
        
        public static int cfg_bt_wp_view = 0x7f090088;
        
        public static int cfg_cb_am_ls = 0x7f090089;
        
        public static int cfg_cb_am_wp = 0x7f09008a;
        
        public static int cfg_cb_am_wp_and_ls = 0x7f09008b;
        
        public static int cfg_cb_fo_ls = 0x7f09008c;
        
        public static int cfg_cb_fo_t = 0x7f09008d;
        
        public static int cfg_cb_fo_wp = 0x7f09008e;
        
        public static int cfg_cb_lv_guest = 0x7f09008f;
        
        public static int cfg_cb_lv_vip = 0x7f090090;
        
        public static int cfg_cb_lv_vip2 = 0x7f090091;
        
        public static int cfg_cb_sm_lc = 0x7f090092;
        
        public static int cfg_cb_sm_rl = 0x7f090093;
        
        public static int cfg_cb_sm_wr = 0x7f090094;
        
        public static int cfg_et_inv = 0x7f090095;
        
        public static int cfg_et_max = 0x7f090096;
        
        public static int cfg_rg_am = 0x7f090097;
        
        public static int cfg_rg_lv = 0x7f090098;
        
        public static int cfg_rg_sm = 0x7f090099;
        
        public static int cfg_sw_ipv6 = 0x7f09009a;
        
        public static int cfg_tv_ls_count = 0x7f09009b;
        
        public static int cfg_tv_wp_count = 0x7f09009c;
        
        public static int dlg_btn_complete = 0x7f0900d0;
        
        public static int dlg_btn_sel_all = 0x7f0900d1;
        
        public static int dlg_btn_sel_none = 0x7f0900d2;
        
        public static int dlg_gv_img_selector = 0x7f0900d3;
        
        public static int dlg_is_cb_sel = 0x7f0900d4;
        
        public static int dlg_is_iv_image = 0x7f0900d5;
        
        public static int dlg_is_tv_del = 0x7f0900d6;
        
        public static int dlg_is_tv_fav = 0x7f0900d7;
        
        public static int dlg_is_tv_set_ls = 0x7f0900d8;
        
        public static int dlg_is_tv_set_wp = 0x7f0900d9;
        
        public static int dlg_is_tv_title = 0x7f0900da;
        
        public static int dlo_bt_cancel = 0x7f0900db;
        
        public static int dlo_bt_web_login = 0x7f0900dc;
        
        public static int dlo_bt_wx_login = 0x7f0900dd;
        
        public static int dlo_et_account = 0x7f0900de;
        
        public static int dlo_et_password = 0x7f0900df;
        
        public static int dlo_iv_show_password = 0x7f0900e0;
        
        public static int doi_tv_date = 0x7f0900e1;
        
        public static int doi_tv_order = 0x7f0900e2;
        
        public static int doi_tv_pay_content = 0x7f0900e3;
        
        public static int doi_tv_pay_type = 0x7f0900e4;
        
        public static int doi_tv_statue = 0x7f0900e5;
        
        public static int dos_lv_orders = 0x7f0900e6;
        
        public static int dsi_bt_be_ls = 0x7f0900f0;
        
        public static int dsi_bt_be_wp = 0x7f0900f1;
        
        public static int dsi_bt_del = 0x7f0900f2;
        
        public static int dsi_bt_download = 0x7f0900f3;
        
        public static int dsi_iv_image = 0x7f0900f4;
        
        public static int fss_bt_logout = 0x7f090114;
        
        public static int fss_iv_icon = 0x7f090115;
        
        public static int fss_ll_level = 0x7f090116;
        
        public static int fss_ll_order = 0x7f090117;
        
        public static int fss_ll_reward = 0x7f090118;
        
        public static int fss_ll_warring = 0x7f090119;
        
        public static int fss_ll_widget = 0x7f09011a;
        
        public static int fss_sc_auto_login = 0x7f09011b;
        
        public static int fss_sc_ipv6 = 0x7f09011c;
        
        public static int fss_sc_night = 0x7f09011d;
        
        public static int fss_tv_amount = 0x7f09011e;
        
        public static int fss_tv_be_vip = 0x7f09011f;
        
        public static int fss_tv_date = 0x7f090120;
        
        public static int fss_tv_level = 0x7f090121;
        
        public static int fss_tv_name = 0x7f090122;
        
        public static int fss_tv_stat = 0x7f090123;
        
        public static int fss_tv_sub_stat = 0x7f090124;
        
        public static int gcv_iv_image = 0x7f090126;
        
        public static int gcv_tv_subtitle = 0x7f090127;
        
        public static int gcv_tv_title = 0x7f090128;
        
        public static int gd_et_comm = 0x7f090129;
        
        public static int gd_iv_back = 0x7f09012a;
        
        public static int gd_iv_send = 0x7f09012b;
        
        public static int gd_ll_comm = 0x7f09012c;
        
        public static int gd_lv_comm = 0x7f09012d;
        
        public static int gd_lv_down = 0x7f09012e;
        
        public static int gd_rlv_images = 0x7f09012f;
        
        public static int gd_sv_main = 0x7f090130;
        
        public static int gd_tl = 0x7f090131;
        
        public static int gd_tv_detail = 0x7f090132;
        
        public static int gd_tv_html = 0x7f090133;
        
        public static int gd_tv_title = 0x7f090134;
        
        public static int gi_iv_img = 0x7f090137;
        
        public static int id_iv_detail = 0x7f090148;
        
        public static int id_tv_title = 0x7f090149;
        
        public static int imageView = 0x7f09014e;
        
        public static int lgd_iv_icon = 0x7f090160;
        
        public static int lgd_tv_info = 0x7f090161;
        
        public static int lgd_tv_install = 0x7f090162;
        
        public static int lgd_tv_name = 0x7f090163;
        
        public static int llg_iv_icon = 0x7f090169;
        
        public static int llg_pb_prog = 0x7f09016a;
        
        public static int llg_tv_delete = 0x7f09016b;
        
        public static int llg_tv_down = 0x7f09016c;
        
        public static int llg_tv_info = 0x7f09016d;
        
        public static int llg_tv_install = 0x7f09016e;
        
        public static int llg_tv_launch = 0x7f09016f;
        
        public static int llg_tv_name = 0x7f090170;
        
        public static int llg_tv_subtitle = 0x7f090171;
        
        public static int lsi_iv_image = 0x7f090173;
        
        public static int rc_tv_content = 0x7f0901ee;
        
        public static int rc_tv_date = 0x7f0901ef;
        
        public static int rc_tv_publisher = 0x7f0901f0;
        
        public static int wg_bt_del = 0x7f09027a;
        
        public static int wg_bt_fav = 0x7f09027b;
        
        public static int wg_bt_left = 0x7f09027c;
        
        public static int wg_bt_right = 0x7f09027d;
        
        public static int wg_tv_statue = 0x7f09027e;
        
        public static int wg_tv_task = 0x7f09027f;

        private id() {}
    }

    public static final class layout {
        
        public static int activity_down = 0x7f0c001c;
        
        public static int activity_game_detail = 0x7f0c001d;
        
        public static int activity_main = 0x7f0c001e;
        
        public static int activity_settings = 0x7f0c001f;
        
        public static int activity_web_image = 0x7f0c0020;
        
        public static int b_m_widget = 0x7f0c0021;
        
        public static int b_m_widget_configure = 0x7f0c0022;
        
        public static int dlg_img_selector = 0x7f0c0033;
        
        public static int dlg_img_selector_item = 0x7f0c0034;
        
        public static int dlg_login = 0x7f0c0035;
        
        public static int dlg_order_item = 0x7f0c0036;
        
        public static int dlg_orders = 0x7f0c0037;
        
        public static int dlg_single_image = 0x7f0c0038;
        
        public static int ly_game_card_view = 0x7f0c003b;
        
        public static int ly_game_download = 0x7f0c003c;
        
        public static int ly_game_image = 0x7f0c003d;
        
        public static int ly_images_detail = 0x7f0c003e;
        
        public static int ly_local_game_detail = 0x7f0c003f;
        
        public static int ly_res_comm = 0x7f0c0040;
        
        public static int ly_single_image_card = 0x7f0c0041;

        private layout() {}
    }

    public static final class menu {
        
        public static int appbar_main = 0x7f0e0000;

        private menu() {}
    }

    public static final class mipmap {
        
        public static int ic_launcher = 0x7f0f0000;
        
        public static int ic_launcher_foreground = 0x7f0f0001;
        
        public static int ic_launcher_round = 0x7f0f0002;

        private mipmap() {}
    }

    public static final class string {
        
        public static int app_name = 0x7f11001c;
        
        public static int app_widget_description = 0x7f11001d;
        
        public static int attachment_summary_off = 0x7f11001f;
        
        public static int attachment_summary_on = 0x7f110020;
        
        public static int attachment_title = 0x7f110021;
        
        public static int hello_blank_fragment = 0x7f110065;
        
        public static int messages_header = 0x7f110092;
        
        public static int reply_title = 0x7f1100de;
        
        public static int signature_title = 0x7f1100e7;
        
        public static int sync_header = 0x7f1100ed;
        
        public static int sync_title = 0x7f1100ee;

        private string() {}
    }

    public static final class style {
        
        public static int Bnv_Text18_Active = 0x7f120120;
        
        public static int Bnv_Text18_Inactive = 0x7f120121;
        
        public static int Theme_AppStore = 0x7f120246;
        
        public static int Theme_BMWidget = 0x7f120247;
        
        public static int Theme_BMWidget_AppWidgetContainerParent = 0x7f120248;
        
        public static int Widget_BMWidget_AppWidget_Container = 0x7f120354;
        
        public static int Widget_BMWidget_AppWidget_InnerView = 0x7f120355;

        private style() {}
    }

    public static final class styleable {
        
        public static int[] AppWidgetAttrs = { 
            R.attr.appWidgetInnerRadius,
            R.attr.appWidgetPadding,
            R.attr.appWidgetRadius };
        
        public static int AppWidgetAttrs_appWidgetInnerRadius = 0;
        
        public static int AppWidgetAttrs_appWidgetPadding = 1;
        
        public static int AppWidgetAttrs_appWidgetRadius = 2;
        
        public static int[] Cell = { 
            R.attr.exampleColor,
            R.attr.exampleDimension,
            R.attr.exampleDrawable,
            R.attr.exampleString };
        
        public static int Cell_exampleColor = 0;
        
        public static int Cell_exampleDimension = 1;
        
        public static int Cell_exampleDrawable = 2;
        
        public static int Cell_exampleString = 3;

        private styleable() {}
    }

    public static final class xml {
        
        public static int b_m_widget_info = 0x7f140000;
        
        public static int backup_rules = 0x7f140001;
        
        public static int bg_green_button_color = 0x7f140002;
        
        public static int bnv_text_color_blue = 0x7f140003;
        
        public static int data_extraction_rules = 0x7f140004;
        
        public static int shared_paths = 0x7f140005;

        private xml() {}
    }
}
