package com.lanteza.gocoder.sdk.api.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;

/**
 * An EGL window surface on a Surface, drawn with an EglCore's context.
 */
public class WindowSurface {

    private final EglCore eglCore;
    private Surface surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface;

    /**
     * @param releaseSurface whether release() also releases the Surface
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = EGL14.eglCreateWindowSurface(eglCore.eglDisplay, eglCore.eglConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        WZGLES.checkEglError("eglCreateWindowSurface");
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglCore.eglDisplay, eglSurface, eglSurface, eglCore.eglContext)) {
            WZGLES.checkEglError("eglMakeCurrent");
        }
    }

    public int getWidth() {
        return WZGLES.getEglSurfaceSize(eglCore.eglDisplay, eglSurface).width;
    }

    public int getHeight() {
        return WZGLES.getEglSurfaceSize(eglCore.eglDisplay, eglSurface).height;
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(eglCore.eglDisplay, eglSurface);
    }

    public void release() {
        EGL14.eglDestroySurface(eglCore.eglDisplay, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
