/*
 * Runs an IMA ad request on top of a VideoPlayerWrapper and reports the outcome through
 * MediaPlayer-style listeners. The constructor creates the loader and registers this object for
 * load and error events. requestAds() sends the request, onAdsManagerLoaded() sets up the returned
 * manager, and that manager's LOADED event starts the ads and signals prepared. The ending paths
 * (all ads completed, video completion, errors, skip) share the finished flag, so the completion
 * or error listener fires at most once. Each ending path destroys the manager and releases the
 * video player only while a manager is held. Times are returned to callers in whole seconds.
 */
package com.jalnelin.ad.display;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.jalnelin.log.VtnLog;
import com.jalnelin.player.ads2.PlayerUiListener;

final class ImaAdsHandler implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener  {
  private AdsManager adsManager;
  private AdDisplayContainer adDisplayContainer;
  private AdsLoader adsLoader;
  VideoPlayerWrapper videoPlayer;
  private ViewGroup adContainer;
  private ImaSdkFactory sdkFactory;
  private VideoAdPlayer adPlayer;
  private ContentProgressProvider progressProvider;
  private final Context context;
  private MediaPlayer.OnCompletionListener completionListener;
  private MediaPlayer.OnErrorListener errorListener;
  private MediaPlayer.OnPreparedListener preparedListener;
  /**
   * Set by the first ending path; later complete(), fail() or skip events then do nothing further.
   */
  private boolean finished = false;
  private PlayerUiListener playerListener;

  public ImaAdsHandler(Context context, VideoPlayerWrapper videoPlayer, ViewGroup adContainer) {
    this.context = context;
    this.videoPlayer = videoPlayer;
    this.adContainer = adContainer;
    this.sdkFactory = ImaSdkFactory.getInstance();
    this.adsLoader = sdkFactory.createAdsLoader(this.context);
    this.adsLoader.addAdErrorListener(this);
    this.adsLoader.addAdsLoadedListener(this);

    // Both objects read videoPlayer back through this handler, so ad playback and progress reports
    // use the same VideoView.
    this.adPlayer = new ImaVideoAdPlayer(this);
    this.progressProvider = new ImaContentProgressProvider(this);

    this.adPlayer.addCallback(new PlayerCallbackLogger(this));
  }

  /**
   * Reached from video completion or ALL_ADS_COMPLETED; the caller's listener is called with a
   * null player.
   */
  final void complete() {
    if (!finished) {
      finished = true;
      if (adsManager != null) {
        adsManager.destroy();
        if (videoPlayer != null) {
          videoPlayer.release();
        }
        adsManager = null;
      }
      if (completionListener != null) {
        completionListener.onCompletion(null);
      }
    }
  }

  /**
   * Reached from onAdError(), VideoView errors and the player callback's onError(); it cleans up
   * the same way complete() does but notifies the error listener.
   */
  final void fail() {
    if (!finished) {
      finished = true;
      if (adsManager != null) {
        adsManager.destroy();
        if (videoPlayer != null) {
          videoPlayer.release();
        }
        adsManager = null;
      }
      if (errorListener != null) {
        errorListener.onError(null, 0, 0);
      }
    }
  }

  /**
   * Runs for each LOADED event and for each VideoView prepared event, so the prepared listener can
   * be called more than once.
   */
  final void notifyPrepared() {
    if (preparedListener != null) {
      preparedListener.onPrepared(null);
    }
  }


  /** AdEvent.AdEventListener **/

