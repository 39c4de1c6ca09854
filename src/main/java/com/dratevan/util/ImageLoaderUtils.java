/*
 * Configures Universal Image Loader's global singleton, builds DisplayImageOptions presets, and
 * offers string concatenation helpers. initData must run before any display call, since the
 * singleton rejects display requests until it is initialised; the options passed become the
 * default for calls that give none. The presets differ in bitmap format (RGB_565 two bytes per
 * pixel, ARGB_8888 four), placeholders and corner rounding.
 */
package com.dratevan.util;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtils {

	// 初始化图片加载
	public static void initData(Context context,DisplayImageOptions options) {
		// The memory cache gets 20% of the app's available memory; 50 * 1024 * 1024 is 52,428,800
		// bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSizePercentage(20)// 可以通过自己的内存缓存实现
				.discCacheFileCount(100)
				// 缓存的文件数量
				.discCacheSize(50 * 1024 * 1024)
				.threadPoolSize(3)
				// 这个参数是ImageLoader 同时几个线程去加载图片
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);// 全局初始化此配置
	}

	/**
	 * 获取默认的图片配置
	 * 
	 * @param defaultImageRes
	 *            Uri为空或是错误的时候以及图片加载时显示的图片
	 */
	public static DisplayImageOptions getImageOptions565(int defaultImageRes) {
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Config.RGB_565).showImageForEmptyUri(defaultImageRes) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnLoading(defaultImageRes) // 设置图片加载时显示图片
		.showImageOnLoading(defaultImageRes).cacheInMemory(true)
		// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)
		// 设置下载的图片是否缓存在SD卡中
		.build(); // 创建DisplayImageOPtion
	}
	
	/**
	 * Shows the resource only when loading fails; no empty-URI or loading placeholder is set.
	 */
	public static DisplayImageOptions getImageOptions565Bug(int defaultImageRes) {
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Config.RGB_565)
				.showImageOnFail(defaultImageRes) // 设置图片加载失败时显示的图片
		.cacheInMemory(true)
		// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)
		// 设置下载的图片是否缓存在SD卡中
		.build(); // 创建DisplayImageOPtion
	}

	/**
	 * radii is the corner radius in pixels; half a square image's side gives a circle.
	 */
	public static DisplayImageOptions getImageOptionsCircle565(int defaultImageRes, int radii) {
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Config.ARGB_8888)
				.showImageForEmptyUri(defaultImageRes) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnLoading(defaultImageRes) // 设置图片加载时显示图片
		.showImageOnLoading(defaultImageRes).cacheInMemory(true)
		// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)
		// 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(radii))
		.build(); // 创建DisplayImageOPtion
	}
	
	/**
	 * Same placeholders and caching as the rounded preset, drawn with the default displayer.
	 */
	public static DisplayImageOptions getImageOptions8888(int defaultImageRes, int radii) {
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Config.ARGB_8888)
				.showImageForEmptyUri(defaultImageRes) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnLoading(defaultImageRes) // 设置图片加载时显示图片
				.showImageOnLoading(defaultImageRes).cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.build(); // 创建DisplayImageOPtion
	}

	
	/**
	 * 拼接string
	 */
	public static String getString(String str) {
		// A null str throws NullPointerException from the StringBuilder constructor.
		StringBuilder builder = new StringBuilder(str);
		return builder.toString();
	}
	public static String getString(String str1, String str2) {
		StringBuilder builder = new StringBuilder(str1);
		// E.g. ("a", null) gives "a"; str1 must still be non-null.
		if (str2 != null && !TextUtils.isEmpty(str2)) {
			builder.append(str2);
		}
		return builder.toString();
	}
	public static String getString(String str1, String str2, String str3) {
		StringBuilder builder = new StringBuilder(str1);
		// Here nulls are appended as the text "null": ("a", null, "b") gives "anullb".
		builder.append(str2);
		builder.append(str3);
		return builder.toString();
	}
	public static String getString(String str1, String str2, String str3, String str4) {
		StringBuilder builder = new StringBuilder(str1);
		builder.append(str2);
		builder.append(str3);
		builder.append(str4);
		return builder.toString();
	}
}
