package com.lanteza.gocoder.sdk.api.geometry;

/**
 * A width and height in pixels.
 */
public class WZSize {

    public int width;
    public int height;

    public WZSize() {
        this(0, 0);
    }

    public WZSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public WZSize(WZSize size) {
        this(size.width, size.height);
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(WZSize size) {
        set(size.width, size.height);
    }

    public int area() {
        return width * height;
    }

    public float aspectRatio() {
        return (float) width / (float) height;
    }

    public WZPoint center() {
        WZPoint center = new WZPoint();
        center.set(width / 2, height / 2);
        return center;
    }

    /**
     * The offset that centres this size in dest: positive where dest is larger, negative where
     * this size overflows it.
     */
    public WZSize offsetFrom(WZSize dest) {
        return new WZSize((dest.width - width) / 2, (dest.height - height) / 2);
    }

    public boolean isPortrait() {
        return height > width;
    }

    /**
     * Swaps width and height in place.
     */
    public void invert() {
        set(height, width);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
