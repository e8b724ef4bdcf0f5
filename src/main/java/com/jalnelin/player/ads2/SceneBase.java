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

    public static String sourceEventName(SourceType mSourceType, String value) {
        return mSourceType.getValue() + "_" + value;
    }

    public static String eventName(AdSession mScene, String value) {
        String mPrefix = null;
        if (mScene != null) {
            if (mScene.mode == AdSession.SessionType.CONTENT) {
                mPrefix = "video";
            }
            if (mScene.mode == AdSession.SessionType.AD) {
                mPrefix = "ad";
            }
        }
        return mPrefix + "_" + value;
    }

    protected final synchronized boolean isDelayElapsed(boolean aIsReset) {
        if (lastCheckTime == 0 || aIsReset) {
            lastCheckTime = System.currentTimeMillis();
        }
        return (System.currentTimeMillis() - lastCheckTime) > 3000;
    }
}
