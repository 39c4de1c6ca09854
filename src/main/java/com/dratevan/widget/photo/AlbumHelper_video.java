package com.dratevan.widget.photo;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

/**
 * The video counterpart of AlbumHelper_image: the device's videos grouped by folder, newest first.
 * Each ImageItem's imagePath is the video file.
 */
public class AlbumHelper_video {
	private static AlbumHelper_video instance;
	private Context context;
	private List<ImageBucket> bucketList;

	public static AlbumHelper_video getHelper() {
		if (instance == null) {
			instance = new AlbumHelper_video();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = AlbumHelper_image.queryBuckets(context,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		}
		return bucketList;
	}
}
