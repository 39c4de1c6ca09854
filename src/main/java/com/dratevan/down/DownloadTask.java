package com.dratevan.down;

/**
 * One video to download. The screens pass the video id, its thumbnail path (as lessionname), its
 * title (as chaptername) and the address.
 */
public class DownloadTask {

	// States, stored as these words
	static final String WAITING = "waiting";
	static final String DOWNLOADING = "downloading";
	/** Stopped part way (the app ended during the download); resumes from the partial file. */
	static final String PAUSED = "paused";
	static final String FINISHED = "finished";
	static final String FAILED = "failed";

	private String lessionid;
	private String lessionname;
	private String chaptername;
	private String url;

	String id;
	volatile String state = WAITING;
	/** Percent, 0 to 100. */
	volatile int progress;

	public DownloadTask(String lessionid, String lessionname, String chaptername, String url) {
		this.lessionid = lessionid;
		this.lessionname = lessionname;
		this.chaptername = chaptername;
		this.url = url;
	}

	public String getLessionid() {
		return lessionid;
	}

	public String getLessionname() {
		return lessionname;
	}

	public String getChaptername() {
		return chaptername;
	}

	public String getUrl() {
		return url;
	}

	public int getProgress() {
		return progress;
	}
}
