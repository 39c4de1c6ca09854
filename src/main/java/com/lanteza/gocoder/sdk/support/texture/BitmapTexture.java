/*
 * Uploads a bitmap's pixels once, at construction, into one OpenGL ES 2D texture, then draws it as
 * an alpha-blended quad under an orthographic projection. Callers size the projection to the
 * target buffer, adjust position and offset, call draw with a current GL context, and call release
 * to free the texture.
 */
package com.lanteza.gocoder.sdk.support.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;

import java.nio.ByteBuffer;

public class BitmapTexture {
    private int[] textureIds;
    private Quad quad;
    private Texture texture;
    private float[] projectionMatrix;

    /**
     * Maintains a texture and quad for drawing a single bitmap
     *
     * @param bitmap Bitmap used to create the texture
     */
    public BitmapTexture(Bitmap bitmap) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // Sizing by rowBytes times height holds the bitmap's whole pixel store, row padding
        // included. The buffer is direct so native GL can read it.
        ByteBuffer buffer = ByteBuffer.allocateDirect(imageHeight * bitmap.getRowBytes());

        bitmap.copyPixelsToBuffer(buffer);

        // The copy advanced the position, so rewind it or the upload would read from the end.
        buffer.position(0);

        textureIds = new int[1];

        // RGBA is used as both internal and pixel format, so four bytes per pixel are expected.
        textureIds[0] = createTexture(buffer, imageWidth, imageHeight, GLES20.GL_RGBA);

        quad = new Quad(new Geometry(Geometry.Shape.RECTANGLE));
        quad.setTextureId(textureIds[0]);
        quad.setPosition(imageWidth, imageHeight);
        quad.setOffset(0.0f, 0.0f);

        texture = new Texture(Texture.Target.TEXTURE_2D);
        texture.setSize(imageWidth, imageHeight);

        projectionMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    public void setProjection(WZSize buffer) {
        Matrix.setIdentityM(projectionMatrix, 0);
        // Maps x in 0 to width and y in 0 to height onto clip space, so with 1280x720, pixel
        // (640,360) lands at the center.
        Matrix.orthoM(projectionMatrix, 0, 0, buffer.width, 0, buffer.height, -1, 1);
    }

    public void setPosition(float x, float y) {
        quad.setPosition(x, y);
    }

    public void setOffset(float x, float y) {
        quad.setOffset(x, y);
    }

    public void draw() {

        GLES20.glEnable(GLES20.GL_BLEND);
        // The source is added unscaled and the destination is scaled by one minus the source
        // alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        quad.draw(texture, projectionMatrix);
        // Turning blending off again keeps later draws unaffected.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        texture.release();
        GLES20.glDeleteTextures(1, textureIds, 0);
    }

    private int createTexture(ByteBuffer buffer, int width, int height, int format) {
        int[] textureIds = new int[1];

        GLES20.glGenTextures(1, textureIds, 0);
        int textureId = textureIds[0];
        WZGLES.checkEglError("glGenTextures");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Linear filtering without mipmaps leaves the texture complete with level 0 alone.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        WZGLES.checkEglError("loadImageTexture");
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0,
                format, GLES20.GL_UNSIGNED_BYTE, buffer);
        WZGLES.checkEglError("loadImageTexture");

        return textureId;
    }
}
