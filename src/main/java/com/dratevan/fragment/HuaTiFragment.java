/*
 * Shows a pull-to-refresh list of HuaTi topics for the fragment arguments w and k, paged through
 * service.getmoreListTopicAjax with the sort order in HuaTiUtils.paixu. At start the last cached
 * first page is read from preferences and shown at once, then page 0 is requested. Replies come
 * back through onEvent, which matches them by the same key that names the cache. offset and
 * headRefrsh are shared state: the refresh handlers set them before each request, and onEvent
 * reads headRefrsh to choose between replacing and appending.
 */
package com.dratevan.fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.adppter.HuaTiListAdapter_sjj;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.HuaTi;
import com.dratevan.rest.model.Result;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_listview)
public class HuaTiFragment extends BaseFragment {

	@ViewById
	LinearLayout ll_person_zero,loading_dialog;

	@ViewById
	PullToRefreshListView ptrl_mainfragment_content;
	ArrayList<HuaTi> mListContent;
	HuaTiListAdapter_sjj mAdapter;
	@Bean
	XSRestService service;
	@FragmentArg("w")
	String w;
	@FragmentArg("k")
	String k;
	/**
	 * Start of the next page request. It moves in steps of 15, so after two pull-ups it is 30, and
	 * it goes back to 0 on pull-down or a new sort order.
	 */
	private int offset = 0;

	/**
	 * True when the pending request is a first page: onEvent then clears the list and caches the
	 * raw reply. It is false for pull-up pages, which are appended.
	 */
	private boolean headRefrsh = true;

	@AfterViews
	void afterViews() {
		initData();
		setData();
		setListener();
	}

	private void setListener() {
		ptrl_mainfragment_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				headRefrsh = true;
				offset = 0;
				// Clearing before the reply arrives empties the screen, so an empty first page
				// leaves ll_person_zero showing.
				mListContent.clear();
				mAdapter.notifyDataSetChanged();
				service.getmoreListTopicAjax(offset, w, k, HuaTiUtils.paixu);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				headRefrsh = false;
				offset = offset + 15;
				service.getmoreListTopicAjax(offset, w, k, HuaTiUtils.paixu);
			}
		});

	}

	private void setData() {

	}

	private void initData() {
		mListContent = new ArrayList<HuaTi>();
		mAdapter = new HuaTiListAdapter_sjj(getActivity(), mListContent, R.drawable.video_default, service);
		ptrl_mainfragment_content.setAdapter(mAdapter);
		ptrl_mainfragment_content.setMode(PullToRefreshBase.Mode.BOTH);
		// 初始化
		String content = PreferencesUtil.getStringPreferences(getActivity(), ImageLoaderUtils.getString("moreListTopicAjax", w, k));
		List<HuaTi> list = JsonUtils.getListObject(content, HuaTi.class);
		if (list != null && list.size() != 0) {
			mListContent.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		// headRefrsh starts true, so the reply to this request replaces the cached items instead
		// of adding to them.
		service.getmoreListTopicAjax(offset, w, k, HuaTiUtils.paixu);
	}

	@UiThread
	public void onEvent(Result res) {
		// Replies for other lists, or for other w and k values, carry a different tag and are
		// ignored here.
		if (ImageLoaderUtils.getString("moreListTopicAjax", w, k).equals(res.tag)) {
			List<HuaTi> list = JsonUtils.getListObject(res.data + "", HuaTi.class);
			// A null or empty page leaves the list as it is, but the refresh animation is still
			// ended below.
			if (list != null && list.size() != 0) {
				if (headRefrsh) {
					mListContent.clear();
					PreferencesUtil.setPreferences(getActivity(), ImageLoaderUtils.getString("moreListTopicAjax", w, k), res.data + "");
				}
				mListContent.addAll(list);
			}

			if (mListContent != null && mListContent.size() != 0) {
				ll_person_zero.setVisibility(View.GONE);
			} else {
				ll_person_zero.setVisibility(View.VISIBLE);
			}
			
			if(loading_dialog.getVisibility()==View.VISIBLE) {
				loading_dialog.setVisibility(View.GONE);
			}
			
			mAdapter.notifyDataSetChanged();
			ptrl_mainfragment_content.onRefreshComplete();
		}
		
		// Only redraws the rows; the list contents are kept.
		if("setHuaTiType".equals(res.tag)) {
			mAdapter.notifyDataSetChanged();
		}
		
		if("like".equals(res.tag)) {
			Log.e("====", res.statusNum+"---");
			Log.e("====", res.error+"---");
			Log.e("====", res.data+"---");
		}
		
		if("setHuaTiPaixu".equals(res.tag)) {
			// A new sort order restarts from offset 0, as a first page.
			offset = 0;
			headRefrsh = true;
			mListContent.clear();
			mAdapter.notifyDataSetChanged();
			service.getmoreListTopicAjax(offset, w, k, HuaTiUtils.paixu);
		}
	}
}
