/*
 * Collects a username, password, confirmation and email, checks them locally, and submits them
 * through the REST service only when the agreement checkbox is ticked. Submitting disables the
 * button and shows a loading indicator. The User and Result handlers, which run on the UI thread,
 * undo both. On success the screen finishes one second later; on a Result tagged "register" its
 * error is shown.
 */
package com.dratevan.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: RegisterActivity
 * @Description: 注册界面
 * 
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	@Bean
	XSRestService service;

	@ViewById
	EditText username_et, password_et, re_password_et, email_et;
	@ViewById
	View done_bt;
	@ViewById
	CheckBox cb;

	@Click(R.id.done_bt)
	void doRegister() {
		// The button is disabled before the agreement check, so a tap with the box unticked leaves
		// it unclickable until doChange re-enables it.
		if (isInputAllRight()) {
			done_bt.setClickable(false);
			if (cb.isChecked()) {
				showLoading("正在提交注册信息...");
				// Nothing is read back here; the loading indicator and the button are restored
				// only in the onEvent handlers.
				service.register(username_et.getText().toString(),
						password_et.getText().toString(), email_et.getText()
								.toString());
			} else {
				showDarkToast("需要同意注册协议");
			}

		}
	}

	@CheckedChange(R.id.cb)
	void doChange() {
		done_bt.setClickable(cb.isChecked());
	}

	/**
	 * Checks the username, password, confirmation and email in that order and stops at the first
	 * failure with one message. A password must be 4 to 14 characters inclusive, so 3 or 15
	 * characters clear the field.
	 */
	boolean isInputAllRight() {
		int len = password_et.length();
		if (username_et.length() <= 0) {
			username_et.requestFocus();
			showDarkToast("请输入用户名");
		} else {
			if (len <= 0) {
				showDarkToast("请输入密码");
			} else if (len < 4 || len > 14) {
				password_et.setText("");
				password_et.requestFocus();
				showDarkToast("请输入不少于六位不大于二十位的密码");
			} else {
				if (re_password_et.getText().length() <= 0) {
					showDarkToast("请输入确认密码");
				} else {
					// The texts are compared exactly, without trimming, so a trailing space counts
					// as a mismatch.
					if (!password_et.getText().toString()
							.equals(re_password_et.getText().toString())) {
						re_password_et.setText("");
						re_password_et.requestFocus();
						showDialog("两次密码输入不一致");
					} else {
						if (email_et.getText().length() <= 0) {
							showDialog("邮箱不能为空");
						} else if (!Utils.isEmail(email_et.getText().toString())) {
							email_et.requestFocus();
							showDialog("邮箱格式不正确");

						} else {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@UiThread
	public void onEvent(User user) {
		done_bt.setClickable(true);
		this.dismissLoading();
		showDarkToast("注册成功，请重新登陆账号");
		exit();
	}

	@UiThread
	public void onEvent(Result res) {
		if ("register".equals(res.tag)) {
			done_bt.setClickable(true);
			this.dismissLoading();
			showDialog(res.error);
		}
	}

	/**
	 * Runs one second later on the UI thread; the isFinishing check avoids finishing an activity
	 * that is already closing.
	 */
	@UiThread(delay = 1000)
	void exit() {
		if (!this.isFinishing()) {
			finish();
		}
	}

}
