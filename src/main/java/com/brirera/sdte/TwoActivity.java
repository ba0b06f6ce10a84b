/*
 * Forwards to StartActivity with "type" set to true, which makes it open the guide screen.
 */
package com.brirera.sdte;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.brirera.acsqzc.activity.BaseActivity;

/**
 * 带 type=true 启动 StartActivity 后关闭自身
 */
public class TwoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBar(Color.argb(0, 0, 0, 0));
        setContentView(R.layout.activity_two);
        Intent intent = new Intent(TwoActivity.this, StartActivity.class);
        intent.putExtra("type", true);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack.
        finish();
    }


}
