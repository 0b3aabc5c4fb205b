/*
 * Extends ImageView with a settable bitmap mmp. On each measure pass it paints mmp into a fresh
 * 400x400 off-screen bitmap in eight rotated copies, then leaves sizing to ImageView. The rotated
 * drawing stays in that local bitmap and is not shown by onDraw, which only defers to ImageView.
 */
package com.privavio.fanforrsd.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyselfImageView extends ImageView {

    private Bitmap mmp = null;

    public MyselfImageView(Context context, AttributeSet attrs, int defstyle) {

        super(context, attrs, defstyle);
    }

    public Bitmap getMmp() {
        return mmp;
    }

    public void setMmp(Bitmap mmp) {
        this.mmp = mmp;
    }

    public MyselfImageView(Context context) {
        this(context, null);
    }

    public MyselfImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap _bitmap =Bitmap.createBitmap(400,400, Bitmap.Config.ARGB_8888);
        Canvas _canvas =new Canvas(_bitmap);
        if (mmp != null) {
            for (int i = 0; i < 8; i++) {
                // The canvas is never restored, so rotations accumulate: adding 45*i for i = 0..7
                // gives 0, 45, 135, 270, 450, 675, 945 and 1260 degrees around (0.5, 0.5).
                _canvas.rotate(45 * i, 0.5f, 0.5f);
                _canvas.drawBitmap(mmp, getMatrix(), null);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
