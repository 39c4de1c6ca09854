/*
 * Feeds frames drawn by a renderer into a video encoder through an EGL encoding surface, with GL
 * and encoder work done in tasks posted to the encoder handler. Renderer callbacks for init, size
 * change, config change and release are posted too, so they apply in queue order between frame
 * tasks. onWZFrameRendered posts one frame task and then blocks its caller on fenceLock until that
 * task finishes, so the renderer cannot run ahead of the encoder. Preparation must come before
 * start: onPrepareEncoder fixes encodeConfig and attaches the encoder's input surface,
 * onStartEncoding makes it current, and onStopEncoding drains end of stream and releases.
 */
package com.lanteza.gocoder.sdk.support.broadcast;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Looper;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.encoder.WZEncoderAPI;
import com.lanteza.gocoder.sdk.api.errors.WZSDKError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.render.WZRenderAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

public abstract class GlEncoder extends WZEncoderAPI.EncoderBase implements WZRenderAPI.FrameListener {
    static {
        // Sets the log tag used by every log call in this class and in BroadcastController, once
        // when the class loads.
        TAG = GlEncoder.class.getSimpleName();
    }

    // fencing to prevent encoder from running ahead of our renderer
    private final Object fenceLock = new Object();
    /**
     * Set by the renderer's thread when it hands off a frame and cleared by that frame's task;
     * read and written only under fenceLock, including in waitForFrame and onStopEncoding.
     */
    private boolean framePending = false;

    /**
     * Wraps the platform encoder; prepared, started, drained and released by the lifecycle
     * handlers below.
     */
    protected VideoEncoder encoder;
    /**
     * Shared EGL context plus the renderer's drawing surface and, after prepare, the encoder's
     * input surface; null until onWZListenerInit's task runs and again after release.
     */
    protected WZGLES.EglEnv eglEnv;

    /**
     * Encode-side state fixed at prepare: a copy of the broadcast config with orientation applied,
     * its frame size, and orientation 2 for a portrait source or 1 otherwise, starting at 1.
     */
    protected WZMediaConfig encodeConfig;
    protected WZSize encodeSize;
    protected int orientation;

    /**
     * Source-side state, changed only by renderer callbacks: the last video config and the size of
     * the renderer's drawing surface, whose aspect decides portrait.
     */
    protected WZMediaConfig videoConfig;
    protected WZSize surfaceSize;
    /**
     * Draws the current frame into whatever surface is current; the renderer registers itself here
     * once its surface is first sized.
     */
    protected WZRenderAPI.FrameRenderer frameRenderer;

    public GlEncoder() {
        encoder = new VideoEncoder();
        mEncoderStatus = new WZStatus();

        eglEnv = null;
        encodeConfig = new WZMediaConfig();
        encodeSize = new WZSize();
        orientation = 1;

        videoConfig = new WZMediaConfig();
        surfaceSize = new WZSize(0, 0);
        frameRenderer = null;
    }

    public WZGLES.EglEnv getEglEnv()
    {
        return eglEnv;
    }

    public void setFrameRenderer(WZRenderAPI.FrameRenderer frameRenderer)
    {
        this.frameRenderer = frameRenderer;
    }

    public boolean isEncoderActive() {
        return isActive();
    }

    @Override
    public boolean isActive() {
        // True only while the status is RUNNING, so the renderer hands frames over only between a
        // successful start and the stop.
        return mEncoderStatus.isRunning();
    }

    @Override
    public boolean isEncoder() {
        return true;
    }

    @Override

    public void onWZListenerInit(final EGLDisplay eglDisplay, final EGLContext eglContext, final EGLSurface eglSurface, final WZMediaConfig mediaConfig) {
        // Starts the encoder thread, then posts setup to it; the task releases any earlier EGL
        // environment, builds a new one on the renderer's context and drawing surface, and copies
        // that surface's size and the config.
        startEncoderThread();
        getEncoderHandler().post(new Runnable() {
            @Override
            public void run() {
                if(eglEnv != null) {
                    eglEnv.release();
                }
                eglEnv = new WZGLES.EglEnv(eglContext, eglSurface);
                WZSize nativeSurfaceSize = WZGLES.getEglSurfaceSize(eglEnv.getEglDisplay(), eglEnv.getEglDrawingSurface());
                surfaceSize.set(nativeSurfaceSize);
                videoConfig.set(mediaConfig);
            }
        });
    }

