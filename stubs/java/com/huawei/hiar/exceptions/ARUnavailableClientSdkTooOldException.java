/*
 * Stand-in for the maker's AR engine exception ARUnavailableClientSdkTooOldException.
 * Unchecked, and no subclass of its siblings, as the callers catch several of them in one clause.
 */
package com.huawei.hiar.exceptions;

/**
 * Thrown when the app's AR library is older than the engine needs.
 */
public class ARUnavailableClientSdkTooOldException extends RuntimeException {
}
