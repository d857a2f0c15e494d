package com.huawei.huaweilens.mlkit.interfaces;

/**
 * Result of a voice input: the recognised text, or the error as "[code]message".
 */
public interface MLASRCallback {
    void onSuccess(String text);

    void onFailure(String error);
}