    @Override
    public void onWZSurfaceSizeChanged(final WZSize nativeSurfaceSize) {
        // Posted so the new size takes effect between frame tasks; the orientation is re-derived
        // from it, 2 when portrait and 1 otherwise.
        getEncoderHandler().post(new Runnable() {
            @Override
            public void run() {
                surfaceSize.set(nativeSurfaceSize);
                videoConfig.setVideoSourceOrientation(surfaceSize.isPortrait()? 2 : 1);
            }
        });
    }

    @Override
    public void onWZVideoConfigurationChanged(final WZMediaConfig mediaConfig) {
        getEncoderHandler().post(new Runnable() {
            @Override
            public void run() {
                // Copying the config replaces its orientation, so the source orientation is set
                // again from the current surface size.
                videoConfig.set(mediaConfig);
                videoConfig.setVideoSourceOrientation(surfaceSize.isPortrait()? 2 : 1);
            }
        });
    }

    @Override
    public void onWZFrameRendered(final long timecodeNanos) {
        // Marked before posting, so waitForFrame below blocks until the task clears it even if the
        // task has not started yet.
        synchronized (fenceLock) {
            framePending = true;
        }
        getEncoderHandler().post(new Runnable() {
            @Override
            public void run() {
                // When not running the frame is skipped, but the fence below is still released.
                if (mEncoderStatus.isRunning()) {
                    /** Drains the encoder output without signalling end of stream */
                    encoder.drain(false);

                    // The first frame's timestamp after a reset is kept as the start time.
                    if (mStartTime == 0)
                        mStartTime = timecodeNanos;

                    float width = encodeSize.width;
                    float height = encodeSize.height;

                    // Source orientation from the drawing surface is compared with the one fixed
                    // at prepare; when they match the whole encode frame is the viewport.
                    int sourceOrientation = surfaceSize.isPortrait()? 2 : 1;
                    if(sourceOrientation == orientation) {
                        GLES20.glViewport(0, 0, (int)width, (int)height);
                    }
                    else {
                        if(orientation == 1)
                        {
                            // Encoding landscape from a portrait source: the black-cleared frame
                            // gets a centred column of width h*h/w. For 1280x720, adjustedWidth =
                            // 720/1280*720 = 405 and viewportX = round(875/2) = 438.
                            float adjustedWidth = (height / width) * height;
                            int viewportX = Math.round((width - adjustedWidth) / 2);
                            GLES20.glScissor(0, 0, (int) width, (int) height);
                            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                            GLES20.glClearColor(0f, 0f, 0f, 1f);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            GLES20.glViewport(viewportX, 0, (int)adjustedWidth, (int)height);
                            WZLog.debug(TAG, "Letterboxing portrait to landscape, viewport: (" + viewportX + ",0) (" + (int)adjustedWidth + "," + (int)height + ")");
                        }
                        else
                        {
                            // Encoding portrait from a landscape source: a centred band of height
                            // w*w/h. For 720x1280, adjustedHeight = 720/1280*720 = 405 and
                            // viewportY = round(875/2) = 438.
                            float adjustedHeight = (width / height) * width;
                            int viewportY = Math.round((height - adjustedHeight) / 2);
                            GLES20.glScissor(0, 0, (int) width, (int) height);
                            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                            GLES20.glClearColor(0f, 0f, 0f, 1f);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            GLES20.glViewport(0, viewportY, (int)width, (int)adjustedHeight);
                            WZLog.debug(TAG, "Letterboxing landscape to portrait, viewport: (0," + viewportY + ") (" + (int)width + "," + (int)adjustedHeight + ")");
                        }


                    }

                    // The renderer draws the frame into the surface current on this thread, within
                    // the viewport set above.
                    if(frameRenderer != null)
                        frameRenderer.onWZRenderFrame();
                    else
                        WZLog.warn(TAG, "onWZFrameRendered was called but a frame renderer had not been specified");

                    // Stamps the frame with the renderer's timestamp before the swap submits it to
                    // the encoder's input surface.
                    if (!EGLExt.eglPresentationTimeANDROID(eglEnv.getEglDisplay(), eglEnv.getEglEncodingSurface(), timecodeNanos)) {
                        WZGLES.checkEglError("eglPresentationTimeANDROID");
                        WZLog.error(TAG, "An error occurred setting the presentation time on the EGLSurface used for encoding");
                    }

                    if (!EGL14.eglSwapBuffers(eglEnv.getEglDisplay(), eglEnv.getEglEncodingSurface())) {
                        WZGLES.checkEglError("eglSwapBuffers");
                        WZLog.error(TAG, "An error occurred swapping the buffers on the EGLSurface used for encoding");
                    }
                }

                // Reached whether or not the frame was encoded, so the blocked renderer is always
                // released once the task runs.
                synchronized (fenceLock) {
                    framePending = false;
                    fenceLock.notifyAll();
                }
            }
        });

        waitForFrame();
    }

