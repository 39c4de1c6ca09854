package com.dratevan.widget.photo;

import android.graphics.Bitmap;

/**
 * One picture or video from the device's media store, as listed by AlbumHelper_image or
 * AlbumHelper_video. For a video, imagePath is the video file itself.
 */
public class ImageItem {
	public String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * A bitmap already held in memory, or null when the picture is to be loaded from imagePath.
	 * The pickers keep none, so they always load from the path.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
