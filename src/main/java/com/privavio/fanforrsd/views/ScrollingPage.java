/*
 * Draws a row of dots with a thumb drawable that slides over them, as a page indicator. The dots
 * and the thumb come from two styled attributes. The dots are laid out two dot-widths apart.
 * setcount sets how many dots are shown and triggers a re-measure; sendoffx places the thumb over
 * a chosen dot. onDraw invalidates itself, so the view keeps redrawing and picks up new offsets.
 */
package com.privavio.fanforrsd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.privavio.fanforrsd.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollingPage extends View {
	private Drawable mThumbDrawable;
	private Drawable mThumbOtherDrawable;
	private List<Drawable> mPoint;
	static final int MAXVALUE = 63;
	private boolean mtype;
	private int mOffsetx = 0;
	private boolean misvertical;

	private int mPointWidth;
	private int mPointHeight;
	private int mPointLeft;
	private int mPointRight;
	private int mPointTop;
	private int mPointBottom;
	private int mPageWidth;
	private int mPageHeigh;
	private int mPageLeft;
	private int mPageRight;
	private int mPageTop;
	private int mPageBottom;
	int currentNum = 0;

	public ScrollingPage(Context context) {
		this(context, null);
	}

	int count = 1;

	public ScrollingPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollingPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setSoundEffectsEnabled(true);
		mPoint = new ArrayList<Drawable>();

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScrollingPager);

		// All twenty dots come from attribute index 0. count must not exceed 20, or onDraw's
		// mPoint.get(i) throws.
		for (int i = 0; i < 20; i++) {
			Drawable b = a.getDrawable(0);
			mPoint.add(b);
			if (b != null) {
				b.setCallback(this);
			}
		}

		Log.d("TAG", "ScrollingPage...............");

		mThumbDrawable = a.getDrawable(0);
		// Index 1 is the thumb. onMeasure reads the first dot and the thumb without null checks,
		// so both attributes must be set.
		mThumbOtherDrawable = a.getDrawable(1);
		if (mThumbOtherDrawable != null) {
			mThumbOtherDrawable.setCallback(this);
		}
		invalidate();
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null != mThumbDrawable) {
			if (null != mThumbOtherDrawable) {
				canvas.save();

				for (int i = 0; i < count; i++) {

					// Dot i spans from 2iW to 2iW + W, where W is the dot width, leaving a one-dot
					// gap between dots.
					mPoint.get(i).setBounds(mPageLeft + mPageWidth * 2 * i,
							mPageTop, mPageRight + mPageWidth * 2 * i,
							mPageBottom);
					mPoint.get(i).draw(canvas);

				}
				 mThumbOtherDrawable.setBounds(mPointLeft + mOffsetx,
						mPointTop, mPointRight + mOffsetx, mPointBottom);
				 mThumbOtherDrawable.draw(canvas);
				// Invalidating inside onDraw schedules another draw, so the view redraws
				// continuously. That is how changes from sendoffx, which does not invalidate,
				// reach the screen.
				invalidate();

			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dw = 0;
		int dh = mPoint.get(0).getIntrinsicHeight();
		dw = mPoint.get(0).getIntrinsicWidth();

		int odh = mThumbOtherDrawable.getIntrinsicHeight();
		int odw = mThumbOtherDrawable.getIntrinsicWidth();

		mPageWidth = dw;
		mPageHeigh = dh;
		mPageLeft = 0;
		mPageRight = mPageLeft + dw;
		mPageTop = 0;
		mPageBottom = mPageTop + dh;

		mPointWidth = odw;
		mPointHeight = odh;
		mPointTop = 0;
		// mPointLeft is never assigned, so it stays 0 and the thumb's base position is x = 0.
		mPointRight = mPointLeft + odw;
		mPointTop = 0;
		mPointBottom = mPointTop + odh;
		currentNum = 8;

		if (mOffsetx <= 0) {
			mOffsetx = 0;
		}

		// Example: dot width 10 with count 5 gives width 100.
		setMeasuredDimension(mPageWidth * 2 * count, mPageHeigh);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled()) {
			return false;
		}

		// While enabled the view claims every touch. When disabled it returns false.
		return true;
	}

	public void sendoffx(int x) {
		// With thumb width 10 and x = 3 the offset is 60, which puts the thumb over dot 3 (60 to
		// 70) when the thumb and dot widths match. mPointWidth stays 0 until the first measure.
		mOffsetx = mPointWidth * 2 * x;
		Log.d("hahahaha", x + "");
	}

	public void setcount(int c) {
		count = c;
		// The measured width depends on count, so a new layout pass is needed.
		requestLayout();
	}
}