    /**
     * Blocks the calling thread until the pending frame task has run; interrupts are ignored and
     * the wait continues.
     */
    private void waitForFrame() {
        synchronized (fenceLock) {
            while (framePending) {
                try {
                    fenceLock.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    @Override
    public void onWZListenerRelease() {
        // Queued behind any frame tasks; it releases the EGL environment and quits the looper of
        // the thread running it, ending the encoder thread.
        getEncoderHandler().post(new Runnable() {
            @Override
            public void run() {
                if (eglEnv != null) {
                    eglEnv.release();
                }
                eglEnv = null;
                // released: stop the encoder thread's looper
                Looper.myLooper().quit();
            }
        });
    }

    @Override
    public void onPrepareEncoder(WZMediaConfig mediaConfig) {
        // Reset so the first frame after prepare sets a new start time.
        mStartTime = 0;

        /** Match the encode orientation to the current video source */
        orientation = surfaceSize.isPortrait() ? 2 : 1;

        // fix orientation to minimize drawn letterboxing (call set then check source)
        encodeConfig.set(mediaConfig);
        encodeConfig.setVideoSourceOrientation(orientation);
        // A portrait broadcast orientation swaps the frame size, e.g. 1280x720 becomes 720x1280,
        // and encodeSize copies the result.
        if (WZMediaConfig.isPortrait(encodeConfig.getBroadcastOrientation()))
            encodeConfig.getVideoFrameSize().invert();

        encodeSize.set(encodeConfig.getVideoFrameSize());

        /** Initialize the encoder when preparation for broadcasting */
        if (encoder.prepare(encodeConfig).isReady()) {
            /** Attach the encoder's input surface to the EGL environment */
            if (eglEnv.setNativeEncodingSurface(encoder.getInputSurface())) {
                // READY releases the waitForState(READY) in prepareForBroadcast.
                mEncoderStatus.setState(WZState.READY);
            }
            else mEncoderStatus.set(WZState.IDLE, new WZSDKError(16));
        }
        /** Otherwise set error state */
        else mEncoderStatus.set(WZState.IDLE, new WZSDKError(16));

    }

    /**
     * A failed start leaves the status IDLE with an SDK error instead of RUNNING.
     */
    @Override
    public void onStartEncoding() {
        /** Make the encoding surface current if the encoder started */
        if (encoder.start().isRunning()) {
            // Makes the EGL environment current on this thread, which later frame tasks draw into.
            eglEnv.makeCurrent();
            mEncoderStatus.setState(WZState.RUNNING);
        }
        /** Otherwise set error state */
        else mEncoderStatus.set(WZState.IDLE, new WZSDKError(16));
    }

    @Override
    public void onDrainEncoder(boolean endOfStream) {
        // Drains with or without signalling end of stream, as the caller asks.
        encoder.drain(endOfStream);
    }

    @Override
    public void onStopEncoding() {
        mEncoderStatus.setState(WZState.STOPPING);
        // A frame still pending was handed off after the stop, and its task waits behind this one
        // on this thread: the stop goes back in the queue after it, so end of stream follows it.
        synchronized (fenceLock) {
            // Read under fenceLock so the check agrees with the renderer's hand-off.
            if (framePending) {
                getEncoderHandler().sendStopEncoding();
                return;
            }
        }
        // End of stream is drained before the encoder is released and the surfaces made
        // non-current; IDLE last lets stopBroadcasting return.
        encoder.drain(true);
        encoder.release();
        eglEnv.makeNothingCurrent();
        mEncoderStatus.setState(WZState.IDLE);
    }
}
