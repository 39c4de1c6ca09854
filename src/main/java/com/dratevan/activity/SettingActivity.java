/*
 * Settings screen that toggles mobile-data download and push preferences, clears the cache, opens
 * info screens, checks for updates and logs out. Each toggle icon's selected state is its stored
 * boolean: afterViews loads it, and each click flips and saves it. The push toggle also stops or
 * resumes JPush. Version checking calls the REST service, and the Result tagged "update" compares
 * the installed version name with the server's. Logging out clears local and remote login state
 * before opening the login screen.
 */
package com.dratevan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.UpdateObj;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.XSCache;
import com.dratevan.widget.ClearDialog;
import com.dratevan.widget.DialogBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: SettingActivity
 * @Description: 设置界面
 * 
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@Bean
	XSRestService service;
	@ViewById
	ImageView receive_iv, push_iv;
	@ViewById
	Button logout_btn;

	@ViewById
	TextView txt_push_server;
	@ViewById
	TextView txt_option;
	@ViewById
	TextView txt_tell_us;
	@ViewById
	TextView txt_about_us;
	@ViewById
	TextView clear_ll;
	@ViewById
	TextView txt_version_check;
	/**
	 * Holds the clear-cache dialog; a new one is created on each tap.
	 */
	private Dialog dialog;
	public static boolean used_mobile_download = false;

	@AfterViews
	void afterViews() {
		// The logout button is shown only while a user is logged in.
		if (!Constants.isLogin()) {
			logout_btn.setVisibility(View.GONE);
		} else {
			logout_btn.setVisibility(View.VISIBLE);
		}

		// The cancel button of the dialog from createDialog only dismisses that dialog.
		createDialog().setOnCancelClickListener(
				new DialogBuilder.OnCancelClickListener() {

					@Override
					public void onCancelClick(DialogBuilder dialog) {
						dialog.dismiss();
					}
				});

		// Defaults: ask before downloading on mobile data (as the download screens read
		// "ismobile"), push on. The keys must match the ones written in changeReceive and
		// pushServer.
		receive_iv.setSelected(PreferencesUtil.getBooleanPreferences(this,
				"ismobile", true));
		push_iv.setSelected(PreferencesUtil.getBooleanPreferences(this,
				"ispush", true));

	}

	/** 返回 **/
	@Click(R.id.textLeft)
	void back() {
		onBackPressed();
	}

	@Click(R.id.receive_rl)
	void changeReceive() {
		// The icon is flipped first and its new state saved, so the stored value always matches
		// what is shown.
		receive_iv.setSelected(!receive_iv.isSelected());
		PreferencesUtil.setPreferences(this, "ismobile",
				receive_iv.isSelected());
	}

	@Click(R.id.push_rl)
	void pushServer() {
		push_iv.setSelected(!push_iv.isSelected());
		PreferencesUtil.setPreferences(this, "ispush",
				push_iv.isSelected());

		// Push follows the new selection: deselecting saves false and then calls stopPush.
		if (push_iv.isSelected()) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}
	}

	@Click(R.id.clear_ll)
	void clearCache() {
		dialog = new ClearDialog(SettingActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉dialog的标题，需要在setContentView()之前调用
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.show();
	}

	
	@Click(R.id.txt_tell_us)
	void TellAs() {
		startActivity(new Intent(SettingActivity.this, TellUsActivity_.class));
	}
	
	@Click(R.id.txt_about_us)
	void AboutAs() {
		startActivity(new Intent(SettingActivity.this, AboutAsActivity_.class));
	
	}
	@Click(R.id.txt_option)
	void Option() {
		startActivity(new Intent(SettingActivity.this, OptionActivity_.class));
	}
	@Click(R.id.txt_version_check)
	void VersionCheck() {
		service.update();
	}

	@Click(R.id.logout_btn)
	void logout() {
		// Clears the server session, the cached user and the message flags. ShareSDK is
		// initialised before getPlatform, and the Weibo account is removed.
		service.deleteSession();
		XSCache.getInstance().put("user", null);

		PreferencesUtil.setPreferences(this, "hasNewMessage", null);
		PreferencesUtil.setPreferences(this, "check_is_smessage", null);
		
		ShareSDK.initSDK(this);
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.removeAccount();
		// An empty alias clears the push alias bound to this device.
		JPushInterface.setAlias(this, "", null);
		startActivity(new Intent(this, LoginActivity_.class));
		// Finishing means Back from the login screen does not return to settings.
		finish();
	}

	@UiThread
	public void onEvent(Result res) {
		if ("update".equals(res.tag)) {
			UpdateObj obj = res.getObjectBody(UpdateObj.class);
			try {
				String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				// A null body counts as up to date. Any other difference offers the update, so
				// installed 1.2 against server 1.1 still shows the dialog.
				if (obj == null || versionName.equals(obj.getNew_version()))
					showToast("已经是最新版本了。。");
				else
					showUpdateDialog(obj);
			} catch (Exception e) {
				// getPackageInfo can throw NameNotFoundException; it is only logged, so no message
				// appears.
				e.printStackTrace();
			}
		}
	}

	private void showUpdateDialog(final UpdateObj obj) {
		// 更新提示
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The update notes get their own line only when non-empty; with no notes the message is
		// just the version line.
		String des = obj.getUpdate_content();
		if (!TextUtils.isEmpty(des))
			des = "\n" + des;
		else
			des = "";
		builder.setTitle("更新提示").setMessage("新版本:" + obj.getNew_version() + des);// 标题

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					// Opens the download URL in whichever app handles ACTION_VIEW; a parse failure
					// or a missing handler is caught and logged.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(obj.getUrl()));// url为下载链接
					SettingActivity.this.startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});// 正面按钮

		// When is_update is 1 the dialog cannot be cancelled and has no cancel button, so confirm
		// is the only way to close it.
		if (1 == obj.getIs_update()) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("取消", null);
		}

		builder.create().show();

	}
}
