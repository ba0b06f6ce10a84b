/*
 * Closes the app's tracked activities when started, and prepares layout parameters for an overlay
 * window. onCreate fills the LayoutParams for a full-width, non-focusable window anchored at the
 * top left. onStartCommand reads the "model" extra and passes it to show, which finishes each live
 * activity held in AppRunData.ACTIVITY_LIST. onDestroy removes toucherLayout from the window
 * manager if it is set.
 */
package com.brirera.acsqzc.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brirera.acsqzc.model.AdInfoModel;
import com.brirera.acsqzc.util.LogUtil;
import com.brirera.acsqzc.utils.AppRunData;

import java.lang.ref.WeakReference;
import java.util.List;

public class SeedingAdService extends Service {

    private static View toucherLayout;
    private static WindowManager windowManager;
    private static String TAG = "SeedingAdService";
    private WindowManager.LayoutParams params;
    private int statusBarHeight = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.i(TAG, "SeedingAdService Created");

        createToucher();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent or an extra of another type throws here; the catch only logs it, and
            // show is not reached.
            AdInfoModel info = (AdInfoModel) intent.getSerializableExtra("model");
            show(info);
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception =" + e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createToucher() {
        //赋值WindowManager&LayoutParam.

        params = new WindowManager.LayoutParams();
        // 悬浮窗默认显示以左上角为起始坐标
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        // From API 26 on, apps must use TYPE_APPLICATION_OVERLAY for overlays, and both types need
        // the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//提示用户注意的系统提示，它总是出现在应用程序窗口之上。
        }
        //设置悬浮窗口长宽数据.

        params.format = PixelFormat.RGBA_8888;   //参数，格式设置窗口口
        // With FLAG_NOT_FOCUSABLE, key input and focus stay with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.windowAnimations = android.R.style.Animation_Translucent;//系统动画
        //这些属性用于定位窗口在屏幕的哪一块。不同使用可以实现不同的效果

        params.gravity = Gravity.LEFT | Gravity.TOP;
        //设置初始x，y坐标

        params.x = 0;
        params.y = 0;

        // The window spans the full screen width and is as tall as its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater.from(getApplication());


    }

    @Override
    public void onDestroy() {
        try {
            if (toucherLayout != null) {
                // removeView throws if the view is not attached, and the catch keeps onDestroy
                // from failing.
                windowManager.removeView(toucherLayout);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "e=" + e.getMessage());
        }
        super.onDestroy();
    }

    public void show(AdInfoModel info) {
        List<WeakReference<Activity>> actList = AppRunData.ACTIVITY_LIST;
        // The loop walks backwards so that remove(i) does not shift entries it has yet to visit.
        // For example, with three live entries, indexes 2, 1 and 0 are removed in turn.
        for (int i = actList.size() - 1; i >= 0; i--) {
            Activity act = actList.get(i).get();
            // Entries whose activity was already collected are skipped and stay in the list.
            if (act != null) {
                act.finish();
                actList.remove(i);
            }
        }

    }

    public static void dismiss() {
    }
}
