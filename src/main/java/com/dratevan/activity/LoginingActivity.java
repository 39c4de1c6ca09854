/*
 * Splash screen shown while signing in: it fills the avatar and nickname from the cached user,
 * spins the avatar once, then after two seconds opens MainActivity_ and closes itself. A
 * background thread does the waiting and hands off to handlers, which makes the switch on the
 * thread that created it.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.model.User;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_logining)
public class LoginingActivity extends BaseActivity {

	@ViewById
	CircleImageView user_icon;

	@ViewById
	TextView user_nick;

	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			// Only codes of 100 or above switch screens; the timer thread sends exactly 100, so
			// other codes are simply passed to the base handler.
			if (msg.what >= 100) {
				Intent intent = new Intent(LoginingActivity.this,
						MainActivity_.class);
				startActivity(intent);
				overridePendingTransition(R.anim.loginingactivity_translate_in, 0);
				finish();
			}

			super.handleMessage(msg);
		}
	};

	@AfterViews
	void afterViews() {

		User user = XSCache.getInstance().get("user", User.class);

		if (user != null && !TextUtils.isEmpty(user.member_avatar)) {

			File file = new File(ImageLoaderUtils.getString(
					Utils.getPhotoDir(), user.mid, "_icon.jpg"));

			// A saved copy of the avatar is built from the photo directory, the user's mid and an
			// "_icon.jpg" suffix; it is decoded directly, and only when it is missing is the
			// remote URL loaded.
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

		Thread thread = new Thread() {

			@Override
			public void run() {

				try {

					// The 2000 ms wait ends before the 3000 ms spin does, so the screen changes
					// while the avatar is still turning; an interrupt skips the message and leaves
					// this screen open.
					sleep(2000);

					handlers.sendEmptyMessage(100);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

		};
		thread.start();

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator rotate = ObjectAnimator.ofFloat(user_icon, "rotation",
				new float[] { 0.0f, 360.0f }).setDuration(3000);

		set.playTogether(rotate);
		set.start();

	}

}
