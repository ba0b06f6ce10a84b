/*
 * Shows a swipeable reminder banner as an overlay, with title and text taken from the start
 * intent, and removes it after a countdown or a gesture. onCreate fills the static LayoutParams.
 * Each onStartCommand inflates a new view, wires the touch handler, adds the view to the window
 * manager and starts a 15-second timer through setGoodData. The timer field is shared by
 * countDown, the touch handler, dismiss and onDestroy. Every touch event cancels it, releasing the
 * finger starts a 4-second one, and dismiss cancels it before removing the view.
 */
package com.brirera.acsqzc.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirera.acsqzc.R;
import com.brirera.acsqzc.util.CountDownTimerUtil;
import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;
import com.brirera.acsqzc.util.LogUtil;

import java.util.TimerTask;

public class StrategyRemindService extends Service {
    /**
     * Holds only the latest banner, so an earlier one can no longer be removed through this field
     * once it is replaced.
     */
    private static View toucherLayout;
    private static WindowManager windowManager;
    private static String TAG = "StrategyRemindService";
    private static WindowManager.LayoutParams params;
    private static RelativeLayout myRelativeLayout;
    /**
     * The finger position at ACTION_DOWN, in the view's own coordinates; move and release measure
     * their deltas from it.
     */
    private float downX;
    private float downY;
    /**
     * The layout's position, read right after inflation and before the view is added to the
     * window.
     */
    private float relativeLayoutX;
    private float relativeLayoutY;
    /**
     * Read from the "method" extra, and checked only for null when the banner is tapped.
     */
    private String method;
    public TimerTask timer;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "StrategyRemindService Created");
        createToucher();

    }

    private void createToucher() {
        try {
            params = new WindowManager.LayoutParams();
            // 悬浮窗默认显示以左上角为起始坐标
            windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//提示用户注意的系统提示，它总是出现在应用程序窗口之上。
            }
            //设置悬浮窗口长宽数据.

            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.windowAnimations = android.R.style.Animation_Translucent;//系统动画
            //这些属性用于定位窗口在屏幕的哪一块。不同使用可以实现不同的效果

            params.gravity = Gravity.LEFT | Gravity.TOP;
            //设置初始x，y坐标

            params.x = 0;
            params.y = 0;

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } catch (Exception e) {

        }

    }

    private void setGoodData(String contentText, String title) {
        // toucherLayout must already be inflated. This runs after addView, so the countdown starts
        // only once the banner is in the window.
        TextView tvTitle = toucherLayout.findViewById(R.id.title);
        TextView content = toucherLayout.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        content.setText(contentText);
        // Starts a 15000 ms countdown with ticks every 1000 ms.
        countDown(15 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局.
        String title = "每日种草攻略";
        String content = "每日种草攻略";
        // A new view is inflated on every start. A previous banner that is still attached is
        // dismissed first, with its timer, because the static field is overwritten below.
        if (toucherLayout != null && toucherLayout.getParent() != null) {
            dismiss();
        }
        toucherLayout = inflater.inflate(R.layout.service_seeding_strategy_remind, null);
        // Passing UNSPECIFIED as the whole spec measures the view with no size limit.
        toucherLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        myRelativeLayout = toucherLayout.findViewById(R.id.rl_relativelayout);
        relativeLayoutX = myRelativeLayout.getX();
        relativeLayoutY = myRelativeLayout.getY();
        try {
            // getStringExtra returns null for absent keys rather than throwing, so the defaults
            // are kept for those. The catch only triggers on a null intent.
            method = intent.getStringExtra("method");
            content = intent.getStringExtra("data") != null ? intent.getStringExtra("data") : content;
            title = intent.getStringExtra("title") != null ? intent.getStringExtra("title") : title;
        } catch (Exception e) {
            // With no intent, the banner keeps its default title and text, and a fixed link makes
            // a tap take the non-null path.
            method = "http://promo.example/weixin/tb/pd/sn/2846/3";
        }
        myRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event, ACTION_DOWN included, cancels the running timer, so the banner
                // stays while the finger is down.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下事件
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE://手指移动事件
                        // The larger delta decides the axis. A left drag or a downward drag
                        // returns false. A right drag of 80 px calls scrollTo(-80, …), which moves
                        // the content 80 px right. An upward drag of 40 px gives scrollTo(…, 40),
                        // which moves it 40 px up.
                        if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                            if (event.getX() - downX < 0) {
                                return false;
                            } else {
                                myRelativeLayout.scrollTo(-(int) (event.getX() - downX), -(int) relativeLayoutY);
                            }
                        } else {
                            if (event.getY() - downY > 0) {
                                return false;
                            } else {
                                myRelativeLayout.scrollTo(-(int) relativeLayoutX, -(int) (event.getY() - downY));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP: //手指松开事件

                        // Releasing restarts a 4000 ms timer before the gesture is judged; the
                        // dismissing branches cancel it again.
                        countDown(4000);

                        // An upward swipe of more than 100 px dismisses the banner. For example,
                        // pressing at y 300 and lifting at 150 gives 150.
                        if (downY - event.getY() > 100) {
                            myRelativeLayout.scrollTo(-(int) relativeLayoutX, 300);
                            dismiss();
                        } else if (event.getX() - downX > HelpShopSharedPreferencesUtils.getInstance().getInt("screenWidth") / 3) {
                            myRelativeLayout.scrollTo(HelpShopSharedPreferencesUtils.getInstance().getInt("screenWidth"), (int) relativeLayoutY);
                            dismiss();
                        } else {
                            // Otherwise the content snaps back. A release within 100 px on both
                            // axes counts as a tap, and a tap dismisses the banner in both
                            // branches; a null method only adds an error log.
                            myRelativeLayout.scrollTo(0, 0);
                            if (Math.abs(downY - event.getY()) < 100 && Math.abs(downX - event.getX()) < 100) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                if (method == null) {
                                    dismiss();
                                    LogUtil.e(TAG, "链接是空的");
                                    return false;
                                }
                                dismiss();
                            }
                            return false;
                        }
                        break;
                }
                return true;
            }
        });
        // Without the overlay permission addView throws, so onStartCommand ends here and
        // setGoodData does not run.
        windowManager.addView(toucherLayout, params);

        setGoodData(content, title);
        return super.onStartCommand(intent, flags, startId);
    }

    private void countDown(int millis) {
        // The returned task is stored so that gestures, dismiss and onDestroy can cancel it. Each
        // call overwrites the field, so only the latest task can be cancelled through it.
        timer = CountDownTimerUtil.getInstance().startTimeTask(millis, 1000, new CountDownTimerUtil.CountDownTimerCallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d(TAG, "开始倒计时");
            }

            @Override
            public void onFinish() {
                LogUtil.d(TAG, "结束了");
                LogUtil.d(TAG, "isShowing is  true");
                // The finish callback may run off the main thread, so the removal is posted to the
                // main looper; a delay of 0 runs it on the next pass of the loop.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeView(toucherLayout);
                    }

                }, 0);

            }
        });
    }

    public void dismiss() {
        if (timer != null) {
            LogUtil.d(TAG, "timer is not null");
            timer.cancel();
            timer = null;
        } else {
            LogUtil.d(TAG, "timer is null");
        }
        // removeView throws if the view is not attached, so dismiss must only run on a banner that
        // is still in the window. onStartCommand checks getParent before calling it.
        toucherLayout.setVisibility(View.GONE);
        windowManager.removeView(toucherLayout);
    }

    @Override
    public void onDestroy() {
        try {
            if (timer != null) {
                LogUtil.d(TAG, "timer is not null");
                timer.cancel();
                timer = null;
            }
            if (toucherLayout != null) {
                // The catch covers a banner that a gesture or the timer has already removed.
                windowManager.removeView(toucherLayout);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "e=" + e.getMessage());
        }
        super.onDestroy();
    }
}
