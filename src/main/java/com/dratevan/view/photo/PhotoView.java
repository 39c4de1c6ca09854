package com.dratevan.view.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-size photo preview. Its users only display pictures in it, so it is a plain ImageView:
 * nothing here pinches or zooms.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
