package com.dratevan.adppter;

import android.content.Context;

import com.dratevan.rest.model.FavoriteMode;
import com.dratevan.rest.model.VideoDetail;

import java.util.AbstractList;
import java.util.List;

/**
 * The favourites list: the same swipe-to-delete rows as the finished downloads, over
 * FavoriteMode. The rows read the favourites through a live VideoDetail view of the list.
 */
public class MyFavAdapter extends DownloadListAdapter {

	public MyFavAdapter(Context ctx, final List<FavoriteMode> data, int rightWidth) {
		super(ctx, new AbstractList<VideoDetail>() {
			@Override
			public VideoDetail get(int position) {
				FavoriteMode fav = data.get(position);
				VideoDetail video = new VideoDetail();
				video.vid = fav.vid;
				video.video_thumb4 = fav.video_thumb4;
				video.video_title = fav.video_title;
				video.video_update_time = fav.video_update_time;
				video.video_time = fav.video_time;
				return video;
			}

			@Override
			public int size() {
				return data.size();
			}
		}, rightWidth, false);
	}
}
