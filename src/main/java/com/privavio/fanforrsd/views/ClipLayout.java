/*
 * Crop surface: the bitmap is drawn through one Matrix, which fitSource resets to a cover fit of
 * the centred square frame and which touch gestures then pan and zoom. onSizeChanged computes the
 * frame, so a picture set before the first layout stays unscaled until the view gets a size. Each
 * resize discards the user's pan and zoom. getBitmap replays the same matrix onto a frame-sized
 * bitmap, so the crop matches what the frame shows.
 */
package com.privavio.fanforrsd.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Shows a picture under a square frame in the middle; one finger moves it, two fingers zoom it.
 * getBitmap() cuts out the part under the frame.
 */
public class ClipLayout extends FrameLayout {

    private Bitmap mSource;
    private final Matrix mMatrix = new Matrix();
    private final Rect mFrame = new Rect();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint();
    /**
     * These hold the last pointer position and the last two-finger distance, from which each
     * ACTION_MOVE takes its change.
     */
    private float mLastX, mLastY, mLastDist;

    public ClipLayout(Context context) {
        this(context, null);
    }

    public ClipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it back on so the picture and the mask
        // are drawn.
        setWillNotDraw(false);
    }

    /**
     * Shows bmp (null for none), scaled so that it fills the frame and centred on it. The frame
     * is cut from the view's own drawing, so the window is not needed for it.
     */
    public void setSourceImage(Bitmap bmp, Window window) {
        mSource = bmp;
        fitSource();
        invalidate();
    }

    /**
     * The part of the picture under the frame, at the frame's size; null without a picture.
     */
    public Bitmap getBitmap() {
        if (mSource == null || mFrame.isEmpty()) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(mFrame.width(), mFrame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Moves the frame's top-left corner to the bitmap origin, so only the framed area lands in
        // the result.
        canvas.translate(-mFrame.left, -mFrame.top);
        canvas.drawBitmap(mSource, mMatrix, mPaint);
        return bmp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 方框边长取短边的 4/5，居中
        int side = Math.min(w, h) * 4 / 5;
        // Example: a 1000x600 view gives side 480 and a frame from (260, 60) to (740, 540).
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitSource();
    }

    private void fitSource() {
        mMatrix.reset();
        if (mSource == null || mFrame.isEmpty()) {
            return;
        }
        // Taking the larger ratio makes the picture cover the frame with no gaps: a 960x480
        // picture in a 480x480 frame scales by max(0.5, 1.0) = 1.0, and in the 1000x600 view above
        // it shifts by (20, 60), centring it on (500, 300).
        float scale = Math.max((float) mFrame.width() / mSource.getWidth(),
                (float) mFrame.height() / mSource.getHeight());
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - mSource.getWidth() * scale / 2,
                mFrame.centerY() - mSource.getHeight() * scale / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSource != null) {
            canvas.drawBitmap(mSource, mMatrix, mPaint);
        }
        // 方框外蒙一层半透明黑，方框描白边
        int w = getWidth();
        int h = getHeight();
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(0x99000000);
        // The mask is drawn as four bands around the frame, so the inside of the frame stays
        // unmasked.
        canvas.drawRect(0, 0, w, mFrame.top, mFramePaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mFramePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mFramePaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mFramePaint);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches are left to FrameLayout; with one, every event returns true
        // so the rest of the gesture keeps arriving.
        if (mSource == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDist = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 留下的那根手指接着拖动
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    // A zero distance (both fingers on one spot) is skipped to avoid dividing by
                    // zero. Scaling is about the midpoint of the first two pointers, so that spot
                    // stays under the fingers.
                    if (mLastDist > 0 && dist > 0) {
                        mMatrix.postScale(dist / mLastDist, dist / mLastDist,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    mLastDist = dist;
                } else {
                    // With one finger the picture moves by the change since the last position,
                    // which was saved on down, on pointer up or on the previous move.
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
