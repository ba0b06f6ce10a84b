/*
 * Sets up the preferences singleton before any screen or service runs, then stores the screen
 * width.
 */
package com.brirera.sdte;

import android.app.Application;

import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HelpShopSharedPreferencesUtils.init(this);
        // The width in pixels at launch is stored under "screenWidth", and it is not updated when
        // the screen rotates.
        HelpShopSharedPreferencesUtils.getInstance().setInt("screenWidth", getResources().getDisplayMetrics().widthPixels);
    }
}
