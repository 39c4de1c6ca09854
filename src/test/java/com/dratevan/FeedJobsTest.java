package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevan.activity.ExploreActivity_;
import com.dratevan.activity.MainActivity_;
import com.dratevan.activity.TextActivity_;
import com.dratevan.rest.model.MainFragmentContent_sjj;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The home feed and what its posts lead to (jobs.md C, J11-J25). */
public class FeedJobsTest extends PhoneTestBase {

	/** J11: the feed shows the server's posts, pages on by 15, reloads, and shows its saved first page offline. */
	@Test
	public void browseFeedPagesAndReloads() throws Exception {
		for (int n = 1; n <= 12; n++)
			api(session("coachli", "111111"), "addSocialBlog", "content", "练习第" + n + "天");
		home(15);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("\"篮球小王子\"") && screen.contains("\"今天的训练日记\"") && screen.contains("button1 Button \"训练\""));
		assertTrue(screen, screen.contains("iv_mainfragment_listview_item_zhiding") && screen.contains("iv_mainfragment_listview_item_v"));
		row("科比最后一投");
		screen = phone.screen();
		assertTrue(screen, screen.contains("\"1 评论\"") && screen.contains("\"888 阅读\"") && screen.contains("bt_mainfragment_listview_item_text"));
		phone.act("tap iv_mainfragment_top");
		assertEquals(2, feed().getFirstVisiblePosition());
		phone.act("pull ptrl_mainfragment_content up");
		waitForRows(18);
		phone.act("tap btn_conversation");
		waitForRows(15);
		phone.act("pull ptrl_mainfragment_content up");
		waitForRows(18);
		phone.act("pull ptrl_mainfragment_content");
		waitForRows(15);
		phone.close();
		phone.act("network off");
		open(MainActivity_.class);
		screen = phone.screen();
		assertEquals(15, rows());
		assertTrue(screen, screen.contains("\"今天的训练日记\"") && screen.contains("toast: \"当前网络不可用\""));
	}

	/** J11: a pull while offline empties the shown feed too (the list is told), and the list still scrolls. */
	@Test
	public void pullFeedWhileOffline() throws Exception {
		home(6);
		phone.act("network off");
		phone.act("pull ptrl_mainfragment_content");
		String screen = phone.screen();
		assertEquals(0, rows());
		assertFalse(screen, screen.contains("tv_mainfragment_listview_item_common"));
		phone.act("scroll ptrl_mainfragment_content");
		screen = phone.screen();
		assertFalse(screen, screen.contains("iv_mainfragment_listview_item_content"));
	}

	/** J12: a newer post than the feed's is told by the two-minute check; its notice reloads the feed. */
	@Test
	public void newPostsAreToldAndReload() throws Exception {
		home(6);
		assertFalse(phone.screen().contains("iv_mainfragment_newmessage"));
		api(session("streetking", "654321"), "addSocialBlog", "content", "刚刚上传的新帖");
		checkForNewPosts(phone.top());
		waitUntil("new-posts notice", () -> phone.screen().contains("iv_mainfragment_newmessage"));
		phone.act("tap iv_mainfragment_newmessage");
		waitForRows(7);
		assertFalse(phone.screen().contains("iv_mainfragment_newmessage"));
		// on another tab the home tab's own button carries the notice
		phone.act("tap btn_address_list");
		api(session("streetking", "654321"), "addSocialBlog", "content", "又一个新帖");
		checkForNewPosts(phone.top());
		final View badge = ReflectionHelpers.getField(phone.top(), "img_have_newmessage");
		waitUntil("home tab badge", () -> badge.getVisibility() == View.VISIBLE);
		phone.act("tap btn_conversation");
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** J12: the two-minute check ends when the home screen closes. */
	@Test
	public void newPostsCheckEndsWithHomeScreen() throws Exception {
		java.util.concurrent.Callable<Boolean> checking = () -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
				.anyMatch(e -> e.getClassName().startsWith("com.dratevan.fragment.MainFragment$") && e.getMethodName().equals("run"));
		home(6);
		assertTrue(checking.call());
		phone.close();
		for (long end = System.currentTimeMillis() + 5000; checking.call() && System.currentTimeMillis() < end; )
			Thread.sleep(100);
		assertFalse(checking.call());
	}

	/** J11: a turn of the phone shows one feed, also from the explore tab: the system restores none of the old pages. */
	@Test
	public void turnThePhoneOnTheFeed() throws Exception {
		home(6);
		phone.act("turn");
		waitForRows(6);
		String screen = phone.screen();
		assertEquals(screen, 2, screen.split("ptrl_mainfragment_content PullToRefreshListView").length);
		phone.act("tap btn_explore");
		waitUntil("the channels", () -> phone.screen().contains("psts_explore_fragment_tab"));
		phone.act("turn");
		waitForRows(6);
	}

	/** J13: a tag of the liked-tags strip or of a post opens the posts that carry it; a tag nobody used shows none. */
	@Test
	public void tagShowsPostsCarryingIt() throws Exception {
		home(6);
		// a scroll past the first rows, row by row
		row("新球鞋开箱");
		row("科比最后一投");
		waitUntil("tag strip", () -> phone.screen().contains("ll_mainfragment_top_tag"));
		String tag = ((TextView) phone.top().findViewById(R.id.text)).getText().toString();
		phone.act("tap text 1");
		explore(tag);
		phone.act("tap person_back_ib");
		tapInRow("洛克公园一日游", R.id.button1);
		String screen = explore("街球");
		assertTrue(screen, screen.contains("终于来到了传说中的洛克公园") && screen.contains("街头一条龙暴扣，现场沸腾！") && !screen.contains("科比"));
		phone.close();
		phone.open(ExploreActivity_.intent(RuntimeEnvironment.getApplication()).k("冰球").get());
		waitUntil("empty notice", () -> phone.screen().contains("ll_person_zero"));
	}

	/** J14: the search screen lists hot tags; a tag or a typed keyword opens its posts, an empty one is refused. */
	@Test
	public void searchByHotTagOrKeyword() throws Exception {
		home(6);
		feed().setSelection(1);
		phone.act("wait 300");
		phone.act("tap keyword_et");
		waitUntil("hot tags", () -> phone.screen().contains("tv_search_item TextView \"街球\""));
		String tag = text(R.id.tv_search_item);
		phone.act("tap tv_search_item 1");
		explore(tag);
		phone.act("back");
		phone.act("tap bt_search_open");
		assertTrue(phone.screen().contains("toast: \"请输入搜索关键字\""));
		phone.act("type keyword_et 洛克公园");
		phone.act("tap bt_search_open");
		String screen = explore("洛克公园");
		assertTrue(screen, screen.contains("终于来到了传说中的洛克公园"));
	}

	/** J15: liking asks a guest to log in; a like on a feed row or a post page flips the icon and toggles on the server. */
	@Test
	public void likeAndUnlikePost() throws Exception {
		home(6);
		tapInRow("湖人这赛季", R.id.ib_mainfragment_listview_item_like);
		assertTrue(phone.screen().contains("toast: \"需要登陆\""));
		screen("LoginActivity_");
		typeLogin("dratevan", "123456");
		screen("MainActivity_");
		tapInRow("湖人这赛季", R.id.ib_mainfragment_listview_item_like);
		assertEquals(R.drawable.home_icon_20, icon(R.id.ib_mainfragment_listview_item_like));
		waitUntil("like kept", () -> api(session("dratevan", "123456"), "showBlogs", "id", "4", "type", "1").contains("\"likes\":1"));
		tapInRow("湖人这赛季", R.id.ib_mainfragment_listview_item_like);
		assertEquals(R.drawable.home_icon_31, icon(R.id.ib_mainfragment_listview_item_like));
		waitUntil("like taken back", () -> api(session("dratevan", "123456"), "showBlogs", "id", "4", "type", "1").contains("\"likes\":2"));
		post("3", "2", null);
		phone.act("tap ib_mainfragment_listview_item_like");
		assertEquals(R.drawable.home_icon_20, icon(R.id.ib_mainfragment_listview_item_like));
		waitUntil("video post liked", () -> api(session("dratevan", "123456"), "showBlogs", "id", "3", "type", "2").contains("\"likes\":1"));
	}

	/** J16: a post is shared through the chosen platform with its text and link; without WeChat that fails; cancel closes. */
	@Test
	public void sharePost() throws Exception {
		home(6);
		tapInRow("今天的训练日记", R.id.ib_mainfragment_listview_item_share);
		assertTrue(phone.screen().contains("tv_qq"));
		phone.act("tap tv_qq");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("toast: \"分享成功\"") && !screen.contains("tv_qq"));
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		assertTrue(shared, shared.startsWith("QQ shared") && shared.contains("text=今天的训练日记")
				&& shared.contains("titleUrl=http://www.media-site.example/AShowing/1"));
		tapInRow("今天的训练日记", R.id.ib_mainfragment_listview_item_share);
		phone.act("tap tv_wechant");
		assertTrue(phone.screen().contains("toast: \"未安装微信客户端或版本过低，无法分享\""));
		tapInRow("今天的训练日记", R.id.ib_mainfragment_listview_item_share);
		phone.act("tap tv_cancel");
		assertFalse(phone.screen().contains("tv_qq"));
	}

	/** J16: a post without photos is shared with its link too. */
	@Test
	public void sharePostWithoutPhotos() throws Exception {
		post("4", "1", null);
		phone.act("tap ib_mainfragment_listview_item_share");
		phone.act("tap tv_qq");
		assertTrue(phone.screen().contains("toast: \"分享成功\""));
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		assertTrue(shared, shared.contains("titleUrl=http://www.videoshow.example/AShowing/4"));
	}

	/** J17: a post opens from the feed with its author, text, photos and comments (replies marked); reloading keeps them once. */
	@Test
	public void readPostWithComments() throws Exception {
		home(6);
		tapInRow("今天的训练日记", R.id.bt_mainfragment_listview_item_comment);
		screen("TextActivity_");
		waitUntil("comments", () -> phone.screen().contains("评论(2)"));
		assertEquals("篮球小王子", text(R.id.tv_mainfragment_listview_item_name));
		assertEquals("今天练了一小时胯下运球，@街球王 来比一场？", text(R.id.tv_mainfragment_listview_item_xiangxi));
		String screen = phone.screen();
		assertTrue(screen, screen.contains("\"随时奉陪！\"") && screen.contains("rmnick_tv TextView \"@街球王:\" | content_tv TextView \"那就周六见\""));
		assertEquals(View.GONE, phone.top().findViewById(R.id.ib_mainfragment_listview_item_download).getVisibility());
		assertEquals(2, ((ViewGroup) phone.top().findViewById(R.id.ll_text_activity_image)).getChildCount());
		final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) phone.top().findViewById(R.id.ptrs_text_activity);
		ListView comments = (ListView) phone.top().findViewById(R.id.lv_text_activity_pinlun);
		phone.act("pull ptrs_text_activity");
		waitUntil("reload", () -> !pull.isRefreshing());
		assertEquals(2, comments.getCount());
		phone.act("pull ptrs_text_activity up");
		waitUntil("next page", () -> !pull.isRefreshing());
		assertEquals(2, comments.getCount());
	}

	/** J17: a post the server no longer has is told, once asked again. */
	@Test
	public void openPostGone() throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), TextActivity_.class).putExtra("id", "99").putExtra("type", "1").putExtra("status", "1"));
		waitFor("toast: \"内容不存在\"");
	}

	/** J18: a comment from the post page is refused empty or offline, else posted and shown; from a video row it goes to that video. */
	@Test
	public void commentOnPost() throws Exception {
		logIn("dratevan", "123456");
		post("1", "1", null);
		scrollToAndTap(R.id.ib_mainfragment_listview_item_commment);
		screen("PublishCommentActivity_");
		phone.act("tap send");
		assertTrue(phone.screen().contains("toast: \"内容不能为空\""));
		phone.act("type info_et 好帖，学习了");
		phone.act("network off");
		phone.act("tap send");
		assertTrue(phone.screen().contains("toast: \"没有网络\""));
		phone.act("network wifi");
		phone.act("tap send");
		screen("TextActivity_");
		waitUntil("new comment", () -> phone.screen().contains("评论(3)"));
		assertTrue(phone.screen().contains("\"好帖，学习了\""));
		phone.close();
		home(6);
		tapInRow("科比最后一投", R.id.ib_mainfragment_listview_item_commment);
		phone.act("type info_et 经典永流传");
		phone.act("tap send");
		screen("MainActivity_");
		assertTrue(api(session("dratevan", "123456"), "getShowingComment", "l", "0", "id", "5", "type", "2").contains("经典永流传"));
	}

	/** J19: tapping someone else's comment offers a reply (after logging in from the page's prompt), which is posted as a reply to them; cancel hides the choice. */
	@Test
	public void replyToComment() throws Exception {
		post("1", "1", "yes");
		phone.act("item 2 lv_text_activity_pinlun");
		typeLogin("dratevan", "123456");
		screen("TextActivity_");
		phone.act("item 2 lv_text_activity_pinlun");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("tv_reply") && !screen.contains("tv_clear"));
		phone.act("tap buttons");
		assertFalse(phone.screen().contains("tv_reply"));
		phone.act("item 2 lv_text_activity_pinlun");
		phone.act("tap tv_reply");
		screen("PublishCommentActivity_");
		phone.act("type info_et 周六下午三点");
		phone.act("tap send");
		screen("TextActivity_");
		waitUntil("reply", () -> phone.screen().contains("rmnick_tv TextView \"@街球王:\" | content_tv TextView \"周六下午三点\""));
	}

	/** J20: praising a comment turns its icon red once and is kept by the server; a guest is asked to log in. */
	@Test
	public void praiseComment() throws Exception {
		post("1", "1", "yes");
		phone.act("tap praise_iv 1");
		assertTrue(phone.screen().contains("toast: \"需要登陆\""));
		phone.close();
		logIn("dratevan", "123456");
		post("1", "1", "yes");
		ListView comments = (ListView) phone.top().findViewById(R.id.lv_text_activity_pinlun);
		ImageView praise = (ImageView) comments.getChildAt(0).findViewById(R.id.praise_iv);
		assertEquals(R.drawable.up_big_icon, shadowOf(praise.getDrawable()).getCreatedFromResId());
		phone.act("tap praise_iv 1");
		assertEquals(R.drawable.up_big_red_icon, shadowOf(praise.getDrawable()).getCreatedFromResId());
		waitUntil("praise kept", () -> api(session("dratevan", "123456"), "getShowingComment", "l", "0", "id", "1", "type", "1").matches(".*\"is_praise\":1.*\"is_praise\":1.*"));
	}

	/** J21: my own comment offers delete instead of reply; deleting removes it on the server and from the list. */
	@Test
	public void deleteMyComment() throws Exception {
		logIn("dratevan", "123456");
		post("1", "1", "yes");
		phone.act("item 1 lv_text_activity_pinlun");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("tv_clear") && !screen.contains("tv_reply"));
		phone.act("tap tv_clear");
		waitUntil("comment gone", () -> phone.screen().contains("评论(1)"));
		assertFalse(phone.screen().contains("那就周六见"));
		assertFalse(api(session("dratevan", "123456"), "getShowingComment", "l", "0", "id", "1", "type", "1").contains("那就周六见"));
	}

	/** J22: a feed photo opens the full-screen viewer at that photo; a tap closes it. */
	@Test
	public void viewPhotosFullScreen() throws Exception {
		home(6);
		View r = row("今天的训练日记");
		ViewGroup photos = (ViewGroup) r.findViewById(R.id.ll__mainfragment_listview_item_image);
		photos.getChildAt(1).findViewById(R.id.iv_mainfragment_listview_item_content).performClick();
		String screen = screen("ShowGifActivity_");
		assertTrue(screen, screen.contains("tv_show_gif_num TextView \"2/2\""));
		phone.act("tap image");
		screen("MainActivity_");
	}

	/** J23: a video post's cover plays its address; a picture post's video needs a login and plays the name on the download server. */
	@Test
	public void playPostVideo() throws Exception {
		home(6);
		tapInRow("科比最后一投", R.id.iv_mainfragment_listview_item_content);
		screen("VideoPlayerActivity_");
		assertEquals("http://www.video-site.example/social/miaopai/videos/m5.mp4", playing());
		waitUntil("the video to play", () -> view("loading").getVisibility() == View.GONE);
		phone.act("tap back_ib");
		screen("MainActivity_");
		tapInRow("洛克公园一日游", R.id.iv_mainfragment_listview_item_content);
		assertTrue(phone.screen().contains("toast: \"需要登陆\""));
		phone.close();
		logIn("dratevan", "123456");
		home(6);
		tapInRow("洛克公园一日游", R.id.iv_mainfragment_listview_item_content);
		screen("VideoPlayerActivity_");
		assertEquals("http://d.videoapp.example/download/sp/2016/p2L.mp4", playing());
	}

	/** J24: a video post's source button opens its original page in a browser; picture posts have none. */
	@Test
	public void openSourcePage() throws Exception {
		home(6);
		assertEquals(View.GONE, row("今天的训练日记").findViewById(R.id.bt_mainfragment_listview_item_text).getVisibility());
		row("街头一条龙暴扣").findViewById(R.id.bt_mainfragment_listview_item_text).performClick();
		assertTrue(phone.screen().contains("browser: http://www.video-site.example/VShowing/3: 200 OK, \"街头一条龙暴扣\""));
	}

	/** J25: an author's avatar (feed) or name (post page) opens their page with their posts; more pages and refresh reload them. */
	@Test
	public void userPageWithPosts() throws Exception {
		home(6);
		tapInRow("洛克公园一日游", R.id.ci_mainfragment_listview_item_avatar);
		screen("UserActivity_");
		waitUntil("user's posts", () -> userPosts() == 3 && phone.screen().contains("tv_user_nick TextView \"街球王\""));
		assertTrue(phone.screen().contains("tv_user_count TextView \"内容 3  关注度 872\""));
		ListView list = (ListView) phone.top().findViewById(R.id.scroll);
		list.setSelection(list.getCount() - 1);
		phone.act("wait 300");
		// the footer "点击加载更多"
		list.getChildAt(list.getCount() - 2 - list.getFirstVisiblePosition()).performClick();
		waitUntil("no more", () -> phone.screen().contains("toast: \"没有数据..\""));
		api(session("streetking", "654321"), "addSocialBlog", "content", "今晚约球");
		phone.act("tap bt_user_refresh");
		waitUntil("reloaded", () -> userPosts() == 4 && phone.screen().contains("\"内容 4  关注度 872\""));
		phone.close();
		post("3", "2", null);
		phone.act("tap ll_mainfragment_listview_item");
		screen("UserActivity_");
		waitUntil("author's page", () -> phone.screen().contains("tv_user_nick TextView \"街球王\""));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the home screen and waits for that many feed rows. */
	private void home(int rows) throws Exception {
		open(MainActivity_.class);
		waitForRows(rows);
	}

	private ListView feed() {
		return ((PullToRefreshListView) phone.top().findViewById(R.id.ptrl_mainfragment_content)).getRefreshableView();
	}

	private int rows() {
		return ((HeaderViewListAdapter) feed().getAdapter()).getWrappedAdapter().getCount();
	}

	private void waitForRows(final int n) throws Exception {
		waitUntil(n + " feed rows", () -> rows() == n);
	}

	/** Scrolls the feed so that the row of the post with that title is at the top; returns it. */
	private View row(String title) throws Exception {
		ListView l = feed();
		for (int p = 0; p < l.getCount(); p++) {
			Object o = l.getItemAtPosition(p);
			if (o instanceof MainFragmentContent_sjj && title.equals(((MainFragmentContent_sjj) o).getV_title())) {
				l.setSelectionFromTop(p, 0);
				phone.act("wait 300");
				return l.getChildAt(p - l.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + title + "\n" + phone.screen());
	}

	/** Taps a view of the row of that post (the first with that id). */
	private void tapInRow(String title, int id) throws Exception {
		row(title).findViewById(id).performClick();
		phone.act("wait 500");
	}

	/** Waits for the tag screen with that tag's posts; returns what it shows. */
	private String explore(final String k) throws Exception {
		screen("ExploreActivity_");
		waitUntil("posts of " + k, () -> phone.screen().contains("tv_top TextView \"" + k + "\"") && !phone.screen().contains("加载中"));
		return phone.screen();
	}

	/** Opens a post as the feed does (type 1 blog, 2 video; isPinlun "yes": at its comments, which it waits for). */
	private void post(String id, String type, final String isPinlun) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), TextActivity_.class).putExtra("id", id).putExtra("type", type)
				.putExtra("status", "1").putExtra("isPinlun", isPinlun));
		waitUntil("post", () -> text(R.id.tv_mainfragment_listview_item_name).length() > 0
				&& (isPinlun == null || ((ListView) phone.top().findViewById(R.id.lv_text_activity_pinlun)).getCount() > 0));
		phone.act("wait 500");
		if (isPinlun != null) {
			// the page scrolls to its comments when they come, which the header, if it comes later, pushes down
			View l = phone.top().findViewById(R.id.lv_text_activity_pinlun);
			l.requestRectangleOnScreen(new Rect(0, 0, l.getWidth(), l.getHeight()), true);
			phone.act("wait 300");
		}
	}

	/** Waits until that screen is on top; returns what it shows. */
	private String screen(final String activity) throws Exception {
		waitUntil(activity, () -> phone.top() != null && phone.top().getClass().getSimpleName().equals(activity));
		return phone.screen();
	}

	/** Scrolls the top screen until that view is in sight, and taps it. */
	private void scrollToAndTap(int id) throws Exception {
		View v = phone.top().findViewById(id);
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		phone.act("wait 300");
		phone.act("tap " + v.getResources().getResourceEntryName(id));
	}

	/** The address the player screen was handed. */
	private String playing() {
		Fragment f = ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.fl_video_player);
		assertNotNull(f);
		return ReflectionHelpers.getField(f, "mPath");
	}

	private int userPosts() {
		ListView l = (ListView) phone.top().findViewById(R.id.scroll);
		return l.getAdapter() == null ? 0 : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}
}
