package com.dratevan.down;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.FileUtil;
import com.dratevan.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Runs the video downloads. The tasks are kept in the preferences file "downloads" (key: task id,
 * value: the task as JSON) so that the next start finds them. Every change posts a Result tagged
 * "downrefresh". A finished file is "<id>.<ext>" in the save folder, and the "videos" records of
 * its video get that file's absolute path as video_path, which is what the screens look for among
 * Utils.getVideolist().
 */
public class DownloadManager {

	/** Lessons and their chapters as groups of downloads; only DataHolder names them. */
	public static class DownLession {
	}

	public static class DownChapter {
	}

	private static DownloadManager instance;

	private Context context;
	private SharedPreferences store;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private DownloadConfig config;
	private ExecutorService executor;
	/** Tasks of this run and unfinished ones of earlier runs; finished ones stay until the next start. */
	private HashMap<DownloadTask, DownloadOperator> taskOperators = new HashMap<DownloadTask, DownloadOperator>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/** Takes the settings and loads the stored tasks of the config's app. */
	public synchronized void init(DownloadConfig config) {
		this.config = config;
		context = config.context;
		store = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
		taskOperators.clear();
		executor = Executors.newFixedThreadPool(config.maxDownloadThread);
		for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
			try {
				JSONObject json = new JSONObject((String) entry.getValue());
				DownloadTask task = new DownloadTask(json.optString("lessionid", null),
						json.optString("lessionname", null), json.optString("chaptername", null), json.getString("url"));
				task.id = entry.getKey();
				task.state = json.getString("state");
				task.progress = json.getInt("progress");
				taskOperators.put(task, new DownloadOperator(this, task));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * At start: a task that was downloading when the app ended becomes paused, and it and the
	 * waiting ones start again; finished ones leave the list (their records are pointed at their
	 * files once more, in case a screen saved an older list over them). Failed ones stay failed.
	 */
	public synchronized void resetDowns() {
		Iterator<DownloadTask> iterator = taskOperators.keySet().iterator();
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if (DownloadTask.FINISHED.equals(task.state)) {
				updateRecords(task);
				iterator.remove();
				store.edit().remove(task.id).apply();
			} else if (!DownloadTask.FAILED.equals(task.state)) {
				if (DownloadTask.DOWNLOADING.equals(task.state)) {
					task.state = DownloadTask.PAUSED;
					save(task);
				}
				executor.execute(taskOperators.get(task));
			}
		}
	}

	/**
	 * Queues a task. An address that is already queued or running is left alone; a failed or
	 * finished one is downloaded again (a failed one continues its partial file).
	 */
	public synchronized void addDownloadTask(DownloadTask task) {
		task.id = config.downloadTaskIDCreator.createId(task);
		for (DownloadTask old : taskOperators.keySet()) {
			if (old.id.equals(task.id)) {
				if (!DownloadTask.FINISHED.equals(old.state) && !DownloadTask.FAILED.equals(old.state)) {
					return;
				}
				taskOperators.remove(old);
				break;
			}
		}
		DownloadOperator operator = new DownloadOperator(this, task);
		taskOperators.put(task, operator);
		changed(task);
		executor.execute(operator);
	}

	/** Stops the task with this address, forgets it and deletes its file, partial or whole. */
	public synchronized void deleteDownloadTask(String url) {
		for (DownloadTask task : taskOperators.keySet()) {
			if (task.getUrl().equals(url)) {
				taskOperators.remove(task).stopped = true;
				store.edit().remove(task.id).apply();
				getTempFile(task).delete();
				getFile(task).delete();
				post();
				return;
			}
		}
	}

	public HashMap<DownloadTask, DownloadOperator> getTaskOperators() {
		return taskOperators;
	}

	File getFile(DownloadTask task) {
		return new File(config.downloadSavePath,
				task.id + "." + FileUtil.getFileExtendName(FileUtil.getFileNameByUrl(task.getUrl())));
	}

	File getTempFile(DownloadTask task) {
		return new File(getFile(task).getPath() + ".tmp");
	}

	/** Stores the task (unless it was deleted meanwhile) and tells the screens. */
	void changed(DownloadTask task) {
		synchronized (this) {
			if (taskOperators.containsKey(task)) {
				save(task);
			}
		}
		post();
	}

	/** The whole file is in the temporary one. */
	synchronized void finish(final DownloadTask task) {
		if (!taskOperators.containsKey(task)) {
			return;
		}
		getFile(task).delete();
		getTempFile(task).renameTo(getFile(task));
		// on the main thread, where the screens read and write "videos" too; the records are
		// updated before the screens hear of the end
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				updateRecords(task);
				task.state = DownloadTask.FINISHED;
				task.progress = 100;
				changed(task);
			}
		});
	}

	/**
	 * Sets video_path of the task's "videos" records (same video id, path part of the address) to
	 * the local file; with no such record (a screen dropped it), adds one from the task.
	 */
	@SuppressWarnings("unchecked")
	private void updateRecords(DownloadTask task) {
		String path = getFile(task).getAbsolutePath();
		if (!new File(path).exists()) {
			return;
		}
		ArrayList<VideoDetail> videos = (ArrayList<VideoDetail>) PreferencesUtil.getPreferences(context, "videos");
		if (videos == null) {
			videos = new ArrayList<VideoDetail>();
		}
		boolean found = false;
		for (VideoDetail video : videos) {
			if (TextUtils.equals(task.getLessionid(), video.vid) && (path.equals(video.video_path)
					|| !TextUtils.isEmpty(video.video_path) && task.getUrl().contains(video.video_path))) {
				video.video_path = path;
				found = true;
			}
		}
		if (!found) {
			videos.add(new VideoDetail(task.getLessionid(), task.getChaptername(), path, task.getLessionname()));
		}
		PreferencesUtil.setPreferences(context, "videos", videos);
	}

	private void save(DownloadTask task) {
		try {
			JSONObject json = new JSONObject();
			json.put("lessionid", task.getLessionid());
			json.put("lessionname", task.getLessionname());
			json.put("chaptername", task.getChaptername());
			json.put("url", task.getUrl());
			json.put("state", task.state);
			json.put("progress", task.progress);
			store.edit().putString(task.id, json.toString()).apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void post() {
		Result result = new Result();
		result.tag = "downrefresh";
		EventBus.getDefault().post(result);
	}
}
