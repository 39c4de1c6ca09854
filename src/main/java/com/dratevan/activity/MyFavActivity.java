/*
 * Lists the user's favourite videos in a SwipeListView. afterViews requests them through
 * service.getMyFavorite, and the reply arrives in onEvent tagged "favorite", where initView builds
 * a MyFavAdapter. That adapter's swipe action calls UnCollectVide for the row's vid, and a row
 * click opens LessionDetailActivity_. The delete button opens ClearDataDialog, whose confirm
 * button calls UnCollectAllVideo, and the "uncollect_all_video" reply empties the list. onEvent
 * runs on the UI thread and picks its branch by the Result tag.
 */
package com.dratevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.adppter.MyFavAdapter;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.FavoriteMode;
import com.dratevan.rest.model.Result;
import com.dratevan.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_fav)
public class MyFavActivity extends BaseActivity {
	@ViewById
	SwipeListView skim_lv;
	@Bean
	XSRestService service;
	/**
	 * This field is reassigned on each "favorite" reply. The click listeners read the field rather
	 * than a captured list, so they see the latest rows.
	 */
	List<FavoriteMode> mList = new ArrayList<FavoriteMode>();
	MyFavAdapter mAdapter;
	float x_tmp1, x_tmp2;
	float y_tmp1, y_tmp2;
	@ViewById
	TextView txt_no_msg;
	@ViewById
	ImageButton btn_delete;
	Dialog dialog;
	/**
	 * This is the prompt shown in the clear-all dialog.
	 */
	String msg = "清空所有收藏?";
	@ViewById
	LinearLayout linear1;
	@ViewById
	RelativeLayout layout_no_data;

	@AfterViews
	void afterViews() {
		service.getMyFavorite();
	}

	@Click(R.id.rl_back)
	void onBack() {
		onBackPressed();
	}
	
	@Click(R.id.iv_back)
	void Back() {
		onBackPressed();
	}

	@Click(R.id.btn_delete)
	void delete() {
			dialog = new ClearDataDialog(this, msg);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			dialog.show();
	}

	@UiThread
	public void onEvent(Result res) {
		if ("favorite".equals(res.tag)) {
			List<FavoriteMode> list = res.getListBody(FavoriteMode.class);
			// A null body becomes an empty list, so the no-data branch shows its message.
			mList = list != null ? list : new ArrayList<FavoriteMode>();
			if (mList != null && mList.size() > 0) {
				layout_no_data.setVisibility(View.GONE);
				initView();
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				txt_no_msg.setText("暂无收藏内容");
			}
		}
		if ("uncollect_video".equals(res.tag)) {
			showToast("删除收藏成功");
			// After one removal the full list is requested again. Its "favorite" reply then
			// rebuilds the view from fresh data.
			service.getMyFavorite();
			initView();
			if (mList != null && mList.size() > 0) {
				layout_no_data.setVisibility(View.GONE);
				initView();
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				txt_no_msg.setText("暂无收藏内容");
			}
		}
		if ("uncollect_all_video".equals(res.tag)) {
			// The list is cleared locally without fetching it again.
			mList.clear();
			initView();
			if (mList != null && mList.size() > 0) {
				initView();
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				txt_no_msg.setText("暂无收藏内容");
			}
		}
	}

	private void initView() {
		// A new adapter is built on each call, with the swipe width taken from skim_lv.
		mAdapter = new MyFavAdapter(this,mList, skim_lv.getRightViewWidth());
		mAdapter.setOnRightItemClickListener(new MyFavAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// position indexes mList as it is at click time.
				FavoriteMode favorite = mList.get(position);
				service.UnCollectVide(favorite.vid);
			}
		});
		skim_lv.setAdapter(mAdapter);
		skim_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FavoriteMode favorite = mList.get(position);
				LessionDetailActivity_.intent(MyFavActivity.this).videoId(favorite.vid).start();
			}
		});
	}
	
	
	/**
	 * A confirmation dialog. Its layout is set in onCreate, so the buttons and text exist only
	 * once the dialog is shown.
	 */
	public class ClearDataDialog extends Dialog implements View.OnClickListener{
		Button btn_enter, btn_cancel;
		Context context;
		String msg = "";
		TextView txt_clear;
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
			switch (v.getId()){
			case R.id.btn_enter:
				// The dialog is dismissed right after the request is sent, without waiting for the
				// reply. onEvent handles the reply.
				service.UnCollectAllVideo();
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
}
