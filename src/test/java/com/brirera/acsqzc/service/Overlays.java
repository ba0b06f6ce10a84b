package com.brirera.acsqzc.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the overlay services show, and the touches and waits that drive them. */
final class Overlays {

    /**
     * Robolectric's window manager shadow records every view added, in order.
     */
    static List<View> views() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Runs the main looper until the condition holds; timer and network threads are real. */
    static void waitUntil(long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline, since timer and network threads run in real time. With timeout 0
        // the condition is checked exactly once.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline has passed.
            assertTrue("condition not met in " + timeoutMillis + " ms", System.currentTimeMillis() < end);
            // Gives the background threads time before the next check.
            Thread.sleep(50);
        }
    }

    static void touch(View view, int action, float x, float y) {
        touch(view, action, x, y, x, y);
    }

    /** A touch at (x, y) in the view and at (rawX, rawY) on the screen. */
    static void touch(View view, int action, float x, float y, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // Built at the raw point, then shifted: raw (1150, 450) with local (10, 10) moves
        // getX/getY by (-1140, -440) and leaves the raw values.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(x - rawX, y - rawY);
        view.dispatchTouchEvent(event);
        // Views must not keep the event after dispatch.
        event.recycle();
        // Runs whatever the touch posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Overlays() {
    }
}
