package com.huawei.hms.mlkit.face;

/**
 * Auto-generated resource identifiers.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230880;

        public static final int ic_launcher_foreground = 2131230881;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558506;

        public static final int ic_launcher_round = 2131558509;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689555;

        private string() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099720;
        public static final int colorPrimary = 2131099722;
        public static final int colorPrimaryDark = 2131099723;

        private color() {
        }
    }

    public static final class raw {
        public static final int ml_face_contour = 2131623940;
        public static final int ml_face_emotion = 2131623941;
        public static final int ml_face_isface = 2131623942;
        public static final int ml_face_landmark = 2131623943;
        public static final int ml_face_mnet = 2131623944;
        public static final int ml_face_pose = 2131623945;
        public static final int ml_face_tracking = 2131623946;
        public static final int version = 2131623947;

        private raw() {
        }
    }
}
