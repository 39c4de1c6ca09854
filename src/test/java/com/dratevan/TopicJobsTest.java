package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dratevan.activity.HuaTiActivity_;
import com.dratevan.activity.MainActivity_;
import com.dratevan.activity.TextHuaTiActivity_;
import com.dratevan.rest.model.HuaTi;
import com.dratevan.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Community topics ("我的" tab): lists, team filter, order, layouts, likes, a topic's page and its comments. */
public class TopicJobsTest extends PhoneTestBase {
	static final String ALL = "评论：湖人重建|科比最后一投 你在哪|李教练的训练课怎么样|每周约球|洛克公园值得去吗";

	/** J43: the bottom tab opens the topics, newest first; a tab shows its kind, "我的" the user's own; a row opens its page. */
	@Test
	public void browseTopics() throws Exception {
		logIn("dratevan", "123456");
		open(MainActivity_.class);
		phone.act("tap btn_personal");
		assertTop("HuaTiActivity_");
		waitUntil("the topics", () -> titles(0).equals(ALL));
		tab(4);
		waitUntil("the original topics", () -> titles(4).equals("每周约球"));
		tab(6);
		waitUntil("my topics", () -> titles(6).equals("洛克公园值得去吗"));
		tab(0);
		waitUntil("the first tab again", () -> phone.screen().contains("common TextView \"评论：湖人重建\""));
		phone.act("tap tv_mainfragment_listview_item_common 1");
		assertTop("TextHuaTiActivity_");
		assertEquals("5", phone.top().getIntent().getStringExtra("id"));
	}

	/** J44: the team picker needs the team list from the server; a team opens its topics in place of the list. */
	@Test
	public void filterTopicsByTeam() throws Exception {
		phone.act("network off");
		open(HuaTiActivity_.class);
		phone.act("tap bt_team");
		assertTrue(phone.screen().contains("toast: \"网络错误。。\""));
		phone.close();
		phone.act("network wifi");
		open(HuaTiActivity_.class);
		waitUntil("the topics", () -> titles(0).equals(ALL));
		phone.act("tap bt_team");
		String s = phone.screen();
		assertTrue(s, s.contains("\"凯尔特人\"") && s.contains("\"湖人\""));
		phone.act("tap tv_search_item 18");
		s = phone.screen();
		assertTrue(s, s.startsWith("activity: HuaTiActivity_\n") && s.contains("tv_top TextView \"湖人\""));
		waitUntil("the Lakers' topics", () -> titles(0).equals("评论：湖人重建|科比最后一投 你在哪"));
	}

	/** J45: a new order reloads the lists in it. */
	@Test
	public void changeTopicOrder() throws Exception {
		open(HuaTiActivity_.class);
		waitUntil("the topics", () -> titles(0).equals(ALL));
		phone.act("tap iv_sequence");
		phone.act("tap ll_item1");
		waitUntil("the most read first", () -> titles(0).equals("科比最后一投 你在哪|洛克公园值得去吗|每周约球|李教练的训练课怎么样|评论：湖人重建"));
	}

	/** J45: a pull down empties the list until the topics come again; a new order after a pull up is the list kept for when the phone is offline. */
	@Test
	public void pullTopicsThenChangeOrder() throws Exception {
		open(HuaTiActivity_.class);
		waitUntil("the topics", () -> titles(0).equals(ALL));
		phone.act("pull ptrl_mainfragment_content");
		waitUntil("the pull to end", () -> !refreshing("ptrl_mainfragment_content"));
		assertEquals(ALL, titles(0));
		phone.act("pull ptrl_mainfragment_content up");
		waitUntil("the pull to end", () -> !refreshing("ptrl_mainfragment_content"));
		phone.act("tap iv_sequence");
		phone.act("tap ll_item1");
		String mostRead = "科比最后一投 你在哪|洛克公园值得去吗|每周约球|李教练的训练课怎么样|评论：湖人重建";
		waitUntil("the most read first", () -> titles(0).equals(mostRead));
		phone.close();
		phone.act("network off");
		open(HuaTiActivity_.class);
		assertEquals(mostRead, titles(0));
		// offline no answer comes: the pulled list stays empty, and a finger on it finds no rows
		phone.act("pull ptrl_mainfragment_content");
		phone.act("scroll ptrl_mainfragment_content");
		String s = phone.screen();
		assertFalse(s, s.contains("tv_mainfragment_listview_item_common"));
	}

