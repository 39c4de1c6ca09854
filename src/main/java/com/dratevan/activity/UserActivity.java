/*
 * Shows a member's page with the id from the intent. afterViews puts UserFragment in fl_user_list
 * for the posts and asks the service for the header data. The answer comes back as a Result event
 * tagged "getPoData" and fills the background, avatar, nickname, signature and counts on the UI
 * thread.
 */
package com.dratevan.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.fragment.UserFragment_;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Bloggers;
import com.dratevan.rest.model.Result;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A member's page: the header comes from getPoData, the posts from UserFragment. 刷新 reloads
 * both.
 */
@EActivity(R.layout.activity_user)
public class UserActivity extends BaseActivity {
	@ViewById
	ImageView iv_user_bg, iv_user_avatar;
	@ViewById
	TextView tv_user_nick, tv_user_signature, tv_user_count;

	@Extra
	String id;

	@Bean
	XSRestService service;

	@AfterViews
	void afterViews() {
		// The fragment is created with the same id, so the header and the list always describe the
		// same member.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_user_list, UserFragment_.builder().id(id).build()).commit();
		service.getPoData(id);
	}

	@Click(R.id.back_ib)
	void back() {
		finish();
	}

	@Click(R.id.bt_user_refresh)
	void refresh() {
		service.getPoData(id);
		// The header is asked for again, and the service is told to update the fragment as well.
		service.updateUserFragment();
	}

	@UiThread
	public void onEvent(Result res) {
		if ("getPoData".equals(res.tag)) {
			// The data is turned into a string by concatenation, so null becomes "null". If
			// JsonUtils.getObject returns null, the header is left as it was.
			Bloggers user = JsonUtils.getObject(res.data + "", Bloggers.class);
			if (user != null) {
				ImageLoader.getInstance().displayImage(user.getBg(), iv_user_bg);
				ImageLoader.getInstance().displayImage(user.getMember_avatar(), iv_user_avatar,
						ImageLoaderUtils.getImageOptions565(R.drawable.ic_launcher));
				tv_user_nick.setText(user.getMember_nick());
				tv_user_signature.setText(user.getNmember_signature());
				// With 12 articles and 30 visits, the text reads "内容 12  关注度 30".
				tv_user_count.setText(ImageLoaderUtils.getString("内容 ", user.getArticles(),
						"  关注度 ", user.getVisits()));
			}
		}
	}
}
