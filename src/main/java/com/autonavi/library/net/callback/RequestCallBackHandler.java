package com.autonavi.library.net.callback;

/**
 * Callback for request progress; its boolean return lets the callee ask for the request to be
 * cancelled.
 */
public interface RequestCallBackHandler {
    /**
     * 更新进度
     *
     * @param loaded 已请求数据量
     * @param total  需要请求的数据总量
     * @return 是否取消请求 true取消 false不取消
     */
    boolean updateProgress(long loaded, long total, boolean isUpload);
}
