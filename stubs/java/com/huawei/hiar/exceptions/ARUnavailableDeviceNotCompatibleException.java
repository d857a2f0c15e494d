/*
 * Stand-in for the maker's AR engine exception ARUnavailableDeviceNotCompatibleException.
 * Unchecked, and no subclass of its siblings, as the callers catch several of them in one clause.
 */
package com.huawei.hiar.exceptions;

/**
 * Thrown when the device cannot run the AR engine.
 */
public class ARUnavailableDeviceNotCompatibleException extends RuntimeException {
}