	/** J46: the other layout shows the author, likes and a video's cover, which plays it; and back. */
	@Test
	public void switchTopicLayout() throws Exception {
		api(session("streetking", "654321"), "postTopic", "title", "扣篮集锦", "content", "看我的", "video", "social/topic/videos/1457000030_9.mp4");
		open(HuaTiActivity_.class);
		waitUntil("the new topic", () -> titles(0).startsWith("扣篮集锦|"));
		phone.act("tap bt_type");
		String s = phone.screen();
		assertTrue(s, s.contains("tv_mainfragment_listview_item_name TextView \"街球王\"") && s.contains("ib_miaopai_listview_item_like"));
		assertTrue(s, s.contains("iv_mainfragment_listview_item_start"));
		phone.act("tap iv_mainfragment_listview_item_content 1");
		assertTop("VideoPlayerActivity_");
		assertEquals("social/topic/videos/1457000030_9.mp4", phone.top().getIntent().getStringExtra("videoUrl"));
		phone.act("back");
		phone.act("tap bt_type");
		s = phone.screen();
		assertTrue(s, s.contains("iv_mainfragment_listview_item_image") && !s.contains("ib_miaopai_listview_item_like"));
	}

	/** J46: in that layout, a topic without photos is shared with the default picture, not with the photo of the topic above it. */
	@Test
	public void shareTopicWithoutPhoto() throws Exception {
		open(HuaTiActivity_.class);
		waitUntil("the topics", () -> titles(0).equals(ALL));
		phone.act("tap bt_type");
		android.widget.ListView l = ((PullToRefreshListView) tabPage(0).findViewById(R.id.ptrl_mainfragment_content)).getRefreshableView();
		for (int i = 0; i < 6 && l.getLastVisiblePosition() < l.getCount() - 1; i++)
			phone.act("scroll ptrl_mainfragment_content");
		View row = l.getChildAt(l.getLastVisiblePosition() - l.getFirstVisiblePosition());
		while (!(l.getItemAtPosition(l.getPositionForView(row)) instanceof HuaTi))
			row = l.getChildAt(l.indexOfChild(row) - 1);
		assertEquals("洛克公园值得去吗", ((HuaTi) l.getItemAtPosition(l.getPositionForView(row))).getTitle());
		row.findViewById(R.id.ib_mainfragment_listview_item_share).performClick();
		phone.act("wait 500");
		phone.act("tap tv_qq");
		String shared = org.robolectric.shadows.ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		assertTrue(shared, shared.contains("title=洛克公园值得去吗")
				&& shared.contains("imageUrl=http://www.video-site.example/social/miaopai/photos/default_300x169.png"));
	}

	/** J47: a like from the list and an unlike from the topic's page reach the server. */
	@Test
	public void likeAndUnlikeTopic() throws Exception {
		logIn("dratevan", "123456");
		String me = session("dratevan", "123456");
		open(HuaTiActivity_.class);
		waitUntil("the topics", () -> titles(0).equals(ALL));
		phone.act("tap bt_type");
		phone.act("tap ib_miaopai_listview_item_like 1");
		assertEquals(R.drawable.home_icon_20, icon(R.id.ib_miaopai_listview_item_like));
		waitUntil("the like", () -> api(me, "showBlogs", "id", "5", "type", "3").contains("\"user\":{\"likes\":1}"));
		openTopic("5");
		waitUntil("the topic", () -> text("tv_mainfragment_listview_item_common").equals("评论：湖人重建"));
		assertEquals(R.drawable.home_icon_20, icon(R.id.ib_mainfragment_listview_item_like));
		phone.act("tap ib_mainfragment_listview_item_like");
		assertEquals(R.drawable.home_icon_31, icon(R.id.ib_mainfragment_listview_item_like));
		waitUntil("the unlike", () -> api(me, "showBlogs", "id", "5", "type", "3").contains("\"user\":{\"likes\":2}"));
	}

	/** J48: a topic's page shows it and its comments; a pull does not repeat them; liking, commenting and replying need a login. */
	@Test
	public void readTopicWithComments() throws Exception {
		openTopic("2");
		waitUntil("the comments", () -> text("txt_pinlun_count_left").equals("评论(1)"));
		String s = phone.screen();
		for (String shown : new String[] {"\"街球王\"", "\"每周约球\"", "\"周六下午三点，体育中心室外场，来的留言。\"", "button1 Button \"约球\"",
				"name_tv TextView \"篮球小王子\" | content_tv TextView \"我来，带上球\""})
			assertTrue(s, s.contains(shown));
		assertFalse(s, s.contains("delete"));
		phone.act("pull ptrs_text_activity");
		waitUntil("the reload", () -> !refreshing("ptrs_text_activity"));
		phone.act("pull ptrs_text_activity up");
		waitUntil("the next page", () -> !refreshing("ptrs_text_activity"));
		assertEquals("评论(1)", text("txt_pinlun_count_left"));
		phone.act("tap content_tv");
		assertTrue(phone.screen().contains("toast: \"需要登陆\""));
		assertTop("LoginActivity_");
		phone.act("back");
		phone.act("tap ib_mainfragment_listview_item_commment");
		assertTop("LoginActivity_");
	}

