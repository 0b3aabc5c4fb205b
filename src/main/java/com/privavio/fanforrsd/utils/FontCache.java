/*
 * Keeps one Typeface per asset path for the whole process, so each font file is read once and
 * later calls return the same object.
 */
package com.privavio.fanforrsd.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets folder, each created once.
 */
public class FontCache {

    private static final HashMap<String, Typeface> sFonts = new HashMap<>();

    public static synchronized Typeface get(String name, Context context) {
        Typeface tf = sFonts.get(name);
        // Only a missing entry loads the asset; a failed load throws and nothing is cached.
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), name);
            sFonts.put(name, tf);
        }
        return tf;
    }
}
