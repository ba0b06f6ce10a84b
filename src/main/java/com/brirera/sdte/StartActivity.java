/*
 * Launch screen that opens the guide screen only when its "type" extra is true, then always
 * finishes.
 */
package com.brirera.sdte;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.brirera.acsqzc.activity.BaseActivity;

/**
 * app启动加载页
 */
public class StartActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivity(this);
        super.onCreate(savedInstanceState);
        showStatusBar(Color.argb(0, 0, 0, 0));
        setContentView(R.layout.activity_start1);
        // A missing extra reads as false, so a plain launch just closes this screen.
        boolean isOpen = getIntent().getBooleanExtra("type", false);
        Log.d("tracer-->", "isOpen= " + isOpen);
        if (isOpen) {
            startActivity(new Intent(this, OneActivity.class));
        }

        finish();
    }
}
