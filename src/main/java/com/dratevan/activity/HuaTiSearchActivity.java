/*
 * Search screen: on start it asks for hot tags and adds each non-empty reply to the grid through
 * the shared adapter. A search starts from the Enter key or the search button; both refuse an
 * empty field with a toast, else open ExploreActivity_ with the trimmed text as k.
 */
package com.dratevan.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dratevan.R;
import com.dratevan.adppter.TagAdapter;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.util.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @类名: HuaTiSearchActivity
 *
 */
@EActivity(R.layout.activity_huati_search)
public class HuaTiSearchActivity extends BaseActivity{
	@ViewById
	EditText keyword_et;
	
	@ViewById
	GridView gv_huati_search_activity;
	
	private TagAdapter mAdapter;
	private ArrayList<String> mList;
	
	private int lim = 0;
	
	@Bean
	XSRestService service;
	
	@AfterViews
	void afterViews() {
		initData();
		setData();
		setListener();
	}

	private void setListener() {
		// Acts only on ACTION_DOWN, so one Enter press opens one search rather than two. An empty
		// field consumes the key; after starting a search it returns false so the EditText still
		// gets the key.
		keyword_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					Log.e("====", "KEYCODE_ENTER");
					if (keyword_et.length()<=0) {
						showToast("请输入搜索关键字");
						return true;
					}
					ExploreActivity_.intent(HuaTiSearchActivity.this).k(keyword_et.getText().toString().trim()).start();
				}
				return false;
			}
		});
	}

	private void setData() {
		service.gethotTags();
	}

	/**
	 * The adapter is set up before setData asks for tags, so a reply always finds mList and
	 * mAdapter ready.
	 */
	private void initData() {
		mList = new ArrayList<String>();
		mAdapter = new TagAdapter(mList,this);
		gv_huati_search_activity.setAdapter(mAdapter);
	}
	
	/**
	 * New tags are added after those already shown; the list is never cleared, and a null or empty
	 * reply changes nothing.
	 */
	@UiThread
	public void onEvent(Result res) {
		if("hotTags".equals(res.tag)){
			if (res.data!=null) {
				ArrayList<String> list = res.getListBody(String.class);
				if (list!=null&&list.size()!=0) {
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Click(R.id.ibt_back)
	void onBack() {
		onBackPressed();
	}
	
	/**
	 * Hides the keyboard first, so it is gone even when the empty-field toast stops the search.
	 */
	@Click(R.id.bt_search_open)
	void toSearch() {
		Utils.hid_edittext(this, keyword_et);
		if (keyword_et.length()<=0) {
			showToast("请输入搜索关键字");
			return;
		}
		ExploreActivity_.intent(this).k(keyword_et.getText().toString().trim()).start();
	}
}
