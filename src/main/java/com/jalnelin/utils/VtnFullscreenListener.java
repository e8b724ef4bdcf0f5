/*
 * Host callbacks for full screen. The query returns a boxed Boolean, so callers must allow for
 * null.
 */
package com.jalnelin.utils;

/**
 * The app's side of full screen: whether the player fills the screen, and the switch.
 */
public interface VtnFullscreenListener {

    Boolean isVtnVideoInFullscreen();

    void toggleVtnFullscreen(boolean fullscreen);
}
