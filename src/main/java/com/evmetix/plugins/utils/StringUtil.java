package com.evmetix.plugins.utils;

public class StringUtil {

    /**
     * Null or empty text. A number is never empty: its text is never blank.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
}
