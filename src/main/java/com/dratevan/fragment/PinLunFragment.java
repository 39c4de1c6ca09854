/*
 * Shows a dialog with reply and cancel buttons, and each of them only dismisses the dialog.
 * newInstance hands out one static instance, created on the first call.
 */
package com.dratevan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;

public class PinLunFragment extends DialogFragment implements View.OnClickListener {
	private Activity mActivity;
	private TextView tv_open_huati, tv_reply, tv_cancel;
	private static PinLunFragment instance;
	private static ImageView imageView;
	private String id;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * This class never resets instance, so every call after the first returns the same fragment,
	 * with whatever id was last set on it.
	 */
	public static PinLunFragment newInstance() {
		if (instance == null) {
			instance = new PinLunFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the shared DialogStyles theme before the view is built.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_text_pinlun, container, false);
		tv_reply = (TextView) v.findViewById(R.id.tv_reply);
		tv_reply.setOnClickListener(this);
		tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reply closes the dialog exactly as cancel does.
		case R.id.tv_reply:
			dismiss();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

}
