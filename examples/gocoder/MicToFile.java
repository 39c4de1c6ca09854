/*
 * Runs a microphone-to-file broadcast under Robolectric and prints how much audio reached the
 * file. setUpDevice registers an AAC encoder whose codec copies each input buffer to its output
 * unchanged, and a microphone source that writes a 440 Hz stereo tone at real-time speed. The test
 * builds an audio-only WZBroadcastConfig with a FileSink, then runs prepare, start, a timed wait
 * and stop through BroadcastHelper. FileSink's counters are read only after stop. main turns its
 * command-line arguments into the system properties the test reads, and exits with 0 or 1.
 */
package com.lanteza.gocoder.sdk.example;

import android.media.MediaFormat;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.encoder.WZEncoderAPI;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.support.BroadcastHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Example: broadcasts microphone audio into a sink that writes what it receives to a file.
 * Usage: examples/gocoder/run.sh [seconds] [file]
 *
 * It runs on Robolectric (the "device"): its microphone plays a 440 Hz tone in real time, and its
 * AAC encoder is a stand-in that passes the PCM through, so the file holds the tone itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MicToFile {

    /** A sink standing in for a connection to a streaming server: it writes each frame to a file. */
    static class FileSink implements WZSinkAPI.StreamingAudioSink {
        /**
         * The output file opens only when the broadcast is prepared, so a path that cannot be
         * opened shows up as state 0 from prepareForBroadcast.
         */
        private final String path;
        private final WZStatus status = new WZStatus();
        private OutputStream out;
        int frames;
        /**
         * These are updated under the sink's lock and read by the test after stopBroadcasting
         * returns: the frame count, the total payload bytes and the timestamp of the newest frame.
         */
        long bytes, lastPts;

        FileSink(String path) {
            this.path = path;
        }

        public WZStatus getStatus() { return status; }

        public WZStatus prepareForBroadcast(WZBroadcastConfig config) {
            try {
                // This creates the file or truncates an existing one, so each run starts from an
                // empty file.
                out = new FileOutputStream(path);
                status.setState(2);
            } catch (IOException e) {
                status.setState(0);
            }
            return status;
        }

        public WZStatus startBroadcasting() { status.setState(3); return status; }

        /**
         * Synchronized with stopBroadcasting, so the stream cannot be closed partway through a
         * write. Each frame's first length bytes are appended raw, with no framing, so the file is
         * one continuous byte stream.
         */
        public synchronized void onAudioFrame(long ptsMillis, byte[] data, int length) {
            try {
                out.write(data, 0, length);
                frames++;
                bytes += length;
                lastPts = ptsMillis;
            } catch (IOException e) {
                // A failed write sets state 0 and skips the counters, so the totals cover only
                // bytes that were written.
                status.setState(0);
            }
        }

        /**
         * Close errors are ignored, and the state is set to 0 either way.
         */
        public synchronized WZStatus stopBroadcasting() {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            status.setState(0);
            return status;
        }
    }

    /** The device: a microphone and an AAC encoder, as Robolectric provides them. */
    private static void setUpDevice() {
        // The codec list lookup matches on this MIME type, which lets the broadcaster find an AAC
        // encoder under the given name.
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, WZEncoderAPI.AAC_MIME_TYPE);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.example.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).setIsEncoder(true).build())
                .build());
        // The input and output buffers each hold 131072 bytes. The codec function copies each
        // input buffer into its output, so the "encoded" frames are the raw PCM.
        ShadowMediaCodec.addEncoder("c2.example.aac.encoder", new ShadowMediaCodec.CodecConfig(1 << 17, 1 << 17, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index carries over between reads, so the sine keeps its phase across
            // buffer boundaries.
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each 4-byte frame is one 16-bit sample written little-endian to both channels.
                // The condition writes only whole frames, so if size is not a multiple of 4 the
                // last 1 to 3 bytes are left as they were, yet size is still returned.
                for (int i = offset; i + 3 < offset + size; i += 4, sample++) {
                    // The amplitude is 8000, well inside the short range. At sample 25 the phase
                    // is 2π·440·25/44100 ≈ 1.567 rad, which gives a value of about 8000.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
                    data[i] = data[i + 2] = (byte) value;
                    data[i + 1] = data[i + 3] = (byte) (value >> 8);
                }
                try {
                    // The sleep makes the source deliver at 44100 four-byte frames per second. A
                    // 4096-byte read sleeps 4096000 / 176400 = 23 ms, because integer division
                    // truncates.
                    Thread.sleep(size * 1000L / (44100 * 4));
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes, even though the buffer has already been
                    // filled.
                    return 0;
                }
                return size;
            }
        });
    }

    @Test
    public void broadcast() throws Exception {
        // The shadows must be in place before the broadcast is prepared, because that is when the
        // encoder and microphone are looked up.
        setUpDevice();
        FileSink sink = new FileSink(System.getProperty("gocoder.example.file", "gocoder-example.pcm"));
        WZBroadcastConfig config = new WZBroadcastConfig();
        // With video disabled, only the WZAudioDevice feeds the sink.
        config.setVideoEnabled(false);
        config.setAudioBroadcaster(new WZAudioDevice());
        config.setAudioSinks(sink);

        System.out.println("prepare: " + BroadcastHelper.prepareBroadcast(config));
        System.out.println("start: " + BroadcastHelper.startBroadcast(config));
        // The broadcast length comes from a system property, defaulting to 3 seconds. main sets
        // this property from its first argument.
        Thread.sleep(1000L * Integer.getInteger("gocoder.example.seconds", 3));
        System.out.println("stop: " + BroadcastHelper.stopBroadcast(config));
        // These counters are read after stop, so no more frames are being appended while they are
        // printed.
        System.out.println("wrote " + sink.frames + " frames, " + sink.bytes + " bytes, last at " + sink.lastPts
                + " ms, to " + System.getProperty("gocoder.example.file", "gocoder-example.pcm"));
    }

    public static void main(String[] args) {
        // Properties are set before JUnit runs the class, so the test reads them when it runs.
        if (args.length > 0) System.setProperty("gocoder.example.seconds", args[0]);
        if (args.length > 1) System.setProperty("gocoder.example.file", args[1]);
        Result result = JUnitCore.runClasses(MicToFile.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only if every test passed. Each failure's stack trace is printed
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
