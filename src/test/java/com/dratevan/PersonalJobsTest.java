package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.MyCommentActivity_;
import com.dratevan.activity.MyDownloadActivity_;
import com.dratevan.activity.MyFavActivity_;
import com.dratevan.activity.MyHistoryActivity_;
import com.dratevan.activity.PersonalActivity_;
import com.dratevan.rest.model.User;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The personal centre and the lists it leads to (jobs.md I, J60-J72). */
public class PersonalJobsTest extends PhoneTestBase {

	/** J60: logged out the centre names no one and sends each entry to login; logged in it shows me, page 2 and the unread badges. */
	@Test
	public void openMyPersonalCentre() throws Exception {
		open(PersonalActivity_.class);
		assertTrue(phone.screen().contains("user_nick TextView \"用户名\""));
		phone.act("tap user_fav_layout");
		assertEquals("LoginActivity_", phone.top().getClass().getSimpleName());
		phone.close();
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		// one unread system message (check_is_message 3) and unread notices (check_is_smessage)
		waitUntil("badges", () -> phone.screen().contains("iv_item3") && phone.screen().contains("iv_item2"));
		String screen = phone.screen();
		assertTrue(screen, screen.contains("user_nick TextView \"篮球小王子\"") && screen.contains("img_have_message") && screen.contains("\"我的收藏\""));
		assertEquals(2, ((ViewPager) phone.top().findViewById(R.id.vp_presonal_activity_content)).getCurrentItem());
		// the tabs show what they open, and a tap on one turns the pager there
		assertTrue(screen, screen.matches("(?s).*\"通知\".*\"提醒\".*\"我的\".*\"资料\".*"));
		tapText("通知");
		assertEquals(0, ((ViewPager) phone.top().findViewById(R.id.vp_presonal_activity_content)).getCurrentItem());
		phone.act("tap iv_setting_personal_frag");
		assertEquals("SettingActivity_", phone.top().getClass().getSimpleName());
	}

	/** J61: on page 3 the header opens the photo dialog; a photo from the album, cropped 300x300, is uploaded and shown. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar is shown from its file through ImageDecoder, which the legacy graphics lack
	public void changeMyAvatar() throws Exception {
		new File(Utils.getPhotoDir(), "1_icon.jpg").delete();
		logIn("streetking", "654321");
		open(PersonalActivity_.class);
		page(3);
		phone.act("tap user_nick");
		assertFalse("only an account with wb 2 changes its avatar here", phone.screen().contains("tv_select_photo"));
		phone.act("tap iv_setting_personal_frag");
		phone.act("tap logout_btn");
		typeLogin("dratevan", "123456");
		waitUntil("my page", () -> phone.top().getClass() == PersonalActivity_.class);
		page(2);
		phone.act("tap user_nick");
		assertFalse("the header takes taps on page 3 only", phone.screen().contains("tv_select_photo"));
		page(3);
		phone.act("tap user_nick");
		assertTrue(phone.screen().contains("tv_select_photo TextView \"从相册选择\""));
		phone.act("tap tv_select_photo");
		assertTrue(phone.screen().contains("system: its gallery (image/*)"));
		File photo = new File(Files.createTempDirectory("host").toFile(), "picked.jpg");
		picture(photo, 640, 480);
		phone.act("answer " + photo);
		assertTrue(phone.screen().contains("system: its crop app on " + Uri.fromFile(photo) + " (300x300)"));
		phone.act("answer");
		File cropped = new File(Utils.getPhotoDir2(), "1_icon.jpg");
		assertEquals(300, ImageIO.read(cropped).getWidth());
		waitUntil("avatar on the server", () -> login("dratevan", "123456").contains("\"member_avatar\":\"http://www.app.example/uploads/avatar/"));
		String url = login("dratevan", "123456").replaceAll(".*\"member_avatar\":\"([^\"]*)\".*", "$1");
		assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), new URL(url).openStream().readAllBytes()));
		waitUntil("avatar shown", () -> width(R.id.user_icon) == 300);
		assertFalse(phone.screen().contains("tv_select_photo"));
	}

	/** J61: the photo dialog outlives a turn of the phone: the avatar is still cropped 300x300 and uploaded; the closed centre is let go. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar is shown from its file through ImageDecoder, which the legacy graphics lack
	public void changeMyAvatarAcrossRotation() throws Exception {
		logIn("dratevan", "123456");
		String before = login("dratevan", "123456").replaceAll(".*\"member_avatar\":\"([^\"]*)\".*", "$1");
		open(PersonalActivity_.class);
		page(3);
		phone.act("tap user_nick");
		phone.act("turn");
		phone.act("wait 500");
		assertTrue(phone.screen(), phone.screen().contains("tv_select_photo TextView \"从相册选择\""));
		phone.act("tap tv_select_photo");
		File photo = new File(Files.createTempDirectory("host").toFile(), "picked.jpg");
		picture(photo, 640, 480);
		phone.act("answer " + photo);
		assertTrue(phone.screen().contains("system: its crop app on " + Uri.fromFile(photo) + " (300x300)"));
		phone.act("answer");
		waitUntil("avatar on the server", () -> !login("dratevan", "123456").contains("\"member_avatar\":\"" + before + "\""));
		assertFalse(phone.screen().contains("tv_select_photo"));
		phone.close();
		org.junit.Assert.assertNull(org.robolectric.util.ReflectionHelpers.getStaticField(com.dratevan.fragment.PhotoFragment.class, "instance"));
		org.junit.Assert.assertNull(org.robolectric.util.ReflectionHelpers.getStaticField(com.dratevan.fragment.PhotoFragment.class, "imageView"));
	}

	/** J62: the background button takes a camera photo, crops it 2:1 (300x150), uploads it and shows it; the new address is kept. */
	@Test
	public void changeMyBackground() throws Exception {
		new File(Utils.getPhotoDir(), "1_bg.jpg").delete();
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		phone.act("tap iv_head_background_personal_frag");
		phone.act("tap tv_open_photo");
		assertTrue(phone.screen().contains("system: its camera"));
		File shot = new File(Files.createTempDirectory("host").toFile(), "shot.jpg");
		picture(shot, 800, 600);
		phone.act("answer " + shot);
		assertTrue(phone.screen().contains("system: its crop app on " + Uri.fromFile(new File(Utils.getPhotoDir2(), "1_background.jpg")) + " (300x150)"));
		phone.act("answer");
		waitUntil("background shown", () -> width(R.id.iv_bg) == 300);
		String bg = XSCache.getInstance().get("user", User.class).member_bg;
		assertTrue(bg, bg.startsWith("http://www.app.example/uploads/bg/"));
		assertTrue(login("dratevan", "123456").contains("\"member_bg\":\"" + bg + "\""));
	}

