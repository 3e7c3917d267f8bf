package com.autonavi.library.utils.view;

/**
 * 注入id view 信息数据类
 *
 */
public class ViewInjectInfo {
    /**
     * Used as a cache key in EventListenerManager. equals is not overridden, so keys match only
     * the same instance.
     */
    public Object value;
    public int parentId;
}
