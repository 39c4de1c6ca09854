/*
 * Shows one topic in detail: a header built from the topic record and a paged list of comments
 * below it, both inside a pull-to-refresh scroll view. afterViews builds the list and adapter,
 * then requests the first comment page and the topic header together. Results come back to onEvent
 * as Result objects whose tag names the request, and the loading view stays up until both first
 * responses are in. Tapping a comment row opens a bottom panel and stores that comment as the
 * reply target in shared fields, which tv_reply and tv_clear read to open the publish screen or
 * delete the comment. After a comment request succeeds, the list reloads from offset 0 and then
 * scrolls to the comment heading.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.fragment.IconFragment;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.ShowBlogsHuati;
import com.dratevan.rest.model.ShowingComment;
import com.dratevan.rest.model.User;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.ImageWH;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.Share;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.dratevan.widget.MyListView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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

@EActivity(R.layout.activity_text_huati)
public class TextHuaTiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewById
	LinearLayout loading_dialog, ll_text_activity_header, ll_text_activity_item_tag, ll_text_activity_image, ll_text_activity_item;
	@ViewById
	TextView tv_mainfragment_listview_item_name, tv_mainfragment_listview_item_xiangxi, tv_mainfragment_listview_item_data, tv_mainfragment_listview_item_common,
			txt_pinlun_count_left, tv_reply, tv_clear;
	@ViewById
	RelativeLayout rl_text_activity_top, rl_listview_head;
	@ViewById
	PullToRefreshScrollView ptrs_text_activity;
	@ViewById
	MyListView lv_text_activity_pinlun;
	@ViewById
	CircleImageView ci_mainfragment_listview_item_avatar;
	@ViewById
	ImageView iv_mainfragment_listview_item_v, delete;
	@ViewById
	LinearLayout ll_text_activity_pinlu;
	@ViewById
	EditText et_txt;
	@ViewById
	Button buttons, cancels, pin_cancel, pin_enter;
	@ViewById
	ImageButton ib_mainfragment_listview_item_share, ib_mainfragment_listview_item_commment, ib_mainfragment_listview_item_download, ib_mainfragment_listview_item_like;
	/**
	 * Filled by initHeader from the trimmed title and content, and passed to Share by share();
	 * both stay null until a header with text has loaded.
	 */
	private String mTitle;
	private String mContent;
	/**
	 * Share link built in initHeader from the topic's tid; null before the header loads.
	 */
	private String mUrl;
	/**
	 * Share image, used as a default until initHeader replaces it with the topic's first photo.
	 */
	private String mImageurl = "http://www.site.example/social/miaopai/photos/site_miaopai_300x169.png";
	private ArrayList<ShowingComment> mList;
	private MainAdapter mAdapter;
	/**
	 * Only the value "1" shows the download button; null or any other value hides it.
	 */
	@Extra("status")
	String status;
	private String video;
	/**
	 * When "yes", the next non-empty comment page makes the screen scroll to the comment heading,
	 * and onEvent then sets it to "no" so later pages do not scroll again.
	 */
	@Extra("isPinlun")
	String isPinlun;
	/**
	 * Topic id sent with every load, delete and comment request from this screen.
	 */
	@Extra("id")
	String id;
	private String title;

	/**
	 * Sent as the type argument to both load requests, getShowingHuati and getshowBlogsHuati.
	 */
	String type = "3";
	@Bean
	XSRestService service;
	/**
	 * Empty text used to clear text views before they are refilled.
	 */
	private String DATA = "";
	/**
	 * Member name of the comment row tapped last; tv_reply and tv_clear compare it with the cached
	 * user to tell whether the comment is the user's own.
	 */
	private String memberName;

	private User user;

	/**
	 * Topic record behind the header. It is null until getshowBlogsHuati returns, and pinlun and
	 * tv_reply do nothing useful while it is null.
	 */
	private ShowBlogsHuati showBlogsHuati;
	/**
	 * Topic id from the header record; the publish screen receives it.
	 */
	private String tid;
	/**
	 * Start index of the next comment page, moved forward 30 per pull-up; for example 0, then 30,
	 * then 60. A pull-down or a successful comment request resets it to 0.
	 */
	private int pageOffset = 0;
	/**
	 * Each flag becomes true once its first response arrives, and the loading view is hidden as
	 * soon as both are true.
	 */
	private boolean isgetShowingHuati = false, isgetshowBlogsHuati = false;
	/**
	 * Allows a single retry of the header request after a failure.
	 */
	private boolean showBlogsHuatiRetried;

	// 请求-回复
	private String r_mid;
	/**
	 * Reply target, set from the tapped comment row and passed by startPublishCommentActivity to
	 * the publish screen; tv_clear also uses ctid as the id of the comment to delete.
	 */
	private String r_ctid;
	private String r_source_ctid;
	private String ctid;
	private String cmcontent;
	private String picurl;

	/**
	 * initData must run first, because it creates mList and mAdapter, and onEvent writes into both
	 * as soon as the requests sent by setData come back.
	 */
	@AfterViews
	void afterViews() {

		initData();
		setData();
		setListener();
	}

	private void setListener() {
		// Pull-down clears the list and reloads page 0. Pull-up asks for the next page of 30, and
		// onEvent appends those rows to what is already shown.
		ptrs_text_activity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The list is cleared and redrawn before the request, so the fresh page 0 is not
				// added after the old rows.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				pageOffset = 0;
				service.getShowingHuati(pageOffset, type, id);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageOffset = pageOffset + 30;
				service.getShowingHuati(pageOffset, type, id);
			}
		});
	}

	/**
	 * Sends both load requests at once and shows the loading view; onEvent hides it after both
	 * have answered.
	 */
	private void setData() {
		service.getShowingHuati(pageOffset, type, id);
		service.getshowBlogsHuati(type, id);
		loading_dialog.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// The adapter reads this same list directly, so every change to mList must be followed by
		// notifyDataSetChanged.
		mList = new ArrayList<>();
		mAdapter = new MainAdapter();
		lv_text_activity_pinlun.setAdapter(mAdapter);
		if (status != null && "1".equals(status)) {
			ib_mainfragment_listview_item_download.setVisibility(View.VISIBLE);
		} else {
			ib_mainfragment_listview_item_download.setVisibility(View.GONE);
		}
		// The top bar stays hidden until initHeader has a topic record to show.
		rl_text_activity_top.setVisibility(View.GONE);

		ViewHelper.setAlpha(ll_text_activity_pinlu, 0.99f);
	}

	/**
	 * Asks before deleting the topic. Because setCancelable(false) is set, the dialog closes only
	 * through its buttons. The positive button just closes it; the negative button sends
	 * deleteTopic and shows a loading message, and the "deleteTopic" branch of onEvent handles the
	 * result.
	 */
	public void CreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setMessage("是否要删除该话题");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				service.deleteTopic(id);
				showLoading("删除中");
			}
		});
		builder.show();
	}

	/**
	 * Runs on the UI thread and picks a branch by res.tag. The "showingPraise" and "like" branches
	 * do nothing, so the local like and praise state is never checked against the server.
	 */
	@UiThread
	public void onEvent(Result res) {
		if ("getShowingHuati".equals(res.tag)) {
			if (res.data != null) {
				// A null or empty page leaves mList as it was. The list is still redrawn and the
				// pull-to-refresh spinner still stops below.
				List<ShowingComment> list = JsonUtils.getListObject(res.data.toString(), ShowingComment.class);
				if (list != null && list.size() != 0) {
					mList.addAll(list);
					// The scroll runnable is posted only for a non-empty page, so an empty reload
					// leaves isPinlun at "yes" until a page with rows arrives.
					if (isPinlun != null && "yes".equals(isPinlun)) {
						handlers.post(runnable);
						isPinlun = "no";
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			ptrs_text_activity.onRefreshComplete();
			// The count is the number of comments loaded so far, not a total; after two full pages
			// it shows 60 inside the brackets.
			txt_pinlun_count_left.setText(ImageLoaderUtils.getString("评论", "(", String.valueOf(mList.size()), ")"));
			if (!isgetShowingHuati) {
				isgetShowingHuati = true;
			}

			// Whichever of the two first responses arrives second finds both flags true and hides
			// the loading view.
			if (loading_dialog.getVisibility() == View.VISIBLE) {
				if (isgetshowBlogsHuati && isgetShowingHuati) {
					loading_dialog.setVisibility(View.GONE);
				}
			}

		} else if ("getshowBlogsHuati".equals(res.tag)) {

			if (res.data != null) {
				// If res.data is null the header is not rebuilt, but the flag below is still set,
				// so the loading view can still close.
				showBlogsHuati = JsonUtils.getObject(res.data.toString(), ShowBlogsHuati.class);
				initHeader(showBlogsHuati);
			}

			if (!isgetshowBlogsHuati) {
				isgetshowBlogsHuati = true;
			}
			if (loading_dialog.getVisibility() == View.VISIBLE) {
				if (isgetshowBlogsHuati && isgetShowingHuati) {
					loading_dialog.setVisibility(View.GONE);
				}
			}

		} else if ("showingPraise".equals(res.tag)) {

		} else if ("showingHuati".equals(res.tag)) {
			// Success reloads the comments from offset 0 with isPinlun at "yes", so the refreshed
			// list scrolls to the comment heading.
			if (res.isSuccess()) {
				isPinlun = "yes";
				mList.clear();
				pageOffset = 0;
				service.getShowingHuati(pageOffset, type, id);
			}

		} else if ("nogetshowBlogsHuati".equals(res.tag)) {
			// The header is requested once more and the loading view is hidden at once, without
			// waiting for that retry; a later failure shows the server's message instead.
			if (!showBlogsHuatiRetried) {
				showBlogsHuatiRetried = true;
				service.getshowBlogsHuati(type, id);
			} else if (res.error != null) {
				showToast(res.error);
			}
			if (loading_dialog.getVisibility() == View.VISIBLE) {
				loading_dialog.setVisibility(View.GONE);
			}
		} else if ("like".equals(res.tag)) {

		} else if ("deleteSocialComment".equals(res.tag)) {
			// After a comment is deleted, the list reloads from page 0 and scrolls back to the
			// comment heading, in the same way as the branch above.
			if (res.isSuccess()) {
				isPinlun = "yes";
				mList.clear();
				pageOffset = 0;
				service.getShowingHuati(pageOffset, type, id);
			}
		} else if ("deleteTopic".equals(res.tag)) {
			// On success the loading view is dismissed and this screen closes; on failure it is
			// dismissed and the server's message shown.
			if (res.isSuccess()) {
				service.setHuaTiPaixu();
				dismissLoading();
				finish();
			} else {
				dismissLoading();
				showToast(res.error == null ? "删除失败" : res.error);
			}
		}
	}

	/**
	 * Created on the thread that builds the activity. Only a message whose what is at least 100,
	 * which is what the runnable sends, triggers setListHead.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 100) {
				setListHead();
			}
		}
	};

	/**
	 * Posted to handlers, so it runs on that handler's thread. It waits 250 ms there and then
	 * queues message 100 for handleMessage. If the wait is interrupted, the message is never sent
	 * and the scroll does not happen.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(250);
				handlers.sendEmptyMessage(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("NewApi")
	private void setListHead() {
		// getY is the heading's position inside its parent, and that value becomes the inner
		// ScrollView's scroll offset.
		ScrollView scrollView = ptrs_text_activity.getRefreshableView();
		scrollView.setScrollY((int) rl_listview_head.getY());
	}

	/**
	 * A null record hides the whole header. Otherwise each section of the header is rebuilt from
	 * the record. This can run more than once (for example after the retry), so each dynamic
	 * container is emptied before it is refilled.
	 */
	private void initHeader(final ShowBlogsHuati content) {
		if (content == null) {
			ll_text_activity_header.setVisibility(View.GONE);
		} else {
			ll_text_activity_header.setVisibility(View.VISIBLE);
			tid = content.getTid();
			// The texts are cleared first, so a record without content or title does not leave
			// text from an earlier load behind.
			tv_mainfragment_listview_item_xiangxi.setText(DATA);
			tv_mainfragment_listview_item_common.setText(DATA);
			// The badge starts hidden and is shown only when the level is "1".
			iv_mainfragment_listview_item_v.setVisibility(View.GONE);
			rl_text_activity_top.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(content.getMember_avatar(), ci_mainfragment_listview_item_avatar, ImageLoaderUtils.getImageOptions565(R.drawable.ic_launcher));
			tv_mainfragment_listview_item_name.setText(content.getMember_nick());
			// 时间
			tv_mainfragment_listview_item_data.setText(content.getDate());
			if ("1".equals(content.getLevel())) {
				iv_mainfragment_listview_item_v.setVisibility(View.VISIBLE);
			}

			// Blank content hides the detail text. Otherwise InputHelper fills the view with the
			// trimmed text, and the same text is kept for sharing.
			if (content.getContent() != null && !TextUtils.isEmpty(content.getContent())) {
				InputHelper.input(tv_mainfragment_listview_item_xiangxi, content.getContent().trim());
				tv_mainfragment_listview_item_xiangxi.setVisibility(View.VISIBLE);
				Log.e("====", content.getContent().trim());
				mContent = content.getContent().trim();
			} else {
				tv_mainfragment_listview_item_xiangxi.setVisibility(View.GONE);
			}
			if (content.getTitle() != null && !TextUtils.isEmpty(content.getTitle())) {
				InputHelper.input(tv_mainfragment_listview_item_common, content.getTitle().trim());
				tv_mainfragment_listview_item_common.setVisibility(View.VISIBLE);
				mTitle = content.getTitle().trim();
			} else {
				tv_mainfragment_listview_item_common.setVisibility(View.GONE);
			}
			// Joins a fixed site prefix, a path segment and the tid to make the share link.
			mUrl = ImageLoaderUtils.getString("http://www.site.example/", "TShowing/", content.getTid());

			ll_text_activity_item_tag.removeAllViews();
			// Each tag gets its own inflated button whose view tag is the tag text, so the click
			// handler can read which tag was pressed and open ExploreActivity with it.
			if (content.getTags() != null && content.getTags().size() != 0) {
				ll_text_activity_item_tag.setVisibility(View.VISIBLE);
				for (int i = 0; i < content.getTags().size(); i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.button, null);
					Button button = (Button) view.findViewById(R.id.button1);
					button.setText(content.getTags().get(i));
					button.setTag(content.getTags().get(i));
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ExploreActivity_.intent(TextHuaTiActivity.this).k((String) v.getTag()).start();
						}
					});
					ll_text_activity_item_tag.addView(view);
				}
			} else {
				ll_text_activity_item_tag.setVisibility(View.GONE);
			}

			ll_text_activity_image.removeAllViews();

			// A video entry shows a fixed cover image with a play icon; tapping the cover opens
			// VideoPlayerActivity with the video URL.
			if (!TextUtils.isEmpty(content.getOvideo())) {

				View view = LayoutInflater.from(this).inflate(R.layout.image, null);
				ImageView imageContent = (ImageView) view.findViewById(R.id.iv_mainfragment_listview_item_content);
				ImageView imageStart = (ImageView) view.findViewById(R.id.iv_mainfragment_listview_item_start);
				TextView gifView = (TextView) view.findViewById(R.id.tv_mainfragment_listview_item_gif);
				imageStart.setVisibility(View.VISIBLE);
				gifView.setVisibility(View.GONE);

				String imageurl = "http://www.site.example/social/miaopai/photos/site_miaopai_300x169.png";
				String imageWH = ImageWH.getImageWH(imageurl);
				// The cover's width and height come from ImageWH as strings and go through
				// Integer.parseInt, which throws NumberFormatException if either is not a whole
				// number.
				ImageWH.setImageLayoutParam(imageContent, ImageWH.getWidth(this), Integer.parseInt(ImageWH.getImageWidth(imageWH)), Integer.parseInt(ImageWH.getImageHeight(imageWH)), 1);
				ImageLoader.getInstance().displayImage(imageurl, imageContent);
				imageContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TextHuaTiActivity.this, VideoPlayerActivity_.class);
						intent.putExtra("videoUrl", content.getOvideo());
						intent.putExtra("bool", "0");
						startActivity(intent);
					}
				});
				ll_text_activity_image.addView(view);
			}
			if (content.getOphotos() != null && content.getOphotos().size() != 0) {
				// The first photo replaces the default share image.
				mImageurl = content.getOphotos().get(0);
				for (int i = 0; i < content.getOphotos().size(); i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.image, null);
					ImageView imageContent = (ImageView) view.findViewById(R.id.iv_mainfragment_listview_item_content);
					ImageView imageStart = (ImageView) view.findViewById(R.id.iv_mainfragment_listview_item_start);
					TextView gifView = (TextView) view.findViewById(R.id.tv_mainfragment_listview_item_gif);
					String imageWH = ImageWH.getImageWH(content.getOphotos().get(i));
					// A photo whose size string from ImageWH is empty gets no layout size and is
					// never loaded, although its empty view is still added.
					if (!"".equals(imageWH)) {
						ImageWH.setImageLayoutParam(imageContent, ImageWH.getWidth(this), Integer.parseInt(ImageWH.getImageWidth(imageWH)), Integer.parseInt(ImageWH.getImageHeight(imageWH)),
								1);
						ImageLoader.getInstance().displayImage(content.getOphotos().get(i), imageContent, ImageLoaderUtils.getImageOptions565(R.drawable.video_default));
					}
					// Only for stype "2" is each photo tagged with its index, marked with the gif
					// label when getImageGif is true, and made clickable. The click opens
					// ShowGifActivity at that index; for other stypes the photos are not
					// clickable.
					if ("2".equals(content.getStype())) {
						imageContent.setTag(i);

						if (ImageWH.getImageGif(content.getOphotos().get(i))) {
							imageStart.setVisibility(View.GONE);
							gifView.setVisibility(View.VISIBLE);
						} else {

							imageStart.setVisibility(View.GONE);
							gifView.setVisibility(View.GONE);
						}

						imageContent.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ShowGifActivity_.intent(TextHuaTiActivity.this).img(content.getOthumb()).position((Integer) v.getTag()).photo(content.getOphotos()).type(1).start();
							}
						});
					}
					ll_text_activity_image.addView(view);
				}
			}
			// A likes value of 1 shows the liked icon; any other value shows the other icon.
			if (content.getUser().getLikes() == 1) {
				ib_mainfragment_listview_item_like.setImageResource(R.drawable.home_icon_20);
			} else {
				ib_mainfragment_listview_item_like.setImageResource(R.drawable.home_icon_31);
			}

			ib_mainfragment_listview_item_like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Constants.isLogin()) {
						showToast("需要登陆");
						LoginActivity_.intent(TextHuaTiActivity.this).start();
					} else {
						// The like request is sent and the stored likes value flips at once (1
						// becomes 2, anything else becomes 1), with the icon following. Nothing
						// reverts it if the request fails.
						Utils.showScaleAnimal(TextHuaTiActivity.this, v);
						service.postLikeHuati("3", content.getTid(), content.getTitle(), content.getCreater());
						if (content.getUser().getLikes() == 1) {
							content.getUser().setLikes(2);
							((ImageView) v).setImageResource(R.drawable.home_icon_31);
						} else {
							content.getUser().setLikes(1);
							((ImageView) v).setImageResource(R.drawable.home_icon_20);
						}
					}

				}
			});

			ll_text_activity_item.removeAllViews();

			// A linked item is shown only when the record has ttypeInfo. Type "2" shows a member
			// card that opens UserActivity. Any other type shows an item card that opens
			// TextActivity: type "1" passes the bid, type "9" passes the mpid, and any other type
			// passes neither id.
			if (content.getTtypeInfo() != null) {
				ll_text_activity_item.setVisibility(View.VISIBLE);
				final ShowBlogsHuati.TtypeInfo ttypeInfo = content.getTtypeInfo();

				if ("2".equals(content.getType())) {
					View view = getLayoutInflater().inflate(R.layout.huati_text_po, null);

					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					TextView guanzhu = (TextView) view.findViewById(R.id.guanzhu);
					TextView name = (TextView) view.findViewById(R.id.name);
					TextView xiangxi = (TextView) view.findViewById(R.id.xiangxi);
					ImageLoader.getInstance().displayImage(ttypeInfo.getMember_avatar(), icon);
					name.setText(ttypeInfo.getMember_nick());
					xiangxi.setText(ttypeInfo.getMember_signature());
					// Joins the labels with the visit count and the article count into one line.
					guanzhu.setText(ImageLoaderUtils.getString("关注度  ", String.valueOf(ttypeInfo.getVisits()) + "  ", "博文  ", ttypeInfo.getArticles()));
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the member the card shows.
							UserActivity_.intent(TextHuaTiActivity.this).id(ttypeInfo.getMid()).start();
						}
					});
					ll_text_activity_item.addView(view);

				} else {
					View view = getLayoutInflater().inflate(R.layout.huati_bowen, null);
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					TextView name = (TextView) view.findViewById(R.id.name);
					TextView xiangxi = (TextView) view.findViewById(R.id.xiangxi);
					Log.e("====", ttypeInfo.getMember_avatar());
					ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);
					ImageLoader.getInstance().displayImage(ttypeInfo.getMember_avatar(), icon);
					if (ttypeInfo.getOphotos() != null) {
						ImageLoader.getInstance().displayImage(ttypeInfo.getOphotos(), iv_content);
						iv_content.setVisibility(View.VISIBLE);
					} else {
						iv_content.setVisibility(View.GONE);
					}
					name.setText(ttypeInfo.getMember_nick());
					if (!TextUtils.isEmpty(ttypeInfo.getContent())) {
						xiangxi.setText(ttypeInfo.getContent());
						xiangxi.setVisibility(View.VISIBLE);
					} else {
						xiangxi.setVisibility(View.GONE);
					}
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TextHuaTiActivity.this, TextActivity_.class);
							if ("1".equals(content.getType())) {
								intent.putExtra("type", "1");
								intent.putExtra("id", ttypeInfo.getBid());
							} else if ("9".equals(content.getType())) {
								intent.putExtra("type", "2");
								intent.putExtra("id", ttypeInfo.getMpid());
							}
							startActivity(intent);
						}
					});
					ll_text_activity_item.addView(view);
				}
			} else {
				ll_text_activity_item.setVisibility(View.GONE);
			}

			// The delete button is shown only when the cached user's mid equals the topic creator;
			// with no cached user it stays hidden.
			user = XSCache.getInstance().get("user", User.class);
			if (user != null) {
				Log.e("====", user.mid);
			}
			Log.e("====", showBlogsHuati.getCreater() + "");
			if (user == null || showBlogsHuati == null || !user.mid.equals(showBlogsHuati.getCreater())) {
				delete.setVisibility(View.GONE);
			} else {
				delete.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Redraws the comment list from the current contents of mList.
	 */
	public void update() {
		mAdapter.notifyDataSetChanged();
		int size = mList.size();
	}

	@Click(R.id.delete)
	void delete() {
		CreateDialog();
	}

	/**
	 * Before the header loads, the title, content and link passed to Share are still null, and
	 * only the image has its default value.
	 */
	@Click(R.id.ib_mainfragment_listview_item_share)
	void share() {
		Utils.showScaleAnimal(this, ib_mainfragment_listview_item_commment);
		Share.showDialog(this, mTitle, mImageurl, mContent, mUrl);
	}

	@Click(R.id.ib_mainfragment_listview_item_commment)
	void pinlun() {
		// Does nothing until the header has loaded. A new top-level comment is opened with empty
		// ctid and reply extras, unlike startPublishCommentActivity, which passes the stored reply
		// target.
		if (showBlogsHuati != null) {
			Utils.showScaleAnimal(this, ib_mainfragment_listview_item_commment);
			if (Constants.isLogin()) {

				Intent intent = new Intent(this, PublishHuaTiActivity_.class);
				intent.putExtra("type", "2");
				intent.putExtra("tid", tid);
				intent.putExtra("ctid", "");
				intent.putExtra("r_mid", "");
				intent.putExtra("r_mid", "");
				intent.putExtra("r_source_ctid", "");
				intent.putExtra("title", showBlogsHuati.getTitle());
				intent.putExtra("creater", showBlogsHuati.getCreater());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in, 0);
			} else {
				showToast("需要登陆");
				LoginActivity_.intent(this).start();
			}
		}
	}

	@Click(R.id.ib_mainfragment_listview_item_download)
	void download() {
	}

	@Click(R.id.tv_reply)
	void tv_reply() {
		// Tapping reply on your own comment, or before the topic header has loaded (the title and
		// creator come from it), just closes the panel.
		user = XSCache.getInstance().get("user", User.class);
		// With no cached user, or a user without a member name, the panel just closes.
		if (user != null && !TextUtils.isEmpty(user.member_name)) {
			if (!user.member_name.equals(memberName) && showBlogsHuati != null) {
				startPublishCommentActivity();
			} else {
				ll_text_activity_pinlu.setVisibility(View.GONE);
			}
		} else {
			ll_text_activity_pinlu.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes the selected comment only when it belongs to the cached user, and closes the panel
	 * in every case. The "deleteSocialComment" branch of onEvent reloads the list after the server
	 * answers.
	 */
	@Click(R.id.tv_clear)
	void tv_clear() {
		user = XSCache.getInstance().get("user", User.class);
		if (user != null && !TextUtils.isEmpty(user.member_name)) {
			if (user.member_name.equals(memberName)) {
				service.deleteSocialComment("2", id, ctid);
			}
		}

		ll_text_activity_pinlu.setVisibility(View.GONE);
	}

	/**
	 * The caller checks that showBlogsHuati is not null, because this method reads its title and
	 * creator. The panel is closed only when the user is logged in; otherwise the login screen
	 * opens and the panel stays open.
	 */
	private void startPublishCommentActivity() {

		if (Constants.isLogin()) {
			Intent intent = new Intent(this, PublishHuaTiActivity_.class);
			intent.putExtra("type", "2");
			intent.putExtra("tid", tid);
			intent.putExtra("ctid", ctid);
			intent.putExtra("r_mid", r_mid);
			intent.putExtra("r_ctid", r_ctid);
			intent.putExtra("r_source_ctid", r_source_ctid);
			intent.putExtra("title", showBlogsHuati.getTitle());
			intent.putExtra("creater", showBlogsHuati.getCreater());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in, 0);

			ll_text_activity_pinlu.setVisibility(View.GONE);
		} else {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		}

	}

	@Click(R.id.cancel_cir)
	void cancel() {
		ll_text_activity_pinlu.setVisibility(View.GONE);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.logo)
	void logo() {

	}

	/**
	 * 显示大图
	 */
	public void bigImage(String img, String img2) {

		// Any "icon" dialog already showing is removed in the same transaction that adds the new
		// one. Because the transaction is on the back stack, pressing back closes the dialog, and
		// show commits the transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("icon");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = IconFragment.newInstance(img, img2);
		newFragment.setCancelable(true);
		newFragment.show(ft, "icon");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (!Constants.isLogin()) {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		} else {
			// Sets the reply target the way a row tap does, but leaves memberName and the reply
			// and clear buttons unchanged.
			ShowingComment item = mList.get(position);
			// Rows in mList come from JSON parsing, so a null entry is skipped rather than used as
			// a reply target.
			if (item != null) {
				ll_text_activity_pinlu.setVisibility(View.VISIBLE);
				ctid = item.getCtid();
				r_mid = item.getMid();
				r_ctid = item.getCtid();
				r_source_ctid = item.getR_source_ctid();
			}
		}
	}

	/**
	 * Draws one row per entry in mList. vHolder is a field, so it only ever holds the holder of
	 * the row being drawn in the current getView call.
	 */
	private class MainAdapter extends BaseAdapter {
		ViewHolder vHolder = null;
		protected DisplayImageOptions options;
		{
			// Comment avatars are cached in memory and on disk, decoded as RGB_565, and the image
			// view is cleared before each load so a recycled row does not briefly show the
			// previous avatar.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		public MainAdapter() {
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns Integer 0 instead of a comment when mList is null.
			return mList == null ? Integer.valueOf(0) : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			CircleImageView img_head;
			TextView name_tv, rmnick_tv, content_tv, txt_time;
			ImageView praise_iv;
			LinearLayout mLayout;
			ScrollView mScrollView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.text_activity_huati_lv_item, parent, false);
				vHolder = new ViewHolder();

				vHolder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
				vHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				vHolder.rmnick_tv = (TextView) convertView.findViewById(R.id.rmnick_tv);
				vHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
				vHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
				vHolder.praise_iv = (ImageView) convertView.findViewById(R.id.praise_iv);
				vHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.ll_text_activity_bottom_back);
				vHolder.mScrollView = (ScrollView) convertView.findViewById(R.id.sv_text_activity_bottom_back);
				convertView.setTag(vHolder);
			} else {

				vHolder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the media area and the content text are reset before this
			// row's data is applied. Without this, a reused row would keep the photos and text of
			// the comment it showed before.
			vHolder.mScrollView.setVisibility(View.GONE);
			vHolder.mLayout.removeAllViews();
			vHolder.content_tv.setText(DATA);

			if (mList != null) {

				final ShowingComment item = mList.get(position);
				if (item != null) {

					if (!TextUtils.isEmpty(item.getMember_avatar())) {
						ImageLoader.getInstance().displayImage(item.getMember_avatar(), vHolder.img_head, options);
					}
					if (item.getMember_nick() != null) {
						vHolder.name_tv.setText(item.getMember_nick());
					}

					// Any r_mid other than "0", null included, shows an "@name:" prefix with the
					// replied-to member's nick.
					if (!"0".equals(item.getR_mid())) {
						vHolder.rmnick_tv.setVisibility(View.VISIBLE);
						vHolder.rmnick_tv.setText(ImageLoaderUtils.getString("@", item.getMember_nick_r(), ":"));
					} else {
						vHolder.rmnick_tv.setVisibility(View.GONE);
					}

					if (item.getContent() != null && !TextUtils.isEmpty(item.getContent())) {
						InputHelper.input(vHolder.content_tv, item.getContent().trim());
					}

					vHolder.txt_time.setText(item.getDate());

					if (item.getIs_praise() == 1) {
						vHolder.praise_iv.setImageResource(R.drawable.up_big_red_icon);
					} else {
						vHolder.praise_iv.setImageResource(R.drawable.up_big_icon);
					}

					// A video comment gets a 150x150 fixed cover with a 60x60 play icon centred on
					// it; tapping the cover opens the video player with the comment's video URL.
					if (!TextUtils.isEmpty(item.getOvideo())) {
						vHolder.mScrollView.setVisibility(View.VISIBLE);
						View view = LayoutInflater.from(TextHuaTiActivity.this).inflate(R.layout.image, null);
						ImageView imageContent = (ImageView) view.findViewById(R.id.iv_mainfragment_listview_item_content);
						ImageView imageStart = (ImageView) view.findViewById(R.id.iv_mainfragment_listview_item_start);
						TextView gifView = (TextView) view.findViewById(R.id.tv_mainfragment_listview_item_gif);
						imageStart.setVisibility(View.VISIBLE);
						gifView.setVisibility(View.GONE);

						String imageurl = "http://www.site.example/social/miaopai/photos/site_miaopai_300x169.png";
						String imageWH = ImageWH.getImageWH(imageurl);
						imageContent.setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(60, 60);
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						imageStart.setLayoutParams(lp);
						ImageLoader.getInstance().displayImage(imageurl, imageContent);
						imageContent.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(TextHuaTiActivity.this, VideoPlayerActivity_.class);
								intent.putExtra("videoUrl", item.getOvideo());
								intent.putExtra("bool", "0");
								startActivity(intent);
							}
						});
						vHolder.mLayout.addView(view);
					}

					if (item.getOphotos() != null && item.getOphotos().size() != 0) {
						vHolder.mScrollView.setVisibility(View.VISIBLE);
						// Each photo becomes a 150x150 center-cropped view tagged with its index.
						// A tap passes the thumbnail and the full photo at that index to bigImage,
						// so getOthumb must have at least as many entries as getOphotos.
						for (int i = 0; i < item.getOphotos().size(); i++) {
							ImageView photoView = new ImageView(TextHuaTiActivity.this);
							photoView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
							photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							ImageLoader.getInstance().displayImage(item.getOphotos().get(i), photoView, ImageLoaderUtils.getImageOptions565(R.drawable.video_default));
							vHolder.mLayout.addView(photoView);
							photoView.setTag(i);
							photoView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									bigImage(item.getOthumb().get((Integer) v.getTag()), item.getOphotos().get((Integer) v.getTag()));
								}
							});
						}
					}

					// A praise can only be added. It is shown and stored as 1 before the request
					// is sent, and after that further taps do nothing.
					vHolder.praise_iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Constants.isLogin()) {
								Toast.makeText(TextHuaTiActivity.this, "需要登陆", Toast.LENGTH_SHORT).show();
								LoginActivity_.intent(TextHuaTiActivity.this).start();
							} else {
								if (item.getIs_praise() != 1) {
									Utils.showScaleAnimal(TextHuaTiActivity.this, v);
									item.setIs_praise(1);
									((ImageView) v).setImageResource(R.drawable.up_big_red_icon);
									service.getshowingPraise("2", item.getCtid());
								}
							}
						}
					});

					// Uses the position captured when the row was drawn. Tapping your own comment
					// shows clear instead of reply; tapping anyone else's shows reply. Either way
					// the panel opens and this comment becomes the reply target.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Constants.isLogin()) {
								showToast("需要登陆");
								LoginActivity_.intent(TextHuaTiActivity.this).start();
							} else {
								ShowingComment item = mList.get(position);
								if (item != null) {

									memberName = item.getMember_name();
									User user = XSCache.getInstance().get("user", User.class);
									if (user != null && !TextUtils.isEmpty(user.member_name) && user.member_name.equals(memberName)) {
										tv_clear.setVisibility(View.VISIBLE);
										tv_reply.setVisibility(View.GONE);
									} else {
										tv_clear.setVisibility(View.GONE);
										tv_reply.setVisibility(View.VISIBLE);
									}

									ll_text_activity_pinlu.setVisibility(View.VISIBLE);
									ctid = item.getCtid();
									r_mid = item.getMid();
									r_ctid = item.getCtid();
									r_source_ctid = item.getR_source_ctid();
								}
							}
						}
					});
				}
			}
			return convertView;
		}
	}
}
