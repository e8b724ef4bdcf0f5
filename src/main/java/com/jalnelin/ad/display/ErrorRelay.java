/*
 * Turns a VideoView playback error into ImaAdsHandler.fail(); returning true marks the error
 * handled, so it is not also reported as completion.
 */
package com.jalnelin.ad.display;

import android.media.MediaPlayer;

final class ErrorRelay implements MediaPlayer.OnErrorListener {
  private ImaAdsHandler handler;

  ErrorRelay(ImaAdsHandler handler) {
    this.handler = handler;
  }

  @Override
  public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    handler.fail();
    return true;
  }

}
