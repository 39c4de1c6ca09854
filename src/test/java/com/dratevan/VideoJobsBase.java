package com.dratevan;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratevan.activity.LessionDetailActivity_;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;

/** What the catalogue, lesson and download tests do beside the phone's commands: views without ids, swipes, the server's view. */
public abstract class VideoJobsBase extends PhoneTestBase {

	/** A finger's tap on the n-th shown view with exactly this text (0: the last; category buttons and video rows have no ids). */
	protected void tapText(String text, int n) throws Exception {
		List<View> vs = withText(phone.top().getWindow().getDecorView(), text, new ArrayList<View>());
		n = n > 0 ? n : vs.size();
		if (vs.size() < n || n == 0)
			throw new AssertionError("no shown \"" + text + "\"; the screen shows:\n" + phone.screen());
		View v = vs.get(n - 1);
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
		phone.act("wait 600");
	}

	protected void tapText(String text) throws Exception {
		tapText(text, 1);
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

	protected void openLesson(String vid) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), LessionDetailActivity_.class).putExtra("id", vid));
		waitUntil("the lesson", () -> view("title_tv") != null && view("title_tv").isShown());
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

	protected boolean refreshing(String id) {
		return ((PullToRefreshBase<?>) view(id)).isRefreshing();
	}

	/** What a finger's swipe does on a pull-to-refresh list: scrolls it to the n-th item. */
	@SuppressWarnings("unchecked")
	protected void scrollList(String id, int n) throws Exception {
		ListView l = ((PullToRefreshBase<ListView>) view(id)).getRefreshableView();
		while (l.getFirstVisiblePosition() < n - 1 && l.canScrollList(1)) {
			l.scrollListBy(Math.max(l.getChildAt(0).getBottom(), 1));
			phone.act("wait 100");
		}
	}

	/** What a finger's swipe does on a page: scrolls it until the view shows. */
	protected void scrollTo(String id) throws Exception {
		View p = view(id);
		int y = 0;
		for (; !(p instanceof ScrollView); p = (View) p.getParent())
			y += p.getTop();
		((ScrollView) p).scrollTo(0, y);
		phone.act("wait 300");
	}

	/** The server's answer to a form POST of its API, as the user with this name and password (none: as a guest). */
	protected static String api(String path, String form, String... user) throws Exception {
		String cookie = null;
		if (user.length > 0) {
			HttpURLConnection c = post("login", "m_name=" + user[0] + "&m_password=" + user[1], null);
			c.getResponseCode();
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		try (InputStream in = post(path, form, cookie).getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	private static HttpURLConnection post(String path, String form, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/index.php/appapi/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return c;
	}
}
