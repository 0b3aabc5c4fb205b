/*
 * Clips the ImageView's normal drawing to a centred circle, then strokes a ring of the same radius
 * on top after the clip is lifted, so the ring is not cut off and it covers the clip's edge.
 */
package com.privavio.fanforrsd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture inside a circle with a border ring around it.
 */
public class CircleImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The border is 3 dp rounded to whole pixels: at density 2.0 this gives 6.5, which the
        // cast truncates to 6.
        mBorderWidth = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius leaves half the stroke inside the view: a 100x100 view with a 6 px border
        // gives r = 47, so the ring spans 44 to 50 and just touches the edge.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 圆环画在 r 上，宽 mBorderWidth，盖住裁剪圆的锯齿边
        float r = Math.min(cx, cy) - mBorderWidth / 2f;
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // The clip is lifted before the ring is drawn; otherwise the outer half of the stroke
        // would be clipped away.
        canvas.restore();
        canvas.drawCircle(cx, cy, r, mBorderPaint);
    }
}
