package com.lanteza.gocoder.sdk.api.android.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.logging.WZLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * EGL and GLES helpers shared by the renderer, the encoders and the textures.
 */
public class WZGLES {
    private static final String TAG = WZGLES.class.getSimpleName();

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final int[] CONTEXT_ATTRIBS = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};

    /**
     * Logs the pending EGL error, if any, with the operation that preceded it.
     */
    public static void checkEglError(String op) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            WZLog.error(TAG, op + ": EGL error 0x" + Integer.toHexString(error));
        }
    }

    public static WZSize getEglSurfaceSize(EGLDisplay eglDisplay, EGLSurface eglSurface) {
        int[] width = new int[1];
        int[] height = new int[1];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, width, 0);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, height, 0);
        return new WZSize(width[0], height[0]);
    }

    /**
     * An RGBA8888 GLES 2 config, recordable if asked (for a codec's input surface); null if none.
     */
    public static EGLConfig chooseConfig(EGLDisplay eglDisplay, boolean recordable) {
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] < 1) {
            checkEglError("eglChooseConfig");
            return null;
        }
        return configs[0];
    }

    public static EGLContext createContext(EGLDisplay eglDisplay, EGLConfig eglConfig, EGLContext sharedContext) {
        EGLContext context = EGL14.eglCreateContext(eglDisplay, eglConfig,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, CONTEXT_ATTRIBS, 0);
        checkEglError("eglCreateContext");
        return context;
    }

    public static FloatBuffer floatBuffer(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Compiles and links a GLES program; 0 if that fails.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            WZLog.error(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] != GLES20.GL_TRUE) {
            WZLog.error(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * A renderer's EGL context and drawing surface, and the encoder's own context (sharing the
     * renderer's textures) with a window surface on an encoder's input surface. Only what this
     * object created is released by it.
     */
    public static class EglEnv {
        private final EGLDisplay eglDisplay;
        private final EGLContext eglContext;
        private final EGLSurface eglDrawingSurface;
        private EGLContext eglEncodingContext;
        private EGLSurface eglEncodingSurface;
        private int textureId;

        public EglEnv(EGLContext eglContext, EGLSurface eglDrawingSurface) {
            this.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            this.eglContext = eglContext;
            this.eglDrawingSurface = eglDrawingSurface;
        }

        public EGLDisplay getEglDisplay() {
            return eglDisplay;
        }

        public EGLContext getEglContext() {
            return eglContext;
        }

        public EGLSurface getEglDrawingSurface() {
            return eglDrawingSurface;
        }

        public EGLSurface getEglEncodingSurface() {
            return eglEncodingSurface;
        }

        public int getTextureId() {
            return textureId;
        }

        public void setTextureId(int textureId) {
            this.textureId = textureId;
        }

        /**
         * Makes an encoding context, sharing the renderer's, and a window surface on the given
         * input surface. Returns false if either can't be made.
         */
        public boolean setNativeEncodingSurface(Surface surface) {
            release();
            EGLConfig config = chooseConfig(eglDisplay, true);
            if (config == null) {
                return false;
            }
            eglEncodingContext = createContext(eglDisplay, config, eglContext);
            eglEncodingSurface = EGL14.eglCreateWindowSurface(eglDisplay, config, surface, new int[]{EGL14.EGL_NONE}, 0);
            checkEglError("eglCreateWindowSurface");
            return eglEncodingContext != null && !eglEncodingContext.equals(EGL14.EGL_NO_CONTEXT)
                    && eglEncodingSurface != null && !eglEncodingSurface.equals(EGL14.EGL_NO_SURFACE);
        }

        public void makeCurrent() {
            if (!EGL14.eglMakeCurrent(eglDisplay, eglEncodingSurface, eglEncodingSurface, eglEncodingContext)) {
                checkEglError("eglMakeCurrent");
            }
        }

        public void makeNothingCurrent() {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }

        public void release() {
            if (eglEncodingSurface != null) {
                EGL14.eglDestroySurface(eglDisplay, eglEncodingSurface);
                eglEncodingSurface = null;
            }
            if (eglEncodingContext != null) {
                EGL14.eglDestroyContext(eglDisplay, eglEncodingContext);
                eglEncodingContext = null;
            }
        }
    }
}
