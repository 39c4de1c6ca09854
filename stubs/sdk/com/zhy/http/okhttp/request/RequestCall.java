// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request.RequestCall): sends the built
// request with the shared okhttp3 client and reports progress and the outcome on the main looper.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    private final PostFormBuilder builder;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RequestCall(PostFormBuilder builder) {
        this.builder = builder;
    }

    /** Returns at once; the callback hears the outcome later on the main looper. */
    public void execute(final StringCallback callback) {
        Request request;
        try {
            request = builder.buildRequest();
        } catch (final Exception e) {
            fail(callback, null, e);
            return;
        }
        request = request.newBuilder().post(new ProgressBody(request.body(), callback)).build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callback, call, new IOException("HTTP " + response.code() + " from " + call.request().url()));
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final StringCallback callback, final Call call, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    /** Passes the body through and reports each whole percent sent to inProgress. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final StringCallback callback;

        ProgressBody(RequestBody body, StringCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long sent;
                private int percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    sent += byteCount;
                    // inProgress is posted only when the whole percent changes, and a body of
                    // unknown or zero length reports 1 at its first write; okhttputils posts the
                    // exact fraction after every write.
                    final int now = total > 0 ? (int) (sent * 100 / total) : 100;
                    if (now != percent) {
                        percent = now;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(now / 100f);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
