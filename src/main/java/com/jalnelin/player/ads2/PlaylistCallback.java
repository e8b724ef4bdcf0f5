/*
 * Handles the result of the PlaylistLoader started by PlayerManager.startPlayback. On error it
 * shows a tap-to-retry message wired to RetryTapListener. On success it replaces any existing
 * controller with an AdScheduler for the loaded playlist and may start it.
 */
package com.jalnelin.player.ads2;

import com.jalnelin.log.SdkError;
import com.jalnelin.log.SdkLog;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.ads.PlaylistListener;
import com.jalnelin.utils.VtnMeta;

final class PlaylistCallback implements PlaylistListener {

    final PlayerManager player;
    private final String sourceKey;
    private final VtnMeta meta;

    PlaylistCallback(PlayerManager player, String videoKey, VtnMeta meta) {
        this.player = player;
        this.sourceKey = videoKey;
        this.meta = meta;
    }

    @Override
    public final void onError(SdkError error) {
        SdkLog.verboseWithTag(player.tag, "onPlaylistError: " + error);
        player.uiOverlay.showError("Something went wrong. Tap here to retry",
                new RetryTapListener(this, sourceKey, meta));
    }

    @Override
    public final void onLoaded(Playlist playlist) {
        // The old controller is paused and released before its reference is dropped, so it has
        // stopped before the new AdScheduler takes the same player and overlay.
        if (player.playbackController != null) {
            player.playbackController.pause(true, false);
            player.playbackController.release();
            player.playbackController = null;
        }
        player.playbackController = new AdScheduler(
                player.context,
                playlist,
                player.contentPlayer,
                player.uiOverlay,
                player.getPlayerListener(),
                player.getFullscreenListener(),
                player.getUiController(),
                player.getAdListener());

        // The manager's own autoplay flag wins and plays with the second flag false. Otherwise the
        // playlist's autoplay setting starts playback, with the second flag true, only while
        // resumeAllowed holds; stopPlayback or setActive(false) clears resumeAllowed.
        if (player.autoPlayEnabled) {
            player.playbackController.play(true, false);
        } else if (playlist.getPlayerSettings().isAutoPlayEnabled() && player.resumeAllowed) {
            player.playbackController.play(true, true);
        }
    }
}
