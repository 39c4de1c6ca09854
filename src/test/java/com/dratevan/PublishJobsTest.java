package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dratevan.activity.CenterActivity_;
import com.dratevan.activity.CreateBoWenActivity_;
import com.dratevan.activity.MainActivity_;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.widget.photo.Bimp;

import java.io.File;

import org.junit.Test;

/** Section H: the centre button's composers, tags and the album. */
public class PublishJobsTest extends PhoneTestBase {

	/** J56: title, content, a tag and a photo from the centre popup's topic entry make a topic on the server. */
	@Test
	public void publishTopicWithTagAndPhoto() throws Exception {
		media("a.png", "b.png");
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_1");
		assertTop("CenterActivity_");
		phone.act("type edit_center_activity_name 周末约球");
		phone.act("type edit_center_activity_content 体育中心三点见");
		phone.act("tap tv_tag");
		phone.act("type et_tag_activity 约球");
		phone.act("tap ibt_send");
		assertEquals("约球", text("tv_tag"));
		phone.act("tap photo");
		assertTop("AlbumActivity");
		phone.act("tap toggle_button 1");
		phone.act("tap bt_album_done");
		assertTop("CenterActivity_");
		assertEquals(1, ((AdapterView<?>) view("noScrollgridview")).getCount());
		phone.act("tap send");
		waitUntil("the composer closed", () -> phone.top().getClass() == MainActivity_.class);
		String topics = api(null, "moreListTopicAjax", "l", "0", "w", "4", "k", "", "o", "tid-DESC");
		assertTrue(topics, topics.matches("(?s).*\"title\":\"周末约球\",\"content\":\"体育中心三点见\".*\"tags\":\\[\"约球\"\\].*\"ophotos\":\\[\"[^\"]+\\.png\"\\].*"));
		assertTrue(HuaTiUtils.listTag.isEmpty() && Bimp.tempSelectImg.isEmpty());
	}

	/** J56, J59: a composer sends nothing without its text. */
	@Test
	public void composersRefuseEmptyInput() throws Exception {
		open(CenterActivity_.class);
		phone.act("tap send");
		assertTrue(phone.screen().contains("请输入标题"));
		phone.act("type edit_center_activity_name 标题");
		phone.act("tap send");
		assertTrue(phone.screen().contains("请输入内容"));
		open(CreateBoWenActivity_.class);
		phone.act("tap send");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("内容不能为空") && !screen.contains("dialog:"));
	}

	/** J57: Enter adds a tag at the front, a repeated one is refused, the dialog's 删除 removes one; the composer shows them joined. */
	@Test
	public void editTagList() throws Exception {
		open(CenterActivity_.class);
		phone.act("tap tv_tag");
		assertTop("HuaTiTagActivity_");
		for (String tag : new String[] {"街球", "约球", "湖人", "街球"}) {
			phone.act("type et_tag_activity " + tag);
			enter();
		}
		String screen = phone.screen();
		assertTrue(screen, screen.contains("不能为重复"));
		assertTrue(screen, screen.matches("(?s).*list gv_tag_activity: 3 items\n.*湖人.*约球.*街球.*"));
		phone.act("tap tv_search_item 2");
		phone.act("tap button2");
		assertTrue(phone.screen().contains("list gv_tag_activity: 2 items"));
		// the refused text is still there: 完成 refuses it too and stays; a new one is added as the screen closes
		phone.act("tap ibt_send");
		assertTop("HuaTiTagActivity_");
		phone.act("type et_tag_activity 科比");
		phone.act("tap ibt_send");
		assertTop("CenterActivity_");
		assertEquals("科比,湖人,街球", text("tv_tag"));
	}

	/** J58: photos picked from the centre popup go to a new topic; the gallery previews and deletes one. */
	@Test
	public void pickPhotosAndDeleteOneInGallery() throws Exception {
		media("a.png", "b.png", "c.png");
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_3");
		assertTop("AlbumActivity");
		assertTrue(phone.screen().contains("list gv_album: 3 items"));
		phone.act("tap toggle_button 1");
		phone.act("tap toggle_button 3");
		assertEquals("完成(2/6)", text("bt_album_done"));
		phone.act("tap bt_album_done");
		assertTop("CenterActivity_");
		phone.act("item 2 noScrollgridview");
		assertTop("GalleryActivity");
		assertEquals("2/2", text("tv_gallery_num"));
		phone.act("tap bt_gallery_del");
		assertEquals("1/1", text("tv_gallery_num"));
		phone.act("tap back_ib");
		assertTop("CenterActivity_");
		assertEquals(1, ((AdapterView<?>) view("noScrollgridview")).getCount());
		assertTrue(Bimp.tempSelectImg.get(0).getImagePath().endsWith("a.png"));
	}

	/** J58: one video at most; the picked one gets a cover from its frame, shows in the composer and is uploaded with the topic. */
	@Test
	public void pickVideoAndPublishIt() throws Exception {
		media("v1.mp4", "v2.mp4");
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_2");
		phone.act("tap toggle_button 1");
		phone.act("tap toggle_button 2");
		assertTrue(phone.screen().contains("最多选择1个视频"));
		assertEquals("完成(1/1)", text("bt_album_done"));
		phone.act("tap bt_album_done");
		assertTop("CenterActivity_");
		assertTrue(new File(Bimp.tempSelectVideoImg).length() > 0);
		assertEquals(View.VISIBLE, view("rl_video_back").getVisibility());
		phone.act("type edit_center_activity_name 我的视频");
		phone.act("type edit_center_activity_content 看我扣篮");
		phone.act("tap send");
		waitUntil("the composer closed", () -> phone.top().getClass() == MainActivity_.class);
		String topics = api(null, "moreListTopicAjax", "l", "0", "w", "4", "k", "", "o", "tid-DESC");
		assertTrue(topics, topics.matches("(?s).*\"title\":\"我的视频\".*\"ovideo\":\"[^\"]+\\.mp4\".*"));
	}

	/** J59: the centre popup offers no blog post to a user whose ml is not "1". */
	@Test
	public void blogEntryOnlyForMl() throws Exception {
		openCentrePopup("coachli", "111111");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("iv_create_1") && !screen.contains("iv_create_bowen"));
	}

	/** J59: through the album with Bimp.activity 2 the popup's blog entry opens the blog composer, which posts text and a photo. */
	@Test
	public void publishBlogPostThroughAlbum() throws Exception {
		media("a.png");
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_bowen");
		phone.act("tap toggle_button 1");
		phone.act("tap bt_album_done");
		assertTop("CreateBoWenActivity_");
		assertEquals(1, ((AdapterView<?>) view("noScrollgridview")).getCount());
		phone.act("type edit_center_activity_content 今天练了两个小时");
		phone.act("tap send");
		waitUntil("the composer closed", () -> phone.top().getClass() == MainActivity_.class);
		String feed = api(null, "moreBlogListAjax", "l", "0");
		assertTrue(feed, feed.matches("(?s).*\"a_type\":\"1\"[^}]*\\},[^}]*\"b_content\":\"今天练了两个小时\"[^}]*\"photos\":\\[\"social/article/photos/.*"));
	}

	// ---------------------------------------------------------------- helpers

	private void openCentrePopup(String name, String password) throws Exception {
		logIn(name, password);
		phone.launch();
		// the home screen, once its welcome overlay has faded
		waitUntil("the home screen", () -> phone.top().getClass() == MainActivity_.class && view("rl_logining").getVisibility() == View.GONE);
		phone.act("tap btn_center");
	}

	private void enter() {
		View decor = phone.top().getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
}
