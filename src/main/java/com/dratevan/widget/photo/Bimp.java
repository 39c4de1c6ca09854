/*
 * Keeps static photo-selection state and downsamples image files. setImg or setVideo points
 * tempSelectBitmap at one selection list; clear and remove edit that state and max, then broadcast
 * a data.broadcast.action intent.
 */
package com.dratevan.widget.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Bimp {
	public static int max = 0;
	public static int activity = 0;

	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only outWidth and outHeight; the stream is reopened below for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		int i = 0;
		Bitmap bitmap = null;
		// Shifts both sides right until each is at most 1000; for 3000x2000, i reaches 2
		// (750x500), giving inSampleSize 4.
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}

	public static ArrayList<ImageItem> tempSelectImg = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectVideo = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectData;
	public static String tempSelectVideoImg = "";

	public static ArrayList<ImageItem> tempSelectBitmap;

	public static void clear(Context context) {
		if (tempSelectBitmap != null)
			tempSelectBitmap.clear();
		tempSelectImg.clear();
		tempSelectVideo.clear();
		max = 0;
		Intent intent = new Intent("data.broadcast.action");
		context.sendBroadcast(intent);
	}

	/**
	 * Needs tempSelectBitmap set by setImg or setVideo and a valid pos; max drops by one per
	 * removal.
	 */
	public static void remove(Context context, int pos) {
		tempSelectBitmap.remove(pos);
		max--;
		Intent intent = new Intent("data.broadcast.action");
		context.sendBroadcast(intent);
	}

	public static void setImg() {
		// Assigns the list reference, so later edits through tempSelectBitmap change tempSelectImg
		// itself.
		tempSelectBitmap = tempSelectImg;
	}

	public static void setVideo() {
		tempSelectBitmap = tempSelectVideo;
	}
}
