// Stand-in for the Vitamio player (io.vov.vitamio.MediaPlayer), which is native: only its listener
// types, which io.vov.vitamio.widget.VideoView (a stand-in over android.media.MediaPlayer) calls.
package io.vov.vitamio;

public class MediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}
