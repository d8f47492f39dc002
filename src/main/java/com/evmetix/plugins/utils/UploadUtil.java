/*
 * Posts one file as a multipart form, with the file under "file" as application/octet-stream and
 * the token as the Authorization header sent verbatim. The request runs asynchronously, and its
 * outcome reaches the caller's OkHttp Callback.
 */
package com.evmetix.plugins.utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts a file as the multipart part "file", with the token in the Authorization header.
 */
public class UploadUtil {
    private static UploadUtil INSTANCE;
    /**
     * One client is shared by every upload, so they share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized UploadUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UploadUtil();
        }
        return INSTANCE;
    }

    public void upload(String url, String token, File file, Callback callback) throws IOException {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).header("Authorization", token).post(body).build();
        // enqueue returns at once. The Callback runs later on an OkHttp worker thread, not on the
        // caller's thread.
        client.newCall(request).enqueue(callback);
    }
}
