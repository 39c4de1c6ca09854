package com.lanteza.gocoder.sdk;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastAPI;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the library's callers and the device provide in tests: a sink standing in for a streaming
 * server connection, device encoders and a microphone (Robolectric's shadows).
 */
public final class StandIns {

    /**
     * Moves through the states as a connection would, logs each call as "name action" and keeps
     * what it receives. As an audio broadcaster it stands in for a media producer.
     */
    public static class Sink implements WZSinkAPI.VideoSink, WZSinkAPI.StreamingAudioSink, WZBroadcastAPI.AudioBroadcaster {
        public final String name;
        public final List<String> log;
        public final WZStatus status = new WZStatus();
        public WZError prepareError;
        public boolean throwOnPrepare;
        public final List<Long> pts = Collections.synchronizedList(new ArrayList<Long>());
        public final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
        public volatile MediaFormat videoFormat;

        public Sink(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        public WZStatus getStatus() { return status; }

        public WZStatus prepareForBroadcast(WZBroadcastConfig config) {
            log.add(name + " prepare");
            if (throwOnPrepare) throw new IllegalStateException("connection refused");
            status.set(prepareError == null ? WZState.READY : WZState.IDLE, prepareError);
            return status;
        }

        public WZStatus startBroadcasting() { log.add(name + " start"); status.setState(WZState.RUNNING); return status; }

        public WZStatus stopBroadcasting() { log.add(name + " stop"); status.setState(WZState.IDLE); return status; }

        public boolean isPaused() { return false; }

        public void setPaused(boolean paused) { }

        public void onAudioFrame(long ptsMillis, byte[] data, int length) {
            pts.add(ptsMillis);
            frames.add(Arrays.copyOf(data, length));
        }

        public void onVideoFormat(MediaFormat format) { videoFormat = format; }

        public void onVideoSample(long pts, ByteBuffer buffer, MediaCodec.BufferInfo info) { this.pts.add(pts); }
    }

    public static List<String> log() {
        return Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * Registers a device encoder; an audio one passes its input through as its output.
     */
    public static void addEncoder(String name, String mime, MediaCodecInfo.CodecProfileLevel... profileLevels) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).setProfileLevels(profileLevels)
                        .setColorFormats(mime.startsWith("video/") ? new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface} : null)
                        .build())
                .build());
        ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(1 << 17, 1 << 17,
                (in, out) -> out.put(in)));
    }

    public static MediaCodecInfo.CodecProfileLevel profileLevel(int profile, int level) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }

    /**
     * A microphone recording 16-bit stereo at 44100 Hz: each read takes as long as its audio
     * lasts, and every byte is the given value.
     */
    public static void microphone(byte value) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (44100 * 4));
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, value);
                return size;
            }
        });
    }
}
