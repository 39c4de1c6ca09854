/*
 * Registers a user by phone number with an SMS verification code. Tapping the code button asks the
 * REST service whether the number exists. A Result tagged "checkPhoneNumberHave" with data "2"
 * then makes SMSSDK send a code using the current country code. Submitting passes the entered code
 * to SMSSDK. The SDK event handler, registered in initData and unregistered in onDestroy, calls
 * the service's mobile registration on success and failed otherwise. sortModel holds the chosen
 * country: it defaults to code 86 and is replaced by the country picker's result.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.SortModel;
import com.dratevan.rest.model.User;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_sms)
public class RegisterSMSActivity extends BaseActivity {
	@Bean
	XSRestService service;
	/**
	 * Kept in a field so onDestroy can unregister the same handler instance that was registered.
	 */
	private EventHandler eh;
	@ViewById
	View done_bt;
	@ViewById
	EditText et_phone, et_password, et_verification;
	@ViewById
	TextView tv_code, tv_country;
	@ViewById
	Button bt_verification;
	private SortModel sortModel;

	@AfterViews
	void afterViews() {
		// The SDK handler and the default country must exist before any click, since doRegister,
		// verification and the Result handler all use them.
		initData();
		setData();
		setListener();
	}

	private void setListener() {
	}

	private void setData() {
		sortModel = new SortModel("中国", "86");
	}

	/**
	 * Builds a new list of five fixed city names on each call.
	 */
	public ArrayList<String> getsouce() {
		ArrayList<String> source = new ArrayList<String>();
		source.add("北京");
		source.add("杭州");
		source.add("上海");
		source.add("广州");
		source.add("火星");
		return source;
	}

	private void initData() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET"); // 初始化SDK

		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				if (result == SMSSDK.RESULT_COMPLETE) {
					// 回调完成
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 提交验证码成功
						service.getmobileRegister(et_phone.getText().toString()
								.trim(), et_password.getText().toString()
								.trim());
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// 获取验证码成功
						boolean smart = (Boolean) data;
					}
				} else {
					((Throwable) data).printStackTrace();
					// failed is @UiThread, so calling it from this SDK callback still updates
					// views on the main thread.
					failed(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误.." : "验证码发送失败..");
				}
			}

			@Override
			public void beforeEvent(int event, Object data) {
				super.beforeEvent(event, data);
			}

			@Override
			public void onRegister() {
				super.onRegister();
			}

			@Override
			public void onUnregister() {
				super.onUnregister();
			}

		};
		SMSSDK.registerEventHandler(eh);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the one setCountry uses, with result code 2 reads a SortModel from
		// the "data" extra. A model with code 1, for example, shows "+1".
		if (requestCode == 1) {
			if (resultCode == 2) {
				sortModel = (SortModel) data.getSerializableExtra("data");
				tv_country.setText(sortModel.getName());
				tv_code.setText("+" + sortModel.getCode());
			}
		}
	}

	@UiThread
	public void onEvent(User user) {
		done_bt.setClickable(true);
		this.dismissLoading();
		showDarkToast("注册成功");
		exit();
	}

	@UiThread
	public void onEvent(Result res) {
		if ("checkPhoneNumberHave".equals(res.tag)) {
			// data is compared as a string, so both the number 2 and the text "2" trigger sending
			// the code. Any other non-null value means the number is already registered, and null
			// does nothing.
			if (res.data != null) {
				if ("2".equals(res.data + "")) {
					SMSSDK.getVerificationCode(sortModel.getCode(), et_phone
							.getText().toString().trim());// 获取验证码
				} else {
					showToast("已经注册过了..");
				}

			}
		}
		// A Result tagged "Phonelogin" is treated as a failed registration and restores the
		// button.
		if ("Phonelogin".equals(res.tag)) {
			failed("注册失败..");
		}
	}

	/** Gives the submit button back and dismisses the loading dialog, so the user can try again. */
	@UiThread
	void failed(String msg) {
		done_bt.setClickable(true);
		this.dismissLoading();
		showToast(msg);
	}

	@UiThread(delay = 1000)
	void exit() {
		if (!this.isFinishing()) {
			finish();
		}
	}

	// 提交
	@Click(R.id.done_bt)
	void doRegister() {
		// The code is not sent to the REST service here; SMSSDK checks it, and the handler's
		// submit event then continues registration.
		if (isInputAllRight()) {
			done_bt.setClickable(false);
			showLoading("正在提交注册信息...");
			SMSSDK.submitVerificationCode(sortModel.getCode(), et_phone
					.getText().toString().trim(), et_verification.getText()
					.toString().trim());

		}
	}

	// 其他国家
	@Click(R.id.ll_country)
	void setCountry() {
		Intent intent = new Intent(this, RegisterCountryActivity_.class);
		startActivityForResult(intent, 1);

	}

	// 获取验证码
	@Click(R.id.bt_verification)
	void verification() {
		if (et_phone.length() <= 0) {
			et_phone.requestFocus();
			showDarkToast("请输入手机号");
		} else {
			// The toast appears before the existence check; the code is only requested once the
			// "checkPhoneNumberHave" Result arrives.
			showDarkToast("验证码已发送..");
			service.getcheckPhoneNumberHave(et_phone.getText().toString());
		}
	}

	/**
	 * Only the password is checked here, accepting 4 to 14 characters.
	 */
	boolean isInputAllRight() {
		int len = et_password.length();
		if (len <= 0) {
			showDarkToast("请输入密码");
		} else if (len < 4 || len > 14) {
			et_password.setText("");
			et_password.requestFocus();
			showDarkToast("请输入不少于六位不大于二十位的密码");
		} else {
			return true;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so the SDK stops calling back into this activity once it is
		// destroyed.
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}

}
