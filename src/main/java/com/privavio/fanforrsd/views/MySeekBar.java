/*
 * Draws a horizontal track drawable with a thumb drawable placed mOffsetx pixels from the left,
 * and turns horizontal drags into that offset. onMeasure must run first, because it copies the
 * drawables' intrinsic sizes into the bounds fields and mSeekbarWidth that drawing, touch handling
 * and every getter and setter use. The getters scale offsets to 1..8 against width*14/15, or to a
 * 0..86400 scale against width*31/30, and the setters invert them. onDraw invalidates itself, so
 * offset changes made by touch or setters appear on the next frame without an explicit redraw
 * call.
 */
package com.privavio.fanforrsd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privavio.fanforrsd.R;

public class MySeekBar extends View {

    private Drawable mThumbDrawable;
    private Drawable mSeekbarDrawable;
    private boolean mtype;
    private int mOffsetx=1;
    private int mOffsetx1=0;
    int currentNum=1;
    private int mseektype=0;
    static final int MAXVALUE = 63;
    private boolean misvertical;
    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MySeekBar(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        setWillNotDraw(false);
        setSoundEffectsEnabled(true);
        // Attributes are read by index from the MySeekbar styleable; either drawable may come back
        // null, which disables drawing but not measuring.
        TypedArray ta = context.obtainStyledAttributes(attributeSet,
                R.styleable.MySeekbar);
        mThumbDrawable = ta.getDrawable(3);
        mSeekbarDrawable=ta.getDrawable(0);
        mtype=ta.getBoolean(2,false);
        if (mThumbDrawable != null) {
            mThumbDrawable.setCallback(this);
        }
        if (mSeekbarDrawable != null) {
            mSeekbarDrawable.setCallback(this);
        }
        invalidate();
        ta.recycle();
    }
    private int mThumbLeft;
    private int mThumbRight;
    private int mThumbTop;
    private int mThumbBottom;
    private int mThumbWidth;
    private int mThumbHeight;

    private int mSeekbarLeft;
    private int mSeekbarRight;
    private int mSeekbarTop;
    private int mSeekbarBottom;
    private int mSeekbarWidth;
    private int mSeekbarHeigh;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSeekbarDrawable != null && null != mThumbDrawable) {
            canvas.save();
            // Track and thumb are both pushed down by half the thumb width, and the thumb is
            // raised 2 more pixels, inside the thumbHeight*2 tall view measured below.
            mSeekbarDrawable.setBounds(mSeekbarLeft, mSeekbarTop+mThumbWidth/2, mSeekbarRight, mSeekbarBottom+mThumbWidth/2);
            mSeekbarDrawable.draw(canvas);
            mThumbDrawable.setBounds(mThumbLeft+mOffsetx, mThumbTop+mThumbWidth/2-2, mThumbRight+mOffsetx,
                    mThumbBottom+mThumbWidth/2-2);
            mThumbDrawable.draw(canvas);
            // Requesting another draw from inside onDraw keeps the view redrawing every frame,
            // which is how touch moves become visible.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both drawables are dereferenced here, so the view throws a NullPointerException at
        // measure time if either attribute is missing.
        int thumbHeight = mThumbDrawable.getIntrinsicHeight();
        int thumbWidth = mThumbDrawable.getIntrinsicWidth();
        int seekbarHeigh = mSeekbarDrawable.getIntrinsicHeight();
        int seekbarWidth = mSeekbarDrawable.getIntrinsicWidth();

        mSeekbarWidth = seekbarWidth;
        mSeekbarHeigh = seekbarHeigh;

        mSeekbarLeft = 0;
        mSeekbarRight = mSeekbarLeft + seekbarWidth;
        mSeekbarTop = 0;
        mSeekbarBottom = mSeekbarTop + seekbarHeigh;

        mThumbWidth = thumbWidth;
        mThumbHeight = thumbHeight;
        mThumbLeft = 0;
        mThumbRight = mThumbLeft + thumbWidth;
        mThumbTop = 0;
        mThumbBottom = mThumbTop + thumbHeight;
        currentNum=8;
        if(mOffsetx<=0)
            mOffsetx=0;
        // Width is the track's intrinsic width; height is twice the thumb's height to leave room
        // for the downward shifts in onDraw.
        setMeasuredDimension(seekbarWidth , thumbHeight*2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float xpostion=event.getX();
        // Integer math caps x at 14/15 of the track: width 300 gives 4200/15 = 280.
        if(xpostion > mSeekbarWidth * 14/15)
            xpostion=mSeekbarWidth * 14/15;
        if(xpostion < 0)
            xpostion=0;

        // Only ACTION_MOVE moves the thumb, so a tap without dragging leaves it in place;
        // returning true for every action keeps the later move events coming.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                mOffsetx=(int)xpostion;
                break;
            default:
                break;
        }
        return true;
    }

    public int getmOffsetx() {
        // Width 300 gives a span of 280; offset 140 gives 140/280*8 = 4 and offset 280 gives 8,
        // and a result of 0 is raised to 1, so the range is 1..8.
        int value= (int)((float)mOffsetx/(mSeekbarWidth * 14/15)*8);
                if(value==0) value=1;
        return value;
    }
    public  int getStopmOffsetx1() {
        // Reads the second offset mOffsetx1; width 300 gives a span of 310, so offset 155 maps to
        // 155/310*86400 = 43200, with 0 raised to 1.
        int value= (int)((float)mOffsetx1/(mSeekbarWidth*31/30)*86400);
        if(value==0) value=1;
        return value;
    }
    public int getStartmOffsetx1() {
        // Same scale as getStopmOffsetx1 but reads the main thumb offset.
        int value= (int)((float)mOffsetx/(mSeekbarWidth*31/30)*86400);
        if(value==0) value=1;
        return value;
    }
    public void SetStopmOffsetx1(float p) {
        // p is a fraction of width*31/30: p 0.5 with width 300 gives 150*31/30 = 155.
        int value= (int)(p*mSeekbarWidth*31/30);
        mOffsetx1 = value;
    }
    public void SetStartmOffsetx(float p) {
        // Inverse of getmOffsetx, rounded up so that value reads back: 8 gives width*14/15.
        int value= (int)Math.ceil(p*(mSeekbarWidth*14/15)/8);
        mOffsetx = value;
    }





    public int getColor(){
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.rgb_line);
        int bw = b.getWidth();
        int bh = b.getHeight();
        int sw = mSeekbarWidth ;

        // The column is the integer ratio of bitmap width to track width times the offset, sampled
        // on the middle row: a 600 wide bitmap on a 300 wide track with offset 100 reads column
        // 200.
        int eColor = b.getPixel(bw / sw * mOffsetx, bh/2);
        int alpha = Color.alpha(eColor);
        int red = Color.red(eColor);
        int green = Color.green(eColor);
        int blue = Color.blue(eColor);

        return eColor;

    }
    /**
     * The new drawable is drawn with the bounds from the last onMeasure until the view is measured
     * again.
     */
    public void setSeekbg(Drawable drawable){
        mSeekbarDrawable=drawable;
    }
    public void Settype(int type){
        mseektype=type;
    }
    public int Gettype(){
        return mseektype;
    }
}
