/*
 * Shows a paged list of notice items of one kind, chosen by the type extra, in a pull-to-refresh
 * list. After the views are bound, the first page is requested with offset 0, the list and adapter
 * are built, the title is set, and the pull listeners move pageOffset before each further request.
 * Results tagged poMessage arrive in onEvent on the UI thread, which parses the JSON into
 * Notice_item rows, replaces or appends them depending on pageOffset, and ends the loading view
 * and the refresh. Tapping a row opens a topic or article screen based on the item's type.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Notice_item;
import com.dratevan.rest.model.Result;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.kymjs.emoji.helper.InputHelper;

@EActivity(R.layout.activity_notice_content)
public class NoticeContentActivity extends BaseActivity {

	/**
	 * Kind of notice shown. It is passed to every getpoMessage request and compared with "1" and
	 * "2" to pick the title; any other value, null included, gets the third title.
	 */
	@Extra("type")
	String type;

	@ViewById
	TextView tv_notice_activity_top;
	@ViewById
	PullToRefreshListView ptrl_notice_activity;
	@ViewById
	LinearLayout loading_dialog;
	@Bean
	XSRestService service;

	private MyAdapter adapter;
	private ArrayList<Notice_item> mList;

	/**
	 * Offset of the latest page request. It grows by 15 on each pull-up and returns to 0 on
	 * pull-down, and onEvent treats 0 as meaning the arriving page replaces the list.
	 */
	private int pageOffset = 0;

	@AfterViews
	void afterViews() {
		// initData sends the request before setData creates mList and the adapter, which onEvent
		// uses, so setData must stay inside this method.
		initData();
		setData();
		setListener();
	}

	private void setListener() {
		ptrl_notice_activity
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting the offset makes onEvent clear the list when the first page
						// arrives, so the refreshed page replaces the old rows instead of being
						// appended after them, and a failed refresh keeps them.
						pageOffset = 0;
						service.getpoMessage(type, pageOffset);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pages are taken as 15 rows each, so offsets run 0, 15, 30 after two
						// pull-ups.
						pageOffset += 15;
						service.getpoMessage(type, pageOffset);
					}
				});
	}

	private void setData() {
		mList = new ArrayList<Notice_item>();
		adapter = new MyAdapter(mList);
		ptrl_notice_activity.setAdapter(adapter);
		if ("1".equals(type)) {// @人
			tv_notice_activity_top.setText("@我的");
		} else if ("2".equals(type)) {// 评论
			tv_notice_activity_top.setText("评论");
		} else {// 喜欢
			tv_notice_activity_top.setText("我喜欢的");
		}
		// This loading view is hidden by the first poMessage result, whether it succeeds or fails.
		loading_dialog.setVisibility(View.VISIBLE);
	}

	private void initData() {
		service.getpoMessage(type, pageOffset);
	}

	@SuppressWarnings("unchecked")
	@UiThread
	public void onEvent(Result res) {
		if ("poMessage".equals(res.tag)) {
			Log.e("====", res.data + "");
			if (res.data != null) {
				// The payload's string form is parsed into Notice_item rows. A null or empty list
				// adds nothing but still ends the loading and refresh below.
				List<Notice_item> list = JsonUtils.getListObject(
						res.data.toString(), Notice_item.class);
				// Offset 0 means a first load or a pull-down: the list is emptied before the new
				// page is added. For any other offset the rows are appended after the existing
				// ones.
				if (pageOffset == 0) {
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				if (list != null && list.size() != 0) {
					mList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// String concatenation turns a null error into the text "null" instead of
				// throwing.
				showToast(res.error + "");
			}
			if (loading_dialog.getVisibility() == View.VISIBLE) {
				loading_dialog.setVisibility(View.GONE);
			}
			// Runs for both outcomes, so the list can be pulled again after an error.
			ptrl_notice_activity.onRefreshComplete();
		}
	}

	@Click(R.id.fl_back)
	void back() {
		this.finish();
	}

	/**
	 * Holds the same ArrayList that the activity fills, a reference and not a copy. Changes made
	 * in onEvent therefore show once notifyDataSetChanged is called.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<Notice_item> mList;
		private int redColor;

		public MyAdapter(ArrayList<Notice_item> list) {
			this.mList = list;
			redColor = Color.parseColor("#b9272a");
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			// Each row view is inflated once, and its children are cached in a ViewHolder stored
			// as the view's tag for reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.notice_activity_listview_item1, parent, false);
				vHolder = new ViewHolder();
				vHolder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				vHolder.txt_person_name = (TextView) convertView
						.findViewById(R.id.txt_person_name);
				vHolder.txt_msg = (TextView) convertView
						.findViewById(R.id.txt_msg);
				vHolder.txt_date = (TextView) convertView
						.findViewById(R.id.txt_date);
				vHolder.txt_other_msg = (TextView) convertView
						.findViewById(R.id.txt_other_msg);
				vHolder.txt_other_aite = (TextView) convertView
						.findViewById(R.id.txt_other_aite);
				vHolder.txt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				vHolder.img_play = (ImageView) convertView
						.findViewById(R.id.img_play);
				vHolder.ll_notice_activity_listview_item_start = (LinearLayout) convertView
						.findViewById(R.id.ll_notice_activity_listview_item_start);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			// Every optional part is hidden first, because a recycled view may still show parts of
			// the item it held before. Each part is then shown only when the current item has the
			// matching field.
			vHolder.txt_other_msg.setVisibility(View.GONE);
			vHolder.txt_other_aite.setVisibility(View.GONE);
			vHolder.txt_msg.setVisibility(View.GONE);
			vHolder.txt_title.setVisibility(View.GONE);
			vHolder.img_play.setVisibility(View.GONE);
			final Notice_item item = mList.get(position);
			if (item != null) {

				ImageLoader.getInstance().displayImage(item.getMember_avatar(),
						vHolder.img_head,
						ImageLoaderUtils.getImageOptions565(R.drawable.ic_start_bofang));
				vHolder.txt_person_name.setText(item.getMember_nick());
				if (item.getDate() != null) {
					vHolder.txt_date.setText(item.getDate());
				}
				// For a reply, the quoted text view and its companion view both become visible,
				// and the quoted text is passed to InputHelper.input.
				if (item.getRcomment() != null) {// 原评论

					vHolder.txt_other_msg.setVisibility(View.VISIBLE);
					vHolder.txt_other_aite.setVisibility(View.VISIBLE);
					InputHelper.input(vHolder.txt_other_msg,
							item.getRcomment());
				}
				if (item.getComment() != null) {// 评论内容

					vHolder.txt_msg.setVisibility(View.VISIBLE);
					InputHelper.input(vHolder.txt_msg, item.getComment());
				}
				// TextUtils.isEmpty also rejects null, so both a null and an empty photo value
				// hide the image. Otherwise the image URL is built by ImageLoaderUtils.getString
				// from a base prefix and the photo value.
				if (item.getPhotos() != null
						&& !TextUtils.isEmpty(item.getPhotos())) {// 图片
					vHolder.img_play.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							ImageLoaderUtils.getString("http://www.video.example/", item.getPhotos()),
							vHolder.img_play,
							ImageLoaderUtils.getImageOptions565(R.drawable.ic_start_bofang));
				} else {
					vHolder.img_play.setVisibility(View.GONE);
				}
				if (item.getContent() != null) {// 文字内容

					vHolder.txt_title.setVisibility(View.VISIBLE);
					InputHelper.input(vHolder.txt_title, item.getContent());
				}
				// The listener captures this row's final item and is set again on every bind, so a
				// recycled view opens the item it currently shows.
				vHolder.ll_notice_activity_listview_item_start
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Type "2" opens TextHuaTiActivity_ with status "0". Other types
								// open TextActivity_: "1" sends type "1" with status "0", "3"
								// sends type "2" with status "1", and any other type sends only
								// the id.
								if ("2".equals(item.getType())) {// 点击话题
									Intent intent = new Intent(
											NoticeContentActivity.this,
											TextHuaTiActivity_.class);
									intent.putExtra("status", "0");
									intent.putExtra("id", item.getAid());
									startActivity(intent);
								} else {// 点击文章
									Intent intent = new Intent(
											NoticeContentActivity.this,
											TextActivity_.class);
									if ("1".equals(item.getType())) {
										intent.putExtra("type", "1");
										intent.putExtra("status", "0");
									} else if ("3".equals(item.getType())) {
										intent.putExtra("type", "2");
										intent.putExtra("status", "1");
									}
									intent.putExtra("id", item.getAid());
									startActivity(intent);
								}
							}
						});
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView img_head, img_play;
			TextView txt_person_name, txt_date, txt_other_msg, txt_other_aite,
					txt_msg, txt_title;
			LinearLayout ll_notice_activity_listview_item_start;
		}
	}
}
