// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback.StringCallback): the
// answer of a RequestCall as a string, on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    /** The body of a 2xx answer. */
    public abstract void onResponse(String response);

    /** An I/O failure (a missing file included) or an answer that is not 2xx; call is null when nothing was sent. */
    public abstract void onError(Call call, Exception e);

    /** The fraction (0..1) of the request body sent so far. */
    public void inProgress(float progress) {
    }
}