	/** J49: a comment with a photo and a video is uploaded and shown; an empty one or one offline is refused. */
	@Test
	public void commentOnTopicWithPhotoAndVideo() throws Exception {
		media("court.png", "dunk.mp4");
		logIn("dratevan", "123456");
		openTopic("3");
		waitUntil("the topic", () -> text("tv_mainfragment_listview_item_common").equals("李教练的训练课怎么样"));
		phone.act("tap ib_mainfragment_listview_item_commment");
		assertTop("PublishHuaTiActivity_");
		phone.act("tap send");
		assertTrue(phone.screen().contains("toast: \"内容不能为空\""));
		phone.act("type info_et 练得不错");
		phone.act("tap op_photo");
		assertTop("AlbumActivity");
		phone.act("tap toggle_button");
		phone.act("tap bt_album_done");
		phone.act("tap op_video");
		assertTop("AlbumActivity");
		phone.act("tap toggle_button");
		phone.act("tap bt_album_done");
		assertTop("PublishHuaTiActivity_");
		String s = phone.screen();
		assertTrue(s, s.contains("list noScrollgridview: 1 items") && s.contains("rl_video_back"));
		phone.act("network off");
		phone.act("tap send");
		s = phone.screen();
		assertTrue(s, s.contains("toast: \"没有网络\""));
		phone.act("network wifi");
		phone.act("tap send");
		waitUntil("the topic's page again", () -> phone.top() instanceof TextHuaTiActivity_);
		assertTrue(phone.screen().contains("toast: \"评论成功\""));
		waitUntil("the new comment", () -> text("txt_pinlun_count_left").equals("评论(1)"));
		s = phone.screen();
		assertTrue(s, s.contains("content_tv TextView \"练得不错\" | sv_text_activity_bottom_back"));
		String comments = api(null, "getShowingComment", "l", "0", "id", "3", "type", "3");
		assertTrue(comments, comments.matches(".*\"ovideo\":\"http://[^\"]*/social/topic/videos/[^\"]*\\.mp4\".*"));
		assertTrue(comments, comments.matches(".*\"ophotos\":\\[\"http://[^\"]*/social/topic/cmphotos/[^\"]*_48x36\\.png\"\\].*"));
	}

	/** J49: a comment whose sending failed (the session had ended) goes out again after logging in anew, with its photo once. */
	@Test
	public void commentWithPhotoAgainAfterAFailure() throws Exception {
		media("court.png");
		logIn("dratevan", "123456");
		openTopic("3");
		waitUntil("the topic", () -> text("tv_mainfragment_listview_item_common").equals("李教练的训练课怎么样"));
		phone.act("tap ib_mainfragment_listview_item_commment");
		phone.act("type info_et 练得不错");
		phone.act("tap op_photo");
		phone.act("tap toggle_button");
		phone.act("tap bt_album_done");
		assertTop("PublishHuaTiActivity_");
		api(com.dratevan.util.XSCache.getInstance().get("cookie"), "un_session");
		phone.act("tap send");
		waitFor("toast: \"评论失败\"");
		open(com.dratevan.activity.SettingActivity_.class);
		phone.act("tap logout_btn");
		waitFor("activity: LoginActivity_");
		typeLogin("dratevan", "123456");
		waitUntil("the draft again", () -> phone.top() instanceof com.dratevan.activity.PublishHuaTiActivity_);
		phone.act("tap send");
		waitUntil("the topic's page again", () -> phone.top() instanceof TextHuaTiActivity_);
		String comments = api(null, "getShowingComment", "l", "0", "id", "3", "type", "3");
		assertTrue(comments, comments.matches(".*\"ophotos\":\\[\"http://[^\"]*/social/topic/cmphotos/[^\"]*_48x36\\.png\"\\].*"));
	}

	/** J48: a topic the server no longer has is told, once asked again. */
	@Test
	public void openTopicGone() throws Exception {
		openTopic("99");
		waitFor("toast: \"话题不存在\"");
	}

