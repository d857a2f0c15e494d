/*
 * Describes one release: its id, an app code, a version code and a version number, upgrade text
 * and strategy, int required and state values, a storage id and the FileEntity of its file. Every
 * field is a plain getter and setter pair. fileEntity is null until it is set, so callers reading
 * file details should check it.
 */
package com.huawei.huaweilens.http.publicmodel;

public class Version {

    private int    id;
    private String appCode;
    /**
     * Version code and number are both strings, so ordering them needs parsing; compared as text,
     * "10" sorts before "9".
     */
    private String versionCode;
    private String versionNum;
    private String upgradeContent;
    private String upgradeStrategy;
    private int    required;
    private int    state;
    /**
     * dfsId is a plain int kept alongside fileEntity, and nothing here keeps it equal to the
     * entity's own id.
     */
    private int    dfsId;
    private FileEntity fileEntity;

    public String getAppCode() {
        return appCode;
    }

    public int getDfsId() {
        return dfsId;
    }

    public FileEntity getFileEntity() {
        return fileEntity;
    }

    public int getId() {
        return id;
    }

    public int getRequired() {
        return required;
    }

    public int getState() {
        return state;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public String getUpgradeStrategy() {
        return upgradeStrategy;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setAppCode( String appCode ) {
        this.appCode = appCode;
    }

    public void setDfsId( int dfsId ) {
        this.dfsId = dfsId;
    }

    public void setFileEntity( FileEntity fileEntity ) {
        this.fileEntity = fileEntity;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setRequired( int required ) {
        this.required = required;
    }

    public void setState( int state ) {
        this.state = state;
    }

    public void setUpgradeContent( String upgradeContent ) {
        this.upgradeContent = upgradeContent;
    }

    public void setUpgradeStrategy( String upgradeStrategy ) {
        this.upgradeStrategy = upgradeStrategy;
    }

    public void setVersionCode( String versionCode ) {
        this.versionCode = versionCode;
    }

    public void setVersionNum( String versionNum ) {
        this.versionNum = versionNum;
    }

}
