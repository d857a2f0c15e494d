package com.huawei.hms.mlkit.object;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689555;
        private string() {
        }
    }
}
