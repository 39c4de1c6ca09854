package com.lanteza.gocoder.sdk.support.texture;

import com.lanteza.gocoder.sdk.api.android.opengl.WZGLES;

import java.nio.FloatBuffer;

/**
 * The vertices of a unit shape, (0,0) to (1,1), with texture coordinates that show an image
 * (first row at the top) upright.
 */
public class Geometry {

    public enum Shape {
        RECTANGLE
    }

    final FloatBuffer vertices;
    final FloatBuffer texCoords;
    final int vertexCount;

    public Geometry(Shape shape) {
        // a triangle strip: bottom-left, bottom-right, top-left, top-right
        vertices = WZGLES.floatBuffer(0, 0, 1, 0, 0, 1, 1, 1);
        texCoords = WZGLES.floatBuffer(0, 1, 1, 1, 0, 0, 1, 0);
        vertexCount = 4;
    }
}
