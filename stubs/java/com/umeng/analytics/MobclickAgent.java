/*
 * Stand-in for the Umeng analytics SDK, which is not served by a package registry here: it only
 * logs each event that the app hands it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }
}
