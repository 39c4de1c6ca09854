/*
 * Shows video search results as list rows, each with a thumbnail, title, update time, length and
 * hit count. getView inflates a row only when no recycled view is passed in, and caches the row's
 * child views in a ViewHolder stored as the view's tag. It then fills them from the
 * VideoSearchList at that position. Thumbnails load through the shared ImageLoader instance, from
 * a fixed base address joined to video_thumb4.
 */
package com.dratevan.adppter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.rest.model.VideoSearchList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchListAdapter extends BaseListAdapter<VideoSearchList> {

	public SearchListAdapter(Context context, ArrayList<VideoSearchList> list) {
		// Passes -1 to the base adapter as the default image resource.
		super(context, list, -1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = mInflater
					.inflate(R.layout.activity_search_list_adp, null);
			holder = new ViewHolder();
			holder.img_head = (ImageView) v.findViewById(R.id.img_head);
			holder.txt_title = (TextView) v
					.findViewById(R.id.txt_title);
			holder.txt_time = (TextView) v
					.findViewById(R.id.txt_time);
			holder.txt_length = (TextView) v
					.findViewById(R.id.txt_length);
			holder.txt_look_count = (TextView) v
					.findViewById(R.id.txt_look_count);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		VideoSearchList video = (VideoSearchList) getItem(position);

		ImageLoader.getInstance().displayImage(
				"http://media-site.example/" + video.video_thumb4, holder.img_head);
		holder.txt_title.setText(video.video_title);
		holder.txt_time.setText(video.video_update_time);
		holder.txt_length.setText(video.video_time);
		holder.txt_look_count.setText(video.video_hit_counts);
		return v;
	}

	private class ViewHolder {
		ImageView img_head;
		TextView txt_title, txt_time, txt_length, txt_look_count;
	}

}
