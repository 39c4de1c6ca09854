package com.dratevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dratevan.widget.DialogBuilder;
import com.dratevan.widget.LoadingDialog;
import com.dratevan.widget.Toaster;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen: toasts, the loading box, the message dialog and the EventBus subscription.
 */
public class BaseActivity extends FragmentActivity {

	private LoadingDialog loadingDialog;
	private DialogBuilder dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered from onCreate to onDestroy, so screens in the back stack still get the answers
		// to their own requests.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The message XSRestService posts when the network is down.
	 */
	public void onEvent(String msg) {
		showToast(msg);
	}

	/** Callable from any thread. */
	public void showToast(String msg) {
		Toaster.show(XSAppcation.getAppContext(), msg);
	}

	public void showDarkToast(String msg) {
		Toaster.show(XSAppcation.getAppContext(), msg, true);
	}

	public void showLoading(String msg) {
		showLoading(msg, true);
	}

	/**
	 * @param cancelable whether the back key or an outside touch may close it
	 */
	public void showLoading(String msg, boolean cancelable) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessageText(msg);
		loadingDialog.setClickable(cancelable);
		loadingDialog.show();
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The screen's one message dialog; its sure button closes it.
	 */
	public DialogBuilder createDialog() {
		if (dialog == null) {
			dialog = new DialogBuilder(this)
					.setOnSureClickListener(new DialogBuilder.OnSureClickListener() {

						@Override
						public void onSureClick(DialogBuilder dialog) {
							dialog.dismiss();
						}
					});
		}
		return dialog;
	}

	public void showDialog(String msg) {
		createDialog().setMessageText(msg).show();
	}

	public boolean isLogin() {
		return Constants.isLogin();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
