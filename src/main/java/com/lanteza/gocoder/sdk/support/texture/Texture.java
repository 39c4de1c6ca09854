package com.lanteza.gocoder.sdk.support.texture;

import android.opengl.GLES20;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;

/**
 * A texture's target and size in pixels, and the GLES program that draws textures of that target.
 * Made and released with a GL context current.
 */
public class Texture {

    public enum Target {
        TEXTURE_2D
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    final int target;
    int width;
    int height;
    int program;

    public Texture(Target target) {
        this.target = GLES20.GL_TEXTURE_2D;
        program = WZGLES.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Deletes the program; the texture name belongs to the caller.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
