/*
 * Feedback form. Submitting checks that the text is non-empty, sends it through the service and
 * disables the button. The "feedback" result then reports success or failure, clears the text only
 * on success and re-enables the button in both cases.
 */
package com.dratevan.activity;

import android.view.View;
import android.widget.EditText;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 意见反馈
 */
@EActivity(R.layout.activity_feedback) public class TellUsActivity extends BaseActivity {

    @ViewById View submit_bt;
    @ViewById EditText content_et;
    
    @Bean XSRestService service;

    @AfterViews void afterViews() {
    	
    }
    
    @Click({ R.id.back_ib }) void back() {
        onBackPressed();
    }
    
    @Click(R.id.submit_bt) void submit() {
        // Checks the character count only, so text made of spaces alone passes and is sent.
        if (content_et.length() <= 0) {
            showToast("请输入内容");
            content_et.requestFocus();
        } else {
            // Disabled so it cannot be tapped again while waiting. The "feedback" result
            // re-enables it.
            submit_bt.setEnabled(false);
            service.FeedBack(content_et.getText().toString());
        }
    }
    
    @UiThread public void onEvent(Result res) {
        if ("feedback".equals(res.tag)) {
            if (res.isSuccess()) {
                showToast("提交成功");
                // Cleared only on success, so after a failure the user can retry without retyping.
                content_et.setText("");
            } else {
                showToast("提交失败，请重试");
            }
            submit_bt.setEnabled(true);
        }
    }
}
