/*
 * Shows one post (author header, text, photos, and like, download, share and comment buttons)
 * above a paged list of its comments. afterViews builds the views, then fires a comment request
 * and a post request on service. Their replies come back as Result objects in onEvent, which
 * dispatches on res.tag: comment pages are appended to mList for MainAdapter, and the post is
 * parsed into showBlogs and drawn by initHeader. Tapping a comment row stores the reply target in
 * the r_* fields and memberName, which tv_reply, tv_clear and startPublishCommentActivity read
 * later. After a comment is posted or deleted, isPinlun makes the next loaded page scroll the view
 * to the comment list head.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.dratevan.down.DownloadManager;
import com.dratevan.down.DownloadTask;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.ShowBlogs;
import com.dratevan.rest.model.ShowingComment;
import com.dratevan.rest.model.User;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.ImageWH;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Share;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.dratevan.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ShowToast")
@EActivity(R.layout.activity_text)
public class TextActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Action buttons of the post header. The download button shows only when status is "1", and
	 * the like button's listener is set per post in initHeader.
	 */
	@ViewById
	ImageButton ib_mainfragment_listview_item_download,
			ib_mainfragment_listview_item_like,
			ib_mainfragment_listview_item_commment,
			ib_mainfragment_listview_item_share;
	@ViewById
	Button buttons;
	@ViewById
	Button cancels;
	@ViewById
	TextView txt_pinlun_count_left;
	/**
	 * id and type identify the post for every service call. type "1" or "2" also picks which
	 * comment id fields are used and which code is sent: "1" stays "1", and "2" is sent as "3".
	 */
	@Extra("id")
	String id;
	@Extra("type")
	String type;
	@Extra("status")
	String status;
	/**
	 * "yes" asks for a scroll to the comment list head once the next non-empty page arrives;
	 * onEvent then resets it to "no".
	 */
	@Extra("isPinlun")
	String isPinlun;
	/**
	 * Offset of the next comment page. It grows by 30 on each pull-up and returns to 0 on
	 * pull-down and after a comment is posted or deleted.
	 */
	private int pageOffset = 0;
	@ViewById
	PullToRefreshScrollView ptrs_text_activity;
	@ViewById
	LinearLayout ll_text_activity_item, ll_text_activity_pinlu,
			loading_dialog, ll_text_activity_image;
	@ViewById
	RelativeLayout rl_text_activity_top, rl_listview_head;
	@ViewById
	TextView tv_mainfragment_listview_item_name, tv_mainfragment_listview_item_data,
			tv_mainfragment_listview_item_xiangxi,
			tv_mainfragment_listview_item_common,tv_reply,tv_clear;
	@ViewById
	CircleImageView ci_mainfragment_listview_item_avatar;
	@ViewById
	Button pin_cancel,pin_enter;
	@ViewById
	ImageView iv_mainfragment_listview_item_v;
	@ViewById
	EditText et_txt;
	@ViewById
	MyListView lv_text_activity_pinlun;
	/**
	 * Holds every loaded comment page in request order. MainAdapter reads it directly, and it is
	 * cleared before any reload from offset 0 so that pages are not duplicated.
	 */
	private ArrayList<ShowingComment> mList;
	private MainAdapter mAdapter;
	/**
	 * Built on the UI thread in download(), then read by the background check thread and by
	 * startDownload.
	 */
	private VideoDetail video;
	private String mUrl;
	private String mTitle;
	private String mImageurl;
	/**
	 * Share text and download title. initHeader writes the trimmed content first and then
	 * overwrites it with the trimmed title, so the title wins when both exist.
	 */
	private String mContent;
	private ShowBlogs showBlogs;
	private	User user;
	/**
	 * Author of the comment row tapped last. tv_reply and tv_clear compare it with the cached
	 * user's member_name.
	 */
	private String memberName;
	/**
	 * Reply target taken from the tapped row by onItemClick and passed on to
	 * PublishCommentActivity. r_cbid is also the id used to delete a comment.
	 */
	private String r_cbid;
	private String r_mem;
	private String r_mid;
	private String r_source_cbid;
	private String cmcontent;
	/**
	 * Limits the repeat of getshowBlogs after a nogetshowBlogs reply to a single retry for the
	 * life of this activity.
	 */
	private boolean showBlogsRetried;
	@Bean
	XSRestService service;
	/**
	 * initData must run before setData, because onEvent writes into mList and mAdapter, which
	 * initData creates.
	 */
	@AfterViews
	void afterViews() {
		initData();
		setData();
		setListener();
	}

	private void setListener() {
		lv_text_activity_pinlun.setOnItemClickListener(this);
		// OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
		ptrs_text_activity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The list is cleared before the offset-0 request because onEvent only appends.
				// The post is fetched again as well, so the header is redrawn.
				mList.clear();
				pageOffset = 0;
				service.getShowingComment(pageOffset,type,id);
				service.getshowBlogs(type,id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page: the first pull-up requests offset 30 and the
				// second offset 60.
				pageOffset = pageOffset + 30;
				service.getShowingComment(pageOffset,type,id);
			}
		});
	}
	@SuppressLint("ShowToast")
	private void setData() {
		service.getShowingComment(pageOffset,type,id);
		service.getshowBlogs(type,id);
		loading_dialog.setVisibility(View.VISIBLE);

	}

	@SuppressLint("InflateParams")
	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		for (int i = 0; i < 4; i++) {
			View view = getLayoutInflater().inflate(
					R.layout.text_activity_article, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ll_text_activity_item.addView(view);
		}
		mList = new ArrayList<ShowingComment>();
		mAdapter = new MainAdapter();
		lv_text_activity_pinlun.setAdapter(mAdapter);
		if (status != null && "1".equals(status)) {
			ib_mainfragment_listview_item_download.setVisibility(View.VISIBLE);
		} else {
			ib_mainfragment_listview_item_download.setVisibility(View.GONE);
		}
		rl_text_activity_top.setVisibility(View.GONE);
	}

	@UiThread
	public void onEvent(Result res) {
		if ("getShowingComment".equals(res.tag)) {
			if (res.data != null) {
				List<ShowingComment> list = JsonUtils.getListObject(res.data.toString(),
					ShowingComment.class);
				// A null or empty page leaves mList unchanged, but the refresh spinner still stops
				// and the count label is still rewritten.
				if (list != null && list.size() != 0) {
					mList.addAll(list);
					// The scroll is posted only once; resetting isPinlun keeps later pull-up pages
					// from jumping the view.
					if (isPinlun != null && "yes".equals(isPinlun)) {
						handlers.post(runnable);
							isPinlun = "no";
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			ptrs_text_activity.onRefreshComplete();
			// The count shown is mList.size(), the number of comments loaded so far, not a total
			// reported by the server.
			txt_pinlun_count_left.setText(ImageLoaderUtils.getString("评论", "(",String.valueOf(mList.size()),")"));
		} else if ("getshowBlogs".equals(res.tag)) {
			if (res.data != null) {
				Log.e("====","" + res.data);
				// initHeader ignores a null parse result. The loading view below is hidden in
				// either case.
				showBlogs = JsonUtils.getObject(res.data.toString(),ShowBlogs.class);
					initHeader(showBlogs);
			}
			if (loading_dialog.getVisibility() == View.VISIBLE) {
				loading_dialog.setVisibility(View.GONE);
			}
		} else if ("showingPraise".equals(res.tag)) {
		} else if ("showingComment".equals(res.tag)) {
			if (res.isSuccess()) {
				isPinlun = "yes";
				mList.clear();
				pageOffset = 0;
				service.getShowingComment(pageOffset,type,id);
			}
		}else if ("nogetshowBlogs".equals(res.tag)) {
			// A first nogetshowBlogs reply issues getshowBlogs once more for the same type and id;
			// a later one shows the server's message instead of asking again.
			if (!showBlogsRetried) {
				showBlogsRetried = true;
				service.getshowBlogs(type,id);
			} else if (res.error != null) {
				showToast(res.error);
			}
			// Hidden whether or not a retry was just sent; the retried reply reaches the
			// getshowBlogs or nogetshowBlogs branch again.
			if (loading_dialog.getVisibility() == View.VISIBLE) {
				loading_dialog.setVisibility(View.GONE);
			}
		}else if ("deleteSocialComment".equals(res.tag)) {
			if(res.isSuccess()){
			isPinlun = "yes";
			mList.clear();
			pageOffset = 0;
			service.getShowingComment(pageOffset,type,id);
			}
		}
	}

	@SuppressLint("NewApi")
	private void setListHead() {
		ScrollView scrollView = ptrs_text_activity.getRefreshableView();
		scrollView.setScrollY((int) rl_listview_head.getY());
	}

	/**
	 * Posted to handlers, so it runs on the handler's thread. It waits 200 ms and then sends
	 * message 100, which the handler turns into setListHead.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				Thread.sleep(200);
				handlers.sendEmptyMessage(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};
	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 100) {
				setListHead();
			}
		}
	};

	/**
	 * Draws the post into the header: avatar, nick, date, the V badge for level "1", content and
	 * title. It rebuilds the photo views, sets the share URL and image, and binds the like button.
	 * A null content leaves the header hidden.
	 */
	private void initHeader(final ShowBlogs content) {
		if(content != null){
		iv_mainfragment_listview_item_v.setVisibility(View.GONE);
		rl_text_activity_top.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				content.getMember_avatar(), ci_mainfragment_listview_item_avatar,
				ImageLoaderUtils.getImageOptions565(R.drawable.ic_launcher));
		tv_mainfragment_listview_item_name.setText(content.getMember_nick());
		tv_mainfragment_listview_item_data.setText(content.getDate());
		if ("1".equals(content.getLevel())) {
			iv_mainfragment_listview_item_v.setVisibility(View.VISIBLE);
		}
		if(content.getContent() != null && !TextUtils.isEmpty(content.getContent())){
		tv_mainfragment_listview_item_xiangxi.setText(content.getContent().trim());
		tv_mainfragment_listview_item_xiangxi.setVisibility(View.VISIBLE);
		mContent = content.getContent().trim();
		}else{
			tv_mainfragment_listview_item_xiangxi.setVisibility(View.GONE);
		}
		if(content.getTitle() != null && !TextUtils.isEmpty(content.getTitle())){
		tv_mainfragment_listview_item_common.setText(content.getTitle().trim());
		tv_mainfragment_listview_item_common.setVisibility(View.VISIBLE);
		mContent = content.getTitle().trim();
		}else{
			tv_mainfragment_listview_item_common.setVisibility(View.GONE);
		}
		// Cleared first because a pull-down calls this again, and the photo views would otherwise
		// be duplicated.
		ll_text_activity_image.removeAllViews();
		// Share URL path depends on stype: "1" uses AShowing/ plus bid, "3" uses VShowing/ plus
		// mpid. It is set whether or not the post has photos.
		if ("1".equals(content.getStype())) {
			mUrl = ImageLoaderUtils.getString("http://www.videoshow.example/","AShowing/",content.getBid());
		} else if ("3".equals(content.getStype())) {
			mUrl = ImageLoaderUtils.getString("http://www.videoshow.example/","VShowing/", content.getMpid());
		}
		if (content.getPhotos2() != null && content.getPhotos2().size() != 0) {
			// The first photo becomes the share image.
			mImageurl = ImageLoaderUtils.getString("http://www.videoshow.example/",content.getPhotos2().get(0));
			for (int i = 0; i < content.getPhotos2().size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.image, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_mainfragment_listview_item_content);
				ImageView iv_mainfragment_listview_item_start = (ImageView) view
						.findViewById(R.id.iv_mainfragment_listview_item_start);
				TextView tv_mainfragment_listview_item_gif = (TextView) view
						.findViewById(R.id.tv_mainfragment_listview_item_gif);
				// When getImageWH returns an empty string, the photo view is added but is neither
				// sized nor loaded.
				String imageWH = ImageWH.getImageWH(content.getPhotos2().get(i));
				if(!"".equals(imageWH)){
					ImageWH.setImageLayoutParam(imageView, ImageWH.getWidth(this), Integer.parseInt(ImageWH.getImageWidth(imageWH)), Integer.parseInt(ImageWH.getImageHeight(imageWH)), 1.0f);
					ImageLoader.getInstance().displayImage(ImageLoaderUtils.getString("http://www.videoshow.example/",content.getPhotos2().get(i)), imageView,ImageLoaderUtils.getImageOptions565(R.drawable.video_default));
				}
				// stype "1": each image is tagged with its index. Without a video, a tap opens
				// ShowGifActivity at that index with all thumbs and photos; with a video, a
				// logged-in tap plays muho_video.
				if ("1".equals(content.getStype())) {
					imageView.setTag(i);
					if (TextUtils.isEmpty(content.getVideo())) {
						iv_mainfragment_listview_item_start.setVisibility(View.GONE);
						String image = content.getPhotos2().get(i);
						if (ImageWH.getImageGif(image)) {
							tv_mainfragment_listview_item_gif.setVisibility(View.VISIBLE);
						} else {
							tv_mainfragment_listview_item_gif.setVisibility(View.GONE);
						}
						imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ShowGifActivity_
												.intent(TextActivity.this)
												.img(content.getThumbs2())
												.position((Integer) v.getTag())
												.photo(content.getPhotos2())
												.start();
									}
								});
					} else {
						iv_mainfragment_listview_item_start.setVisibility(View.VISIBLE);
						tv_mainfragment_listview_item_gif.setVisibility(View.GONE);
						imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!Constants.isLogin()) {
											showToast("需要登陆");
											LoginActivity_.intent(TextActivity.this).start();
										} else {
											Intent intent = new Intent(
													TextActivity.this,
													VideoPlayerActivity_.class);
											intent.putExtra("videoUrl", content.getMuho_video());
											// "bool" is "0" when muho_video contains "http" and
											// "1" when it is a bare name, which tells
											// VideoPlayerActivity how to treat videoUrl.
											if(content.getMuho_video().contains("http")){
												intent.putExtra("bool", "0");
											}else{
												intent.putExtra("bool", "1");
											}
											startActivity(intent);
										}
									}
								});
					}
				} else if ("3".equals(content.getStype())) {
					// stype "3": a tap plays video_url with bool "0" and needs no login. An empty
					// video_url does nothing.
					iv_mainfragment_listview_item_start.setVisibility(View.VISIBLE);
					tv_mainfragment_listview_item_gif.setVisibility(View.GONE);
					imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (content != null
											&& !TextUtils.isEmpty(content
													.getVideo_url())) {
										Intent intent = new Intent(
												TextActivity.this,
												VideoPlayerActivity_.class);
										intent.putExtra("videoUrl",
												content.getVideo_url());
										intent.putExtra("bool", "0");
										startActivity(intent);
									}
								}
							});
				}
				ll_text_activity_image.addView(view);
			}
		}
		// likes == 1 means liked (home_icon_20); any other value shows the unliked icon.
		if(content.getUser().getLikes() == 1){
			ib_mainfragment_listview_item_like.setImageResource(R.drawable.home_icon_20);
		}else{
			ib_mainfragment_listview_item_like.setImageResource(R.drawable.home_icon_31);
		}
		if ("1".equals(content.getStype())) {
			ib_mainfragment_listview_item_like.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Constants.isLogin()) {
								showToast("需要登陆");
								LoginActivity_.intent(TextActivity.this).start();
							} else {
								Utils.showScaleAnimal(TextActivity.this, v);
								// Sends code "1" with bid, then flips the local flag between 1 and
								// 2 and the icon without waiting for the reply.
								service.postLike("1", content.getBid(),content.getAuthor());
								if(content.getUser().getLikes() == 1){
									content.getUser().setLikes(2);
									((ImageView)v).setImageResource(R.drawable.home_icon_31);
								}else{
									content.getUser().setLikes(1);
									((ImageView)v).setImageResource(R.drawable.home_icon_20);
								}
							}
						}
					});
		} else if ("3".equals(content.getStype())) {
			ib_mainfragment_listview_item_like.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Constants.isLogin()) {
								Toast.makeText(TextActivity.this,
										"需要登陆", Toast.LENGTH_SHORT)
										.show();
								LoginActivity_.intent(TextActivity.this).start();
							} else {
								Utils.showScaleAnimal(TextActivity.this, v);
								// The stype "3" post likes with code "2" and mpid, using the same
								// local toggle.
								service.postLike("2", content.getMpid(),
										content.getAuthor());
								if(content.getUser().getLikes() == 1){
									content.getUser().setLikes(2);
									((ImageView)v).setImageResource(R.drawable.home_icon_31);
								}else{
									content.getUser().setLikes(1);
									((ImageView)v).setImageResource(R.drawable.home_icon_20);
								}
							}
						}
					});
		}
		}
	}

	/**
	 * One row per mList entry, reusing inflated rows through ViewHolder tags.
	 */
	private class MainAdapter extends BaseAdapter {
		/**
		 * Reassigned at the start of every getView, so it only refers to the row being bound at
		 * that moment.
		 */
		ViewHolder vHolder = null;
		/**
		 * Avatars are cached in memory and on disk and decoded as RGB_565; resetViewBeforeLoading
		 * clears a recycled image view before its new load.
		 */
		protected DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		public MainAdapter() {
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? 0 : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.text_activity_comment_lv_item, parent, false);
				vHolder = new ViewHolder();
				vHolder.img_head = (CircleImageView) convertView
						.findViewById(R.id.img_head);
				vHolder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				vHolder.rmnick_tv = (TextView) convertView
						.findViewById(R.id.rmnick_tv);
				vHolder.content_tv = (TextView) convertView
						.findViewById(R.id.content_tv);
				vHolder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				vHolder.praise_iv = (ImageView) convertView
						.findViewById(R.id.praise_iv);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			if (mList != null) {
				final ShowingComment item = mList.get(position);
				if(item != null){
					if (!TextUtils.isEmpty(item.getMember_avatar())) {
						ImageLoader.getInstance().displayImage(item.getMember_avatar(), vHolder.img_head, options);
					}

					if (item.getMember_nick() != null) {
						vHolder.name_tv.setText(item.getMember_nick());
					} else {
						vHolder.name_tv.setText("用户名");
					}
					// Any r_mid other than "0", null included, marks the comment as a reply and
					// shows "@" plus the replied-to nick.
					if (!"0".equals(item.getR_mid())) {
						vHolder.rmnick_tv.setVisibility(View.VISIBLE);
						vHolder.rmnick_tv.setText(ImageLoaderUtils.getString("@",item.getMember_nick_r(),":"));
					} else {
						vHolder.rmnick_tv.setVisibility(View.GONE);
					}
		
					vHolder.content_tv.setText(item.getContent());
					vHolder.txt_time.setText(item.getDate());
		
					if (item.getIs_praise() == 1) {
						vHolder.praise_iv.setImageResource(R.drawable.up_big_red_icon);
					} else {
						vHolder.praise_iv.setImageResource(R.drawable.up_big_icon);
					}
					// Praise only goes one way: once is_praise is 1, a tap does nothing. The flag
					// and icon change before the request, with type "1" sending ("1", cbid) and
					// type "2" sending ("3", cmpid).
					vHolder.praise_iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									if (!Constants.isLogin()) {
										Toast.makeText(TextActivity.this,
												"需要登陆", Toast.LENGTH_SHORT)
												.show();
										LoginActivity_.intent(TextActivity.this)
												.start();
									} else {
										if (item.getIs_praise() != 1) {
											Utils.showScaleAnimal(TextActivity.this, v);
											item.setIs_praise(1);
											((ImageView)v).setImageResource(R.drawable.up_big_red_icon);
											if ("1".equals(type)) {
												service.getshowingPraise("1",item.getCbid());
											} else if("2".equals(type)){
												service.getshowingPraise("3",item.getCmpid());
											}
										} 
									}
								}
							});
				
				}
			}
			return convertView;
		}

		public class ViewHolder {
			CircleImageView img_head;
			TextView name_tv, content_tv, txt_time, rmnick_tv;
			ImageView praise_iv;
		}
	}
	@Click(R.id.ib_mainfragment_listview_item_share)
	void share(){
		Utils.showScaleAnimal(TextActivity.this,ib_mainfragment_listview_item_commment);
		Share.showDialog(this, mTitle, mImageurl, mContent,mUrl);
	}
	@Click(R.id.ib_mainfragment_listview_item_commment)
	void pinlun(){
		if(showBlogs != null){
		Utils.showScaleAnimal(TextActivity.this,ib_mainfragment_listview_item_commment);
		if(Constants.isLogin()){
		Intent intent = new Intent(this,PublishCommentActivity_.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("r_cbid", "");
		intent.putExtra("r_mem", "");
		intent.putExtra("r_mid", "");
		intent.putExtra("r_source_cbid", "");
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in, 0);
		}else{
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		}
		}
	}
	@Click(R.id.ib_mainfragment_listview_item_download)
	void download(){
		Utils.showScaleAnimal(TextActivity.this,ib_mainfragment_listview_item_download);
		if(showBlogs != null){
			if (!Constants.isLogin()) {
				showToast("需要登陆");
				LoginActivity_.intent(this).start();
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<VideoDetail> down = (ArrayList<VideoDetail>) PreferencesUtil.getPreferences(this,"videos");
				if ((!TextUtils.isEmpty(showBlogs.getVideo_url()) || !TextUtils
						.isEmpty(showBlogs.getMuho_video()))
						&& showBlogs.getPhotos2() != null && !showBlogs.getPhotos2().isEmpty()
						&& !TextUtils.isEmpty(showBlogs.getPhotos2().get(0))) {
					if ("1".equals(type)) {
						// A muho_video without "http" is a bare name and is expanded to a download
						// URL ending in "L.mp4".
						// Without a muho_video the video URL is downloaded.
						if(TextUtils.isEmpty(showBlogs.getMuho_video())){
						video = new VideoDetail(id, mContent,showBlogs.getVideo_url(),showBlogs.getPhotos2().get(0));
						}else if(showBlogs.getMuho_video().contains("http")){
						video = new VideoDetail(id, mContent,showBlogs.getMuho_video(),showBlogs.getPhotos2().get(0));
						}else{
						// A bare muho_video "abc" becomes the URL ending in "sp/abcL.mp4".
						video = new VideoDetail(id, mContent,"http://d.videoshow.example/download/sp/"+showBlogs.getMuho_video()+"L.mp4",showBlogs.getPhotos2().get(0));
						}
					} else if ("2".equals(type)) {
						video = new VideoDetail(id, mContent,showBlogs.getVideo_url(),showBlogs.getPhotos2().get(0));
					}
					if (down == null) {
						down = new ArrayList<VideoDetail>();
					}
					final ArrayList<VideoDetail> list = down;
					// The check runs off the UI thread. A saved entry with the same vid counts as
					// downloaded only when its video_path is also in Utils.getVideolist();
					// otherwise the video is downloaded again.
					new Thread() {
						public void run() {
							List<String> videolist = Utils.getVideolist();
							int size = videolist.size();
							for (VideoDetail saved : list) {
								if (saved.vid.equals(video.vid)) {
									for (int i = 0; i < size; i++) {
										String path = videolist.get(i);
										if (path.equals(saved.video_path)) {
											showToast("您已下载过该视频");
											return;
										}
									}
								}
							}
							// "ismobile" defaults to true, so the confirm dialog appears on any
							// connection other than wifi unless the user turned it off.
							boolean onlyWifi = PreferencesUtil.getBooleanPreferences(TextActivity.this, "ismobile",true);
							// No network only shows a toast and starts nothing.
							if(Utils.getNetWorkType(TextActivity.this) == Utils.NETWORKTYPE_INVALID){
								showToast("请开启网络");
							}else if(Utils.getNetWorkType(TextActivity.this) != Utils.NETWORKTYPE_WIFI && onlyWifi){
								// dialogs must be shown from the UI thread
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										new AlertDialog.Builder(TextActivity.this)
										.setMessage("您是否用2G/3G/4G进行视频下载")
										.setCancelable(false)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int id) {
														startDownload(list);
													}
												})
										.setNegativeButton(
												"取消",null).show();
									}
								});
							}else{
								startDownload(list);
							}
						};
					}.start();
				}
			}
		}
	}
	/**
	 * Queues the task with DownloadManager, preloads the thumbnail through ImageLoader, and
	 * appends video to the saved list, which is then written back under "videos". It can run from
	 * the dialog on the UI thread or from the check thread.
	 */
	private void startDownload(ArrayList<VideoDetail> list) {
		if (showBlogs != null) {
			showToast("开始下载");
			DownloadManager.getInstance(TextActivity.this).addDownloadTask(new DownloadTask(video.vid,video.video_thumb4,video.video_title,video.video_path));
			ImageLoader.getInstance().loadImage("http://www.videoshow.example/" + video.video_thumb4, new SimpleImageLoadingListener());
			list.add(video);
			PreferencesUtil.setPreferences(TextActivity.this, "videos", list);
		}
	}
	@Click(R.id.tv_reply)
	void tv_reply(){
		// Reply is only allowed on someone else's comment. memberName is the author of the row
		// tapped last.
		user = XSCache.getInstance().get("user", User.class);
		if (user != null && !TextUtils.isEmpty(user.member_name) && !user.member_name.equals(memberName)) {
		startPublishCommentActivity();
		}
		// The option panel closes whether or not a reply was started.
		ll_text_activity_pinlu.setVisibility(View.GONE);
	}
	@Click(R.id.tv_clear)
	void tv_clear(){
		user = XSCache.getInstance().get("user", User.class);
		if (user != null && !TextUtils.isEmpty(user.member_name)&& user.member_name.equals(memberName)) {
			if("1".equals(type)){
				service.deleteSocialComment("1", id, r_cbid);
			}else if("2".equals(type)){
				service.deleteSocialComment("3", id, r_cbid);
			}
		}
		ll_text_activity_pinlu.setVisibility(View.GONE);
	}

	/**
	 * Opens the comment editor aimed at the row stored by onItemClick. A missing login sends the
	 * user to LoginActivity instead.
	 */
	private void startPublishCommentActivity() {
		if (Constants.isLogin()) {
			Intent intent = new Intent(TextActivity.this,PublishCommentActivity_.class);
			intent.putExtra("type", type);
			intent.putExtra("id", id);
			intent.putExtra("r_cbid", r_cbid);
			intent.putExtra("r_mem", r_mem);
			intent.putExtra("r_mid", r_mid);
			intent.putExtra("r_source_cbid", r_source_cbid);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in, 0);
			ll_text_activity_pinlu.setVisibility(View.GONE);
		} else {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		}
	}
	@Click(R.id.buttons)
	void cancel(){
		ll_text_activity_pinlu.setVisibility(View.GONE);
	}
	@Click(R.id.ib_back)
	void back(){
		this.finish();
	}
	@Click(R.id.ll_mainfragment_listview_item)
	void logo(){
		UserActivity_.intent(this).id(showBlogs.getAuthor()).start();
	}
	/**
	 * The position indexes mList directly. A row by the current user shows only the delete option,
	 * and any other row shows only reply. Type "1" records cbid and r_source_cbid, while type "2"
	 * records cmpid and r_source_cmpid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!Constants.isLogin()) {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		}else{
		ShowingComment item = mList.get(position);
		if(item != null){
		memberName = item.getMember_name();
		user = XSCache.getInstance().get("user", User.class);
		if (user != null && !TextUtils.isEmpty(user.member_name)&& user.member_name.equals(memberName)) {
			tv_clear.setVisibility(View.VISIBLE);
			tv_reply.setVisibility(View.GONE);
		} else {
			tv_clear.setVisibility(View.GONE);
			tv_reply.setVisibility(View.VISIBLE);
		}
		ll_text_activity_pinlu.setVisibility(View.VISIBLE);
		if("1".equals(type)){
			this.r_cbid = item.getCbid();
			this.r_mem = item.getMember_nick();
			this.r_mid = item.getMid();
			this.r_source_cbid = item.getR_source_cbid();
		}else if("2".equals(type)){
			this.r_cbid = item.getCmpid();
			this.r_mem = item.getMember_nick();
			this.r_mid = item.getMid();
			this.r_source_cbid = item.getR_source_cmpid();
		}
		}
		}
	}
}
