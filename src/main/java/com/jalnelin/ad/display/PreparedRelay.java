/*
 * Turns the VideoView's prepared event into ImaAdsHandler.notifyPrepared(), which calls the
 * caller's prepared listener with a null player.
 */
package com.jalnelin.ad.display;

import android.media.MediaPlayer;

final class PreparedRelay implements MediaPlayer.OnPreparedListener {
  private ImaAdsHandler handler;

  PreparedRelay(ImaAdsHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onPrepared(MediaPlayer mediaPlayer) {
    handler.notifyPrepared();
  }

}
