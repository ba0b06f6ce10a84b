/*
 * Home screen for turning on the helper features and reading the agreements. onCreate sets up the
 * window, inflates the layout, wires every click listener in initView, then fills the ad fields in
 * cutDown. The main text button checks AczkHelpManager.isOpenAllPermission() on each tap: it shows
 * a dialog when everything is already on and opens the permission screen otherwise. onResume
 * checks the same flag again to set the button label, so the label changes after the user returns
 * from that screen. The lifecycle overrides only log.
 */
package com.brirera.sdte;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirera.acsqzc.activity.AczkHelpManager;
import com.brirera.acsqzc.activity.BaseActivity;
import com.brirera.acsqzc.activity.WebViewActivity;
import com.brirera.acsqzc.dialog.DialogSingleButtonDialog;
import com.brirera.acsqzc.util.LogUtil;

/**
 * 首页
 */
public class Main2Activity extends BaseActivity {
    public static final String TAG = "Main2Activity";

    TextView textView;
    RelativeLayout ad_layout;
    LinearLayout layout_ads;
    private TextView tv_no_show;
    private String sessionId;
    private String adId;
    private String adType;
    private String mediaType;
    private String packageName;
    private String image;
    private String is_snt;
    private String deepLink;
    private String link;
    private boolean showPermissionDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       setActivity(this);
        super.onCreate(savedInstanceState);
        // Color.argb(0, 0, 0, 0) has zero alpha, so the status bar color is fully transparent.
        showStatusBar(Color.argb(0, 0, 0, 0));
        setContentView(R.layout.activity_main2);
        setTitleTextColor(false);
        // Must follow setContentView, because initView looks up views in the inflated layout and
        // findViewById would return null before it.
        initView();


        cutDown();
    }

    private void initView() {

        textView = findViewById(R.id.tv_open_accessiblity);
        ad_layout = findViewById(R.id.ad_layout);
        textView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The same permission check as onResume, run again at tap time, so the choice is
                // based on the state at the moment of the tap.
                if (AczkHelpManager.isOpenAllPermission()) {
                    showDialog();
                } else {
                    startActivity(new Intent(Main2Activity.this, AccessibiltyTsnPermissionGreenActivity.class));
                }

            }
        });

        findViewById(R.id.tv_service).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent(Main2Activity.this, WebViewActivity.class);
                // The agreement address is passed to WebViewActivity under the "url" key; the
                // privacy link below uses the same key.
                intent.putExtra("url", "https://www.agreements.example/course/snt-serviceagreement?name=SDTE");
                startActivity(intent);


            }
        });

        findViewById(R.id.tv_privacy).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent(Main2Activity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.agreements.example/course/snt-privacyagreement?name=SDTE");
                startActivity(intent);
            }
        });


        // If tv_no_show is not in the layout, findViewById returns null and setOnClickListener
        // throws; the catch then hides the ad area instead of crashing onCreate.
        try {
            layout_ads = findViewById(R.id.ll_splash_container);
            tv_no_show = findViewById(R.id.tv_no_show);
            tv_no_show.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Both branches end with ad_layout GONE; the visible case differs only in that
                    // it logs first.
                    if (tv_no_show.getVisibility() != android.view.View.VISIBLE) {
                        ad_layout.setVisibility(android.view.View.GONE);
                        return;
                    }

                    LogUtil.d(TAG, " tv_no_show");
                    ad_layout.setVisibility(android.view.View.GONE);

                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception e=" + e.getMessage());
            ad_layout.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the permission screen closes, so
        // the label always matches the current permission state.
        if (AczkHelpManager.isOpenAllPermission()) {

            textView.setText("插件成功开启 √");
        } else {
            textView.setText("开启插件功能");
        }
    }

    private void showDialog() {
        // Empty title and no-op callbacks, so neither dialog button starts any further action from
        // this screen.
        DialogSingleButtonDialog.showAlertDialog(this, "", false, new DialogSingleButtonDialog.OnClickCallBack() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Only assigns fixed values to the ad fields: media type "csj", ad type "2", the ad id, and
     * the permission-dialog flag set to true.
     */
    private void cutDown() {

        mediaType = "csj";
        adType = "2";
        adId = "YOUR_AD_ID";
        showPermissionDialog=true;

    }

    @Override
    protected void onDestroy() {
        // onDestroy, onStop and onPause below only log at error level and then hand off to
        // BaseActivity.
        LogUtil.e(TAG, "onDestroy ");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        LogUtil.e(TAG, "onStop ");
        super.onStop();
    }

    @Override
    protected void onPause() {
        LogUtil.e(TAG, "onPause ");
        super.onPause();
    }
}
