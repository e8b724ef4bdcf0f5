/*
 * Turns the playlist response JSON into a Playlist. parse() creates the playlist and fills it in
 * order from media, beacons and player_settings. Inside plugins it then reads the tracker events,
 * the adPlugin triggers through parseTrigger and the cuePoints ad break through parseAdSettings.
 * Each section is optional: a missing one is skipped and leaves defaults, and decoding failures in
 * the ad sections are logged instead of thrown.
 */
package com.jalnelin.player.playlist.model;

import android.util.Base64;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.ads.AdTrigger;
import com.jalnelin.player.playlist.PlaybackSettings;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.ads.PlayerSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistParser
{
  private String           logTag    = getClass().getSimpleName();
  
  private final JSONObject json;
  /**
   * Created by parse and written by the helper methods, so parseAdSettings must only run after
   * parse has set it.
   */
  private Playlist         playlist;

  public PlaylistParser(JSONObject json)
  {
    this.json = json;
  }

  /**
   * Builds a trigger only when format is "url", in any case, and source is present. The source is
   * URL-decoded as UTF-8, so "a%2Fb+c" becomes "a/b c". Every other case returns null, and parse
   * drops null triggers.
   */
  private AdTrigger parseTrigger(String event, JSONObject triggerJson) {
    AdTrigger trigger = null;

    if ((event != null) && (triggerJson != null)) {
      trigger = new AdTrigger();
      trigger.event = event;

      String format = triggerJson.optString("format");
      String source = triggerJson.optString("source", null);

      if ((source != null) && (format != null) && 
        ("url".equalsIgnoreCase(format))) {
        try {
          trigger.url = URLDecoder.decode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          VtnLog.error(this.logTag, e.getLocalizedMessage());
        }
      }

      if ((trigger.url == null) || (trigger.event == null)) {
        trigger = null;
      }
    }

    return trigger;
  }

  /**
   * Only the first metadata entry is read. A Base64 or JSON error is logged and leaves adBreak
   * null, so hasAdBreak stays false.
   */
  private void parseAdSettings(JSONObject cuePoints) {
    if (cuePoints != null) {
      JSONArray metadata = cuePoints.optJSONArray("metadata");

      if ((metadata != null) && (metadata.length() > 0)) {
        JSONObject entry = metadata.optJSONObject(0);

        if (entry != null) {
          JSONObject params = entry.optJSONObject("params");
          if (params != null) {
            String encodedSettings = params.optString("settings");
            if (encodedSettings != null) {
              // the settings arrive as a Base64-encoded JSON document
              byte[] decoded = null;
              try {
                // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
                // is logged and leaves decoded null.
                decoded = Base64.decode(encodedSettings, 0);
              } catch (IllegalArgumentException e) {
                VtnLog.error(this.logTag, e.getLocalizedMessage());
              }
              if (decoded != null) {
                try {
                  String settingsText = new String(decoded, "UTF-8");
                  JSONObject settings = new JSONObject(settingsText);
                  if (settings != null) {
                    PlayerSettings adBreak = new PlayerSettings();
                    // The ad break values are stored in generic fields: url holds
                    // adBreakNotificationURI, name holds adBreakRequest, width holds
                    // maxAdBreakDuration with a default of 300, and height holds videoID with a
                    // default of 0.
                    adBreak.url    = settings.optString("adBreakNotificationURI");
                    adBreak.name   = settings.optString("adBreakRequest");
                    adBreak.width  = settings.optInt("maxAdBreakDuration", 300);
                    settings.optInt("maxContinuousAdError");
                    adBreak.height = settings.optInt("videoID");
                    settings.optJSONObject("streamStatus");
                    // Assigned only after every field is read, so a parse failure leaves the
                    // playlist without an ad break.
                    this.playlist.adBreak = adBreak;
                  }
                } catch (UnsupportedEncodingException e) {
                  VtnLog.error(this.logTag, e.getLocalizedMessage());
                } catch (JSONException e) {
                  VtnLog.error(this.logTag, e.getLocalizedMessage());
                }
              }
            }
          }
        }
      }
    }
  }

  public final Playlist parse() {
    // Stays null only when the parser was built with null JSON.
    Playlist result = null;

    if (this.json != null) {
      // A new Playlist is created on each call, so calling parse twice gives two separate objects.
      this.playlist = new Playlist();

      JSONObject media = this.json.optJSONObject("media");
      if (media != null)
      {
        // A missing media object leaves id 0, duration 0 and null strings. Inside a present media
        // object, absent string keys become empty strings, because optString defaults to that.
        this.playlist.id          = media.optLong("id", 0L);
        this.playlist.key         = media.optString("key");
        this.playlist.title       = media.optString("title");
        this.playlist.category    = media.optString("category");
        this.playlist.keywords    = media.optString("keywords");
        this.playlist.duration    = media.optInt("duration", 0);
        this.playlist.mimeType    = media.optString("mimeType");
        this.playlist.deliveryType = media.optString("deliveryType");
        this.playlist.streamType  = media.optString("streamType");
       
        this.playlist.mediaUrl    = media.optString("mediaURL");
        this.playlist.posterUrl   = media.optString("posterURL");
        this.playlist.description = media.optString("description");
      }

      JSONObject beacons = this.json.optJSONObject("beacons");
      // Each beacons key is an event name whose array elements are appended in order, and keys
      // whose value is not an array are skipped. For example, {"impression":["u1","u2"]} makes
      // getBeacons("impression") return both URLs.
      if (beacons != null) {
        Iterator<String> beaconKeys = beacons.keys();
        while (beaconKeys.hasNext()) {
          String event = beaconKeys.next();
          JSONArray urls = beacons.optJSONArray(event);
          if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
              String url = urls.optString(i);

              this.playlist.addBeacon(event, url);
            }
          }
        }
      }

      JSONObject playerSettingsJson = this.json.optJSONObject("player_settings");

      Playlist target = this.playlist;
      PlaybackSettings settings;

      // Without player_settings, the playlist's default PlaybackSettings is replaced by null, so
      // getPlayerSettings returns null.
      if (playerSettingsJson == null)
      {
        settings = null;
      } else {
        settings  = new PlaybackSettings();

        playerSettingsJson.optInt("width", 0);
        playerSettingsJson.optInt("height", 0);
        // Missing keys fall back to autoPlay false, playContent false, replayAds false, 4
        // redirects and a timeout of 10.
        boolean autoPlay  = playerSettingsJson.optBoolean("autoPlay", false);
        int maxWrapperRedirects = playerSettingsJson.optInt("maxWrapperRedirects", 4);
        int timeOut = playerSettingsJson.optInt("timeOut", 10);
        boolean replayAds = playerSettingsJson.optBoolean("replayAds", false);
        playerSettingsJson.optBoolean("muted", false);
        playerSettingsJson.optInt("volume", 10);
        boolean playContent = playerSettingsJson.optBoolean("playContent", false);
        JSONArray userTrackingUrls = playerSettingsJson.optJSONArray("userTrackingURL");
        
        if (userTrackingUrls != null) {
          for (int i = 0; i < userTrackingUrls.length(); i++) {
            String url = userTrackingUrls.optString(i);
            settings.userTrackingUrls.add(url);
          }
        }

        settings.maxWrapperRedirects = maxWrapperRedirects;
        settings.timeOut             = timeOut;
        settings.playContent         = playContent;
        settings.autoPlay            = autoPlay;
        settings.replayAds           = replayAds;
      }

      target.playerSettings = settings;

      // Tracker events, ad triggers and cue points are read only inside plugins; without it the
      // playlist has no triggers and no ad break.
      JSONObject plugins = this.json.optJSONObject("plugins");
      if (plugins != null) {
        JSONObject tracker = plugins.optJSONObject("tracker");
        if (tracker != null) {
          JSONArray trackerMetadata = tracker.optJSONArray("metadata");
          if ((trackerMetadata != null) && 
            (trackerMetadata.length() > 0)) {
            // Only the first metadata entry is used, as for adPlugin and cuePoints.
            JSONObject trackerEntry = trackerMetadata.optJSONObject(0);
            if (trackerEntry != null) {
              JSONObject trackerParams = trackerEntry.optJSONObject("params");
              if (trackerParams != null) {
                JSONObject events = trackerParams.optJSONObject("events");
                if (events != null) {
                  Iterator<String> eventKeys = events.keys();
                  while (eventKeys.hasNext()) {
                    String event = eventKeys.next();
                    JSONArray urls = events.optJSONArray(event);

                    if (urls != null) {
                      for (int j = 0; j < urls.length(); j++) {
                        String url = urls.optString(j);
                        // These must be added before Playlist.getEvents is first called, since
                        // PlaylistEvents takes the lists at that point; parse runs before the
                        // playlist is handed out.
                        this.playlist.addTrackerEvent(event, url);
                      }
                    }
                  }
                }
              }
            }
          }
        }

        JSONObject adPlugin = plugins.optJSONObject("adPlugin");
        if (adPlugin != null) {
          JSONArray adMetadata = adPlugin.optJSONArray("metadata");
          if ((adMetadata != null) && 
            (adMetadata.length() > 0)) {
            JSONObject adEntry = adMetadata.optJSONObject(0);
            if (adEntry != null) {
              JSONObject adParams = adEntry.optJSONObject("params");
              if (adParams != null) {
                JSONObject ads = adParams.optJSONObject("ads");
                if (ads != null) {
                  // Fixed order, so ads gets at most one pre-roll and then one post-roll, which
                  // Playlist.getPreroll and getPostroll find by name.
                  String[] positions = new String[] { "preroll", "postroll" };

                  int count = positions.length; for (int i = 0; i < count; i++) {
                    String position = positions[i];
                    AdTrigger trigger = parseTrigger(position, ads.optJSONObject(position));

                    if (trigger != null) {
                      this.playlist.ads.add(trigger);
                    }
                  }
                }
              }
            }
          }
        }

        parseAdSettings(plugins.optJSONObject("cuePoints"));
      }

      result = this.playlist;
    }
    return result;
  }
}
