/*
 * Raw resource ids of the warning sounds AdasService loads into SoundPool.
 */
package com.zallalor.dvr;

public final class R$raw {
    
    public static final int warning_car = 2131165184;
    
    public static final int warning_lane = 2131165185;
    
    public static final int warning_stopgo = 2131165186;
}
