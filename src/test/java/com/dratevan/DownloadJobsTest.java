package com.dratevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratevan.activity.MyDownloadActivity_;
import com.dratevan.down.DownloadManager;
import com.dratevan.down.DownloadTask;
import com.dratevan.down.IDCreator;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class DownloadJobsTest extends VideoJobsBase {
	static final String LESSON_1 = "http://d.video-site.example/download/sp/2016/v1L.mp4";

	/** J40: on a mobile network the lesson's download asks first, then the file comes whole, is listed as finished and plays from the phone. */
	@Test
	public void downloadALessonForOfflineViewing() throws Exception {
		logIn("dratevan", "123456");
		phone.act("network mobile");
		openLesson("1");
		phone.act("tap download_bt");
		assertTrue(phone.screen().matches("(?s).*dialog:.*\"您是否用2G/3G/4G进行视频下载\".*"));
		phone.act("tap button1");
		File file = file(LESSON_1);
		waitUntil("the finished file", () -> file.getAbsolutePath().equals(record("1")));
		assertArrayEquals(body(LESSON_1), Files.readAllBytes(file.toPath()));
		phone.act("tap download_bt");
		assertTrue(phone.screen().contains("toast: \"您已下载过该视频\""));
		open(MyDownloadActivity_.class);
		String s = phone.screen();
		assertTrue(s, s.matches("(?s).*list skim_lv: 1 items\\n    #1: [^\\n]*txt_title TextView \"湖人对勇士 第四节绝杀\".*"));
		phone.act("item 1 skim_lv");
		assertEquals("VideoPlayerActivity_", phone.top().getClass().getSimpleName());
		assertEquals(file.getAbsolutePath(), phone.top().getIntent().getStringExtra("videoUrl"));
	}

	/** Issue 6: deleting a finished download removes its file and its record; the lesson can then be downloaded again. */
	@Test
	public void deleteAFinishedDownload() throws Exception {
		logIn("dratevan", "123456");
		openLesson("1");
		phone.act("tap download_bt");
		File file = file(LESSON_1);
		waitUntil("the finished file", () -> file.getAbsolutePath().equals(record("1")));
		open(MyDownloadActivity_.class);
		phone.act("swipe left 湖人对勇士 第四节绝杀");
		phone.act("tap item_right");
		assertTrue(phone.screen().contains("toast: \"删除本地指定文件成功\""));
		assertFalse(file.exists());
		assertEquals(null, record("1"));
		phone.act("back");
		phone.act("tap download_bt");
		waitUntil("the file again", () -> file.getAbsolutePath().equals(record("1")));
	}

	/** Issue 6: deleting a running download from the running tab stops it: its row, partial file and stored task go, and no file comes later. */
	@Test
	public void deleteARunningDownload() throws Exception {
		CountDownLatch rest = new CountDownLatch(1);
		try (ServerSocket slow = slowServer(rest)) {
			String url = "http://" + slow.getInetAddress().getHostAddress() + ":" + slow.getLocalPort() + "/2016/v9L.mp4";
			DownloadManager.getInstance(app()).addDownloadTask(new DownloadTask("9", "uploads/thumb/v9.jpg", "背后运球 进阶", url));
			File tmp = new File(file(url) + ".tmp");
			waitUntil("half the file", () -> tmp.length() == 1024);
			open(MyDownloadActivity_.class);
			phone.act("tap outbox_btn");
			assertTrue(phone.screen().matches("(?s).*#1: [^\\n]*\"背后运球 进阶\"[^\\n]*txt_progress TextView \"50%\".*"));
			phone.act("swipe left 背后运球 进阶");
			phone.act("tap item_right");
			rest.countDown();
			phone.act("wait 1000");
			String s = phone.screen();
			assertFalse(s, s.contains("背后运球 进阶"));
			assertFalse(tmp.exists() || file(url).exists());
			assertTrue(DownloadManager.getInstance(app()).getTaskOperators().isEmpty());
			assertTrue(app().getSharedPreferences("downloads", Context.MODE_PRIVATE).getAll().isEmpty());
		}
	}

	/** Issue 6: an address that fails leaves no file and no finished row, and stays failed after a restart. */
	@Test
	public void anAddressThatFailsStaysFailed() throws Exception {
		String url = "http://d.video-site.example/download/sp/2016/v1L.txt";
		DownloadManager.getInstance(app()).addDownloadTask(new DownloadTask("1", "uploads/thumb/v1.jpg", "湖人对勇士 第四节绝杀", url));
		waitUntil("the failure", () -> storedState(url).equals("failed"));
		restart();
		open(MyDownloadActivity_.class);
		phone.act("wait 1000");
		assertEquals("failed", storedState(url));
		assertFalse(file(url).exists() || new File(file(url) + ".tmp").exists());
		assertTrue(phone.screen().contains("layout_no_data"));
		phone.act("tap outbox_btn");
		assertTrue(phone.screen().matches("(?s).*#1: [^\\n]*\"湖人对勇士 第四节绝杀\"[^\\n]*txt_progress TextView \"0%\".*"));
	}

	/** Issue 6: a download that a restart interrupted continues from its partial file and is listed as finished. */
	@Test
	public void interruptedDownloadResumesAfterRestart() throws Exception {
		// what the ended run left: the task stored as downloading, and the first bytes in its partial file
		String id = new IDCreator().createId(new DownloadTask(null, null, null, LESSON_1));
		app().getSharedPreferences("downloads", Context.MODE_PRIVATE).edit().putString(id, "{\"lessionid\":\"1\",\"lessionname\":\"uploads/thumb/v1.jpg\","
				+ "\"chaptername\":\"湖人对勇士 第四节绝杀\",\"url\":\"" + LESSON_1 + "\",\"state\":\"downloading\",\"progress\":33}").commit();
		byte[] kept = "KEPTPART".getBytes("UTF-8");
		File file = file(LESSON_1);
		Files.write(new File(file + ".tmp").toPath(), kept);
		restart();
		open(MyDownloadActivity_.class);
		waitUntil("the finished file", () -> file.getAbsolutePath().equals(record("1")));
		// only the rest was fetched: the kept bytes stay in front
		byte[] body = body(LESSON_1), got = Files.readAllBytes(file.toPath());
		assertArrayEquals(Arrays.copyOfRange(body, kept.length, body.length), Arrays.copyOfRange(got, kept.length, got.length));
		assertArrayEquals(kept, Arrays.copyOf(got, kept.length));
		phone.act("tap inbox_btn");
		assertTrue(phone.screen().contains("txt_title TextView \"湖人对勇士 第四节绝杀\""));
	}

	// ---------------------------------------------------------------- helpers

	/** The app ends and starts again (its start resets the downloads). */
	private void restart() {
		phone.close();
		app().onCreate();
	}

	/** Where the manager puts the finished file of this address. */
	private static File file(String url) {
		return new File(Utils.getVideosDir(), new IDCreator().createId(new DownloadTask(null, null, null, url)) + ".mp4");
	}

	/** video_path of the video's record among the stored downloads, null without one. */
	@SuppressWarnings("unchecked")
	private static String record(String vid) {
		List<VideoDetail> videos = (List<VideoDetail>) PreferencesUtil.getPreferences(app(), "videos");
		for (VideoDetail v : videos == null ? Arrays.<VideoDetail>asList() : videos)
			if (vid.equals(v.vid))
				return v.video_path;
		return null;
	}

	private static String storedState(String url) throws Exception {
		String json = app().getSharedPreferences("downloads", Context.MODE_PRIVATE).getString(new IDCreator().createId(new DownloadTask(null, null, null, url)), "{}");
		return new org.json.JSONObject(json).optString("state");
	}

	private static byte[] body(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A server that answers one request with the first half of a 2048-byte file and sends the rest once released. */
	private static ServerSocket slowServer(CountDownLatch rest) throws Exception {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
				InputStream in = s.getInputStream();
				for (int c, n = 0; n < 4 && (c = in.read()) >= 0; )
					n = c == '\r' || c == '\n' ? n + 1 : 0;
				out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 2048\r\n\r\n".getBytes("UTF-8"));
				out.write(new byte[1024]);
				out.flush();
				rest.await();
				out.write(new byte[1024]);
			} catch (Exception e) {
				// the app hung up
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}
}
