/*
 * Reads and writes strings in one private preferences file. The file is fetched from the
 * Application on every call, so it works only once MyApp.onCreate has run. Writes use apply, which
 * returns before the disk write completes.
 */
package com.evvinix.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinix.wallpaper.MyApp;

/**
 * The app's SharedPreferences.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "wallpaper";
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return MyApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
