/*
 * Keeps a Context for services and calls the subclass's init() from the constructor, before any
 * subclass field initializers run.
 */
package com.huawei.huaweilens.service;

import android.content.Context;

public abstract class BaseService {
    protected Context context;


    public BaseService(Context context) {
        this.context = context;
        init();
    }

    /**
     * 初始化，在构造函数中调用
     */
    public abstract void init();

}
