package com.lanteza.gocoder.sdk.api.devices;

import android.app.Application;

import com.lanteza.gocoder.sdk.StandIns;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.encoder.WZEncoderAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The microphone and the AAC encoder are Robolectric's; the encoder passes its input through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WZAudioDeviceTest {

    @Test(timeout = 60000)
    public void encodesMicrophoneAudioForTheSinks() throws Exception {
        // The encoder copies each input buffer to its output, so frames at the sink can be
        // compared byte for byte with what the microphone produced.
        StandIns.addEncoder("c2.test.aac.encoder", WZEncoderAPI.AAC_MIME_TYPE);
        // Value 7 tells recorded audio apart from the zero bytes expected while paused. Each
        // 65536-byte read sleeps 65536000 / 176400 = 371 ms.
        StandIns.microphone((byte) 7);
        StandIns.Sink sink = new StandIns.Sink("server", StandIns.log());
        WZBroadcastConfig config = new WZBroadcastConfig();
        config.setAudioSinks(sink);
        WZAudioDevice device = new WZAudioDevice();
        final List<String> samples = StandIns.log();
        // The listener logs setup with the channel count, each sample with its length, and
        // release, in the order the device calls it.
        device.registerFrameListener(new WZAudioDevice.SampleListener() {
            public boolean isEnabled() { return true; }
            public void onSampleRecorded(byte[] data, int length, long timeStampNS) { samples.add("sample " + length); }
            public void onListenerSetup(WZMediaConfig config) { samples.add("setup " + config.getAudioChannels()); }
            public void onListenerRelease() { samples.add("release"); }
            public void oAudioConfigurationChanged(WZMediaConfig config) { }
        });

        assertEquals(WZState.READY, device.prepareForBroadcast(config).getState());
        assertEquals(WZState.RUNNING, device.startBroadcasting().getState());
        while (sink.frames.size() < 2) Thread.sleep(10);
        device.setPaused(true);
        // Waiting for one frame beyond this count guarantees the last frame checked below was
        // produced after the pause.
        int muted = sink.frames.size();
        while (sink.frames.size() <= muted) Thread.sleep(10);
        assertEquals(WZState.IDLE, device.stopBroadcasting().getState());

        // 16-bit stereo at 44100 Hz: 64 KiB a frame, 1024 samples (23 ms) of time stamp each
        assertEquals(Arrays.asList(0L, 23L, 46L), sink.pts.subList(0, 3));
        byte[] sound = new byte[65536], silence = new byte[65536];
        Arrays.fill(sound, (byte) 7);
        assertArrayEquals(sound, sink.frames.get(0));
        assertArrayEquals(silence, sink.frames.get(sink.frames.size() - 1));
        // Setup must arrive before any sample and report two channels; the first sample has the
        // same length as one sink frame.
        assertEquals("setup 2", samples.get(0));
        assertEquals("sample 65536", samples.get(1));
        // the recording thread releases its listeners after the drain thread has ended the broadcast
        while (!"release".equals(samples.get(samples.size() - 1))) Thread.sleep(10);
    }

    @Test(timeout = 60000)
    public void stopsWhileASlowSinkIsStillSendingTheFirstFrame() throws Exception {
        StandIns.addEncoder("c2.test.aac.encoder", WZEncoderAPI.AAC_MIME_TYPE);
        StandIns.microphone((byte) 7);
        // stopped after 2 samples, the recording thread is done before the drain thread; after 10,
        // all ten of the encoder's buffers are taken when the end of stream is fed
        for (int recorded : new int[]{2, 10}) {
            // Holds every sink delivery, the first included, until the test releases it after stop
            // has begun.
            final CountDownLatch sinkBusy = new CountDownLatch(1);
            StandIns.Sink sink = new StandIns.Sink("server", StandIns.log()) {
                @Override
                public void onAudioFrame(long ptsMillis, byte[] data, int length) {
                    try {
                        sinkBusy.await();
                    } catch (InterruptedException e) {
                    }
                    // An interrupted wait still records the frame, so the count check below sees
                    // it.
                    super.onAudioFrame(ptsMillis, data, length);
                }
            };
            WZBroadcastConfig config = new WZBroadcastConfig();
            config.setAudioSinks(sink);
            WZAudioDevice device = new WZAudioDevice();
            final List<String> samples = StandIns.log();
            device.registerFrameListener(new WZAudioDevice.SampleListener() {
                public boolean isEnabled() { return true; }
                public void onSampleRecorded(byte[] data, int length, long timeStampNS) { samples.add("sample"); }
                public void onListenerSetup(WZMediaConfig config) { }
                public void onListenerRelease() { samples.add("release"); }
                public void oAudioConfigurationChanged(WZMediaConfig config) { }
            });

            assertEquals(WZState.READY, device.prepareForBroadcast(config).getState());
            assertEquals(WZState.RUNNING, device.startBroadcasting().getState());
            while (samples.size() < recorded) Thread.sleep(10);
            // Stop runs on a daemon thread because it may wait on the blocked sink, and the test
            // thread must stay free to release the latch.
            Thread stop = new Thread(device::stopBroadcasting);
            stop.setDaemon(true);
            stop.start();
            // With 2 samples, release proves the recording thread has finished while the sink
            // still blocks; with 10 there is no such signal, so a fixed pause gives stop time to
            // reach the end of stream.
            if (recorded < 10) {
                while (!samples.contains("release")) Thread.sleep(10);
            } else {
                Thread.sleep(500);
            }
            sinkBusy.countDown();
            // The bounded join lets the state assertion report a stop that never returns, within
            // the test's 60 s timeout.
            stop.join(20000);

            assertEquals(WZState.IDLE, device.getStatus().getState());
            // every recorded sample, the last one too, reached the sink
            while (!samples.contains("release")) Thread.sleep(10);
            // The one release entry is excluded, so the number of samples the listener saw must
            // equal the number of frames the sink kept.
            assertEquals(samples.size() - 1, sink.frames.size());
        }
    }
}
