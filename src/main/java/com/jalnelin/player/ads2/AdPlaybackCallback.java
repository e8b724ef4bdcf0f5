/*
 * Receives the ad base URL fetched for PlayerManager.playAd and turns it into a running ad-only
 * playback. The full ad URL is built from the base URL, the manager's app key and the ad type's
 * mode. An AdPlayback with an empty Playlist and the manager's views and listeners is then
 * installed as the manager's controller and started.
 */
package com.jalnelin.player.ads2;

import com.jalnelin.ad.VtnAdType;
import com.jalnelin.config.ConfigFetcher;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.utils.VtnMeta;

final class AdPlaybackCallback implements ConfigFetcher.UrlCallback {

    private PlayerManager player;

    private final VtnAdType adType;
    private final VtnMeta meta;

    AdPlaybackCallback(PlayerManager player, VtnAdType type, VtnMeta meta) {
        this.player = player;
        this.adType = type;
        this.meta = meta;
    }

    @Override
    public final void onUrl(String url) {
        // For base "B", key "K" and admode "M" the result is "BK/M"; with a null adType the mode
        // is "" and the URL ends at "BK/".
        String adUrl = url + player.appKey + "/";
        String admode = (adType != null) ? adType.getAdmode() : "";
        adUrl += admode;
        player.playbackController = new AdPlayback(
                player.context,
                new Playlist(),
                player.contentPlayer,
                player.uiOverlay,
                player.getPlayerListener(),
                player.getFullscreenListener(),
                player.getUiController(),
                player.getAdListener(),
                adUrl,
                meta);
        player.playbackController.play(true, true);
    }
}
