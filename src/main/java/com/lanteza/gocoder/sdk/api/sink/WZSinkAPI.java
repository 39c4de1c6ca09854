package com.lanteza.gocoder.sdk.api.sink;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastAPI;

import java.nio.ByteBuffer;

/**
 * Consumers of encoded media, such as a connection to a streaming server. A broadcast's caller
 * hands them in with its WZBroadcastConfig; they are prepared and started before the media
 * broadcasters that feed them.
 */
public abstract class WZSinkAPI {

    /**
     * Receives the H.264 output of the video encoder. Presentation times are in milliseconds from
     * the first encoded frame. The buffer belongs to the encoder again once the call returns.
     */
    public interface VideoSink extends WZBroadcastAPI.Broadcaster {

        void onVideoFormat(MediaFormat format);

        void onVideoSample(long pts, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
    }

    public interface AudioSink extends WZBroadcastAPI.Broadcaster {
    }

    /**
     * Receives each encoded AAC frame as a copy, zero-filled while the audio is muted.
     */
    public interface StreamingAudioSink extends AudioSink {

        void onAudioFrame(long ptsMillis, byte[] data, int length);
    }

    /**
     * Receives the encoder's own output: its format, then each encoded buffer, which goes back to
     * the encoder once the call returns.
     */
    public interface MediaCodecAudioSink extends AudioSink {

        void onAudioFormat(MediaFormat format);

        void onAudioSample(long pts, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
    }
}
