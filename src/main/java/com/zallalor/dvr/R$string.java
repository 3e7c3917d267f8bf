package com.zallalor.dvr;

/**
 * String resource ids, with the same values as com.zallalor.draw.R$string.
 */
public final class R$string {
    
    public static final int adjust_cancel = 2131230726;
    
    public static final int adjust_ok = 2131230727;
    
    public static final int app_name = 2131230729;
    
    public static final int calibration = 2131230747;
    
    public static final int horizon = 2131230775;
    
    public static final int vertical = 2131230875;
}
