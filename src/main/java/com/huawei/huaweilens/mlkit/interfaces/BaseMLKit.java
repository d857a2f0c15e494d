package com.huawei.huaweilens.mlkit.interfaces;

/**
 * A manager of ML analyzers that can be stopped.
 */
public interface BaseMLKit {
    void stop();
}
