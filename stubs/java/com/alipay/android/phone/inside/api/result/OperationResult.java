/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the result of an SDK operation.
 */
package com.alipay.android.phone.inside.api.result;

/**
 * The result of an action: its code and a JSON result text.
 *
 * @param <T> the kind of result code
 */
public class OperationResult<T extends ResultCode> {
    private final String actionName;
    private T code;
    private String result;

    public OperationResult(T code, String actionName) {
        this.code = code;
        this.actionName = actionName;
    }

    public void setCode(T code) {
        this.code = code;
    }

    /**
     * Returns the text value of the code.
     */
    public String getCodeValue() {
        return code == null ? null : code.getValue();
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return actionName + ": " + getCodeValue() + " " + result;
    }
}