	/** J50, J52: a tap on another's comment offers a reply (after logging in from the page's prompt), which is sent as one; on one's own it offers deleting it. */
	@Test
	public void replyToCommentAndDeleteMine() throws Exception {
		openTopic("1");
		waitUntil("the comments", () -> text("txt_pinlun_count_left").equals("评论(1)"));
		phone.act("tap content_tv");
		typeLogin("dratevan", "123456");
		waitUntil("the topic's page again", () -> phone.top() instanceof TextHuaTiActivity_);
		phone.act("tap content_tv");
		String s = phone.screen();
		assertTrue(s, s.contains("tv_reply") && !s.contains("tv_clear"));
		phone.act("tap tv_reply");
		assertTop("PublishHuaTiActivity_");
		phone.act("type info_et 那就一起去");
		phone.act("tap send");
		waitUntil("the topic's page again", () -> phone.top() instanceof TextHuaTiActivity_);
		waitUntil("the reply", () -> text("txt_pinlun_count_left").equals("评论(2)"));
		s = phone.screen();
		assertTrue(s, s.contains("rmnick_tv TextView \"@街球王:\" | content_tv TextView \"那就一起去\""));
		phone.act("tap content_tv 1");
		s = phone.screen();
		assertTrue(s, s.contains("tv_clear") && !s.contains("tv_reply"));
		phone.act("tap tv_clear");
		waitUntil("the reply deleted", () -> text("txt_pinlun_count_left").equals("评论(1)"));
		assertFalse(api(null, "getShowingComment", "l", "0", "id", "1", "type", "3").contains("那就一起去"));
	}

	/** J51: praising a comment is kept by the server and shown once the page opens again. */
	@Test
	public void praiseComment() throws Exception {
		logIn("dratevan", "123456");
		openTopic("1");
		waitUntil("the comments", () -> text("txt_pinlun_count_left").equals("评论(1)"));
		assertEquals(R.drawable.up_big_icon, icon(R.id.praise_iv));
		phone.act("tap praise_iv");
		assertEquals(R.drawable.up_big_red_icon, icon(R.id.praise_iv));
		phone.act("wait 500");
		phone.close();
		openTopic("1");
		waitUntil("the praised comment", () -> view("praise_iv") != null && icon(R.id.praise_iv) == R.drawable.up_big_red_icon);
	}

	/** J53: only the creator sees delete; it asks first, and "确定" deletes the topic, closes the page and reloads the lists. */
	@Test
	public void deleteMyTopic() throws Exception {
		logIn("dratevan", "123456");
		open(HuaTiActivity_.class);
		tab(1);
		waitUntil("the blog topics", () -> titles(1).equals("洛克公园值得去吗"));
		phone.act("tap tv_mainfragment_listview_item_common 1");
		waitUntil("the topic", () -> phone.screen().contains("delete"));
		phone.act("tap delete");
		assertTrue(phone.screen().contains("\"是否要删除该话题\""));
		phone.act("tap button1");
		assertTop("TextHuaTiActivity_");
		phone.act("tap delete");
		phone.act("tap button2");
		waitUntil("the list again", () -> phone.top() instanceof HuaTiActivity_);
		waitUntil("the topic gone", () -> titles(0).equals("评论：湖人重建|科比最后一投 你在哪|李教练的训练课怎么样|每周约球"));
		phone.close();
		openTopic("2");
		waitUntil("another's topic", () -> text("tv_mainfragment_listview_item_common").equals("每周约球"));
		assertFalse(phone.screen().contains("delete"));
	}

	/** J53: deleting a topic that is already gone (deleted from another phone) is told and the page stays usable. */
	@Test
	public void deleteTopicAlreadyGone() throws Exception {
		logIn("dratevan", "123456");
		openTopic("1");
		waitUntil("the topic", () -> phone.screen().contains("delete"));
		api(session("dratevan", "123456"), "deleteTopic", "tid", "1");
		phone.act("tap delete");
		phone.act("tap button2");
		waitFor("toast: \"话题不存在\"");
		assertFalse(phone.screen().contains("删除中"));
	}

	/** J54: a comment's photo opens enlarged and closes on a tap; a GIF is fetched once into the GIF folder. */
	@Test
	public void viewCommentPhotoEnlarged() throws Exception {
		api(session("streetking", "654321"), "showingComment", "type", "2", "tid", "2", "cmcontent", "动图", "picurl[]", "social/topic/cmphotos/1457000040_gifdunk_120x90.gif");
		openTopic("2");
		waitUntil("the comments", () -> text("txt_pinlun_count_left").equals("评论(2)"));
		photos().get(1).performClick();
		phone.act("wait 300");
		String s = phone.screen();
		assertTrue(s, s.contains("dialog:\n  image ImageView"));
		phone.act("tap image");
		assertFalse(phone.screen().contains("dialog:"));
		File gif = new File(Utils.getGifDir(), "gifdunk");
		gif.delete();
		photos().get(0).performClick();
		waitUntil("the GIF", () -> gif.length() > 0);
		assertTrue(phone.screen().contains("dialog:\n  gif GifImageView"));
	}

