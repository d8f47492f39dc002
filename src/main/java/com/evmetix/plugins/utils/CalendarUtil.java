/*
 * Formats now as a date or a date-time, formats a given Date, and parses date-time text back. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.evmetix.plugins.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as yyyy-MM-dd and times as yyyy-MM-dd HH:mm:ss, the forms the tables store and compare as
 * text.
 */
public class CalendarUtil {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    public static String getCurrentTime() {
        return formatDateTime(new Date());
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME).format(date);
    }

    /**
     * Text that does not parse as yyyy-MM-dd HH:mm:ss gives null, so callers must check for it.
     */
    public static Date stringToDate(String time) {
        try {
            return new SimpleDateFormat(DATE_TIME).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
