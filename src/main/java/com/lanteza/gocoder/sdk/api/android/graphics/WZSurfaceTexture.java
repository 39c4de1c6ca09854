/*
 * A SurfaceTexture that also acts as a video broadcaster and render frame listener. It intercepts
 * frame-available callbacks and forwards them to a client listener. Most broadcast and render
 * lifecycle calls pass straight to an owned BroadcastController. On GL context attach, it hands
 * the current EGL context and its texture name to that controller's encoder, if one exists.
 */
package com.lanteza.gocoder.sdk.api.android.graphics;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastAPI;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.render.WZRenderAPI;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.support.broadcast.BroadcastController;

public class WZSurfaceTexture extends SurfaceTexture implements SurfaceTexture.OnFrameAvailableListener, WZBroadcastAPI.VideoBroadcaster, WZRenderAPI.FrameListener {

    final private static String logTag = WZSurfaceTexture.class.getSimpleName();
    /**
     * The client's listener, which receives forwarded callbacks; it stays null until
     * setOnFrameAvailableListener runs, and while null, frames are dropped silently.
     */
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    /**
     * Created with this object and never replaced, so all delegated calls and the encoder lookups
     * in attachToGLContext reach the same controller.
     */
    private BroadcastController delegate = new BroadcastController();
    private boolean paused;
    /**
     * Kept in sync with the texture name given to the constructor or attachToGLContext, so the
     * encoder is handed the current texture.
     */
    private int textureId;

    public WZSurfaceTexture(int texName, boolean singleBufferMode) {
        super(texName, singleBufferMode);
        this.textureId = texName;
        this.frameListener = null;
        this.paused = false;
    }

    @Override
    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener l, Handler handler) {
        this.frameListener = l;
        // This object registers itself with the superclass, so every frame passes through
        // onFrameAvailable before reaching the client listener on the given handler.
        super.setOnFrameAvailableListener(this, handler);
    }

    @Override
    public void attachToGLContext(int texName) {

        super.attachToGLContext(texName);
        this.textureId = texName;

        // share the now-current EGL context and this texture with the encoder
        if (delegate.getEncoder() != null) {
            // eglGetCurrentContext returns whatever context is current on the calling thread, so
            // attach must run on the thread holding the GL context.
            delegate.getEncoder().setSharedEglContext(EGL14.eglGetCurrentContext());
            delegate.getEncoder().setTextureId(this.textureId);
        }

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (frameListener != null) {
            frameListener.onFrameAvailable(surfaceTexture);
        }
    }

    @Override
    public boolean isActive() {
        // Always reports inactive, whatever the controller's status.
        return false;
    }

    @Override
    public boolean isEncoder() {
        return true;
    }

    @Override
    public void onWZListenerInit(EGLDisplay sharedEGLDisplay, EGLContext sharedEGLContext, EGLSurface windowManagerSurface, WZMediaConfig videoConfig) {
        delegate.onWZListenerInit(sharedEGLDisplay, sharedEGLContext, windowManagerSurface, videoConfig);
    }

    @Override
    public void onWZSurfaceSizeChanged(WZSize sharedSurfaceSize) {
        delegate.onWZSurfaceSizeChanged(sharedSurfaceSize);
    }

    @Override
    public void onWZVideoConfigurationChanged(WZMediaConfig videoConfig) {
        delegate.onWZVideoConfigurationChanged(videoConfig);
    }

    @Override
    public void onWZFrameRendered(long nanoTimestamp) {
        delegate.onWZFrameRendered(nanoTimestamp);
    }

    @Override
    public void onWZListenerRelease() {
        delegate.onWZListenerRelease();
    }

    @Override
    public WZStatus getStatus() {
        return delegate.getStatus();
    }

    /**
     * Query the paused state
     */
    @Override
    public boolean isPaused() {
        return this.paused;
    }

    /**
     *  Set the paused state
     */
    @Override
    public void setPaused(boolean paused) {
        // Only this local flag changes; the controller is not told, so getStatus and frame
        // delivery are unaffected.
        this.paused = paused;
    }

    @Override
    public WZStatus prepareForBroadcast(WZBroadcastConfig broadcastConfig) {
        return delegate.prepareForBroadcast(broadcastConfig);
    }

    @Override
    public WZStatus startBroadcasting() {
        return delegate.startBroadcasting();
    }

    @Override
    public WZStatus stopBroadcasting() {
        return delegate.stopBroadcasting();
    }
}
