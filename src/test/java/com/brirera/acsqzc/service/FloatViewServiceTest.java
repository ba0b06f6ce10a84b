/*
 * Robolectric tests of FloatViewService's coupon overlay. Each test points the static
 * BuriedpointService.baseUrl at a fresh TrackingServer, starts the service with a CouponModel
 * parsed from JSON, and inspects the WindowManager views through Overlays. Views are compared by
 * identity, which shows that the button, panel and confirm views are reused rather than rebuilt.
 * Timers and network calls run on real threads, so tests sleep or poll with waitUntil while idling
 * the main looper.
 */
package com.brirera.acsqzc.service;

import static com.brirera.acsqzc.service.Overlays.touch;
import static com.brirera.acsqzc.service.Overlays.views;
import static com.brirera.acsqzc.service.Overlays.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.brirera.acsqzc.R;
import com.brirera.acsqzc.api.BuriedpointService;
import com.brirera.acsqzc.model.CouponModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tracking.TrackingServer;

/** The coupon overlay, against the stub tracking server. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {

    private TrackingServer server;
    /**
     * The most recently started service, so a test can destroy it before starting another or check
     * that it stopped itself.
     */
    private ServiceController<FloatViewService> controller;

    @Before
    public void startServer() throws Exception {
        server = new TrackingServer();
        // baseUrl is static, so it must be reset for every test to reach that test's own server.
        BuriedpointService.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View start(String fanliCode) {
        // Only fanli_code changes between tests. Both image links point at the stub server.
        String json = "{\"fanli_code\":\"" + fanliCode + "\",\"fanli_data\":{\"fanli_price\":\"5\","
                + "\"spop_link\":\"" + server.baseUrl() + "goods.png\",\"spop_price\":\"19.9\",\"price\":\"29.9\","
                + "\"coupon_price\":\"10\",\"get_members\":\"1234人已领\",\"spop_title\":\"纯棉T恤\","
                + "\"wx_link\":\"" + server.baseUrl() + "wx.png\",\"wx_user\":\"sdte_kefu\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatViewService.class)
                .putExtra("model", new Gson().fromJson(json, CouponModel.class));
        // startCommand delivers the intent, and one overlay view is then expected at once.
        controller = Robolectric.buildService(FloatViewService.class, intent).create().startCommand(0, 1);
        return shown();
    }

    private static View shown() {
        // Fails unless exactly one overlay is showing.
        assertEquals(1, views().size());
        return views().get(0);
    }

    private static String text(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    /**
     * The hold is real time, not looper time. Returns null when the press left no overlay at all.
     */
    private static View press(View button, long holdMillis) throws InterruptedException {
        View image = button.findViewById(R.id.alert_window_imagebtn);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(holdMillis);
        touch(image, MotionEvent.ACTION_UP, 10, 10);
        return views().isEmpty() ? null : shown();
    }

    private static View click(View layout, int id) {
        layout.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper before views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return views().isEmpty() ? null : shown();
    }

    @Test
    public void tapOpensCouponPanelAndCopyOpensWeChat() throws InterruptedException {
        View button = start("1");
        assertEquals("省5元", text(button, R.id.tv_monery));
        // A 100 ms hold counts as a tap and opens the coupon panel.
        View panel = press(button, 100);
        // Each field is shown with its prefix, for example spop_price "19.9" becomes "到手价:19.9".
        assertEquals("到手价:19.9", text(panel, R.id.tv_buy_goods));
        assertEquals("原价:29.9", text(panel, R.id.tv_original_price));
        assertEquals("总共省:10", text(panel, R.id.tv_spare_price));
        assertEquals("1234人已领", text(panel, R.id.tv_people_size));
        assertEquals("纯棉T恤", text(panel, R.id.tv_goods_info));
        assertEquals("5", text(panel, R.id.tv_comeback_pricr));
        assertEquals("专属客服:sdte_kefu", text(panel, R.id.tv_wx_no));
        assertEquals("关闭", text(panel, R.id.tv_taobao_coupon_close));

        // The panel steps forward in place. Each step shows the next item and, on the second,
        // relabels the close button.
        click(panel, R.id.tv_to_one);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_item_two).getVisibility());
        assertEquals("复制并添加", text(panel, R.id.tv_taobao_coupon_close));
        click(panel, R.id.tv_to_two);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_item_three).getVisibility());
        // On the last step the close button removes every overlay and starts WeChat's launcher
        // activity.
        assertEquals(null, click(panel, R.id.tv_taobao_coupon_close));
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", weChat.getComponent().getClassName());
        assertTrue(weChat.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void panelClosesBackToButtonByHandOrAfterTwelveSeconds() throws InterruptedException {
        View button = start("1");
        View panel = press(button, 100);
        // Closing the panel brings back the very same button object, and tapping again brings back
        // the same panel.
        assertTrue(button == click(panel, R.id.tv_taobao_coupon_close));
        assertTrue(panel == press(button, 100));
        // After about 11 s the panel is still up, and within the next 3 s it turns back into the
        // button, which bounds the auto-close near 12 s.
        Thread.sleep(11_000);
        waitUntil(0, () -> views().get(0) == panel);
        waitUntil(3_000, () -> views().get(0) == button);
    }

    @Test
    public void idleButtonTurnsIntoHalfTabOnTheSideOfRelease() throws InterruptedException {
        View button = start("1");
        // Four seconds of looper time without a touch turn the button into a half tab with
        // half_backgroud.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View tab = shown();
        assertEquals(R.drawable.half_backgroud, shadowOf(tab.findViewById(R.id.alert_window_text).getBackground()).getCreatedFromResId());
        assertTrue(button == click(tab, R.id.alert_window_text));

        // a drag released in the left half of the screen
        View image = button.findViewById(R.id.alert_window_imagebtn);
        // Raw x goes from 700 to 100, so the release lands in the left half of the screen.
        touch(image, MotionEvent.ACTION_DOWN, 700, 300);
        touch(image, MotionEvent.ACTION_MOVE, 400, 350);
        touch(image, MotionEvent.ACTION_UP, 100, 400);
        assertTrue(button == shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After another idle spell, the tab takes the left-side background.
        assertEquals(R.drawable.left_half_backgroud, shadowOf(shown().findViewById(R.id.alert_window_text).getBackground()).getCreatedFromResId());
    }

    @Test
    public void startWithoutModelShowsNothingThroughTheIdleTime() {
        // With no extras there is no model, and nothing appears even after the idle delay.
        Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(views().isEmpty());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    public void horizontalDragDocksAtTheEdgeOfThisScreen() {
        View button = start("1");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        // The button starts 500 px above the bottom of the 2400 px screen.
        assertEquals(2400 - 500, params.y);
        // the button follows the finger, so the touch stays at the same point of the view
        View image = button.findViewById(R.id.alert_window_imagebtn);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10, 1150, 450);
        touch(image, MotionEvent.ACTION_MOVE, 10, 10, 300, 450);
        touch(image, MotionEvent.ACTION_UP, 10, 10, 300, 450);
        assertTrue(button == shown());
        // After the drag, x settles at the 1200 px width minus half the image's measured width.
        assertEquals(1200 - image.getMeasuredWidth() / 2, params.x);
    }

    @Test
    public void longPressConfirmsOnlyWhenFanliCodeIsOne() throws InterruptedException {
        // With code "0", a 1.6 s hold leaves no overlay at all.
        assertEquals(null, press(start("0"), 1600));
        // Destroying the service clears its views, so the next start again finds exactly one.
        controller.destroy();

        View button = start("1");
        View confirm = press(button, 1600);
        // With code "1", the same hold shows a confirm view, and both its keep-open and close
        // controls return to the original button.
        assertTrue(confirm.findViewById(R.id.tv_keep_open) != null);
        assertTrue(button == click(confirm, R.id.tv_keep_open));
        assertTrue(confirm == press(button, 1600));
        assertTrue(button == click(confirm, R.id.iv_goods_close));
    }

    @Test
    public void closeIconAsksServerAndDontShowIsRemembered() throws InterruptedException {
        View button = start("0");
        // The close icon asks the server first, so the test polls up to 5 s for the reply to swap
        // in the confirm view.
        button.findViewById(R.id.iv_remove).performClick();
        waitUntil(5_000, () -> views().get(0) != button);
        View confirm = shown();
        // "Don't show" removes every overlay.
        assertEquals(null, click(confirm, R.id.tv_no_show));

        // the server now holds the choice, so the close icon only removes the button
        controller.destroy();
        View again = start("0");
        // The click is repeated on every poll until the overlay vanishes or changes. The next wait
        // then requires it to be gone, so a confirm view here fails the test.
        waitUntil(5_000, () -> {
            again.findViewById(R.id.iv_remove).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return views().isEmpty() || views().get(0) != again;
        });
        waitUntil(5_000, () -> views().isEmpty());
    }

    @Test
    public void closeIconRemovesButtonWhenServerFails() throws InterruptedException {
        View button = start("1");
        // With the server stopped the request fails, and the button must still disappear within 5
        // s.
        server.stop();
        button.findViewById(R.id.iv_remove).performClick();
        waitUntil(5_000, () -> views().isEmpty());
    }

    @Test
    public void foregroundAppChangeRemovesOverlayAndStopsService() {
        start("1");
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName("com.taobao.tao.TBMainActivity");
        // Runs the real accessibility service, which stores the Taobao activity name in the
        // preferences.
        Robolectric.buildService(CurrentActivityAccessibilityService.class).create().get().onAccessibilityEvent(event);
        // No looper idle happens first, so the removal and self-stop must already have happened
        // when onAccessibilityEvent returns.
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
