/*
 * Shows the user's watch history as a list loaded from the REST service, and lets the user clear
 * it. afterViews starts the request. When a Result tagged "history" reaches onEvent, its body is
 * stored in mList, and notifyDataSetChanged attaches a list adapter that reads that list. Tapping
 * an entry opens the lesson detail screen for that entry's vid. The delete button opens
 * ClearDataDialog, whose confirm button asks the service to clear the history; the later
 * "unhit_all_video" result empties mList and shows the no-data layout.
 */
package com.dratevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.FavoriteMode;
import com.dratevan.rest.model.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 观看历史
 */
@EActivity(R.layout.activity_my_history)
public class MyHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	@Bean
	XSRestService service;

	/**
	 * Starts empty so the adapter never sees null before the first result. onEvent replaces the
	 * reference, and MainAdapter reads this field on every call, so it picks up the new list.
	 */
	List<FavoriteMode> mList = new ArrayList<FavoriteMode>();
	float x_tmp1;
	float x_tmp2;
	float y_tmp1;
	float y_tmp2;
	String msg = "清空观看历史记录?";
	@ViewById
	TextView txt_no_msg;
	@ViewById
	ImageButton btn_delete;
	@ViewById
	ListView skim_lv;
	@ViewById
	LinearLayout linear1;
	@ViewById
	RelativeLayout layout_no_data;
	
	Dialog dialog;

	@AfterViews
	void afterViews() {
		// Only starts the request; the list is filled later in onEvent, when the "history" result
		// arrives.
		service.getMyHistory();
		
	}
	
	/**
	 * 返回按钮
	 */
	@Click(R.id.img_back)
	void onBack(){
		onBackPressed();
	}
	
	/**
	 * 返回按钮
	 */
	@Click(R.id.back)
	void Back(){
		onBackPressed();
	}
	
	/**
	 * 删除观看历史
	 */
	@Click
	void delete(){
		dialog = new ClearDataDialog(this, msg);
		// The title feature is requested before show, because show runs onCreate, which calls
		// setContentView, and Android only accepts window features before content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.show();
	}
	/**
	 * 取消、确认删除
	 */
	public class ClearDataDialog extends Dialog implements View.OnClickListener {
		Context context;
		Button btn_enter;
		Button btn_cancel;
		TextView txt_clear;
		String msg = "";

		public ClearDataDialog(Context context, String msg) {
			super(context);
			this.context = context;
			this.msg = msg;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_clear_data_dialog);
			init();
		}

		private void init() {
			btn_enter = (Button) findViewById(R.id.btn_enter);
			btn_enter.setOnClickListener(this);
			btn_cancel = (Button) findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(this);
			txt_clear = (TextView) findViewById(R.id.txt_clear);
			txt_clear.setText(msg);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_enter:
				// The dialog closes at once without waiting for the server; the list is emptied
				// only when the "unhit_all_video" result reaches onEvent.
				service.UnHitAllVideo();
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;

			default:
				break;
			}

		}
	}


	@UiThread
	public void onEvent(Result res) {
		if ("history".equals(res.tag)) {
			// A null or empty body falls to the else branch and shows the "no content" message;
			// any adapter already attached is left in place.
			mList = res.getListBody(FavoriteMode.class);
			if (mList != null && mList.size() > 0) {
				layout_no_data.setVisibility(View.GONE);
				notifyDataSetChanged();
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				txt_no_msg.setText("暂无观看内容");
			}
		}
		if ("unhit_all_video".equals(res.tag)) {
			// mList is cleared in place, so the check below always finds it null or empty and
			// shows the no-data layout.
			if (mList != null) {
				mList.clear();
				notifyDataSetChanged();
			}
			if (mList != null && mList.size() > 0) {
				layout_no_data.setVisibility(View.GONE);
				notifyDataSetChanged();
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				txt_no_msg.setText("暂无观看内容");
			}
		}

	}

	@UiThread
	void notifyDataSetChanged() {
		// A new MainAdapter is attached on each call instead of notifying an existing one; it
		// keeps no copy and reads mList directly.
		skim_lv.setOnItemClickListener(this);
		skim_lv.setAdapter(new MainAdapter());
	}

	public class MainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_history_adp, parent,
						false);
				vHolder = new ViewHolder();
				vHolder.img_head=(ImageView) convertView.findViewById(R.id.img_head);
				vHolder.txt_title=(TextView)convertView.findViewById(R.id.txt_title);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			FavoriteMode item = (FavoriteMode) getItem(position);
			// The thumbnail path is appended to a fixed host prefix; when there is no path, no
			// image request is made.
			if (!TextUtils.isEmpty(item.video_thumb4)) {
				ImageLoader.getInstance()
						.displayImage("http://video-host.example/" + item.video_thumb4, vHolder.img_head);
			}
			vHolder.txt_title.setText(item.video_title);
			return convertView;
		}
		public class ViewHolder {
			ImageView img_head;
			TextView txt_title;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly, which matches the rows because getItem reads the same
		// list.
		FavoriteMode mode = mList.get(position);
		LessionDetailActivity_.intent(MyHistoryActivity.this).videoId(mode.vid).start();
	}
}
