/*
 * Supplies the per-message serial number from one shared atomic counter, formatted by
 * Tools.convertToHex to width 4.
 */
package com.autonavi.dog.library.net;

import java.util.concurrent.atomic.AtomicInteger;

public class EncodeTools {
    public AtomicInteger msgSerialNumber;

    public EncodeTools() {
        msgSerialNumber = new AtomicInteger(0);
    }

    public static final EncodeTools INSTANCE = new EncodeTools();

    public static EncodeTools getInstance() {
        return INSTANCE;
    }

    /**
     * Repeats the serial most recently handed out by getSerialNumber, without advancing the
     * counter.
     */
    public String getCurSerialNumber() {
        return Tools.convertToHex(String.valueOf(msgSerialNumber.get()-1), 4);
    }

    /**
     * Returns the current value and then increments, so the first serial is 0. After 65535 the
     * counter exceeds 0xFFFF and restarts at 0.
     */
    public String getSerialNumber() {
        if (msgSerialNumber.get() > 0xFFFF)
            msgSerialNumber.set(0);
        return Tools.convertToHex(String.valueOf(msgSerialNumber
                .getAndIncrement()), 4);
    }
}
