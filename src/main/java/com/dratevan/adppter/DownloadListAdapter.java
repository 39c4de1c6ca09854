/*
 * Binds a list of VideoDetail records to rows. Each row has a left content area that fills the row
 * and a right action area of fixed width. Inflated rows are reused through a ViewHolder stored in
 * the row tag. When the adapter is built for downloading, each row also shows a progress bar and a
 * percentage taken from the record. The first time a record reaches 98 or more, the right-click
 * listener is called once for it, and finishMap records its vid so later redraws skip the call.
 * Clicks on the right area report the row position through the same listener.
 */
package com.dratevan.adppter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.rest.model.VideoDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
	// 适配器中的数据源
	private List<VideoDetail> data;
	/**
	 * Set only at construction; it decides whether the progress section is shown or hidden for
	 * every row.
	 */
	private boolean isDownloading = false;
	protected LayoutInflater mInflater;
	// 右侧控件的宽度,这里是右侧删除按钮的宽
	private int mRightWidth = 0;

	// 右侧按钮的回调接口
	private onRightItemClickListener mListener = null;
	/**
	 * Keys are vids already reported as finished. Entries are never removed, so each vid triggers
	 * the finish call at most once per adapter.
	 */
	private HashMap<String, Boolean> finishMap;

	public DownloadListAdapter(Context ctx, List<VideoDetail> data,
			int rightWidth, boolean isDownloading) {
		mInflater = LayoutInflater.from(ctx);
		this.data = data;
		this.mRightWidth = rightWidth;
		this.isDownloading = isDownloading;
		finishMap = new HashMap<String, Boolean>();
	}

	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {

		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_fav_adp, null);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.btn_delete = (TextView) convertView
					.findViewById(R.id.btn_delete);
			holder.rel_progress = (RelativeLayout) convertView
					.findViewById(R.id.rel_progress);
			holder.txt_progress = (TextView) convertView
					.findViewById(R.id.txt_progress);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次都动态生成布局参数
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		holder.item_left.setLayoutParams(lp1);
		// The right area gets exactly mRightWidth wide while the left fills the row, so with a
		// width of 0 only the left area takes space.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.FILL_PARENT);
		holder.item_right.setLayoutParams(lp2);

		// Guards the list read; if the position is past the end, the recycled row keeps its old
		// contents.
		if (position < getCount()) {
			VideoDetail item = data.get(position);
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + item.video_thumb4, holder.img_head);
			holder.txt_title.setText(item.video_title);
			holder.tv_data.setText(item.video_time);
			if (isDownloading) {
				holder.rel_progress.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(item.video_praise_counts);
				holder.txt_progress.setText(item.video_praise_counts + "%");
				// With a value of 97 only the bar and text change. At 98 or 99 the text is forced
				// to "100%" and the listener is called with the progress bar as its view, but only
				// if a listener is set and the vid is not yet in finishMap. Without a listener the
				// vid is not recorded, so the call can still happen on a later redraw.
				if (item.video_praise_counts >= 98 && mListener != null
						&& !finishMap.containsKey(item.vid)) {
					holder.txt_progress.setText("100%");
					mListener.onRightItemClick(holder.progressBar, position);
					finishMap.put(item.vid, true);
				}
			} else {
				holder.rel_progress.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, so the captured position follows the row's
			// current data after recycling.
			holder.item_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {

						mListener.onRightItemClick(v, position);
					}
				}
			});
		}
		return convertView;
	}

	// 设置菜单的监听回调接口
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		// Passing null turns off both the finish call and right-area clicks.
		mListener = listener;
	}

	public interface onRightItemClickListener {
		// 右侧删除按钮的回调接口
		void onRightItemClick(View v, int position);
	}

	// 重用列表控件
	static class ViewHolder {
		RelativeLayout item_left;
		ImageView img_head;
		TextView txt_title;
		TextView tv_data;
		RelativeLayout rel_progress;
		TextView txt_progress;
		ProgressBar progressBar;
		TextView btn_delete;
		RelativeLayout item_right;
	}
}
