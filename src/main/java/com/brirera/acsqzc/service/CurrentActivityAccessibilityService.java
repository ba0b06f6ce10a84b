/*
 * Records the class name of each new foreground window under "currentActivity" in the shared
 * preferences, where the overlay service picks up app changes.
 */
package com.brirera.acsqzc.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;

/**
 * Stores the foreground activity's class name under "currentActivity", which FloatViewService
 * listens for.
 */
public class CurrentActivityAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes are kept, and events without a class name are skipped. Dialogs
        // and popups also raise this event, so the stored name is not always an activity.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getClassName() != null) {
            HelpShopSharedPreferencesUtils.getInstance().setString("currentActivity", event.getClassName().toString());
        }
    }

    @Override
    public void onInterrupt() {
    }
}
