// Stand-in for the ML SDK's holder of the engine-module loaders: the engines are the local
// stand-in engines of this package, in the app's own process and class loader.
package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.IInterface;

/**
 * One loader per engine: objects, image labels and ID cards (no card engine here).
 */
public final class InitializerHolder {
    private static final IInitializer OBJECT = new LocalInitializer(LocalObjectEngine.class);
    private static final IInitializer IMAGE_LABEL = new LocalInitializer(LocalLabelEngine.class);
    private static final IInitializer ICR = new LocalInitializer(null);

    private InitializerHolder() {
    }

    public static IInitializer getInstance() {
        return OBJECT;
    }

    public static IInitializer getImageLabelInitializer() {
        return IMAGE_LABEL;
    }

    public static IInitializer getIcrInitializer() {
        return ICR;
    }

    /**
     * Creates the engine when first asked and drops it on release; the module context is the app's.
     */
    private static final class LocalInitializer implements IInitializer {
        private final Class<? extends IInterface> engineClass;
        private IInterface delegate;
        private Context context;

        LocalInitializer(Class<? extends IInterface> engineClass) {
            this.engineClass = engineClass;
        }

        @Override
        public synchronized void initial(Context context) {
            this.context = context.getApplicationContext();
            getDynamicDelegate();
        }

        /**
         * The engine, loaded again on demand after a release.
         */
        @Override
        public synchronized IInterface getDynamicDelegate() {
            if (delegate == null && engineClass != null) {
                try {
                    delegate = engineClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return delegate;
        }

        @Override
        public synchronized Context getDynamicContext() {
            return context;
        }

        @Override
        public boolean switchDynamicContext() {
            return false;
        }

        @Override
        public synchronized void release() {
            delegate = null;
        }
    }
}
