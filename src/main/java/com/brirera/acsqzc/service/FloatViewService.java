/*
 * Runs a started service that places a draggable overlay button over other apps. The button shows
 * a saving amount from the CouponModel passed in the start intent, and the service swaps it among
 * a full-screen coupon panel, a half-hidden edge tab and a full-screen confirm screen. onCreate
 * builds one shared WindowManager.LayoutParams, and onStartCommand inflates every layout, adds the
 * button and starts a 4-second idle timer whose end replaces the button with the tab. Each swap
 * calls removeView and then addView with that same params object, so position carries over while
 * flowType records the state. Two JSON requests report the user's close choices, and a change to
 * the currentActivity preference tears everything down and stops the service.
 */
package com.brirera.acsqzc.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirera.acsqzc.R;
import com.brirera.acsqzc.api.BuriedpointService;
import com.brirera.acsqzc.model.CouponModel;
import com.brirera.acsqzc.util.AndroidScheduler;
import com.brirera.acsqzc.util.AppPageNameUtil;
import com.brirera.acsqzc.util.CommonUtil;
import com.brirera.acsqzc.util.CountDownTimerUtil;
import com.brirera.acsqzc.util.HelpShopAppUtil;
import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;
import com.brirera.acsqzc.util.LogUtil;
import com.brirera.acsqzc.widget.RoundRectImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TimerTask;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class FloatViewService extends Service {
    private static final String TAG = "ACZK_FloatViewService";
    private WindowManager mWindowManager;
    /**
     * One params object is reused for every overlay: x and y keep the button's position across
     * swaps, while width and height are set again before each addView.
     */
    private WindowManager.LayoutParams wmParams;
    /**
     * The four overlays are inflated on each start; removeView detaches whichever one is currently
     * attached.
     */
    private View mFloatLayout;
    private View mCouponLayout;
    private View noShowLayout;
    private View halfViewLayout;
    private ImageView mFloatView;
    private ImageView noShowClose;
    private TextView tv_taobao_coupon_close;
    private LinearLayout bigLayout;
    private LinearLayout ll_item_one, ll_item_two, ll_item_three;
    private TextView tv_monery;

    private int screenHeight;
    private int screenWidth;
    /**
     * Set on every finger release from which half of the screen it happened in, and read by
     * showHalfView to pick the tab background.
     */
    private boolean isShowRight = true;
    private TextView alert_window_text;
    /**
     * Marks the overlay state: 0 button, 1 coupon panel, 2 half tab, 3 confirm screen, 4 nothing
     * shown yet or torn down. In this class it is only written and logged.
     */
    private int flowType = 4;

    /**
     * The 4-second idle timer; when it ends, showHalfView swaps the button for the edge tab.
     * Touching, tapping and hideHelpView cancel or restart it.
     */
    private MyCountDownTimer myCountDownTimer;

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, so a local
     * listener could be collected and stop firing. A change to the currentActivity key removes the
     * overlay and stops the service.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            LogUtil.e(TAG, "sp changed, key is " + key);
            if ("currentActivity".equals(key)) {
                removeView();
                flowType = 4;
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The screen size is measured. Edge docking and the initial y offset (screenHeight - 500
        // from the bottom) both rely on these values.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // createToucher reads screenHeight, so the measurement above must come first.
        createToucher();
        LogUtil.e(TAG, "onCreate");
    }

    /**
     * The 12-second task started when the coupon panel opens; its end returns to the button. Paths
     * that leave the panel cancel and clear it so it cannot fire later.
     */
    public TimerTask countDownTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on each start; the same listener object is passed every time.
        HelpShopSharedPreferencesUtils.getInstance().getSharedPreferences().registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        try {
            // A missing intent or extra, or a failed inflate or addView, is only logged. The idle
            // timer below then starts only if the half tab's view was set up.
            createFloatView((CouponModel) intent.getSerializableExtra("model"));
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception =" + e.getMessage());
        }
        if (alert_window_text != null) {
            // 4000 ms in total with 1000 ms ticks; only onFinish does anything.
            myCountDownTimer = new MyCountDownTimer(4 * 1000, 1000);
            myCountDownTimer.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Prepares the window manager and the shared params without adding any view; createFloatView
     * adds the first one.
     */
    private void createToucher() {
        //赋值WindowManager&LayoutParams.
        wmParams = new WindowManager.LayoutParams();
        //设置type.系统提示型窗口，一般都在应用程序窗口之上.
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //兼容8.0新定义TYPE_APPLICATION_OVERLAY
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        //设置图片格式，效果为背景透明.
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Uses the platform translucent animation when overlays are added or removed.
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        //调整悬浮窗显示的停靠位置为右下角
        wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // 设置x、y初始值，相对于gravity.
        wmParams.x = 0;
        // y is counted from the bottom because of the gravity setting, so this places the button
        // 500 px below the top of the screen.
        wmParams.y = screenHeight - 500;

    }

    /**
     * Returns early on a null model, so on a first start alert_window_text stays null and
     * onStartCommand skips the idle timer. Otherwise it adds the button at once and inflates the
     * panel, the confirm screen and the tab for later swaps, wiring their listeners.
     */
    private void createFloatView(CouponModel couponModel) {
        if (couponModel == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局.
        mFloatLayout = inflater.inflate(R.layout.tb_normal_window, null);
        flowType = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = mFloatLayout.findViewById(R.id.alert_window_imagebtn);
        tv_monery = mFloatLayout.findViewById(R.id.tv_monery);
        // The model's rebate price is framed by fixed text on both sides of the label.
        tv_monery.setText("省" + couponModel.getFanli_data().getFanli_price() + "元");
        ImageView iv_remove = mFloatLayout.findViewById(R.id.iv_remove);
        iv_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove icon asks the server first; limit_tips chooses between the confirm
                // screen and plain removal from the reply.
                limit_tips();
            }
        });
        mCouponLayout = inflater.inflate(R.layout.alert_window_menu, null);
        mCouponLayout.findViewById(R.id.rl_fanli).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping rl_fanli leaves the panel, so its 12-second timer is stopped before
                // returning to the button.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                hideHelpView();
            }
        });
        bigLayout = mCouponLayout.findViewById(R.id.relativelayout);
        halfViewLayout = inflater.inflate(R.layout.right_half_alert_layout, null);
        TextView tv_dic = mCouponLayout.findViewById(R.id.tv_dic);
        // Html.fromHtml turns the font tags into colored spans inside the fixed instruction text.
        tv_dic.setText(Html.fromHtml("2、打开<font color='#84460e'>微信</font>，找到您的专属客服，将商品链接粘贴发给TA"));

        TextView tv_aidsd = mCouponLayout.findViewById(R.id.tv_aidsd);
        tv_aidsd.setText(Html.fromHtml("还没有添加<font color='#F8C08E'>微信</font>客服？"));
        TextView tv_nskn = mCouponLayout.findViewById(R.id.tv_nskn);
        tv_nskn.setText(Html.fromHtml("方法1：截图后,<font color='#F8C08E'>微信</font>扫码添加"));
        TextView tv_nsknq = mCouponLayout.findViewById(R.id.tv_nsknq);
        tv_nsknq.setText(Html.fromHtml("方法2：复制<font color='#F8C08E'>微信</font>号，到<font color='#F8C08E'>微信</font>添加"));


        noShowLayout = inflater.inflate(R.layout.alert_window_menu_no_show, null);
        noShowLayout.findViewById(R.id.iv_goods_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHelpView();
            }
        });
        noShowLayout.findViewById(R.id.tv_keep_open).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHelpView();
            }
        });
        noShowLayout.findViewById(R.id.tv_no_show).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing not to show again removes the overlay and reports it through
                // time_limit; the service itself keeps running.
                removeView();
                time_limit();
            }
        });
        tv_taobao_coupon_close = mCouponLayout.findViewById(R.id.tv_taobao_coupon_close);
        initCouponView(mCouponLayout, couponModel);
        alert_window_text = halfViewLayout.findViewById(R.id.alert_window_text);
        // Measuring with UNSPECIFIED specs fills getMeasuredWidth before any layout pass; the drag
        // code uses half of that width for docking.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mFloatView.setOnTouchListener(new OnTouchListener() {
            private float rawX;
            private float rawY;
            // Finger x plus half the button width, updated on every MOVE and compared with
            // wmParams.x when a drag ends.
            private int leftDistance;

            // Position and time at ACTION_DOWN decide tap versus drag and long versus short press,
            // while rawX and rawY hold the last MOVE position for deltas.
            float xDown;
            float yDown;
            long time;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Restores full opacity and stops the idle timer while the finger is down.
                        mFloatLayout.setAlpha(1f);
                        myCountDownTimer.cancel();
                        xDown = event.getRawX();
                        yDown = event.getRawY();
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        time = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release in the right half of the screen picks the right-edge
                        // background for the half-hidden tab shown later by showHalfView.
                        if ((screenWidth / 2) <= event.getRawX()) {
                            isShowRight = true;
                        } else {
                            isShowRight = false;
                        }
                        // The gesture counts as a tap when the finger moved less than 3 px on
                        // screen on both axes between down and up. Raw coordinates are used,
                        // because the view moves with the finger while it is dragged.
                        if (Math.abs(yDown - event.getRawY()) < 3 && Math.abs(xDown - event.getRawX()) < 3) {
                            // 长按超过1.5秒视为关闭操作，否则展开领券面板
                            if (System.currentTimeMillis() - time > 1500) {
                                // With fanli_code "1" a long press opens the full-screen confirm
                                // screen; any other code only removes the button.
                                if ("1".equals(couponModel.getFanli_code())) {
                                    myCountDownTimer.cancel();
                                    removeView();
                                    flowType = 3;
                                    wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    mWindowManager.addView(noShowLayout, wmParams);
                                } else {
                                    removeView();
                                }
                            } else {
                                // A short tap opens the coupon panel at step one and starts its
                                // 12-second timer.
                                myCountDownTimer.cancel();
                                removeView();
                                flowType = 1;
                                ll_item_one.setVisibility(View.VISIBLE);
                                ll_item_two.setVisibility(View.GONE);
                                ll_item_three.setVisibility(View.GONE);
                                // The panel covers the screen, so the shared params switch to
                                // MATCH_PARENT; later swaps reset them to WRAP_CONTENT.
                                wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                mWindowManager.addView(mCouponLayout, wmParams);
                                couponCountDown();
                                // The panel's bottom button branches on this label text, so
                                // setting it makes that button close the panel.
                                tv_taobao_coupon_close.setText("关闭");
                            }
                        } else {
                            // 拖动结束后贴边
                            myCountDownTimer.start();
                            // With right gravity, x = 0 docks against the right edge and a large x
                            // pushes the button toward the left edge. For screenWidth 1080 and a
                            // 120 px button, a left dock sets x = 1080 - 60 = 1020; a release at
                            // raw x 200 gives leftDistance 260, so any x above 260 docks left.
                            if (wmParams.x > leftDistance) {
                                wmParams.x = screenWidth - mFloatView.getMeasuredWidth() / 2;
                            } else {
                                wmParams.x = 0;
                            }
                            try {
                                wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                // updateViewLayout throws when the button is not attached; such
                                // failures are ignored.
                                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            } catch (Exception e) {

                            }
                        }

                        // Returning false leaves the event to the view's own handling; the empty
                        // click listener below relies on that.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - rawX);
                        int dy = (int) (event.getRawY() - rawY);
                        leftDistance = (int) event.getRawX() + mFloatView.getMeasuredWidth() / 2;
                        // Gravity is right and bottom, so x grows leftward and y grows upward, and
                        // the finger deltas are subtracted. Moving 30 px right gives dx = 30 and x
                        // drops by 30, which shifts the button 30 px right.
                        wmParams.x = wmParams.x - dx;
                        wmParams.y = wmParams.y - dy;
                        try {
                            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        } catch (Exception e) {

                        }

                        // Deltas are per event, so the last position is stored after each move.
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        break;
                }
                return false;
            }
        });

        // The empty listener makes the image clickable, so its own touch handling claims
        // ACTION_DOWN and the MOVE and UP events keep reaching the touch listener above.
        mFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping the edge tab brings the full button back.
        alert_window_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHelpView();
                myCountDownTimer.start();
            }
        });

        // Being clickable, the panel body consumes the taps that land on it.
        bigLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is something to remove only when a button was created.
        if (mFloatLayout != null) {
            Log.e(TAG, "onDestroy");
            removeView();
        }
        // Unregistering is guarded, so a failure there is only logged.
        try {
            HelpShopSharedPreferencesUtils.getInstance().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy e =" + e.getMessage());
        }
    }


    /**
     * Called when the idle timer finishes. The tab is added with the button's x and y, so it
     * appears where the button was docked, and isShowRight from the last release picks the right-
     * or left-edge background.
     */
    private void showHalfView() {
        removeView();
        flowType = 2;
        Log.e(TAG, "显示一半");
        if (isShowRight) {
            alert_window_text.setBackgroundResource(R.drawable.half_backgroud);
        } else {
            alert_window_text.setBackgroundResource(R.drawable.left_half_backgroud);
        }
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(halfViewLayout, wmParams);
    }

    /**
     * Returns to the plain button from any state: it detaches the current overlay, re-adds the
     * button at its old position and starts a fresh 4-second idle timer. removeView cancels the
     * previous timer first, so the replaced one cannot fire.
     */
    private void hideHelpView() {
        removeView();
        flowType = 0;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(mFloatLayout, wmParams);
        myCountDownTimer = new MyCountDownTimer(4 * 1000, 1000);
        myCountDownTimer.start();
    }

    /**
     * Removes whichever overlay is currently attached and cancels the 4-second idle timer first,
     * so it cannot fire showHalfView after the view is gone. The layouts are tried in order: the
     * button, the coupon panel, the half-hidden tab, then the confirm screen. Each later layout is
     * tried only when removing the earlier one threw, which is what WindowManager does for a view
     * that is not attached. flowType is only logged here; callers set it after calling this.
     */
    private void removeView() {
        Log.e(TAG, "removeView flowType="+flowType);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        try {
            if (mFloatLayout!=null) {
                mWindowManager.removeView(mFloatLayout);
            }
        } catch (Exception e1) {
            try {
                if (mCouponLayout!=null) {
                    // This branch runs when the button was not attached; stopping the panel timer
                    // here keeps it from re-adding the button after the panel is gone.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    mWindowManager.removeView(mCouponLayout);
                }
            } catch (Exception e2) {
                try {
                    if (halfViewLayout!=null) {
                        mWindowManager.removeView(halfViewLayout);
                    }
                } catch (Exception e3) {
                    Log.e(TAG, "removeView Exception e2 = " + e3.getMessage());
                    try {
                        if (noShowLayout!=null) {
                            mWindowManager.removeView(noShowLayout);
                        }
                    }catch (Exception e){
                        Log.e(TAG, "removeView Exception e2 = " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Fills the coupon panel from fanli_data and wires its step navigation. Picasso loads both
     * images asynchronously into their views. The three ll_item rows are steps: tv_to_one shows
     * step two, tv_to_two shows step three, and the bottom button's text decides what it does.
     */
    private void initCouponView(View couponLayout, CouponModel couponModel) {
        RoundRectImageView iv_goods_icon = couponLayout.findViewById(R.id.iv_goods_icon);
        Picasso.with(this)
                .load(couponModel.getFanli_data().getSpop_link())
                .into(iv_goods_icon);

        TextView tv_buy_goods = couponLayout.findViewById(R.id.tv_buy_goods);
        tv_buy_goods.setText("到手价:" + couponModel.getFanli_data().getSpop_price());
        TextView tv_original_price = couponLayout.findViewById(R.id.tv_original_price);
        tv_original_price.setText("原价:" + couponModel.getFanli_data().getPrice());
        // setFlags replaces every paint flag, so anti-aliasing is set again next to the
        // strike-through.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
        TextView tv_spare_price = couponLayout.findViewById(R.id.tv_spare_price);
        tv_spare_price.setText("总共省:" + couponModel.getFanli_data().getCoupon_price());
        TextView tv_people_size = couponLayout.findViewById(R.id.tv_people_size);
        tv_people_size.setText(couponModel.getFanli_data().getGet_members());
        TextView tv_goods_info = couponLayout.findViewById(R.id.tv_goods_info);
        tv_goods_info.setText(couponModel.getFanli_data().getSpop_title());
        TextView tv_comeback_pricr = couponLayout.findViewById(R.id.tv_comeback_pricr);
        tv_comeback_pricr.setText(couponModel.getFanli_data().getFanli_price());
        ImageView iv_wx = couponLayout.findViewById(R.id.iv_wx);
        Picasso.with(this)
                .load(couponModel.getFanli_data().getWx_link())
                .into(iv_wx);
        TextView tv_wx_no = couponLayout.findViewById(R.id.tv_wx_no);
        tv_wx_no.setText("专属客服:" + couponModel.getFanli_data().getWx_user());
        ImageView iv_goods_close = couponLayout.findViewById(R.id.iv_goods_close);

        iv_goods_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHelpView();
            }
        });
        LinearLayout ll_button = couponLayout.findViewById(R.id.ll_button);
        ll_button.setVisibility(View.VISIBLE);
        ll_item_one = couponLayout.findViewById(R.id.ll_item_one);
        ll_item_two = couponLayout.findViewById(R.id.ll_item_two);
        ll_item_three = couponLayout.findViewById(R.id.ll_item_three);

        // This local shadows the field but is found by the same id in the same layout, so both
        // name one view, and its text is what the handler below checks.
        TextView tv_taobao_coupon_close = couponLayout.findViewById(R.id.tv_taobao_coupon_close);
        tv_taobao_coupon_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close label: stop the panel timer and go back to the button.
                if (tv_taobao_coupon_close.getText().equals("关闭")) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    hideHelpView();
                } else if (tv_taobao_coupon_close.getText().equals("复制并添加")) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    try {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                        removeView();
                    } catch (Exception e) {
                        LogUtil.d(TAG, "当前用户没有安装微信");
                    }
                    removeView();
                } else if (tv_taobao_coupon_close.getText().equals("复制并添加")) {
                    ll_item_one.setVisibility(View.GONE);
                    tv_taobao_coupon_close.setText("复制并添加");
                    ll_item_two.setVisibility(View.VISIBLE);
                    ll_item_three.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout tv_to_one = couponLayout.findViewById(R.id.tv_to_one);
        // These step changes leave the 12-second timer running, so it can still close the panel
        // while step two or three is shown.
        tv_to_one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_item_one.setVisibility(View.GONE);
                tv_taobao_coupon_close.setText("复制并添加");
                ll_item_two.setVisibility(View.VISIBLE);
                ll_item_three.setVisibility(View.GONE);
            }
        });
        LinearLayout tv_to_two = couponLayout.findViewById(R.id.tv_to_two);
        tv_to_two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_item_one.setVisibility(View.GONE);
                tv_taobao_coupon_close.setText("复制并添加");
                ll_item_two.setVisibility(View.GONE);
                ll_item_three.setVisibility(View.VISIBLE);
            }
        });
        TextView text3 = couponLayout.findViewById(R.id.text3);
        text3.setText("领券去购买,下单后返现");

        TextView tv_to_three = couponLayout.findViewById(R.id.tv_to_three);
        tv_to_three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toast appears only when CommonUtil.isShowToast is set; otherwise the tap does
                // nothing.
                if (CommonUtil.isShowToast) {
                    Toast.makeText(FloatViewService.this, "点击了去领取", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reports the no-show choice. TreeMap sorts the keys, so Gson writes them as ak, is_snt,
     * limitType, package_name, sessionid. The request runs on a new thread, the reply is only
     * logged and errors are dropped.
     */
    private void time_limit() {
        Map map = new TreeMap();
        Gson gson = new Gson();
        map.put("ak", HelpShopAppUtil.getHmKey());
        map.put("sessionid", HelpShopAppUtil.getInstance().sessionNewID());
        map.put("limitType", "fanli");
        map.put("is_snt", "1");
        map.put("package_name", AppPageNameUtil.getInstance().taobaoPackage);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson.toJson(map));

        new BuriedpointService()
                .time_limit(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.e("ShopHelperService", "cutdown=" + s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Sends the same body as time_limit without package_name and lets the reply pick the next
     * screen: r == 1 with code == 1 shows the full-screen confirm screen, while any other reply or
     * a failed request removes the overlay.
     */
    private void limit_tips() {
        Map map = new TreeMap();
        Gson gson = new Gson();
        map.put("ak", HelpShopAppUtil.getHmKey());
        map.put("sessionid", HelpShopAppUtil.getInstance().sessionNewID());
        map.put("limitType", "fanli");
        map.put("is_snt", "1");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson.toJson(map));

        new BuriedpointService()
                .limit_tips(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The reply arrives on the main thread, so window changes are allowed
                        // here. A reply without an integer r or code makes getInt throw, and
                        // RxJava hands that to the error consumer, which also removes the overlay.
                        LogUtil.d(TAG, "请求成功 limit_tips =" + s);
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("r") == 1) {
                            if (jsonObject.getInt("code") == 1) {
                                myCountDownTimer.cancel();
                                removeView();
                                flowType = 3;
                                wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                mWindowManager.addView(noShowLayout, wmParams);

                            } else {
                                removeView();
                            }
                        } else {
                            removeView();
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        removeView();
                    }
                });
    }

    /**
     * Created on the main thread, so onFinish runs there and may change windows. Only the finish
     * matters; ticks are ignored.
     */
    public class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "倒计时结束");
            showHalfView();
        }
    }

    /**
     * 领券倒计时
     */
    private void couponCountDown() {
        // Any earlier panel timer is cancelled so that only one can return to the button.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;

        }
        countDownTimer = CountDownTimerUtil.getInstance().startTimeTask(12 * 1000, 1 * 1000, new CountDownTimerUtil.CountDownTimerCallBack() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Posting to the main looper runs hideHelpView on the UI thread whatever thread
                // calls onFinish; the 0 ms delay runs it as soon as possible.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideHelpView();
                    }
                }, 0);
            }
        });
    }
}
