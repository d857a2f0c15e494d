/*
 * Stand-in for the maker's dynamic-module glue (ObjectWrapper): wraps an object such as a Context in a binder.
 */
package com.huawei.hms.feature.dynamic;

/**
 * Holds one object for a module in this process.
 */
public final class ObjectWrapper extends IObjectWrapper.Stub {
    private final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    /**
     * Returns the wrapped object, or null when the wrapper is not one of these.
     */
    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper) wrapper).object : null;
    }
}
