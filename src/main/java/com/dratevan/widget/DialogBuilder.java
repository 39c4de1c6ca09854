/*
 * A reusable confirm dialog, dark or light, whose title, message and button listeners are set by
 * chained setters. The constructor inflates the layout through the overridden setContentView,
 * which picks the background from the dark flag. Each show recomputes buttons and colors. The
 * cancel button appears only when a cancel listener is set, and the confirm button then moves
 * right or centers. show(boolean) can switch the theme between showings.
 */
package com.dratevan.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.DataHolder;

public class DialogBuilder extends Dialog {
	private View contentView;
	private TextView title_tv, message_tv;
	private View line_v, cancel_bt, sure_bt;

	private OnCancelClickListener onCancelClickListener;
	private OnSureClickListener onSureClickListener;

	private boolean dark = false;

	private DialogBuilder(Context context, int theme) {
		super(context, theme);
	}

	private DialogBuilder(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DialogBuilder(Context context) {
		this(context, false);
	}

	public DialogBuilder(Context context, boolean dark) {
		this(context, R.style.Style_Dialog);
		// dark is set before initView because the setContentView it calls reads the flag to choose
		// the background.
		this.dark = dark;
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog);

		title_tv = (TextView) findViewById(R.id.title_tv);
		message_tv = (TextView) findViewById(R.id.message_tv);
		cancel_bt = findViewById(R.id.cancel_bt);
		sure_bt = findViewById(R.id.sure_bt);
		line_v = findViewById(R.id.line_v);

		cancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel listener is called only while the button is visible. resetViews hides
				// the button whenever no cancel listener was set at the last show.
				if (cancel_bt.isShown()) {
					onCancelClickListener.onCancelClick(DialogBuilder.this);
				}
			}
		});

		sure_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSureClickListener != null) {
					onSureClickListener.onSureClick(DialogBuilder.this);
				}
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// A zero or negative id is ignored and leaves contentView null.
		if (layoutResID > 0) {
			contentView = getLayoutInflater().inflate(layoutResID, null);
			contentView.setBackgroundResource(dark ? R.drawable.shape_dialog_dark_bg : R.drawable.shape_dialog_light_bg);
			setContentView(contentView, new FrameLayout.LayoutParams((int) (DataHolder.getInstance().getScreenWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public DialogBuilder setTitleText(String title) {
		// A null or empty title is replaced by a fixed default title.
		title_tv.setText(TextUtils.isEmpty(title) ? "提 示" : title);
		return this;
	}

	public DialogBuilder setMessageText(String message) {
		message_tv.setText(message);
		return this;
	}

	public DialogBuilder setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
		this.onCancelClickListener = onCancelClickListener;
		return this;
	}

	public DialogBuilder setOnSureClickListener(OnSureClickListener onSureClickListener) {
		this.onSureClickListener = onSureClickListener;
		return this;
	}

	@Override
	public void show() {
		super.show();
		// resetViews runs after super.show(), so the window is attached and isShown on the cancel
		// button reflects its visibility.
		resetViews();
	}

	public void show(boolean dark) {
		if (this.dark != dark) {
			// Only the background changes here. The text and divider colors follow the new flag in
			// resetViews during show().
			contentView.setBackgroundResource(dark ? R.drawable.shape_dialog_dark_bg : R.drawable.shape_dialog_light_bg);
		}
		this.dark = dark;
		show();
	}

	@SuppressLint("RtlHardcoded")
	private void resetViews() {
		cancel_bt.setVisibility(onCancelClickListener == null ? View.GONE : View.VISIBLE);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sure_bt.getLayoutParams();
		// This must follow the visibility change above. Without a cancel button the confirm button
		// is centered, otherwise it sits on the right.
		lp.gravity = cancel_bt.isShown() ? Gravity.RIGHT : Gravity.CENTER;

		title_tv.setTextColor(getContext().getResources().getColor(dark ? R.color.white : R.color.black));
		message_tv.setTextColor(getContext().getResources().getColor(!dark ? R.color.black : R.color.white));
		line_v.setBackgroundColor(Color.parseColor(dark ? "#5c636c" : "#27303d"));
	}

	public interface OnCancelClickListener {

		public void onCancelClick(DialogBuilder dialog);
	}

	public interface OnSureClickListener {

		public void onSureClick(DialogBuilder dialog);
	}
}
