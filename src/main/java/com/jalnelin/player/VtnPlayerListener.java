/*
 * Callbacks the player invokes on the host app; events arrive as plain strings, one call per
 * event.
 */
package com.jalnelin.player;

/**
 * What the app hears from the player: the video is ready, it played to the end, and its events.
 */
public interface VtnPlayerListener {

	void onVtnVideoReady(VtnVideoInfo videoInfo);

	void onVtnVideoPlaybackCompleted();

	void onVtnVideoEvent(String event);
}
