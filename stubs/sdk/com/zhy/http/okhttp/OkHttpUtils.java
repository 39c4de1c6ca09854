// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils), a request builder over okhttp3: the
// served okhttp3 does the work through one shared client; callbacks run on the main looper.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
