/*
 * Posted by AdSession's ad request timer; if the ad has neither loaded nor failed by then, it
 * marks the session timed out and fails it.
 */
package com.jalnelin.player.ads2;

import com.jalnelin.log.SdkLog;

final class AdTimeoutTask implements Runnable {

    private AdSession session;

    AdTimeoutTask(AdSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (!session.adFailed && !session.adLoaded) {
            SdkLog.trace("AD TIMEOUT");
            session.timedOut = true;
            session.onAdError(null);
        }
    }
}
