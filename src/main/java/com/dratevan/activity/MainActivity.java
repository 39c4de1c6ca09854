/*
 * Runs the home screen: tab pages share one container and are switched by hiding and showing them,
 * with currentTabIndex marking the visible one. afterViews builds the pages, picks the first one
 * from the type extra, asks XSRestService for update and unread-message checks, prepares the
 * create popup and, for a cached user, plays a splash overlay. onEvent, run on the UI thread,
 * handles Result objects by their tag. The centre button opens the popup, whose slide-in and
 * slide-out are coordinated through isClose, and back must be pressed twice within two seconds to
 * exit.
 */
package com.dratevan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dratevan.R;
import com.dratevan.activity.photo.AlbumActivity;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.fragment.CategoryFragment;
import com.dratevan.fragment.CategoryFragment_;
import com.dratevan.fragment.CommunityFragment_;
import com.dratevan.fragment.ExploreFragment_;
import com.dratevan.fragment.MainFragment_;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.UpdateObj;
import com.dratevan.rest.model.User;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.dratevan.widget.photo.Bimp;
import com.dratevan.widget.photo.PublicWay;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// 退出时的时间
	private long mExitTime;

	/**
	 * Static so the pages can be reached from elsewhere; slots 0 to 3 hold main, category, explore
	 * and community, matching the index values used by onTabClicked and goCategoryBySpecify.
	 */
	public static Fragment[] fragments;

	/**
	 * Has five slots, but afterViews fills only 0 to 3; index 4 stands for the centre button,
	 * whose branch in onTabClicked never reads this array.
	 */
	public static Button[] mTabs;

	/* 创建的pw */
	private PopupWindow pw;

	/* 中间按钮 */
	@ViewById
	Button btn_center;

	@ViewById
	TabHost tabhost;

	@ViewById
	ImageView img_have_message, img_have_newmessage;

	/* 用户头像 */
	@ViewById
	CircleImageView user_icon;

	/* 用户昵称 */
	@ViewById
	TextView user_nick;

	/* 登录到主页的控件 */
	@ViewById
	RelativeLayout rl_logining;

	@Bean
	XSRestService service;

	// 是否显示首页
	private boolean isShowMainfragment = true;

	/* 发现专题跳转 */
	@Extra("cat")
	String cat;

	/* 显示页面 */
	@Extra("type")
	String type;

	// 记录是否显示动画
	private boolean isClose = true;
	private RelativeLayout ll_create;
	private AnimatorSet closeAnim;
	private int height;
	private AnimatorSet openAnim;
	private ImageView iv_create_bowen;

	/* 首页 */
	@AfterViews
	void afterViews() {

		// 首页片段
		Fragment mainFragment = new MainFragment_();
		// 分类片段
		Fragment categoryFragment = new CategoryFragment_();
		// 发现片段
		Fragment exploreFragment = new ExploreFragment_();
		// 社区片段
		Fragment communityFragment = new CommunityFragment_();
		// 将片段装入数组
		fragments = new Fragment[] { mainFragment, categoryFragment,
				exploreFragment, communityFragment };
		// 底部按钮 数组
		mTabs = new Button[5];
		// 首页
		mTabs[0] = (Button) findViewById(R.id.btn_conversation);
		// 分类
		mTabs[1] = (Button) findViewById(R.id.btn_address_list);
		// 发现
		mTabs[2] = (Button) findViewById(R.id.btn_explore);
		// 我的
		mTabs[3] = (Button) findViewById(R.id.btn_personal);
		// The type extra picks the first page: null shows main (tab 0), "3" shows category (tab
		// 1), while "11" or any other value adds no page and leaves currentTabIndex at its default
		// 0.
		if (type == null) {
			// 放出首页
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mainFragment)
					.show(mainFragment).commit();
			mTabs[0].setSelected(true);
			currentTabIndex = 0;
		} else if ("3".equals(type)) {

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, categoryFragment)
					.show(categoryFragment).commit();
			mTabs[1].setSelected(true);
			currentTabIndex = 1;

		} else if ("11".equals(type)) {
		}
		/* 更新 */
		service.update();
		/* 个人中心有没有未查看的消息 */

		service.check_is_smessage();
        /* 消息中心有没有未查看的消息 */
        service.CheckIsMessages();
		/* 创建话题图片加载 */
		initCreateHuaTi();
		User user = XSCache.getInstance().get("user", User.class);

		if (user != null) {

			rl_logining.setVisibility(View.VISIBLE);

			if (user != null && !TextUtils.isEmpty(user.member_avatar)) {

				File file = new File(ImageLoaderUtils.getString(
						Utils.getPhotoDir(), user.mid, "_icon.jpg"));

				if (Utils.fileIsExists(file)) {

					user_icon.setImageBitmap(BitmapFactory.decodeFile(file
							.getAbsolutePath()));

				} else {

					ImageLoader.getInstance().displayImage(user.member_avatar,
							user_icon);
				}

				user_nick.setText(user.member_nick);

			} else {

				user_icon.setImageResource(R.drawable.personal_icon);
				user_nick.setText("用户名");

			}

			// rotate runs for 3000 ms and fadeOut follows for 500 ms, so the overlay disappears
			// about 3.5 s after afterViews; setting it GONE at the end stops the transparent layer
			// from staying over the page.
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator rotate = ObjectAnimator.ofFloat(user_icon, "rotation",
					new float[] { 0.0f, 360.0f }).setDuration(3000);
			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rl_logining, "alpha",
					new float[] { 1.0f, 0.0f }).setDuration(500);
			fadeOut.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					rl_logining.setVisibility(View.GONE);

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});

			set.play(rotate);
			set.play(fadeOut).after(rotate);
			set.start();

		} else {

			rl_logining.setVisibility(View.GONE);

		}

	}

	/* 创建话题图标选择加载 */
	private void initCreateHuaTi() {

		View view = getLayoutInflater().inflate(R.layout.create_huati, null);
		ViewHelper.setAlpha(view, 0.97f);
		ImageView iv_create_1 = (ImageView) view.findViewById(R.id.iv_create_1);
		ImageView iv_create_2 = (ImageView) view.findViewById(R.id.iv_create_2);
		ImageView iv_create_3 = (ImageView) view.findViewById(R.id.iv_create_3);
		iv_create_bowen = (ImageView) view.findViewById(R.id.iv_create_bowen);
		TextView tv_create_cancl = (TextView) view
				.findViewById(R.id.tv_create_cancl);

		User user = XSCache.getInstance().get("user", User.class);

		// The blog entry is offered only when the cached user's ml is exactly "1"; onResume
		// repeats this test so a user change made while away is reflected.
		if (user != null && user.ml != null && "1".equals(user.ml)) {

			iv_create_bowen.setVisibility(View.VISIBLE);

		} else {

			iv_create_bowen.setVisibility(View.GONE);
		}

		ll_create = (RelativeLayout) view
				.findViewById(R.id.ll_create_background);
		// The popup covers the whole screen, so the half-transparent root view sits behind the
		// create icons.
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		iv_create_1.setOnClickListener(this);
		iv_create_2.setOnClickListener(this);
		iv_create_3.setOnClickListener(this);
		iv_create_bowen.setOnClickListener(this);
		tv_create_cancl.setOnClickListener(this);

		// Taps that no child view handles reach the root view and start the close animation.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeWindow();
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		height = dm.heightPixels;

		openAnim = new AnimatorSet();
		closeAnim = new AnimatorSet();

		// Both slides move the panel half the screen height in 400 ms; for example, on a 1920 px
		// tall screen slideIn goes from 960 to 0 and slideOut from 0 to 960.
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(ll_create,
				"translationY", new float[] { (float) (height * 0.5), 0 })
				.setDuration(400);
		ObjectAnimator slideOut = ObjectAnimator.ofFloat(ll_create,
				"translationY", new float[] { 0, (float) (height * 0.5) })
				.setDuration(400);
		// The popup is dismissed only when slideOut finishes; a cancelled slide resets isClose but
		// leaves the popup showing.
		slideOut.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				isClose = true;
				pw.dismiss();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				isClose = true;
			}
		});

		openAnim.playTogether(slideIn);
		closeAnim.playTogether(slideOut);

	}

	// 打开创建话题的popwindow
	private void openWindow() {

		// openAnim restarts from half the screen height each time, so a panel left at the bottom
		// by the last close slides up again.
		pw.showAtLocation(btn_center, Gravity.CENTER, 0, 0);
		openAnim.start();

	}

	// 关闭pw
	private void closeWindow() {

		// isClose is false from the start of the close animation until it ends or is cancelled, so
		// repeated taps start closeAnim once.
		if (isClose) {

			closeAnim.start();
			isClose = false;
		}

	}

	@SuppressWarnings("unused")
	@UiThread
	public void onEvent(Result res) {
		// The tag checks below are independent ifs, and each handles one tag's Result.
		if ("update".equals(res.tag)) {

			final UpdateObj obj = res.getObjectBody(UpdateObj.class);

			try {
				// The installed versionName is compared with new_version as text, so any
				// difference shows the dialog: installed "1.2" against "1.3" prompts, "1.2"
				// against "1.2" does not; lookup or comparison errors are only printed.
				String versionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				/* 有新版本 */
				if (obj != null && !versionCode.equals(obj.getNew_version())) {
					showUpdateDialog(obj);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		if ("getNewMessage".equals(res.tag)) {

			if (res != null && res.isSuccess()) {
				// parseInt needs data to read as an integer, e.g. "3"; a positive count shows the
				// dot only when the main page is not current, and zero or less leaves the dot
				// unchanged.
				if (Integer.parseInt(res.data.toString()) > 0) {
					if (!isShowMainfragment) {
						img_have_newmessage.setVisibility(View.VISIBLE);
					} else {
						img_have_newmessage.setVisibility(View.GONE);
					}
				}
			}

		}

        if ("check_is_message".equals(res.tag)) {
            int num = res.geIntBody();
            // The unread count is stored in preferences under "hasNewMessage" instead of being
            // shown here.
            PreferencesUtil.setPreferences(this, "hasNewMessage", num);
            Log.e("====","check_is_message" + res.data);
        }

		if ("check_is_smessage".equals(res.tag)) {
            Log.e("====", "check_is_smessage" + res.data);
			int num = res.geIntBody();
            // The count is likewise stored, under the key "check_is_smessage".
            PreferencesUtil.setPreferences(this,"check_is_smessage",num);
		}
	}

	/**
	 * 显示更新Dialog
	 *
	 * @param obj
	 *            更新返回数据
	 */
	private void showUpdateDialog(final UpdateObj obj) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// A non-empty description goes on its own line under the version, e.g. "新版本:2.0" then the
		// text; an empty one adds nothing.
		String des = obj.getUpdate_content();
		if (!TextUtils.isEmpty(des)) {
			des = "\n" + des;
		} else {
			des = "";
		}
		builder.setTitle("更新提示").setMessage("新版本:" + obj.getNew_version() + des);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {

					// Opens the update URL in whatever app handles it; a bad URL or no matching
					// app is caught and only printed.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(obj.getUrl()));
					startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// When is_update is 1 the dialog has no cancel button and back cannot dismiss it, so
		// confirm is the only choice offered.
		if (1 == obj.getIs_update()) {
			builder.setCancelable(false);

		} else {

			builder.setNegativeButton("取消", null);
		}
		builder.create().show();
	}

	/**
	 * Exposes the message dot so callers can show or hide it.
	 */
	public ImageView getRedIcn() {

		return img_have_message;
	}

	/**
	 * Static flag, true between onResume and onPause, so it can be read without a reference to
	 * this activity.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onResume() {

		isForeground = true;
		super.onResume();
		JPushInterface.onResume(this);

		User user = XSCache.getInstance().get("user", User.class);

		// Checked in case initCreateHuaTi has not yet set the blog icon.
		if (iv_create_bowen != null) {

			if (user != null && user.ml != null && "1".equals(user.ml)) {

				iv_create_bowen.setVisibility(View.VISIBLE);

			} else {

				iv_create_bowen.setVisibility(View.GONE);

			}
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// afterViews makes the pages anew, so none is kept for the manager to restore when the
		// activity is recreated (restored pages would load, then be dropped).
		outState.remove("android:support:fragments");
	}

	/**
	 * Holds the last chosen index: 0 to 2 are pages, 3 opens HuaTiActivity_ and 4 the create
	 * popup; it is static and keeps its value between calls.
	 */
	public static int index;
	/**
	 * Only ever 0, 1 or 2, since only the page branches, afterViews and goCategoryBySpecify assign
	 * it.
	 */
	private int currentTabIndex;

	/**
	 * Switches to the category page even when it is already current, hiding and showing it in the
	 * same transaction.
	 */
	public void goCategoryBySpecify(int categoryIndex) {
		index = 1;
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		trx.hide(fragments[currentTabIndex]);
		// 加载数据
		((CategoryFragment) fragments[index]).setIndexCategory(categoryIndex);
		if (!fragments[index].isAdded()) {
			trx.add(R.id.fragment_container, fragments[index]);
		}
		trx.show(fragments[index]).commit();
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

    /* 底部按钮点击逻辑 */
	public void onTabClicked(View view) {
		// An id not listed below leaves index at its previous value.
		switch (view.getId()) {
		// 首页
		case R.id.btn_conversation:
			index = 0;
			if (img_have_newmessage.getVisibility() == View.VISIBLE) {
				img_have_newmessage.setVisibility(View.GONE);
			}
			break;
		// 分类
		case R.id.btn_address_list:
			index = 1;
			break;
		// 中间的空白
		case R.id.btn_center:
			index = 4;
			break;
		// 发现
		case R.id.btn_explore:
			index = 2;
			break;
		// 我的
		case R.id.btn_personal:
			index = 3;
			break;
		}

		// Only tab 0 counts as showing main; the centre and personal buttons also clear the flag
		// even though the page does not change.
		if (index == 0) {

			isShowMainfragment = true;

		} else {

			isShowMainfragment = false;
		}
		/* 点击中间按钮弹出创建按钮，只有登录的情况下才能弹出 */
		if (index == 4) {

			// The popup needs a logged-in user; otherwise the login screen opens and the current
			// tab stays selected.
			if (!Constants.isLogin()) {
				showToast("需要登陆");
				LoginActivity_.intent(this).start();
			} else {
				openWindow();
			}
		} else if (index == 3) {

			// Index 3 opens a separate screen, so currentTabIndex and tab selection are left
			// unchanged.
			startActivity(HuaTiActivity_.class);

		} else {

			// Each page is added once and later only shown or hidden; for example, going from main
			// to explore hides fragments[0] and adds fragments[2] the first time, then only shows
			// it.
			if (currentTabIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager()
						.beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commit();
			} else if (currentTabIndex == index) {
				// Tapping main while it is already shown asks the service to refresh its content.
				if (index == 0) {
					service.refrsh_content();
				}
			}

			mTabs[currentTabIndex].setSelected(false);
			// 把当前tab设为选中状态
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}

	}

    /* 返回键关闭 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // With the popup open, back only starts the close and returns false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pw.isShowing()) {
                closeWindow();
                handled = false;
            } else if ((System.currentTimeMillis() - mExitTime) > 2000) {

                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                handled = true;
            } else {

                handled = true;
                finish();
            }

        } else {

            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 帖子
		case R.id.iv_create_1:
			startActivity(CenterActivity_.class);
			overridePendingTransition(R.anim.activity_translate_in, 0);
			closeWindow();
			break;
		// 视频
		case R.id.iv_create_2:
			// The picker is set up through static fields on PublicWay and Bimp before it starts;
			// only "activity" = 0 goes in the intent. The video case uses type 2 and num 1.
			Intent videoPicker = new Intent(MainActivity.this, AlbumActivity.class);
			videoPicker.putExtra("activity", 0);
			PublicWay.type = 2;
			Bimp.activity = 0;
			Bimp.setVideo();
			PublicWay.num = 1;
			startActivity(videoPicker);
			overridePendingTransition(R.anim.activity_translate_in, 0);
			closeWindow();
			break;
		// 拍照
		case R.id.iv_create_3:
			// The photo case uses type 1 and num 6.
			Intent photoPicker = new Intent(MainActivity.this, AlbumActivity.class);
			PublicWay.type = 1;
			photoPicker.putExtra("activity", 0);
			Bimp.setImg();
			Bimp.activity = 0;
			PublicWay.num = 6;
			startActivity(photoPicker);
			overridePendingTransition(R.anim.activity_translate_in, 0);
			closeWindow();
			break;
		// 博文
		case R.id.iv_create_bowen:
			// The blog case matches the photo one except that Bimp.activity is 2, which is what
			// sets it apart.
			Intent blogPhotoPicker = new Intent(MainActivity.this, AlbumActivity.class);
			blogPhotoPicker.putExtra("activity", 0);
			PublicWay.type = 1;
			Bimp.setImg();
			Bimp.activity = 2;
			PublicWay.num = 6;
			startActivity(blogPhotoPicker);
			overridePendingTransition(R.anim.activity_translate_in, 0);
			closeWindow();
			break;
		// 取消
		case R.id.tv_create_cancl:
			closeWindow();
			break;
		}
	}

}