	/** J54: two comment photos tapped quickly open one enlarged dialog each. */
	@Test
	public void twoCommentPhotosTappedQuickly() throws Exception {
		api(session("streetking", "654321"), "showingComment", "type", "2", "tid", "2", "cmcontent", "球场", "picurl[]", "social/topic/cmphotos/1457000041_court_120x90.jpg");
		openTopic("2");
		waitUntil("the comments", () -> text("txt_pinlun_count_left").equals("评论(2)"));
		photos().get(0).performClick();
		photos().get(1).performClick();
		phone.act("wait 300");
		String s = phone.screen();
		assertEquals(s, 2, s.split("dialog:\n  image ImageView", -1).length - 1);
	}

	/** J54: an enlarged comment photo still shows it after a turn of the phone. */
	@Test
	public void enlargedPhotoAcrossRotation() throws Exception {
		openTopic("2");
		waitUntil("the comments", () -> text("txt_pinlun_count_left").equals("评论(1)"));
		photos().get(0).performClick();
		phone.act("wait 300");
		phone.act("turn");
		phone.act("wait 500");
		waitUntil("the photo again", () -> {
			android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) phone.top())
					.getSupportFragmentManager().findFragmentByTag("icon");
			android.graphics.drawable.Drawable photo = ((android.widget.ImageView) d.getDialog().findViewById(R.id.image)).getDrawable();
			return photo instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) photo).getBitmap() != null
					&& org.robolectric.Shadows.shadowOf(photo).getCreatedFromResId() != R.drawable.video_default;
		});
	}

	/** J55: the card of a topic about a blogger opens that blogger's page; one about a post opens the post. */
	@Test
	public void openWhatTopicIsAbout() throws Exception {
		api(session("streetking", "654321"), "postTopic", "type", "2", "type_id", "1", "title", "王子的博文", "content", "推荐");
		openTopic("1001");
		waitUntil("the card", () -> phone.screen().contains("name TextView \"篮球小王子\""));
		assertTrue(phone.screen().contains("guanzhu TextView \"关注度  1307  博文  3\""));
		phone.act("tap guanzhu");
		assertTop("UserActivity_");
		assertEquals("1", phone.top().getIntent().getStringExtra("id"));
		phone.close();
		openTopic("1");
		waitUntil("the post card", () -> phone.screen().contains("xiangxi TextView \"终于来到了传说中的洛克公园，街球的圣地。\""));
		phone.act("tap iv_content");
		assertTop("TextActivity_");
		assertEquals("1", phone.top().getIntent().getStringExtra("type"));
		assertEquals("2", phone.top().getIntent().getStringExtra("id"));
		phone.close();
		openTopic("4");
		waitUntil("the miaopai card", () -> phone.screen().contains("\"科比最后一投，青春结束了。\""));
		phone.act("tap iv_content");
		assertEquals("2", phone.top().getIntent().getStringExtra("type"));
		assertEquals("5", phone.top().getIntent().getStringExtra("id"));
	}

	// ---------------------------------------------------------------- helpers

	private void openTopic(String tid) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), TextHuaTiActivity_.class).putExtra("status", "0").putExtra("id", tid));
	}

	/** The titles of a topic tab's list, top to bottom. */
	private String titles(int tab) {
		if (tabPage(tab) == null)
			return "";
		ListAdapter a = ((PullToRefreshListView) tabPage(tab).findViewById(R.id.ptrl_mainfragment_content)).getRefreshableView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof HuaTi)
				sb.append(sb.length() == 0 ? "" : "|").append(((HuaTi) a.getItem(i)).getTitle());
		return sb.toString();
	}

	/** The photos of the topic page's comments, top to bottom. */
	private List<View> photos() {
		List<View> l = new ArrayList<>();
		ViewGroup list = (ViewGroup) view("lv_text_activity_pinlun");
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup strip = (ViewGroup) list.getChildAt(i).findViewById(R.id.ll_text_activity_bottom_back);
			for (int j = 0; j < strip.getChildCount(); j++)
				l.add(strip.getChildAt(j));
		}
		return l;
	}
}
