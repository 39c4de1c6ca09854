package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dratevan.activity.LessionDetailActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class LessonJobsTest extends VideoJobsBase {

	/** J33: a lesson's details (the view counted), its related videos and comments, a reply naming whom it answers; a guest can't favourite. */
	@Test
	public void lessonShowsDetailsRelatedAndComments() throws Exception {
		openLesson("1");
		await(".*title_tv TextView \"湖人对勇士 第四节绝杀\" \\| history_tv TextView \"138\" \\| up_tv TextView \"2\" \\| fav_tv TextView \"0\""
				+ " \\| time_tv TextView \"2016-03-02 10:01:00\".*content_tv TextView \"湖人对勇士 第四节绝杀。精彩不容错过。\".*"
				+ "video_title TextView \"本周五佳扣篮\".*video_title TextView \"科比告别战 60分全记录\".*txt_pinlun_count TextView \"\\(2条\\)\".*");
		waitUntil("the comments", () -> phone.screen().contains("list comment_list: 5 items"));
		phone.act("scroll comment_list 3");
		String s = phone.screen();
		assertTrue(s, s.matches("(?s).*#3: [^\\n]*name_tv TextView \"篮球小王子\" \\| txt_time TextView \"2016-03-02\" \\| rmnick_tv TextView \"@街球王:\" \\| content_tv TextView \"同意，看了十遍\"\\n"
				+ "    #4: [^\\n]*name_tv TextView \"街球王\" \\| txt_time TextView \"2016-03-02\" \\| content_tv TextView \"这个绝杀太帅了\"\\n.*"));
		phone.act("tap collect_bt");
		s = phone.screen();
		assertTrue(s, s.contains("toast: \"需要登陆\""));
		assertEquals("LoginActivity_", phone.top().getClass().getSimpleName());
	}

	/** J34: the header's play button starts the player on the lesson's file at the download server, after a guest has logged in. */
	@Test
	public void playLessonFromItsHeader() throws Exception {
		openLesson("1");
		phone.act("tap image_start");
		assertEquals("LoginActivity_", phone.top().getClass().getSimpleName());
		typeLogin("dratevan", "123456");
		waitUntil("the lesson again", () -> phone.top() instanceof LessionDetailActivity_);
		phone.act("tap image_start");
		assertEquals("VideoPlayerActivity_", phone.top().getClass().getSimpleName());
		waitUntil("the video to play", () -> view("loading").getVisibility() == View.GONE);
		assertEquals(View.GONE, view("play_status").getVisibility());
		phone.act("tap back_ib");
		assertTrue(phone.top() instanceof LessionDetailActivity_);
	}

	/** J35, J36: favourite and like light their buttons and are kept by the server; a second tap takes the favourite back. */
	@Test
	public void favouriteAndLikeALesson() throws Exception {
		logIn("dratevan", "123456");
		openLesson("1");
		phone.act("tap collect_bt");
		waitUntil("the red favourite", () -> background("collect_bt") == R.drawable.fav_bottom_red_icon);
		assertTrue(api(session("dratevan", "123456"), "favorite").contains("湖人对勇士 第四节绝杀"));
		phone.act("tap praise_bt");
		waitUntil("the red like", () -> background("praise_bt") == R.drawable.up_bottom_red_icon);
		phone.act("pull comment_list");
		waitUntil("the counts with them", () -> phone.screen().contains("up_tv TextView \"3\" | fav_tv TextView \"1\""));
		phone.act("tap collect_bt");
		waitUntil("the plain favourite", () -> background("collect_bt") == R.drawable.fav_bottom_icon);
		assertFalse(api(session("dratevan", "123456"), "favorite").contains("湖人对勇士 第四节绝杀"));
		// reopened, the lesson shows the like it keeps
		phone.act("back");
		openLesson("1");
		waitUntil("the red like", () -> background("praise_bt") == R.drawable.up_bottom_red_icon);
		assertEquals(R.drawable.fav_bottom_icon, background("collect_bt"));
	}

	/** J37, J38: a comment shows at the top of the list; a reply to another's comment names whom it answers; the comment button then comments. */
	@Test
	public void commentAndReplyOnALesson() throws Exception {
		logIn("dratevan", "123456");
		openLesson("1");
		phone.act("tap pinlun_bt");
		phone.act("type et_txt 讲得很清楚");
		phone.act("tap pin_enter");
		// the list is asked for again at once, alongside the post: a pull shows it for sure
		waitUntil("the new comment", () -> api(null, "video_comments", "vid", "1").contains("讲得很清楚"));
		phone.act("pull comment_list");
		waitUntil("the new list", () -> !refreshing("comment_list"));
		phone.act("scroll comment_list 3");
		String s = phone.screen();
		assertTrue(s, s.matches("(?s).*#3: [^\\n]*name_tv TextView \"篮球小王子\" \\| txt_time TextView \"\\d{4}-\\d\\d-\\d\\d\" \\| content_tv TextView \"讲得很清楚\".*#5: [^\\n]*这个绝杀太帅了.*"));
		assertFalse(s, s.contains("ed_layout"));
		phone.act("item 5 comment_list");
		phone.act("tap buttons");
		phone.act("type et_txt 确实漂亮");
		phone.act("tap pin_enter");
		waitUntil("the reply", () -> api(null, "video_comments", "vid", "1").contains("确实漂亮"));
		phone.act("pull comment_list");
		waitUntil("the new list", () -> !refreshing("comment_list"));
		phone.act("scroll comment_list 3");
		s = phone.screen();
		assertTrue(s, s.matches("(?s).*#3: [^\\n]*rmnick_tv TextView \"@街球王:\" \\| content_tv TextView \"确实漂亮\".*"));
		assertTrue(s, s.contains("(4条)"));
		assertTrue(api(null, "video_comments", "vid", "1").matches("(?s).*\"comment_content\":\"确实漂亮\",\"commentid\":\"\\d+\".*\"r_commentid\":\"1\",\"rmnick\":\"街球王\".*"));
		// after a reply the comment button starts a top-level comment
		phone.act("tap pinlun_bt");
		phone.act("type et_txt 再看一遍");
		phone.act("tap pin_enter");
		waitUntil("the comment", () -> api(null, "video_comments", "vid", "1").contains("再看一遍"));
		assertTrue(api(null, "video_comments", "vid", "1").matches("(?s).*\"comment_content\":\"再看一遍\"[^}]*\"r_commentid\":\"0\"}.*"));
	}

	/** J38: a tap on the lesson's details above the comments picks no comment to answer. */
	@Test
	public void tapOnTheLessonDetailsPicksNoReply() throws Exception {
		logIn("dratevan", "123456");
		openLesson("1");
		phone.act("item 2 comment_list");
		String s = phone.screen();
		assertTrue(s, s.startsWith("activity: LessionDetailActivity_") && !s.contains("cancels"));
	}

	/** J33: a lesson the server no longer has (a notification or list can still name it): the answer is told and the lesson asked for once more, not over and over. */
	@Test
	public void openALessonThatIsGone() throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), LessionDetailActivity_.class).putExtra("id", "999"));
		StringBuilder seen = new StringBuilder(phone.screen());
		for (int i = 0; i < 20; i++) {
			phone.act("wait 100");
			seen.append(phone.screen());
		}
		assertEquals(seen.toString(), 2, seen.toString().split("toast: \"视频不存在\"", -1).length - 1);
	}

	/** J39: a related video opens in place of the lesson. */
	@Test
	public void relatedVideoReplacesTheLesson() throws Exception {
		openLesson("1");
		await(".*relate_video_container.*科比告别战 60分全记录.*");
		tapText("科比告别战 60分全记录");
		waitUntil("the related lesson", () -> phone.screen().contains("title_tv TextView \"科比告别战 60分全记录\""));
		assertEquals("3", phone.top().getIntent().getStringExtra("id"));
		assertFalse(phone.screen().contains("(below: LessionDetailActivity_"));
	}

	// ---------------------------------------------------------------- helpers

	private int background(String id) {
		return Shadows.shadowOf(view(id).getBackground()).getCreatedFromResId();
	}
}
