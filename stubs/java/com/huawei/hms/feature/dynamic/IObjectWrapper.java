/*
 * Stand-in for the maker's dynamic-module glue (IObjectWrapper): a binder that carries an object to a module.
 */
package com.huawei.hms.feature.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * An object wrapped in a binder. The modules run in this process, so a binder is always a local one.
 */
public interface IObjectWrapper extends IInterface {
    /**
     * The local binder side of a wrapper.
     */
    abstract class Stub extends Binder implements IObjectWrapper {
        private static final String DESCRIPTOR = "com.huawei.hms.feature.dynamic.IObjectWrapper";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the wrapper behind a binder, or null for none.
         */
        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IObjectWrapper ? (IObjectWrapper) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
