/*
 * Draws a text string bent around the top of a circle and reveals or hides it through a sequence
 * of sweeping pie-wedge masks, one effect after another. setEffectList posts MSG_NEXT to the
 * Handler, which moves mCurrentEffect to the next index, resets the sweep in prepareEffect and
 * starts update. update changes mCurrentDegree by 2 and posts either a delayed MSG_UPDATE, whose
 * redraw calls update again, or MSG_NEXT once the sweep passes its limit. The text bitmap is built
 * lazily in onDraw from the view width; it sets mStartDegree and mWeepDegree, which every effect
 * shares. After the last effect the listener is called and drawing of the text stops.
 */
package com.privavio.fanforrsd.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privavio.fanforrsd.R;
import com.privavio.fanforrsd.adapters.LoopHAdapter;
import com.privavio.fanforrsd.models.Effect;

import java.util.List;

public class PreviewView extends ImageView {

	private static final String TAG = "PreviewView";

	/**
	 * These are compared with mCurrentEffect, which is an index into the effect list. So only the
	 * first entry plays the opening variant of its effect, and every later entry plays the closing
	 * variant.
	 */
	private static final int EFFECT_OPEN = 0;
	private static final int EFFECT_MIDDLE = 1;
	private static final int EFFECT_CLOSE = 2;
	/**
	 * MSG_UPDATE only redraws one frame. MSG_NEXT advances to the next effect.
	 */
	private static final int MSG_UPDATE = 0;
	private static final int MSG_END = 1;
	private static final int MSG_NEXT = 2;
	/**
	 * Both are recomputed from the view width each time the text bitmap is rebuilt. Because they
	 * are static, every instance shares them.
	 */
	private static int RADIUS = 30;
	private static int FONT_SIZE = 30;
	private List<Effect> mEffectList;
	private String mText;
	private String[] mColorstr;

	private int mCurrentEffect;// 当前正在执行的效果编号
	private float mCurrentDegree;// 当前角度，动画在改变

	private Bitmap mTopBitmap;// 最上层的图片
	private Bitmap mTextBitmap;// 文字图片
	private OnFinishedListener mOnFinishedListener;

