package com.lanteza.gocoder.sdk.support.broadcast;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastAPI;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

/**
 * Each call posts a message to the encoder thread and blocks until the status reaches the state
 * that thread sets.
 */
public class BroadcastController extends GlEncoder implements WZBroadcastAPI.VideoBroadcaster {

    protected WZBroadcastConfig broadcastConfig;
    protected WZSinkAPI.VideoSink[] videoSinks;

    protected boolean paused;

    public BroadcastController() {
        this.initFields();
    }

    private void initFields() {
        this.broadcastConfig = new WZBroadcastConfig();
        this.videoSinks = null;
        paused = false;
    }

    public WZSinkAPI.VideoSink[] getVideoSinks()
    {
        return videoSinks;
    }

    public VideoEncoder getEncoder()
    {
        return encoder;
    }

    @Override
    public WZStatus getStatus() {
        return mEncoderStatus;
    }

    @Override
    public boolean isPaused() { return paused; }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public WZStatus prepareForBroadcast(WZBroadcastConfig broadcastConfig) {
        WZLog.debug(TAG, "prepareForBroadcast");

        /*
         * Set the encoder status so we can `waitForState` when preparing the
         * encoder below
         */
        getStatus().setState(WZState.STARTING);

        /*
         * Populate your local reference of the broadcast configuration in the `broadcastConfig`
         * field.
         */
        this.broadcastConfig.set(broadcastConfig);

        /*
         * Set the reference to your `VideoSinks` object so that the encoder thread can access the
         * encoded data and send it off to the endpoints specified by the `VideoSinks` object.
         */
        this.videoSinks = this.broadcastConfig.getVideoSinks();
        // Sinks go to the VideoEncoder before the thread starts, so encoded output has somewhere
        // to go.
        this.encoder.setVideoSinks(videoSinks);

        /*
         * Create and start your video encoding thread. We block here until the thread has
         * been successfully started.
         */
        synchronized (mReadyFence) {
            /*
             * Wait for the encoder thread to signal through `mReadyFence` that it is ready.
             */
            mReady = false;

            // Start your encoding thread.
            new Thread(this, TAG).start();

            /*
             * While we have still not received the notification, wait for it. Note that
             * mReady was set to `false` just above.
             */
            while (!mReady) {
                try {
                    // Interrupts are ignored; only mReady ends the wait.
                    mReadyFence.wait();
                } catch (InterruptedException ie) { /* not expected */ }
            }
        }

        /*
         * Send the prepare encoder message to the encoder thread, so it can prepare to receive data.
         */
        getEncoderHandler().sendPrepareEncoder(this.broadcastConfig);

        /*
         * Wait for your encoder thread to signal that it has been prepared (See `onPrepareEncoder`
         * for the implementation details).
         */
        mEncoderStatus.waitForState(WZState.READY);

        WZLog.debug(TAG, "prepareForBroadcast exit status: " + getStatus().toString());
        return getStatus();
    }

    @Override
    public WZStatus startBroadcasting() {
        WZLog.debug(TAG, "startBroadcasting");

        // A zero start time lets the first rendered frame's timestamp become the new start.
        mStartTime = 0;

        getEncoderHandler().sendStartEncoding();
        getStatus().waitForState(WZState.RUNNING);

        WZLog.debug(TAG, "startBroadcasting exit status:: " + getStatus().toString());
        return getStatus();
    }

    @Override
    public WZStatus stopBroadcasting() {
        WZLog.debug(TAG, "stopBroadcasting");

        // STOPPING is set here, before the stop message. waitForState(IDLE) returns once
        // onStopEncoding has drained and released the encoder.
        getStatus().setState(WZState.STOPPING);
        getEncoderHandler().sendStopEncoding();
        getStatus().waitForState(WZState.IDLE);

        WZLog.debug(TAG, "stopBroadcasting exit status:: " + getStatus().toString());
        return getStatus();
    }
}
