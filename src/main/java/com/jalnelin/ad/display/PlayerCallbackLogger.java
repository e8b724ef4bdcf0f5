/*
 * Callback that ImaAdsHandler's constructor adds to the ad player. It logs each ad playback event,
 * and on an error it also ends the ad through ImaAdsHandler.fail(), which notifies the error
 * listener at most once.
 */
package com.jalnelin.ad.display;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.jalnelin.log.VtnLog;

final class PlayerCallbackLogger implements VideoAdPlayer.VideoAdPlayerCallback {
  private ImaAdsHandler handler;

  PlayerCallbackLogger(ImaAdsHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onEnded() {
    VtnLog.info("ImaExample", "mVideoAdPlayer: onEnded");
  }

  @Override
  public final void onError() {
    VtnLog.info("ImaExample", "mVideoAdPlayer: onError");
    handler.fail();
  }

  @Override
  public final void onPause() {
    VtnLog.info("ImaExample", "mVideoAdPlayer: onPause");
  }

  @Override
  public final void onPlay() {
    VtnLog.info("ImaExample", "mVideoAdPlayer: onPlay");
  }

  @Override
  public final void onResume() {
    VtnLog.info("ImaExample", "mVideoAdPlayer: onResume");
  }

  @Override
  public final void onVolumeChanged(int i) {
  }

}
