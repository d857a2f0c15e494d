/*
 * Registers the two scan-code services under fixed names so the plugin framework can look them up.
 * The constructor fills the map once, and getServiceMap and getService both read that same map.
 * The register and unregister hooks do nothing.
 */
package com.alipay.android.phone.inside.scan.plugin;

import com.alipay.android.phone.inside.framework.plugin.IInsidePlugin;
import com.alipay.android.phone.inside.framework.service.IInsideService;
import com.alipay.android.phone.inside.scan.plugin.service.ScanCodeService;
import com.alipay.android.phone.inside.scan.plugin.service.ScanCodeV2Service;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码插件接入层
 */
public class ScanPlugin implements IInsidePlugin {

    /**
     * Scan Code
     */
    public static final String          SERVICE_SCAN_CODE     = "SCAN_CODE_SERVICE";

    /**
     * scan code V2
     */
    public static final String          SCAN_CODE_SERVICE_V2  = "SCAN_CODE_SERVICE_V2";

    /**
     * The constructor fills this map and getServiceMap returns the same instance, so entries
     * changed through that map also change what getService finds later.
     */
    final Map<String, IInsideService>   mServices             = new HashMap<>();

    /**
     * Default Constructor.
     */
    public ScanPlugin() {
        mServices.put(SERVICE_SCAN_CODE, new ScanCodeService());
        mServices.put(SCAN_CODE_SERVICE_V2, new ScanCodeV2Service());
    }

    /**
     * get service map
     */
    @Override
    public Map<String, IInsideService> getServiceMap() {
        return mServices;
    }

    /**
     * get specific service by name
     */
    public IInsideService getService(String service) {
        return mServices.get(service);
    }

    public void onRegisted(Object context) {

    }

    public void onUnRegisted(Object context) {

    }
}
