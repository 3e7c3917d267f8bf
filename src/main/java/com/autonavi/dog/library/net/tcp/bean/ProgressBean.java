/*
 * Database row for one file queued for upload, keyed by its path, holding the total size, bytes
 * saved so far and the caller's type number.
 */
package com.autonavi.dog.library.net.tcp.bean;

import com.autonavi.library.db.annotation.Column;
import com.autonavi.library.db.annotation.Id;
import com.autonavi.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "ProgressBean")
public class ProgressBean implements Serializable {

    /**
     * Primary key, so there is at most one row per path; cacheUploadFileInfo looks rows up by it.
     */
    @Id(column = "fileName")
    public String fileName;

    /**
     * Never set by the client code, so it stays 0 on new rows.
     */
    @Column(column = "saveSize")
    public long saveSize;

    @Column(column = "allSize")
    public long allSize;

    @Column(column = "fileType")
    public int fileType;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSaveSize() {
        return saveSize;
    }

    public void setSaveSize(long saveSize) {
        this.saveSize = saveSize;
    }

    public long getAllSize() {
        return allSize;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }


}
