/*
 * Runs the home feed: a pull-to-refresh list of MainFragmentContent_sjj items with a search box as
 * header, a bar of liked tags, an avatar button and a new-content icon. At start the cached first
 * page from preferences is shown, then page 0 and the tag list are requested. Every reply returns
 * through onEvent, which appends or replaces items according to headRefrsh and caches each fresh
 * first page. After the first non-empty page, a background thread wakes the handler every two
 * minutes to ask whether content newer than the first unpinned item exists. A positive count shows
 * the icon, and tapping it reloads.
 */
package com.dratevan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.activity.ExploreActivity_;
import com.dratevan.activity.HuaTiSearchActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.PersonalActivity_;
import com.dratevan.adppter.MyfragmentListAdapter_sjj;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.MainFragmentContent_sjj;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements View.OnClickListener {

	@ViewById
	CircleImageView iv_mainfragment_person;
	@ViewById
	ImageView iv_mainfragment_top, iv_mainfragment_newmessage,img_have_newmessage;
	
	@ViewById
	LinearLayout ll_mainfragment_top_tag;
	@ViewById
	HorizontalScrollView hs_mainfragment_top_tag;
	@ViewById
	PullToRefreshListView ptrl_mainfragment_content;
	List<MainFragmentContent_sjj> mListContent;
	MyfragmentListAdapter_sjj mAdapter;
	@Bean
	XSRestService service;
	/**
	 * Start of the next page request, in steps of 15. Two pull-ups from 0 ask for 15 and then 30.
	 */
	private int offset = 0;
	private View headView;
	/**
	 * isFirst keeps a second poll thread from starting. headRefrsh marks a first-page request,
	 * whose reply clears the list and is cached.
	 */
	private boolean isFirst = true, headRefrsh = true;
	private ListView listView;
	/**
	 * Tag texts shown in ll_mainfragment_top_tag. Replies append to it, so pull-down clears it
	 * before asking again.
	 */
	private ArrayList<String> mListTag;
	private Thread pollThread;
	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 100) {
				if (mListContent != null && mListContent.size() > 0){
					for (int i = 0; i < mListContent.size(); i++) {
						// Items whose getA_top() is "1" are skipped. The id of the first other
						// item is sent, and only one request goes out per tick.
						if (!"1".equals(mListContent.get(i).getA_top())) {
							service.getNewMessage(mListContent.get(i).getA_id());
							break;
						}
					}
				}
			}
		}
	};

	@AfterViews
	void afterViews() {
		initData();
		setData();
		setListener();
	}

	private void setData() {
		// 初始化
		String content = PreferencesUtil.getStringPreferences(getActivity(), "getMainFragmentList");
		List<MainFragmentContent_sjj> list = JsonUtils.getListObject(content, MainFragmentContent_sjj.class);
		if (list != null && list.size() != 0) {
			mListContent.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		// Jumps past the header positions only when cached items exist, so the search box starts
		// scrolled off the top.
		if (!listView.isStackFromBottom() && headRefrsh && mListContent.size() != 0) {
			listView.setSelection(2);
		}
		
		// The cached items stay on screen until the reply to this request replaces them, since
		// headRefrsh starts true.
		service.getMainFragmentList(offset);
		service.getUserlikeBlogTags();
	}

	private void initData() {
		mListTag = new ArrayList<String>();
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.edittext_search, null);
		EditText keyword_et = (EditText) headView.findViewById(R.id.keyword_et);
		keyword_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HuaTiSearchActivity_.class));
			}
		});
		// The search header is added before setAdapter below, as older ListView versions require.
		ptrl_mainfragment_content.getRefreshableView().addHeaderView(headView);
		mListContent = new ArrayList<MainFragmentContent_sjj>();
		mAdapter = new MyfragmentListAdapter_sjj(getActivity(), (ArrayList<MainFragmentContent_sjj>) mListContent, R.drawable.video_default, service);
		ptrl_mainfragment_content.setAdapter(mAdapter);
		ptrl_mainfragment_content.setMode(PullToRefreshBase.Mode.BOTH);
		// setData reads listView, so initData must run before it.
		listView = ptrl_mainfragment_content.getRefreshableView();
	}

	private void setListener() {
		iv_mainfragment_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Constants.isLogin()) {
					startActivity(new Intent(getActivity(), LoginActivity_.class));
				} else {
					startActivity(new Intent(getActivity(), PersonalActivity_.class));
				}
			}
		});
		ptrl_mainfragment_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				headRefrsh = true;
				offset = 0;
				// The request goes out before the list is cleared. For a non-empty page, onEvent
				// clears again and caches the reply.
				service.getMainFragmentList(offset);
				mListContent.clear();
				mAdapter.notifyDataSetChanged();
				if (iv_mainfragment_newmessage.getVisibility() == View.VISIBLE) {
					iv_mainfragment_newmessage.setVisibility(View.GONE);
				}
				// Tags are reloaded too, and clearing first keeps the reply from duplicating the
				// bar.
				mListTag.clear();
				service.getUserlikeBlogTags();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				headRefrsh = false;
				offset += 15;
				service.getMainFragmentList(offset);
			}
		});
		iv_mainfragment_top.setOnClickListener(this);
		iv_mainfragment_newmessage.setOnClickListener(this);
		// Hides the tag bar while the first visible position is 0, 1 or 2, and shows it once the
		// list is scrolled further down.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 当滑到顶部的时候自动隐藏
				if (firstVisibleItem == 2 || firstVisibleItem == 1 || firstVisibleItem == 0) {
					if (ll_mainfragment_top_tag.getVisibility() == View.VISIBLE) {
						ll_mainfragment_top_tag.setVisibility(View.GONE);
					}
				} else {
					if (ll_mainfragment_top_tag.getVisibility() == View.GONE) {
						ll_mainfragment_top_tag.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Only records touch heights; returning false leaves scrolling and clicks to the list.
		listView.setOnTouchListener(new View.OnTouchListener() {
			private float y2;
			private float y1;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					y1 = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					y2 = event.getY();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@UiThread
	public void onEvent(Result res) {
		if ("getMainFragmentList".equals(res.tag)) {
			Log.e("====", res.data + "");
			// A null reply only ends the refresh animation.
			if (res.data == null) {
				ptrl_mainfragment_content.onRefreshComplete();
				return;
			}
			List<MainFragmentContent_sjj> list = JsonUtils.getListObject(res.data + "", MainFragmentContent_sjj.class);
			if (list != null && list.size() != 0) {
				// On a first page the cached items are replaced, and the raw reply is saved under
				// the key setData reads at startup.
				if (headRefrsh) {
					mListContent.clear();
					PreferencesUtil.setPreferences(getActivity(), "getMainFragmentList", res.data + "");
				}

				mListContent.addAll(list);
				if (headView.getVisibility() == View.GONE) {
					headView.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				// After a first page the list again jumps to position 2, leaving the search box
				// above the screen.
				if (!listView.isStackFromBottom() && headRefrsh && mListContent.size() != 0) {
					listView.setSelection(2);
				}

				if (isFirst) {
					// Every 1000 * 60 * 2 = 120000 ms (two minutes), posts message 100 to
					// handlers. It loops until interrupted (onDestroy) and starts on the first
					// non-empty feed result only.
					pollThread = new Thread() {
						public void run() {
							while (true) {
								try {
									Thread.sleep(1000 * 60 * 2);
									handlers.sendEmptyMessage(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						}
					};
					pollThread.start();
					isFirst = false;
				}

			}
			ptrl_mainfragment_content.onRefreshComplete();
		}
		
		if ("getNewMessage".equals(res.tag)) {
			// res.data must parse as an int. A count above 0 shows the new-content icon, which
			// stays until it is tapped or a pull-down hides it.
			if (res != null && res.isSuccess() && (Integer.parseInt(res.data.toString()) > 0)) {
				if (iv_mainfragment_newmessage.getVisibility() == View.GONE) {
					iv_mainfragment_newmessage.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Any sender of a Result with this tag triggers the same reload as tapping the new-content
		// icon.
		if ("refrsh_content".equals(res.tag)) {
			refrsh();
		}
		
		if ("nogetMainFragmentList".equals(res.tag)) {
			Toast.makeText(getActivity(), "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
		}

		if ("getUserlikeBlogTags".equals(res.tag)) {
			if (res.data != null) {
				// Each reply appends to mListTag, and setTag rebuilds the whole bar from it.
				List<String> list = JsonUtils.getListObject(res.data + "", String.class);
				if (list != null && list.size() != 0) {
					mListTag.addAll(list);
					setTag();
				}
			}
		}

		if ("check_is_smessage".equals(res.tag)) {
			// Both checks show the same dot for any value other than "0". Nothing here hides it;
			// onResume passes the stored states to HuaTiUtils.change_msg_state for this same view.
			if (res != null && res.isSuccess() && (!"0".equals(res.data + ""))) {
				img_have_newmessage.setVisibility(View.VISIBLE);
			}
		}

		if ("check_is_message".equals(res.tag)) {
			if (res != null && res.isSuccess() && (!"0".equals(res.data + ""))) {
				img_have_newmessage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds the tag bar from mListTag. Old views are removed, the scroll view is set to 0.8
	 * opacity, and one inflated row per tag is added.
	 */
	public void setTag() {

		if (ll_mainfragment_top_tag.getChildCount() != 0) {
			ll_mainfragment_top_tag.removeAllViews();
		}
		ViewHelper.setAlpha(hs_mainfragment_top_tag, 0.8f);
		if (mListTag == null || mListTag.size() == 0) {
			return;
		}
		for (int i = 0; i < mListTag.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.textview, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(mListTag.get(i));
			// The view's tag holds the text, so the click listener can read it back and open
			// ExploreActivity_ with it as k.
			view.setTag(mListTag.get(i));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExploreActivity_.intent(getActivity()).k((String) v.getTag()).start();
				}
			});
			ll_mainfragment_top_tag.addView(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A local avatar file named from the user's mid wins over the remote member_avatar. With
		// no user or no avatar, the default icon is used.
		User user = XSCache.getInstance().get("user", User.class);
		if (user != null && !TextUtils.isEmpty(user.member_avatar)) {
			File file = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid, "_icon.jpg"));
			if (Utils.fileIsExists(file)) {
				iv_mainfragment_person.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			} else {
				ImageLoader.getInstance().displayImage(user.member_avatar, iv_mainfragment_person);
			}
		} else {
			iv_mainfragment_person.setImageResource(R.drawable.home_icon_06);
		}
		
		// Both values default to 0 when never stored.
		int messageState = PreferencesUtil.getIntPreferences(mActivity, "hasNewMessage", 0);
		int noticeState = PreferencesUtil.getIntPreferences(mActivity, "check_is_smessage", 0);
		HuaTiUtils.change_msg_state(messageState, noticeState, img_have_newmessage);
	}

	@Override
	public void onDestroy() {
		// Interrupting ends the poll loop because sleep throws. If the interrupt comes between
		// sleeps, the set flag makes the next sleep throw at once.
		if (pollThread != null) {
			pollThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mainfragment_top:
			// Scrolls back to the first feed position; nothing happens when the list stacks from
			// the bottom.
			if (!listView.isStackFromBottom()) {
				listView.setSelection(2);
			}
			break;
		case R.id.iv_mainfragment_newmessage:
			refrsh();
			v.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the feed the way pull-down does, but leaves the tags and the new-content icon alone.
	 * The list is cleared and moved to position 2.
	 */
	public void refrsh() {
		offset = 0;
		headRefrsh = true;
		service.getMainFragmentList(offset);
		mListContent.clear();
		mAdapter.notifyDataSetChanged();
		if (!listView.isStackFromBottom()) {
			listView.setSelection(2);
		}
	}

}
