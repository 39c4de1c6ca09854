package com.dratevan;

import android.content.Intent;

import com.dratevan.activity.LessionDetailActivity_;

import org.robolectric.RuntimeEnvironment;

/** What the catalogue, lesson and download tests do beside the phone's commands: a lesson's page, scrolls to a row or view. */
public abstract class VideoJobsBase extends PhoneTestBase {

	protected void openLesson(String vid) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), LessionDetailActivity_.class).putExtra("id", vid));
		waitUntil("the lesson", () -> view("title_tv") != null && view("title_tv").isShown());
	}

	/** Scrolls the page down or up until the view shows. */
	protected void scrollTo(String id) throws Exception {
		int[] at = new int[2];
		for (int i = 0; i < 20 && !phone.screen().contains("  " + id + " "); i++) {
			view(id).getLocationOnScreen(at);
			phone.act(at[1] < 0 ? "scroll up" : "scroll");
		}
	}
}
