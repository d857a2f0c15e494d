/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * a plug-in of the SDK.
 */
package com.alipay.android.phone.inside.framework.plugin;

import com.alipay.android.phone.inside.framework.service.IInsideService;

import java.util.Map;

/**
 * A plug-in: the services it offers by name.
 */
public interface IInsidePlugin {
    Map<String, IInsideService> getServiceMap();
}
