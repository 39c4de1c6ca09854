package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dratevan.activity.MainActivity_;

import java.util.ArrayList;

import org.junit.Test;

public class CatalogueJobsTest extends VideoJobsBase {

	/** J26: the category tab shows the fixed "latest" button and the server's categories, the latest-videos overview, and a section opens its category. */
	@Test
	public void categoryTabShowsLatestOverviewAndSectionsOpenTheirCategory() throws Exception {
		openCategoryTab();
		await(".*title_bar LinearLayout\\n  - Button \"最新视频\"\\n  - Button \"NBA集锦\"\\n  - Button \"街球\"\\n  - Button \"篮球教学\".*"
				// the carousel shows the newest videos, the recommendations are the most watched
				+ "title_tv TextView \"(那些年我们投过的三不沾|裁判也疯狂|球场搞笑失误合集|专访易建联：再出发|专访姚明：篮球与人生)\".*"
				+ "video_recommend_1 LinearLayout\\n  - TextView \"那些年我们投过的三不沾\"\\n  - TextView \"1062\"\\n  - TextView \"10:02\".*video_recommend_4 LinearLayout\\n  - TextView \"专访易建联：再出发\".*");
		scrollTo("category_layout_2");
		await(".*category_layout_2 LinearLayout\\n  - TextView \"街球\"\\n.*三对三 夜场斗牛.*");
		// the section's title, not one of its videos
		tapText("街球", 2);
		waitUntil("the street category", () -> phone.screen().contains("纽约洛克公园 街球之王"));
		assertTrue(isHighlighted("街球"));
		assertFalse(isHighlighted("最新视频"));
		// a recommended video opens its lesson
		tapText("最新视频");
		scrollTo("video_recommend_1");
		phone.act("tap video_recommend_1");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
		assertEquals("26", phone.top().getIntent().getStringExtra("id"));
	}

	/** J27: a category's videos two to a row under its carousel and two recommendations; a members' video asks a guest to log in. */
	@Test
	public void categoryListsItsVideosTwoToARow() throws Exception {
		openCategoryTab();
		tapText("街球");
		// the header's two most watched; then rows of two (three videos: the last row half)
		await(".*list main_list: 5 items.*#2: .*left_title TextView \"三对三 夜场斗牛\" \\| .*right_title TextView \"花式运球 街头对决\".*");
		phone.act("scroll main_list 3");
		String s = phone.screen();
		assertTrue(s, s.matches("(?s).*list main_list: 5 items.*#3: [^\\n]*left_title TextView \"三对三 夜场斗牛\" \\|[^\\n]*right_title TextView \"花式运球 街头对决\".*"
				+ "#4: [^\\n]*left_title TextView \"纽约洛克公园 街球之王\"(?![^\\n]*right_title)[^\\n]*\\n.*"));
		phone.act("pull main_list up");
		// nothing more: the rows stay, and the pull ends so that a pull down can follow
		waitUntil("the pull to end", () -> !refreshing("main_list"));
		assertTrue(phone.screen().contains("list main_list: 5 items"));
		phone.act("pull main_list");
		waitUntil("the pull to end", () -> !refreshing("main_list"));
		// members only, and no one is logged in
		phone.act("scroll main_list 3");
		tapText("三对三 夜场斗牛", 2);
		s = phone.screen();
		assertTrue(s, s.contains("toast: \"需要登陆\""));
		assertEquals("LoginActivity_", phone.top().getClass().getSimpleName());
		phone.act("back");
		// another category replaces the rows
		tapText("NBA集锦");
		s = await(".*list main_list: 5 items.*本周五佳扣篮.*");
		assertFalse(s, s.contains("街球之王"));
		phone.act("scroll main_list 3");
		tapText("詹姆斯生涯十佳球");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
		assertEquals("2", phone.top().getIntent().getStringExtra("id"));
	}

	/** J27: another category's carousel shows its first picture at once, as the first category's did. */
	@Test
	public void anotherCategoryShowsItsCarouselPicture() throws Exception {
		openCategoryTab();
		java.util.concurrent.Callable<Boolean> firstPageShown = () -> {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view("image_svp");
			for (int i = 0; pager.getCurrentItem() == 0 && i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0)
					return true;
			return false;
		};
		tapText("街球");
		await(".*title_tv TextView \"三对三 夜场斗牛\".*");
		waitUntil("the street carousel's first picture", firstPageShown);
		tapText("NBA集锦");
		await(".*title_tv TextView \"本周五佳扣篮\".*");
		waitUntil("the NBA carousel's first picture", firstPageShown);
	}

	/** J28, J31: teaching videos in one row a type; a type's header lists all the videos of that type. */
	@Test
	public void teachingVideosGroupedByTypeAndOneTypesList() throws Exception {
		openCategoryTab();
		tapText("篮球教学");
		await(".*#2: .*main_title TextView \"运球\" \\| .*left_title TextView \"背后运球 进阶\" \\| .*right_title TextView \"胯下运球 入门\".*");
		phone.act("tap relative_title");
		assertEquals("CategoryTeachDataActivity_", phone.top().getClass().getSimpleName());
		await(".*title_tv TextView \"运球\".*list main_list: 5 items.*背后运球 进阶.*胯下运球 入门.*花式运球 街头对决.*");
		tapText("胯下运球 入门");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
		assertEquals("8", phone.top().getIntent().getStringExtra("id"));
	}

