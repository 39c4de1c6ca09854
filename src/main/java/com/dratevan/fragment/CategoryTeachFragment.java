/*
 * Shows teaching videos grouped by type in a pull-to-refresh list; each row has a type heading and
 * up to two video tiles. afterViews creates the shared list and adapter and fires the first
 * request. Replies arrive in onEvent: "teachvideo" appends or replaces rows depending on up, and
 * "noteachvideo" shows the error. Pulling down requests again in replace mode. Header buttons and
 * the keyword box open the filter, all-types and search screens. Tiles and headings open the
 * detail or per-type screens, with a login gate for videos whose status is "1".
 */
package com.dratevan.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.activity.CategoryTeachAllActivity_;
import com.dratevan.activity.CategoryTeachDataActivity_;
import com.dratevan.activity.CategoryTeachDetailActivity_;
import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.SearchActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.TeachListVideo;
import com.dratevan.rest.model.VideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_teach_category)
public class CategoryTeachFragment extends BaseFragment {

	@ViewById
	PullToRefreshListView main_list;
	@ViewById
	EditText keyword_et;

	@Bean
	XSRestService service;

	/**
	 * Same list object the adapter reads, so onEvent changes its content in place with addAll and
	 * clear.
	 */
	List<TeachListVideo> mList;
	MainAdapter adapter;

	/**
	 * While this is true, each "teachvideo" reply is appended to mList. After a pull-down sets it
	 * false, a reply with a list replaces mList's content. No shown code sets it back to true.
	 */
	boolean up = true;

	@AfterViews
	void afterViews() {
		// The list must exist before the adapter is built, so that both hold the same object.
		mList = new ArrayList<TeachListVideo>();
		adapter = new MainAdapter(mList);
		service.getTeachVideoList();
		main_list.setAdapter(adapter);
		main_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Switches to replace mode for this reply and every later one, then refetches.
				up = false;
				service.getTeachVideoList();
			}

			// Pulling up requests nothing, so the list never loads further pages.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Click(R.id.type_shaixuan)
	void openTeachCategory() {
		startActivity(new Intent(mActivity, CategoryTeachDetailActivity_.class));
	}

	@Click(R.id.type_quanbu)
	void openAllCategory() {
		startActivity(new Intent(mActivity, CategoryTeachAllActivity_.class));
	}

	@Click(R.id.keyword_et)
	void keywordClick() {
		startActivity(new Intent(mActivity, SearchActivity_.class));
	}

