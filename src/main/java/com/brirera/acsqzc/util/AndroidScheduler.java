/*
 * Offers an RxJava Scheduler backed by the main looper.
 */
package com.brirera.acsqzc.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava scheduler that runs its work on the main looper.
 */
public class AndroidScheduler {

    /**
     * Each task is posted to a main-looper Handler. It runs after the current main-thread message,
     * never inline, even when the caller is already on the main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
