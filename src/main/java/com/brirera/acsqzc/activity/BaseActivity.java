/*
 * Base screen that records the activity passed to setActivity in AppRunData.ACTIVITY_LIST during
 * onCreate. It also has two helpers for a transparent, edge-to-edge status bar. setActivity has to
 * be called before super.onCreate, otherwise nothing is recorded.
 */
package com.brirera.acsqzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.brirera.acsqzc.utils.AppRunData;
import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {

    private Activity activity;

    /**
     * Called before super.onCreate; onCreate then records the activity in AppRunData.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reference is weak, so the shared list does not keep a finished activity in memory.
        if (activity != null) {
            AppRunData.ACTIVITY_LIST.add(new WeakReference<>(activity));
        }
    }

    public void showStatusBar(int color) {
        Window window = getWindow();
        StatusBarUtil.setColor(this, color, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_FULLSCREEN is cleared so the status bar stays visible, and LAYOUT_FULLSCREEN lets
        // the content draw underneath it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void setTitleTextColor(boolean lightText) {
        // These flags replace the whole visibility value, including what showStatusBar set.
        // LIGHT_STATUS_BAR gives dark icons, for use on light backgrounds.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!lightText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
