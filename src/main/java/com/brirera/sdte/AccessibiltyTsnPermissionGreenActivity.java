/*
 * Permission guide screen with a transparent status bar. Each of its two buttons opens the
 * settings page for the permission AczkHelpManager checks: accessibility, or drawing over other
 * apps.
 */
package com.brirera.sdte;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.brirera.acsqzc.activity.BaseActivity;

/**
 * Permission guide: one button for each permission the plug-in needs, opening its settings screen.
 */
public class AccessibiltyTsnPermissionGreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alpha 0 makes the bar fully transparent, so the layout shows through it.
        showStatusBar(Color.argb(0, 0, 0, 0));
        setContentView(R.layout.activity_accessibilty_permission);
        // Called after showStatusBar and replaces its flags, giving dark status-bar icons.
        setTitleTextColor(false);
        findViewById(R.id.btn_accessibility).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        findViewById(R.id.btn_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package URI opens this app's own overlay toggle rather than the list of all
                // apps.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        });
    }
}
