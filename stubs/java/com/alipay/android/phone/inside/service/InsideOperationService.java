/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * runs an SDK action; every scanned code is answered with the status that the Alipay app is not installed.
 */
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.os.Looper;

import com.alipay.android.phone.inside.api.model.request.ScanCodeV2Model;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK actions. Actions block, so they must not run on the main thread.
 */
public final class InsideOperationService {
    private static final InsideOperationService INSTANCE = new InsideOperationService();

    private InsideOperationService() {
    }

    public static InsideOperationService getInstance() {
        return INSTANCE;
    }

    /**
     * Hands a scanned code to the Alipay app. The app is not installed here, so the answer is a failed scan
     * with the JSON result {"scanStatus": "ALIPAY_NOT_INSTALL"}.
     *
     * @throws RunInMainThreadException when called on the main thread
     */
    public OperationResult startAction(Context context, ScanCodeV2Model model) throws RunInMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RunInMainThreadException();
        }
        OperationResult<ScanCode> result = new OperationResult<>(ScanCode.FAILED, "SCAN_CODE_V2");
        JSONObject json = new JSONObject();
        try {
            json.put("scanStatus", "ALIPAY_NOT_INSTALL");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.setResult(json.toString());
        return result;
    }

    /**
     * Thrown when an action is started on the main thread.
     */
    public static class RunInMainThreadException extends Exception {
        public RunInMainThreadException() {
            super("SDK actions must not run on the main thread");
        }
    }

    /** Result codes of the scan action answered here. */
    private enum ScanCode implements ResultCode {
        FAILED("scan_v2_failed");

        private final String value;

        ScanCode(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
