package com.alipay.android.phone.inside.portal;

/**
 * app 资源文件
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int alipay_exception_network_error_check_network;
        public static final int alipay_exception_network_error_retry;
        public static final int alipay_exception_network_error_wait_retry;
        public static final int alipay_exception_network_slow;
        public static final int alipay_exception_too_many_people_wait_retry;
        public static final int alipay_inside_sdk_huoban;
        public static final int alipay_ins_common_biz_account_inconsistent = 2131689550;
        public static final int alipay_ins_common_biz_login_expire = 2131689551;
        public static final int alipay_ins_common_biz_ok = 2131689552;
        public static final int alipay_ins_common_biz_tips = 2131689553;
        public static final int app_name;

        static {
            alipay_exception_network_error_check_network = 2131689541;
            alipay_exception_network_error_retry = 2131689542;
            alipay_exception_network_error_wait_retry = 2131689543;
            alipay_exception_network_slow = 2131689544;
            alipay_exception_too_many_people_wait_retry = 2131689545;
            alipay_inside_sdk_huoban = 2131689554;
            app_name = 2131689555;
        }

        private string() {
        }
    }

    public static final class layout {
        public static final int alipay_ins_account_uniformity_layout;
        public static final int alipay_ins_login_expire;

        static {
            alipay_ins_account_uniformity_layout = 2131492914;
            alipay_ins_login_expire = 2131492915;
        }

        private layout() {
        }
    }

    public static final class id {
        public static final int button_ll;
        public static final int ensure;

        static {
            button_ll = 2131296341;
            ensure = 2131296457;
        }

        private id() {
        }
    }

    public static final class drawable {
        public static final int alipay_ins_account_uniformity_button_bg = 2131230811;
        public static final int alipay_ins_account_uniformity_button_text = 2131230812;
        public static final int alipay_ins_account_uniformity_dialog_bg = 2131230813;
        public static final int alipay_ins_account_uniformity_pressed_bg = 2131230814;
        public static final int alipay_ins_login_expire_button_bg = 2131230815;
        public static final int alipay_ins_login_expire_button_text = 2131230816;
        public static final int alipay_ins_login_expire_dialog_bg = 2131230817;
        public static final int alipay_ins_login_expire_pressed_bg = 2131230818;

        private drawable() {
        }
    }

    public static final class color {
        public static final int alipay_ins_account_bg = 2131099676;
        public static final int alipay_ins_login_bg = 2131099677;

        private color() {
        }
    }
}
