/*
 * A FrameLayout that wraps a VideoView with top and bottom control bars, a center play button, a
 * loading indicator and a seek bar, all inflated from one layout. Playback callbacks and button
 * clicks keep the play button's selected state, the center button and the keep-screen-on flag in
 * step with playback, while the previous, next and full-screen buttons are only forwarded to a
 * Controller. One Handler drives two tasks: a refresh task that re-posts itself every second to
 * update the seek bar and time labels, and a hide task that hides the bars after a timeout while
 * playing with autoHide on. setVideoPath must come before start, and with autoStart set playback
 * begins once the video is prepared.
 */
package com.dratevan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.rest.model.Lession;
import com.dratevan.rest.model.VideoPlayData;

import java.util.Formatter;
import java.util.Locale;

/**
 * 简单的MediaController封装
 */
public class SmallVideoView extends FrameLayout implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * Delay in milliseconds before the hide task runs after the bars are shown.
	 */
	static final int DF_TIME_OUT = 5000;

	View top_ll;
	View full_ib;
	View loading_pb;
	View center_play_ib;
	View bottom_ll;
	View pre_ib;
	View play_ib;
	View next_ib;
	TextView name_tv;
	TextView cur_time_tv;
	TextView all_time_tv;
	SeekBar progress_sb;

	android.widget.VideoView video_vv;

	Animation AnimTopIn;
	Animation AnimTopOut;
	Animation AnimCenterIn;
	Animation AnimCenterOut;
	Animation AnimBottomIn;
	Animation AnimBottomOut;
	/**
	 * Both flags come from the XSVideoView attributes in initView; the seek listener turns
	 * autoHide off during a drag and restores it afterwards.
	 */
	boolean autoStart = false;
	boolean autoHide = false;

	Handler mHandler = new Handler();
	/**
	 * When the hide task fires after playback has stopped, it shows the bars again instead of
	 * hiding them, and showController then schedules no new hide because nothing is playing.
	 */
	Runnable mHideTask = new Runnable() {
		@Override
		public void run() {
			if (!video_vv.isPlaying()) {
				showController();
			} else {
				top_ll.setVisibility(View.GONE);
				top_ll.startAnimation(AnimTopOut);
				bottom_ll.setVisibility(View.GONE);
				bottom_ll.startAnimation(AnimBottomOut);
				mHandler.removeCallbacks(mRefeshTask);
			}
		}
	};
	/**
	 * Keeps one self-repeating chain alive: showController removes it before posting it, so the
	 * chain is never doubled, and only the hide task, the seek listener or detaching stops it.
	 */
	Runnable mRefeshTask = new Runnable() {
		@Override
		public void run() {
			refreshProgress();
			mHandler.postDelayed(mRefeshTask, 1000);
		}
	};

	StringBuilder mFormatBuilder;
	Formatter mFormatter;

	/**
	 * Of these codes, onClick sends only EVENT_PRE, EVENT_NEXT and EVENT_FULL.
	 */
	public interface Controller {
		public static final int EVENT_BACK = 1, EVENT_WRAP = 2, EVENT_FULL = 3,
				EVENT_PRE = 4, EVENT_NEXT = 5;

		void onEvent(SmallVideoView mediaController, int event);
	}

	Controller mController;
	public void setController(Controller controller){
		this.mController = controller;
	}
	public SmallVideoView(Context context) {
		super(context);
		initView(null);
	}
	public SmallVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}
	public SmallVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	/**
	 * The layout is inflated before findViews so its children exist, and the Formatter writes into
	 * mFormatBuilder so that formatTime can empty it between calls.
	 */
	private void initView(AttributeSet attrs) {
		setBackgroundColor(Color.BLACK);
		inflate(getContext(), R.layout.video_small, this);
		if(attrs != null){
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.XSVideoView);
			autoStart = ta.getBoolean(R.styleable.XSVideoView_autoStart, autoStart);
			autoHide = ta.getBoolean(R.styleable.XSVideoView_autoHide, autoHide);
			ta.recycle();
		}
		
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		findViews();
	}
	private void findViews() {
		top_ll = findViewById(R.id.top_ll);
		full_ib = findViewById(R.id.full_ib);
		loading_pb = findViewById(R.id.loading_pb);
		center_play_ib = findViewById(R.id.center_play_ib);
		bottom_ll = findViewById(R.id.bottom_ll);
		pre_ib = findViewById(R.id.pre_ib);
		play_ib = findViewById(R.id.play_ib);
		next_ib = findViewById(R.id.next_ib);

		// The layout's video_vv view must be a VideoView or this cast throws.
		video_vv = (android.widget.VideoView) findViewById(R.id.video_vv);

		name_tv = (TextView) findViewById(R.id.name_tv);
		cur_time_tv = (TextView) findViewById(R.id.cur_time_tv);
		all_time_tv = (TextView) findViewById(R.id.all_time_tv);
		progress_sb = (SeekBar) findViewById(R.id.progress_sb);

		AnimTopIn = AnimationUtils.loadAnimation(getContext(), R.anim.xs_video_view_top_in);
		AnimTopOut = AnimationUtils.loadAnimation(getContext(), R.anim.xs_video_view_top_out);
		AnimCenterIn = AnimationUtils.loadAnimation(getContext(), R.anim.xs_video_view_center_in);
		AnimCenterOut = AnimationUtils.loadAnimation(getContext(), R.anim.xs_video_view_center_out);
		AnimBottomIn = AnimationUtils.loadAnimation(getContext(), R.anim.xs_video_view_bottom_in);
		AnimBottomOut = AnimationUtils.loadAnimation(getContext(), R.anim.xs_video_view_bottom_out);

		afterViews();
	}
	/**
	 * The bars start out visible, and every view looked up in findViews must exist because each
	 * one gets a listener here.
	 */
	private void afterViews() {
		top_ll.setVisibility(View.VISIBLE);
		bottom_ll.setVisibility(View.VISIBLE);
		
		video_vv.setOnPreparedListener(this);
		video_vv.setOnCompletionListener(this);
		video_vv.setOnErrorListener(this);
		center_play_ib.setOnClickListener(this);
		full_ib.setOnClickListener(this);
		pre_ib.setOnClickListener(this);
		play_ib.setOnClickListener(this);
		next_ib.setOnClickListener(this);
		progress_sb.setOnSeekBarChangeListener(mSeekListener);
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		setKeepScreenOn(autoStart);
		refreshProgress();
		showController();
		loading_pb.setVisibility(GONE);
		center_play_ib.setVisibility(View.VISIBLE);
		if (autoStart) {
			this.start();
		}
	}
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		play_ib.setSelected(false);
		loading_pb.setVisibility(GONE);
		center_play_ib.setVisibility(View.VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		refreshProgress();
		showController();
		setKeepScreenOn(false);
	}
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		play_ib.setSelected(false);
		loading_pb.setVisibility(GONE);
		center_play_ib.setVisibility(View.VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		refreshProgress();
		showController();
		setKeepScreenOn(false);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		showController();
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		showController();
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.center_play_ib:
			center_play_ib.setVisibility(View.GONE);
			center_play_ib.startAnimation(AnimCenterOut);
			this.start();
			break;
		case R.id.play_ib:
			if (video_vv.isPlaying()) {
				pause();
			} else {
				this.start();
			}
			break;
		case R.id.pre_ib:
			if(mController != null){
				mController.onEvent(this, Controller.EVENT_PRE);
			}
			break;
		case R.id.next_ib:
			if(mController != null){
				mController.onEvent(this, Controller.EVENT_NEXT);
			}
			break;
		case R.id.full_ib:
			if(mController != null){
				mController.onEvent(this, Controller.EVENT_FULL);
			}
			break;
		default:
			break;
		}
	}

	Lession lession;
	/**
	 * Stops the current video first, then hides the bars and shows the loading indicator until
	 * onPrepared; the stored URL lets seekTo and getVideoPlayData work.
	 */
	public void setVideoPath(String url, Lession lession) {
		this.lession = lession;
		this.mVideoUrl = url;
		video_vv.stopPlayback();
		top_ll.setVisibility(View.GONE);
		bottom_ll.setVisibility(View.GONE);
		loading_pb.setVisibility(View.VISIBLE);
		center_play_ib.setVisibility(View.GONE);
		video_vv.setVideoPath(url);
	}

	public void start() {
		play_ib.setSelected(true);
		center_play_ib.setVisibility(View.GONE);
		video_vv.start();
		showController();
		setKeepScreenOn(true);
	}

	public void resume() {
		play_ib.setSelected(true);
		center_play_ib.setVisibility(View.GONE);
		// Plays on from the paused position.
		video_vv.start();
		showController();
		setKeepScreenOn(true);
	}

	public void pause() {
		play_ib.setSelected(false);
		center_play_ib.setVisibility(View.VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		video_vv.pause();
		showController();
		setKeepScreenOn(false);
	}

	public void stop() {
		play_ib.setSelected(false);
		center_play_ib.setVisibility(View.VISIBLE);
		center_play_ib.startAnimation(AnimCenterIn);
		video_vv.stopPlayback();
		showController();
		setKeepScreenOn(false);
	}

	/**
	 * onResume and onPause let a host tie playback to its own lifecycle; onResume always starts
	 * playback.
	 */
	public void onResume() {
		resume();
	}

	public void onPause() {
		pause();
	}

	/**
	 * The bars animate in only when the top bar is not already on screen.
	 */
	public void showController() {
		showController(!top_ll.isShown());
	}

	private void showController(boolean anim) {
		showController(DF_TIME_OUT, !top_ll.isShown());
	}

	/**
	 * Restarts the refresh chain and replaces any pending hide; a new hide is scheduled only while
	 * playing with autoHide on, so a paused video keeps its bars.
	 */
	public void showController(int timeOut, boolean anim) {
		top_ll.setVisibility(View.VISIBLE);
		if (anim)
			top_ll.startAnimation(AnimTopIn);
		bottom_ll.setVisibility(View.VISIBLE);
		if (anim)
			bottom_ll.startAnimation(AnimBottomIn);
		mHandler.removeCallbacks(mRefeshTask);
		mHandler.post(mRefeshTask);

		mHandler.removeCallbacks(mHideTask);
		if (autoHide && video_vv.isPlaying()) {
			mHandler.postDelayed(mHideTask, timeOut);
		}
	}

	/**
	 * Runs the hide task at once, so a video that is not playing gets its bars shown rather than
	 * hidden.
	 */
	void hideController() {
		mHandler.removeCallbacks(mHideTask);
		mHandler.post(mHideTask);
		mHandler.removeCallbacks(mRefeshTask);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE) {
			this.onPause();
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
		full_ib.setEnabled(enabled);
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

	/**
	 * The seek bar is driven on a 0 to 1000 scale: position 30000 ms of 120000 ms gives 1000 *
	 * 30000 / 120000 = 250, worked in long so 1000 * pos cannot overflow int; with an unknown
	 * duration the progress is left unchanged.
	 */
	private void refreshProgress() {
		int pos = video_vv.getCurrentPosition();
		int dur = video_vv.getDuration();
		if (dur > 0) {
			long position = 1000L * pos / dur;
			progress_sb.setProgress((int) position);
		}
		int percent = video_vv.getBufferPercentage();
		// The buffer percentage is scaled to the same range, so 45 percent becomes 450.
		progress_sb.setSecondaryProgress(percent * 10);

		all_time_tv.setText(formatTime(dur));
		cur_time_tv.setText(formatTime(pos));
	}
	/**
	 * 3725000 ms gives 3725 s, so h = 1, min = 2, sec = 5 and the text is "1:02:05"; 65000 ms
	 * gives "01:05".
	 */
	private String formatTime(int durationMs) {
		int duration = durationMs / 1000;
		int h = duration / (60 * 60);
		int min = duration % (60 * 60) / 60;
		int sec = duration % (60 * 60) % 60;
		// The Formatter appends to the shared builder, so the builder is emptied before each
		// format.
		mFormatBuilder.setLength(0);
		if (h > 0) {
			return mFormatter.format("%d:%02d:%02d", h, min, sec).toString();
		} else {
			return mFormatter.format("%02d:%02d", min, sec).toString();
		}
	}

	/**
	 * During a drag, auto-hide and the refresh chain are paused so that neither hides the bars nor
	 * moves the thumb under the finger; both are restored when the drag ends.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		boolean preAutoHide;

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			preAutoHide = autoHide;
			autoHide = false;
			showController(true);
			mHandler.removeCallbacks(mRefeshTask);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			refreshProgress();
			autoHide = preAutoHide;
			showController(false);
			mHandler.post(mRefeshTask);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromuser) {
			// Only changes made by the user seek: progress 250 on a 120000 ms video goes to 120000
			// * 250 / 1000 = 30000 ms.
			if (fromuser) {
				long duration = video_vv.getDuration();
				long newposition = duration * progress / 1000L;
				video_vv.seekTo((int) newposition);
				refreshProgress();
			}
		}
	};

	String mVideoUrl;
	/**
	 * Ignored until setVideoPath has stored a non-empty URL.
	 */
	public void seekTo(int msec) {
		if (!TextUtils.isEmpty(mVideoUrl)) {
			video_vv.seekTo(msec);
			refreshProgress();
		}
	}

	public void setTitle(String title){
		name_tv.setText(title);
	}

	/**
	 * Returns null before any URL is set; otherwise it packs the URL, the shown title, the current
	 * position, the lession and 0.
	 */
	public VideoPlayData getVideoPlayData(){
		return TextUtils.isEmpty(mVideoUrl) ? null: new VideoPlayData(mVideoUrl,
				(String)name_tv.getText(), video_vv.getCurrentPosition(), lession, 0);
	}
}
