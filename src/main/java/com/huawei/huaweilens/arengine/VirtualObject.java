package com.huawei.huaweilens.arengine;

/**
 * A model placed in the AR scene; the Unity scene draws and keeps the models themselves.
 */
public class VirtualObject {
}
