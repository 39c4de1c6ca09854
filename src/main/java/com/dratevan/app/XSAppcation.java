/*
 * Application class that sets up the app's shared services at startup, in order: the object cache,
 * JPush, the image loader with an unlimited JPEG disk cache, the download manager, XG push and its
 * service, VCamera, and AssertService. It keeps a static reference to itself for code that has no
 * Context. It also holds a list of live activities, which exit() finishes before ending the
 * process.
 */
package com.dratevan.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.dratevan.down.DownloadConfig;
import com.dratevan.down.DownloadManager;
import com.dratevan.down.IDCreator;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.yixia.camera.VCamera;
import com.yixia.camera.demo.service.AssertService;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;

@EApplication
public class XSAppcation extends Application {

	/**
	 * Assigned at the start of onCreate; before that, getAppContext and getContext return null.
	 */
	private static XSAppcation appContext;


	/**
	 * Activities registered through addActivity; finished ones are removed only when another
	 * activity is added.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * Filled lazily by getInstance, separately from appContext.
	 */
	private static XSAppcation instance;


	public static XSAppcation getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that DataHolder.getDisplayMetrics and other static callers can reach
		// the context.
		appContext = this;
		// The cache has to be initialised before anything reads it, such as Constants.isLogin.
		XSCache.getInstance().init(getApplicationContext());
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        JPushInterface.reportNotificationOpened(this, String.valueOf(0));
		// Images go to an unbounded disk cache in the images directory and are saved as JPEG at
		// quality 85.
		BaseDiskCache diskCache = new UnlimitedDiskCache(new File(Utils.getImagesDir()));
		diskCache.setCompressFormat(Bitmap.CompressFormat.JPEG);
		diskCache.setCompressQuality(85); // From 0 to 100
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
		.cacheInMemory(true) //设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
		.build();

		// Three loader threads take the newest request first (LIFO), and the memory cache gets 20
		// percent of available memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPoolSize(3)
		.diskCache(diskCache)
		.memoryCacheSizePercentage(20)
		.discCacheSize(50 * 1024 * 1024)
		.discCacheFileCount(100)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.threadPoolSize(3)
		
		.defaultDisplayImageOptions(options)
		.build();
		ImageLoader.getInstance().init(config);
		
		// Downloads are saved to the videos directory one at a time, with task ids from IDCreator.
		DownloadConfig dconfig = new DownloadConfig.Builder(this)
		.setDownloadSavePath(Utils.getVideosDir())
		.setMaxDownloadThread(1)
		.setDownloadTaskIDCreator(new IDCreator())
		.build();
		
		// The manager is configured here before resetDowns is called on the same instance.
		DownloadManager.getInstance(this).init(dconfig);
		
		// 重设下载状态
		DownloadManager.getInstance(this).resetDowns();
		
		
		XGPushManager.registerPush(getApplicationContext());
		
		Intent service = new Intent(getApplicationContext(),XGPushService.class);
		getApplicationContext().startService(service);
		
		VCamera.setVideoCachePath(Utils.getMiaoPaiDir());
		// 开启log输出
		VCamera.setDebugMode(true);
		// 初始化拍摄SDK
		VCamera.initialize(this);
		
		this.startService(new Intent(this, AssertService.class));
	}
	/**
	 * Runs r directly on the calling thread and ignores a null r; the XSAppcation_ subclass
	 * overrides this to post the call to the main thread first.
	 */
	@UiThread
	public void runOnUiThread(Runnable r) {
		if (r != null) {
			r.run();
		}
	}

	/**
	 * 获取上下文
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * 单例
	 */
	public synchronized static XSAppcation getInstance() {
		if (instance == null) {
			instance = new XSAppcation();
		}
		return instance;
	}

	/**
	 * 加入到Activity的集合内（已结束的移出）
	 */
	public void addActivity(Activity activity) {
		// Before adding, removes any activity that is already finishing, so closed screens do not
		// build up in the list.
		for (Iterator<Activity> it = mList.iterator(); it.hasNext();)
			if (it.next().isFinishing())
				it.remove();
		mList.add(activity);
	}

	/**
	 * 遍历集合内所有Activity 并且finish
	 */
	public void exit() {
		// The finally block ends the process with System.exit(0) even if finishing an activity
		// throws.
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

}
