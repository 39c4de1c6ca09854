// Stand-in for Vitamio's VideoView (io.vov.vitamio.widget.VideoView): a SurfaceView that plays a
// file or URL with android.media.MediaPlayer and reports to Vitamio-typed listeners. start() and
// seekTo() before the player is prepared take effect once it is. A source that cannot be opened is
// reported to the OnErrorListener; an error the listener does not handle ends in completion, as
// android.media.MediaPlayer does.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Every listener call gets this one placeholder, which has no methods and plays nothing.
     * Vitamio instead passes its listeners the MediaPlayer that is doing the playback.
     */
    private final MediaPlayer mHandle = new MediaPlayer();
    private android.media.MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private long mSeekWhenPrepared;
    private int mBufferPercentage;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    public VideoView(Context context, AttributeSet attrs) {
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

    public void setVideoPath(String path) {
        stopPlayback();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final android.media.MediaPlayer player = new android.media.MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mPrepared = true;
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo((int) mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mHandle);
                }
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                mStartWhenPrepared = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mHandle);
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                mStartWhenPrepared = false;
                return mOnErrorListener != null && mOnErrorListener.onError(mHandle, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        try {
            player.setDataSource(path);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            android.util.Log.w("VideoView", "cannot open " + path + ": " + e);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != player) {
                        return;
                    }
                    mStartWhenPrepared = false;
                    boolean handled = mOnErrorListener != null
                            && mOnErrorListener.onError(mHandle, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    if (!handled && mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mHandle);
                    }
                }
            });
        }
    }

    public void start() {
        mStartWhenPrepared = true;
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
        mBufferPercentage = 0;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /** 0 until prepared. */
    public long getDuration() {
        // Before preparing this gives 0, where Vitamio's VideoView gives -1.
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo((int) msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getBufferPercentage() {
        return mPlayer != null ? mBufferPercentage : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    /**
     * Nothing happens on a size change, and nothing watches the video's own size, so the picture
     * fills the view as it is laid out. Vitamio's VideoView fits its layout to the video's size
     * and aspect ratio.
     */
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
