/*
 * Runs a render thread with its own looper that owns an EGL core, a window surface, an
 * external-texture program and the SurfaceTexture that receives input frames. Other threads steer
 * it only through RenderHandler messages, which set listeners, config, surface, size and scale
 * mode and end the loop. Each frame that becomes available queues a draw: the newest image is
 * latched, drawn to the window, and handed to active frame listeners, encoders through
 * onWZFrameRendered, which call back onWZRenderFrame to draw into their own surface. Callers start
 * the thread, wait in awaitStarted before using getRenderHandler, and should send listeners before
 * the surface is sized, since listener setup happens then.
 */
package com.lanteza.gocoder.sdk.support.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.geometry.WZCropDimensions;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.gles.EglCore;
import com.lanteza.gocoder.sdk.api.gles.FullFrameRect;
import com.lanteza.gocoder.sdk.api.gles.Texture2dProgram;
import com.lanteza.gocoder.sdk.api.gles.WindowSurface;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.render.WZRenderAPI;
import com.lanteza.gocoder.sdk.support.broadcast.GlEncoder;

import java.lang.ref.WeakReference;

/**
 * SurfaceRenderer class
 * <p>
 * Renders frames from a SurfaceTexture to a window surface on its own thread and forwards them to frame listeners.
 */
public class SurfaceRenderer extends Thread implements SurfaceTexture.OnFrameAvailableListener, WZRenderAPI.FrameRenderer {
    private static final String TAG = SurfaceRenderer.class.getSimpleName();

    /**
     * Message codes handled by RenderHandler; MSG_SURFACE_READY is only sent to outputHandler,
     * carrying the SurfaceTexture, and has no case in handleMessage.
     */
    public static final int MSG_SET_SURFACE = 1;
    public static final int MSG_SURFACE_READY = 2;
    public static final int MSG_RELEASE = 3;
    public static final int MSG_SET_CONFIG = 17;
    public static final int MSG_QUIT = 18;
    public static final int MSG_SET_SIZE = 33;
    public static final int MSG_SET_ORIENTATION = 34;
    public static final int MSG_SET_VIDEO_SIZE = 35;
    public static final int MSG_SET_FRAMERATE = 36;
    public static final int MSG_SET_SCALE_MODE = 37;
    public static final int MSG_DRAW_FRAME = 49;
    public static final int MSG_SET_LISTENERS = 50;

    /**
     * Guards running, which run() sets after the EGL core and handler exist and clears after
     * cleanup, waking awaitStarted and awaitStopped.
     */
    private final Object renderLock = new Object();
    private boolean running = false;
    /**
     * Volatile because other threads read it through getRenderHandler; null until run() creates it
     * and again after the loop ends.
     */
    private volatile RenderHandler renderHandler;

    /**
     * Render-thread GL objects, created in run() and initSurface and released together in
     * releaseEgl.
     */
    private EglCore eglCore;
    private FullFrameRect fullFrameRect;
    private WindowSurface windowSurface;
    private SurfaceTexture surfaceTexture;

    /**
     * Texture transform from the SurfaceTexture, refreshed on each draw and used by every
     * onWZRenderFrame call.
     */
    private float[] texMatrix;

    /**
     * Given this renderer as its frame renderer once the surface is first sized.
     */
    private GlEncoder encoder;
    /**
     * False until listeners get onWZListenerInit; reset by initSurface so a new surface
     * initializes them again, and by release.
     */
    private boolean initialized;
    /**
     * Starts empty and is replaced whole by MSG_SET_LISTENERS.
     */
    private WZRenderAPI.FrameListener[] frameListeners;
    /**
     * Receives MSG_SURFACE_READY with the SurfaceTexture each time a surface size is applied.
     */
    private Handler outputHandler;

    /**
     * Context and window surface captured in initSurface, passed to listeners, and holding the
     * texture id every draw reads.
     */
    private WZGLES.EglEnv eglEnv;
    private WZMediaConfig mediaConfig;

    /**
     * Destination size; cropDimensions maps the video frame size onto it by scaleMode and yields
     * the scaled output rectangle and offset.
     */
    private WZSize surfaceSize;
    private int scaleMode;
    private WZCropDimensions cropDimensions;

