/*
 * Builds a themed loading dialog with one message line. Its content is sized from DataHolder's
 * screen dimensions to 70% of the width and 25% of the height, centred. show(boolean) swaps the
 * background drawable between dark and light only when the requested style differs from the last
 * one, and every show resets the message colour to white.
 */
package com.dratevan.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.DataHolder;

public class LoadingDialog extends Dialog {

	private View contentView;
	private TextView message_tv;
	
	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	private LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context) {
		this(context, false);
	}

	private boolean dark = false;

	/**
	 * Only records the flag; the background drawable is changed later, in show(boolean).
	 */
	public LoadingDialog(Context context, boolean dark) {
		this(context, R.style.DialogStyles);
		this.dark = dark;
		initView();
	}

	private void initView() {
		setContentView(R.layout.loading_dialog);
		message_tv = (TextView) findViewById(R.id.message_tv);
	}
	
	public void setClickable(boolean cancelable){
		setCancelable(cancelable);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Ids of zero or below are ignored, which leaves contentView null. For example, a 1080 by
		// 1920 screen gives content of 756 by 480 pixels.
		if (layoutResID > 0) {
			contentView = getLayoutInflater().inflate(layoutResID, null);
			setContentView(contentView, new FrameLayout.LayoutParams(
					(int) (DataHolder.getInstance().getScreenWidth() * 0.7),
					(int) (DataHolder.getInstance().getScreenHeight() * 0.25),
					Gravity.CENTER));
		}
	}

	public LoadingDialog setMessageText(String message) {
		message_tv.setText(message);
		return this;
	}

	@Override
	public void show() {
		super.show();
		resetViews();
	}

	public void show(boolean dark) {
		// The comparison avoids resetting an unchanged background; for example, new
		// LoadingDialog(ctx) followed by show(true) switches the background to dark once.
		if (this.dark != dark) {
			contentView.setBackgroundResource(dark ? R.drawable.shape_dialog_dark_bg : R.drawable.shape_dialog_light_bg);
		}
		this.dark = dark;
		show();
	}

	@SuppressLint("RtlHardcoded")
	private void resetViews() {
		// Applied after every show, so the message text is always white.
		message_tv.setTextColor(getContext().getResources().getColor(R.color.white));
	}
}
