package com.dratevan.down;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Does the transfer of one task into "<id>.<ext>.tmp" in the save folder, continuing a partial file
 * with a Range request; the manager renames it when it is complete.
 */
public class DownloadOperator implements Runnable {

	private DownloadManager manager;
	private DownloadTask task;
	/** Set when the task is deleted. */
	volatile boolean stopped;

	DownloadOperator(DownloadManager manager, DownloadTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		task.state = DownloadTask.DOWNLOADING;
		manager.changed(task);
		File tmp = manager.getTempFile(task);
		HttpURLConnection conn = null;
		try {
			long done = tmp.length();
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// no range support (or no partial file): start over
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				if (code == 416) {
					// the partial file does not fit the file on the server: the next try starts over
					tmp.delete();
				}
				throw new IOException("HTTP " + code + " for " + task.getUrl());
			}
			long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0 && (int) (done * 100 / total) != task.progress) {
						task.progress = (int) (done * 100 / total);
						manager.changed(task);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!stopped && total > 0 && done < total) {
				throw new IOException("connection closed at " + done + " of " + total);
			}
			if (!stopped) {
				manager.finish(task);
			}
		} catch (IOException e) {
			e.printStackTrace();
			task.state = DownloadTask.FAILED;
			manager.changed(task);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
