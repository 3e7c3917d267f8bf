package com.autonavi.library.prase.xml.utils;

/**
 * Value conversion for the XML bean mapping.
 */
public class Utils {

    /** String, boxed numbers, Boolean and their primitives: types whose value is one text. */
    public static boolean isBasicTypes(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Float.class || type == Double.class
                || type == Boolean.class || type == Character.class;
    }

    /** Converts an XML text (or any value's string form) to the field type; an empty text of a number gives 0. */
    public static Object dataCast(Class<?> type, Object value) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        String text = value.toString().trim();
        if (type == String.class) {
            return text;
        }
        if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || Boolean.parseBoolean(text);
        }
        if (type == char.class || type == Character.class) {
            return text.isEmpty() ? '\0' : text.charAt(0);
        }
        if (text.isEmpty()) {
            text = "0";
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        return value;
    }
}
