package com.dratevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.activity.LoginActivity_;
import com.dratevan.fragment.MainFragment;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.widget.photo.AlbumHelper_image;
import com.dratevan.widget.photo.AlbumHelper_video;
import com.dratevan.widget.photo.Bimp;
import com.dratevan.widget.photo.PublicWay;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.animation.ValueAnimator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import start.Phone;
import stubserver.StubServer;

/**
 * Base of the app's job tests: the replacement server (reset to its seed), the real application, and the
 * start's phone (start/src/start/Phone.java), which the tests drive with the start's own commands; and what
 * the tests do beside those commands: the server's view, reading the screen's views, shortcuts over the
 * phone's commands, the home screen's timer, and the pictures they put on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
// the JDK's TLS, which trusts the server's certificate through -Djavax.net.ssl.trustStore
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class PhoneTestBase {
	protected Phone phone;
	private Set<Thread> threadsBefore;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
		threadsBefore = Thread.getAllStackTraces().keySet();
		phone = new Phone();
		resetAppState();
	}

	@After
	public void closeApp() {
		phone.close();
		resetAppState();
		// The app's own threads (the home screen's two-minute timer among them) end with it, as with its process.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!threadsBefore.contains(t) && t.getName().matches("Thread-\\d+"))
				t.interrupt();
	}

	/** The app keeps these for its process, which the tests (and classes) share: the picker's selection and tags, the topics' kind and order, the album helpers' first listing, the animations under way (whose frames the looper's reset drops). */
	private static void resetAppState() {
		Bimp.tempSelectImg.clear();
		Bimp.tempSelectVideo.clear();
		Bimp.max = 0;
		Bimp.tempSelectVideoImg = "";
		HuaTiUtils.listTag.clear();
		HuaTiUtils.type = 2;
		HuaTiUtils.paixu = "tid-DESC";
		PublicWay.activityList.clear();
		ReflectionHelpers.setStaticField(AlbumHelper_image.class, "instance", null);
		ReflectionHelpers.setStaticField(AlbumHelper_video.class, "instance", null);
		ValueAnimator.clearAllAnimations();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens a screen of the app by its class, as another screen's intent would. */
	protected void open(Class<?> screen) throws Exception {
		phone.open(new Intent(app(), screen));
	}

	/** Lets the app run until the condition holds (answers come from real threads), or fails after 10 s. */
	protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); ) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no " + what + "; the screen shows:\n" + phone.screen());
			phone.act("wait 100");
		}
	}

	/** Lets the app run until the screen matches the pattern (answers come at their own pace); the screens seen meanwhile, toasts included. */
	protected String await(String regex) throws Exception {
		StringBuilder seen = new StringBuilder();
		waitUntil("a screen matching " + regex, () -> {
			String s = phone.screen();
			seen.append(s);
			return s.matches("(?s)" + regex);
		});
		return seen.toString();
	}

	/** Lets the app run until the screen, with the toasts shown meanwhile, holds the text; returns the last screen seen. */
	protected String waitFor(String text) throws Exception {
		String seen = await(".*" + Pattern.quote(text) + ".*");
		return seen.substring(seen.lastIndexOf("activity:") < 0 ? 0 : seen.lastIndexOf("activity:"));
	}

	protected void assertTop(String screen) throws Exception {
		Assert.assertEquals(phone.screen(), screen, phone.top().getClass().getSimpleName());
	}

	/** Logs in through the login screen, which then closes. */
	protected void logIn(String name, String password) throws Exception {
		open(LoginActivity_.class);
		typeLogin(name, password);
		waitUntil("login", new Callable<Boolean>() {
			public Boolean call() {
				return phone.top() == null || !phone.top().getClass().getSimpleName().equals("LoginActivity_")
						|| phone.top().isFinishing();
			}
		});
	}

	/** Fills in the login screen on top and taps its button. */
	protected void typeLogin(String name, String password) throws Exception {
		phone.act("type username_et " + name);
		phone.act("type password_et " + password);
		phone.act("tap login_bt");
	}

	// ---------------------------------------------------------------- views of the top screen

	/** The shown view with this id (hidden pages of a tab may hold views with the same id), else the first one. */
	protected View view(String id) {
		int n = phone.top().getResources().getIdentifier(id, "id", phone.top().getPackageName());
		View v = shown(phone.top().getWindow().getDecorView(), n);
		return v != null ? v : phone.top().findViewById(n);
	}

	private static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect()))
			return null;
		if (v.getId() == id)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = shown(((ViewGroup) v).getChildAt(i), id);
			if (r != null)
				return r;
		}
		return null;
	}

	/** The text of the view with this id ("" while there is none). */
	protected String text(String id) {
		return view(id) == null ? "" : ((TextView) view(id)).getText().toString();
	}

	protected String text(int id) {
		return ((TextView) phone.top().findViewById(id)).getText().toString();
	}

	/** The drawable resource an image view shows. */
	protected int icon(int id) {
		return shadowOf(((ImageView) phone.top().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected boolean refreshing(String id) {
		return ((PullToRefreshBase<?>) view(id)).isRefreshing();
	}

	protected static List<View> withText(View v, String text, List<View> into) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect()))
			return into;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			into.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				withText(((ViewGroup) v).getChildAt(i), text, into);
		return into;
	}

	/** Taps the tab (its title) of page i of the discovery and topic screens' pager. */
	protected void tab(int i) throws Exception {
		phone.act("tap " + ((ViewPager) view("vp_explore_fragment_content")).getAdapter().getPageTitle(i));
		phone.act("wait 300");
	}

	/** The view of page i of the tab pager (null until it is made). */
	protected View tabPage(int i) {
		ViewPager vp = (ViewPager) view("vp_explore_fragment_content");
		Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
		return f.getView();
	}

	// ---------------------------------------------------------------- the phone's taps

	/** Taps the n-th shown view with exactly this text (category buttons and video rows have no ids). */
	protected void tapText(String text, int n) throws Exception {
		phone.act("tap " + text + " " + n);
		phone.act("wait 600");
	}

	protected void tapText(String text) throws Exception {
		tapText(text, 1);
	}

	/** Taps the tab of page n of the personal pager (its word) and lets the pager scroll there. */
	protected void page(int n) throws Exception {
		phone.act("tap " + new String[] {"通知", "提醒", "我的", "资料"}[n]);
		phone.act("wait 1000");
	}

	// ---------------------------------------------------------------- what the system does

	/** The two-minute timer of the home screen's new-posts check going off. */
	protected static void checkForNewPosts(Activity home) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
			if (f instanceof MainFragment)
				((Handler) ReflectionHelpers.getField(f, "handlers")).sendEmptyMessage(100);
	}

	/** Pictures (*.png, each a pixel wider than the one before) and videos made on this machine and put on the phone, whose gallery lists them. */
	protected void media(String... names) throws Exception {
		File dir = Files.createTempDirectory("media").toFile();
		StringBuilder put = new StringBuilder("put");
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			if (names[i].endsWith(".png"))
				picture(f, 48 + i, 36);
			else
				Files.write(f.toPath(), ("video " + i).getBytes(StandardCharsets.UTF_8));
			put.append(' ').append(f);
		}
		phone.act(put.toString());
	}

	/** A picture of that size in the file, in the format its name ends with (png, jpg). */
	protected static void picture(File f, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8);
		f.getParentFile().mkdirs();
		ImageIO.write(img, f.getName().substring(f.getName().lastIndexOf('.') + 1), f);
	}

	// ---------------------------------------------------------------- the server's view

	/** The server's answer to a form POST (names and values in pairs) to a path of its API or a whole address, in the session of the cookie (null: none). */
	protected static String api(String cookie, String path, String... form) throws Exception {
		try (InputStream in = request(cookie, path, form).getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The server's answer to that user's login: their record, or the refusal. */
	protected static String login(String name, String password) throws Exception {
		return api(null, "login", "m_name", name, "m_password", password);
	}

	/** A new session of the server for that user, as its cookie. */
	protected static String session(String name, String password) throws Exception {
		HttpURLConnection c = request(null, "login", "m_name", name, "m_password", password);
		c.getInputStream().close();
		return c.getHeaderField("Set-Cookie").split(";")[0];
	}

	private static HttpURLConnection request(String cookie, String path, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : "http://api.example/index.php/appapi/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}
}
