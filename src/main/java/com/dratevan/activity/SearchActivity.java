/*
 * Searches videos by keyword and lists the matches; tapping a row opens the lesson detail screen
 * with that row's vid. The search button is enabled only while the field has text. A search hides
 * the keyboard, then calls the REST service. A Result tagged "video_search_list" replaces the
 * contents of mList, the list handed to the adapter, so the click listener reads rows from the
 * latest results.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dratevan.R;
import com.dratevan.adppter.SearchListAdapter;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.VideoSearchList;
import com.dratevan.util.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: SearchActivity
 * @Description: 搜索界面
 * 
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

	@Bean
	XSRestService service;
	@ViewById
	EditText keyword_et;
	@ViewById
	View search_btn;
	@ViewById
	ListView search_lv;

	private SearchListAdapter adapter;
	private ArrayList<VideoSearchList> mList = new ArrayList<VideoSearchList>();
	/**
	 * Never changed here, so every search sends the string "0".
	 */
	private int lim = 0;

	@AfterViews
	void afterViews() {
		adapter = new SearchListAdapter(this, mList);
		search_lv.setAdapter(adapter);
		search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mList, the same list the adapter was built with.
				VideoSearchList item = mList.get(position);
				Intent intent = new Intent(SearchActivity.this,
						LessionDetailActivity_.class);
				intent.putExtra("id", item.vid);
				startActivity(intent);

			}
		});
	}

	@Click(R.id.textLeft)
	void back() {
		onBackPressed();
	}

	@TextChange(R.id.keyword_et)
	void input() {
		search_btn.setEnabled(keyword_et.length() > 0);
	}

	@Click(R.id.search_btn)
	void toSearch() {
		Utils.hid_edittext(this, keyword_et);
		// The keyboard is hidden first, so it also closes when the empty-keyword toast is shown.
		if (keyword_et.length() <= 0) {
			showToast("请输入搜索关键字");
			return;
		}
		service.VideoSearch(keyword_et.getText().toString(), lim + "");
	}

	@UiThread
	public void onEvent(Result res) {
		if ("video_search_list".equals(res.tag)) {
			ArrayList<VideoSearchList> list = res
					.getListBody(VideoSearchList.class);
			// Cleared before the reply is checked, so an empty or null reply leaves the list empty
			// instead of keeping the previous matches.
			mList.clear();
			if (list == null || list.isEmpty()) {
				showToast("没有搜索内容");
			} else {
				mList.addAll(list);
			}
			adapter.notifyDataSetChanged();

		}
	}

}
