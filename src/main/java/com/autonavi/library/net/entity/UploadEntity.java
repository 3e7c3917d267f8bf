/*
 * Lets an upload body take a handler that receives its progress updates.
 */
package com.autonavi.library.net.entity;

import com.autonavi.library.net.callback.RequestCallBackHandler;

public interface UploadEntity {
    /**
     * 设置回调handler对象
     *
     * @param handler
     */
    void setCallBackHandler(RequestCallBackHandler handler);
}
