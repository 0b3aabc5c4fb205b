/*
 * Records finger strokes as DarwModel paths in mPaths and keeps undone strokes in mUndoPaths as a
 * redo stack. A touch down starts a new model with its own Paint, built from the current colour
 * and width, and later moves and the up extend it. onDraw and getbmp both paint the list through
 * drawPaths.
 */
package com.privavio.fanforrsd.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privavio.fanforrsd.models.DarwModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing board. Every stroke is kept as a DarwModel, so strokes can be undone and redone.
 */
public class DarwView extends View {

    private List<DarwModel> mPaths = new ArrayList<>();
    private List<DarwModel> mUndoPaths = new ArrayList<>();
    /**
     * Colour and width apply to strokes started from now on; strokes already drawn keep the Paint
     * they were made with.
     */
    private int mColor = Color.RED;
    private int mStoker = 5;

    public DarwView(Context context) {
        this(context, null);
    }

    public DarwView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarwView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setstoker(int width) {
        mStoker = width;
    }

    public void undo() {
        if (mPaths.size() > 0) {
            // Undo and redo move the newest stroke between the two lists: with strokes A and B,
            // undo, undo, redo brings back A and leaves B undone.
            mUndoPaths.add(mPaths.remove(mPaths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (mUndoPaths.size() > 0) {
            mPaths.add(mUndoPaths.remove(mUndoPaths.size() - 1));
            invalidate();
        }
    }

    public void removeAllPaint() {
        mPaths.clear();
        mUndoPaths.clear();
        invalidate();
    }

    /**
     * The strokes on a transparent bitmap of the view's size; null when nothing is drawn.
     */
    public Bitmap getbmp() {
        if (mPaths.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // No background is drawn, so pixels outside the strokes stay transparent.
        drawPaths(new Canvas(bmp));
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaths(canvas);
    }

    private void drawPaths(Canvas canvas) {
        for (DarwModel model : mPaths) {
            canvas.drawPath(model.path, model.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // This reads the unmasked action, so any action value not listed, including one carrying a
        // pointer index, returns true without a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DarwModel model = new DarwModel();
                model.color = mColor;
                model.swith = mStoker;
                model.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                model.paint.setStyle(Paint.Style.STROKE);
                model.paint.setStrokeCap(Paint.Cap.ROUND);
                model.paint.setStrokeJoin(Paint.Join.ROUND);
                model.paint.setColor(model.color);
                model.paint.setStrokeWidth(model.swith);
                model.path = new Path();
                model.path.moveTo(x, y);
                mPaths.add(model);
                // 新的一笔之后不能再恢复撤销的笔画
                mUndoPaths.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // mPaths can be empty here, for example after removeAllPaint during a gesture.
                if (mPaths.size() > 0) {
                    // 单击也留下一个圆点：零长度线段带圆头
                    mPaths.get(mPaths.size() - 1).path.lineTo(x, y);
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
