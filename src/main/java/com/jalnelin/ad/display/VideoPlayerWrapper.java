/*
 * Thin layer over one VideoView that the ad classes use to control playback and read its state,
 * with times returned as long milliseconds. Only the completion listener is wrapped, in
 * CompletionWrapper, so the player is reset first; error and prepared listeners go to the view
 * unchanged.
 */
package com.jalnelin.ad.display;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class VideoPlayerWrapper {
  /**
   * Package-private so CompletionWrapper can reattach the view's surface.
   */
  final VideoView videoView;

  public VideoPlayerWrapper(VideoView videoView) {
    this.videoView = videoView;
  }
  
    public final void play() {
    videoView.start();
  }

  public final void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
    videoView.setOnCompletionListener(new CompletionWrapper(this, completionListener));
  }

  public final void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
    videoView.setOnErrorListener(errorListener);
  }

  public final void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
    videoView.setOnPreparedListener(preparedListener);
  }

  public final void setVideoPath(String contentUrl) {
    videoView.setVideoPath(contentUrl);
  }

  public final long getDuration() {
    return (long)videoView.getDuration();
  }

  public final long getPosition() {
    return (long)videoView.getCurrentPosition();
  }

  public final void stop() {
    videoView.stopPlayback();
  }

  public final void pause() {
    videoView.pause();
  }

  public final boolean isPlaying() {
    return videoView.isPlaying();
  }

  public final int getBufferPercentage() {
    return videoView.getBufferPercentage();
  }

  public final void release() {
    // Stops playback, then suspends the view so it gives up its media player.
    videoView.stopPlayback();
    videoView.suspend();
  }
}
