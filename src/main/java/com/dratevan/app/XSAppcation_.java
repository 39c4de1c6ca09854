/*
 * Subclass that records itself as INSTANCE_ before the parent's setup runs. It makes runOnUiThread
 * post the parent's body to a Handler on the main looper, so r runs on the main thread whichever
 * thread calls it.
 */
package com.dratevan.app;

import android.os.Handler;
import android.os.Looper;

public final class XSAppcation_
 extends XSAppcation
{
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private static XSAppcation INSTANCE_;

    public static XSAppcation getInstance() {
        return INSTANCE_;
    }

    /**
     * Replaces the instance that getInstance returns.
     */
    public static void setForTesting(XSAppcation application) {
        INSTANCE_ = application;
    }

    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }

    public void runOnUiThread(final Runnable r) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                XSAppcation_.super.runOnUiThread(r);
            }

        }
        );
    }

}