	private float mStartDegree;// 文字开始的角度，由文字宽度和半径决定
	private float mWeepDegree;// 文字划过的角度，由文字宽度决定
	private float timer;
	private double msacle = 1;
	private float mRotateDegree;
	private float mRadius;
	private Context mcontext;
	public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mcontext =context;
		mTopBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fs0001);
	}

	public PreviewView(Context context) {
		this(context, null);
	}

	public PreviewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理下一帧
			if (msg.what == MSG_UPDATE) {
				invalidate();
			} else if (msg.what == MSG_NEXT) {
				// 程序在进行一个效果，上一个效果结束
				mCurrentEffect++;
				// Setting the index to -1 makes onDraw return before the text, so nothing more of
				// it is drawn until setEffectList starts over.
				if (mCurrentEffect == mEffectList.size()) {// 已经是最后一个了
					// 回调接口，通知调用者
					if (mOnFinishedListener != null) {
						mOnFinishedListener.onFinished();
					}
					// 显示完最后一个效果了，那就什么都不显示了
					mCurrentEffect = -1;
				} else {// 不是最后一个效果
					// This resets mCurrentDegree for the new effect and starts its step chain.
					prepareEffect();
					update();
				}
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mCurrentEffect == -1) {
			return;
		}
		// The build waits for the draw because it needs getWidth(). For example, width 700 gives
		// RADIUS 200 and FONT_SIZE (int)(100 × 1 × 0.8) = 80 when msacle is 1.
		if (mTextBitmap == null) {
			RADIUS = getWidth() * 2 / 7;
			FONT_SIZE = (int) ((RADIUS / 2) * msacle * 0.8);
			// 绘制文字图片
			mTextBitmap = drawText();
			if (mTextBitmap == null) {
				return;
			}
			// The angles were just recomputed, so the current effect restarts from its beginning.
			// This frame draws no text.
			prepareEffect();
			update();
		} else {
			// The shader paints the text bitmap at the canvas origin. The arc with useCenter true
			// is a pie wedge from the centre, so only the text lying inside the swept angle shows.
			BitmapShader bs = new BitmapShader(mTextBitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

			Paint p = new Paint();
			p.setColor(Color.BLUE);
			p.setAntiAlias(true);
			p.setStrokeWidth((float) (FONT_SIZE * msacle));
			p.setStyle(Paint.Style.FILL);
			p.setShader(bs);
			RectF oval = new RectF();
			oval.left = 0;
			oval.top = 0;
			oval.right = mTextBitmap.getWidth();
			oval.bottom = mTextBitmap.getHeight();

			canvas.save();
			switch (mEffectList.get(mCurrentEffect).getId()) {
			case Effect.LEFT2RIGHT:// 出现效果
				// In the opening variant the wedge grows clockwise from the text start. In the
				// closing variant the end stays fixed while the start moves toward it, so the text
				// vanishes from the left.
				if (mCurrentEffect == EFFECT_OPEN) {
					canvas.drawArc(oval, mStartDegree, mCurrentDegree, true, p);
				} else {
					canvas.drawArc(oval, mStartDegree + mWeepDegree
							- mCurrentDegree, mCurrentDegree, true, p);
				}
				break;
			case Effect.RIGHT2LEFT:// 回收效果
				if (mCurrentEffect == EFFECT_OPEN) {
					canvas.drawArc(oval, mStartDegree + mWeepDegree
							- mCurrentDegree, mCurrentDegree, true, p);
				} else {
					canvas.drawArc(oval, mStartDegree, mCurrentDegree, true, p);
				}
				break;
			case Effect.MIDDLE2NEARBY:// 展开效果
				// In the opening variant a wedge centred on the text middle grows both ways. In
				// the closing variant two wedges hold the ends: with weep 90 and current 30, each
				// is 30° wide and leaves a 30° gap in the middle.
				if (mCurrentEffect == EFFECT_OPEN) {
					canvas.drawArc(oval, mStartDegree + mWeepDegree / 2
							- mCurrentDegree / 2, mCurrentDegree, true, p);
				} else {
					float deg = (mWeepDegree - mCurrentDegree) / 2;
					canvas.drawArc(oval, mStartDegree, deg, true, p);
					canvas.drawArc(oval, mStartDegree + deg + mCurrentDegree,
							deg, true, p);
				}
				break;
			case Effect.NEARBY2MIDDLE:// 合拢效果
				// This reverses MIDDLE2NEARBY: mCurrentDegree falls from mWeepDegree, so the side
				// wedges grow toward the middle, or the centred wedge shrinks.
				if (mCurrentEffect == EFFECT_OPEN) {
					float deg = (mWeepDegree - mCurrentDegree) / 2;
					canvas.drawArc(oval, mStartDegree, deg, true, p);
					canvas.drawArc(oval, mStartDegree + deg + mCurrentDegree,
							deg, true, p);
				} else {
					canvas.drawArc(oval, mStartDegree + mWeepDegree / 2
							- mCurrentDegree / 2, mCurrentDegree, true, p);
				}
				break;

			default:
				canvas.drawArc(oval, mStartDegree, mCurrentDegree, true, p);
				break;
			}
			canvas.restore();
			// The frame drawn for MSG_UPDATE schedules the next one; other redraws find it queued.
			update();
		}
	}

	private Bitmap drawText() {
		// The bitmap is a width-by-width square, and onDraw uses the same bounds as the arc oval.
		Bitmap result = Bitmap.createBitmap(getWidth(), getWidth(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		Paint p = new Paint();
		// This colour has zero alpha, so the circle path drawn below leaves no visible line. Each
		// character sets its own colour before it is drawn.
		p.setColor(Color.parseColor("#00ff513f"));
		p.setAntiAlias(true);
		p.setStrokeWidth(1);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize((int) (FONT_SIZE * msacle));

		if (mText == null) {
			return null;
		}
		float widthOfText = p.measureText(mText);
		Path circle = new Path();
		// The text is centred on 270° (the top). With RADIUS 100 the circumference is about 628.3;
		// a text width of 157 gives mWeepDegree ≈ 90 and mStartDegree ≈ (471.2 − 78.5) / 628.3 ×
		// 360 ≈ 225, so the text spans 225° to 315°.
		float circumference = (float) (2 * Math.PI * RADIUS);
		mStartDegree = (circumference / 4 * 3f - widthOfText / 2)
				/ circumference * 360;
		mWeepDegree = widthOfText / circumference * 360;
		c.save();
		c.rotate(mStartDegree, c.getWidth() / 2, c.getHeight() / 2);
		circle.addCircle(getWidth() / 2, getHeight() * 0.5f, RADIUS,
				Path.Direction.CW);
		c.drawPath(circle, p);
		// Every character is drawn at the start of the path. Before each one the canvas turns by
		// the angle the previous character covers, and these rotations add up. mColorstr must hold
		// at least one numeric entry per character, or Integer.valueOf or the array access throws.
		for (int i = 0; i < mText.length(); i++) {
			if(i==0){
				String ch=mText.substring(i, i + 1);
				p.setColor(LoopHAdapter.getcolorby(mcontext,
						Integer.valueOf(mColorstr[i])));
				c.drawTextOnPath(ch, circle, 0, 0, p);
			}
			if (i > 0) {
				String ch = mText.substring(i - 1, i);
				float wc = p.measureText(ch);
				c.rotate(wc / circumference * 360, c.getWidth() / 2,
						c.getHeight() / 2);

				String ch2 = mText.substring(i, i + 1);
				p.setColor(LoopHAdapter.getcolorby(mcontext,
						Integer.valueOf(mColorstr[i])));
				c.drawTextOnPath(ch2, circle, 0, 0, p);
			}
		}
		c.restore();
		return result;
	}

	/**
	 * 初始化效果
	 */
	public void prepareEffect() {
		// Growing sweeps start at 0 and shrinking ones at mWeepDegree. mCurrentEffect must be a
		// valid index here.
		switch (mEffectList.get(mCurrentEffect).getId()) {
		case Effect.LEFT2RIGHT:// 出现效果
			if (mCurrentEffect == EFFECT_OPEN) {
				mCurrentDegree = 0;
			} else {
				mCurrentDegree = mWeepDegree;
			}
			break;
		case Effect.RIGHT2LEFT:// 回收效果
			if (mCurrentEffect == EFFECT_OPEN) {
				mCurrentDegree = 0;
			} else {
				mCurrentDegree = mWeepDegree;
			}
			break;
		case Effect.MIDDLE2NEARBY:// 展开效果
			if (mCurrentEffect == EFFECT_OPEN) {
				mCurrentDegree = 0;
			} else {
				mCurrentDegree = 0;
			}
			break;
		case Effect.NEARBY2MIDDLE:// 合拢效果
			if (mCurrentEffect == EFFECT_OPEN) {
				mCurrentDegree = mWeepDegree;
			} else {
				mCurrentDegree = mWeepDegree;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 更新步进，或者更新角度，或者更换效果
	 */
	public void update() {
		// Before the text is drawn nothing is measured (mWeepDegree 0) and every effect would end
		// at once: ask for the draw, which builds the text and calls prepareEffect and update again.
		if (mTextBitmap == null) {
			invalidate();
			return;
		}
		// A step already queued keeps the chain going, so a redraw must not start another one.
		if (mHandler.hasMessages(MSG_UPDATE) || mHandler.hasMessages(MSG_NEXT)) {
			return;
		}
		// Steps 2° every 100 ms, so a 90° sweep takes 45 frames, about 4.5 s. NO_EFFECT and
		// unknown ids move on at once.
		switch (mEffectList.get(mCurrentEffect).getId()) {
		case Effect.LEFT2RIGHT:// 出现效果
		case Effect.RIGHT2LEFT:// 回收效果
			if (mCurrentEffect == EFFECT_OPEN) {
				// 如果超过弧长，那么执行下一个效果
				mCurrentDegree += 2;
				// The step that overshoots is never drawn; MSG_NEXT follows at once and the last
				// frame drawn stays on screen.
				if (mCurrentDegree > mWeepDegree) {
					sendMsgDelay(MSG_NEXT, 0);
				} else {// 不需要执行下一个效果，需要更新
					sendMsgDelay(MSG_UPDATE, 100);
				}
			} else {
				mCurrentDegree -= 2;
				if (mCurrentDegree < 0) {
					sendMsgDelay(MSG_NEXT, 0);
				} else {// 不需要执行下一个效果，需要更新
					sendMsgDelay(MSG_UPDATE, 100);
				}
			}

			break;
		case Effect.MIDDLE2NEARBY:// 展开效果
			mCurrentDegree += 2;
			if (mCurrentDegree > mWeepDegree) {
				sendMsgDelay(MSG_NEXT, 0);
			} else {// 不需要执行下一个效果，需要更新
				sendMsgDelay(MSG_UPDATE, 100);
			}
			break;
		case Effect.NEARBY2MIDDLE:// 合拢效果
			mCurrentDegree -= 2;
			if (mCurrentDegree < 0) {
				sendMsgDelay(MSG_NEXT, 0);
			} else {// 不需要执行下一个效果，需要更新
				sendMsgDelay(MSG_UPDATE, 100);
			}
			break;
		case Effect.NO_EFFECT:// 闪一下
			// 清空画布之后，什么都不画,直接下一个就好
			sendMsgDelay(MSG_NEXT, 0);
			break;
		default:
			sendMsgDelay(MSG_NEXT, 0);
			break;
		}

	}

	private void sendMsgDelay(final int msg, int delay) {
		// Queued messages are cleared only by setEffectList.
		mHandler.sendEmptyMessageDelayed(msg, delay);
	}
	
	public String getText() {
		return mText;
	}

	/**
	 * 设置显示文字,会使bitmap无效
	 * 
	 * @param mText
	 */
	public void setText(String mText) {
		// Clearing the bitmap makes the next onDraw measure again and restart the current effect.
		// This method does not request that redraw itself.
		this.mText = mText;
		mTextBitmap = null;
	}
	
	/**
	 * This forces the same rebuild without changing the text, for example after setsacla or
	 * settcolrstring.
	 */
	public void setmTextBitmap() {
		mTextBitmap = null;
	}


	public List<Effect> getEffectList() {
		return mEffectList;
	}

	/**
	 * Index -1 keeps onDraw from drawing text until MSG_NEXT moves to index 0.
	 */
	public void setEffectList(List<Effect> mEffectList) {
		this.mEffectList = mEffectList;
		mCurrentEffect = -1;
		// A MSG_NEXT still queued from an earlier call would step past index 0.
		mHandler.removeCallbacksAndMessages(null);
		sendMsgDelay(MSG_NEXT, 0);
	}

	public OnFinishedListener getOnFinishedListener() {
		return mOnFinishedListener;
	}

	public void setOnFinishedListener(OnFinishedListener mOnFinishedListener) {
		this.mOnFinishedListener = mOnFinishedListener;
	}
	
	public void setsacla(double sacla){
		// The factor scales the font size at the next rebuild and also the paint stroke width in
		// onDraw.
		msacle=sacla;
	}

	public interface OnFinishedListener {
		public void onFinished();
	}
	
	public void settcolrstring(String colo) {
		// The parts are matched to characters by position in drawText.
		mColorstr=colo.split("-");
	}
	
}
