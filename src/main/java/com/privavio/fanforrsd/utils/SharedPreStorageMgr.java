package com.privavio.fanforrsd.utils;

import android.content.Context;

/**
 * Strings kept in SharedPreferences, by file name and key.
 */
public class SharedPreStorageMgr {

    private static SharedPreStorageMgr sInstance;

    public static synchronized SharedPreStorageMgr getIntance() {
        if (sInstance == null) {
            sInstance = new SharedPreStorageMgr();
        }
        return sInstance;
    }

    /**
     * Returns "" when the key was never saved.
     */
    public String getStringValue(String name, Context context, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public void saveStringValue(String name, Context context, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
