package com.brirera.acsqzc.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Not synchronized: add and read from one thread. Cleared references stay until something removes
 * them.
 */
public class AppRunData {

    /**
     * Activities recorded by BaseActivity; SeedingAdService finishes the live ones.
     */
    public static final List<WeakReference<Activity>> ACTIVITY_LIST = new ArrayList<>();
}
