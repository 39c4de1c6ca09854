/*
 * Lets the user type feedback, sends it through XSRestService.FeedBack, and reports the outcome
 * when the result tagged feedback arrives; both back buttons call onBackPressed.
 */
package com.dratevan.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

//意见反馈
@EActivity(R.layout.activity_option)
public class OptionActivity extends BaseActivity {
	@ViewById
	LinearLayout linearLayout1;
	@ViewById
	EditText edit_msg;
	@ViewById
	Button btn_commit;

	@Bean
	XSRestService service;

	@AfterViews
	void afterViews() {
	}

	@Click(R.id.fl_back111)
	void returns() {
		onBackPressed();
	}

	@Click(R.id.fl_back)
	void back() {
		onBackPressed();
	}

	@Click(R.id.btn_commit)
	void committoserver() {
		// Accepts 1 to 200 characters. An empty field and text over 200 characters each get their
		// own toast, and only text in that range is sent.
		if (!(edit_msg.getText().length() > 0 && edit_msg.getText().length() <= 200)) {
			if (TextUtils.isEmpty(edit_msg.getText())) {
				showToast("输入的内容不能为空");
			} else if (edit_msg.getText().length() > 200) {
				showToast("请输入不大于200个字的内容");
			}
		} else {
			if (!TextUtils.isEmpty(edit_msg.getText())) {
				service.FeedBack(edit_msg.getText().toString());
			} else {
				showToast("输入的内容不能为空");
			}
		}
	}

	@SuppressWarnings("unchecked")
	@UiThread
	public void onEvent(Result res) {
		// On success the field is cleared; on failure the text stays for another try. The button
		// is enabled again after either outcome.
		if ("feedback".equals(res.tag)) {
			if (res.isSuccess()) {
				showToast("提交成功");
				edit_msg.setText("");
			} else {
				showToast("提交失败，请重试");
			}
			btn_commit.setEnabled(true);
		}
	}
}
