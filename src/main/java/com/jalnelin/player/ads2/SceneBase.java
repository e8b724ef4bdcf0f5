/*
 * Holds shared scene state flags plus helpers for event names and stall timing; eventName builds
 * the prefix from the scene mode, and isDelayElapsed measures time since lastCheckTime.
 */
package com.jalnelin.player.ads2;

abstract class SceneBase {
    protected boolean started = false;
    protected boolean loaded = false;
    protected boolean buffering = false;
    protected boolean completable = false;
    protected boolean ready = false;
    protected boolean resumed = false;
    protected boolean skipped = false;
    protected long lastCheckTime = 0;
    public boolean errored = false;
    public boolean liveBreak = false;

    public static String sourceEventName(SourceType sourceType, String value) {
        return sourceType.getValue() + "_" + value;
    }

    public static String eventName(AdSession scene, String value) {
        String prefix = null;
        if (scene != null) {
            if (scene.mode == AdSession.SessionType.CONTENT) {
                prefix = "video";
            }
            if (scene.mode == AdSession.SessionType.AD) {
                prefix = "ad";
            }
        }
        // With a null scene or another mode, the prefix stays null, so "start" becomes
        // "null_start".
        return prefix + "_" + value;
    }

    /**
     * The first call, with lastCheckTime 0, starts the clock and returns false; the result turns
     * true once more than 3000 ms pass without lastCheckTime being refreshed.
     */
    protected final synchronized boolean isDelayElapsed(boolean reset) {
        if (lastCheckTime == 0 || reset) {
            lastCheckTime = System.currentTimeMillis();
        }
        return (System.currentTimeMillis() - lastCheckTime) > 3000;
    }
}
