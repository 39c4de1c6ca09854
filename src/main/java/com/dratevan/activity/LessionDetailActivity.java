/*
 * Shows one video's detail page: a header with the video and related videos above a
 * pull-to-refresh list of its comments, with bottom actions to praise, collect, comment, share and
 * download. Each action sends a request through the injected service. The answers come back on the
 * UI thread through the onEvent overloads, picked by argument type and, for Result, by its tag.
 * The video field stays null until a detail arrives, and sharing, commenting and downloading do
 * nothing until then. Tapping a comment stores its author fields in mid, commentid and
 * member_nick, so the next post becomes a reply.
 */
package com.dratevan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.down.DownloadManager;
import com.dratevan.down.DownloadTask;
import com.dratevan.fragment.ShareOptionFragment;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Comment;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.ShareObj;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Utils;
import com.dratevan.widget.VideoDetailHeader;
import com.dratevan.widget.VideoDetailHeader_;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_lession_detail)
public class LessionDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@Extra("id")
	
	String videoId;
	/**
	 * Records the last pull direction: true for pull-up, false for pull-down, and true at start.
	 * onEvent(List<Comment>) reads it to choose how the new comments replace the old.
	 */
	private boolean up = true;
	@Bean
	XSRestService service;

	@ViewById
	PullToRefreshListView comment_list;

	@ViewById
	RelativeLayout praise_rl, download_rl, collect_rl, pinlun_rl;
	@ViewById
	Button praise_bt, download_bt, collect_bt, pinlun_bt;
	@ViewById
	EditText et_txt;
	@ViewById
	RelativeLayout ed_layout;
	@ViewById
	RelativeLayout layout_request;
	@ViewById
	Button buttons, cancels;
	@ViewById
	Button pin_enter, pin_cancel;

	private VideoDetailHeader head;
	@ViewById
	ImageButton btn_share;
	/**
	 * Holds the last detail received. It is null until the first onEvent(VideoDetail), and the
	 * share, comment and download guards check it.
	 */
	private VideoDetail video;

	/**
	 * Backs the adapter. onEvent(List<Comment>) may swap this reference for the response list, so
	 * the adapter reads the field on each call rather than keeping its own copy.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	private BaseAdapter adapter = new MainAdapter();
	/**
	 * Holds the reply target. All three empty means a plain comment; onItemClick fills them and
	 * pinlun clears them.
	 */
	private String mid = "", commentid = "", member_nick = "";
	/** Whether a failed detail load has already been asked for again. */
	private boolean retried;

	@AfterViews
	void afterViews() {
		// Starts from an empty comment list, then fires the detail, comment and related-video
		// requests, whose answers arrive later through onEvent.
		commentList.clear();
		service.getVideoDetail(videoId);
		service.getComment(videoId);

		service.getRelative(videoId);

		// Praise and collect state belongs to a member, so it is queried only when logged in; the
		// answers set the two button icons.
		if (Constants.isLogin()) {
			service.isParise(videoId);
			service.isCollect(videoId);

		}
		// The header stays hidden until a detail arrives. It is added before the adapter is set,
		// which ListView requires on older platform versions.
		head = VideoDetailHeader_.build(this);

		head.setVisibility(View.GONE);
		comment_list.getRefreshableView().addHeaderView(head);
		// Both pull directions reload the same detail and comments and differ only in the up flag.
		comment_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						up = false;
						service.getVideoDetail(videoId);
						service.getComment(videoId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						up = true;
						service.getVideoDetail(videoId);
						service.getComment(videoId);
					}
				});
		comment_list.getRefreshableView().setOnItemClickListener(this);
		comment_list.setAdapter(adapter);
		notifyDataSetChanged();
	}

	/**
	 * Posts the adapter refresh to the UI thread, so it can be called from any thread.
	 */
	@UiThread
	void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Click(R.id.back_ib)
	void backs() {
		onBackPressed();
	}

	@Click(R.id.btn_share)
	void showDialog() {
		if (video != null) {
			FragmentTransaction ft = this.getSupportFragmentManager()
					.beginTransaction();
			// Removes any share dialog already shown under the dialog tag and adds the transaction
			// to the back stack, so Back closes the dialog before leaving the page.
			Fragment prev = this.getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// Builds the shared item from the detail: its title, its introduction, a thumbnail
			// URL, and a page URL made from the category's English name and the video id.
			ShareObj share = new ShareObj();
			share.setShareType(4);
			share.setTitle(video.video_title);
			share.setImageUrl("http://video-site.example/" + video.video_thumb4);
			share.setContent(video.video_introduction);
			share.setUrl("http://video-site.example/" + video.category_en_name + "/"
					+ video.vid + ".html");

			ShareOptionFragment.newInstance(share).show(ft, "dialog");
		}
	}

	/**
	 * Without login, shows a login-required toast and opens the login screen. Otherwise it
	 * animates the button and sends the collect request; the collect event then sets the icon.
	 */
	@Click({ R.id.collect_bt, R.id.collect_rl })
	void collect() {
		if (!Constants.isLogin()) {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		} else {
			Utils.showScaleAnimal(this, collect_bt);
			service.collectVideo(videoId);
		}

	}

	/**
	 * Uses the same login gate as collect; the praise answer sets the praise icon.
	 */
	@Click({ R.id.praise_bt, R.id.praise_rl })
	void praise() {
		if (!Constants.isLogin()) {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		} else {
			Utils.showScaleAnimal(this, praise_bt);
			service.praiseVideo(videoId);
		}
	}

	@Click({ R.id.pinlun_bt, R.id.pinlun_rl })
	void pinlun() {
		if (Constants.isLogin()) {
			Utils.showScaleAnimal(this, pinlun_bt);
			// Clears any reply target left by a tapped comment, so this opens a plain comment.
			mid = commentid = member_nick = "";
			et_txt.setText("");
			ed_layout.setVisibility(View.VISIBLE);
		} else {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
		}
	}

	@Click(R.id.pin_enter)
	void pinlun_enter() {
		if (video != null) {
			Utils.hid_edittext(this, et_txt);

			// A reply needs all three fields. If any is empty, the post goes out as a plain
			// comment with empty reply fields.
			if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(commentid)
					&& !TextUtils.isEmpty(member_nick)) {

				service.getCommentPost(videoId, et_txt.getText().toString(),
						video.video_title, mid, commentid, member_nick);
			} else {
				service.getCommentPost(videoId, et_txt.getText().toString(),
						video.video_title, "", "", "");
			}

			// Hides the editor and asks for fresh comments and detail straight after sending the
			// post, so the page can show the new comment.
			ed_layout.setVisibility(View.GONE);
			service.getComment(videoId);
			service.getVideoDetail(videoId);

		}
	}

	@Click(R.id.pin_cancel)
	void pinlun_cancel() {
		ed_layout.setVisibility(View.GONE);
		et_txt.setText("");
		Utils.hid_edittext(this, et_txt);
	}

	/**
	 * Confirms the reply prompt shown by onItemClick. It opens the editor with the reply fields
	 * still set, so pinlun_enter posts a reply.
	 */
	@Click(R.id.buttons)
	void request() {
		layout_request.setVisibility(View.GONE);
		et_txt.setText("");
		ed_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the prompt but leaves the reply fields set until the next tap or pinlun.
	 */
	@Click(R.id.cancels)
	void cancel() {
		layout_request.setVisibility(View.GONE);
	}

	@Click(R.id.download_bt)
	void download() {
		if (video != null) {
			if (Constants.isLogin()) {
				// Reads the saved downloads from preferences under videos; a missing entry means
				// none.
				ArrayList<VideoDetail> downloads = (ArrayList<VideoDetail>) PreferencesUtil
						.getPreferences(this, "videos");
				if (downloads == null) {
					downloads = new ArrayList<VideoDetail>();
				}
				final ArrayList<VideoDetail> list = downloads;

				// A video counts as downloaded only if a saved record has the same vid and its
				// video_path is in Utils.getVideolist(). For example, a record for vid 7 whose
				// path is not in that list does not block a new download.
				int size = Utils.getVideolist().size();
				for (VideoDetail downed : list) {
					if (downed.vid.equals(video.vid)) {
						for (int i = 0; i < size; i++) {
							String path = Utils.getVideolist().get(i);
							if (path.equals(downed.video_path)) {
								showToast("您已下载过该视频");
								return;
							}
						}
					}
				}
				// With "ismobile" false, the download starts without asking on any network. The
				// default, true, asks first on networks other than wifi.
				boolean isAllow = PreferencesUtil.getBooleanPreferences(this,
						"ismobile", true);

				// Checks for no network first. It then starts at once on wifi or when asking is
				// switched off, and otherwise asks before using a mobile network.
				if (Utils.getNetWorkType(this) == Utils.NETWORKTYPE_INVALID) {
					showToast("请开启网络");
				} else if (Utils.getNetWorkType(this) == Utils.NETWORKTYPE_WIFI || !isAllow) {
					startDownload(list);
				} else {
					new AlertDialog.Builder(this)
							.setMessage("您是否用2G/3G/4G进行视频下载")
							.setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									startDownload(list);
								}
							}).setNegativeButton("取消", null).show();
				}
			} else {
				showToast("需要登陆");
				LoginActivity_.intent(this).start();
			}

		}
	}

	/**
	 * Queues a download task whose URL is built from video_path with L.mp4 appended, and preloads
	 * the thumbnail into the image cache. It then appends the video to the saved list and writes
	 * the list back under videos, which download() checks next time.
	 */
	private void startDownload(ArrayList<VideoDetail> downed) {
		if (video != null) {
			Utils.showScaleAnimal(this, download_bt);
			DownloadManager.getInstance(this).addDownloadTask(
					new DownloadTask(video.vid, video.video_thumb4,
							video.video_title, "http://d.video-site.example/download/sp/"
									+ video.video_path + "L.mp4"));

			ImageLoader.getInstance().loadImage("http://video-site.example/"+video.video_thumb4,
					new SimpleImageLoadingListener());
			downed.add(video);
			PreferencesUtil.setPreferences(this, "videos", downed);
			
		}
	}

	/**
	 * Dispatches on res.tag; each block handles one tag and other tags are ignored. For the state
	 * tags, a body of 1 selects the red icon and any other value the plain one.
	 */
	@UiThread
	public void onEvent(Result res) {
		if ("getrelative".equals(res.tag)) {
			List<VideoDetail> videoList = res.getListBody(VideoDetail.class);
			// Fills the header's related list with the relative videos.
			head.initRelative(videoList);
		}
		if ("iscollect".equals(res.tag)) {

			if (res.geIntBody() == 1) {
				collect_bt.setBackgroundResource(R.drawable.fav_bottom_red_icon);
			} else {
				collect_bt.setBackgroundResource(R.drawable.fav_bottom_icon);
			}

		}
		if ("ispraise".equals(res.tag)) {
			if (res.geIntBody() == 1) {
				praise_bt.setBackgroundResource(R.drawable.up_bottom_red_icon);
			} else {
				praise_bt.setBackgroundResource(R.drawable.up_bottom_icon);
			}
		}
		// The collect and praise action answers use the same body rule as the state queries, so
		// the icon follows the value the server returns.
		if ("collect".equals(res.tag)) {
			if (res.geIntBody() == 1) {
				collect_bt.setBackgroundResource(R.drawable.fav_bottom_red_icon);
			} else {
				collect_bt.setBackgroundResource(R.drawable.fav_bottom_icon);
			}

		}
		if ("praise".equals(res.tag)) {
			if (res.geIntBody() == 1) {
				praise_bt.setBackgroundResource(R.drawable.up_bottom_red_icon);
			} else {
				praise_bt.setBackgroundResource(R.drawable.up_bottom_icon);
			}
		}

		// Detail loading failed. Shows the error and requests the detail again, once.
		if ("novideo_detail".equals(res.tag)) {
			showToast(res.error + "");
			if (!retried) {
				retried = true;
				service.getVideoDetail(videoId);
			}
		}
	}

	/**
	 * Ends the pull-to-refresh animation, then replaces the shown comments. Either way the list
	 * ends up holding exactly the response: with up true it is copied into the cleared list,
	 * otherwise the field takes the response list itself. The adapter and click listener are set
	 * again before the redraw.
	 */
	@UiThread
	public void onEvent(List<Comment> res) {
		commentList.clear();
		comment_list.onRefreshComplete();
		if (up) {
			commentList.addAll(res);
		} else {
			commentList = res;
		}
		comment_list.setAdapter(adapter);
		comment_list.getRefreshableView().setOnItemClickListener(this);
		notifyDataSetChanged();
	}

	@UiThread
	public void onEvent(VideoDetail video) {

		this.video = video;

		// Shows the header on the first non-null detail. The header is filled even when the detail
		// is null.
		if (video != null && head.getVisibility() == View.GONE) {
			head.setVisibility(View.VISIBLE);
		}

		init(video);
	}

	@UiThread
	@Override
	public void onEvent(String error) {
		showToast(error);
	}

	private void init(VideoDetail item) {
		head.init(item);
	}

	/**
	 * Renders commentList rows from comment_lv_item, reusing each row's ViewHolder through the
	 * view tag; item ids are the list positions.
	 */
	private class MainAdapter extends BaseAdapter {

		public class ViewHolder {
			ImageView img_head;
			TextView name_tv;
			TextView rmnick_tv;
			TextView content_tv;

			TextView txt_time;
		}

		/**
		 * Scratch slot shared across calls and reassigned on every getView before use.
		 */
		ViewHolder vHolder = null;
		/**
		 * Avatars are cached in memory and on disk and cleared before each load. They are decoded
		 * as RGB_565 at two bytes per pixel and drawn with a 1000-pixel corner radius.
		 */
		protected DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		public MainAdapter() {
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.comment_lv_item, parent, false);
				vHolder = new ViewHolder();
				vHolder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				vHolder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				vHolder.rmnick_tv = (TextView) convertView
						.findViewById(R.id.rmnick_tv);
				vHolder.content_tv = (TextView) convertView
						.findViewById(R.id.content_tv);

				vHolder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				convertView.setTag(vHolder);

			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			Comment item = (Comment) getItem(position);

			// Loads an avatar only for a non-empty URL.
			if (!TextUtils.isEmpty(item.member_avatar)) {
				ImageLoader.getInstance().displayImage(item.member_avatar,
						vHolder.img_head, options);
			}
			vHolder.name_tv.setText(item.member_nick);
			// A reply row shows @nick: before the content. Without rmnick the label is hidden,
			// which matters because rows are reused.
			if (item.rmnick != null) {
				vHolder.rmnick_tv.setVisibility(View.VISIBLE);
				vHolder.rmnick_tv.setText("@" + item.rmnick + ":");
			} else {
				vHolder.rmnick_tv.setVisibility(View.GONE);
			}
			vHolder.content_tv.setText(item.comment_content);

			// Shows the first ten characters of date_time, so the value must be at least ten
			// characters long.
			vHolder.txt_time.setText(item.date_time.substring(0, 10));

			return convertView;
		}
	}

	/**
	 * Tapping a comment needs login, and positions 0 and 1 do nothing. For example, position 2
	 * selects commentList index 0. A selected comment opens the reply prompt and stores its fields
	 * as the reply target.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (!Constants.isLogin()) {
			showToast("需要登陆");
			LoginActivity_.intent(this).start();
			return;
		} else if (position >= 2) {

			layout_request.setVisibility(View.VISIBLE);

			// 列表前有两个头部视图
			Comment item = commentList.get(position - 2);
			// Kept until another comment is tapped or the comment button starts a plain comment.
			// pinlun_enter reads them.
			mid = item.mid;
			commentid = item.commentid;
			member_nick = item.member_nick;

		}

	}
}
