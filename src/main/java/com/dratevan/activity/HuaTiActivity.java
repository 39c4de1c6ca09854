/*
 * Shows a seven-tab pager of HuaTiFragment_ pages for an optional keyword k, with two popups
 * anchored under bt_team: a team picker filled from the getNBATeams response, and a five-row sort
 * menu. afterViews builds the titles and fragments, asks the service for teams, then attaches the
 * adapter and builds the sort popup. The team popup only exists after onEvent parses a non-null
 * NBATeams and sets isOk, so the click handlers check isOk before touching pw. The sort choice and
 * the type toggle are written to static fields of HuaTiUtils before the matching service call is
 * made.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.adppter.ViewpagerAdpter;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.fragment.HuaTiFragment_;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.NBATeams;
import com.dratevan.rest.model.Result;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.UserUtils;
import com.dratevan.widget.CircleImageView;
import com.dratevan.widget.NoScrollGridView;
import com.dratevan.widget.PagerSlidingTabStrip;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @类名: HuaTiActivity
 *
 */
@EActivity(R.layout.activity_huati)
public class HuaTiActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Bound to the pager in setData, after the adapter is set.
	 */
	@ViewById
	PagerSlidingTabStrip psts_explore_fragment_tab;
	@ViewById
	ViewPager vp_explore_fragment_content;

	/**
	 * Index i of mListTitle labels index i of mListFragment; both hold seven entries and are
	 * filled in initData before setData reads them.
	 */
	List<String> mListTitle;
	List<Fragment> mListFragment;
	ViewpagerAdpter mAdapter;

	@ViewById CircleImageView iv_exolore_fragment_personal;

	/**
	 * May be null; when set it is shown in tv_top and passed to every fragment. Picking a team
	 * restarts this activity with the team name as k.
	 */
	@Extra("k")
	String k;

	@ViewById
	TextView tv_top;

	@ViewById
	Button bt_team;

	@ViewById
	ImageView iv_sequence;
	@ViewById
	ImageView img_have_newmessage;

	/**
	 * pw stays null until a team response is parsed; pw2 is built in setData, so it exists once
	 * afterViews has run.
	 */
	private PopupWindow pw;
	private PopupWindow pw2;
	/**
	 * Becomes true only after pw has been built, which is why pw is used behind this flag.
	 */
	private boolean isOk = false;

	private NBATeams nbaTeams;

	@Bean
	XSRestService service;

	/**
	 * initData must run before setData, because the adapter is created from the lists that
	 * initData fills.
	 */
	@AfterViews
	void afterViews() {
		initData();
		setData();
		setListener();
	}

	private void setListener() {
	}

	private void setData() {
		mAdapter = new ViewpagerAdpter(getSupportFragmentManager(), mListFragment, mListTitle);
		vp_explore_fragment_content.setAdapter(mAdapter);
		psts_explore_fragment_tab.setViewPager(vp_explore_fragment_content);
		initPw2();
	}

	private void initData() {
		if (k!=null) {
			tv_top.setText(k);
		}
		gettitle();
		getFragment();
		// The reply is handled in onEvent, which matches the tag getNBATeams.
		service.getNBATeams();
	}

	/**
	 * Returns ten strings, 公牛0 through 公牛9.
	 */
	public ArrayList<String> get(){
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<10;i++){
			list.add("公牛"+i);
		}
		return list;
	}

	/**
	 * Needs nbaTeams to be non-null; onEvent only calls it after that check. The popup fills the
	 * screen, and a tap on its background layout closes it.
	 */
	private void initPw() {
		View view = getLayoutInflater().inflate(R.layout.huati_dialog, null);
		LinearLayout ll_huati_dialog_background = (LinearLayout) view.findViewById(R.id.ll_huati_dialog_background);
		NoScrollGridView gv_ea = (NoScrollGridView) view.findViewById(R.id.gv_ea);
		NoScrollGridView gv_we = (NoScrollGridView) view.findViewById(R.id.gv_we);
		gv_ea.setAdapter(new MyAdapter(nbaTeams.getEast()));
		gv_we.setAdapter(new MyAdapter(nbaTeams.getWest()));
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll_huati_dialog_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWindow();
			}
		});
	}

	private TextView tv_item1,tv_item2,tv_item3,tv_item4,tv_item5;
	/**
	 * Index i matches ll_item(i+1) and sortKeys[i]. onClick relies on that to recolour the right
	 * row.
	 */
	private TextView[] textViews = new TextView[5];

	/**
	 * Builds the sort menu and highlights the row whose key equals HuaTiUtils.paixu, so the choice
	 * made on an earlier visit is shown again.
	 */
	private void initPw2() {
		View view = getLayoutInflater().inflate(R.layout.huati_dialog_sequence, null);
		// The sort menu is drawn at 97% opacity.
		ViewHelper.setAlpha(view, 0.97f);
		RelativeLayout ll_item1 = (RelativeLayout) view.findViewById(R.id.ll_item1);
		RelativeLayout ll_item2 = (RelativeLayout) view.findViewById(R.id.ll_item2);
		RelativeLayout ll_item3 = (RelativeLayout) view.findViewById(R.id.ll_item3);
		RelativeLayout ll_item4 = (RelativeLayout) view.findViewById(R.id.ll_item4);
		RelativeLayout ll_item5 = (RelativeLayout) view.findViewById(R.id.ll_item5);

		tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
		tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
		tv_item3 = (TextView) view.findViewById(R.id.tv_item3);
		tv_item4 = (TextView) view.findViewById(R.id.tv_item4);
		tv_item5 = (TextView) view.findViewById(R.id.tv_item5);

		textViews[0]=tv_item1;
		textViews[1]=tv_item2;
		textViews[2]=tv_item3;
		textViews[3]=tv_item4;
		textViews[4]=tv_item5;
		// highlight the currently selected sort order
		for (int i = 0; i < sortKeys.length; i++) {
			// If paixu matches none of the sort keys, selectedIndex stays 0 and no row is highlighted.
			if (sortKeys[i].equals(HuaTiUtils.paixu)) {
				// Remembered so onClick can turn this row white again when another row is picked.
				selectedIndex=i;
				textViews[i].setTextColor(getResources().getColor(R.color.orange));
			}
		}
		pw2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the menu dismisses it.
		pw2.setBackgroundDrawable(new BitmapDrawable());
		pw2.setOutsideTouchable(true);
		// All five rows go to this activity's onClick, which tells them apart by view id.
		ll_item1.setOnClickListener(this);
		ll_item2.setOnClickListener(this);
		ll_item3.setOnClickListener(this);
		ll_item4.setOnClickListener(this);
		ll_item5.setOnClickListener(this);
	}

	/**
	 * Both popups drop down from bt_team with no offset.
	 */
	private void openWindow() {
		pw.showAsDropDown(bt_team, 0, 0);

	}
	private void closeWindow() {
		pw.dismiss();
	}

	private void openWindow2() {
		pw2.showAsDropDown(bt_team, 0, 0);
	}
	private void closeWindow2() {
		pw2.dismiss();
	}

	/**
	 * ""+res.data turns the payload into a string for the JSON parser. If parsing gives null, isOk
	 * keeps its value and pw is not built; each successful reply rebuilds pw with the new teams.
	 */
	@UiThread
	public void onEvent(Result res) {
		if ("getNBATeams".equals(res.tag)) {
			NBATeams teams = JsonUtils.getObject(""+res.data, NBATeams.class);
			if (teams!=null) {
				this.nbaTeams = teams;
				isOk = true;
				initPw();
			}
		}
	}

	/**
	 * Runs on every return to the screen, so the avatar and the unread marker pick up changes made
	 * elsewhere. Both counters default to 0 when not stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UserUtils.setUser(iv_exolore_fragment_personal);
		int newMessages = PreferencesUtil.getIntPreferences(this, "hasNewMessage", 0);
		int personalMessages = PreferencesUtil.getIntPreferences(this, "check_is_smessage", 0);
		HuaTiUtils.change_msg_state(newMessages, personalMessages, img_have_newmessage);
	}
	
	/**
	 * Without a login it shows a toast and opens LoginActivity_ instead of the personal page.
	 */
	@Click(R.id.iv_exolore_fragment_personal)
	void openPersonal() {
		if (!Constants.isLogin()) {
			Toast.makeText(this, "需要登陆", Toast.LENGTH_SHORT).show();
			LoginActivity_.intent(this).start();
		}else {
			startActivity(new Intent(this, PersonalActivity_.class));
		}
	}

	@Click(R.id.iv_back)
	void back() {
		finish();
	}
	/**
	 * Toggles the team popup; before the teams have arrived it only shows a toast.
	 */
	@Click(R.id.bt_team)
	void bt_team() {
		if (isOk) {
			if (pw.isShowing()) {
				closeWindow();
			}else {
				openWindow();
			}
		}else {
			showToast("网络错误。。");
		}
	}

	/**
	 * Closes the team popup first so both are never open at once, then toggles the sort menu.
	 */
	@Click({R.id.iv_sequence,R.id.ll_huati_top_sequence})
	void iv_sequence() {
		if (isOk) {
			if (pw.isShowing()) {
				closeWindow();
			}
		}
		if (pw2.isShowing()) {
			closeWindow2();
		}else {
			openWindow2();
		}
	}

	/**
	 * Flips HuaTiUtils.type between 1 and 2 (1 becomes 2, 2 becomes 1); any other value is left as
	 * is, but setHuaTiType is still called. The team popup is closed if it is open.
	 */
	@Click(R.id.bt_type)
	void type() {
		if (HuaTiUtils.type==1) {
			HuaTiUtils.type=2;
		}else if (HuaTiUtils.type==2) {
			HuaTiUtils.type=1;
		}
		service.setHuaTiType();
		if (isOk) {
			if (pw.isShowing()) {
				closeWindow();
			}
		}
	}
	private void getFragment() {
		mListFragment = new ArrayList<Fragment>();
		// tab 0 has no filter, tab 5 maps to type 9, tab 6 shows the user's own
		for (int i = 0; i <= 6; i++) {
			String w ;
			if (i==5) {
				w = String.valueOf(9);
			}else if (i==0) {
				w = null;
			}else if (i==6) {
				w = "mine";
			}else {
				w = String.valueOf(i);
			}
			// Every page gets the same keyword k; only w differs.
			Fragment fragment = HuaTiFragment_.builder().w(w).k(k).build();
			mListFragment.add(fragment);
		}
	}

	/**
	 * Order must match getFragment: title i belongs to page i.
	 */
	private void gettitle() {
		mListTitle = new ArrayList<String>();
		mListTitle.add("全部");
		mListTitle.add("博文");
		mListTitle.add("po主");
		mListTitle.add("评论");
		mListTitle.add("原创");
		mListTitle.add("秒拍");
		mListTitle.add("我的");
	}

	/**
	 * Lists team names in one grid of the team popup. Tapping a name opens a new HuaTiActivity
	 * with that name as k, closes the popup and finishes this one, so the screens do not pile up.
	 */
	class MyAdapter extends BaseAdapter{

		private ArrayList<String> mList;
		public MyAdapter(ArrayList<String> mList) {
			super();
			this.mList = mList;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is passed; otherwise the TextView
			// is taken from the ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(HuaTiActivity.this).inflate(R.layout.textview_search, null);
				holder = new ViewHolder();
				holder.mTextViewTag = (TextView) convertView.findViewById(R.id.tv_search_item);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mList!=null) {
				if (!TextUtils.isEmpty(mList.get(position))) {
					holder.mTextViewTag.setText(mList.get(position));
				}
				// The listener is set again on every bind so a recycled row opens the team now at
				// this position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HuaTiActivity_.intent(HuaTiActivity.this).k(mList.get(position)).start();
						closeWindow();
						finish();
					}
				});
			}
			return convertView;
		}

	}
	class ViewHolder{
		TextView mTextViewTag;
	}

	/**
	 * Back closes the sort menu if it is open. Then, if the team popup is showing, it closes that
	 * and returns false; otherwise the activity finishes, even if the sort menu was just closed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (pw2!=null) {
				if (pw2.isShowing()) {
					closeWindow2();
				}
			}
			if (pw!=null) {
				if (pw.isShowing()) {
					closeWindow();
					handled=false;
				}else {
					finish();
				}
			}else {
				finish();
			}
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Order must match ll_item1 to ll_item5 and textViews, since onClick and initPw2 use one index
	 * for all three.
	 */
	private String[] sortKeys = new String[]{"hits-DESC","collects-DESC","comments-DESC","tid-DESC","tid-ASC"};
	/**
	 * Index of the orange row in textViews.
	 */
	private int selectedIndex = 0; 
	/**
	 * Example: with selectedIndex 0, a tap on ll_item3 gives position 2, sets paixu to
	 * comments-DESC, calls setHuaTiPaixu, turns row 2 orange and row 0 white, and stores 2. A tap
	 * on the row already selected only closes the menu.
	 */
	@Override
	public void onClick(View v) {
		// An unknown id keeps position 0 and leaves paixu unchanged.
		int position = 0;
		switch (v.getId()) {
		case R.id.ll_item1:
			position = 0;
			HuaTiUtils.paixu = sortKeys[0];
			break;
		case R.id.ll_item2:
			position = 1;
			HuaTiUtils.paixu = sortKeys[1];
			break;
		case R.id.ll_item3:
			position = 2;
			HuaTiUtils.paixu = sortKeys[2];
			break;
		case R.id.ll_item4:
			position = 3;
			HuaTiUtils.paixu = sortKeys[3];
			break;
		case R.id.ll_item5:
			position = 4;
			HuaTiUtils.paixu = sortKeys[4];
			break;

		default:
			break;
		}

		if (selectedIndex!=position) {
			service.setHuaTiPaixu();
			textViews[position].setTextColor(getResources().getColor(R.color.orange));
			textViews[selectedIndex].setTextColor(getResources().getColor(R.color.white));
			selectedIndex=position;
		}
		// The menu closes whether or not the choice changed.
		closeWindow2();
	}
}
