/*
 * Checks the two permissions the plug-in needs: the accessibility service declared by
 * CurrentActivityAccessibilityService, and drawing over other apps. The context comes from the
 * preferences singleton, so HelpShopSharedPreferencesUtils.init must already have run.
 */
package com.brirera.acsqzc.activity;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirera.acsqzc.service.CurrentActivityAccessibilityService;
import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;

public class AczkHelpManager {

    /**
     * True when this app's accessibility service is enabled and the app may draw overlays.
     */
    public static boolean isOpenAllPermission() {
        Context context = HelpShopSharedPreferencesUtils.getInstance().getContext();
        return isAccessibilityEnabled(context) && Settings.canDrawOverlays(context);
    }

    private static boolean isAccessibilityEnabled(Context context) {
        // The secure setting lists enabled services as flattened component names joined by ':'. It
        // is null when no service was ever enabled.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName own = new ComponentName(context, CurrentActivityAccessibilityService.class);
        for (String service : TextUtils.split(enabled, ":")) {
            // Comparing ComponentName objects lets a short form such as "pkg/.Cls" match the full
            // class name. A malformed entry unflattens to null and never matches.
            if (own.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }
}
