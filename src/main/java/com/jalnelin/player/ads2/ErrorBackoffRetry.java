/*
 * Re-posts itself on the player's handler while the player is in error and the error bar is
 * present in the overlay. It counts attempts and stops once the retry listener has nothing pending
 * or the count reaches the cap.
 */
package com.jalnelin.player.ads2;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.R;

/** Error back-off that re-posts itself while the error bar is shown, with a hard cap on attempts. */
final class ErrorBackoffRetry implements Runnable {
    private final int MAX_ATTEMPTS = 20;

    private final TouchRetryListener retry;
    private final String tag;
    private PlayerControls player;
    private int attempts;

    ErrorBackoffRetry(PlayerControls player, final String tag, final TouchRetryListener retry) {
        this.player = player;
        this.tag = tag;
        this.retry = retry;
        attempts = 0;
    }

    @Override
    public final void run() {
        if (player.inError) {
            // Every pending callback and message is cleared first, so only one back-off chain
            // stays queued.
            player.handler.removeCallbacksAndMessages(null);
            try {
                if (player.overlayRoot != null && player.overlayRoot.findViewById(R.id.vtn_error_bar) != null) {
                    attempts++;
                    VtnLog.debugWithTag(player.logTag, "onErrorBackoff(" + attempts + ") fired for: " + tag);
                    if (retry.retryPending() && attempts < MAX_ATTEMPTS) {
                        // The delay grows by 3 s per attempt up to 30 s: attempt 1 waits 3000 ms,
                        // attempt 4 waits 12000 ms, and attempt 10 or later waits 30000 ms.
                        player.handler.postDelayed(this, Math.max(1, Math.min(10, attempts)) * 3000);
                    }
                }
            } catch (IllegalStateException ignored) {
                // the back-off is dropped
            }
        }
    }
}
