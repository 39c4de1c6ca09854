package com.dratevan.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of local pictures and videos off the main thread, keeps them in a memory
 * cache and sets them on ImageViews. A picture is decoded downsampled (Bimp.revitionImageSize);
 * a video shows a frame from its start. A thumbPath, when not empty, is shown in place of the
 * source.
 */
public class BitmapCache {

	/** Told when a bitmap has been set on its view. */
	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, String sourcePath);
	}

	private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void displayBmp(ImageView iv, String thumbPath, String sourcePath,
			ImageCallback callback) {
		display(null, iv, thumbPath, sourcePath, callback);
	}

	/** The video variant: sourcePath is a video file. */
	public static void displayBmp2(Context context, ImageView iv, String thumbPath,
			String sourcePath, ImageCallback callback) {
		display(context.getApplicationContext(), iv, thumbPath, sourcePath, callback);
	}

	private static void display(final Context videoContext, final ImageView iv,
			final String thumbPath, final String sourcePath, final ImageCallback callback) {
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// A recycled view only takes the bitmap of the path it was last asked to show.
		iv.setTag(key);
		Bitmap cached = get(key);
		if (cached != null) {
			show(iv, cached, key, sourcePath, callback);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(videoContext, thumbPath, sourcePath);
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(key, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(iv, bitmap, key, sourcePath, callback);
					}
				});
			}
		});
	}

	private static Bitmap get(String key) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(key);
			return ref == null ? null : ref.get();
		}
	}

	private static void show(ImageView iv, Bitmap bitmap, String key, String sourcePath,
			ImageCallback callback) {
		if (!key.equals(iv.getTag())) {
			return;
		}
		iv.setImageBitmap(bitmap);
		if (callback != null) {
			callback.imageLoad(iv, bitmap, sourcePath);
		}
	}

	/** videoContext is null for a picture. Unreadable files give null. */
	private static Bitmap decode(Context videoContext, String thumbPath, String sourcePath) {
		try {
			if (!TextUtils.isEmpty(thumbPath)) {
				return BitmapFactory.decodeFile(thumbPath);
			}
			if (videoContext == null) {
				return Bimp.revitionImageSize(sourcePath);
			}
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(videoContext, Uri.fromFile(new File(sourcePath)));
				return retriever.getFrameAtTime();
			} finally {
				retriever.release();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
