/*
 * Turns a Uri into a file path. A file: Uri gives its own path. A primary external-storage
 * document gives a path under the external storage folder. Any other content: Uri gives the _data
 * column from its provider. Anything else gives null.
 */
package com.evmetix.plugins.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns the picker's Uri into a file path, or null where none resolves.
 */
public class FcFileUtils {

    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the content scheme, because document Uris are content: Uris too. Any
        // document that is not on the primary external-storage volume gives null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // An external-storage document id is "<volume>:<path>", e.g. "primary:Download/a.pdf".
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Example: the id "primary:Download/b.pdf" splits into "primary" and
                // "Download/b.pdf", which gives the storage directory plus "/Download/b.pdf".
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    /**
     * Returns _data from the first row. No row, a missing column or any thrown exception gives
     * null; the cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri) {
        String column = "_data";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
