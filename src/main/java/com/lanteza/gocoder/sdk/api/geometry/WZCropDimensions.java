/*
 * Computes how a source size maps onto a destination frame: the scaled source size, the per-axis
 * scale factors, the offset between the scaled size and the destination, and the destination's
 * center point. Every setter stores its input and then calls recalculate, so the derived getters
 * stay current after any single change and no call order is needed. recalculate uses
 * computeCropSize for mode 1 or computeFillSize for mode 2, then derives the scale factors and
 * offset from scaledSize. scaleModeName only feeds toString.
 */
package com.lanteza.gocoder.sdk.api.geometry;

/**
 * A class to calculate cropping dimensions
 */
public class WZCropDimensions {

    private WZSize srcSize;
    private WZSize destSize;
    private int scaleMode;
    private WZPoint offset;
    private WZSize scaledSize;
    private float scaleX;
    private float scaleY;
    private WZPoint centerPoint;

    public void setSrcSize(WZSize srcSize) {
        // The field keeps its own instance, rewritten through set, rather than storing the
        // caller's object.
        this.srcSize.set(srcSize);
        recalculate();
    }

    public WZSize getSrcSize() {
        return this.srcSize;
    }

    public void setDestSize(WZSize destSize) {
        this.destSize.set(destSize);
        recalculate();
    }

    public WZSize getDestSize() {
        return this.destSize;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        recalculate();
    }

    public int getScaleMode() {
        return this.scaleMode;
    }

    public WZPoint getOffset() {
        return this.offset;
    }

    public WZSize getScaledSize() {
        return this.scaledSize;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public WZPoint getCenterPoint() {
        return this.centerPoint;
    }

    public WZCropDimensions() {
        // Mode 2 (fill frame) is the default here and in the two-size constructor.
        this(new WZSize(0, 0), new WZSize(0, 0), 2);
    }

    public WZCropDimensions(WZSize srcSize, WZSize destSize) {
        this(srcSize, destSize, 2);
    }

    public WZCropDimensions(WZSize srcSize, WZSize destSize, int scaleMode) {
        this.srcSize = new WZSize(srcSize);
        this.destSize = new WZSize(destSize);
        this.scaleMode = scaleMode;

        // offset and scaledSize must exist before recalculate runs, because it writes into them in
        // place.
        this.offset = new WZPoint();
        this.scaledSize = new WZSize();
        recalculate();
    }

    private void recalculate() {
        centerPoint = destSize.center();

        // An empty source or destination gives a scale of 1, a zero offset and the unscaled source
        // size. This also avoids dividing by a zero source width or height below.
        if(srcSize.area() == 0 || destSize.area() == 0) {
            scaleX = scaleY = 1;
            offset.set(0,0);
            scaledSize.set(srcSize);
            return;
        }

        // 1 = crop to frame, 2 = fill frame
        switch (scaleMode) {
            case 1:
                computeCropSize();
                break;
            case 2:
                computeFillSize();
                break;
        }

        // Any mode other than 1 or 2 skips both branches, so scaledSize keeps the value it already
        // had. Example: a scaled width of 1280 over a source width of 640 gives scaleX 2.0.
        scaleX = (float) scaledSize.width / (float) srcSize.width;
        scaleY = (float) scaledSize.height / (float) srcSize.height;
        WZSize offsetSize = scaledSize.offsetFrom(destSize);
        offset.set(offsetSize.width, offsetSize.height);
    }

    /**
     * Starts from the destination size. When the aspect ratios differ, it replaces one side with
     * the other side times the source aspect ratio or its inverse. Equal ratios leave the
     * destination size unchanged.
     */
    private void computeCropSize() {
        scaledSize.set(destSize);
        if (srcSize.aspectRatio() < destSize.aspectRatio()) {
            scaledSize.width  = Math.round(scaledSize.height * srcSize.aspectRatio());
        } else if (srcSize.aspectRatio() > destSize.aspectRatio()) {
            scaledSize.height = Math.round(scaledSize.width * (1.0f/srcSize.aspectRatio()));
        }
    }

    /**
     * Uses the same formulas as computeCropSize with the comparisons reversed, so for the same
     * pair of sizes the other side gets recomputed.
     */
    private void computeFillSize() {
        scaledSize.set(destSize);
        if (srcSize.aspectRatio() > destSize.aspectRatio()) {
            scaledSize.width  = Math.round(scaledSize.height * srcSize.aspectRatio());
        } else if (srcSize.aspectRatio() < destSize.aspectRatio()) {
            scaledSize.height = Math.round(scaledSize.width * (1.0f/srcSize.aspectRatio()));
        }
    }

    private String scaleModeName(int scaleMode) {
        // Values other than 1 and 2 print as unknown.
        String scaleModeStr = "unknown";
        switch (scaleMode) {
            case 1:
                scaleModeStr = "crop to frame";
                break;
            case 2:
                scaleModeStr = "fill frame";
                break;
        }
        return scaleModeStr;
    }

    @Override
    public String toString() {
        return "mSrcSize = " + srcSize.toString() +
                ", mDestSize = " + destSize.toString() +
                " mScaleMode = " + scaleModeName(scaleMode) +
                " mScaledSrcSize = " + scaledSize.toString() +
                " mScaleX,mScaleY = " + scaleX + "," + scaleY +
                " center = " + centerPoint.toString() +
                " mOffset = " + offset.toString();
    }
}
