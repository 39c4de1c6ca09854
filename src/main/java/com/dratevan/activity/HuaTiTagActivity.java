/*
 * Edits the tag list kept in HuaTiUtils.listTag: mList is that same list object, so every add or
 * delete here stays in the static field after the screen closes. Enter or the send button puts the
 * trimmed text at the front unless an equal tag exists, and tapping a tag asks whether to remove
 * it.
 */
package com.dratevan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.adppter.TagAdapter;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @类名: HuaTiTagActivity
 *
 */
@EActivity(R.layout.activity_huati_tag)
public class HuaTiTagActivity extends BaseActivity{
	@ViewById
	EditText et_tag_activity;
	
	@ViewById
	GridView gv_tag_activity;
	
	private MyTagAdapter mAdapter;
	private ArrayList<String> mList;
	
	private int lim = 0;
	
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
		service.gethotTags();
	}

	/**
	 * Creates the shared list only on first use, so tags from earlier visits are shown and edited
	 * again.
	 */
	private void initData() {
		if (HuaTiUtils.listTag==null) {
			HuaTiUtils.listTag=new ArrayList<String>();
		}
		mList = HuaTiUtils.listTag;
		mAdapter = new MyTagAdapter(mList,this);
		gv_tag_activity.setAdapter(mAdapter);
	}
	
	/**
	 * Caught at activity level, before the views get the key. Enter down is always consumed, even
	 * with empty text; Enter up and all other keys go to super. Example: list [a], input " b "
	 * gives [b, a]; input "a" shows the duplicate toast and changes nothing.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		int keyCode = event.getKeyCode();
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
			Log.e("", "enter");
			String tag = et_tag_activity.getText().toString().trim();
				if (!TextUtils.isEmpty(tag)) {
					for (int i = 0; i < mList.size(); i++) {
						// Plain equals, so the check is case-sensitive: "A" and "a" both fit.
						if (mList.get(i).equals(tag)) {
							Toast.makeText(this, "不能为重复", Toast.LENGTH_SHORT).show();
							return true;
						}
					}
					mList.add(0,tag);
					mAdapter.notifyDataSetChanged();
					et_tag_activity.setText("");
				}
		}else{
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	@Click(R.id.ibt_back)
	void onBack() {
		Utils.hid_edittext(this, et_tag_activity);
		finish();
	}
	
	/**
	 * Adds the tag like Enter does, then hides the keyboard and closes the screen, also when the
	 * field is empty. A duplicate shows the toast and returns early, so the screen stays open.
	 */
	@Click(R.id.ibt_send)
	void send() {
		String tag = et_tag_activity.getText().toString().trim();
			if (!TextUtils.isEmpty(tag)) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).equals(tag)) {
						Toast.makeText(this, "不能为重复", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				mList.add(0,tag);
				mAdapter.notifyDataSetChanged();
				et_tag_activity.setText("");
			}
		Utils.hid_edittext(this, et_tag_activity);
		finish();
	}
	
	/**
	 * Sends a tap on a tag to the delete dialog instead of any default action.
	 */
	public class MyTagAdapter extends TagAdapter{

		public MyTagAdapter(ArrayList<String> mList, Context context) {
			super(mList, context);
		}

		@Override
		protected void onTagClick(int position) {
			CreateDialog(position);
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so one of its two buttons must be pressed. The positive
	 * button, labelled 取消, does nothing; the negative one, 删除, removes the tag at the position
	 * given when the dialog was created and refreshes the grid.
	 */
	public void CreateDialog(final int position){
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);

		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setMessage("是否要删除标签");
		builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("删除",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mList.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.show();
	}
}
