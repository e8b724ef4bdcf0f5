/*
 * Gives the config package a final HLS player type, built from a VideoView and a stream URL.
 */
package com.jalnelin.player.config;

import android.widget.VideoView;

import com.jalnelin.player.config.hls.HlsPlayer;

public final class HlsVideoPlayer extends HlsPlayer {
	
    public HlsVideoPlayer(VideoView videoView, String url) {
    	super(videoView, url);
    }	
}
