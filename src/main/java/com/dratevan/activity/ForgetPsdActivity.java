/*
 * Shows the site's password-reset page in a WebView, with a back button that acts like the system
 * back key.
 */
package com.dratevan.activity;

import android.webkit.WebView;
import android.widget.ImageButton;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 忘记密码
 */
@EActivity(R.layout.activity_forgetpsd) public class ForgetPsdActivity extends BaseActivity {

    @ViewById ImageButton back_ib;
    @ViewById WebView web;

    @AfterViews void afterViews() {
        // The page is loaded once the views are bound.
        web.loadUrl("https://www.video-site.example/index.php/member/account?op=f");
    }

    @Click({ R.id.back_ib }) void back() {
        onBackPressed();
    }
}
