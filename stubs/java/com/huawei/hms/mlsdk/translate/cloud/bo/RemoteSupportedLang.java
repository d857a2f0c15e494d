// Stand-in for one language of the ML cloud's supported-language reply.
package com.huawei.hms.mlsdk.translate.cloud.bo;

/**
 * A supported language code.
 */
public class RemoteSupportedLang {
    private String language;
}
