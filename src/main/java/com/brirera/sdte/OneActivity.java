/*
 * Guide and routing screen that decides, 1.5 seconds after it opens, where a launch goes. It reads
 * two stored flags. When "new_user" is false, a service-agreement dialog opens first: accepting it
 * shows the guide, and rejecting it opens a second dialog that either shows the guide or closes
 * the screen. When "new_user" is true, the guide opens if "user_click_start" is unset, and
 * Main2Activity opens otherwise. The guide is a ViewPager of five pages. The button on its last
 * page stores "user_click_start" and goes home. All three routes are posted on one Handler, which
 * onDestroy clears.
 */
package com.brirera.sdte;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirera.acsqzc.activity.BaseActivity;
import com.brirera.acsqzc.dialog.NoAllowServiceDialg;
import com.brirera.acsqzc.dialog.SeedingServiceDialg;
import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

/**
 *
 * @说明：引导页
 **/

public class OneActivity extends BaseActivity {

    private ViewPager viewPager;
    private RelativeLayout relativeLayout;
    private MyPagerAdapter mAdapter;


    /**
     * Created in a field initializer on the main thread, so every posted runnable runs on the UI
     * thread and can touch views and start activities.
     */
    Handler handler = new Handler();

    /**
     * Final route: opens the home screen and finishes, so Back from home does not return here.
     */
    Runnable homeRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(OneActivity.this, Main2Activity.class));
            finish();
        }
    };

    Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            initView();
        }
    };

    Runnable serviceDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // Two-step consent: accepting the first dialog goes straight to the guide. Dismissing
            // it leads to a second dialog rather than closing the screen.
            SeedingServiceDialg.showAlertDialog(OneActivity.this, new SeedingServiceDialg.OnClickCallBack() {
                @Override
                public void onOpen() {
                    initView();
                }

                @Override
                public void onDismiss() {

                    NoAllowServiceDialg.showAlertDialog(OneActivity.this, new NoAllowServiceDialg.OnClickCallBack() {
                        @Override
                        public void onOpen() {

                            initView();
                        }

                        @Override
                        public void onDismiss() {
                            // Rejecting both dialogs finishes the activity, so neither the guide
                            // nor home is shown.
                            finish();
                        }
                    });

                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBar(Color.argb(0, 0, 0, 0));
        setContentView(R.layout.activity_one);
        // Runs after showStatusBar and replaces the whole system UI flag set, leaving
        // light-status-bar plus layout-fullscreen and dropping the layout-stable flag set there.
        setTitleTextColor(false);

        // Routing table: new_user false opens the dialogs; new_user true with user_click_start
        // false opens the guide; both true opens home.
        if (!HelpShopSharedPreferencesUtils.getInstance().getBoolean("new_user")) {

            // Each branch waits 1500 ms before running. A pending runnable is removed if the
            // screen is destroyed first.
            handler.postDelayed(serviceDialogRunnable, 1500);
        } else {

            if (!HelpShopSharedPreferencesUtils.getInstance().getBoolean("user_click_start")) {
                handler.postDelayed(guideRunnable, 1500);
            } else {

                handler.postDelayed(homeRunnable, 1500);
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        // The routing runnables must not run on a screen that is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void showStatusBar(int color) {
        Window window = getWindow();
        // Color goes to StatusBarUtil with alpha 0. The flags below keep the window out of
        // fullscreen mode while letting the layout extend under the status bar.
        setStatusBarColor(this, color, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setSystemUiVisibility replaces earlier flags rather than adding to them, so a later call
        // such as setTitleTextColor overrides this one.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }



    public void setStatusBarColor(AppCompatActivity activity, int color, int alpha) {
        StatusBarUtil.setColor(activity, color, alpha);
    }

    @Override
    public void setTitleTextColor(boolean lightText) {
        // true keeps the default light status-bar icons. false adds
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons for a light background.
        if (lightText) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Reached from guideRunnable or from either dialog's accept callback. Each call builds fresh
     * pages and a new adapter.
     */
    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        relativeLayout = findViewById(R.id.relativeLayout);

        ArrayList<View> viewLists = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        // The same layout is inflated five times, giving five separate view objects. They are
        // inflated with no root and not attached, because instantiateItem adds them to the pager
        // itself.
        viewLists.add(mInflater.inflate(R.layout.view_one, null, false));
        viewLists.add(mInflater.inflate(R.layout.view_one, null, false));
        viewLists.add(mInflater.inflate(R.layout.view_one, null, false));
        viewLists.add(mInflater.inflate(R.layout.view_one, null, false));
        viewLists.add(mInflater.inflate(R.layout.view_one, null, false));
        viewPager.setVisibility(View.VISIBLE);
        mAdapter = new MyPagerAdapter(viewLists);
        viewPager.setAdapter(mAdapter);


    }


    /**
     * Serves the pre-inflated page views, using each view object as its own page key.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private ArrayList<View> viewLists;


        public MyPagerAdapter() {
        }

        public MyPagerAdapter(ArrayList<View> viewLists) {
            // The list reference is stored as given, so the page count follows this list.
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView ivImage = viewLists.get(position).findViewById(R.id.iv_image);
            TextView tv_image = viewLists.get(position).findViewById(R.id.tv_image);
            ImageView ivBack = viewLists.get(position).findViewById(R.id.iv_back);

             // Only positions 0–4 are styled, matching the five views built in initView. The back
             // icon shows on pages 2 and 3 only. Page 4 alone gets the "开始" label.
             if (position == 0) {

                 ivBack.setVisibility(View.GONE);
                ivImage.setImageResource(R.mipmap.img_1);
                tv_image.setText("下一步");
            } else if (position == 1) {
                 ivBack.setVisibility(View.GONE);
                ivImage.setImageResource(R.mipmap.img_2);
                tv_image.setText("下一步");

            }
            else if (position == 2) {

                 ivBack.setVisibility(View.VISIBLE);
                ivImage.setImageResource(R.mipmap.img_3);
                tv_image.setText("下一步");
            }
             else if (position == 3) {

                 ivBack.setVisibility(View.VISIBLE);
                ivImage.setImageResource(R.mipmap.img_4);
                tv_image.setText("下一步");
            }else if (position == 4) {

                 ivBack.setVisibility(View.GONE);
                ivImage.setImageResource(R.mipmap.img_5);
                tv_image.setText("开始");
            }
            tv_image.setVisibility(View.VISIBLE);

            // The button's action depends on its label: "开始" (set only on page 4) finishes the
            // guide; any other label moves one page forward, for example from page 2 to page 3.
            tv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv_image.getText().equals("开始")){

                        // Stored before leaving, so a later launch with new_user true skips the
                        // guide and goes directly home.
                        HelpShopSharedPreferencesUtils.getInstance().setBoolean("user_click_start", true);
                        startActivity(new Intent(OneActivity.this, Main2Activity.class));
                        finish();
                    }else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                    }
                }
            });
            // The same view is added and returned, so isViewFromObject's identity check links the
            // page to its key.
            container.addView(viewLists.get(position));

            return viewLists.get(position);
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object) {
            // Removes the view by position, matching what instantiateItem added for that position.
            container.removeView(viewLists.get(position));
        }


        @Override
        public boolean isViewFromObject(View view,  Object object) {
            return view == object;
        }
    }


    }
