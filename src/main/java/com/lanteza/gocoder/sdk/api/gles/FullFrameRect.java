package com.lanteza.gocoder.sdk.api.gles;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;

import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole of the current viewport.
 */
public class FullFrameRect {

    private static final FloatBuffer VERTICES = WZGLES.floatBuffer(-1, -1, 1, -1, -1, 1, 1, 1);
    private static final FloatBuffer TEX_COORDS = WZGLES.floatBuffer(0, 0, 1, 0, 0, 1, 1, 1);

    private Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
    }

    public Texture2dProgram getProgram() {
        return program;
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(textureId, texMatrix, VERTICES, TEX_COORDS, 4);
    }

    /**
     * @param doEglCleanup whether to delete the program too, which needs its context current
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }
}
