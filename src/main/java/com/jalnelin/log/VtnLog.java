/*
 * Static wrappers over android.util.Log, one per level, each with a variant that takes the
 * caller's tag. The protected constructor lets SdkLog extend this class while no other package can
 * create instances.
 */
package com.jalnelin.log;

import android.util.Log;

/**
 * The SDK's logging: every call goes to android.util.Log under the SDK's tag, or the caller's.
 */
public class VtnLog {

    /**
     * Package-private, so SdkLog and the rest of this package share this same default tag.
     */
    static final String TAG = "Jalnelin";

    protected VtnLog() {
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void verboseWithTag(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debugWithTag(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * trace, traceWithTag, jalnelinLog and info all log at info level; only the tag source
     * differs.
     */
    public static void trace(String message) {
        Log.i(TAG, message);
    }

    public static void traceWithTag(String tag, String message) {
        Log.i(tag, message);
    }

    public static void jalnelinLog(String tag, String message) {
        Log.i(tag, message);
    }
}
