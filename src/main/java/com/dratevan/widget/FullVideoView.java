/*
 * Wraps a Vitamio VideoView in a frame with several overlays: a top bar, a bottom bar with a seek
 * bar and play, previous and next buttons, a centre play button, and a row of quality buttons.
 * Remote videos are addressed by a stream name, which is turned into an HLS playlist URL with a
 * per-quality suffix; local paths are played as given, and the quality row is hidden for them. One
 * Handler drives two tasks. mRefeshTask reposts itself every second to update the seek bar and
 * time labels, and mHideTask hides the bars once autoHide is on and playback is running. Back,
 * previous and next taps go to a Controller, and playback completion finishes the hosting
 * Activity, so the Context must be an Activity.
 */
package com.dratevan.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.rest.model.Lession;
import com.dratevan.rest.model.VideoPlayData;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Formatter;
import java.util.Locale;

public class FullVideoView extends FrameLayout implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Callback for taps the view does not handle itself; onClick sends only EVENT_BACK, EVENT_PRE
	 * and EVENT_NEXT.
	 */
	public interface Controller {
		int EVENT_BACK = 1;
		int EVENT_WRAP = 2;
		int EVENT_FULL = 3;
		int EVENT_PRE = 4;
		int EVENT_NEXT = 5;

		void onEvent(FullVideoView videoView, int event);
	}

	/**
	 * Delay in milliseconds before the bars hide themselves while playing with autoHide on.
	 */
	private static final int DF_TIME_OUT = 5000;
	private Context mContext;
	private boolean autoStart = false;
	private boolean autoHide = false;
	private boolean showSetting = true;
	/**
	 * Stays true until the first configuration change records the portrait size of video_vv.
	 */
	private boolean isfirst = true;
	/**
	 * Flips on every touch that reaches onTouchEvent: true means the next such touch shows the
	 * controls, false means it hides them.
	 */
	private boolean showFlag = true;

	private Animation AnimTopIn;
	private Animation AnimTopOut;
	private Animation AnimBottomIn;
	private Animation AnimBottomOut;
	private Animation AnimCenterIn;
	private Animation AnimCenterOut;

	private Formatter mFormatter;
	private StringBuilder mFormatBuilder;

	private Controller mController;
	private Handler mHandler = new Handler();
	/**
	 * When playback is paused or stopped, this shows the controls instead of hiding them, so a
	 * paused video keeps its bars. When it does hide them, it also ends the refresh loop because
	 * nothing visible needs updating.
	 */
	Runnable mHideTask = new Runnable() {
		@Override
		public void run() {
			if (!video_vv.isPlaying()) {
				showController();
				return;
			}
			top_ll.setVisibility(GONE);
			top_ll.startAnimation(AnimTopOut);
			bottom_ll.setVisibility(GONE);
			bottom_ll.startAnimation(AnimBottomOut);
			if (showSetting) {
				setting_layout.setVisibility(GONE);
				setting_layout.startAnimation(AnimBottomOut);
			}
			mHandler.removeCallbacks(mRefeshTask);
		}
	};
	
	/**
	 * Reposts itself every 1000 ms, so it runs until removed; showController removes it before
	 * posting so that only one chain is ever running.
	 */
	Runnable mRefeshTask = new Runnable() {
		@Override
		public void run() {
			refreshProgress();
			mHandler.postDelayed(mRefeshTask, 1000);
		}
	};

	/**
	 * Treats the seek bar as 0 to 1000, in thousandths of the duration, the same scale
	 * refreshProgress writes.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		boolean preAutoHide;

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Suspends auto-hide while the thumb is dragged so the bars cannot vanish under the
			// finger; the saved value is restored in onStopTrackingTouch.
			preAutoHide = autoHide;
			autoHide = false;
			showController(true);
			mHandler.removeCallbacks(mRefeshTask);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser)
				return;
			long duration = video_vv.getDuration();
			// Computed in long before narrowing. For example, a duration of 200000 ms at progress
			// 250 gives a seek to 50000 ms.
			long newposition = (duration * progress) / 1000L;
			video_vv.seekTo((int) newposition);
			refreshProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			refreshProgress();
			autoHide = preAutoHide;
			showController(false);
			// Restarts the refresh chain that was stopped when the drag began.
			mHandler.post(mRefeshTask);
		}
	};
	
	public FullVideoView(Context context) {
		super(context);
		mContext = context;
		initView(null);
	}

	public FullVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(attrs);
	}

	public FullVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(attrs);
	}

	/**
	 * Attributes come from the XSVideoView styleable; without attrs, autoStart and autoHide both
	 * stay false.
	 */
	private void initView(AttributeSet attrs) {
		setBackgroundColor(Color.BLACK);
		inflate(getContext(), R.layout.video_full, this);
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.XSVideoView);
			autoStart = ta.getBoolean(R.styleable.XSVideoView_autoStart, autoStart);
			autoHide = ta.getBoolean(R.styleable.XSVideoView_autoHide, autoHide);
			ta.recycle();
		}
		mFormatBuilder = new StringBuilder();
		// mFormatter writes into mFormatBuilder, which formatTime empties before each use.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		findViews();
	}

	private void findViews() {
		top_ll = findViewById(R.id.top_ll);
		back_ib = findViewById(R.id.back_ib);
		loading_pb = findViewById(R.id.loading_pb);
		center_play_ib = (ImageView) findViewById(R.id.center_play_ib);
		bottom_ll = findViewById(R.id.bottom_ll);
		pre_ib = findViewById(R.id.pre_ib);
		play_ib = findViewById(R.id.play_ib);
		next_ib = findViewById(R.id.next_ib);
		setting_layout = findViewById(R.id.setting_layout);
		video_vv = (VideoView) findViewById(R.id.video_vv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		cur_time_tv = (TextView) findViewById(R.id.cur_time_tv);
		all_time_tv = (TextView) findViewById(R.id.all_time_tv);
		progress_sb = (SeekBar) findViewById(R.id.progress_sb);
		high_btn=(Button)findViewById(R.id.high_btn);
		normal_btn=(Button)findViewById(R.id.normal_btn);
		low_btn=(Button)findViewById(R.id.low_btn);
		AnimTopIn = AnimationUtils.loadAnimation(getContext(),R.anim.xs_video_view_top_in);
		AnimTopOut = AnimationUtils.loadAnimation(getContext(),R.anim.xs_video_view_top_out);
		AnimCenterIn = AnimationUtils.loadAnimation(getContext(),R.anim.xs_video_view_center_in);
		AnimCenterOut = AnimationUtils.loadAnimation(getContext(),R.anim.xs_video_view_center_out);
		AnimBottomIn = AnimationUtils.loadAnimation(getContext(),R.anim.xs_video_view_bottom_in);
		AnimBottomOut = AnimationUtils.loadAnimation(getContext(),R.anim.xs_video_view_bottom_out);
		afterViews();
	}

	private void afterViews() {
		top_ll.setVisibility(View.VISIBLE);
		bottom_ll.setVisibility(View.VISIBLE);
		
		video_vv.setOnPreparedListener(this);
		video_vv.setOnCompletionListener(this);
		video_vv.setOnErrorListener(this);
		back_ib.setOnClickListener(this);
		center_play_ib.setOnClickListener(this);
		pre_ib.setOnClickListener(this);
		play_ib.setOnClickListener(this);
		next_ib.setOnClickListener(this);
		high_btn.setOnClickListener(this);
		normal_btn.setOnClickListener(this);
		low_btn.setOnClickListener(this);
		progress_sb.setOnSeekBarChangeListener(mSeekListener);
	}
	
	/** MediaPlayerListener start **/
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The screen is kept on only when playback starts by itself; otherwise the centre play
		// button waits for a tap.
		setKeepScreenOn(autoStart);
		refreshProgress();
		showController();
		loading_pb.setVisibility(GONE);
		center_play_ib.setVisibility(VISIBLE);
		if (autoStart) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		play_ib.setSelected(false);
		loading_pb.setVisibility(GONE);
		center_play_ib.setVisibility(VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		refreshProgress();
		showController();
		setKeepScreenOn(false);
		((Activity)mContext).finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		play_ib.setSelected(false);
		loading_pb.setVisibility(GONE);
		center_play_ib.setVisibility(VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		refreshProgress();
		showController();
		setKeepScreenOn(false);
		return true;
	}
	/** MediaPlayerListener end **/

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch, including touches on child buttons, before the children see the
		// event, so any interaction re-shows the bars and restarts the hide timer.
		showController();
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child consumed get here, and each one alternates between showing
		// the bars with the default timeout and hiding them.
		if(showFlag)
			showController(DF_TIME_OUT, true);
		else
			hideController();
		showFlag = !showFlag;
		return super.onTouchEvent(event);
	}

	private String mVideoUrl;
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// The quality buttons highlight the chosen button, reload the stream with a suffix (none
		// for high, "M" for normal, "L" for low), seek to the saved position and start playing.
		switch (v.getId()) {
		case R.id.back_ib:
			if (mController != null) {
				mController.onEvent(this, Controller.EVENT_BACK);
			}
			break;
		case R.id.high_btn:
			high_btn.setTextColor(Color.rgb(185, 39, 42));
			normal_btn.setTextColor(Color.WHITE);
			low_btn.setTextColor(Color.WHITE);
			// The position is read before the new path is set so that the new quality resumes from
			// the same point.
			int position=(int)video_vv.getCurrentPosition();
			video_vv.setVideoPath("http://video.example:1935/vod/_definst_/mp4:sp/" + mVideoUrl+".mp4/playlist.m3u8");
			video_vv.seekTo(position);
			video_vv.start();
			break;
		case R.id.normal_btn:
			high_btn.setTextColor(Color.WHITE);
			normal_btn.setTextColor(Color.rgb(185, 39, 42));
			low_btn.setTextColor(Color.WHITE);
			position=(int)video_vv.getCurrentPosition();
			video_vv.setVideoPath("http://video.example:1935/vod/_definst_/mp4:sp/" + mVideoUrl+"M.mp4/playlist.m3u8");
			video_vv.seekTo(position);
			video_vv.start();
			break;
		case R.id.low_btn:
			high_btn.setTextColor(Color.WHITE);
			normal_btn.setTextColor(Color.WHITE);
			low_btn.setTextColor(Color.rgb(185, 39, 42));
			position=(int)video_vv.getCurrentPosition();
			video_vv.setVideoPath("http://video.example:1935/vod/_definst_/mp4:sp/" + mVideoUrl+"L.mp4/playlist.m3u8");
			video_vv.seekTo(position);
			video_vv.start();
			break;
		case R.id.pre_ib:
			if (mController != null) {
				mController.onEvent(this, Controller.EVENT_PRE);
			}
			break;
		case R.id.next_ib:
			if (mController != null) {
				mController.onEvent(this, Controller.EVENT_NEXT);
			}
			break;
		case R.id.center_play_ib:
			center_play_ib.setVisibility(GONE);
			center_play_ib.startAnimation(AnimCenterOut);
			start();
			break;
		case R.id.play_ib:
			if (video_vv.isPlaying()) {
				pause();
			} else {
				start();
			}
			break;
		default:
			break;
		}
	}

	/** setVideoPath start **/
	
	private Lession lession;
	public void setController(Controller controller) {
		mController = controller;
	}
	
	/**
	 * Stops any current video and shows only the loading indicator. The plain path is set first,
	 * then onClick(low_btn) replaces it with the "L" stream and starts it, so remote playback
	 * always begins at low quality whatever autoStart says.
	 */
	public void setVideoPaths(String url , Lession lession) {
		this.lession=lession;
		mVideoUrl=url;
		video_vv.stopPlayback();
		top_ll.setVisibility(View.GONE);
		bottom_ll.setVisibility(View.GONE);
		loading_pb.setVisibility(View.VISIBLE);
		center_play_ib.setVisibility(View.GONE);
		this.showSetting = true;
		video_vv.setVideoPath("http://video.example:1935/vod/_definst_/mp4:sp/" + url+".mp4/playlist.m3u8");
		onClick(low_btn);
	}
	
	/**
	 * mVideoUrl is left unchanged here, so seekTo and getVideoPlayData still act on the last
	 * remote stream name, if there is one.
	 */
	public void setLocalVideoPath(String path , Lession lession) {
		this.lession=lession;
		video_vv.stopPlayback();
		top_ll.setVisibility(View.GONE);
		bottom_ll.setVisibility(View.GONE);
		loading_pb.setVisibility(View.VISIBLE);
		center_play_ib.setVisibility(View.GONE);
		this.showSetting = false;
		setting_layout.setVisibility(View.GONE);
		video_vv.setVideoPath(path);
	}

	/** setVideoPath end **/

	/** state start **/
	public void start() {
		// The selected state of play_ib marks it as showing "playing".
		play_ib.setSelected(true);
		center_play_ib.setVisibility(GONE);
		video_vv.start();
		showController();
		setKeepScreenOn(true);
	}

	public void resume() {
		play_ib.setSelected(true);
		center_play_ib.setVisibility(GONE);
		video_vv.resume();
		showController();
		setKeepScreenOn(true);
	}

	public void pause() {
		play_ib.setSelected(false);
		center_play_ib.setVisibility(VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		video_vv.pause();
		showController();
		setKeepScreenOn(false);
	}

	public void stop() {
		play_ib.setSelected(false);
		center_play_ib.setVisibility(VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		video_vv.stopPlayback();
		showController();
		setKeepScreenOn(false);
	}

	/**
	 * Lifecycle hook for the host to call; it resumes the player rather than restarting it.
	 */
	public void onResume() {
		resume();
	}

	public void onPause() {
		pause();
	}

	/** state end **/

	/** Controller start **/
	public void showController() {
		showController(!top_ll.isShown());
	}

	/**
	 * Uses DF_TIME_OUT and, like the public no-argument form, decides the animation by whether the
	 * top bar is shown.
	 */
	private void showController(boolean anim) {
		showController(DF_TIME_OUT, !top_ll.isShown());
	}

	/**
	 * Always restarts the refresh chain. The hide timer is scheduled only when autoHide is on and
	 * the video is playing, so paused playback keeps its controls.
	 */
	public void showController(int timeOut, boolean anim) {
		top_ll.setVisibility(VISIBLE);
		if (anim)
			top_ll.startAnimation(AnimTopIn);
		bottom_ll.setVisibility(VISIBLE);
		if (anim)
			bottom_ll.startAnimation(AnimBottomIn);
		if (showSetting) {
			setting_layout.setVisibility(View.VISIBLE);
			if (anim)
				setting_layout.startAnimation(AnimBottomIn);
		}
		mHandler.removeCallbacks(mRefeshTask);
		mHandler.post(mRefeshTask);
		mHandler.removeCallbacks(mHideTask);
		if (autoHide && video_vv.isPlaying())
			mHandler.postDelayed(mHideTask, timeOut);
	}

	/**
	 * Posts mHideTask instead of hiding directly so the same playing check applies; while paused
	 * this ends up showing the controls.
	 */
	void hideController() {
		mHandler.removeCallbacks(mHideTask);
		mHandler.post(mHideTask);
		mHandler.removeCallbacks(mRefeshTask);
	}
	/** Controller end **/

	@Override
	public void setVisibility(int visibility) {
		// Making the view invisible or gone also pauses playback through onPause.
		super.setVisibility(visibility);
		if (visibility != VISIBLE) {
			onPause();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the refresh chain and the hide timer, so a closed screen is not kept alive.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		back_ib.setEnabled(enabled);
		// wrap_ib is never looked up from the layout
		if (wrap_ib != null)
			wrap_ib.setEnabled(enabled);
		center_play_ib.setEnabled(enabled);
		pre_ib.setEnabled(enabled);
		play_ib.setEnabled(enabled);
		next_ib.setEnabled(enabled);
		video_vv.setEnabled(enabled);
		name_tv.setEnabled(enabled);
		cur_time_tv.setEnabled(enabled);
		all_time_tv.setEnabled(enabled);
		progress_sb.setEnabled(enabled);
	}

	private View top_ll, bottom_ll;
	private View back_ib, loading_pb;
	private View wrap_ib;
	private ImageView center_play_ib;
	private View next_ib;
	private TextView name_tv;
	private TextView cur_time_tv;
	private TextView all_time_tv;
	private SeekBar progress_sb;
	private View pre_ib, play_ib;
	private View setting_layout;
	private VideoView video_vv;
	private Button high_btn,normal_btn,low_btn;

	private void refreshProgress() {
		// For example, a position of 30000 ms in a duration of 120000 ms sets the progress to 250.
		// With a duration of 0 (not yet prepared), the progress is left unchanged and the total
		// label shows 00:00.
		int position = (int) video_vv.getCurrentPosition();
		int duration = (int) video_vv.getDuration();
		if (duration > 0) {
			long pos = 1000L * position / duration;
			progress_sb.setProgress((int) pos);
		}
		// Scales the 0 to 100 buffer percentage to the seek bar's 0 to 1000 range.
		int percent = video_vv.getBufferPercentage();
		progress_sb.setSecondaryProgress(percent * 10);

		all_time_tv.setText(formatTime(duration));
		cur_time_tv.setText(formatTime(position));
	}

	private String formatTime(int timeMs) {
		// For example, 3725000 ms gives 3725 s, shown as 1:02:05; 65000 ms has no hours and is
		// shown as 01:05.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	public void seekTo(int msec) {
		// Ignored until a remote stream name has been set through setVideoPaths.
		if (TextUtils.isEmpty(mVideoUrl))
			return;
		video_vv.seekTo(msec);
		refreshProgress();
	}

	public void setTitle(String title) {
		name_tv.setText(title);
	}

	/**
	 * Returns null when no remote stream name is set. The title cast assumes that name_tv holds a
	 * String.
	 */
	public VideoPlayData getVideoPlayData() {
		return TextUtils.isEmpty(mVideoUrl) ? null : new VideoPlayData(mVideoUrl, (String) name_tv.getText(),
				(int) video_vv.getCurrentPosition() , lession ,0);
	}

	public int getCurrentPosition() {
		return (int) video_vv.getCurrentPosition();
	}
	
	/**
	 * When false, onConfigurationChanged does nothing, not even the super call.
	 */
	private boolean isConfigurationChanged = true;
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The first call records video_vv's current size as the portrait size. In landscape, the
		// video is sized to the full display in pixels; in portrait, the recorded size is restored
		// and centred.
		if (isConfigurationChanged) {
			if (isfirst) {
				width = video_vv.getWidth();
				height = video_vv.getHeight();
				isfirst = false;
			}
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			int screenWidth = metrics.widthPixels;
			int screenHeight = metrics.heightPixels;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
						screenWidth, screenHeight);
				video_vv.setLayoutParams(params);
				video_vv.getHolder().setFixedSize(screenWidth, screenHeight);

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
						width, height);
				params.gravity = Gravity.CENTER;
				video_vv.setLayoutParams(params);
				video_vv.getHolder().setFixedSize(width, height);
			}
			super.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Portrait size of video_vv, captured once on the first configuration change.
	 */
	private int width, height;
	
	public void setConfigurationChanged(boolean isConfigurationChanged) {
		this.isConfigurationChanged = isConfigurationChanged;
	}
	
}
