/*
 * Starts a playlist load as soon as it is constructed, and holds the state its Volley callbacks
 * read: the context, the URL suffix, the meta parameters and the result listener.
 */
package com.jalnelin.player.ads;

import android.content.Context;

import com.jalnelin.config.ConfigFetcher;
import com.jalnelin.utils.VtnMeta;

import java.util.HashMap;

public class PlaylistLoader
{
  final String    logTag = getClass().getSimpleName();

  Context         context;
  final String    urlSuffix;
  final VtnMeta   meta;   
  PlaylistListener listener;

  public PlaylistLoader(Context context, String urlSuffix, VtnMeta meta , PlaylistListener listener)
  {
    this.context   = context;
    this.urlSuffix = urlSuffix;
    this.meta      = meta;
    this.listener  = listener;

    // Runs last, so every field is set before LoaderCallback may read it.
    ConfigFetcher.loadPlaylistBaseUrl(context, new LoaderCallback(this));
  }

  public static HashMap getMetaParams(VtnMeta meta) {
    return meta == null ? new HashMap() : meta.hm;
  }
}
