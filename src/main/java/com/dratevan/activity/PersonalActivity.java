/*
 * Hosts the personal home page: a four-page ViewPager with a tab strip, a header with avatar,
 * nickname and background, and two message badges. afterViews builds the fragments, measures the
 * screen, attaches the adapter on page 2, then installs a page listener. While page 2 scrolls
 * toward page 3, that listener enlarges the avatar, grows the header and cross-fades the nickname
 * and background images. onResume reloads the cached user's avatar, nickname and background,
 * preferring saved local files, and restores the badges from preferences. onEvent handles upload
 * and message-check results, and avatar and background taps open a PhotoFragment dialog once
 * logged in.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.adppter.ViewpagerAdpter;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.fragment.PersonalFragmentTwo_;
import com.dratevan.fragment.PersonalFragmentZero_;
import com.dratevan.fragment.PersonalNoticeFragmentOne_;
import com.dratevan.fragment.PersonalSettingFragmentThree_;
import com.dratevan.fragment.PhotoFragment;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.dratevan.widget.PagerSlidingTabStrip_Personal;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 个人详情主页
 * 
 */
@EActivity(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity {
	@ViewById
	FrameLayout fl_back;
	/**
	 * iv_bg and iv_bg_underground cross-fade: iv_bg's alpha follows the scroll progress and
	 * iv_bg_underground's alpha is 1 minus it. They start at 0 and 1.
	 */
	@ViewById
	ImageView iv_bg_underground, iv_bg;
	/**
	 * Each activity's own badges, so that none outlives its activity. The null checks in
	 * clearItem2 and clearItem3 cover calls made before the views are set.
	 */
	@ViewById
	ImageView iv_item2, iv_item3;
	@ViewById
	TextView user_nick;
	@ViewById
	RelativeLayout user_info_btn;
	@ViewById
	ViewPager vp_presonal_activity_content;
	@ViewById
	PagerSlidingTabStrip_Personal psts_presonal_activity_tab;
	@ViewById
	CircleImageView user_icon;

	@Bean
	XSRestService service;

	private ViewpagerAdpter mAdapter;
	private List<String> mListTitle;
	private List<Fragment> mListFragment;
	/**
	 * flBackMinHeight is the smallest height fl_back is ever given, 120 pixels.
	 */
	private int width, height, flBackMinHeight = 120;
	/**
	 * Scroll fraction that drives the header animation, taken from positionOffset in the range 0
	 * to 1. It is kept between callbacks because the isScroll case compares each new offset with
	 * it.
	 */
	private float scrollProgress;

	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 100) {
				// 恢复
				ViewHelper.setTranslationX(user_icon, 0);
				ViewHelper.setScaleX(user_icon, 1);
				ViewHelper.setScaleY(user_icon, 1);
				fl_back.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, flBackMinHeight));
				ViewHelper.setAlpha(user_nick, 1);
				ViewHelper.setAlpha(iv_bg, 0);
				ViewHelper.setAlpha(iv_bg_underground, 1);
			}
		}
	};

	/**
	 * Index of the selected page. It starts at 2 to match setCurrentItem(2) in setData.
	 */
	private int selectedPage = 2;

	/**
	 * Sends message 100, which makes handlers reset the header.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handlers.sendEmptyMessage(100);
		}
	};

	/**
	 * Set in onPageSelected when page 0 or 1 is chosen while page 3 was selected, and read in
	 * onPageScrolled.
	 */
	private boolean isScroll = false;

	@AfterViews
	void afterViews() {
		// initData must run first, because setData hands mListFragment, which initData creates, to
		// the adapter. setListener then attaches to the tab strip that setData linked to the
		// pager.
		initData();
		setData();
		setListener();
	}

	private void setListener() {
		psts_presonal_activity_tab
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// After leaving page 3 for page 0 or 1, isScroll lets onPageScrolled keep
						// updating the header even when the scrolled position is not 2.
						if ((position == 0 && selectedPage == 3)
								|| position == 1 && selectedPage == 3) {
							isScroll = true;
						} else {
							isScroll = false;
						}
						selectedPage = position;
						// The avatar and the info area are clickable only on page 3, so icon() can
						// run only there.
						if (selectedPage == 3) {// 个人设置界面
							user_info_btn.setClickable(true);
							user_icon.setClickable(true);
						} else {// 点击无反应
							user_info_btn.setClickable(false);
							user_icon.setClickable(false);
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

						if (position == 2 || isScroll) {// 第三页
							if (isScroll) {
								// With isScroll set, progress can only fall: it keeps the smaller
								// of the stored value and the new offset, so the header only
								// shrinks during that jump.
								scrollProgress = scrollProgress < positionOffset ? scrollProgress
										: positionOffset;
							} else {
								scrollProgress = positionOffset;
							}

							// An offset of 0 means the pager is resting exactly on a page. No
							// update is made then, so the last applied state stays.
							if (positionOffset != 0) {
								// Example with width 1080, avatar width 200 and progress 0.5: toX
								// is -270 and toY is (-540+200)*0.5 = -170, so the avatar shifts
								// 170 left. At progress 0.1, toY is (-108+200)*0.5 = 46, which is
								// positive, so there is no shift.
								float toX = (float) (-scrollProgress * width * 0.5);
								float toY = (float) ((-scrollProgress * width + user_icon
										.getWidth()) * 0.5);
								if (toX < 0 && toY < 0) {
									ViewHelper.setTranslationX(user_icon, toY);
								} else {
									ViewHelper.setTranslationX(user_icon, 0);
								}
								// The scale is 1 + 2 * progress: 2 at half progress and 3 at full
								// progress.
								ViewHelper.setScaleX(user_icon, 1 + scrollProgress * 2);
								ViewHelper.setScaleY(user_icon, 1 + scrollProgress * 2);
								// The header height is 30% of the screen height times the
								// progress, but never less than flBackMinHeight. With a height of
								// 1920, progress 0.5 gives 288, while progress 0.1 gives 57, so
								// 120 is used.
								fl_back.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										(int) (height * 0.3 * scrollProgress) > flBackMinHeight ? (int) (height * 0.3 * scrollProgress)
												: flBackMinHeight));
								ViewHelper.setAlpha(user_nick, 1 - scrollProgress);
								ViewHelper.setAlpha(iv_bg, scrollProgress);
								ViewHelper.setAlpha(iv_bg_underground,
										1 - scrollProgress);
							}
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	private void setData() {
		mAdapter = new ViewpagerAdpter(getSupportFragmentManager(),
				mListFragment);
		vp_presonal_activity_content.setAdapter(mAdapter);
		psts_presonal_activity_tab
				.setViewPager(vp_presonal_activity_content);
		vp_presonal_activity_content.setCurrentItem(2);// 默认中间页面
		// A limit of 4 keeps every page's fragment alive off screen, since there are four pages.
		vp_presonal_activity_content.setOffscreenPageLimit(4);
	}

	private void initData() {
		mListTitle = new ArrayList<String>();
		mListTitle.add("0");
		mListTitle.add("1");
		mListTitle.add("2");
		mListTitle.add("3");

		mListFragment = new ArrayList<Fragment>();
		// This order fixes the page indexes: 2 is the default page, and 3 is the page that enables
		// header taps.
		mListFragment.add(new PersonalFragmentZero_());
		mListFragment.add(new PersonalNoticeFragmentOne_());
		mListFragment.add(new PersonalFragmentTwo_());
		mListFragment.add(new PersonalSettingFragmentThree_());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The header starts in its progress-0 state: minimum height, with only the underground
		// image visible.
		fl_back.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, flBackMinHeight));
		ViewHelper.setAlpha(iv_bg_underground, 1);
		ViewHelper.setAlpha(iv_bg, 0);
		user_info_btn.setClickable(false);
		user_icon.setClickable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		User user = XSCache.getInstance().get("user", User.class);
		// A local file under Utils.getPhotoDir, named from the user's mid and _icon.jpg, is used
		// in preference to loading member_avatar through ImageLoader.
		if (user != null && !TextUtils.isEmpty(user.member_avatar)) {
			File iconFile = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid,
					"_icon.jpg"));
			if (Utils.fileIsExists(iconFile)) {
				user_icon.setImageBitmap(BitmapFactory.decodeFile(iconFile
						.getAbsolutePath()));
			} else {
				ImageLoader.getInstance()
						.displayImage(user.member_avatar, user_icon);
			}
			user_nick.setText(user.member_nick);
			// With no background value, the personal_unback colour is shown. Otherwise the local
			// _bg.jpg file is preferred over loading member_bg.
			if (user.member_bg != null	&& !TextUtils.isEmpty(user.member_bg)) {
				File bgFile = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid,
						"_bg.jpg"));
				if (Utils.fileIsExists(bgFile)) {
					iv_bg.setImageBitmap(BitmapFactory.decodeFile(bgFile
							.getAbsolutePath()));
				} else {
					ImageLoader.getInstance().displayImage(user.member_bg,
							iv_bg);
				}
			} else {
				iv_bg.setImageResource(R.color.personal_unback);
			}
		} else {// 未登录
			user_icon.setImageResource(R.drawable.personal_icon);
			user_nick.setText("用户名");
			iv_bg.setImageResource(R.color.personal_unback);
		}
		// The badges are restored from values that onEvent saved: hasNewMessage drives iv_item3
		// and check_is_smessage drives iv_item2. Each value goes in a different argument slot of
		// change_msg_state.
		HuaTiUtils.change_msg_state(PreferencesUtil.getIntPreferences(this,
				"hasNewMessage", 0), 0, iv_item3);
		HuaTiUtils.change_msg_state(0,
				PreferencesUtil.getIntPreferences(this, "check_is_smessage", 0),
				iv_item2);
	}

	@SuppressWarnings("unchecked")
	@UiThread
	public void onEvent(Result res) {
		// Avatar uploaded: the saved local icon file is shown. A null payload changes nothing.
		if ("uploadAvatar".equals(res.tag)) {
			if (res.data == null) {
				return;
			}
			User user = XSCache.getInstance().get("user", User.class);
			user_icon.setImageURI(Uri.fromFile(new File(ImageLoaderUtils.getString(
					Utils.getPhotoDir(), user.mid, "_icon.jpg"))));
		}
		if ("upbackground".equals(res.tag)) {
			if (res.data == null) {
				return;
			}
			User user = XSCache.getInstance().get("user", User.class);
			// Background uploaded: the returned body is stored as member_bg, the local background
			// is shown at 40% opacity and the local icon is redisplayed. The user is then put back
			// into the cache, so onResume sees the new background.
			user.member_bg = res.getStringBody();
			File iconFile = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid,
					"_icon.jpg"));
			File bgFile = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid,
					"_bg.jpg"));
			if (Utils.fileIsExists(bgFile)) {
				iv_bg.setImageBitmap(BitmapFactory.decodeFile(bgFile
						.getAbsolutePath()));
				ViewHelper.setAlpha(iv_bg, 0.4f);
			}
			if (Utils.fileIsExists(iconFile)) {
				user_icon.setImageBitmap(BitmapFactory.decodeFile(iconFile
						.getAbsolutePath()));
			}
			XSCache.getInstance().put("user", user);
		}
		if ("check_is_message".equals(res.tag)) {
			// The count is saved so that onResume can restore this badge later.
			PreferencesUtil.setPreferences(this, "hasNewMessage",
					res.geIntBody());
			HuaTiUtils.change_msg_state(res.geIntBody(), 0, iv_item3);
		}
		if ("check_is_smessage".equals(res.tag)) {
			PreferencesUtil.setPreferences(this, "check_is_smessage",
					res.geIntBody());
			HuaTiUtils.change_msg_state(0, res.geIntBody(), iv_item2);
		}
	}

	public void clearItem2() {
		if (iv_item2 != null && iv_item2.getVisibility() == View.VISIBLE) {
			iv_item2.setVisibility(View.GONE);
		}
	}

	public void clearItem3() {
		if (iv_item3 != null && iv_item3.getVisibility() == View.VISIBLE) {
			iv_item3.setVisibility(View.GONE);
		}
	}

	@Click(R.id.user_info_btn)
	void icon() {// 修改图片
		if (!Constants.isLogin()) {
			startActivity(new Intent(this, LoginActivity_.class));
		} else {
			User user = XSCache.getInstance().get("user", User.class);
			// Only users whose wb field is "2" get the avatar dialog; for others the tap does
			// nothing.
			if ("2".equals(user.wb)) {
				// Any dialog already shown under the same tag is removed in this transaction
				// before the new one is shown.
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag(
						"icondialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				DialogFragment newFragment = PhotoFragment.newInstance(
						user_icon, service, 1);
				newFragment.show(ft, "icondialog");
			}
		}
	}

	@Click(R.id.iv_head_background_personal_frag)
	void background() {
		if (!Constants.isLogin()) {
			startActivity(new Intent(this, LoginActivity_.class));
		} else {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"backgrounddialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			// Mode 2 selects the background, where icon() uses mode 1; both get user_icon and the
			// service.
			DialogFragment newFragment = PhotoFragment.newInstance(user_icon,
					service, 2);
			newFragment.show(ft, "backgrounddialog");
		}
	}

	@Click(R.id.iv_setting_personal_frag)
	void openSetting() {// 个人设置
		needLogin(SettingActivity_.class);
	}

	/**
	 * Starts cl when logged in, and the login screen otherwise.
	 */
	void needLogin(Class cl) {
		if (!Constants.isLogin()) {
			startActivity(new Intent(this, LoginActivity_.class));
		} else {
			startActivity(new Intent(this, cl));
		}
	}
}
