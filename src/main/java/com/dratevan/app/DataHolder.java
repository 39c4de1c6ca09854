/*
 * A lazily created, process-wide holder for values shared between screens. It keeps cached display
 * metrics with the screen width and height taken from them, a one-shot flag asking the "mine" view
 * to reload, and a map of download lessons to their chapters that callers set and read.
 */
package com.dratevan.app;

import android.util.DisplayMetrics;

import com.dratevan.down.DownloadManager;

import java.util.List;
import java.util.Map;

public class DataHolder {
	private static DataHolder instance;
	private DisplayMetrics displayMetrics;
	private boolean reloadMine = false;
	private Map<DownloadManager.DownLession, List<DownloadManager.DownChapter>> downsMap;
	
	private DataHolder() {
	}
	
	/**
	 * Creation is locked on the class, so concurrent first calls build only one instance.
	 */
	public static DataHolder getInstance() {
		synchronized (DataHolder.class) {
			if (instance == null) {
				instance = new DataHolder();
			}
		}
		
		return instance;
	}
	
	public DisplayMetrics getDisplayMetrics() {
		// Read once from the application context on first use. That context is assigned in the
		// application's onCreate, so this must not run before then.
		if (displayMetrics == null) {
			displayMetrics = XSAppcation.getAppContext().getResources().getDisplayMetrics();
		}
		
		return displayMetrics;
	}

	public int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Reading consumes the flag: it returns true once after setReloadMine, then false until the
	 * flag is set again.
	 */
	public boolean isReloadMine() {
		boolean r = this.reloadMine;
		this.reloadMine = false;
		return r;
	}
	
	public void setReloadMine() {
		this.reloadMine = true;
	}

	public void setDownsMap(Map<DownloadManager.DownLession, List<DownloadManager.DownChapter>> map) {
		this.downsMap = map;
		
	}

	public Map<DownloadManager.DownLession, List<DownloadManager.DownChapter>> getDownsMap() {
		return this.downsMap;
	}
}
