/*
 * Completes an account that signed in through a third party: it shows the name and avatar from the
 * passed user map, collects email and password, and calls service.completeInfo. A returned User is
 * cached and ends the screen with RESULT_OK, while a Result tagged "completeInfo" only dismisses
 * the loading dialog.
 */
package com.dratevan.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.XSCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_complete_info)
public class CompleteInfoActivity extends BaseActivity {
    @Bean
    XSRestService service;

    @ViewById
    ImageButton back_ib;

    @ViewById
    ImageView iv_head;
    @ViewById
    TextView tv_name;
    /**
     * Third-party profile read through the keys profile_image_url, name, id and token; doLogin
     * calls toString on id and token.
     */
    @Extra
    HashMap<String, Object> user;

    @AfterViews
    void refresh() {
        // With no map passed, the header keeps its layout defaults.
        if (user != null) {
            ImageLoader.getInstance().displayImage(String.valueOf(user.get("profile_image_url")), iv_head);
            tv_name.setText(String.valueOf(user.get("name")));
        }
    }

    @ViewById
    EditText et_email;
    @ViewById
    EditText et_psw;

    @Click(R.id.tv_finish)
    void doLogin() {
        if (isInputAllRight()) {
            showLoading("正在完善信息...");
            service.completeInfo(et_email.getText().toString(), et_psw.getText().toString(),
                    user.get("id").toString(), user.get("token").toString());
        }
    }

    boolean isInputAllRight() {
        boolean flag = false;
        // Input is not trimmed, so whitespace alone passes.
        if (TextUtils.isEmpty(et_email.getText())) {
            et_email.requestFocus();
            showDarkToast("请输入常用邮箱");
        } else if (TextUtils.isEmpty(et_psw.getText())) {
            et_psw.requestFocus();
            showDarkToast("请输入密码");
        } else {
            flag = true;
        }
        return flag;
    }

    @Click(R.id.back_ib)
    void backs() {
        onBackPressed();
    }

    @UiThread
    public void onEvent(User user) {
        // Stores the completed user under "user", where other screens read it from the cache.
        XSCache.getInstance().put("user", user);
        showToast("完善信息成功");
        setResult(RESULT_OK);
        finish();
    }

    @UiThread
    public void onEvent(Result res) {
        // Only dismisses the loading dialog; the success path is handled by the User overload.
        if ("completeInfo".equals(res.tag)) {
            dismissLoading();
        }
    }

    @ViewById
    TextView tv_finish;
}
