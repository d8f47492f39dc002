package com.nostra13.dcloudimageloader.utils;

import android.util.Log;

/**
 * Stand-in for the host's log helper: writes to android.util.Log.
 */
public final class L {
    public static void i(String message) {
        Log.i("L", message);
    }
}
