package com.lanteza.gocoder.sdk.api.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;

import java.nio.FloatBuffer;

/**
 * A GLES program that draws a texture, with the texture's transform applied to its coordinates.
 */
public class Texture2dProgram {

    public enum ProgramType {
        /** an external OES texture, as a SurfaceTexture fills */
        TEXTURE_EXT
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final int textureTarget;
    private int program;
    private final int texMatrixLoc;
    private final int positionLoc;
    private final int textureCoordLoc;

    public Texture2dProgram(ProgramType programType) {
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        program = WZGLES.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    /**
     * A new texture name of this program's target, filtered linearly and clamped.
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(textureTarget, textures[0]);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        WZGLES.checkEglError("createTextureObject");
        return textures[0];
    }

    /**
     * Draws the texture over a triangle strip of 2D vertices.
     */
    void draw(int textureId, float[] texMatrix, FloatBuffer vertices, FloatBuffer texCoords, int vertexCount) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(textureCoordLoc);
        GLES20.glVertexAttribPointer(textureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(textureCoordLoc);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = -1;
    }
}
