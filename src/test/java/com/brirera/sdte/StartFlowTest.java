/*
 * These tests cover the start sequence. The launcher intent opens TwoActivity, which starts
 * StartActivity with type=true and finishes; StartActivity then opens OneActivity. Between 1000
 * and 1500 ms after creation, OneActivity either shows the consent dialog, shows the five-page
 * guide, or goes to Main2Activity, depending on the "new_user" and "user_click_start" preferences.
 * Agreeing stores "new_user". The first refusal shows a second dialog, and a second refusal closes
 * the app. The guide's last button stores "user_click_start" and opens the home screen. The
 * preferences come from a shared singleton, which some tests preset.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Launch, first-run consent, guide and routing. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private final HelpShopSharedPreferencesUtils prefs = HelpShopSharedPreferencesUtils.getInstance();

    @Test
    public void launcherOpensStartThenGuideScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brirera.sdte");
        TwoActivity two = Robolectric.buildActivity(TwoActivity.class, launch).setup().get();
        Intent toStart = shadowOf(two).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());
        // StartActivity moves on only when this extra is true; the next test shows that without it
        // the activity just finishes.
        assertTrue(toStart.getBooleanExtra("type", false));
        assertTrue(two.isFinishing());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        assertEquals(OneActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void startWithoutExtraOnlyFinishes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstRunAgreeStoresConsentAndOpensGuide() {
        OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
        // Nothing is shown at 1000 ms and the dialog appears by 1500 ms, so the delay falls in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("new_user"));
        assertEquals(5, ((ViewPager) one.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void disagreeThenAgreeOpensGuide() {
        OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AlertDialog first = clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("new_user"));
        // Refusing once must bring up a new dialog object, not show the same one again.
        AlertDialog second = clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(first != second);
        assertTrue(prefs.getBoolean("new_user"));
        assertEquals(5, ((ViewPager) one.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void disagreeTwiceClosesTheApp() {
        OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("new_user"));
        assertTrue(one.isFinishing());
    }

    @Test
    public void leavingDuringTheDelayShowsNothing() {
        // The activity is destroyed before its delay runs out, so the delayed step must not show
        // the dialog afterwards.
        Robolectric.buildActivity(OneActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void guideWalksFivePagesAndStartOpensHome() {
        // Presetting "new_user" skips the consent dialog and goes straight to the guide.
        prefs.setBoolean("new_user", true);
        OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ViewPager pager = one.findViewById(R.id.viewPager);
        // On pages 0 to 3 the button reads "下一步" and advances one page; idling lets the page
        // change finish before the next check.
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            TextView button = pageButton(pager, page);
            assertEquals("下一步", button.getText().toString());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, pager.getCurrentItem());
        TextView start = pageButton(pager, 4);
        assertEquals("开始", start.getText().toString());
        start.performClick();
        assertTrue(prefs.getBoolean("user_click_start"));
        assertEquals(Main2Activity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
        assertTrue(one.isFinishing());
    }

    @Test
    public void returningUserWhoStartedGoesHomeAfterDelay() {
        prefs.setBoolean("new_user", true);
        prefs.setBoolean("user_click_start", true);
        OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
        // Nothing is started at 1000 ms, and Main2Activity is started by 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(one).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Main2Activity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
        assertTrue(one.isFinishing());
    }

    /**
     * This asserts that the dialog is showing, clicks the button and idles so the click handlers
     * run. It returns the dialog so callers can compare identities.
     */
    private static AlertDialog clickLatestDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The button of the guide page that shows img_(page + 1). */
    private static TextView pageButton(ViewPager pager, int page) {
        int[] images = {R.mipmap.img_1, R.mipmap.img_2, R.mipmap.img_3, R.mipmap.img_4, R.mipmap.img_5};
        // The pager's children do not follow the page index, so the page is found by its image and
        // not by its position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.iv_image);
            // The resource id the drawable was created from identifies which guide page the child
            // shows.
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == images[page]) {
                return pager.getChildAt(i).findViewById(R.id.tv_image);
            }
        }
        // This is reached when the page is not among the pager's current children.
        throw new AssertionError("page " + page + " is not shown");
    }
}
