/*
 * Stand-in for the maker's AR engine exception ARUnavailableServiceNotInstalledException.
 * Unchecked, and no subclass of its siblings, as the callers catch several of them in one clause.
 */
package com.huawei.hiar.exceptions;

/**
 * Thrown when the AR engine service is not installed.
 */
public class ARUnavailableServiceNotInstalledException extends RuntimeException {
}
