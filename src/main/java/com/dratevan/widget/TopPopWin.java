/*
 * Popup with three items that reports a click as position 1, 2 or 3 through its own listener
 * interface and then closes. It accepts touches but not focus, sizes itself to its content and
 * uses a transparent background.
 */
package com.dratevan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dratevan.R;

public class TopPopWin extends PopupWindow implements View.OnClickListener{

	public TopPopWin(Context context) {
		super(context);
		setTouchable(true);setFocusable(false);setOutsideTouchable(false);
		contentView = LayoutInflater.from(context).inflate(R.layout.top_pop_win, null);
		setContentView(contentView);
		contentView.findViewById(R.id.item_1).setOnClickListener(this);
		contentView.findViewById(R.id.item_2).setOnClickListener(this);
		contentView.findViewById(R.id.item_3).setOnClickListener(this);
		
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	View contentView;

	@Override
	public void onClick(View v) {
		int position=0;
		if(v.getId() == R.id.item_1){
			position = 1;
		}else if(v.getId() == R.id.item_2){
			position = 2;
		}else if(v.getId() == R.id.item_3){
			position = 3;
		}
		// Without a listener, a click neither dismisses the popup nor reports anything. With one,
		// the popup is dismissed before the callback runs.
		if(position != 0 && onClickListener!=null){
			this.dismiss();
			onClickListener.onClick(position);
		}
		
	}

	OnClickListener onClickListener;
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	/**
	 * Receives positions starting at 1, never 0.
	 */
	public static interface OnClickListener{
		void onClick(int position);
	}
}
