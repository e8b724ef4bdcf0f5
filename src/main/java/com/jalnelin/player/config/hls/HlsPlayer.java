/*
 * Thin subclass that forwards the view and stream URL to the parent constructor and adds no
 * behaviour.
 */
package com.jalnelin.player.config.hls;

import android.widget.VideoView;

/**
 * The HLS player under the name config.HlsVideoPlayer extends: the ExoPlayer-backed one.
 */
public class HlsPlayer extends com.jalnelin.player.config.exo.HlsVideoPlayer {

    public HlsPlayer(VideoView videoView, String url) {
        super(videoView, url);
    }
}
