/*
 * Carries the metadata of one stored file: its group, name, several path forms, an MD5 string,
 * size, extension, creation time and numeric id. Every field is read and written through a plain
 * getter and setter with no validation, so values come back exactly as set. Version holds this
 * object as the file attached to a version entry.
 */
package com.huawei.huaweilens.http.publicmodel;

public class FileEntity {

    private String dfsGroup;
    private String fileName;
    private String dfsFullPath;
    private String dfsWebPath;
    /**
     * Stored as text exactly as received; nothing here checks that it matches the file.
     */
    private String fileMD5;
    /**
     * A long, so sizes above the int range fit.
     */
    private long   size;
    private String extension;
    private String createTime;
    private String dfsPath;
    private int    id;

    public String getCreateTime() {
        return createTime;
    }

    public String getDfsFullPath() {
        return dfsFullPath;
    }

    public String getDfsGroup() {
        return dfsGroup;
    }

    public String getDfsPath() {
        return dfsPath;
    }

    public String getDfsWebPath() {
        return dfsWebPath;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    public void setCreateTime( String createTime ) {
        this.createTime = createTime;
    }

    public void setDfsFullPath( String dfsFullPath ) {
        this.dfsFullPath = dfsFullPath;
    }

    public void setDfsGroup( String dfsGroup ) {
        this.dfsGroup = dfsGroup;
    }

    public void setDfsPath( String dfsPath ) {
        this.dfsPath = dfsPath;
    }

    public void setDfsWebPath( String dfsWebPath ) {
        this.dfsWebPath = dfsWebPath;
    }

    public void setExtension( String extension ) {
        this.extension = extension;
    }

    public void setFileMD5( String fileMD5 ) {
        this.fileMD5 = fileMD5;
    }

    public void setFileName( String fileName ) {
        this.fileName = fileName;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setSize( long size ) {
        this.size = size;
    }
}
