package com.huawei.android.hms.hwid;

public final class R {

    public static final class attr {
        public static final int hwid_button_theme = com.huawei.huaweilens.R.attr.hwid_button_theme;
        public static final int hwid_color_policy = com.huawei.huaweilens.R.attr.hwid_color_policy;
        public static final int hwid_corner_radius = com.huawei.huaweilens.R.attr.hwid_corner_radius;


    }
    public static final class id {

        public static final int allsize_textview =2131296297;
        public static final int appsize_textview =2131296299;
        public static final int cancel_bg =2131296347;
        public static final int cancel_imageview =2131296348;
        public static final int content_layout =2131296406;
        public static final int content_textview =2131296407;
        public static final int download_info_progress =2131296452;
        public static final int enable_service_text =2131296454;
        public static final int hms_message_text =2131296550;
        public static final int hms_progress_bar =2131296551;
        public static final int hms_progress_text =2131296552;
        public static final int hwid_button_theme_full_title =2131296557;
        public static final int hwid_button_theme_no_title =2131296558;
        public static final int hwid_color_policy_black =2131296559;
        public static final int hwid_color_policy_blue =2131296560;
        public static final int hwid_color_policy_gray =2131296561;
        public static final int hwid_color_policy_red =2131296562;
        public static final int hwid_color_policy_white =2131296563;
        public static final int hwid_color_policy_white_with_border =2131296564;
        public static final int hwid_corner_radius_large =2131296565;
        public static final int hwid_corner_radius_medium =2131296566;
        public static final int hwid_corner_radius_small =2131296567;
        public static final int name_layout =2131296788;
        public static final int name_textview =2131296789;
        public static final int scroll_layout =2131296946;
        public static final int size_layout =2131296976;
        public static final int third_app_dl_progress_text =2131297029;
        public static final int third_app_dl_progressbar =2131297030;
        public static final int third_app_warn_text =2131297031;
        public static final int version_layout =2131297179;
        public static final int version_textview =2131297180;
        public static final int action=2131296267;
        public static final int divider = 2131296449;


    }
    public static final class drawable {
        public static final int hwid_auth_button_background =2131230867;
        public static final int hwid_auth_button_normal =2131230868;
        public static final int hwid_auth_button_round_black = 2131230869;
        public static final int hwid_auth_button_round_normal =2131230870;
        public static final int hwid_auth_button_round_white =2131230871;
        public static final int hwid_auth_button_white =2131230872;
        public static final int upsdk_btn_emphasis_normal_layer = 2131230954;
        public static final int upsdk_cancel_bg = 2131230955;
        public static final int upsdk_cancel_normal = 2131230956;
        public static final int upsdk_cancel_pressed_bg = 2131230957;
        public static final int upsdk_third_download_bg = 2131230958;
        public static final int upsdk_update_all_button = 2131230959;
    }
    public static final class layout {
        public static final int activity_endisable_service = 2131492899;
        public static final int hms_download_progress =2131492976;
        public static final int upsdk_app_dl_progress_dialog = 2131493088;
        public static final int upsdk_ota_update_view = 2131493089;

    }
    public static final class style {
        public static final int upsdkDlDialog = 2131755534;

    }
    public static final class string {
        public static final int app_name = 2131689555;
        public static final int hwid_huawei_login_button_text =2131689729;
        public static final int hms_abort =2131689701;
        public static final int hms_abort_message =2131689702;
        public static final int hms_base_google =2131689703;
        public static final int hms_base_vmall =2131689704;
        public static final int hms_bindfaildlg_message =2131689705;
        public static final int hms_bindfaildlg_title =2131689706;
        public static final int hms_cancel = 2131689707;
        public static final int hms_check_failure =2131689708;
        public static final int hms_check_no_update =2131689709;
        public static final int hms_checking =2131689710;
        public static final int hms_confirm =2131689711;
        public static final int hms_download_failure = 2131689712;
        public static final int hms_download_no_space = 2131689713;
        public static final int hms_download_retry = 2131689714;
        public static final int hms_downloading =2131689715;
        public static final int hms_downloading_loading = 2131689716;
        public static final int hms_downloading_new= 2131689717;
        public static final int hms_gamebox_name =2131689718;
        public static final int hms_install =2131689719;
        public static final int hms_install_message =2131689720;
        public static final int hms_retry = 2131689721;
        public static final int hms_update =2131689722;
        public static final int hms_update_continue = 2131689723;
        public static final int hms_update_message = 2131689724;
        public static final int hms_update_message_new  =2131689725;
        public static final int hms_update_nettype =2131689726;
        public static final int hms_update_title  =2131689727;
        public static final int upsdk_app_dl_installing =2131689994;
        public static final int upsdk_app_download_info_new = 2131689995;
        public static final int upsdk_app_size = 2131689996;
        public static final int upsdk_app_version  = 2131689997;;
        public static final int upsdk_cancel  = 2131689998;;
        public static final int upsdk_checking_update_prompt =2131689999;
        public static final int upsdk_choice_update =2131690000;
        public static final int upsdk_connect_server_fail_prompt_toast =2131690001;
        public static final int upsdk_detail =2131690002;
        public static final int upsdk_getting_message_fail_prompt_toast =2131690003;
        public static final int upsdk_install =2131690004;
        public static final int upsdk_no_available_network_prompt_toast =2131690005;
        public static final int upsdk_ota_app_name =2131690006;
        public static final int upsdk_ota_cancel =2131690007;
        public static final int upsdk_ota_force_cancel_new =2131690008;
        public static final int upsdk_ota_notify_updatebtn = 2131690009;
        public static final int upsdk_ota_title =2131690010;
        public static final int upsdk_storage_utils = 2131690011;
        public static final int upsdk_store_url =2131690012;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex =2131690013;
        public static final int upsdk_third_app_dl_install_failed =2131690014;
        public static final int upsdk_third_app_dl_sure_cancel_download =2131690015;
        public static final int upsdk_update_check_no_new_version =2131690016;
        public static final int upsdk_updating =2131690017;
    }
    public static final class dimen{
        public static final int emui_master_subtitle = 2131165531;
        public static final int emui_master_body_2 = 2131165530;
        public static final int margin_l = 2131165549;
        public static final int margin_m = 2131165550;
        public static final int margin_xs = 2131165551;
    }
    public static final class styleable{
        public static final int[] HuaweiIdAuthButton = com.huawei.huaweilens.R.styleable.HuaweiIdAuthButton;
        public static final int HuaweiIdAuthButton_hwid_button_theme = 0;
        public static final int HuaweiIdAuthButton_hwid_color_policy = 1;
        public static final int HuaweiIdAuthButton_hwid_corner_radius = 2;
    }
    public static final class color{
        public static final int hwid_auth_button_color_black = 2131099805;
        public static final int hwid_auth_button_color_blue = 2131099806;
        public static final int hwid_auth_button_color_border = 2131099807;
        public static final int hwid_auth_button_color_gray = 2131099808;
        public static final int hwid_auth_button_color_red = 2131099809;
        public static final int hwid_auth_button_color_text_black = 2131099810;
        public static final int hwid_auth_button_color_text_white = 2131099811;
        public static final int hwid_auth_button_color_white = 2131099812;
        public static final int emui_color_gray_1 = 2131099775;
        public static final int emui_color_gray_10 = 2131099776;
        public static final int emui_color_gray_7 = 2131099777;
        public static final int upsdk_blue_text_007dff = 2131099918;
        public static final int upsdk_category_button_select_pressed = 2131099919;
        public static final int upsdk_white = 2131099920;

    }


    private R() {
    }

}
