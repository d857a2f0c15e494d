/*
 * Pairs an int upgrade code with a Version object; the version check in VersionManager hands its
 * reply content to callers as this type.
 */
package com.huawei.huaweilens.http.publicmodel;

public class VersinEntity {

    private int upgradeCode;
    private Version version;

    public int getUpgradeCode() {
        return upgradeCode;
    }

    public Version getVersion() {
        return version;
    }

    public void setUpgradeCode( int upgradeCode ) {
        this.upgradeCode = upgradeCode;
    }

    public void setVersion( Version version ) {
        this.version = version;
    }
}
