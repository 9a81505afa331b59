package com.example.mask_talk.util;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's registered activities, each kept until it is garbage collected.
 */
public final class ActivityHelper {
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    private ActivityHelper() {
    }

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }
}
