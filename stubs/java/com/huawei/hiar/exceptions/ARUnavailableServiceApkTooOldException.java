/*
 * Stand-in for the maker's AR engine exception ARUnavailableServiceApkTooOldException.
 * Unchecked, and no subclass of its siblings, as the callers catch several of them in one clause.
 */
package com.huawei.hiar.exceptions;

/**
 * Thrown when the installed AR engine service is too old.
 */
public class ARUnavailableServiceApkTooOldException extends RuntimeException {
}
