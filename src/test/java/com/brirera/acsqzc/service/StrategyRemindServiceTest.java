/*
 * These tests drive the floating reminder banner that StrategyRemindService shows, using the
 * Overlays helpers to list the shown views, send touches and poll with a timeout. start() launches
 * the service with title, data and method extras and expects exactly one banner. swipe() sends a
 * down, move and up sequence to the banner's content view. The tests cover the texts, removal
 * about 15 s after start, dismissal by an upward swipe, a long right swipe or a tap, a short right
 * swipe that delays removal to 4 s after the touch, and a restart that replaces the banner and its
 * timer. Timers run on the real clock, so the tests sleep.
 */
package com.brirera.acsqzc.service;

import static com.brirera.acsqzc.service.Overlays.touch;
import static com.brirera.acsqzc.service.Overlays.views;
import static com.brirera.acsqzc.service.Overlays.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirera.acsqzc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The reminder banner. */
@RunWith(RobolectricTestRunner.class)
public class StrategyRemindServiceTest {

    /**
     * This is kept so the restart test can send a second start command to the same service
     * instance and later destroy it.
     */
    private ServiceController<StrategyRemindService> service;

    private View start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyRemindService.class)
                .putExtra("title", "今日攻略").putExtra("data", "先领券再下单").putExtra("method", "open");
        service = Robolectric.buildService(StrategyRemindService.class, intent).create().startCommand(0, 1);
        assertEquals(1, views().size());
        return views().get(0);
    }

    /**
     * The move event sits halfway along the path. For example, swipe(b, 0, -150) touches down at
     * (200,200), moves to (200,125) and lifts at (200,50).
     */
    private static void swipe(View banner, float dx, float dy) {
        View content = banner.findViewById(R.id.rl_relativelayout);
        touch(content, MotionEvent.ACTION_DOWN, 200, 200);
        touch(content, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2);
        touch(content, MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
    }

    @Test
    public void bannerShowsTextsAndGoesAfterFifteenSeconds() throws InterruptedException {
        View banner = start();
        assertEquals("今日攻略", ((TextView) banner.findViewById(R.id.title)).getText().toString());
        assertEquals("先领券再下单", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());
        // Sleeping 13 s and then finding the banner still there, followed by waiting up to 4 more
        // seconds for it to go, brackets the removal between 13 s and 17 s.
        Thread.sleep(13_000);
        waitUntil(0, () -> views().size() == 1);
        waitUntil(4_000, () -> views().isEmpty());
    }

    @Test
    public void swipeUpOrFarRightOrTapDismisses() {
        // A 150 px upward swipe with no sideways movement counts as a dismissal.
        swipe(start(), 0, -150);
        assertTrue(views().isEmpty());
        // a third of the stored screen width is the line for a swipe to the right
        int third = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 3;
        // The swipe ends 20 px past the third-of-width line, so it counts as a far right swipe.
        swipe(start(), third + 20, 0);
        assertTrue(views().isEmpty());
        // A movement of only 10 by 5 px is treated as a tap, and a tap also dismisses the banner.
        swipe(start(), 10, 5);
        assertTrue(views().isEmpty());
    }

    @Test
    public void shortRightSwipeStaysThenGoesFourSecondsAfterTouch() throws InterruptedException {
        int third = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 3;
        // This swipe falls just short of the line but moves at least 100 px, so it is still a
        // swipe and not a tap; with a 480 px width, third is 160 and dx is 155.
        swipe(start(), Math.max(third - 5, 100), 0);
        assertEquals(1, views().size());
        // The banner is still there after 3 s and gone within 6 s, which fits a 4 s timer counted
        // from the touch and not the 15 s one from the start.
        Thread.sleep(3_000);
        waitUntil(0, () -> views().size() == 1);
        waitUntil(3_000, () -> views().isEmpty());
    }

    @Test
    public void restartReplacesBannerAndItsTimer() throws InterruptedException {
        View first = start();
        int third = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 3;
        swipe(first, Math.max(third - 5, 100), 0);
        // The second start command arrives while the first banner's post-touch timer is still
        // pending.
        service.startCommand(0, 2);
        assertEquals(1, views().size());
        View second = views().get(0);
        assertTrue(first != second);
        // 4.5 s is past the point where the first banner's 4 s timer fires, so the second banner
        // surviving shows that the old timer no longer removes anything.
        Thread.sleep(4_500);
        waitUntil(0, () -> views().size() == 1 && views().get(0) == second);
        // Destroying the service must also take down its banner.
        service.destroy();
        assertTrue(views().isEmpty());
    }
}
