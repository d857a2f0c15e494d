package com.huawei.baselibrary.base;

/**
 * Constants of the base library that a project's own constant class takes on by implementing it.
 */
public interface BaseProjectConstant {
}
