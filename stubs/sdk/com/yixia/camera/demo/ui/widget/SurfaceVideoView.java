// Stand-in for the VCamera demo's SurfaceVideoView (com.yixia.camera.demo.ui.widget.SurfaceVideoView):
// a SurfaceView that plays one file or URL with android.media.MediaPlayer. The player is opened
// on setVideoPath without waiting for the surface; a source that cannot be opened is reported to
// the OnErrorListener.
package com.yixia.camera.demo.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private String mPath;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private OnPlayStateListener mOnPlayStateListener;

    public SurfaceVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        mOnPlayStateListener = l;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    /** Opens the last path again, after release() or to play it once more. */
    public void reOpen() {
        openVideo();
    }

    private void openVideo() {
        release();
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        try {
            player.setDataSource(mPath);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            android.util.Log.w("SurfaceVideoView", "cannot open " + mPath + ": " + e);
            // Reported like a player error, but asynchronously and without a following completion.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == player && mOnErrorListener != null) {
                        mOnErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }

    public void start() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            notifyState(true);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            notifyState(false);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /** Frees the player; reOpen() opens the same path again. */
    public void release() {
        if (mPlayer != null) {
            boolean wasPlaying = isPlaying();
            mPlayer.release();
            mPlayer = null;
            mPrepared = false;
            if (wasPlaying) {
                notifyState(false);
            }
        }
    }

    public boolean isRelease() {
        return mPlayer == null;
    }

    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    /** The music stream's volume as a fraction of its maximum. */
    public static float getSystemVolumn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 1f : (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    private void notifyState(boolean playing) {
        if (mOnPlayStateListener != null) {
            mOnPlayStateListener.onStateChanged(playing);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyState(false);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
