/*
 * Edits one profile field chosen by the int extra "type", which is an index into
 * Constants.EditType. afterView sets the title and the txt_use visibility for that field, and
 * doRegister sends the text through updateUserInfo under that field's server key. A returned User
 * means success and closes the screen one second later, while a Result tagged login shows the
 * error in a dialog.
 */
package com.dratevan.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_edit_info)
public class EditInfoActivity extends BaseActivity {
    @Bean
    XSRestService service;
    @ViewById
    EditText info_et;
    @ViewById
    TextView title_tv;
    @ViewById
    TextView txt_use;

    Constants.EditType type = Constants.EditType.nick;

    @AfterViews
    void afterView() {

        // The extra is used as an ordinal and defaults to 1; a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        type = Constants.EditType.values()[getIntent().getIntExtra("type", 1)];

        switch (type) {
            case gender:
                title_tv.setText("修改性别");
                txt_use.setVisibility(View.GONE);

                break;
            case email:
                title_tv.setText("修改邮箱");
                txt_use.setVisibility(View.GONE);
                break;
            case password:
                title_tv.setText("修改密码");
                txt_use.setVisibility(View.GONE);
                break;
            case nick:
                title_tv.setText("修改昵称");
                // Only the nick editor shows txt_use.
                txt_use.setVisibility(View.VISIBLE);
                break;
            case desc:
                title_tv.setText("修改签名");
                txt_use.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Click(R.id.back_tv)
    void back() {
        onBackPressed();
    }

    @Click(R.id.doMessage)
    void doRegister() {
        if (isInputAllRight()) {
            showLoading("正在提交修改信息...");
            // The value is sent untrimmed. Each case maps the edited field to its server key, for
            // example nick to m_name and desc to cv.
            String value = info_et.getText().toString();
            switch (type) {
                case gender:
                    service.updateUserInfo("sex", value);
                    break;
                case email:
                    service.updateUserInfo("m_email", value);
                    break;
                case password:
                    service.updateUserInfo("o_pass", value);
                    break;
                case nick:
                    service.updateUserInfo("m_name", value);
                    break;
                case desc:
                    service.updateUserInfo("cv", value);
                    break;
                default:
                    break;
            }
        }
    }

    boolean isInputAllRight() {
        // Checks only the character count, so input made only of whitespace passes.
        if (info_et.length() <= 0) {
            info_et.requestFocus();
            showDarkToast("请输入信息");
            return false;
        }

        return true;
    }

    @UiThread
    public void onEvent(User user) {
        dismissLoading();
        showDarkToast("修改成功");
        exit();
    }

    /**
     * A failed update comes under the tag "login"; results for other screens are not this
     * screen's.
     */
    @UiThread
    public void onEvent(Result res) {
        if ("login".equals(res.tag)) {
            dismissLoading();
            showDialog(res.error);
        }
    }

    /**
     * The one-second delay keeps the success toast on screen first. The isFinishing check skips
     * finish when the screen is already closing, for example after the user pressed back.
     */
    @UiThread(delay = 1000)
    void exit() {
        if (!isFinishing()) {
            finish();
        }
    }

}
