package com.drarilio.adas;

/**
 * 监控分析接口通知
 */
public interface IAdasEntryListener {
    /**
     * 结果通知
     * @param code 结果代码
     */
    void onResult(int code);
}
