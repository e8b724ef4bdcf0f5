/*
 * Stand-in for Google Analytics' EasyTracker (not served by Maven Central): an analytics service,
 * with only the members the app calls. It logs each screen's start and stop.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    /**
     * The context is ignored, while Google Analytics' EasyTracker loads its configuration through
     * it.
     */
    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        Log.i("EasyTracker", "screen start: " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.i("EasyTracker", "screen stop: " + activity.getClass().getSimpleName());
    }
}
