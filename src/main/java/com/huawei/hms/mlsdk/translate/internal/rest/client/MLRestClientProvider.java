/*
 * Concrete REST client provider that adds nothing to AbstractRestClientProvider. Its private
 * constructor leaves the nested Factory.create as the only way to obtain one, and each call builds
 * a new instance.
 */
package com.huawei.hms.mlsdk.translate.internal.rest.client;

import com.huawei.hms.mlsdk.common.MLApplication;

/*
 * 描述: REST客户端提供程序
 *
 */
public class MLRestClientProvider extends AbstractRestClientProvider {

    private MLRestClientProvider(MLApplication app) {
        super(app);
    }

    public static class Factory {
        public static MLRestClientProvider create(MLApplication app) {
            return new MLRestClientProvider(app);
        }
    }
}
