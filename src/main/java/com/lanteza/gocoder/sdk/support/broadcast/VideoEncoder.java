package com.lanteza.gocoder.sdk.support.broadcast;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.view.Surface;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.encoder.WZEncoderAPI;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import java.nio.ByteBuffer;

/**
 * The H.264 encoder behind a GlEncoder: a device encoder fed through its input surface. Its
 * output goes to the video sinks.
 */
public class VideoEncoder {
    private static final String TAG = VideoEncoder.class.getSimpleName();

    private static final int KEY_FRAME_INTERVAL_SECONDS = 2;
    private static final long TIMEOUT_US = 10000;
    /**
     * After end of stream is signalled, the drain gives up after this many empty polls (1 s).
     */
    private static final int MAX_EOS_POLLS = 100;

    private final WZStatus status = new WZStatus();
    private MediaCodec codec;
    private Surface inputSurface;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private long firstPtsUs = -1;
    private WZSinkAPI.VideoSink[] videoSinks;
    private EGLContext sharedEglContext;
    private int textureId;

    public void setVideoSinks(WZSinkAPI.VideoSink[] videoSinks) {
        this.videoSinks = videoSinks;
    }

    /**
     * The context and texture that frames are drawn from, when the caller shares its own.
     */
    public void setSharedEglContext(EGLContext sharedEglContext) {
        this.sharedEglContext = sharedEglContext;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Configures the first device H.264 encoder that accepts the frame size, frame rate and bit
     * rate. The result is READY, or IDLE if none does.
     */
    public WZStatus prepare(WZMediaConfig config) {
        release();
        MediaFormat format = MediaFormat.createVideoFormat(WZEncoderAPI.H264_MIME_TYPE,
                config.getVideoFrameSize().width, config.getVideoFrameSize().height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getVideoBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getVideoFramerate());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, KEY_FRAME_INTERVAL_SECONDS);

        for (MediaCodecInfo codecInfo : WZEncoderAPI.getEncodersForType(WZEncoderAPI.H264_MIME_TYPE)) {
            try {
                codec = MediaCodec.createByCodecName(codecInfo.getName());
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                inputSurface = codec.createInputSurface();
                break;
            } catch (Exception e) {
                WZLog.error(TAG, "Video encoder " + codecInfo.getName() + " could not be configured", e);
                release();
            }
        }
        firstPtsUs = -1;
        status.setState(codec != null ? WZState.READY : WZState.IDLE);
        return status;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public WZStatus start() {
        try {
            codec.start();
            status.setState(WZState.RUNNING);
        } catch (Exception e) {
            WZLog.error(TAG, "Video encoder could not be started", e);
            status.setState(WZState.IDLE);
        }
        return status;
    }

    /**
     * Hands all available output to the sinks. With endOfStream, end of stream is signalled
     * first and the drain goes on until the encoder returns it.
     */
    public void drain(boolean endOfStream) {
        if (codec == null) {
            return;
        }
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }
        int emptyPolls = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
                if (++emptyPolls >= MAX_EOS_POLLS) {
                    WZLog.warn(TAG, "The video encoder did not return end of stream");
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format carries the codec config (SPS and PPS)
                MediaFormat format = codec.getOutputFormat();
                if (videoSinks != null) {
                    for (WZSinkAPI.VideoSink videoSink : videoSinks) {
                        videoSink.onVideoFormat(format);
                    }
                }
            } else if (index >= 0) {
                ByteBuffer buffer = codec.getOutputBuffers()[index];
                boolean codecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!codecConfig && bufferInfo.size > 0 && buffer != null && videoSinks != null) {
                    if (firstPtsUs < 0) {
                        firstPtsUs = bufferInfo.presentationTimeUs;
                    }
                    buffer.position(bufferInfo.offset);
                    buffer.limit(bufferInfo.offset + bufferInfo.size);
                    long pts = (bufferInfo.presentationTimeUs - firstPtsUs) / 1000;
                    for (WZSinkAPI.VideoSink videoSink : videoSinks) {
                        videoSink.onVideoSample(pts, buffer, bufferInfo);
                    }
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                // not started
            }
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        status.setState(WZState.IDLE);
    }
}
