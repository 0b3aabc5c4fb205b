/*
 * Pairs a string resource id with one of the effect id constants, and effectWithId builds the
 * matching pair for a known id.
 */
package com.privavio.fanforrsd.models;

import com.privavio.fanforrsd.R;

public class Effect {

    /**
     * NO_EFFECT is 0xFF rather than 0, so an id of 0, which the no-argument constructor leaves in
     * place, matches none of these constants.
     */
    public static final int NO_EFFECT = 0xFF;
    public static final int LEFT2RIGHT = 1;
    public static final int RIGHT2LEFT = 2;
    public static final int MIDDLE2NEARBY = 3;
    public static final int NEARBY2MIDDLE = 4;

    private int mResId = R.string.effect_left2right;
    private int mId = 0;
    private String mOtherStr = "";

    public Effect(int resId, int id) {
        mResId = resId;
        mId = id;
    }


    public String getmOtherStr() {
        return mOtherStr;
    }

    public void setmOtherStr(String mOtherStr) {
        this.mOtherStr = mOtherStr;
    }

    /**
     * Builds a new instance on each call, and returns null for any id other than the five
     * constants, for example 0.
     */
    public static Effect effectWithId(int id) {
        if (id == NO_EFFECT) {
            return new Effect(R.string.effect_no, NO_EFFECT);
        } else if (id == LEFT2RIGHT) {
            return new Effect(R.string.effect_left2right, LEFT2RIGHT);
        } else if (id == RIGHT2LEFT) {
            return new Effect(R.string.effect_right2left, RIGHT2LEFT);
        } else if (id == MIDDLE2NEARBY) {
            return new Effect(R.string.effect_middle2nearby, MIDDLE2NEARBY);
        } else if (id == NEARBY2MIDDLE) {
            return new Effect(R.string.effect_nearby2middle, NEARBY2MIDDLE);
        }
        return null;
    }

    /**
     * Keeps the field defaults: the left-to-right string resource paired with id 0.
     */
    public Effect() {

    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