    public SurfaceRenderer(Handler outputHandler, GlEncoder encoder) {
        this.outputHandler = outputHandler;
        this.encoder = encoder;

        this.renderHandler = null;

        this.eglCore = null;
        this.fullFrameRect = null;
        this.windowSurface = null;
        this.surfaceTexture = null;

        this.texMatrix = new float[16];

        this.initialized = false;
        this.frameListeners = new WZRenderAPI.FrameListener[0];

        this.eglEnv = null;

        this.mediaConfig = new WZMediaConfig();
        surfaceSize = new WZSize(0, 0);

        // Mode 2 clears the whole surface each frame; mode 1 instead limits drawing to the crop
        // rectangle.
        scaleMode = 2;
        cropDimensions = new WZCropDimensions();
    }

    public RenderHandler getRenderHandler() {
        return renderHandler;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public WZSize getOutputSize() {
        return cropDimensions.getScaledSize();
    }

    @Override
    public void run() {
        // The looper is prepared before the handler is created, so RenderHandler binds to this
        // thread and every message runs here.
        Looper.prepare();
        synchronized (renderLock) {
            eglCore = new EglCore(null, 0);
            renderHandler = new RenderHandler(this);
            running = true;
            //
            // Notify anything waiting that the renderer has started
            //
            renderLock.notify();
        }

        // Runs until quitLooper; only then does the cleanup below release listeners and EGL and
        // clear running.
        Looper.loop();

        synchronized (renderLock) {
            releaseListeners();
            renderHandler = null;
            running = false;
            /*
             * Notify anything waiting that the renderer has stopped
             */
            renderLock.notify();
        }
    }

    /**
     * Synchronized on this, like the listener walks elsewhere; listeners are released before the
     * EGL objects they share.
     */
    private synchronized void releaseListeners() {
        for(WZRenderAPI.FrameListener listener : frameListeners) {
            listener.onWZListenerRelease();
        }
        initialized = false;
        releaseEgl();
    }

    /**
     * Surface and program go while the context still exists, then the texture, then the core once
     * nothing is current; each is nulled so a second call skips it.
     */
    private void releaseEgl() {
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (fullFrameRect != null) {
            fullFrameRect.release(true);
            fullFrameRect = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.releaseTexImage();
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (eglCore != null) {
            eglCore.makeNothingCurrent();
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Call after start() and before getRenderHandler, which is null until run() has created it;
     * interrupts are ignored.
     */
    public void awaitStarted() {
        synchronized (renderLock) {
            while (!running) {
                try {
                    renderLock.wait();
                } catch (InterruptedException e) { }
            }
        }
    }

    /**
     * Returns once run() has finished cleanup after the looper quits.
     */
    public void awaitStopped() {
        synchronized (renderLock) {
            while (running) {
                try {
                    renderLock.wait();
                } catch (InterruptedException e) { }
            }
        }
    }

    /**
     * Copies the config and updates crop source size and mode; listeners hear of it only once
     * initialized, otherwise they get the config in onWZListenerInit.
     */
    public void setMediaConfig(WZMediaConfig mediaConfig, int scaleMode) {
        this.mediaConfig.set(mediaConfig);
        this.scaleMode = scaleMode;
        cropDimensions.setSrcSize(mediaConfig.getVideoFrameSize());
        cropDimensions.setScaleMode(scaleMode);
        if(initialized) {
            for(WZRenderAPI.FrameListener listener : frameListeners)
                listener.onWZVideoConfigurationChanged(this.mediaConfig);
        }
    }

    /**
     * Quits the calling thread's looper, so it is meant for the render thread; reached through
     * MSG_QUIT and MSG_RELEASE.
     */
    private void quitLooper() {
        if (running) {
            Looper.myLooper().quit();
        }
    }

    /**
     * With deferSized true, sizing and listener setup wait for MSG_SET_SIZE; with false the window
     * surface's own size is applied at once.
     */
    private void initSurface(SurfaceHolder surfaceHolder, boolean deferSized) {
        Surface surface = surfaceHolder.getSurface();
        // A surface set again, e.g. after it was recreated, replaces those made for the previous
        // one.
        if (windowSurface != null) {
            windowSurface.release();
            fullFrameRect.release(true);
            surfaceTexture.release();
        }
        // Making the window current first puts the program, texture and the EGL env captured below
        // on this context and surface.
        windowSurface = new WindowSurface(eglCore, surface, false);
        windowSurface.makeCurrent();

        fullFrameRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        int texId = fullFrameRect.getProgram().createTextureObject();
        surfaceTexture = new SurfaceTexture(texId);

        eglEnv = new WZGLES.EglEnv(EGL14.eglGetCurrentContext(), EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
        eglEnv.setTextureId(texId);

        // Cleared so the next applySurfaceSize sends onWZListenerInit again with the new
        // environment instead of a size change.
        initialized = false;
        if (!deferSized) {
            applySurfaceSize(windowSurface.getWidth(), windowSurface.getHeight());
        }
        // Frames start arriving only after this, once everything drawFrame uses exists.
        surfaceTexture.setOnFrameAvailableListener(this);
    }


    /**
     * Release ends the render thread: quitting the looper lets run() release listeners and EGL.
     */
    private void releaseSurface() {
        quitLooper();
    }

    /**
     * Sets the viewport to the full surface; the first call after a surface init gives each
     * listener the EGL env and config and registers this with the encoder, later calls pass only
     * the new size, and outputHandler is told each time.
     */
    private void applySurfaceSize(int width, int height) {
        surfaceSize.set(width, height);
        cropDimensions.setDestSize(surfaceSize);
        GLES20.glViewport(0, 0, width, height);
        synchronized (this) {
            if (!initialized) {
                for(WZRenderAPI.FrameListener listener : frameListeners) {
                    listener.onWZListenerInit(eglEnv.getEglDisplay(), eglEnv.getEglContext(), eglEnv.getEglDrawingSurface(), mediaConfig);
                }
                encoder.setFrameRenderer(this);
                initialized = true;
            } else {
                for(WZRenderAPI.FrameListener listener : frameListeners) {
                    listener.onWZSurfaceSizeChanged(surfaceSize);
                }
            }
        }
        outputHandler.sendMessage(outputHandler.obtainMessage(MSG_SURFACE_READY, surfaceTexture));
    }

    private void resizeSurface(int width, int height) {
        applySurfaceSize(width, height);
    }

    private void setRotation(int rotation) {
    }

    /**
     * Changes only the source frame size for cropping; listeners hear of it once initialized.
     */
    private void setVideoFrameSize(int width, int height) {
        mediaConfig.setVideoFrameSize(width, height);
        cropDimensions.setSrcSize(mediaConfig.getVideoFrameSize());
        if(initialized) {
            synchronized (this) {
                for (WZRenderAPI.FrameListener listener : frameListeners)
                    listener.onWZVideoConfigurationChanged(mediaConfig);
            }
        }
    }

    private void setVideoFramerate(int framerate) {
        mediaConfig.setVideoFramerate(framerate);
        if(initialized) {
            synchronized (this) {
                for (WZRenderAPI.FrameListener listener : frameListeners)
                    listener.onWZVideoConfigurationChanged(mediaConfig);
            }
        }
    }

    /**
     * Affects only cropping and per-frame clearing; listeners are not told.
     */
    private void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        cropDimensions.setScaleMode(this.scaleMode);
    }

    /**
     * Synchronized on this, sharing the monitor with the listener walks.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Frames may arrive on another thread, so the draw is forwarded to the render thread
        renderHandler.sendDrawFrame();
    }

    /**
     * Runs on the render thread for each MSG_DRAW_FRAME: latch the newest image and its transform,
     * clear per scale mode, draw to the window and non-encoder listeners, then hand the frame to
     * active encoder listeners before the window swap.
     */
    private void drawFrame() {
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);

        if(scaleMode == 1)
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

        clearBackground();

        onWZRenderFrame();

        // Scissoring from mode 1 ends here, after the window draw.
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

        // GlEncoder blocks in onWZFrameRendered until its task has drawn the frame, so the swap
        // below follows every encoder's copy.
        for(WZRenderAPI.FrameListener listener : frameListeners) {
            if (listener.isActive() && listener.isEncoder())
                listener.onWZFrameRendered(surfaceTexture.getTimestamp());
        }

        windowSurface.swapBuffers();
    }

    /**
     * Called by drawFrame and by an encoder's frame task through setFrameRenderer; draws the
     * texture with the latest transform into whatever surface is current, and each call also
     * notifies active non-encoder listeners with the frame timestamp.
     */
    @Override
    public synchronized void onWZRenderFrame() {
        fullFrameRect.drawFrame(eglEnv.getTextureId(), texMatrix);

        for(WZRenderAPI.FrameListener listener : frameListeners) {
            if (listener.isActive() && !listener.isEncoder())
                listener.onWZFrameRendered(surfaceTexture.getTimestamp());
        }
    }

    /**
     * Mode 1 clears the full surface, then narrows the scissor to the crop offset and scaled size
     * so the frame draw stays inside it; mode 2 clears everything; any other mode clears nothing.
     */
    private void clearBackground() {
        switch(scaleMode) {
            case 1:
                // Clear the entire background if we need to letterbox
                GLES20.glScissor(0, 0, surfaceSize.width, surfaceSize.height);
                GLES20.glClearColor(0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // Prevent background from being drawn over to center content
                GLES20.glScissor(cropDimensions.getOffset().x, cropDimensions.getOffset().y, cropDimensions.getScaledSize().width, cropDimensions.getScaledSize().height);
                break;
            case 2:
                GLES20.glClearColor(0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                break;
            default:
                break;
        }
    }

    /**
     * Listeners given here after the surface is initialized get no onWZListenerInit until the next
     * initSurface.
     */
    private void setFrameListeners(WZRenderAPI.FrameListener[] frameListeners) {
        this.frameListeners = frameListeners;
    }


    /**
     * Queues requests onto the render thread: ints travel in arg1 and arg2, objects in obj.
     */
    public static class RenderHandler extends Handler {
        private final String logTag = getClass().getName();

        /**
         * Held weakly, so the handler does not keep the renderer reachable; once it is collected,
         * handleMessage logs and drops each message.
         */
        private WeakReference<SurfaceRenderer> rendererRef;

        /**
         * Constructor
         * <p>
         *
         * @param renderer sets the rendering thread that the handler should associate with
         */
        public RenderHandler(SurfaceRenderer renderer) {
            rendererRef = new WeakReference<>(renderer);
        }

        public void sendConfig(WZMediaConfig mediaConfig, int scaleMode) {
            sendMessage(obtainMessage(MSG_SET_CONFIG, scaleMode, 0, mediaConfig));
        }

        public void sendQuit() {
            sendMessage(obtainMessage(MSG_QUIT));
        }

        public void sendInitSurface(SurfaceHolder surfaceHolder, boolean deferred) {
            // deferred travels as arg1 1 or 0 and is read back as arg1 != 0.
            sendMessage(obtainMessage(MSG_SET_SURFACE, deferred ? 1 : 0, 0, surfaceHolder));
        }

        public void sendSurfaceSize(int width, int height) {
            sendMessage(obtainMessage(MSG_SET_SIZE, width, height));
        }

        public void sendRelease() {
            sendMessage(obtainMessage(MSG_RELEASE));
        }

        public void sendVideoSize(int width, int height) {
            sendMessage(obtainMessage(MSG_SET_VIDEO_SIZE, width, height));
        }

        public void sendFramerate(int framerate) {
            sendMessage(obtainMessage(MSG_SET_FRAMERATE, framerate, 0));
        }

        public void sendScaleMode(int scaleMode) {
            sendMessage(obtainMessage(MSG_SET_SCALE_MODE, scaleMode, 0));
        }

        public void sendOrientation(int orientation) {
            sendMessage(obtainMessage(MSG_SET_ORIENTATION, orientation, 0));
        }

        public void sendDrawFrame() {
            sendMessage(obtainMessage(MSG_DRAW_FRAME));
        }

        public void sendListeners(WZRenderAPI.FrameListener[] frameListeners) {
            sendMessage(obtainMessage(MSG_SET_LISTENERS, frameListeners));
        }

        @Override
        public void handleMessage(Message msg) {
            SurfaceRenderer renderer = rendererRef.get();
            if (renderer == null) {
                WZLog.error(logTag, "surfaceRenderer is null");
                return;
            }
            // Codes without a case, including MSG_SURFACE_READY, are ignored.
            switch (msg.what) {
                case MSG_SET_CONFIG:
                    renderer.setMediaConfig((WZMediaConfig) msg.obj, msg.arg1);
                    break;
                case MSG_QUIT:
                    renderer.quitLooper();
                    break;
                case MSG_SET_SURFACE:
                    renderer.initSurface((SurfaceHolder) msg.obj, msg.arg1 != 0);
                    break;
                case MSG_SET_SIZE:
                    renderer.resizeSurface(msg.arg1, msg.arg2);
                    break;
                case MSG_RELEASE:
                    renderer.releaseSurface();
                    break;
                case MSG_SET_VIDEO_SIZE:
                    renderer.setVideoFrameSize(msg.arg1, msg.arg2);
                    break;
                case MSG_SET_FRAMERATE:
                    renderer.setVideoFramerate(msg.arg1);
                    break;
                case MSG_SET_SCALE_MODE:
                    renderer.setScaleMode(msg.arg1);
                    break;
                case MSG_SET_ORIENTATION:
                    renderer.setRotation(msg.arg1);
                    break;
                case MSG_DRAW_FRAME:
                    renderer.drawFrame();
                    break;
                case MSG_SET_LISTENERS:
                    renderer.setFrameListeners((WZRenderAPI.FrameListener[]) msg.obj);
                    break;
            }
        }
    }
}
