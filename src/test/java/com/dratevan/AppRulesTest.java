package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.MainActivity_;
import com.dratevan.rest.model.User;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.XSCache;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the account jobs rest on: JSON and preference helpers, the offline message, the login gate, the kept session. */
public class AppRulesTest extends PhoneTestBase {

	/** JsonUtils: no text, "null" and broken text give null instead of throwing; keys the class lacks are skipped. */
	@Test
	public void jsonGivesNullForMissingOrBadText() {
		for (String bad : new String[] {null, "", "null", "{\"mid\":", "[\"a\","}) {
			assertNull(bad, JsonUtils.getObject(bad, User.class));
			assertNull(bad, JsonUtils.getListObject(bad, String.class));
		}
		assertEquals("7", JsonUtils.getObject("{\"mid\":\"7\",\"unknown\":1}", User.class).mid);
		assertEquals(Arrays.asList("a", "b"), JsonUtils.getListObject("[\"a\",\"b\"]", String.class));
		assertEquals("abc", JsonUtils.getObjectBody("\"abc\"", String.class));
	}

	/** PreferencesUtil: each kind reads back; a null String removes the key (as logout clears the counts); objects keep their fields. */
	@Test
	public void preferencesReadBackWhatWasStored() {
		Context c = RuntimeEnvironment.getApplication();
		PreferencesUtil.setPreferences(c, "s", "v");
		assertEquals("v", PreferencesUtil.getStringPreferences(c, "s"));
		PreferencesUtil.setPreferences(c, "s", (String) null);
		assertNull(PreferencesUtil.getStringPreferences(c, "s"));
		PreferencesUtil.setPreferences(c, "hasNewMessage", 3);
		assertEquals(3, PreferencesUtil.getIntPreferences(c, "hasNewMessage", 0));
		PreferencesUtil.setPreferences(c, "hasNewMessage", null);
		assertEquals(0, PreferencesUtil.getIntPreferences(c, "hasNewMessage", 0));
		PreferencesUtil.setPreferences(c, "ispush", false);
		assertFalse(PreferencesUtil.getBooleanPreferences(c, "ispush", true));
		assertNull(PreferencesUtil.getPreferences(c, "videos"));
		ArrayList<VideoDetail> videos = new ArrayList<VideoDetail>();
		videos.add(new VideoDetail("5", "投篮", "/sdcard/5.mp4", "t.png"));
		PreferencesUtil.setPreferences(c, "videos", videos);
		@SuppressWarnings("unchecked")
		ArrayList<VideoDetail> back = (ArrayList<VideoDetail>) PreferencesUtil.getPreferences(c, "videos");
		assertEquals("5", back.get(0).vid);
		assertEquals("/sdcard/5.mp4", back.get(0).video_path);
	}

	/** Offline, a request is not sent: the service posts "当前网络不可用" and the screen shows it. */
	@Test
	public void offlineRequestShowsNoNetwork() throws Exception {
		phone.act("network off");
		open(LoginActivity_.class);
		typeLogin("dratevan", "123456");
		waitFor("toast: \"当前网络不可用\"");
		assertNull(XSCache.getInstance().get("user", User.class));
	}

	/** XSRestServiceNew's like call sends its kind as "lt", so the server likes the post. */
	@Test
	public void likeCallSendsItsKind() throws Exception {
		logIn("dratevan", "123456");
		new com.dratevan.rest.XSRestServiceNew(RuntimeEnvironment.getApplication());
		com.dratevan.rest.XSRestServiceNew.postLike("1", "6");
		String post = api(session("dratevan", "123456"), "showBlogs", "id", "6", "type", "1");
		assertTrue(post, post.contains("\"user\":{\"likes\":1}"));
	}

	/** The photo upload call sends its files as multipart parts and gets the server's answer (which asks for the uploader). */
	@Test
	public void photoUploadCallSendsItsFiles() throws Exception {
		java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "court.png");
		picture(f, 48, 36);
		org.springframework.util.MultiValueMap<String, java.io.File> form = new org.springframework.util.LinkedMultiValueMap<String, java.io.File>();
		form.add("file", f);
		com.dratevan.rest.model.Result r = new com.dratevan.rest.RmoteService_(RuntimeEnvironment.getApplication()).getuploadPhotos(form);
		assertEquals("请先登录", r.error);
	}

	/** A member-only action asks a guest to log in and opens the login screen. */
	@Test
	public void guestIsSentToLogin() throws Exception {
		open(MainActivity_.class);
		phone.act("tap btn_center");
		String screen = phone.screen();
		assertTrue(screen, screen.startsWith("activity: LoginActivity_") && screen.contains("toast: \"需要登陆\""));
	}

	/** The kept user and session cookie survive a restart: a new cache over the same files reads them, and the server still knows the session. */
	@Test
	public void sessionSurvivesRestart() throws Exception {
		logIn("dratevan", "123456");
		XSCache restarted = new XSCache();
		restarted.init(RuntimeEnvironment.getApplication());
		assertEquals("1", restarted.get("user", User.class).mid);
		assertTrue(api(restarted.get("cookie"), "favorite").contains("\"statusNum\":8001"));
	}
}
