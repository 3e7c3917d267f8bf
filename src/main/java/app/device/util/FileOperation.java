/*
 * Enumerates the four file actions the app distinguishes: unlocking, locking, deleting and
 * downloading a file.
 */
package app.device.util;

/**
 * -----------------------------------------------------------------------------
 * 文件管理类内部信息
 * -----------------------------------------------------------------------------
 * PackageName: app.device.util
 * ClassName: FileOperation
 */
public enum FileOperation {
    UNLOCK,
    LOCK,
    DELETE,
    DOWNLOAD;
}
