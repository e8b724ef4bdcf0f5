/*
 * Adds an info-level tagged call to the inherited static helpers; the private constructor prevents
 * instances.
 */
package com.jalnelin.log;

import android.util.Log;

/**
 * The player's name for VtnLog, with logWithTag for the tracking pings.
 */
public final class SdkLog extends VtnLog {

    private SdkLog() {
    }

    public static void logWithTag(String tag, String message) {
        Log.i(tag, message);
    }
}
