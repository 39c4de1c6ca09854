// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif.GifDrawable), whose decoder
// is native: the GIF is decoded with the Android framework (BitmapFactory) and its first frame is
// drawn. start/stop only keep the running flag.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap mFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Here start, stop and this flag never change what is drawn, unlike android-gif-drawable,
     * where they play and pause the animation.
     */
    private boolean mRunning = true;

    public GifDrawable(String filePath) throws IOException {
        this(read(filePath));
    }

    /** Throws IOException for data that is not a GIF, NullPointerException for null. */
    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("not a GIF");
        }
        mFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (mFrame == null) {
            throw new IOException("cannot decode the GIF");
        }
    }

    private static byte[] read(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Each draw shows the same single frame that BitmapFactory decoded, so the GIF stays
        // still, while the library's drawable steps through every frame.
        canvas.drawBitmap(mFrame, null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
