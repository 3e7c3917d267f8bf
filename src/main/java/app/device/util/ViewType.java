package app.device.util;

/**
 * -----------------------------------------------------------------------------
 * 屏幕内保存的状态
 * -----------------------------------------------------------------------------
 * PackageName: app.device.util
 * ClassName: ViewType
 */
public enum ViewType {

    UNLOCK, LOCK, IMAGE, LOCAL;

    /**
     * The match is exact and case-sensitive. Unknown or null names return null instead of throwing
     * like valueOf.
     */
    public static ViewType get(String name) {
        return UNLOCK.name().equals(name) ? UNLOCK :
            LOCK.name().equals(name) ? LOCK :
                IMAGE.name().equals(name) ? IMAGE :
                    LOCAL.name().equals(name) ? LOCAL : null;
    }
}