	/** J63: my notifications list who did what; a row opens its topic or post, an avatar its user; a lost session is told and ends the pull. */
	@Test
	public void seeMyNotifications() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		page(0);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("name TextView \"街球王\" | data TextView \"2016-03-07\" | zan TextView \"评论了你的话题\" | content TextView \"强烈推荐，一定要去\""));
		assertTrue(screen, screen.contains("zan TextView \"赞了你的秒拍\""));
		phone.act("pull ptrl_person_zero up");
		phone.act("pull ptrl_person_zero");
		assertEquals(5, count(phone.screen(), "zan TextView"));
		phone.act("tap zan 1");
		assertEquals("TextHuaTiActivity_", phone.top().getClass().getSimpleName());
		assertEquals("1", phone.top().getIntent().getStringExtra("id"));
		phone.act("back");
		phone.act("tap zan 4");
		assertEquals("TextActivity_", phone.top().getClass().getSimpleName());
		assertEquals("1", phone.top().getIntent().getStringExtra("type"));
		phone.act("back");
		phone.act("tap icon 1");
		assertEquals("UserActivity_", phone.top().getClass().getSimpleName());
		phone.close();
		StubServer.reset();
		open(PersonalActivity_.class);
		page(0);
		phone.screen();
		phone.act("pull ptrl_person_zero");
		screen = phone.screen();
		assertTrue(screen, screen.contains("toast: \"请先登录\"") && screen.contains("\"暂无通知\""));
		assertFalse(((PullToRefreshListView) phone.top().findViewById(R.id.ptrl_person_zero)).isRefreshing());
	}

	/** J64: a pull on a notice list that can't be answered (offline) keeps the notices listed. */
	@Test
	public void pullNoticesOffline() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		page(1);
		waitUntil("unread notices", () -> phone.screen().contains("iv_item2"));
		phone.act("tap item2");
		waitFor("txt_msg TextView \"永远的24号\"");
		phone.act("network off");
		phone.act("pull ptrl_notice_activity");
		phone.act("wait 500");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("toast: \"当前网络不可用\"") && screen.contains("txt_msg TextView \"永远的24号\""));
		phone.act("tap ll_notice_activity_listview_item_start 1");
		assertEquals("TextHuaTiActivity_", phone.top().getClass().getSimpleName());
	}

	/** J63: a pull on my notifications while offline empties the shown list too (the list is told), and it still scrolls. */
	@Test
	public void pullMyNotificationsWhileOffline() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		page(0);
		assertTrue(phone.screen().contains("content TextView \"强烈推荐，一定要去\""));
		phone.act("network off");
		phone.act("pull ptrl_person_zero");
		String screen = phone.screen();
		assertFalse(screen, screen.contains("强烈推荐，一定要去"));
		phone.act("scroll ptrl_person_zero");
		screen = phone.screen();
		assertFalse(screen, screen.contains("content TextView"));
	}

	/** J63: a notification about a post without text shows no text, also in a row that showed another's. */
	@Test
	public void notificationWithoutTextShowsNone() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		page(0);
		assertTrue(phone.screen().contains("content TextView \"强烈推荐，一定要去\""));
		String me = session("dratevan", "123456");
		api(me, "addSocialBlog", "picurl[]", "social/article/photos/1457000090_a9_640x480.jpg");
		String id = api(me, "morePoBlogListAjax", "l", "0", "aid", "1").replaceAll("(?s).*?\"a_id\":\"?(\\d+).*", "$1");
		api(session("streetking", "654321"), "likeBlogAjax", "lt", "1", "id", id);
		phone.act("pull ptrl_person_zero");
		android.widget.ListView list = ((PullToRefreshListView) phone.top().findViewById(R.id.ptrl_person_zero)).getRefreshableView();
		waitUntil("the new notification", () -> list.getItemAtPosition(list.getHeaderViewsCount()) instanceof com.dratevan.rest.model.Notification
				&& "".equals(((com.dratevan.rest.model.Notification) list.getItemAtPosition(list.getHeaderViewsCount())).getContent()));
		phone.act("wait 300");
		int rows = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof com.dratevan.rest.model.Notification && "".equals(((com.dratevan.rest.model.Notification) item).getContent())) {
				assertEquals("", ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
				rows++;
			}
		}
		assertEquals(1, rows);
	}

	/** J64: the notices tab is badged while notices are unread; each kind lists them and opens their topic or post, and reading them clears the badge. */
	@Test
	public void readMyNotices() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		page(1);
		waitUntil("unread notices", () -> phone.screen().contains("iv_item2"));
		// the notifications listed under 通知 with the centre read no notice: a check after them keeps the badge
		page(0);
		waitFor("content TextView \"强烈推荐，一定要去\"");
		page(1);
		phone.act("pull ptrs_notice_activity");
		waitUntil("the check", () -> !refreshing("ptrs_notice_activity"));
		assertTrue(phone.screen().contains("iv_item2"));
		phone.act("tap item2");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("tv_notice_activity_top TextView \"评论\"")
				&& screen.contains("txt_person_name TextView \"球迷小张\" | txt_date TextView \"2016-03-05 22:30:00\" | txt_msg TextView \"永远的24号\" | txt_other_aite TextView \"原评论：\" | txt_other_msg TextView \"科比最后一投，青春结束了。\""));
		phone.act("tap ll_notice_activity_listview_item_start 1");
		assertEquals("TextHuaTiActivity_", phone.top().getClass().getSimpleName());
		phone.act("back");
		phone.act("tap ll_notice_activity_listview_item_start 3");
		assertEquals("TextActivity_", phone.top().getClass().getSimpleName());
		assertEquals("1", phone.top().getIntent().getStringExtra("type"));
		phone.act("back");
		phone.act("tap fl_back");
		phone.act("tap item3");
		assertTrue(phone.screen().contains("tv_notice_activity_top TextView \"我喜欢的\""));
		phone.act("tap fl_back");
		phone.act("tap item1");
		assertTrue(phone.screen().contains("tv_notice_activity_top TextView \"@我的\""));
		phone.act("tap fl_back");
		assertFalse(phone.screen().contains("iv_item2"));
		assertTrue(api(session("dratevan", "123456"), "check_is_smessage").contains("\"data\":0"));
	}

	/** J65: my messages: the outbox lists my replies and opens their lesson; reading the inbox and system box clears the unread state. */
	@Test
	public void readMyMessages() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		waitUntil("unread badge", () -> phone.screen().contains("img_have_message"));
		phone.act("tap user_message_layout");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("img_system_have_message") && screen.contains("txt_person_name TextView \"篮球小王子\" | txt_date TextView \"2016-03-02 11:00:00\""
				+ " | img_play ImageView | txt_title TextView \"湖人对勇士 第四节绝杀\" | txt_msg TextView \"同意，看了十遍\" | txt_other_msg TextView \"@街球王：这个绝杀太帅了\""));
		phone.act("tap txt_title");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
		assertEquals("1", phone.top().getIntent().getStringExtra("id"));
		phone.act("back");
		phone.act("tap inboxClick");
		assertTrue(phone.screen().contains("\"暂无消息\""));
		phone.act("tap systemClick");
		waitUntil("system box read", () -> !phone.screen().contains("img_system_have_message"));
		assertTrue(phone.screen().contains("txt_person_name TextView \"系统消息\" | txt_date TextView \"2016-03-01 08:00:00\" | txt_msg TextView \"欢迎来到篮球视频社区！\""));
		// two quick taps: the inbox's late (empty) answer leaves the outbox's list alone
		view("inboxClick").performClick();
		view("outClick").performClick();
		phone.act("wait 1000");
		assertTrue(phone.screen(), phone.screen().contains("\"同意，看了十遍\""));
		phone.act("tap img_back");
		screen = phone.screen();
		assertFalse(screen, screen.contains("img_have_message") || screen.contains("iv_item3"));
	}

	/** J66: comments on my videos and my own video comments, each once, and a title opens the lesson. */
	@Test
	public void seeMyVideoComments() throws Exception {
		logIn("dratevan", "123456");
		open(MyCommentActivity_.class);
		assertTrue(phone.screen().contains("\"暂无评论\""));
		api(session("streetking", "654321"), "comment_post", "vid", "1", "content", "谢谢支持", "rcid", "2");
		phone.act("tap outbox_btn");
		String screen = phone.screen();
		assertEquals(screen, 1, count(screen, "txt_person_name TextView \"篮球小王子\" | img_play ImageView | txt_title TextView \"湖人对勇士 第四节绝杀\" | txt_msg TextView \"同意，看了十遍\""));
		phone.act("tap inbox_btn");
		screen = phone.screen();
		assertEquals(screen, 1, count(screen, "txt_person_name TextView \"街球王\" | img_play ImageView | txt_title TextView \"湖人对勇士 第四节绝杀\" | txt_msg TextView \"谢谢支持\""));
		// past the last page the rows stay listed and the pull ends
		phone.act("pull skim_lv up");
		waitUntil("the pull's end", () -> !refreshing("skim_lv"));
		screen = phone.screen();
		assertTrue(screen, screen.contains("\"谢谢支持\"") && !screen.contains("\"暂无评论\""));
		phone.act("tap txt_title");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
		assertEquals("1", phone.top().getIntent().getStringExtra("id"));
	}

	/** J66: an account that has sent no comment: a pull on its empty outbox ends and the no-data view stays. */
	@Test
	public void pullOnEmptyOutboxEnds() throws Exception {
		api(null, "register", "m_name", "newfan", "m_password", "333333", "confirm_m_password", "333333", "m_email", "newfan@example.com");
		logIn("newfan", "333333");
		open(MyCommentActivity_.class);
		phone.act("tap outbox_btn");
		phone.act("pull skim_lv");
		waitUntil("the pull's end", () -> !refreshing("skim_lv"));
		assertTrue(phone.screen().contains("\"暂无评论\""));
	}

	/** J66: back on a tab after paging past its end, or after two quick taps (the other tab's answer coming late): it lists its own comments from the first page. */
	@Test
	public void switchCommentTabs() throws Exception {
		logIn("dratevan", "123456");
		api(session("streetking", "654321"), "comment_post", "vid", "1", "content", "谢谢支持", "rcid", "2");
		open(MyCommentActivity_.class);
		waitUntil("the inbox", () -> phone.screen().contains("\"谢谢支持\""));
		phone.act("pull skim_lv up");
		waitUntil("the pull's end", () -> !refreshing("skim_lv"));
		phone.act("tap outbox_btn");
		phone.act("tap inbox_btn");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("\"谢谢支持\"") && !screen.contains("\"暂无评论\""));
		view("outbox_btn").performClick();
		view("inbox_btn").performClick();
		phone.act("wait 1000");
		screen = phone.screen();
		assertEquals(screen, 1, count(screen, "txt_msg TextView \"谢谢支持\""));
		assertFalse(screen, screen.contains("同意，看了十遍"));
	}

	/** J67-J69: my favourites open their lesson; a swiped row's right part removes one, the delete button (after asking) all. */
	@Test
	public void manageMyFavourites() throws Exception {
		logIn("dratevan", "123456");
		open(MyFavActivity_.class);
		assertTrue(phone.screen().contains("#1: item_left RelativeLayout | img_head ImageView | txt_title TextView \"急停跳投 教学\" | tv_data TextView \"04:17\""));
		phone.act("item 1 skim_lv");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
		assertEquals("11", phone.top().getIntent().getStringExtra("id"));
		phone.act("back");
		phone.act("swipe left item_left 2");
		phone.act("tap item_right");
		waitUntil("one favourite left", () -> phone.screen().contains("list skim_lv: 1 items"));
		assertTrue(phone.screen().contains("\"急停跳投 教学\""));
		assertFalse(api(session("dratevan", "123456"), "favorite").contains("科比告别战"));
		phone.act("tap btn_delete");
		assertTrue(phone.screen().contains("txt_clear TextView \"清空所有收藏?\""));
		phone.act("tap btn_cancel");
		assertTrue(phone.screen().contains("\"急停跳投 教学\""));
		phone.act("tap btn_delete");
		phone.act("tap btn_enter");
		waitUntil("no favourites", () -> phone.screen().contains("txt_no_msg TextView \"暂无收藏内容\""));
		assertTrue(api(session("dratevan", "123456"), "favorite").contains("\"data\":[]"));
	}

	/** J67, J69: after the server restarted (and forgot the session), my favourites show none, and the delete button (after asking) leaves the screen as it was. */
	@Test
	public void clearMyFavouritesAfterTheServerRestarted() throws Exception {
		logIn("dratevan", "123456");
		stubserver.StubServer.reset();
		open(MyFavActivity_.class);
		waitUntil("no favourites", () -> phone.screen().contains("txt_no_msg TextView \"暂无收藏内容\""));
		phone.act("tap btn_delete");
		phone.act("tap btn_enter");
		phone.act("wait 500");
		assertTop("MyFavActivity_");
		assertTrue(phone.screen().contains("txt_no_msg TextView \"暂无收藏内容\""));
	}

	/** J70-J71: my viewing history opens its lesson and is cleared after asking. */
	@Test
	public void seeAndClearMyHistory() throws Exception {
		logIn("dratevan", "123456");
		open(MyHistoryActivity_.class);
		assertTrue(phone.screen().contains("#1: img_head ImageView | txt_title TextView \"湖人对勇士 第四节绝杀\""));
		phone.act("item 1 skim_lv");
		assertEquals("1", phone.top().getIntent().getStringExtra("id"));
		phone.act("back");
		phone.act("tap delete");
		assertTrue(phone.screen().contains("txt_clear TextView \"清空观看历史记录?\""));
		phone.act("tap btn_enter");
		waitUntil("history cleared", () -> phone.screen().contains("txt_no_msg TextView \"暂无观看内容\""));
		assertTrue(api(session("dratevan", "123456"), "history").contains("\"data\":[]"));
	}

	/** J72: a finished download is listed, plays from its local file and is deleted by its swiped row. */
	@Test
	public void manageMyDownloads() throws Exception {
		logIn("dratevan", "123456");
		open(MyDownloadActivity_.class);
		assertTrue(phone.screen().contains("\"暂无下载内容\""));
		phone.close();
		phone.open(LessionDetailActivity_.intent(RuntimeEnvironment.getApplication()).videoId("3").get());
		phone.act("tap download_bt");
		open(MyDownloadActivity_.class);
		waitUntil("finished download", () -> {
			phone.act("tap inbox_btn");
			return phone.screen().contains("txt_title TextView \"科比告别战 60分全记录\"");
		});
		phone.act("item 1 skim_lv");
		assertEquals("VideoPlayerActivity_", phone.top().getClass().getSimpleName());
		File file = new File(phone.top().getIntent().getStringExtra("videoUrl"));
		assertTrue(file.getPath(), file.isFile());
		waitUntil("the video to play", () -> view("loading").getVisibility() == View.GONE);
		phone.act("back");
		phone.act("swipe left item_left");
		phone.act("tap item_right");
		assertTrue(phone.screen().contains("toast: \"删除本地指定文件成功\""));
		assertFalse(file.exists());
		phone.act("tap inbox_btn");
		assertTrue(phone.screen().contains("\"暂无下载内容\""));
	}

	// ---------------------------------------------------------------- what the system does here

	/** The width of the picture an image view of the top screen shows (0 if none). */
	private int width(int id) {
		ImageView v = (ImageView) phone.top().findViewById(id);
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	static int count(String s, String part) {
		return s.split(Pattern.quote(part), -1).length - 1;
	}
}
