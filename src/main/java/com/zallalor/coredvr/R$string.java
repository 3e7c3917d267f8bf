/*
 * Holds the generated integer resource id for the app_name string.
 */
package com.zallalor.coredvr;

public final class R$string {
    public static final int app_name = 2131230729;

    public R$string() {
    }
}
