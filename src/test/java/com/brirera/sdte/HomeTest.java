/*
 * These tests cover the Main2Activity home screen and the screens it opens. The switch label reads
 * the accessibility setting and the overlay permission, and it shows the "enabled" text only when
 * both are granted. Until then a click opens the permission guide; after that it shows a dialog.
 * The screen re-reads permissions on resume, so the tests change Settings and ShadowSettings and
 * then pause and resume. The tests also check the agreement links that open WebViewActivity with a
 * url extra, the button that hides the ad area, and SeedingAdService finishing the home activity.
 */
package com.brirera.sdte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirera.acsqzc.activity.WebViewActivity;
import com.brirera.acsqzc.model.AdInfoModel;
import com.brirera.acsqzc.service.SeedingAdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** The home screen, the permission guide, the agreements and the ad service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The value is a colon-separated list of package/class entries. The app's service is put
     * second, after another app's entry, so the check has to find it within the list.
     */
    private static void grantAccessibility() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other.app/.ReaderService:com.brirera.sdte/com.brirera.acsqzc.service.CurrentActivityAccessibilityService");
    }

    private static String label(Main2Activity home) {
        return ((TextView) home.findViewById(R.id.tv_open_accessiblity)).getText().toString();
    }

    /**
     * Each call pops the next queued started intent, or returns null if there is none, so every
     * call uses one up.
     */
    private static Intent nextStarted(Main2Activity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void switchOpensPermissionGuideUntilAllGrantedThenDialog() {
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity home = controller.get();
        assertEquals("开启插件功能", label(home));
        home.findViewById(R.id.tv_open_accessiblity).performClick();
        Intent guide = nextStarted(home);
        assertEquals(AccessibiltyTsnPermissionGreenActivity.class.getName(), guide.getComponent().getClassName());

        // the guide opens each permission's settings screen
        AccessibiltyTsnPermissionGreenActivity screen = Robolectric.buildActivity(AccessibiltyTsnPermissionGreenActivity.class, guide).setup().get();
        screen.findViewById(R.id.btn_accessibility).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.btn_overlay).performClick();
        Intent overlay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay settings intent names the app itself with a package: URI.
        assertEquals("package:com.brirera.sdte", overlay.getDataString());

        grantAccessibility();
        ShadowSettings.setCanDrawOverlays(true);
        // The label changes only after this pause and resume, when the screen checks the
        // permissions again.
        controller.pause().resume();
        assertEquals("插件成功开启 √", label(home));
        home.findViewById(R.id.tv_open_accessiblity).performClick();
        // Once both permissions are granted, the click starts no activity and shows the dialog
        // instead.
        assertNull(nextStarted(home));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal run before the dialog is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void labelNeedsBothPermissions() {
        // The overlay permission alone is not enough, and later the accessibility service alone is
        // not enough either.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        assertEquals("开启插件功能", label(controller.get()));
        grantAccessibility();
        ShadowSettings.setCanDrawOverlays(false);
        controller.pause().resume();
        assertEquals("开启插件功能", label(controller.get()));
    }

    @Test
    public void agreementsOpenInWebView() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.tv_service).performClick();
        // Both clicks queue their intents in order, so the service intent must be popped before
        // the privacy click adds another.
        Intent service = nextStarted(home);
        home.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").contains("privacyagreement"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, service).setup().get();
        String url = service.getStringExtra("url");
        assertTrue(url.contains("serviceagreement"));
        // The WebView is expected to load the url extra unchanged.
        assertEquals(url, shadowOf(findWebView(page)).getLastLoadedUrl());
    }

    @Test
    public void noShowHidesAdArea() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.ad_layout).getVisibility());
        home.findViewById(R.id.tv_no_show).performClick();
        assertEquals(android.view.View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void adServiceFinishesTrackedActivities() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The service is started with a default AdInfoModel, and the home activity created earlier
        // in the test is expected to be finishing afterwards.
        Intent intent = new Intent(home, SeedingAdService.class).putExtra("model", new AdInfoModel());
        Robolectric.buildService(SeedingAdService.class, intent).create().startCommand(0, 1);
        assertTrue(home.isFinishing());
    }

    /**
     * This assumes the WebView is the first child of the activity's content view; any other layout
     * would make the cast fail.
     */
    private static WebView findWebView(WebViewActivity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }
}
