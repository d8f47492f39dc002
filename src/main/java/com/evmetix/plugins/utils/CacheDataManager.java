/*
 * Adds up the byte size of the internal cache folder, plus the external one while storage is
 * mounted, and formats the total. It can also empty the same folders. Both walks recurse into
 * subfolders.
 */
package com.evmetix.plugins.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders: the internal one and, when mounted, the external
 * one.
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can be null; getFolderSize then counts it as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Empties the folder and keeps it.
     */
    private static void deleteDir(File dir) {
        // listFiles is null for a plain file or an unreadable folder, and then nothing is deleted
        // here; deleting that entry is left to the caller's loop.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A child folder is emptied first, because File.delete fails on a folder that still
            // has content.
            deleteDir(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // A plain file passed in counts its own length, and null counts 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * One decimal, from KB up: 12288 bytes is "12.0KB".
     */
    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // Starts in KB. 12288 bytes gives 12.0KB. 1572864 bytes is 1536 KB, over 1024, so it
        // becomes 1.5MB. The loop stops at TB.
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Rounds half up to one decimal, so 500 bytes (0.488 KB) shows as 0.5KB and 0 bytes as
        // 0.0KB.
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
