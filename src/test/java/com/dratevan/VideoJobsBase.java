package com.dratevan;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dratevan.activity.LessionDetailActivity_;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;

/** What the catalogue, lesson and download tests do beside the phone's commands: a lesson's page, swipes over lists and pages. */
public abstract class VideoJobsBase extends PhoneTestBase {

	protected void openLesson(String vid) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), LessionDetailActivity_.class).putExtra("id", vid));
		waitUntil("the lesson", () -> view("title_tv") != null && view("title_tv").isShown());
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
}
