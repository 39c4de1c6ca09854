/*
 * Lists every teaching video, twelve per page, in a list that can be pulled both ways. The refresh
 * handlers move the lim offset and call service.TeachAllVideo. They also set the up flag, which
 * tells onEvent whether to add the reply to the shown videos or replace them. Tapping a row's
 * thumbnail or text opens the lesson detail screen with the video's id. Videos whose status is "1"
 * send users who are not logged in to the login screen instead.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.VideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_teach_all)
public class CategoryTeachAllActivity extends BaseActivity {
	@ViewById
	LinearLayout linear1;
	@ViewById
	PullToRefreshListView main_list;
	@Bean
	XSRestService service;
	List<VideoItem> mList = new ArrayList<VideoItem>();
	/**
	 * Starts true, so the first reply from afterViews is appended to the empty list.
	 */
	boolean up = true;// 记录是否点击上拉
	MainAdapter adapter = new MainAdapter();
	private int lim=0;// 分页请求的起始偏移量
	@AfterViews
	void afterViews() {
		// The first page always starts at offset 0, the same value lim starts at.
		service.TeachAllVideo(String.valueOf(0));
		// BOTH turns on both gestures: pull-down for the previous page and pull-up for the next.
		main_list.setMode(PullToRefreshBase.Mode.BOTH);
		notifyDataSetChanged();
		main_list.setAdapter(adapter);
		main_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 up = false;
				// Steps back one page and stops at 0. For example, lim 24 becomes 12, and lim 0
				// would become -12, so it is set back to 0.
				lim=lim-12;
				if (lim < 0)
					lim = 0;
				service.TeachAllVideo(String.valueOf(lim));
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 up = true;
				// Moves forward one page. For example, lim 0 becomes 12, and the reply is appended
				// after the current videos.
				lim = lim+12;
				service.TeachAllVideo(String.valueOf(lim));
			}
		});

	}

	void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@UiThread
	public void onEvent(Result res) {
		if ("video_all_teach".equals(res.tag)) {
			// The refresh indicator is stopped as soon as the matching reply arrives, before the
			// list is updated.
			main_list.onRefreshComplete();
			if (up) {
				ArrayList<VideoItem> list = res.getListBody(VideoItem.class);
				if(list != null && !list.isEmpty()){
				for (VideoItem item : list) {
					mList.add(item);
					}
				}
			}else{
				// The list is swapped for a new one (an empty one when the reply has no body); the
				// adapter reads mList on every call, so it sees the new list.
				ArrayList<VideoItem> list = res.getListBody(VideoItem.class);
				mList = list != null ? list : new ArrayList<VideoItem>();
			}
			
			notifyDataSetChanged();
		}
	}
	/**
	 * The title bar and the back button both go back.
	 */
	@Click(R.id.title_bar)
	void back(){
		onBackPressed();
	}
	@Click(R.id.ib_back)
	void backs(){
		onBackPressed();
	}
	private class MainAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.common_list_lv_item, parent, false);
				vHolder = new ViewHolder();
				vHolder.left_image = (ImageView) convertView
						.findViewById(R.id.left_image);
				vHolder.right_title = (TextView) convertView
						.findViewById(R.id.right_title);
				vHolder.right_time = (TextView) convertView
						.findViewById(R.id.right_time);
				vHolder.right_clock = (TextView) convertView
						.findViewById(R.id.right_clock);
				vHolder.right_eye = (TextView) convertView
						.findViewById(R.id.right_eye);
				vHolder.right_content = convertView
						.findViewById(R.id.right_content);

				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			final VideoItem item = (VideoItem) getItem(position);
			// The thumbnail is stored as a relative path, so the site host is put in front.
			// Nothing is loaded when the path is empty.
			if (!TextUtils.isEmpty(item.video_thumb4)) {
				ImageLoader.getInstance().displayImage(
						"http://muho.tv/" + item.video_thumb4,
						vHolder.left_image);
			}
			vHolder.right_title.setText(item.video_title);
			vHolder.right_time.setText(String.valueOf(item.video_update_time));
			vHolder.right_clock.setText(item.video_time);
			vHolder.right_eye.setText(item.video_hit_counts);
			// item is final, so each listener opens the video of the row it was bound for. Setting
			// it again on every bind keeps recycled rows correct.
			vHolder.left_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Status "1" means the video requires login. A user who is not logged in gets
					// a toast and is sent to the login screen instead of the lesson.
					if (item.status.equals("1") && !isLogin()) {
						showToast("需要登陆");
						// 跳转登陆
						LoginActivity_.intent(
								CategoryTeachAllActivity.this).start();
						return;
					}
					Intent intent = new Intent(CategoryTeachAllActivity.this,LessionDetailActivity_.class);
					intent.putExtra("id", item.vid);
					startActivity(intent);
				}
			});
			// The text area does the same as the thumbnail: the same login check, then the detail
			// screen with the video id.
			vHolder.right_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.status.equals("1") && !isLogin()) {
						showToast("需要登陆");
						// 跳转登陆
						LoginActivity_.intent(
								CategoryTeachAllActivity.this).start();
						return;
					}
					Intent intent = new Intent(CategoryTeachAllActivity.this,
							LessionDetailActivity_.class);
					intent.putExtra("id", item.vid);
					startActivity(intent);

				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView left_image;
			TextView right_title, right_time, right_clock, right_eye;
			View right_content;
		}

	}

}
