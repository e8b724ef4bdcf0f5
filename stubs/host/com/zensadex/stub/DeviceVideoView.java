/*
 * The device's video view (the host's part): Robolectric's own VideoView shadow only records
 * calls, so this one takes its place and lets VideoView's real code run on the host's media
 * player (Robolectric's MediaPlayer shadow, which plays the stub media registered by Stage).
 */
package com.zensadex.stub;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(VideoView.class)
public class DeviceVideoView extends ShadowSurfaceView {
}
