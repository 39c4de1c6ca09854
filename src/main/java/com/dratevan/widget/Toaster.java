/*
 * Shows short messages in one shared Toast with a custom TextView, in a light or dark style.
 * Public calls move to the UI thread through XSAppcation.getAppContext().runOnUiThread and then
 * work on static state. Each new message therefore replaces the text in the same TextView.
 */
package com.dratevan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.app.XSAppcation;

public class Toaster {
    private static Toast toast;
    private static TextView toastView;

    private static int darkTextColor = Color.parseColor("#5c636c");
    private static int lightTextColor = Color.parseColor("#fefefd");

    /**
     * Style of the current toast. A request in the other style rebuilds the toast.
     */
    private static boolean dark = false;

    public static void show(final Context ctx, final String message) {
        show(ctx, message, false);
    }

    public static void show(final Context ctx, final String message, final boolean dark) {
        XSAppcation.getAppContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show_(ctx, message, dark);
            }
        });
    }

    private static void show_(final Context ctx, final String message, final boolean dark) {
        // A null context or empty text is dropped without any message.
        if (ctx == null || TextUtils.isEmpty(message)) return;
        if (toast == null || Toaster.dark != dark) initToast(ctx, dark);
        toastView.setText(message);
        toast.show();
    }

    public static void hide() {
        XSAppcation.getAppContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hide_();
            }
        });
    }

    private static void hide_() {
        // Cancels only a toast that has been built. Before the first show this does nothing.
        if (toast != null) {
            toast.cancel();
        }
    }

    @SuppressLint("InflateParams")
    private static void initToast(final Context ctx, final boolean dark) {
        Toaster.dark = dark;

        toast = new Toast(ctx);
        // The TextView is inflated once, with the first context seen, and every later toast reuses
        // it. Only its background and text colour change.
        if (toastView == null) {
            toastView = (TextView) LayoutInflater.from(ctx).inflate(R.layout.toast, null);
        }
        toastView.setBackgroundResource(dark ? R.drawable.shape_toast_dark_bg : R.drawable.shape_toast_light_bg);
        toastView.setTextColor(dark ? darkTextColor : lightTextColor);
        // Placed at the bottom centre, lifted 300 pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 300);
        toast.setView(toastView);
    }
}
