/*
 * Splash screen: a background thread waits 1.5 seconds, then messages the main-thread handler,
 * which opens the main screen without a transition and finishes this one. Meanwhile, a cached user
 * triggers a message check.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.User;
import com.dratevan.util.XSCache;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_load)
public class LoadActivity extends BaseActivity {

    @Bean
    XSRestService service;

    @SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes of 100 and up start the main screen; the thread sends exactly 100.
                if (msg.what >= 100) {
                    Intent intent = new Intent(LoadActivity.this, MainActivity_.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
                super.handleMessage(msg);
            }
        };

    @AfterViews
    void afterViews() {
        Thread mythread = new Thread() {
            public void run() {
                try {
                    sleep(1500);
                    handlers.sendEmptyMessage(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mythread.start();

        // The User that login caches under user marks a logged-in session.
        User user = XSCache.getInstance().get("user", User.class);
        if (user != null) {
            service.CheckMessages();
        }
    }

}
