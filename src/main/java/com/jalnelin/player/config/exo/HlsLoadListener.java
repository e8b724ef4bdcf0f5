/*
 * Receives HlsSampleSource load events for an ExoHlsPlayer and logs only cancelled and failed
 * loads under the engine's tag; every other event is ignored. PlaylistReadyTask registers it
 * together with the engine's handler, so the callbacks run on that handler's looper. No event
 * handled here changes any player state.
 */
package com.jalnelin.player.config.exo;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.hls.HlsSampleSource;

import java.io.IOException;

import com.jalnelin.log.VtnLog;

final class HlsLoadListener implements HlsSampleSource.EventListener {

    private ExoHlsPlayer engine;

    HlsLoadListener(ExoHlsPlayer exoHlsPlayer) {
        this.engine = exoHlsPlayer;
    }

    public final void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {}

    public final void onLoadCanceled(int sourceId, long bytesLoaded) {
        VtnLog.debugWithTag(engine.tag, "onLoadCanceled: " + sourceId + "," + bytesLoaded);
    }

    public final void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
    }

    /**
     * Only the message is logged; nothing is retried from here.
     */
    public final void onLoadError(int sourceId, IOException e) {
        VtnLog.debugWithTag(engine.tag, "onLoadError: " + sourceId + "," + e.getLocalizedMessage());
    }

    public final void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    public final void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {}
}
