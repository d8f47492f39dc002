package com.evmetix.plugins.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The wire encoding of every MQ body: Base64 of the UTF-8 text.
 */
public class CodeUtil {

    public static String enCode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String deCode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
