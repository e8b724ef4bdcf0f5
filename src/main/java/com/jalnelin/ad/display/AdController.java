/*
 * Sets up one video ad slot: it builds an ImaAdsHandler over a VideoPlayerWrapper for the given
 * VideoView and ad container, then passes playback calls, listeners and queries on to it. When the
 * handler cannot be built, queries return 0 or false, most listener setters are ignored, and the
 * first play() reports an error instead. The ad tag URL and listeners are set before the first
 * play(), since that call sends the only ad request. It also offers static helpers for the active
 * network and for one private preferences file.
 */
package com.jalnelin.ad.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.ads2.PlayerUiListener;

public class AdController {
  /**
   * Set by the first play(), so the ad request is sent at most once per controller.
   */
  private boolean started = false;
  private ImaAdsHandler handler;
  private MediaPlayer.OnErrorListener errorListener;
  /**
   * Read only by the first play(); changing it afterwards does not affect any request.
   */
  private String adTagUrl;


  public AdController(Context context, VideoView videoView, ViewGroup adDisplayContainer) {

      VtnLog.verbose("adDisplayContainer: "+adDisplayContainer);



      VideoPlayerWrapper wrapper = new VideoPlayerWrapper(videoView);

      // If the IMA classes are missing at runtime or fail a cast, the error is only logged and
      // handler stays null, which every method below checks.
      try {
          handler = new ImaAdsHandler(context, wrapper, adDisplayContainer);
      } catch(NoClassDefFoundError e) {
          VtnLog.trace("GOOGLE IMA NOT AVAILABLE");
      } catch(ClassCastException e) {
          VtnLog.trace("GOOGLE IMA NOT AVAILABLE");
      }

  }


  public static NetworkInfo getActiveNetworkInfo(Context context) {
      ConnectivityManager cm = (ConnectivityManager)
          context.getSystemService(Context.CONNECTIVITY_SERVICE);
      return cm.getActiveNetworkInfo();
  }


    /**
     * commit() writes synchronously; its boolean result is not checked.
     */
    public static void putLongPreference(Context context, String key, long value) {
        SharedPreferences.Editor edit = getPreferencesEditor(context);
        edit.putLong(key, value);
        edit.commit();
    }

    public static void putStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor edit = getPreferencesEditor(context);
        edit.putString(key, value);
        edit.commit();
    }


    public static long getLongPreference(Context context, String key, long def) {
        // The same file the editor below writes to.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, 0L);
    }

    private static final String SHARED_PREFS_NAME = "__VXEXNXTXUXNXO_SHAREDPREFERENCES";

    private static SharedPreferences.Editor getPreferencesEditor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.edit();
    }


    /**
     * Returns def when the key has no stored string.
     */
    public static String getStringPreference(Context context, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, def);
    }


  public final void play() {
    // Only the first call requests ads or reports the missing handler, and every call then
    // resumes; for example play(), pause(), play() sends one request and calls resume() twice.
    if (!started) {
      started = true;
      if (handler != null) {
        handler.requestAds(adTagUrl);
      }
      if (handler == null) {
        if (errorListener != null) {
          // There is no MediaPlayer or error code here, so null and zeros are passed; this only
          // reaches a listener set before the first play().
          errorListener.onError(null, 0, 0);
        }
      }
    }
    if (handler != null) {
      handler.resume();
    }
  }

  public final void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
    if (handler != null) {
      handler.setOnCompletionListener(completionListener);
    }
  }

  public final void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
    // Kept here too, so play() can still report failure when handler is null.
    this.errorListener = errorListener;
    if (handler != null) {
      handler.setOnErrorListener(errorListener);
    }
  }

  public final void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
    if (handler != null) {
      handler.setOnPreparedListener(preparedListener);
    }
  }

  public final void setPlayerListener(PlayerUiListener playerListener) {
    if (handler != null) {
      handler.setPlayerListener(playerListener);
    }
  }

  public final void setAdTagUrl(String adTagUrl) {
    this.adTagUrl = adTagUrl;
  }

  public final void pause() {
    if (handler != null) {
      handler.pause();
    }
  }

  /**
   * Same as release(); started stays true, so a later play() only resumes and never requests
   * again.
   */
  public final void stop() {
    release();
  }

  /**
   * Whole seconds from the handler, or 0 without one.
   */
  public final int getDuration() {
    if (handler != null) {
      return handler.getDuration();
    } else {
      return 0;
    }
  }

  public final boolean isPlaying() {
    if (handler != null) {
      return handler.isPlaying();
    } else {
      return false;
    }
  }

  public final int getPosition() {
    if (handler != null) {
      return handler.getCurrentTime();
    } else {
      return 0;
    }
  }

  /** @return 0 ~ 100 **/
  public final int getBufferPercentage() {
    if (handler != null) {
      return handler.getBufferPercentage();
    } else {
      return 0;
    }
  }

  public final void release() {
    if (handler != null) {
      handler.release();
    }
  }

}
