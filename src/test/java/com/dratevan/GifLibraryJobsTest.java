package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevan.activity.ExPinLunActivity_;
import com.dratevan.activity.MyMessageActivity_;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Section J: a GIF-library item's page (ExPinLunActivity). */
public class GifLibraryJobsTest extends PhoneTestBase {

	/** J83: a message about a GIF item opens its page: the item with its images, counts and comments, a reply as "@nick：". */
	@Test
	public void messageOpensGifItemWithComments() throws Exception {
		logIn("fan2016", "222222");
		open(MyMessageActivity_.class);
		waitUntil("the outbox", () -> phone.screen().contains("txt_title"));
		phone.act("tap img_play 1");
		waitUntil("the comments", () -> phone.screen().contains("看一次笑一次"));
		String screen = phone.screen();
		assertTrue(screen, screen.startsWith("activity: ExPinLunActivity_"));
		assertTrue(screen, screen.contains("content TextView \"这个过人简直是魔术，防守队员直接坐地上了\""));
		assertTrue(screen, screen.contains("fav_tv TextView \"1\"") && screen.contains("comment_tv TextView \"2\"") && screen.contains("\"(2条)\""));
		assertTrue(screen, screen.contains("img_left1") && screen.contains("img_right1") && screen.contains("\"GIF\""));
		assertTrue(screen, screen.matches("(?s).*球迷小张.*\"@街球王：防守的太惨了\".*街球王.*\"看一次笑一次\".*"));
		// the next page is empty and keeps the rows; a pull down loads the first page again in place of them
		phone.act("pull comment_list up");
		waitUntil("the next page", () -> !ptr().isRefreshing());
		assertEquals(2, rows());
		phone.act("pull comment_list");
		waitUntil("the reload", () -> !ptr().isRefreshing());
		assertEquals(2, rows());
	}

	/** J84: liking needs a login; then the icon turns red and the server keeps the like. */
	@Test
	public void likeGifItem() throws Exception {
		openItem("2");
		phone.act("tap btn_zhan");
		assertTrue(phone.screen().contains("需要登陆"));
		assertEquals("LoginActivity_", phone.top().getClass().getSimpleName());
		typeLogin("dratevan", "123456");
		waitUntil("back on the item", () -> phone.top().getClass() == ExPinLunActivity_.class);
		phone.act("tap btn_zhan");
		waitUntil("the red icon", () -> icon(R.id.btn_zhan) == R.drawable.up_big_red_icon);
		phone.close();
		openItem("2");
		waitUntil("the reloaded item", () -> phone.screen().contains("fav_tv TextView \"1\""));
		assertEquals(R.drawable.up_big_red_icon, icon(R.id.btn_zhan));
	}

	/** J85: a comment, then a reply to another user's comment shown as "@their nick："; one's own comment takes no reply; the comment button comments. */
	@Test
	public void commentAndReply() throws Exception {
		logIn("dratevan", "123456");
		openItem("1");
		phone.act("tap btn_pinlun");
		phone.act("type et_txt 太秀了");
		phone.act("tap pin_enter");
		waitUntil("the new comment", () -> rows() == 3 && "太秀了".equals(comment(0)));
		tapRow(0);
		assertEquals(View.GONE, view("layout_request").getVisibility());
		tapRow(1);
		phone.act("tap buttons");
		phone.act("type et_txt 确实惨");
		phone.act("tap pin_enter");
		waitUntil("the reply", () -> rows() == 4 && "@球迷小张：确实惨".equals(comment(0)));
		// a reply chosen and then cancelled leaves the comment button's comment top-level
		tapRow(2);
		phone.act("tap cancels");
		phone.act("tap btn_pinlun");
		phone.act("type et_txt 再来一个");
		phone.act("tap pin_enter");
		waitUntil("the comment", () -> rows() == 5 && "再来一个".equals(comment(0)));
	}

	/** J85: a comment written while the item had not loaded (opened offline) goes out once the phone is back online. */
	@Test
	public void commentBeforeTheItemLoaded() throws Exception {
		logIn("dratevan", "123456");
		phone.act("network off");
		phone.open(new Intent(RuntimeEnvironment.getApplication(), ExPinLunActivity_.class).putExtra("gid", "1"));
		phone.act("network wifi");
		phone.act("tap btn_pinlun");
		phone.act("type et_txt 太秀了");
		phone.act("tap pin_enter");
		waitUntil("the new comment", () -> rows() == 3 && "太秀了".equals(comment(0)));
	}

	/** J86: praising a comment counts it at once, and the server keeps it. */
	@Test
	public void praiseComment() throws Exception {
		logIn("dratevan", "123456");
		openItem("1");
		assertEquals("0", praises());
		phone.act("tap img_zhan 1");
		waitUntil("the count", () -> "1".equals(praises()));
		phone.close();
		openItem("1");
		assertEquals("1", praises());
	}

	/** J86: the comment button tapped right after a comment's praise, before its answer came: the praise counts on its row and the editor opens. */
	@Test
	public void praiseCommentThenWriteOne() throws Exception {
		logIn("dratevan", "123456");
		openItem("1");
		// two quick taps: the praise's answer comes after both
		row(0).findViewById(R.id.img_zhan).performClick();
		view("btn_pinlun").performClick();
		waitUntil("the count", () -> "1".equals(praises()));
		assertEquals(View.VISIBLE, view("ed_layout").getVisibility());
	}

	private void openItem(String gid) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), ExPinLunActivity_.class).putExtra("gid", gid));
		waitUntil("the item", () -> phone.screen().contains("条)\"") && rows() == Integer.parseInt(text("comment_tv")) && (rows() == 0 || row(rows() - 1) != null));
	}

	private void tapRow(int n) throws Exception {
		phone.act("item " + (list().getHeaderViewsCount() + n + 1) + " comment_list");
	}

	private PullToRefreshListView ptr() {
		return (PullToRefreshListView) view("comment_list");
	}

	private ListView list() {
		return ptr().getRefreshableView();
	}

	private int rows() {
		return list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
	}

	/** The row of the n-th comment (from 0) as the list shows it. */
	private View row(int n) {
		return list().getChildAt(list().getHeaderViewsCount() + n - list().getFirstVisiblePosition());
	}

	private String comment(int n) {
		return ((TextView) row(n).findViewById(R.id.content_tv)).getText().toString();
	}

	/** The first comment's praise count. */
	private String praises() {
		return ((TextView) row(0).findViewById(R.id.up_num)).getText().toString();
	}
}
