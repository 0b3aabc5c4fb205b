/*
 * Implements a two-state switch as a CompoundButton that draws a track drawable and a thumb
 * drawable whose horizontal offset is mThumbPosition (0 = off, 1 = on) times a travel range. A
 * release touch flips the checked state. setChecked then animates mThumbPosition through the
 * THUMB_POS property, or sets it at once when the view is not yet attached and laid out. onMeasure
 * must run before drawing, since it fills the track bounds and thumb width that onDraw and the
 * range calculation read. onDraw invalidates itself on every frame, so each animated position step
 * is picked up without the property setter requesting a redraw.
 */
package com.privavio.fanforrsd.views;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.privavio.fanforrsd.R;

public class MySwitchButton extends CompoundButton{

    private Drawable mThumbDrawable;
    private Drawable mTrackDrawable;
    private float mThumbPosition;
    private ObjectAnimator mPositionAnimator;
    private String mOnstr;
    private String mOffstr;
    private boolean mType;

    public MySwitchButton(Context context) {
        this(context, null);
    }

    public MySwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwitchButton(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);//调用onDraw
        this.setSoundEffectsEnabled(true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MySwitchButton);
        mThumbDrawable = a.getDrawable(0);
        mTrackDrawable = a.getDrawable(1);
        // getText returns null for a missing attribute, so both text attributes must be set or
        // toString throws here.
        mOnstr=a.getText(3).toString();
        mOffstr=a.getText(2).toString();
        mType=a.getBoolean(4,false);
        Log.d("MySwitchButton",mOnstr);
        Log.d("MySwitchButton",mOffstr);
        if(mThumbDrawable!=null){
            //在当前这个view中如果有任何变化都会调用onDraw的
            mThumbDrawable.setCallback(this);
        }
        if(mTrackDrawable!=null){
            mTrackDrawable.setCallback(this);
        }
        // 根据之前保存的进度数据来确定位置
        if (isChecked()) {
            mThumbPosition = 1.0f;
        }
        this.invalidate();
        a.recycle();
    }

    private int mThumbWidth;
    private int mThumbHeight;

    private int mTrackLeft;
    private int mTrackRight;
    private int mTrackTop;
    private int mTrackBottom;

    private int mSwitchLeft;
    private int mSwitchRight;
    private int mSwitchTop;
    private int mSwitchBottom;
    private int mSwitchWidth;
    private int mSwitchHeigh;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mTrackDrawable!=null && null!= mThumbDrawable){
            mTrackDrawable.setBounds(mTrackLeft, mTrackTop, mTrackRight, mTrackBottom);
            mTrackDrawable.draw(canvas);

            int thumbOffset = getThumbOffet();
            // The thumb is a square of side mThumbWidth: with thumb width 80, track width 200 and
            // the switch on, the offset is 80, giving left 10+80 = 90, right 90+80 = 170, top
            // 20-10 = 10 and bottom 100-10 = 90.
            mThumbDrawable.setBounds(mThumbWidth/8+thumbOffset, mThumbWidth/4-10, mThumbWidth*9/8+thumbOffset, mThumbWidth*5/4-10);
            mThumbDrawable.draw(canvas);
            // Requesting another draw from inside onDraw keeps frames coming while the animator
            // changes mThumbPosition.
            this.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both drawables are dereferenced, so a missing thumb or track attribute makes measuring
        // throw a NullPointerException.
        int trackHeight = mTrackDrawable.getIntrinsicHeight();
        int trackWidth = mTrackDrawable.getIntrinsicWidth();
        int thumbHeight = mThumbDrawable.getIntrinsicHeight();
        int thumbWidth = mThumbDrawable.getIntrinsicWidth();


        mSwitchWidth = trackWidth;
        mSwitchHeigh = trackHeight;

        mTrackLeft = 0;
        mTrackRight = mTrackLeft + trackWidth;
        mTrackTop = 0;
        mTrackBottom = mTrackTop + trackHeight;

        mSwitchLeft=0;
        mSwitchRight=mSwitchLeft+mSwitchWidth;
        mSwitchTop=0;
        mSwitchBottom=mSwitchTop+mSwitchHeigh;


        mThumbWidth = thumbWidth;
        mThumbHeight = thumbHeight;


        setMeasuredDimension(mSwitchWidth, trackHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every action returns true, so down and move are consumed without effect and the gesture
        // stays with this view until release.
        switch (event.getAction()) {
            // 只在抬起时切换状态
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                // The state flips before the event is passed to the superclass, and setChecked
                // starts the thumb movement.
                setChecked(!isChecked());
                super.onTouchEvent(event);
                break;

            default:
                break;
        }
        return true;
    }

    // 根据滑块的位置距离最底部的百分比计算现在滑块绘制在滑道上的起始坐标X值
    private int getThumbOffet() {
        // 系数 ＊ 活动的范围就是 现在的位置，四舍五入可以再加上0.5
        return (int) (mThumbPosition * getThumbScallRange() + 0.5f);
    }

    // 获取Thumb可以活动的范围
    private int getThumbScallRange() {
        if (mTrackDrawable != null) {
            // Track width 200 and thumb width 80 give 100 - 20 = 80 pixels of travel.
            return mSwitchWidth/2 - mThumbWidth/4;
        }
        return 0;
    }
    /**
     * Adapts Property<T, Float> so an animator can write a primitive float; the final set unboxes
     * and forwards to setValue.
     */
    public static abstract class FloatProperty<T> extends Property<T, Float> {

        public FloatProperty(String name) {
            super(Float.class, name);
        }

        public abstract void setValue(T object, float value);

        @Override
        public final void set(T object, Float value) {
            setValue(object, value);
        }
    }

    /**
     * Binds the animator to mThumbPosition; the setter stores the value only, and the
     * self-invalidating onDraw shows it.
     */
    private static final FloatProperty<MySwitchButton> THUMB_POS
            = new FloatProperty<MySwitchButton>("thumbPos") {

        @Override
        public void setValue(MySwitchButton object, float value) {
            object.setmThumbPosition(value);
        }

        @Override
        public Float get(MySwitchButton object) {
            return object.mThumbPosition;
        }
    };
    private void setmThumbPosition(float position) {
        this.mThumbPosition = position;
    }

    private void animateThumbToCheckedState(boolean newCheckedState) {
        final float targetPos = newCheckedState ? 1 : 0;

        // 单词ofFloat就是可以用来创建实例
        mPositionAnimator = ObjectAnimator.ofFloat(this, THUMB_POS, targetPos);
        mPositionAnimator.setDuration(250);
        // Auto-cancel stops a still-running thumb animator for this same target and property when
        // a new one starts, so quick repeated toggles do not fight.
        mPositionAnimator.setAutoCancel(true);
        mPositionAnimator.start();
    }

    /**
     * isAttachedToWindow and isLaidOut need API 19, which the SDK_INT > 18 check guarantees; older
     * versions always take the animated path.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        final boolean isChecked = isChecked();
        if (Build.VERSION.SDK_INT > 18) {
            // 测试是否有一个视图被分配了它的左边，顶部，右边，底部，坐标。
            // 实际上就是这个view有已经安排到窗口上了 宽度和高度都
            if (isAttachedToWindow() && isLaidOut()) {
                // 动画渐变的操作还是在这一句 更新Thumb位置函数
                animateThumbToCheckedState(isChecked);
            } else {
                // Immediately move the thumb to the new position.
                mThumbPosition = isChecked ? 1 : 0;
            }
        } else {
            // 动画渐变的操作还是在这一句 更新Thumb位置函数
            animateThumbToCheckedState(isChecked);
        }
        invalidate();
    }

    // 实现drawablestate均包含了可能状态，例如focused，selected等
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // 获取当前的Drawable状态
        int[] myDrawableStats = getDrawableState();

        // 把当前状态同步给滑块和滑道
        if (mThumbDrawable != null) {
            mThumbDrawable.setState(myDrawableStats);
        }
        if (mTrackDrawable != null) {
            mTrackDrawable.setState(myDrawableStats);
        }

        invalidate();
    }
}
