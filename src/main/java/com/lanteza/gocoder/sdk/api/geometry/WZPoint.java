package com.lanteza.gocoder.sdk.api.geometry;

/**
 * A point in pixels.
 */
public class WZPoint {

    public int x;
    public int y;

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