	@UiThread
	void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Logs the reply's status, error and data, then merges the parsed rows into the shared list.
	 */
	@UiThread
	public void onEvent(Result res) {
		if ("teachvideo".equals(res.tag)) {
			Log.e("====", "" + res.statusNum);
			Log.e("====", "" + res.error);
			Log.e("====", "" + res.data);
			List<TeachListVideo> list = res.getListBody(TeachListVideo.class);
			// Stops the refresh spinner before any early return, so a pull still ends when the
			// list is null.
			main_list.onRefreshComplete();
			// In append mode, a first reply of 3 rows gives 3 rows, and a second reply of 2 gives
			// 5. In replace mode, a reply of 2 leaves exactly those 2. A null list keeps the old
			// rows but still notifies the adapter.
			if (up) {
				if (list == null) {
					return;
				}
				if (mList != null) {
					mList.addAll(list);
				} else {
					mList = list;
				}
			} else if (list != null) {
				mList.clear();
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}
		if ("noteachvideo".equals(res.tag)) {
			// String concatenation turns a null error into the text "null" instead of failing.
			showToast(res.error + "");
			main_list.onRefreshComplete();
		}
	}

	public void reset(String keywords) {
		// Only forwards the keywords to the service; nothing here changes the list.
		service.getCategoryAdList(keywords);
	}

	/**
	 * One row per TeachListVideo, reading the list it was given; the row count is 0 while that
	 * list is null.
	 */
	private class MainAdapter extends BaseAdapter {

		private List<TeachListVideo> mList;

		public MainAdapter(List<TeachListVideo> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.category_teach_lv_item, parent, false);
				vHolder = new ViewHolder();
				vHolder.relative_title = (RelativeLayout) convertView
						.findViewById(R.id.relative_title);
				vHolder.main_title = (TextView) convertView
						.findViewById(R.id.main_title);
				vHolder.left_image = (ImageView) convertView
						.findViewById(R.id.left_image);
				vHolder.left_title = (TextView) convertView
						.findViewById(R.id.left_title);
				vHolder.left_eye = (TextView) convertView
						.findViewById(R.id.left_eye);
				vHolder.left_clock = (TextView) convertView
						.findViewById(R.id.left_clock);
				vHolder.left_content = convertView
						.findViewById(R.id.left_content);
				vHolder.right_image = (ImageView) convertView
						.findViewById(R.id.right_image);
				vHolder.right_title = (TextView) convertView
						.findViewById(R.id.right_title);
				vHolder.right_eye = (TextView) convertView
						.findViewById(R.id.right_eye);
				vHolder.right_clock = (TextView) convertView
						.findViewById(R.id.right_clock);
				vHolder.right_content = convertView
						.findViewById(R.id.right_content);
				// left_content is looked up twice: as a plain View for clicks and as a
				// LinearLayout for visibility. Both fields point to the same view, and
				// right_content is handled the same way.
				vHolder.ll_left = (LinearLayout) convertView
						.findViewById(R.id.left_content);
				vHolder.ll_right = (LinearLayout) convertView
						.findViewById(R.id.right_content);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			final TeachListVideo item = (TeachListVideo) getItem(position);
			vHolder.main_title.setText(item.type_name);
			if (item.list.size() > 0) {
				vHolder.ll_left.setVisibility(View.VISIBLE);
				final VideoItem left = item.list.get(0);
				ImageLoader.getInstance().displayImage(
						"http://muho.tv/" + left.video_thumb4,
						vHolder.left_image);
				vHolder.left_title.setText(left.video_title);
				vHolder.left_eye.setText(String.valueOf(left.video_hit_counts));
				vHolder.left_clock.setText(left.video_time);
				vHolder.left_content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A video with status "1" needs a login. Otherwise its vid goes to the
						// lesson detail screen as "id", matching the main fragment's gate.
						if ("1".equals(left.status) && !Constants.isLogin()) {
							showToast("需要登陆");
							LoginActivity_.intent(mActivity).start();
						} else {
							Intent intent = new Intent(mActivity,
									LessionDetailActivity_.class);
							intent.putExtra("id", left.vid);
							startActivity(intent);
						}
					}
				});
			} else {
				vHolder.ll_left.setVisibility(View.GONE);
			}
			if (item.list.size() > 1) {
				vHolder.ll_right.setVisibility(View.VISIBLE);
				final VideoItem right = item.list.get(1);
				ImageLoader.getInstance().displayImage(
						"http://muho.tv/" + right.video_thumb4,
						vHolder.right_image);
				vHolder.right_title.setText(right.video_title);
				vHolder.right_eye
						.setText(String.valueOf(right.video_hit_counts));
				vHolder.right_clock.setText(right.video_time);
				vHolder.right_content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("1".equals(right.status) && !Constants.isLogin()) {
							showToast("需要登陆");
							LoginActivity_.intent(mActivity).start();
						} else {
							Intent intent = new Intent(mActivity,
									LessionDetailActivity_.class);
							intent.putExtra("id", right.vid);
							startActivity(intent);
						}
					}
				});
			} else {
				vHolder.ll_right.setVisibility(View.GONE);
			}
			// Tapping the heading opens the per-type screen and passes the type name as
			// "keywords".
			vHolder.relative_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							CategoryTeachDataActivity_.class);
					intent.putExtra("keywords", item.type_name);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Child views cached in the row's tag, so recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			TextView main_title;
			ImageView left_image;
			TextView left_title;
			TextView left_eye;
			TextView left_clock;
			View left_content;
			ImageView right_image;
			TextView right_title;
			TextView right_eye;
			TextView right_clock;
			View right_content;
			LinearLayout ll_left;
			LinearLayout ll_right;
			RelativeLayout relative_title;
		}

	}

}
