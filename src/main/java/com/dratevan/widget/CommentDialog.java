/*
 * Shows a centered comment input dialog, 80% of the screen wide, with cancel and confirm buttons.
 * Cancel clears the text and closes the dialog. Confirm hands the typed text to the registered
 * listener and clears the field, but leaves the dialog open.
 */
package com.dratevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dratevan.R;
import com.dratevan.app.DataHolder;

public class CommentDialog extends Dialog {

	private EditText input_et;
	private View cancel_bt, sure_bt;

	private OnSureClickListener onSureClickListener;

	public CommentDialog(Context context) {
		// Only this public constructor builds the content. It first delegates to the themed
		// private constructor.
		this(context, R.style.Style_Dialog);
		initView();
	}

	private CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	private CommentDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void initView() {
		View contentView = getLayoutInflater().inflate(R.layout.dialog_comment, null);
		setContentView(contentView, new FrameLayout.LayoutParams((int) (DataHolder.getInstance().getScreenWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		input_et = (EditText) findViewById(R.id.input_et);
		cancel_bt = findViewById(R.id.cancel_bt);
		sure_bt = findViewById(R.id.sure_bt);

		cancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				input_et.setText("");
				dismiss();
			}
		});

		sure_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSureClickListener != null) {
					// The text is read before the field is cleared, so the listener receives what
					// was typed. The listener must dismiss the dialog itself if it should close.
					onSureClickListener.onSureClick(CommentDialog.this, input_et.getText().toString());
				}
				input_et.setText("");
			}
		});
	}

	public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
		this.onSureClickListener = onSureClickListener;
	}

	public static interface OnSureClickListener {

		void onSureClick(CommentDialog dialog, String comment);
	}
}
