/*
 * Shows a paged list of posts for the user passed in the "id" argument, with a footer that loads
 * more. afterViews builds the adapter and requests the first page from service. Pages arrive on
 * the UI thread in onEvent tagged "morePoBlogListAjax" and are appended, while
 * "updateUserFragment" clears the list and starts again from offset 0. setScrollY moves the list
 * to a scroll position supplied by the flexible-space base class.
 */
package com.dratevan.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.adppter.MyfragmentListAdapter_sjj;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.MainFragmentContent_sjj;
import com.dratevan.rest.model.Result;
import com.dratevan.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_listview)
public class UserFragment extends FlexibleSpaceWithImageBaseFragment<ObservableListView> {

	@ViewById
	ObservableListView scroll;

	@FragmentArg("id")
	String id;
	@Bean
	XSRestService service;

	MyfragmentListAdapter_sjj mAdapter;
	List<MainFragmentContent_sjj> mListContent;
	/**
	 * offset advances by 15 per footer tap, and isRefrsh blocks new footer requests while one is
	 * pending.
	 */
	private int offset = 0;
	private boolean isRefrsh = true;

	@AfterViews
	void afterViews() {
		initData();
		setData();
		setListener();
	}

	private void setListener() {

	}

	private void setData() {

	}

	private void initData() {
		mListContent = new ArrayList<MainFragmentContent_sjj>();
		mAdapter = new MyfragmentListAdapter_sjj(getActivity(),
				(ArrayList<MainFragmentContent_sjj>) mListContent,
				R.drawable.video_default, service);
		// The adapter is attached only when the first non-empty page arrives, in onEvent.
		service.getmorePoBlogListAjax(offset, id);
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.user_fragment_foot, null);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, a tap at offset 0 requests offset 15 and ignores further taps until
				// a page comes back.
				if(isRefrsh){
					offset += 15;
					service.getmorePoBlogListAjax(offset, id);
					isRefrsh = false;
				}
			}
		});
			// Both footers are added before any adapter is set; the second one only adds blank
			// space below the button.
			scroll.addFooterView(footView);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.blank, null);
		    scroll.addFooterView(view);
	}

	@UiThread
	public void onEvent(Result res) {
		if ("morePoBlogListAjax".equals(res.tag)) {
			// Null data re-enables the footer and steps the offset back to the page not loaded.
			// An empty list below shows the toast but leaves isRefrsh false, so later footer taps
			// are ignored.
			if(res.data==null){
				isRefrsh=true;
				offset -= 15;
				Toast.makeText(getActivity(), "没有数据..", Toast.LENGTH_SHORT).show();
				return;
			}
			List<MainFragmentContent_sjj> list = JsonUtils.getListObject(
					res.data.toString(), MainFragmentContent_sjj.class);
			if (list == null || list.size() == 0) {
				Toast.makeText(getActivity(), "没有数据..", Toast.LENGTH_SHORT)
						.show();
			} else {
				mListContent.addAll(list);
				mAdapter.notifyDataSetChanged();
				if(scroll.getAdapter()==null){
					Log.e("====", "123123");
				scroll.setAdapter(mAdapter);
			    }
				isRefrsh = true;
			}
		}
		// The reset clears the list, returns to the top and reloads offset 0, but leaves isRefrsh
		// as it was.
		if ("updateUserFragment".equals(res.tag)) {
			mListContent.clear();
			mAdapter.notifyDataSetChanged();
			offset=0;
			scroll.setSelection(0);
			service.getmorePoBlogListAjax(offset, id);
		}
	}

	@Override
	public void setScrollY(int scrollY, int threshold) {
		View view = getView();
		if (view == null) {
			return;
		}
		ObservableListView listView = (ObservableListView) view
				.findViewById(R.id.scroll);
		if (listView == null) {
			return;
		}
		View firstVisibleChild = listView.getChildAt(0);
		if (firstVisibleChild != null) {
			int offset = scrollY;
			int position = 0;
			// For example, with scrollY 250, threshold 100 and a first child 100 high, position is
			// 2 and offset 50, giving setSelectionFromTop(2, -50). Up to the threshold, the list
			// stays on row 0, shifted by scrollY.
			if (threshold < scrollY) {
				int baseHeight = firstVisibleChild.getHeight();
				position = scrollY / baseHeight;
				offset = scrollY % baseHeight;
			}
			listView.setSelectionFromTop(position, -offset);
		}
	}

	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
	}
}
