/*
 * Callback that receives a File to upload; implementers decide how.
 */
package com.drarilio.adas;

import java.io.File;

/**
 * 上传文件回调接口
 */
public interface FileUploadCallback {
    void uploadFile(File file);
}
