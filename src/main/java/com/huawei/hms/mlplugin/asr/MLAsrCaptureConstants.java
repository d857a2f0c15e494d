package com.huawei.hms.mlplugin.asr;

/**
 * Defines the constants used in voice recognition module.
 */
public class MLAsrCaptureConstants {
    /**
     * Voice recognition is successful.
     */
    public static final int ASR_SUCCESS = 0;

    /**
     * Voice recognition failed.
     */
    public static final int ASR_FAILURE = -1;

    /**
     * Error Code
     */
    public static final String ASR_ERROR_CODE = "errorCode";

    /**
     * Error Message
     */
    public static final String ASR_ERROR_MESSAGE = "errorMessage";

    /**
     * Error SubCode
     */
    public static final String ASR_SUB_ERROR_CODE = "subErrorCode";

    /**
     * Key of the recognition result.
     */
    public static final String ASR_RESULT = "result";

    /**
     * Key under which the caller's bundle supplies a setting for the engine config.
     */
    public static final String LANGUAGE = "LANGUAGE";

    public static final String FEATURE = "FEATURE";

    /**
     * Value is the fully qualified name of a WavePainter class, loaded reflectively by the capture
     * activity.
     */
    public static final String WAVE_PAINTER_CLASS = "WAVE_PAINTER_CLASS";

    /**
     * Compared with the configured feature; under FEATURE_WORDFLUX, non-final results are shown
     * while listening.
     */
    public static final int FEATURE_WORDFLUX = 11;

    public static final int FEATURE_ALLINONE = 12;

}
