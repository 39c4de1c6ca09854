package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import com.dratevan.activity.MainActivity_;
import com.dratevan.rest.model.Discovery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;

/** The discovery tab (发现): its channels' grids and the bloggers. */
public class ExploreJobsTest extends PhoneTestBase {

	/** J41: the channels come from the server, each a grid of its posts; pulls do not repeat them; cards, avatars, photos and videos open. */
	@Test
	public void browseDiscoveryChannels() throws Exception {
		openExplore();
		String s = phone.screen();
		for (String tab : new String[] {"\"热门\"", "\"博文\"", "\"秒拍\"", "\"街球\"", "\"湖人\""})
			assertTrue(s, s.contains(tab));
		waitUntil("the most read posts", () -> cards(0).equals("科比最后一投，青春结束了。|街头一条龙暴扣，现场沸腾！|今天练了一小时胯下运球，@街球王 来比一场？"
				+ "|终于来到了传说中的洛克公园，街球的圣地。|新球鞋开箱，抓地力很好，适合室外场。|湖人这赛季的年轻人成长很快，期待下赛季。"));
		phone.act("tap iv_mainfragment_listview_item_content 1");
		assertTop("VideoPlayerActivity_");
		assertEquals("http://www.video-site.example/social/miaopai/videos/m5.mp4", phone.top().getIntent().getStringExtra("videoUrl"));
		phone.act("back");
		phone.act("tap ci_explpremain_fragment_listview_item_avatar 1");
		assertTop("UserActivity_");
		assertEquals("1", phone.top().getIntent().getStringExtra("id"));
		phone.act("back");
		tab(3);
		String street = "街头一条龙暴扣，现场沸腾！|终于来到了传说中的洛克公园，街球的圣地。";
		waitUntil("the street-ball posts", () -> cards(3).equals(street));
		phone.act("pull ptrsg_exploremain_fragment");
		waitUntil("the reload", () -> !grid(3).isRefreshing() && cards(3).equals(street));
		phone.act("pull ptrsg_exploremain_fragment up");
		waitUntil("the next page", () -> !grid(3).isRefreshing());
		assertEquals(street, cards(3));
		phone.act("tap tv_exploremain_fragment_recyclerview_item_content 2");
		assertTop("TextActivity_");
		assertEquals("1", phone.top().getIntent().getStringExtra("type"));
		assertEquals("2", phone.top().getIntent().getStringExtra("id"));
		assertEquals("1", phone.top().getIntent().getStringExtra("status"));
		phone.act("back");
		phone.act("tap iv_mainfragment_listview_item_content 2");
		assertTrue(phone.screen().contains("toast: \"需要登陆\""));
		assertTop("LoginActivity_");
		phone.act("back");
		tab(1);
		waitUntil("the blog posts", () -> cards(1).startsWith("新球鞋开箱，抓地力很好，适合室外场。|"));
		phone.act("tap iv_mainfragment_listview_item_content 1");
		assertTop("ShowGifActivity_");
		assertEquals(3, phone.top().getIntent().getStringArrayListExtra("photo").size());
		phone.act("back");
		phone.act("tap tv_top");
		phone.act("tap faxian");
		assertTrue(phone.screen().contains("toast: \"已在本页..\""));
	}

	/** J41: offline no answer comes to a pull down on a channel's grid: the grid stays empty: no stale card stays under a finger. */
	@Test
	public void pullDiscoveryOffline() throws Exception {
		openExplore();
		waitUntil("the most read posts", () -> cards(0).startsWith("科比最后一投，青春结束了。|"));
		phone.act("network off");
		phone.act("pull ptrsg_exploremain_fragment");
		String s = phone.screen();
		assertTrue(s, !s.contains("tv_exploremain_fragment_recyclerview_item_content"));
	}

	/** J42: the title's popup opens the bloggers, most visited first; pulls do not repeat them; a row opens the blogger; "发现" goes back. */
	@Test
	public void browseBloggers() throws Exception {
		openExplore();
		phone.act("tap tv_top");
		phone.act("tap bozhu");
		assertTop("BloggersActivity_");
		waitUntil("the bloggers", () -> phone.screen().contains("list ptrl_bloggers_fragment_content: 4 items"));
		String s = phone.screen();
		assertTrue(s, s.contains("tv_bloggers_fragment_name TextView \"篮球小王子\" | tv_bloggers_fragment_content TextView \"每天练球一小时\""
				+ " | tv_bloggers_fragment_neirong TextView \"内容 3\" | tv_bloggers_fragment_guanzhu TextView \"关注度 1307\""));
		assertTrue(s, s.indexOf("\"篮球小王子\"") < s.indexOf("\"街球王\""));
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) phone.top().findViewById(R.id.ptrl_bloggers_fragment_content);
		phone.act("pull");
		waitUntil("the reload", () -> !list.isRefreshing());
		phone.act("pull up");
		waitUntil("the next page", () -> !list.isRefreshing());
		assertTrue(phone.screen().contains("list ptrl_bloggers_fragment_content: 4 items"));
		phone.act("item 3 ptrl_bloggers_fragment_content");
		assertTop("UserActivity_");
		assertEquals("2", phone.top().getIntent().getStringExtra("id"));
		phone.act("back");
		phone.act("tap tv_top");
		phone.act("tap faxian");
		assertTop("MainActivity_");
	}

	/** J42: offline no answer comes to a pull down on the bloggers: the list is empty, and a finger on it finds no stale row. */
	@Test
	public void pullBloggersOffline() throws Exception {
		openExplore();
		phone.act("tap tv_top");
		phone.act("tap bozhu");
		waitUntil("the bloggers", () -> phone.screen().contains("list ptrl_bloggers_fragment_content: 4 items"));
		phone.act("network off");
		phone.act("pull ptrl_bloggers_fragment_content");
		phone.act("scroll ptrl_bloggers_fragment_content");
		String s = phone.screen();
		assertTrue(s, !s.contains("tv_bloggers_fragment_name"));
	}

	private void openExplore() throws Exception {
		open(MainActivity_.class);
		phone.act("tap btn_explore");
		waitUntil("the channels", () -> phone.screen().contains("psts_explore_fragment_tab"));
	}

	private PullToRefreshStaggeredGridView grid(int tab) {
		return tabPage(tab) == null ? null : (PullToRefreshStaggeredGridView) tabPage(tab).findViewById(R.id.ptrsg_exploremain_fragment);
	}

	/** The texts of a channel's cards, in order. */
	private String cards(int tab) {
		if (grid(tab) == null)
			return "";
		ListAdapter a = grid(tab).getRefreshableView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof Discovery)
				sb.append(sb.length() == 0 ? "" : "|").append(((Discovery) a.getItem(i)).getContent());
		return sb.toString();
	}
}
