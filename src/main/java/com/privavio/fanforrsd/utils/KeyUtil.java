/*
 * Turns key events into single-click, double-click and long-press reports, each written to the log
 * under the constructor's tag. Down events go to checkForLongClick, which arms a delayed
 * long-press runnable. Up events go to checkForDoubleClick, which cancels that runnable and then
 * either arms a delayed single-click runnable or, on a second release in time, reports a double
 * click. Both runnables share the isLongClick and isDoubleClick flags with these methods.
 */
package com.privavio.fanforrsd.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

public class KeyUtil {

	/**
	 * Held state of the three keys: set on down and cleared on up, or all cleared together once
	 * all three are held.
	 */
	private boolean isVolumeDown = false, isVolumeUp = false, isMenu = false;

	CheckForLongPress mPendingCheckForLongPress = null;
	CheckForDoublePress mPendingCheckForDoublePress = null;

	/**
	 * Static, so every KeyUtil instance shares these flags.
	 */
	private static Boolean isLongClick = false;
	private static Boolean isDoubleClick = false;


	/**
	 * The no-argument constructor binds to the Looper of the thread that builds this object, so
	 * both runnables run on that thread.
	 */
	Handler mHandler = new Handler();
	Context mContext = null;
	private String TAG = "";

	public KeyUtil(Context context,String TAG_T) {
		mContext = context;
		this.TAG = TAG_T;
	}

    /**
     * Set on each first down; an event for a different key cancels the pending checks, so pressing
     * menu within 500ms of releasing volume up drops the volume-up single click.
     */
    private int currentKeyCode = 0;
	public void dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();


		if (currentKeyCode != keyCode) {
			removeLongPressCallback();
			removeDoublePressCallback();
			isDoubleClick=false;
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			checkForLongClick(event);

        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            checkForDoubleClick(event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				isVolumeDown = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				isVolumeDown = false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				isVolumeUp = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				isVolumeUp = false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				isMenu = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				isMenu = false;
			}
		}

		// A down of one of the three keys while all are held only clears the flags; the chord
		// reports nothing else.
		if (isVolumeDown && isVolumeUp && isMenu
				&& (keyCode == KeyEvent.KEYCODE_VOLUME_UP
						|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_MENU)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			isVolumeDown = false;
			isVolumeUp = false;
			isMenu = false;

		}


	}

	private void removeLongPressCallback() {
		if (mPendingCheckForLongPress != null) {
			mHandler.removeCallbacks(mPendingCheckForLongPress);
		}
	}

	/**
	 * Runs 1000ms after a first down unless a release or a key change removes it; it marks the
	 * press as long so the release reports no click.
	 */
	class CheckForLongPress implements Runnable {
		int currentKeycode = 0;
		public void run() {
			isLongClick = true;
			longPress(currentKeycode);
		}

		public void setKeycode(int keycode) {
			this.currentKeycode = keycode;
		}
	}

	// 2. check untill timeout
	private void checkForLongClick(KeyEvent event) {

		// only the first down event of a press schedules the long press check
		int repeateCount = event.getRepeatCount();
		int keycode = event.getKeyCode();

		if (repeateCount == 0) {
			currentKeyCode = keycode;
			// One runnable is reused, so removeCallbacks with it cancels whichever post is
			// pending.
			if (mPendingCheckForLongPress == null) {
				mPendingCheckForLongPress = new CheckForLongPress();
			}

			mPendingCheckForLongPress.setKeycode(event.getKeyCode());
			// timeout time is 1000ms
			int timeOut = 1000;

			mHandler.postDelayed(mPendingCheckForLongPress, timeOut);

		}
	}
	
	private void longPress(int keycode){
		//长按事件
		Log.i(TAG, "--longPress 长按事件--"+keycode);
	}
    private void singleClick(int keycode){
		Log.i(TAG, "--singleClick 单击事件--"+keycode);

    }
    private void doublePress(int keycode){
        //双击事件
        Log.i(TAG, "---doublePress 双击事件--"+keycode);
    }

    // 2. check next Up which is double click
    class CheckForDoublePress implements Runnable {
        int currentKeycode = 0;
        /**
         * isDoubleClick is still true only if no second release came; for example, releases at
         * 200ms and 400ms give a double click at 400ms, while a lone release at 200ms gives a
         * single click at 700ms.
         */
        public void run() {
            if (isDoubleClick) {
                singleClick(currentKeycode);
            }
            isDoubleClick = false;
        }

        public void setKeycode(int keycode) {
            this.currentKeycode = keycode;
        }
    }

    private void checkForDoubleClick(KeyEvent event) {
        removeLongPressCallback();
        // The release ending a long press is consumed and starts no click timing.
        if (isLongClick) {
            isLongClick=false;
            return;
        }
        // first up event waits 500ms for a second one; a second up within that time is a double click
        if (!isDoubleClick) {
            isDoubleClick = true;
            if (mPendingCheckForDoublePress == null) {
                mPendingCheckForDoublePress = new CheckForDoublePress();
            }
            mPendingCheckForDoublePress.setKeycode(event.getKeyCode());
            mHandler.postDelayed(mPendingCheckForDoublePress, 500);

        }else{
        	//第2次按下按键
        	removeDoublePressCallback();
        	isDoubleClick=false;
        	doublePress(event.getKeyCode());
        }
    }
		
	
    
    private void removeDoublePressCallback() {
        if (mPendingCheckForDoublePress != null) {
            mHandler.removeCallbacks(mPendingCheckForDoublePress);
        }
    }
    
}
