/*
 * Holds a single integer resource identifier for the app_name string.
 */
package com.zallalor.binddvr;

public final class R$string {
    public static final int app_name = 2131230729;
}
