/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the request to handle a scanned code.
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.model.scan.CodeTypeEnum;

/**
 * A scanned code to hand to the Alipay app.
 */
public class ScanCodeV2Model {
    private String code;
    private CodeTypeEnum codeType;
    private boolean useInsideMode;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeType(CodeTypeEnum codeType) {
        this.codeType = codeType;
    }

    public CodeTypeEnum getCodeType() {
        return codeType;
    }

    public void setUseInsideMode(boolean useInsideMode) {
        this.useInsideMode = useInsideMode;
    }
}
