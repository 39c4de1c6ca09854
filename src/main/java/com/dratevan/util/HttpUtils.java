/*
 * Wraps a Volley request queue for GET and form POST requests that hand the response text to a
 * MyResult callback, loads images into ImageViews through an in-memory LRU bitmap cache, and
 * uploads files with AsyncHttpClient. One instance shares its queue, cache and progress dialog
 * across calls; get2 can show the dialog, several success listeners dismiss it, and the shared
 * error listener dismisses it and shows a toast on any Volley failure.
 */
package com.dratevan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dratevan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class HttpUtils {
    private RequestQueue mQueue;
    /**
     * One dialog for every request; being non-cancelable, it stays on screen until a success
     * listener or MyErrorListener dismisses it.
     */
    private ProgressDialog mDialog;
    private BitmapCache mCache;
    private Context mContext;

    public HttpUtils(Context context) {
        mContext = context;
        mQueue = Volley.newRequestQueue(context);
        mDialog = new ProgressDialog(context);
        mDialog.setTitle("提示");
        mDialog.setMessage("下载数据中...");
        mDialog.setCancelable(false);
        mCache = new BitmapCache();
    }

    /**
     * Receives the raw response body as a string, delivered on the main thread by Volley's default
     * delivery.
     */
    public interface MyResult {
        public abstract void getResult(String res);
    }


    /**
     * Each request here gets a new instance, so any failure closes the shared dialog and shows a
     * network-error toast.
     */
    class MyErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            mDialog.dismiss();
            Toast.makeText(mContext, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Queues a GET and passes the body to mResult before dismissing the dialog; a null PATH queues
     * nothing and the callback never runs.
     */
    public void get1(final String PATH, final MyResult mResult) {
        if (PATH != null) {
            StringRequest request = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mResult.getResult(response);
                    mDialog.dismiss();
                }
            }, new MyErrorListener());
            mQueue.add(request);
        }
    }

    /**
     * Like get1 without the null check, but first shows the shared dialog when isDialog is true.
     */
    public void get2(final String PATH, final MyResult mResult, boolean isDialog) {
        if (isDialog) {
            mDialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mResult.getResult(response);
                mDialog.dismiss();
            }
        }, new MyErrorListener());
        mQueue.add(request);

    }

    /**
     * Sends map as form fields; the callback gets the body, and the dialog is left alone on
     * success.
     */
    public void post(final String PATH, final Map<String, String> map, final MyResult mResult) {
        StringRequest request = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mResult.getResult(response);

                    }
                }, new MyErrorListener()) {

            // Volley reads this when it builds the body at send time, so changes made to the
            // caller's map before then reach the request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * No callback: the response is only written to the error log under the tag "====".
     */
    public void post(final String PATH, final Map<String, String> map) {
        StringRequest request = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("====", "11111------" + response);
                    }
                }, new MyErrorListener()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return map;
            }
        };
        mQueue.add(request);
    }


    /**
     * Keyed by whatever string ImageLoader passes; the 10 MiB budget is counted in bytes because
     * sizeOf returns each bitmap's byte size.
     */
    public class BitmapCache implements ImageLoader.ImageCache {
        private int maxCache = 1024 * 1024 * 10;
        private LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>(maxCache) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // E.g. a 200x200 ARGB_8888 bitmap counts 800 * 200 = 160,000 bytes toward the
                // 10,485,760 limit.
                return value.getRowBytes() * value.getHeight();
            }
        };

        private BitmapCache() {
        }

        @Override
        public Bitmap getBitmap(String url) {

            return lru.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            lru.put(url, bitmap);

        }


    }

    public void image_loader(String imgpath, ImageView mImage) {

        // A fresh loader per call still reuses the shared queue and cache, so bitmaps cached by
        // one call serve later ones.
        ImageLoader loader = new ImageLoader(mQueue, mCache);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImage, R.drawable.ic_launcher,
                R.drawable.ic_launcher);
        // ic_launcher shows while loading and on error; decoding is capped at 200x200.
        loader.get(imgpath, listener,200, 200);

    }

    public void image_loader(String imgpath, ImageView mImage, int w) {

        ImageLoader loader = new ImageLoader(mQueue, mCache);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImage, R.drawable.ic_launcher,
                R.drawable.ic_launcher);
        // Square cap of w by w; in Volley a 0 means no limit.
        loader.get(imgpath, listener, w, w);

    }

    /**
     * Uploads the file as a part named postname with a binary content type; if RequestParams.put
     * throws FileNotFoundException, the trace is printed and callback is never invoked.
     */
    public void postPhoto(String url, String filepath, String postname, AsyncHttpResponseHandler callback) {
        File myFile = new File(filepath);
        RequestParams params = new RequestParams();
        // 上传类型为二进制文件
        if (myFile != null) {
            try {

                params.put(postname, myFile, "application/octet-stream");
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url, params, callback);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Issues the same GET as get1: a null PATH is skipped, the body goes to mResult, then the
     * dialog is dismissed.
     */
    public void postGif(final String PATH, final MyResult mResult) {
        if (PATH != null) {
            StringRequest request = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mResult.getResult(response);
                    mDialog.dismiss();
                }
            }, new MyErrorListener());
            mQueue.add(request);
        }
    }
}
