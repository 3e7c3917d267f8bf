/*
 * Shared static upload state; TIME_OUT is in milliseconds, since CheckFileThread compares it with
 * elapsed time.
 */
package com.autonavi.dog.library.net.tcp;

public class FileUploadUtil
{
    public static boolean ISUPLOADING = false;
    public static long TIME_OUT = 3000;
    public static long LAST_UPLOAD_TIME = 0;
}
