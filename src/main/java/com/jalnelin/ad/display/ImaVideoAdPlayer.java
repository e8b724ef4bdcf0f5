/*
 * Player that the IMA SDK drives to show ads. Each control call goes straight to the handler's
 * VideoPlayerWrapper, so the ad plays in the same VideoView, and ad progress is read back from
 * that view in milliseconds.
 */
package com.jalnelin.ad.display;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

final class ImaVideoAdPlayer implements VideoAdPlayer {
  private ImaAdsHandler handler;

  ImaVideoAdPlayer(ImaAdsHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void playAd() {
      handler.videoPlayer.play();
  }

  @Override
  public final void stopAd() {
      handler.videoPlayer.stop();
  }

  @Override
  public final void pauseAd() {
      handler.videoPlayer.pause();
  }

  @Override
  public final void resumeAd() {
      // VideoView.start() carries on from the paused position, so resuming is the same as playing.
      playAd();
  }

  @Override
  public final void loadAd(String url) {
      // Points the view at the ad media URL the SDK supplies.
      handler.videoPlayer.setVideoPath(url);
  }

  @Override
  public final void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
      // Callbacks are not tracked
  }

  @Override
  public final void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
  }

  @Override
  public final VideoProgressUpdate getAdProgress() {
      // Zero or less means the duration is not known yet, reported to the SDK as not ready.
      if(handler.videoPlayer.getDuration() <= 0) {
          return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
      } else {
          return new VideoProgressUpdate(handler.videoPlayer.getPosition(), handler.videoPlayer.getDuration());
      }
  }
}
