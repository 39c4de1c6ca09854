/*
 * Checks the encoder helper API against a Robolectric codec list, and the video encoder framework
 * through a minimal subclass. The first test registers two AVC encoders and an AAC encoder. It
 * then checks the case-insensitive type lookup, the profiles and level codes reported, and the
 * mapping from a library code back to Android constants. The second drives prepare, start and stop
 * on a subclass whose hooks log calls and set the status. It checks the resulting states, the hook
 * order, the thread the hooks run on and the sinks taken from the config.
 */
package com.lanteza.gocoder.sdk.api.encoder;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.os.Looper;

import com.lanteza.gocoder.sdk.StandIns;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.h264.WZProfileLevel;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static android.media.MediaCodecInfo.CodecProfileLevel.*;
import static com.lanteza.gocoder.sdk.StandIns.profileLevel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The device's codec list is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WZEncoderAPITest {

    @Test
    public void reportsTheDevicesH264EncodersAndProfiles() {
        StandIns.addEncoder("c2.vendor.avc.encoder", "video/avc", profileLevel(AVCProfileBaseline, AVCLevel31),
                profileLevel(AVCProfileHigh, AVCLevel41), profileLevel(AVCProfileMain, AVCLevel52), profileLevel(AVCProfileHigh, AVCLevel1b));
        StandIns.addEncoder("OMX.google.h264.encoder", "video/avc", profileLevel(AVCProfileMain, AVCLevel4));
        StandIns.addEncoder("c2.vendor.aac.encoder", WZEncoderAPI.AAC_MIME_TYPE);

        // The upper-case MIME type must still match, and only the c2.vendor encoder is expected
        // back.
        MediaCodecInfo[] encoders = WZEncoderAPI.getEncodersForType("VIDEO/AVC");
        assertEquals(1, encoders.length);
        assertEquals("c2.vendor.avc.encoder", encoders[0].getName());
        // Profiles use the library's numbering, in the order the c2.vendor encoder declares them,
        // with High's second entry not repeated.
        assertArrayEquals(new int[]{1, 4, 3}, WZEncoderAPI.getProfiles());
        StringBuilder levels = new StringBuilder();
        for (WZProfileLevel level : WZEncoderAPI.getProfileLevels()) {
            levels.append(level.getProfile()).append('/').append(level.getLevel()).append(' ');
        }
        assertEquals("1/10 4/13 4/2 ", levels.toString()); // Main 5.2 has no level code
        // Library codes 4 and 13 must map back to Android's High profile and level 4.1 constants.
        MediaCodecInfo.CodecProfileLevel high41 = WZEncoderAPI.WZProfileLevelToProfileLevel(new WZProfileLevel(4, 13));
        assertEquals(AVCProfileHigh, high41.profile);
        assertEquals(AVCLevel41, high41.level);
    }

    /** An encoder written on the framework: its hooks log and set the states. */
    static class Encoder extends WZEncoderAPI.VideoEncoderBroadcaster {
        final List<String> calls = StandIns.log();
        /**
         * Captured at construction, so it is the test thread.
         */
        final Thread caller = Thread.currentThread();

        /**
         * call() writes to mEncoderStatus, so the status must exist before any hook runs.
         */
        Encoder() {
            mEncoderStatus = new WZStatus();
            mBroadcastConfig = new WZBroadcastConfig();
        }

        private void call(String name, int state) {
            // The expected log has no such tag, so the test requires every hook to run off the
            // test thread.
            calls.add(name + (Thread.currentThread() == caller ? " on the caller" : ""));
            mEncoderStatus.setState(state);
        }

        protected void onPrepareEncoder(WZMediaConfig config) { call("prepare " + config.getVideoFrameSize(), WZState.READY); }
        protected void onStartEncoding() { call("start", WZState.RUNNING); }
        protected void onDrainEncoder(boolean endOfStream) { }
        /**
         * Quits the looper of the thread running the hook, which the test expects to be the
         * encoder's own, so that thread's message loop can end.
         */
        protected void onStopEncoding() { call("stop", WZState.IDLE); Looper.myLooper().quit(); }
        public boolean isPaused() { return false; }
        public void setPaused(boolean paused) { }
    }

    @Test(timeout = 30000)
    public void runsAnEncodersStepsOnItsThreadForTheConfigsSinks() {
        StandIns.Sink sink = new StandIns.Sink("server", StandIns.log());
        WZBroadcastConfig config = new WZBroadcastConfig();
        config.setVideoFrameSize(640, 360);
        config.setVideoSinks(sink);
        Encoder encoder = new Encoder();

        assertEquals(WZState.READY, encoder.prepareForBroadcast(config).getState());
        assertEquals(WZState.RUNNING, encoder.startBroadcasting().getState());
        // Each state comes from the matching hook through mEncoderStatus.
        assertEquals(WZState.IDLE, encoder.stopBroadcasting().getState());
        assertEquals(Arrays.asList("prepare 640x360", "start", "stop"), encoder.calls);
        // The sinks must come from the config passed to prepare, not from the empty one set in the
        // constructor.
        assertArrayEquals(new Object[]{sink}, encoder.getVideoSinks());
    }
}
