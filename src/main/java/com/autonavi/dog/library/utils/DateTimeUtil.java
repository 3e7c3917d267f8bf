package com.autonavi.dog.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for the logs and the frame protocol.
 */
public class DateTimeUtil {

    public static String dateTimeToStr(long time) {
        return dateTimeToStr(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String dateTimeToStr(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** "yyMMddHHmmss": twelve digits, sent as six BCD bytes. */
    public static String dateTimeToStringYYMMDDHHMMSS(long time) {
        return dateTimeToStr(time, "yyMMddHHmmss");
    }
}
