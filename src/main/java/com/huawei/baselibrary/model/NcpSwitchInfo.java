package com.huawei.baselibrary.model;

import java.util.Map;

/**
 * Server answer of the NCP switch call; config holds the switches by name.
 */
public class NcpSwitchInfo {
    private String retCode;
    private String retMsg;
    private Map<String, Object> config;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}
