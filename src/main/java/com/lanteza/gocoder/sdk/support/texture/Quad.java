package com.lanteza.gocoder.sdk.support.texture;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Places a texture, at its size in pixels, with its bottom-left corner at position + offset.
 */
public class Quad {

    private final Geometry geometry;
    private int textureId;
    private float x, y;
    private float offsetX, offsetY;
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public Quad(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Draws with the texture's program under the given projection; the caller sets blending.
     */
    public void draw(Texture texture, float[] projection) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x + offsetX, y + offsetY, 0);
        Matrix.scaleM(modelMatrix, 0, texture.width, texture.height, 1);
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, modelMatrix, 0);

        int program = texture.program;
        int mvpLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        int positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.target, textureId);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, geometry.vertices);
        GLES20.glEnableVertexAttribArray(textureCoordLoc);
        GLES20.glVertexAttribPointer(textureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, geometry.texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, geometry.vertexCount);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(textureCoordLoc);
        GLES20.glBindTexture(texture.target, 0);
        GLES20.glUseProgram(0);
    }
}
