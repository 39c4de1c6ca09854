package com.dratevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks before clearing the local cache: the downloaded images (ImageLoader's disk cache lives in
 * Utils.getImagesDir()) and ImageLoader's memory and disk caches. Same layout as the clear
 * dialogs of the favourites and history screens. The content is set in onCreate, so callers can
 * still request window features after construction.
 */
public class ClearDialog extends Dialog implements View.OnClickListener {

	public ClearDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_data_dialog);
		findViewById(R.id.btn_enter).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_clear)).setText("清除本地缓存?");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_enter) {
			Utils.ClearLocalData();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			Toast.makeText(getContext(), "清除缓存成功", Toast.LENGTH_SHORT).show();
		}
		dismiss();
	}
}
