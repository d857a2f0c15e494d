/*
 * Stand-in for the maker's AR engine exception ARUnSupportedConfigurationException.
 * Unchecked, and no subclass of its siblings, as the callers catch several of them in one clause.
 */
package com.huawei.hiar.exceptions;

/**
 * Thrown when the session is given a configuration this device cannot run.
 */
public class ARUnSupportedConfigurationException extends RuntimeException {
}
