package com.dratevan.widget.photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the device's pictures from the media store, grouped by folder (bucket), newest first.
 * The list is kept and built again only on refresh.
 */
public class AlbumHelper_image {
	private static AlbumHelper_image instance;
	private Context context;
	private List<ImageBucket> bucketList;

	public static AlbumHelper_image getHelper() {
		if (instance == null) {
			instance = new AlbumHelper_image();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = queryBuckets(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		return bucketList;
	}

	/**
	 * Reads one media table into buckets. Pictures and videos share the column names used here
	 * (_data, bucket_id, bucket_display_name, date_added).
	 */
	static List<ImageBucket> queryBuckets(Context context, Uri uri) {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(uri, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(1);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(2);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imagePath = cursor.getString(0);
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
