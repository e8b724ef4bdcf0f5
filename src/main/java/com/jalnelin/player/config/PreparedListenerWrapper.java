/*
 * Wraps a prepared listener so that each prepare first invalidates and re-lays out the
 * controller's content VideoView, then forwards to the wrapped listener.
 */
package com.jalnelin.player.config;

import android.media.MediaPlayer;

final class PreparedListenerWrapper implements MediaPlayer.OnPreparedListener {

    private VideoController controller;
    private final MediaPlayer.OnPreparedListener listener;

    PreparedListenerWrapper(VideoController controller, MediaPlayer.OnPreparedListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        controller.videoView.invalidate();
        controller.videoView.requestLayout();
        // A null listener is allowed, and the layout refresh still runs.
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }
}
