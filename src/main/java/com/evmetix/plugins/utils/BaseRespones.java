package com.evmetix.plugins.utils;

/**
 * The upload server's reply; 200 is success.
 */
public class BaseRespones {
    private int code;

    public int getCode() {
        return code;
    }
}
