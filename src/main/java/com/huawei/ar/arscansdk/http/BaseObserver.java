/*
 * Default RxJava observer for HTTP calls: it cancels the subscription when AppEnvironment reports
 * no network, and it logs errors.
 */
package com.huawei.ar.arscansdk.http;

import android.content.Context;

import com.huawei.ar.arscansdk.common.AppEnvironment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
        // Disposing stops the request. The ApiException with ERROR_NO_INTERNET (11) then goes
        // through onError, so a subclass that overrides onError sees it too.
        if (!AppEnvironment.getInstance().getNetWorkState()) {
            d.dispose();
            onError(new ApiException(ApiErrorCode.ERROR_NO_INTERNET, "network interrupt"));
            return;
        }
    }

    @Override
    public void onNext(T response) {

    }

    @Override
    public void onError(Throwable e) {
        Context context = AppEnvironment.getInstance().getContext();
        if (context != null) {
            ApiErrorHelper.handleCommonError(context, e);
        }
    }

    @Override
    public void onComplete() {

    }
}
