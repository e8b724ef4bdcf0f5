package com.jalnelin.player.config.exo;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.hls.HlsSampleSource;

import java.io.IOException;

import com.jalnelin.log.VtnLog;

/**
 * Only cancellations and load errors are logged, and other events are ignored. Load errors start
 * no retry here; retrying is left to PlayerEventListener.onPlayerError.
 */
final class HlsLoadListener implements HlsSampleSource.EventListener {

    private ExoHlsPlayer engine;

    HlsLoadListener(ExoHlsPlayer exoHlsPlayer) {
        this.engine = exoHlsPlayer;
    }

    public final void onDownstreamFormatChanged(int i, Format format, int j, long l) {}

    public final void onLoadCanceled(int i, long l) {
        VtnLog.debugWithTag(engine.tag, (new StringBuilder("onLoadCanceled: ")).append(i).append(",").append(l).toString());
    }

    public final void onLoadCompleted(int i, long l, int j, int k, Format format, long l1, long l2, long l3, long l4) {
    }

    public final void onLoadError(int i, IOException ioexception) {
        VtnLog.debugWithTag(engine.tag, (new StringBuilder("onLoadError: ")).append(i).append(",").append(ioexception.getLocalizedMessage()).toString());
    }

    public final void onLoadStarted(int i, long l, int j, int k, Format format, long l1, long l2) {
    }

    public final void onUpstreamDiscarded(int i, long l, long l1) {}
}
