/*
 * Runs SurfaceRenderer on its own thread and drives it through its RenderHandler. Messages set the
 * listeners, the window, the surface size and the config, and draw frames. The renderer reports
 * MSG_SURFACE_READY on a handler owned by the test. Setup waits until the renderer has started,
 * teardown sends a release and waits until it has stopped, and settle() waits for the render
 * thread and then the encoder thread. Listener callbacks are logged with their thread name, so the
 * tests can assert both order and thread.
 */
package com.lanteza.gocoder.sdk.support.render;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lanteza.gocoder.sdk.StandIns;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.encoder.WZEncoderAPI;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.render.WZRenderAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.support.broadcast.BroadcastController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The renderer draws on its own thread into a window (a Surface standing in for the display);
 * frames are triggered by hand, as the camera would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurfaceRendererTest {

    /**
     * Holds what the output handler receives: the surface texture from MSG_SURFACE_READY, or any
     * other message as it is.
     */
    private final LinkedBlockingQueue<Object> ready = new LinkedBlockingQueue<>();
    private final List<String> events = StandIns.log();
    private final BroadcastController controller = new BroadcastController();
    /**
     * Runs the output handler that the renderer posts its notices to.
     */
    private final HandlerThread outputThread = new HandlerThread("output");
    private SurfaceRenderer renderer;
    /**
     * Set only after the renderer has started; nulled once released, so teardown releases it no
     * more than once.
     */
    private SurfaceRenderer.RenderHandler render;

    /** A non-encoding listener, such as an overlay, that logs its callbacks and their thread. */
    private final WZRenderAPI.FrameListener overlay = new WZRenderAPI.FrameListener() {
        public void onWZSurfaceSizeChanged(WZSize size) { events.add("size " + size); }
        public void onWZVideoConfigurationChanged(WZMediaConfig config) { events.add("config"); }
        public boolean isActive() { return true; }
        public boolean isEncoder() { return false; }
        public void onWZFrameRendered(long timeStamp) { events.add("frame on " + Thread.currentThread().getName()); }
        public void onWZListenerInit(EGLDisplay d, EGLContext c, EGLSurface s, WZMediaConfig config) { events.add("init " + config.getVideoFrameSize()); }
        public void onWZListenerRelease() { events.add("release"); }
    };

    @Before
    public void startRenderer() throws Exception {
        outputThread.start();
        Handler output = new Handler(outputThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message is queued as is, so the assertSame in showOnWindow fails on it
                // instead of waiting.
                ready.add(msg.what == SurfaceRenderer.MSG_SURFACE_READY ? msg.obj : msg);
            }
        };
        renderer = new SurfaceRenderer(output, controller);
        renderer.start();
        // getRenderHandler is read only after awaitStarted, once the render thread is running.
        renderer.awaitStarted();
        render = renderer.getRenderHandler();
    }

    /**
     * Sends the listeners first, so they are in place before the surface they are initialised on.
     */
    private void showOnWindow(int width, int height, WZRenderAPI.FrameListener... listeners) throws Exception {
        final Surface window = new Surface(new SurfaceTexture(1));
        // The proxy answers getSurface with the window and every other SurfaceHolder method with
        // null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? window : null);
        render.sendListeners(listeners);
        render.sendInitSurface(holder, true);
        render.sendSurfaceSize(width, height);
        // A poll that times out yields null, which fails assertSame.
        Object surfaceTexture = ready.poll(5, TimeUnit.SECONDS);
        assertSame(renderer.getSurfaceTexture(), surfaceTexture);
    }

    /** Returns once the render thread, and then the encoder thread, have handled all sent before. */
    private void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Posting to the render thread runs this after every message sent before it. Posting
        // onward to the encoder handler, when there is one, then waits for that thread too.
        render.post(() -> {
            Handler encoder = controller.getEncoderHandler();
            if (encoder == null) done.countDown(); else encoder.post(done::countDown);
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void drawFrame() throws Exception {
        render.sendDrawFrame();
        settle();
    }

    /**
     * Idempotent, because render is nulled: a test may call it itself to flush the release
     * callback before asserting.
     */
    @After
    public void stopRenderer() {
        if (render != null) {
            render.sendRelease();
            renderer.awaitStopped();
            render = null;
        }
        outputThread.quit();
    }

    @Test(timeout = 30000)
    public void rendersFramesForListeners() throws Exception {
        WZMediaConfig config = new WZMediaConfig();
        config.setVideoFrameSize(1280, 720);
        // Sends a 1280x720 frame size; the listener reports it in its init.
        render.sendConfig(config, 1);
        showOnWindow(640, 640, overlay);
        drawFrame();
        render.sendSurfaceSize(640, 480);
        drawFrame();
        // Stopping here makes the release callback land in events before the assertion.
        stopRenderer();

        // The size sent while showing the window produces no size event, and only the later change
        // to 640x480 does. Both frames are drawn on the render thread.
        assertEquals(Arrays.asList("init 1280x720", "frame on " + renderer.getName(), "size 640x480",
                "frame on " + renderer.getName(), "release"), events);
        // 1280x720 at half scale fits the 640 width: 640x360.
        assertEquals("640x360", renderer.getOutputSize().toString());
    }

    @Test(timeout = 30000)
    public void encodesRenderedFramesForVideoSinks() throws Exception {
        // Registers an H.264 encoder so that the controller's encoder can be created.
        StandIns.addEncoder("c2.test.avc.encoder", WZEncoderAPI.H264_MIME_TYPE);
        StandIns.Sink sink = new StandIns.Sink("server", StandIns.log());
        WZBroadcastConfig config = new WZBroadcastConfig();
        config.setVideoSinks(sink);
        // The controller is itself a frame listener, placed before the overlay.
        showOnWindow(1280, 720, controller, overlay);
        render.sendSurfaceSize(720, 1280);
        settle();

        // The surface is 720x1280 at prepare, so the sink's format is portrait.
        assertEquals(WZState.READY, controller.prepareForBroadcast(config).getState());
        assertEquals(WZState.RUNNING, controller.startBroadcasting().getState());
        drawFrame();
        render.sendSurfaceSize(1280, 720);
        drawFrame();
        assertEquals(WZState.IDLE, controller.stopBroadcasting().getState());

        // a portrait source is encoded portrait, and letterboxed once the source turns landscape
        assertEquals(720, sink.videoFormat.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1280, sink.videoFormat.getInteger(MediaFormat.KEY_HEIGHT));
        String r = "frame on " + renderer.getName(), e = "frame on GlEncoder";
        // Each frame is seen first on the render thread, then on the GlEncoder thread.
        assertEquals(Arrays.asList("init 1280x720", "size 720x1280", r, e, "size 1280x720", r, e), events);
        boolean letterboxed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GlEncoder")) {
            // Letterboxing 1280x720 into a 720 width gives a height of 720*720/1280 = 405, placed
            // at y = (1280-405)/2 = 437.5, logged as 438.
            letterboxed |= item.msg.equals("Letterboxing landscape to portrait, viewport: (0,438) (720,405)");
        }
        assertTrue(letterboxed);
    }

    @Test(timeout = 30000)
    public void stopsWhileTheRendererHandsOffAFrame() throws Exception {
        StandIns.addEncoder("c2.test.avc.encoder", WZEncoderAPI.H264_MIME_TYPE);
        final CountDownLatch encoderBusy = new CountDownLatch(1);
        // A one-element array, so the anonymous subclass can clear the flag.
        final boolean[] handingOff = {false};
        BroadcastController encoder = new BroadcastController() {
            @Override
            public EncoderHandler getEncoderHandler() {
                // Fires once, on the render thread's lookup during the hand-off.
                if (handingOff[0] && Thread.currentThread() == renderer) {
                    // the broadcast is stopped just as the renderer hands its frame to the encoder
                    handingOff[0] = false;
                    // The stop runs on its own thread. The loop spins until its MSG_STOP_ENCODING
                    // is queued, and only then frees the blocked encoder thread.
                    new Thread(this::stopBroadcasting).start();
                    while (!super.getEncoderHandler().hasMessages(MSG_STOP_ENCODING)) Thread.yield();
                    encoderBusy.countDown();
                }
                return super.getEncoderHandler();
            }
        };
        WZBroadcastConfig config = new WZBroadcastConfig();
        config.setVideoSinks(new StandIns.Sink("server", StandIns.log()));
        showOnWindow(1280, 720, encoder);
        // released at the end of this test, so that a failing one leaves no release to wait for
        SurfaceRenderer.RenderHandler frames = render;
        // Nulled so that teardown sends no release if an assertion fails before the end.
        render = null;

        assertEquals(WZState.READY, encoder.prepareForBroadcast(config).getState());
        assertEquals(WZState.RUNNING, encoder.startBroadcasting().getState());
        // Blocks the encoder thread until the stop is queued, so the frame and the stop race for
        // it.
        encoder.getEncoderHandler().post(() -> {
            try {
                encoderBusy.await();
            } catch (InterruptedException e) {
            }
        });
        handingOff[0] = true;
        frames.sendDrawFrame();
        // Polls for up to 500 × 10 ms = 5 s for the stop to bring the controller to IDLE.
        for (int i = 0; i < 500 && encoder.getStatus().getState() != WZState.IDLE; i++) Thread.sleep(10);
        assertEquals(WZState.IDLE, encoder.getStatus().getState());

        frames.sendRelease();
        renderer.awaitStopped();
    }

    /** Counts the EGL surfaces destroyed. */
    @Implements(EGL14.class)
    public static class RecordingEGL14 extends ShadowEGL14 {
        /**
         * Static, so the test resets it before counting.
         */
        static int destroyed;

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            destroyed++;
            return true;
        }
    }

    @Test(timeout = 30000)
    @Config(shadows = RecordingEGL14.class)
    public void aWindowSetAgainReplacesThePreviousOne() throws Exception {
        RecordingEGL14.destroyed = 0;
        showOnWindow(640, 480, overlay);
        showOnWindow(480, 640, overlay);
        // Showing a second window destroys exactly one EGL surface, the first one.
        assertEquals(1, RecordingEGL14.destroyed);
        drawFrame();
        // No config was sent, so both inits report WZMediaConfig's default frame size.
        assertEquals(Arrays.asList("init " + new WZMediaConfig().getVideoFrameSize(), "init " + new WZMediaConfig().getVideoFrameSize(),
                "frame on " + renderer.getName()), events);
    }
}