  public final void onAdEvent(AdEvent adEvent) {
    VtnLog.info("ImaExample", "Event: " + adEvent.getType());
    switch (adEvent.getType()) {
      case CONTENT_RESUME_REQUESTED: break;
      case CONTENT_PAUSE_REQUESTED: break;

      case ALL_ADS_COMPLETED:
        // Cleanup happens here first, so the complete() that follows finds adsManager null and
        // only sets finished and notifies; a repeated event finds no manager and does nothing.
        if (adsManager != null) {
          adsManager.destroy();
          if (videoPlayer != null) {
            videoPlayer.release();
          }
          adsManager = null;
          complete();
        }
        break;

      case LOADED:
        // Relies on adsManager having been set by onAdsManagerLoaded().
        adsManager.start();
        notifyPrepared();
        break;

      case CLICKED:
        if(playerListener!=null) {
            playerListener.onSurfaceClicked();
        }
        break;

      case COMPLETED: break;
      case FIRST_QUARTILE: break;
      case LOG: break;
      case MIDPOINT: break;
      case AD_BREAK_READY: break;
      case PAUSED: break;
      case RESUMED: break;
        case SKIPPED:
            // Handled only when a player listener is set; the ad is marked finished and released,
            // so neither the completion nor the error listener is called afterwards.
            if(playerListener!=null && !finished) {
                finished=true;
                playerListener.onAdSkipped();
                release();
            }
            break;
      case STARTED: break;
      case TAPPED: {
          if(playerListener!=null) {
              playerListener.showUiLayer();
          }
      } break;
      case THIRD_QUARTILE: break;
      case AD_BREAK_STARTED: break;
      case AD_BREAK_ENDED: break;
    }
  }


  /** AdErrorEvent.AdErrorListener **/

  public final void onAdError(AdErrorEvent adErrorEvent) {
    VtnLog.error("ImaExample", "Ad Error: " + adErrorEvent.getError().getMessage());
      VtnLog.error("ImaExample", "Ad getErrorCode: " + adErrorEvent.getError().getErrorCode());
      VtnLog.error("ImaExample", "Ad getErrorType: " + adErrorEvent.getError().getErrorType());
    fail();
  }

  /** AdsLoader.AdsLoadedListener **/

  public final void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    // The manager reports its events and errors back to this same object, whose LOADED case calls
    // start().
    adsManager = adsManagerLoadedEvent.getAdsManager();
    adsManager.addAdErrorListener(this);
    adsManager.addAdEventListener(this);
    adsManager.init();
  }

  public final int getDuration() {
    // Milliseconds to whole seconds by integer division, e.g. 95500 ms gives 95; 0 when there is
    // no video player.
    return videoPlayer != null ? (int)(videoPlayer.getDuration()/1000L) : 0;
  }

  public final void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
    // Only stored here; the view gets a CompletionRelay that goes through complete(), so the
    // listener runs once and after cleanup.
    this.completionListener = completionListener;
    if (videoPlayer != null) {
      videoPlayer.setCompletionListener(new CompletionRelay(this));
    }
  }

  public final void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
    // Stored for fail(); the view gets an ErrorRelay that routes its errors through fail().
    this.errorListener = errorListener;
    if (videoPlayer != null) {
      videoPlayer.setErrorListener(new ErrorRelay(this));
    }
  }

  public final void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
    this.preparedListener = preparedListener;
    if (videoPlayer != null) {
      videoPlayer.setPreparedListener(new PreparedRelay(this));
    }
  }

  public final void setPlayerListener(PlayerUiListener playerListener) {
    this.playerListener = playerListener;
  }

  protected final void requestAds(String adTagUrl) {
    // A fresh display container around adPlayer and the ad view group is built on each call; the
    // result arrives in onAdsManagerLoaded() or onAdError().
    this.adDisplayContainer = sdkFactory.createAdDisplayContainer();
    this.adDisplayContainer.setPlayer(adPlayer);
    this.adDisplayContainer.setAdContainer(adContainer);
    AdsRequest request = sdkFactory.createAdsRequest();
    request.setAdTagUrl(adTagUrl);
    request.setAdDisplayContainer(adDisplayContainer);
    request.setContentProgressProvider(progressProvider);
    adsLoader.requestAds(request);
  }

  public final int getCurrentTime() {
    return videoPlayer != null ? (int)(videoPlayer.getPosition()/1000L) : 0;
  }

  public final void release() {
    // Without a manager this does nothing, and the video player is not released either.
    if (adsManager != null) {
      adsManager.destroy();
      if (videoPlayer != null) {
        videoPlayer.release();
      }
      adsManager = null;
    }
  }

  public final void resume() {
    // Ignored until a manager has loaded.
    if (adsManager != null) {
      adsManager.resume();
    }
  }

  public final void pause() {
    if (adsManager != null) {
      adsManager.pause();
    }
  }

  public final boolean isPlaying() {
    return videoPlayer != null ? videoPlayer.isPlaying() : false;
  }

  public final int getBufferPercentage() {
      return videoPlayer != null ? videoPlayer.getBufferPercentage() : 0;
  }

}
