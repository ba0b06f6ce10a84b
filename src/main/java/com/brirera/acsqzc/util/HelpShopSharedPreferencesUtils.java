/*
 * Wraps the single "help_shop" preferences file in one process-wide instance, which also lends its
 * application context to other utilities. getInstance returns null until init runs, so every
 * caller depends on MyApplication.onCreate having called it. Every write uses apply: the change is
 * visible in memory at once and reaches disk later.
 */
package com.brirera.acsqzc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. The Application calls init before any screen or service runs.
 */
public class HelpShopSharedPreferencesUtils {

    private static final String FILE_NAME = "help_shop";
    /**
     * Replaced on each init and never cleared.
     */
    private static HelpShopSharedPreferencesUtils instance;

    private final Context context;
    private final SharedPreferences sharedPreferences;

    private HelpShopSharedPreferencesUtils(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the application context is kept, so no activity or service is held. A second call
        // replaces the instance.
        instance = new HelpShopSharedPreferencesUtils(context.getApplicationContext());
    }

    public static HelpShopSharedPreferencesUtils getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return sharedPreferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
