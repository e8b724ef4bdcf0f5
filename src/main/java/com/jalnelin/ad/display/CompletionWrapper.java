/*
 * Wraps each completion listener set through VideoPlayerWrapper, so the MediaPlayer is reset and
 * given the view's surface again before the listener sees it.
 */
package com.jalnelin.ad.display;

import android.media.MediaPlayer;

final class CompletionWrapper implements MediaPlayer.OnCompletionListener {
  private VideoPlayerWrapper videoPlayer;
  private final MediaPlayer.OnCompletionListener listener;
  CompletionWrapper(VideoPlayerWrapper videoPlayer, MediaPlayer.OnCompletionListener listener) {
    this.videoPlayer = videoPlayer;
    this.listener = listener;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaPlayer) {
    // Reset the player and reattach the view's surface before forwarding the event
    mediaPlayer.reset();
    mediaPlayer.setDisplay(videoPlayer.videoView.getHolder());
    // The listener receives the already reset player.
    listener.onCompletion(mediaPlayer);
  }
}
