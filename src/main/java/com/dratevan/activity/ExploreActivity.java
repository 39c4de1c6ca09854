/*
 * Hosts an explore fragment built from the k extra, shows k as the page title, and covers the page
 * with a loading view until the first service result arrives. onEvent shows a no-data toast for
 * the matching tag and hides the loading view for every result.
 */
package com.dratevan.activity;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.fragment.ExploreMainFragment_;
import com.dratevan.rest.model.Result;
import com.dratevan.util.ImageLoaderUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_explore)
public class ExploreActivity extends BaseActivity {
	
	@ViewById LinearLayout ll_person_no, loading_dialog;
	@ViewById TextView tv_top;
	
	String w;
	@Extra String k;
	
	@AfterViews void afterViews() {
		initData();
		setData();
		setListener();
	}
	
	private void setListener() {
		
	}
	
	private void setData() {
		
		loading_dialog.setVisibility(View.VISIBLE);
	}
	
	private void initData() {
		// The fragment receives k through its builder and replaces whatever is in the container.
		Fragment explore = ExploreMainFragment_.builder().k(k).build();
		
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_explore_activity, explore).commit();
		
		if (k != null) {
			tv_top.setText(k);
		}
	}
	
	@UiThread public void onEvent(Result res) {
		Log.e("====", res.tag);
		if (ImageLoaderUtils.getString("listDiscovery", w).equals(res.tag)) {
			
		} else if (ImageLoaderUtils.getString("nolistDiscovery", w).equals(res.tag)) {
			Toast.makeText(this, "没有数据...", Toast.LENGTH_SHORT).show();
		}
		
		// Any result hides the loading view, so it disappears after the first response of any tag.
		if(loading_dialog.getVisibility() == View.VISIBLE) {
			loading_dialog.setVisibility(View.GONE);
		}
	}
	
	@Click({ R.id.person_back_ib }) void back() {
		finish();
	}
	
}
