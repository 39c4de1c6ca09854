/*
 * Topic-posting screen that sends text plus optional images or a video, through
 * XSRestService.getshowingHuati. Picked media live in static Bimp lists that AlbumActivity and
 * GalleryActivity fill. The grid adapter shows those images and refreshes its video preview on
 * every onResume. send() picks an upload chain: video first, then images if any exist, then
 * sendText. Each upload's OkHttp callback stores the returned URLs in the video or picurl fields
 * before moving on to the next step. clear() resets the shared static selection state and finishes
 * this screen along with the picker activities listed in PublicWay.activityList. The back key, the
 * back button and a successful post all reach clear().
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.activity.photo.AlbumActivity;
import com.dratevan.activity.photo.GalleryActivity;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Emoji;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.photo.Bimp;
import com.dratevan.widget.photo.BitmapCache;
import com.dratevan.widget.photo.PublicWay;
import com.dratevan.widget.photo.Res;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.kymjs.emoji.KJEmojiFragment;

@EActivity(R.layout.activity_publish_huati)
public class PublishHuaTiActivity extends BaseActivity {
	/**
	 * Emoji panel placed in ll_center_activity_bottom. It types into info_et through the static
	 * Emoji fields.
	 */
	private KJEmojiFragment emojiFragment;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private PopupWindow pop = null;
	private View parentView, ll_popup;
	@Extra("creater")
	String creater;
	@Extra("title")
	String title;
	@Extra("ctid")
	String ctid;
	@Extra("tid")
	String tid;
	@Extra("type")
	String type;
	@Extra("r_ctid")
	String r_ctid;
	@Extra("r_source_ctid")
	String r_source_ctid;
	@Extra("r_mid")
	String r_mid;

	@Bean
	XSRestService service;
	private User user;
	@ViewById
	EditText info_et;
	@ViewById
	CheckBox emoji_title_menu;
	@ViewById
	ImageView iv_video;
	@ViewById
	RelativeLayout rl_video_back;

	/**
	 * URL returned by the video upload. It stays "" when there is no video, and sendText sends it
	 * as it stands.
	 */
	private String video = "";
	/**
	 * Image URLs returned by the photo upload. The list is empty unless sendImage succeeded, and
	 * sendText sends it as it stands.
	 */
	private ArrayList<String> picurl;

	@AfterViews
	void afterViews() {
		initData();
		initPW();
		setData();
		setListener();
	}

	private void setListener() {

	}

	private void setData() {

	}

	private void initData() {
		// The cached user supplies the uid form field for both uploads.
		user = XSCache.getInstance().get("user", User.class);
		Res.init(this);
		picurl = new ArrayList<String>();
		Init();
	}

	private void initPW() {
		emojiFragment = new KJEmojiFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_center_activity_bottom, emojiFragment)
				.commit();
		// Emoji reads these statics to know which field receives emoji and which toggle shows the
		// panel.
		Emoji.editText = info_et;
		Emoji.checkBox = emoji_title_menu;
	}

	public void Init() {

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == Bimp.tempSelectImg.size()) {
							 ll_popup.startAnimation(AnimationUtils.loadAnimation(
					         PublishHuaTiActivity.this,R.anim.activity_translate_in));
							pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
						} else {
							// Tapping a thumbnail opens the gallery at that index. The shared
							// PublicWay and Bimp statics are set first, so the gallery starts in
							// image mode with a limit of 6.
							Intent intent = new Intent(PublishHuaTiActivity.this,
									GalleryActivity.class);
							PublicWay.type = 1;
							Bimp.setImg();
							Bimp.activity = 1;
							PublicWay.num = 6;
							intent.putExtra("position", "0");
							intent.putExtra("ID", position);
							startActivity(intent);
						}
					}
				});

	}

	/**
	 * Adapter over Bimp.tempSelectImg. Its handler also drives the video preview, so update()
	 * refreshes both the image grid and the video area.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			return (Bimp.tempSelectImg.size());
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.mImageClear = (ImageView) convertView
						.findViewById(R.id.item_grida_image_clear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A ready bitmap is used directly; otherwise the image is loaded from its file path
			// through BitmapCache.
			if (Bimp.tempSelectImg.get(position).getBitmap() != null) {
				holder.image.setImageBitmap(Bimp.tempSelectImg.get(position)
						.getBitmap());
			} else {
				BitmapCache.displayBmp(holder.image, "",
						Bimp.tempSelectImg.get(position).getImagePath(), null);
			}
			// The position captured here is only valid until the list changes.
			// notifyDataSetChanged rebinds every visible row, so each clear button gets its new
			// index.
			holder.mImageClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bimp.tempSelectImg.remove(position);
					// Bimp.max is kept in step with the list size. The "data.broadcast.action"
					// broadcast tells listeners that the selection changed.
					Bimp.max--;
					Intent intent = new Intent("data.broadcast.action");
					sendBroadcast(intent);
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView mImageClear;
		}

		/**
		 * Created while the adapter is built in afterViews, so this handler runs on the UI thread
		 * and may touch views.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The preview area is shown with the first video's thumbnail only while a
					// video is selected, and hidden otherwise. The grid is refreshed in both
					// cases.
					if (Bimp.tempSelectVideo != null
							&& Bimp.tempSelectVideo.size() != 0) {
						rl_video_back.setVisibility(View.VISIBLE);
						BitmapCache
								.displayBmp2(
										PublishHuaTiActivity.this,
										iv_video,
										"",
										Bimp.tempSelectVideo.get(0)
												.getImagePath(),
										null);
					} else {
						rl_video_back.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Posting the runnable puts the refresh on the UI thread's queue instead of running it
		 * inline.
		 */
		public void loading() {
			handler.post(mRunnable);
		}

		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// Every branch sends message 1. The branches differ only in Bimp.max: if the list
				// is exactly one item longer, max catches up. For example, size 3 and max 2
				// becomes max 3, while size 3 and max 1 leaves max unchanged.
				if (Bimp.max == Bimp.tempSelectImg.size()) {
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				} else {
					if (Bimp.tempSelectImg.size() - Bimp.max == 1) {
						Bimp.max++;
						Message message = Message.obtain();
						message.what = 1;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}

		};
	}

	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 100) {// 当handler收到消息之后
				Utils.show_edittext(PublishHuaTiActivity.this, info_et);// 打开键盘
			}
		}
	};

	@Click(R.id.send)
	void send() {
		if (TextUtils.isEmpty(info_et.getText().toString().trim())) {
			showToast("内容不能为空");
		} else {
			if (Utils.getNetWorkType(this) == Utils.NETWORKTYPE_INVALID) {
				showToast("没有网络");
			} else {
				// When both a video and images are selected, sendVideo runs first and then chains
				// to sendImage. The dialog shown here is dismissed by an upload failure or by
				// onEvent.
				if (Bimp.tempSelectVideo.size() != 0) {
					sendVideo();
				} else if (Bimp.tempSelectImg.size() != 0) {
					sendImage();
				} else {
					sendText();
				}
				showLoading("发送中...", false);

			}
		}
	}

	public void sendText() {
		// As in comments, the four reply fields go out only when all are non-empty; otherwise
		// empty strings replace them.
		if (!TextUtils.isEmpty(ctid) && !TextUtils.isEmpty(r_mid)
				&& !TextUtils.isEmpty(r_ctid)
				&& !TextUtils.isEmpty(r_source_ctid)) {
			service.getshowingHuati(type, tid, info_et.getText().toString()
					.trim(), ctid, picurl, video, r_mid, r_ctid,
					r_source_ctid, title, creater);
		} else {
			service.getshowingHuati(type, tid, info_et.getText().toString()
					.trim(), "", picurl, video, "", "", "", title, creater);
		}
	}

	// 发表图片
	public void sendImage() {
		String url = "https://www.app.example/index.php/appapi/uploadPhotos";
		PostFormBuilder builder = OkHttpUtils.post();
		if (Bimp.tempSelectImg != null && Bimp.tempSelectImg.size() != 0) {
			// Each image is a part named "tmp_name[]", with file names photo0.png, photo1.png and
			// so on in list order.
			for (int i = 0; i < Bimp.tempSelectImg.size(); i++) {
				builder.addFile(
						"tmp_name[]", "photo" + i + ".png", new File(
								Bimp.tempSelectImg.get(i).getImagePath()));
				Log.e("====", Bimp.tempSelectImg.get(i).getImagePath());
			}
		}
		// type "4" is sent as a fixed form value to both upload endpoints.
		builder.addParams("uid", user.mid);
		builder.addParams("type", "4");

		builder.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						Log.e("====", "onSuccess--" + response);
						Result result = JsonUtils.getObjectBody(response,
								Result.class);
						if (result != null && result.isSuccess()) {
							Log.e("====", "isSuccess" + result.data);
							// result.data is turned back into a string and parsed as a JSON list
							// of strings.
							ArrayList<String> list = JsonUtils.getListObject(result.data
											+ "", String.class);
							Log.e("====", "isSuccess---------" + list);
							// The URLs of an earlier send's upload are dropped: this upload
							// returns all of them again.
							picurl.clear();
							if (list != null && list.size() != 0) {
								// Returned URLs are added to picurl, which sendText sends with
								// the topic.
								picurl.addAll(list);
							}
							sendText();
						} else {
							// A failed upload ends the chain here and no topic is posted. The
							// network-error callback does the same.
							dismissLoading();
							Toast.makeText(
									PublishHuaTiActivity.this,
									getResources().getString(
											R.string.send_huati_false), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						dismissLoading();
						Toast.makeText(
								PublishHuaTiActivity.this,
								getResources().getString(R.string.send_huati_false), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void inProgress(float progress) {
						super.inProgress(progress);
						Log.e("====", "inProgress--" + progress);
					}
				});

	}

	// 发表视频
	public void sendVideo() {
		String url = "https://www.app.example/index.php/appapi/uploadVideo";
		PostFormBuilder builder = OkHttpUtils.post();
		if (Bimp.tempSelectVideo != null && Bimp.tempSelectVideo.size() != 0) {
			// Every selected video is a part under the same "tmp_name" name, with file names
			// Video0.mp4 and up.
			for (int i = 0; i < Bimp.tempSelectVideo.size(); i++) {
				builder.addFile(
						"tmp_name", "Video" + i + ".mp4", new File(
								Bimp.tempSelectVideo.get(i).getImagePath()));
				Log.e("====", Bimp.tempSelectVideo.get(i).getImagePath());
			}
		}
		builder.addParams("uid", user.mid);
		builder.addParams("type", "4");

		builder.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						Log.e("====", "onSuccess--" + response);
						Result result = JsonUtils.getObjectBody(response,
								Result.class);
						if (result != null && result.isSuccess()) {
							String videoString = JsonUtils.getObjectBody(
									result.data + "", String.class);
							// An empty returned value leaves video as it was ("" on a first send),
							// and the topic is still posted.
							if (!TextUtils.isEmpty(videoString)) {
								video = videoString;
							}
							Log.e("====", "videoString--" + video);
							// After the video upload, the image upload runs if images exist, so
							// sendText is reached only after every upload has succeeded.
							if (Bimp.tempSelectImg.size() != 0) {
								sendImage();
							} else {
								sendText();
							}
						} else {
							dismissLoading();
							Toast.makeText(
									PublishHuaTiActivity.this,
									getResources().getString(
											R.string.send_huati_false), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						dismissLoading();
						Toast.makeText(
								PublishHuaTiActivity.this,
								getResources().getString(R.string.send_huati_false), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void inProgress(float progress) {
						super.inProgress(progress);
						Log.e("====", "inProgress--" + progress);
					}
				});

	}

	@Override
	public void onStop() {
		super.onStop();
		// Both the emoji panel and the system keyboard are hidden when the screen is no longer
		// visible.
		emojiFragment.hideSoftKeyboard();
		Utils.hid_edittext(this, info_et);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 在本界面处理
			// Back closes the emoji keyboard first; only a back press with it closed clears and
			// leaves. The method returns true for every key, so all key presses are consumed here.
			if (emojiFragment.isShowEmojiKeyBoard()) {
				emojiFragment.hideAllKeyBoard();
			} else {
				clear();
			}
		}
		return true;
	}

	/**
	 * The Bimp selections are static and outlive this activity. Clearing them, with max reset to
	 * 0, keeps old picks out of the next topic.
	 */
	private void clear() {
		if (Bimp.tempSelectBitmap != null) {
			Bimp.tempSelectBitmap.clear();
		}
		if (HuaTiUtils.listTag != null) {
			HuaTiUtils.listTag.clear();
		}
		Bimp.tempSelectImg.clear();
		Bimp.tempSelectVideo.clear();
		Bimp.max = 0;

		Intent intent = new Intent("data.broadcast.action");
		sendBroadcast(intent);
		// Picker screens registered in PublicWay.activityList are finished too, so none of them
		// stays on the stack after this one closes. Null entries are skipped.
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (null != PublicWay.activityList.get(i)) {
				PublicWay.activityList.get(i).finish();
			}
		}
		finish();
	}

	@Click(R.id.video_play)
	void video() {
		startActivity(new Intent(this,
				com.yixia.camera.demo.ui.record.VideoPlayerActivity.class)
				.putExtra("path", Bimp.tempSelectVideo.get(0).getImagePath()));
	}

	@UiThread
	public void onEvent(Result res) {
		if ("showingHuati".equals(res.tag)) {
			Log.e("====", res.statusNum + "");
			Log.e("====", res.error + "");
			Log.e("====", "-----?" + res.data);
			// Only a success clears the drafts and closes the screen; on failure the text and
			// media stay, so the user can retry.
			if (res.isSuccess()) {
				showToast("评论成功");
				clear();
			} else {
				showToast("评论失败");
			}
			dismissLoading();
		}

	}

	@Click(R.id.back)
	void back() {
		clear();
	}

	/**
	 * 删除视频
	 */
	@Click(R.id.iv_video_clear)
	void videoClear() {
		// Only the first video is removed; opvideo limits the selection to one. update() then
		// hides the preview area once the list is empty.
		Bimp.tempSelectVideo.remove(0);
		Bimp.max--;
		Intent intent = new Intent("data.broadcast.action");
		sendBroadcast(intent);
		adapter.update();
	}

	/**
	 * 打开图片
	 */
	@Click(R.id.op_photo)
	void opPhoto() {
		Intent intent = new Intent(PublishHuaTiActivity.this,
				AlbumActivity.class);
		intent.putExtra("activity", 1);
		// Image mode with a limit of 3, against 6 in the gallery path. Bimp.setImg runs before the
		// album opens.
		PublicWay.type = 1;
		Bimp.setImg();
		Bimp.activity = 1;
		PublicWay.num = 3;
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in,
				R.anim.activity_translate_out);

	}

	/**
	 * 打开视频
	 */
	@Click(R.id.op_video)
	void opvideo() {
		Intent intent = new Intent(PublishHuaTiActivity.this,
				AlbumActivity.class);
		intent.putExtra("activity", 1);
		// Video mode (type 2) with a limit of one.
		PublicWay.type = 2;
		Bimp.setVideo();
		Bimp.activity = 1;
		PublicWay.num = 1;
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in,
				R.anim.activity_translate_out);

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0,
				R.anim.activity_translate_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every return shows whatever the album or gallery changed in the shared
		// Bimp lists.
		adapter.update();
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

}
