/*
 * Builds remote translators tied to an MLApplication. Each getInstance call makes a new factory
 * holding either the default MLApplication or the one passed in, and getRemoteTranslator hands
 * that application together with the caller's setting to MLRemoteTranslator.create.
 */
package com.huawei.hms.mlsdk.translate;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslateSetting;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslator;

/**
 * 用于获取{@link MLRemoteTranslator}的实例。
 */
public class MLTranslatorFactory {
    private final MLApplication application;

    /**
     * 使用默认的MLApplication创建新的MLTranslatorFactory
     * @return MLTranslatorFactory
     */
    public static MLTranslatorFactory getInstance() {
        // Looks up the default application at each call rather than once per class.
        return getInstance(MLApplication.getInstance());
    }

    /**
     * 使用传入的MLApplication创建新的MLTranslatorFactory
     * @param application 传入MLApplication对象
     * @return MLTranslatorFactory
     */
    public static MLTranslatorFactory getInstance(MLApplication application) {
        return new MLTranslatorFactory(application);
    }

    /**
     * 返回远程机器翻译器
     * @param setting 翻译设置{@link MLRemoteTranslateSetting}
     * @return 类型{@link MLRemoteTranslator}
     */
    public MLRemoteTranslator getRemoteTranslator(MLRemoteTranslateSetting setting) {
        return MLRemoteTranslator.create(application, setting);
    }

    /**
     * Package-private, so outside code gets factories only through getInstance.
     */
    MLTranslatorFactory(MLApplication application) {
        this.application = application;
    }
}
