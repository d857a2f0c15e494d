/*
 * Stand-in for the maker's AR engine exception ARUnavailableUserDeclinedInstallationException.
 * Unchecked, and no subclass of its siblings, as the callers catch several of them in one clause.
 */
package com.huawei.hiar.exceptions;

/**
 * Thrown when the user did not install the AR engine service.
 */
public class ARUnavailableUserDeclinedInstallationException extends RuntimeException {
}
