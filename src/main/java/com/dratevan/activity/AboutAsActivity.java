/*
 * Shows the installed version of the app under the title, and closes on the back button.
 */
package com.dratevan.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们: the app's name and its installed version.
 */
@EActivity(R.layout.activity_about)
public class AboutAsActivity extends BaseActivity {

	@ViewById
	TextView tv_about_version;

	/**
	 * Reads versionName for the app's own package. If the lookup fails, the trace is printed and
	 * the text keeps whatever the layout set.
	 */
	@AfterViews
	void afterViews() {
		try {
			tv_about_version.setText("版本 " + getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Click(R.id.back_ib)
	void back() {
		finish();
	}
}