	/** J28: a pull down lists the teaching videos anew: a video just watched counts one view more. */
	@Test
	public void pullTeachingVideosShowsNewCounts() throws Exception {
		openCategoryTab();
		tapText("篮球教学");
		await(".*#2: .*left_title TextView \"背后运球 进阶\" \\| left_eye TextView \"433\".*");
		tapText("背后运球 进阶");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
		phone.act("back");
		assertEquals("MainActivity_", phone.top().getClass().getSimpleName());
		phone.act("pull main_list");
		waitUntil("the pull to end", () -> !refreshing("main_list"));
		await(".*#2: .*left_title TextView \"背后运球 进阶\" \\| left_eye TextView \"434\".*");
	}

	/** J29: the sub-type filter lists the first type, and a tap on another type lists that one. */
	@Test
	public void teachingFilterSwitchesSubType() throws Exception {
		openCategoryTab();
		tapText("篮球教学");
		waitUntil("the teaching types", () -> phone.screen().contains("type_shaixuan"));
		phone.act("tap type_shaixuan");
		assertEquals("CategoryTeachDetailActivity_", phone.top().getClass().getSimpleName());
		await(".*list grid_category_view: 5 items.*\"运球\".*\"投篮\".*\"体能\".*list main_list: 4 items.*背后运球 进阶.*胯下运球 入门.*");
		tapText("投篮");
		await(".*list main_list: 4 items.*急停跳投 教学.*定点投篮 标准动作.*");
		phone.act("tap back_iv");
		assertEquals("MainActivity_", phone.top().getClass().getSimpleName());
	}

	/** J29: after a pull up on one type, a tap on another type lists that type from its first video, and marks it. */
	@Test
	public void teachingFilterAfterPullUpListsTheOtherTypeFromItsStart() throws Exception {
		openCategoryTab();
		tapText("篮球教学");
		waitUntil("the teaching types", () -> phone.screen().contains("type_shaixuan"));
		phone.act("tap type_shaixuan");
		await(".*list grid_category_view: 5 items.*list main_list: 4 items.*背后运球 进阶.*");
		phone.act("pull main_list up");
		waitUntil("the pull to end", () -> !refreshing("main_list"));
		tapText("投篮");
		await(".*list main_list: 4 items.*急停跳投 教学.*定点投篮 标准动作.*");
		View type = withText(phone.top().getWindow().getDecorView(), "投篮", new ArrayList<View>()).get(0);
		assertEquals(android.graphics.Color.rgb(255, 0, 0), ((android.widget.TextView) type).getCurrentTextColor());
	}

	/** The teaching page's title bar: a button for each of the server's categories. */
	@Test
	public void teachingPageShowsACategoryButtonEach() throws Exception {
		open(com.dratevan.activity.CategoryTeachActivity_.class);
		await(".*title_bar LinearLayout\\n  - Button \"NBA集锦\"\\n  - Button \"街球\"\\n  - Button \"篮球教学\"\\n  - Button \"CBA\".*");
		assertTrue(phone.screen().contains("main_title TextView \"篮球教学\""));
	}

	/** J30: all teaching videos, most watched first, paged by pulls; a members' video asks a guest to log in. */
	@Test
	public void allTeachingVideosPageByPulls() throws Exception {
		openCategoryTab();
		tapText("篮球教学");
		waitUntil("the teaching types", () -> phone.screen().contains("type_quanbu"));
		phone.act("tap type_quanbu");
		assertEquals("CategoryTeachAllActivity_", phone.top().getClass().getSimpleName());
		await(".*list main_list: 12 items\\n.*#2: .*核心力量 十分钟.*#3: .*弹跳力 训练计划.*");
		phone.act("pull main_list up");
		waitUntil("the pull to end", () -> !refreshing("main_list"));
		assertTrue(phone.screen().contains("list main_list: 12 items"));
		phone.act("pull main_list");
		waitUntil("the pull to end", () -> !refreshing("main_list"));
		assertTrue(phone.screen().contains("list main_list: 12 items"));
		tapText("防守脚步 滑步练习");
		assertEquals("LoginActivity_", phone.top().getClass().getSimpleName());
	}

	/** J32: the search box of a category opens the search; a keyword lists the matching videos, none tells so, an empty box can't search. */
	@Test
	public void searchVideosByKeyword() throws Exception {
		openCategoryTab();
		tapText("街球");
		waitUntil("the street videos", () -> phone.screen().contains("keyword_et"));
		phone.act("tap keyword_et");
		assertEquals("SearchActivity_", phone.top().getClass().getSimpleName());
		phone.act("tap search_btn");
		assertTrue(phone.screen().contains("toast: \"请输入搜索关键字\""));
		phone.act("type keyword_et 运球");
		phone.act("tap search_btn");
		await(".*list search_lv: 3 items\\n    #1: .*背后运球 进阶.*#2: .*胯下运球 入门.*#3: .*花式运球 街头对决.*");
		phone.act("type keyword_et 排球");
		phone.act("tap search_btn");
		String s = await(".*list search_lv: 0 items.*");
		assertTrue(s, s.contains("toast: \"没有搜索内容\""));
		phone.act("type keyword_et 投篮");
		phone.act("tap search_btn");
		waitUntil("the results", () -> phone.screen().contains("定点投篮 标准动作"));
		phone.act("item 1 search_lv");
		assertEquals("LessionDetailActivity_", phone.top().getClass().getSimpleName());
	}

	private void openCategoryTab() throws Exception {
		open(MainActivity_.class);
		phone.act("tap btn_address_list");
		waitUntil("the category buttons", () -> phone.screen().contains("Button \"NBA集锦\""));
	}

	/** The selected category button shows its red background (alpha 255), the others none. */
	private boolean isHighlighted(String button) {
		return withText(phone.top().getWindow().getDecorView(), button, new ArrayList<View>()).get(0).getBackground().getAlpha() == 255;
	}
}
