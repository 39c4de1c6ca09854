package com.dratevan.down;

import android.content.Context;

/**
 * Settings of the DownloadManager: the folder that finished files go to, how many downloads run at
 * once and how a task gets its id.
 */
public class DownloadConfig {

	/** Gives each DownloadTask the id that the manager keeps and stores it under. */
	public interface DownloadTaskIDCreator {
		String createId(DownloadTask task);
	}

	Context context;
	String downloadSavePath;
	int maxDownloadThread = 1;
	DownloadTaskIDCreator downloadTaskIDCreator;

	public static class Builder {
		private DownloadConfig config = new DownloadConfig();

		public Builder(Context context) {
			config.context = context.getApplicationContext();
		}

		public Builder setDownloadSavePath(String path) {
			config.downloadSavePath = path;
			return this;
		}

		public Builder setMaxDownloadThread(int count) {
			config.maxDownloadThread = count;
			return this;
		}

		public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator creator) {
			config.downloadTaskIDCreator = creator;
			return this;
		}

		public DownloadConfig build() {
			return config;
		}
	}
}
