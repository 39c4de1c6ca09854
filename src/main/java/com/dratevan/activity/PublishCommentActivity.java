/*
 * Comment screen that posts the text in info_et through XSRestService.getshowingComment. About 600
 * ms after the views are bound, a background thread posts message 100 to a handler that opens the
 * soft keyboard. send() first checks for non-empty text and a network, then shows a loading
 * dialog. A Result tagged "showingComment" reaching onEvent ends that wait: it toasts the outcome
 * and dismisses the dialog, and on success it closes the screen.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_publish_comment)
public class PublishCommentActivity extends BaseActivity {

	@ViewById
	EditText info_et;
	@Extra("type")
	String type;
	@Extra("id")
	String id;
	@Extra("r_cbid")
	String r_cbid;
	@Extra("r_mem")
	String r_mem;
	@Extra("r_mid")
	String r_mid;
	@Extra("r_source_cbid")
	String r_source_cbid;

	@Bean
	XSRestService service;

	@AfterViews
	void afterViews() {
		initData();
		setData();
		setListener();
	}

	private void setListener() {

	}

	private void setData() {

	}

	/**
	 * The sleep runs on a worker thread so the UI thread is not blocked. Only the message goes
	 * back through the handler, which was created on the UI thread and so touches info_et there.
	 */
	private void initData() {
		Thread thread = new Thread() {
			public void run() {
				try {
					sleep(600);
					handlers.sendEmptyMessage(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any code of 100 or more opens the keyboard; initData sends exactly 100.
			if (msg.what >= 100) {// 当handler收到消息之后
				Utils.show_edittext(PublishCommentActivity.this, info_et);// 打开键盘
			}
		}
	};

	@Click(R.id.send)
	void send() {
		if (TextUtils.isEmpty(info_et.getText().toString().trim())) {
			showToast("内容不能为空");
		} else {
			if (Utils.getNetWorkType(this) == Utils.NETWORKTYPE_INVALID) {
				showToast("没有网络");
			} else {
				// Reply fields are forwarded only when all four are non-empty. If any one is
				// missing, all four go out as empty strings, so a partial reply target is never
				// sent.
				if (!TextUtils.isEmpty(r_cbid) && !TextUtils.isEmpty(r_mem)
						&& !TextUtils.isEmpty(r_mid) && !TextUtils.isEmpty(r_source_cbid)) {
					// The service code differs from the extra: type "1" is sent as "1", type "2"
					// as "3". Any other type sends no request.
					if ("1".equals(type)) {
						service.getshowingComment(
								"1",
								id,
								info_et.getText().toString().trim(), r_cbid,
								r_mem, r_mid, r_source_cbid);
					} else if ("2".equals(type)) {
						service.getshowingComment(
								"3",
								id,
								info_et.getText().toString().trim(), r_cbid, r_mem, r_mid, r_source_cbid);
					}
				} else {
					if ("1".equals(type)) {
						service.getshowingComment(
								"1",
								id,
								info_et.getText().toString().trim(), "", "", "", "");
					} else if ("2".equals(type)) {
						service.getshowingComment(
								"3",
								id,
								info_et.getText().toString().trim(), "", "", "", "");
					}
					
					
				}
				// The dialog is shown after the request is issued and stays up until onEvent sees
				// the matching tag.
				showLoading("发送中...", false);
			}
		}
	}

	@UiThread
	public void onEvent(Result res) {
		// Results with other tags are ignored, so the dialog stays up until this request's own
		// result arrives.
		if ("showingComment".equals(res.tag)) {
			if (res.isSuccess()) {
				showToast("评论成功");
				finish();
			} else {
				// The server's error text is preferred; the generic failure toast is used only
				// when error is null.
				if (res.error != null) {
					showToast(res.error + "");
				} else {
					showToast("评论失败");
				}
			}
			dismissLoading();
		}

	}

	@Click(R.id.back)
	void back() {
		onBackPressed();
	}

	/**
	 * Every finish, including the one after a successful comment, plays the slide-out animation
	 * instead of the default transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0,
				R.anim.activity_translate_out);
	}

}
