/*
 * Draws a BitmapTexture under a GLES20 shadow that records the uploads, blending, draws and
 * deletes, along with the last MVP matrix set. The tests check the call sequence of upload, draw
 * and release, and they read the quad's pixel corners from the matrix: translation in m[12] and
 * m[13], scale in m[0] and m[5]. In this normalised space, x pixels map to x/640 - 1 and y pixels
 * map to y/360 - 1 for a 1280x720 frame.
 */
package com.lanteza.gocoder.sdk.support.texture;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanteza.gocoder.sdk.api.geometry.WZSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * GL is Robolectric's, which draws nothing: the calls that reach it are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BitmapTextureTest.RecordingGLES20.class)
public class BitmapTextureTest {

    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20 {
        /**
         * Static and shared by both tests; the second clears it after drawing.
         */
        static final List<String> calls = new ArrayList<>();
        static float[] mvp;

        @Implementation
        protected static void glTexImage2D(int target, int level, int internalFormat, int width, int height,
                                           int border, int format, int type, Buffer pixels) {
            // Records size, whether the format is RGBA and the byte count: 4x3 pixels at 4 bytes
            // each is 48.
            calls.add("upload " + width + "x" + height + " " + (format == GLES20.GL_RGBA) + " " + pixels.remaining());
        }

        @Implementation
        protected static void glBlendFunc(int source, int destination) {
            // True for the premultiplied-alpha blend of GL_ONE with GL_ONE_MINUS_SRC_ALPHA.
            calls.add("blend " + (source == GLES20.GL_ONE && destination == GLES20.GL_ONE_MINUS_SRC_ALPHA));
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            // Copied so that later writes to the caller's array do not change the record.
            mvp = value.clone();
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            calls.add("draw " + count);
        }

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            calls.add("delete " + n);
        }
    }

    @Test
    public void drawsABitmapAtItsPlaceOverTheFrame() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        BitmapTexture overlay = new BitmapTexture(bitmap);
        overlay.setProjection(new WZSize(1280, 720));
        overlay.setPosition(100, 50);
        overlay.setOffset(10, 20);
        overlay.draw();
        overlay.release();

        // One upload, then the blend set, four vertices drawn, and one texture deleted on release.
        assertEquals(Arrays.asList("upload 4x3 true 48", "blend true", "draw 4", "delete 1"), RecordingGLES20.calls);
        // the quad's corners land on pixels (110,70) and (114,73) of the 1280x720 frame
        float[] m = RecordingGLES20.mvp;
        // Position (100,50) plus offset (10,20) puts the corner at pixel (110,70).
        assertEquals(110f / 640 - 1, m[12], 1e-6);
        assertEquals(70f / 360 - 1, m[13], 1e-6);
        // The scale adds the bitmap's width: 110 + 4 = 114; likewise 70 + 3 = 73 on y.
        assertEquals(114f / 640 - 1, m[0] + m[12], 1e-6);
        assertEquals(73f / 360 - 1, m[5] + m[13], 1e-6);
    }

    @Test
    public void drawsAWideBitmapAtItsFirstPlace() {
        BitmapTexture logo = new BitmapTexture(Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888));
        logo.setProjection(new WZSize(1280, 720));
        logo.draw();
        // Clears the shared record so that these calls are not left for the other test's exact
        // list.
        RecordingGLES20.calls.clear();

        // one bitmap's size in from the frame's bottom-left corner: (8,2)
        float[] m = RecordingGLES20.mvp;
        // With no position set, the corner sits one bitmap size in from the bottom-left: (8,2).
        assertEquals(8f / 640 - 1, m[12], 1e-6);
        assertEquals(2f / 360 - 1, m[13], 1e-6);
    }
}
