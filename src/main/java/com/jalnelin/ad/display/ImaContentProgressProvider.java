/*
 * Gives the IMA SDK the VideoView's position and duration as content progress, in the milliseconds
 * the view reports.
 */
package com.jalnelin.ad.display;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

final class ImaContentProgressProvider implements ContentProgressProvider {
  private ImaAdsHandler handler;

  ImaContentProgressProvider(ImaAdsHandler handler) {
    this.handler = handler;
  }

  @Override
  public final VideoProgressUpdate getContentProgress() {
    // A duration of zero or less means the media is not ready, so the SDK is told the time is not
    // known yet.
    if (handler.videoPlayer.getDuration() <= 0) {
      return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    } else {
      return new VideoProgressUpdate(handler.videoPlayer.getPosition(), handler.videoPlayer.getDuration());
    }
  }

}
