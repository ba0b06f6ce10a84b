package com.brirera.acsqzc.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down on a timer thread: onTick every tick while time remains, then onFinish once.
 * Callers post to the main looper themselves; cancelling the returned task stops it.
 */
public class CountDownTimerUtil {

    private static final CountDownTimerUtil INSTANCE = new CountDownTimerUtil();

    /**
     * One daemon timer thread serves every countdown, so a slow callback delays the others.
     */
    private final Timer timer = new Timer("CountDownTimerUtil", true);

    public static CountDownTimerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * tick must be above 0. Example: total 3000, tick 1000 gives onTick(2000), onTick(1000), then
     * onFinish at 3 s; total 2500 gives 1500, 500, finish at 3 s.
     */
    public TimerTask startTimeTask(final long total, final long tick, final CountDownTimerCallBack callBack) {
        TimerTask task = new TimerTask() {
            private long remaining = total;

            @Override
            public void run() {
                remaining -= tick;
                if (remaining > 0) {
                    callBack.onTick(remaining);
                } else {
                    // Cancelled before onFinish, so a slow onFinish cannot be followed by another
                    // run.
                    cancel();
                    callBack.onFinish();
                }
            }
        };
        // Fixed rate: runs missed while the thread was busy are run back to back.
        timer.scheduleAtFixedRate(task, tick, tick);
        return task;
    }

    public interface CountDownTimerCallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
