/*
 * Binds ExploreModel records to rows that show text, praise and comment counts, and the record's
 * image paths. One path goes to a single image view, several go to a nested grid with its own
 * ExploreGridAdapter, and none hides both. Rows are reused through a ViewHolder in the view tag.
 * Clicks on the row, or on any grid cell, go to the inherited listener with the row position.
 */
package com.dratevan.adppter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.rest.model.ExploreModel;
import com.dratevan.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExploreListAdapter extends BaseListAdapter<ExploreModel> {

	public ExploreListAdapter(Context context, ArrayList<ExploreModel> list) {
		super(context, list, -1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.lv_item_explore, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
			holder.rl_head = (RelativeLayout) v.findViewById(R.id.rl_head);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_zan = (TextView) v.findViewById(R.id.tv_zan);
			holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			holder.gv_gif = (NoScrollGridView) v.findViewById(R.id.gv_gif);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The position is used directly, so it must be within the range of mList.
		ExploreModel item = mList.get(position);
		holder.tv_title.setText(item.content);
		holder.tv_zan.setText(String.valueOf(item.praise_counts));
		holder.tv_comment.setText(String.valueOf(item.comment_counts));
		holder.tv_time.setText(item.date);

		ArrayList<String> gif = item.path_jt;

		// With three paths, rl_head is hidden and the grid is shown; with a single path, rl_head
		// is shown and the grid is hidden.
		if (gif != null && !gif.isEmpty()) {
			if (gif.size() == 1) {
				holder.rl_head.setVisibility(View.VISIBLE);
				holder.gv_gif.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						"http://www.media.example" + gif.get(0), holder.iv_head);
			} else {
				holder.rl_head.setVisibility(View.GONE);
				holder.gv_gif.setVisibility(View.VISIBLE);
				// A fresh grid adapter is built on each bind, because a recycled grid may still
				// hold another row's images.
				ExploreGridAdapter adapter = new ExploreGridAdapter(mContext,
						gif);
				holder.gv_gif.setAdapter(adapter);
			}
		} else {
			holder.rl_head.setVisibility(View.GONE);
			holder.gv_gif.setVisibility(View.GONE);
		}
		// Set even when the grid is hidden, so a recycled row always carries the current position.
		holder.gv_gif
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int itemPosition, long id) {
						// 回调的是列表项的位置,而不是网格中图片的位置
						if (listener != null) {
							listener.onCustomerListener(view, position);
						}

					}
				});
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}

			}
		});
		return v;
	}

	private class ViewHolder {
		ImageView iv_head;
		RelativeLayout rl_head;
		TextView tv_title;
		TextView tv_time;
		TextView tv_zan;
		TextView tv_comment;
		NoScrollGridView gv_gif;
	}
}
