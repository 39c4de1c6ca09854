package com.lanteza.gocoder.sdk.api.render;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;

/**
 * Callback interfaces invoked by a video render controller for video frame and video
 * configuration changes.
 */
public abstract class WZRenderAPI {

    /**
     * Gets one callback each time a frame reaches the screen. Unlike
     * FrameListener.onWZFrameRendered, it carries no time stamp.
     */
    public interface FrameRenderer {

        /**
         * Called by the renderer when a frame has been drawn and sent to the device's screen refresh buffer.
         */
        void onWZRenderFrame();
    }

    /**
     * A listener whose isActive() returns false counts as destroyed. onWZListenerInit and
     * onWZListenerRelease apply only when isEncoder() returns true. The EGL display, context and
     * surface passed to init are current on the calling thread and are released before
     * onWZListenerRelease.
     */
    public interface FrameListener {

        /**
         * Called by the renderer when the target surface has been resized
         *
         * @param size          The updated surface dimensions
         */
        void onWZSurfaceSizeChanged(WZSize size);

        /**
         * Called by the renderer when the configuration has changed.
         *
         * @param config        The updated video configuration
         */
        void onWZVideoConfigurationChanged(WZMediaConfig config);

        /**
         * Returns true if this listener is still valid.  False otherwise.
         *
         * In short, isActive() = isNotDestroyed()
         *
         * @return              true if this listener is allocated, false if not
         *
         */
        boolean isActive();

        /**
         * Returns true if the implementation is an encoder and expects to receive incoming
         * bitmap information from the render controller.
         *
         * @return              true if this implementation is an encoder, false if not.
         */
        boolean isEncoder();

        /**
         * Called by the renderer when a frame has been rendered
         *
         * @param timeStamp     The frame time stamp.
         */
        void onWZFrameRendered(long timeStamp);

        /**
         * Called by the renderer when the gl context, display, and surface has been setup for the encoder
         * NOTE: Only applies if this is an encoder
         *
         * @param eglCurrentDisplay The EGL current display within the current thread
         * @param eglCurrentContext The EGL current context within the current thread
         * @param eglCurrentSurface The EGL current surface within the current thread
         * @param videoConfig       The video configuration
         */
        void onWZListenerInit(EGLDisplay eglCurrentDisplay, EGLContext eglCurrentContext, EGLSurface eglCurrentSurface, WZMediaConfig videoConfig);

        /**
         * Called by the renderer when the gl context, display, and surface has been released for the encoder
         * NOTE: Only applies if this is an encoder
         */
        void onWZListenerRelease();
    }
}
