package com.huawei.hms.mlplugin.asr;

/**
 * 记录R
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int copyright = 2131296409;
        public static final int details = 2131296428;
        public static final int contentPanel = 2131296405;
        public static final int logo = 2131296759;
        public static final int provider = 2131296864;
        public static final int waveLineView = 2131297209;

        private id() {
        }
    }

    public static final class drawable {
        public static final int mlkit_asr_background_corner = 2131230890;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int mlkit_asr_background_corner = 2131165552;
        public static final int mlkit_asr_dialog_height = 2131165553;
        public static final int mlkit_asr_logo_height = 2131165554;
        public static final int mlkit_asr_mlkit_text_size = 2131165555;
        public static final int mlkit_asr_text_height = 2131165556;
        public static final int mlkit_asr_text_margin_top = 2131165557;
        public static final int mlkit_asr_text_size = 2131165558;
        public static final int mlkit_asr_wave_line_width = 2131165559;
        public static final int mlkit_asr_wave_view_height = 2131165560;

        private dimen() {
        }
    }

    public static final class styleable {
        public static final int[] mlkitAsrWaveView = com.huawei.huaweilens.R.styleable.mlkitAsrWaveView;
        public static final int mlkitAsrWaveView_wlvBackgroundColor = 0;
        public static final int mlkitAsrWaveView_wlvFineLineWidth = 1;
        public static final int mlkitAsrWaveView_wlvLineColor = 2;
        public static final int mlkitAsrWaveView_wlvMoveSpeed = 3;
        public static final int mlkitAsrWaveView_wlvSamplingSize = 4;
        public static final int mlkitAsrWaveView_wlvSensibility = 5;
        public static final int mlkitAsrWaveView_wlvThickLineWidth = 6;

        private styleable() {
        }
    }

    public static final class color {
        public static final int black = 2131099690;
        public static final int button_background = 2131099712;
        public static final int color_orange = 2131099733;
        public static final int color_red_cancel = 2131099737;
        public static final int color_red_card = 2131099738;
        public static final int common_line_color = 2131099750;
        public static final int logo_background = 2131099813;
        public static final int primary_background = 2131099860;
        public static final int primary_text_color = 2131099865;
        public static final int secondary_text_color = 2131099884;
        public static final int text_color = 2131099902;
        public static final int white = 2131099922;

        private color() {
        }
    }

    public static final class array {
        public static final int state_listening = 2130903041;
        public static final int state_nonetwork = 2130903042;
        public static final int state_nosound = 2130903043;
        public static final int state_nounderstand = 2130903044;
        public static final int state_service_unavailable = 2130903045;
        public static final int state_waiting = 2130903046;

        private array() {
        }
    }

    public static final class anim {
        public static final int mlkit_asr_popup_slide_dismiss = com.huawei.huaweilens.R.anim.mlkit_asr_popup_slide_dismiss;
        public static final int mlkit_asr_popup_slide_show = com.huawei.huaweilens.R.anim.mlkit_asr_popup_slide_show;

        private anim() {
        }
    }

    public static final class attr {
        public static final int wlvBackgroundColor = com.huawei.huaweilens.R.attr.wlvBackgroundColor;
        public static final int wlvFineLineWidth = com.huawei.huaweilens.R.attr.wlvFineLineWidth;
        public static final int wlvLineColor = com.huawei.huaweilens.R.attr.wlvLineColor;
        public static final int wlvMoveSpeed = com.huawei.huaweilens.R.attr.wlvMoveSpeed;
        public static final int wlvSamplingSize = com.huawei.huaweilens.R.attr.wlvSamplingSize;
        public static final int wlvSensibility = com.huawei.huaweilens.R.attr.wlvSensibility;
        public static final int wlvThickLineWidth = com.huawei.huaweilens.R.attr.wlvThickLineWidth;

        private attr() {
        }
    }

    public static final class string {
        public static final int mlkit_asr_machine_learning_kit = 2131689748;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int mlkit_asr_huawei_logo_dark = 2131558590;
        public static final int mlkit_asr_huawei_logo_gray = 2131558591;
        public static final int mlkit_asr_huawei_logo_light = 2131558592;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int mlkit_asr_layout_capture_activity = 2131493057;

        private layout() {
        }
    }

    public static final class style {
        public static final int mlkitAsrCaptureActivityTheme = 2131755532;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131886081;

        private xml() {
        }
    }
}
