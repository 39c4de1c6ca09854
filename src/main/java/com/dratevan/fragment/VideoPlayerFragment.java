/*
 * Plays one video in a SurfaceVideoView, showing a loading spinner until the player is prepared
 * and a play-status icon whenever playback is stopped. afterViews registers the fragment for every
 * player and click callback and opens the path held in mPath. onPrepared starts playback, and a
 * tap on the view toggles between pause and play. onPause records whether the video was playing,
 * onResume reopens or restarts it, and onDestroy releases the view and clears the reference.
 */
package com.dratevan.fragment;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dratevan.R;
import com.yixia.camera.demo.ui.widget.SurfaceVideoView;
import com.yixia.camera.util.DeviceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.video_player_view)
public class VideoPlayerFragment extends BaseFragment implements SurfaceVideoView.OnPlayStateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,View.OnClickListener,MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener {

    @ViewById
    SurfaceVideoView videoview;

    @ViewById
    ImageView play_status;
    @ViewById
    ProgressBar loading;

    /**
     * Set only when onPause actually stopped a playing video, so a video the user had already
     * paused stays paused on return; onResume clears it once it has acted.
     */
    private boolean mNeedResume;

    private int type;
    private String mPath;

    public VideoPlayerFragment() {
    }

    @AfterViews
    void afterViews() {
        initData();
        setListener();
    }


    private void setListener() {

    }

    /**
     * Must run after view injection because every call dereferences videoview; the keep-screen-on
     * flag is set on the host activity's window, not on this view.
     */
    private void initData() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoview.setOnPreparedListener(this);
        videoview.setOnPlayStateListener(this);
        videoview.setOnErrorListener(this);
        videoview.setOnClickListener(this);
        videoview.setOnInfoListener(this);
        videoview.setOnCompletionListener(this);
        //设置surfaceView的大小
        videoview.getLayoutParams().height = DeviceUtils.getScreenWidth(getActivity());

        // mPath is still null here unless setVidePath ran before the views existed.
        videoview.setVideoPath(mPath);


    }



    /**
     * Before injection, and after onDestroy has nulled the view, the path is only stored for
     * afterViews; otherwise the view opens it at once.
     */
    public void setVidePath(String videPath){
        if(videoview == null) {
            mPath = videPath;
        }else videoview.setVideoPath(videPath);
        mPath = videPath;
    }



    @Override
    public void onResume() {
        super.onResume();
        if (videoview != null && mNeedResume) {
            mNeedResume = false;
            // A view that was released while in the background has to be reopened; a view that was
            // only paused can simply be started.
            if (videoview.isRelease()) {
                videoview.reOpen();
            } else {
                videoview.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoview != null && videoview.isPlaying()) {
            mNeedResume = true;
            videoview.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        if (videoview != null) {
            videoview.release();
            videoview = null;
        }
        super.onDestroy();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Volume is taken from the system volume at prepare time, and the spinner is hidden only
        // once playback has started.
        videoview.setVolume(SurfaceVideoView.getSystemVolumn(getActivity()));
        videoview.start();
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        // The icon shows exactly when the view reports that it is not playing.
        play_status.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns false, which reports the error to the player as not handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the video view registers this listener in the shown code, so the toggle branch is
        // the one that runs.
        switch (v.getId()){
            case R.id.videoview:
                if(videoview.isPlaying()){
                    videoview.pause();
                }else videoview.start();
                break;

            default:
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Playback is paused while the player buffers and started again when buffering ends.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                videoview.pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                videoview.start();
                break;
            // Once the first frame renders, the background is cleared so it no longer covers the
            // video; setBackground needs API 16, hence the runtime branch and the TargetApi
            // annotation.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (DeviceUtils.hasJellyBean()) {
                    videoview.setBackground(null);
                } else {
                    videoview.setBackgroundDrawable(null);
                }
                break;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion goes to reOpen, the same call onResume uses for a released view.
        videoview.reOpen();
    }
}
