/*
 * Drives BroadcastHelper's prepare, start and stop over a WZBroadcastConfig whose parts append to
 * one shared log. The tests check the returned status and the order in which parts are called. A
 * failing or wrongly placed part leaves the broadcast IDLE, with error 33 for a part in the wrong
 * state, 34 for a sink that throws, or the producer's own error. Each test gets a fresh instance,
 * so the log and the parts start empty and idle.
 */
package com.lanteza.gocoder.sdk.support;

import android.app.Application;

import com.lanteza.gocoder.sdk.StandIns;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.errors.WZSDKError;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.support.broadcast.BroadcastController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastHelperTest {

    /**
     * Both parts append to this one list, so it records the order of calls across sinks and
     * producers.
     */
    private final List<String> log = StandIns.log();
    private final StandIns.Sink server = new StandIns.Sink("server", log);
    private final StandIns.Sink producer = new StandIns.Sink("producer", log);
    private final WZBroadcastConfig config = new WZBroadcastConfig();

    /**
     * The server is registered as both the video and the audio sink, and the producer as the audio
     * broadcaster; no video broadcaster is set.
     */
    public BroadcastHelperTest() {
        config.setVideoSinks(server);
        config.setAudioSinks(server);
        config.setAudioBroadcaster(producer);
    }

    /**
     * A null errorCode asserts that the status carries no last error at all.
     */
    private static void assertResult(int state, Integer errorCode, WZStatus status) {
        assertEquals(state, status.getState());
        assertEquals(errorCode, status.getLastError() == null ? null : status.getLastError().getErrorCode());
    }

    @Test(timeout = 30000)
    public void preparesStartsAndStopsSinksBeforeProducers() {
        assertResult(WZState.READY, null, BroadcastHelper.prepareBroadcast(config));
        assertResult(WZState.RUNNING, null, BroadcastHelper.startBroadcast(config));
        assertResult(WZState.IDLE, null, BroadcastHelper.stopBroadcast(config));

        // a sink registered for video and audio is dispatched to once
        assertEquals(Arrays.asList("server prepare", "producer prepare", "server start", "producer start",
                "producer stop", "server stop"), log);
    }

    @Test(timeout = 30000)
    public void aPartInTheWrongStateOrFailingStopsTheBroadcast() {
        // 33: a sink still running can't be prepared, and a part not ready can't be started
        server.status.setState(WZState.RUNNING);
        // Prepare refuses with 33 because the server is already RUNNING.
        assertResult(WZState.IDLE, 33, BroadcastHelper.prepareBroadcast(config));
        server.status.setState(WZState.IDLE);
        // Start refuses with 33 because the server, now IDLE, was never made READY.
        assertResult(WZState.IDLE, 33, BroadcastHelper.startBroadcast(config));
        // 34: a sink that throws; a producer's own error is reported as it is
        server.throwOnPrepare = true;
        // A prepare that throws becomes error 34, and the producer's prepare is not reached.
        assertResult(WZState.IDLE, 34, BroadcastHelper.prepareBroadcast(config));
        server.throwOnPrepare = false;
        producer.prepareError = new WZSDKError(16);
        // The server prepares this time, but the producer's own error 16 is passed through
        // unchanged.
        assertResult(WZState.IDLE, 16, BroadcastHelper.prepareBroadcast(config));
        // producers are skipped after a sink fails; only running parts are stopped
        assertEquals(Arrays.asList("server prepare", "server prepare", "producer prepare"), log);
        // No part is running after the failures, so stop adds nothing to the three log entries.
        BroadcastHelper.stopBroadcast(config);
        assertEquals(3, log.size());
    }

    @Test(timeout = 30000)
    public void aDeviceWithoutEncodersFailsPrepareWithError16() throws Exception {
        // no AAC or H.264 encoder is registered: both fail, from their own and the encoder thread
        config.setAudioBroadcaster(new WZAudioDevice());
        config.setVideoBroadcaster(new BroadcastController());
        // The real audio device and controller fail to find an encoder, so prepare returns 16.
        assertResult(WZState.IDLE, 16, BroadcastHelper.prepareBroadcast(config));
        // Each part's error can land on its status from another thread after prepare returns, so
        // the loop polls until it appears; the test timeout bounds the wait.
        for (WZStatus status : new WZStatus[]{config.getAudioBroadcaster().getStatus(), config.getVideoBroadcaster().getStatus()}) {
            while (status.getLastError() == null) Thread.sleep(5);
            assertResult(WZState.IDLE, 16, status);
        }
    }

    @Test(timeout = 30000)
    public void disabledPartsAreLeftOut() {
        // With audio disabled, the producer is skipped, and the server is prepared only as the
        // video sink.
        config.setAudioEnabled(false);
        assertResult(WZState.READY, null, BroadcastHelper.prepareBroadcast(config));
        assertEquals(Arrays.asList("server prepare"), log);
    }

    @Test(timeout = 30000)
    public void anAudioBroadcastWithoutVideoSinksRuns() {
        // The cast picks the array overload so that null clears the video sinks.
        config.setVideoSinks((WZSinkAPI.VideoSink[]) null);
        assertResult(WZState.READY, null, BroadcastHelper.prepareBroadcast(config));
        assertResult(WZState.RUNNING, null, BroadcastHelper.startBroadcast(config));
        assertResult(WZState.IDLE, null, BroadcastHelper.stopBroadcast(config));
        assertEquals(Arrays.asList("server prepare", "producer prepare", "server start", "producer start",
                "producer stop", "server stop"), log);
    }
}
