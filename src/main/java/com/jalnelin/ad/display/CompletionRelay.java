/*
 * Turns the end of the VideoView's video into ImaAdsHandler.complete(), which notifies the
 * caller's completion listener at most once.
 */
package com.jalnelin.ad.display;

import android.media.MediaPlayer;

final class CompletionRelay implements MediaPlayer.OnCompletionListener {
  private ImaAdsHandler handler;

  CompletionRelay(ImaAdsHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaPlayer) {
    handler.complete();
  }

}
