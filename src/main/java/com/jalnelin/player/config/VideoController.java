/*
 * Plays one source through one of three back-ends: a Google IMA ad controller, an HLS player
 * drawing into the ad VideoView, or the content VideoView. load tears down any IMA controller,
 * picks the back-end from the source and URL, switches which views are visible, and hands the
 * chosen back-end the listeners stored by the setters, so listeners set after load reach only the
 * next load. The other calls dispatch to whichever back-end load left active. An available HLS
 * player stays cached and is reused when the same URL loads again, until reset releases it.
 */
package com.jalnelin.player.config;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.VideoView;

import com.jalnelin.ad.display.AdController;
import com.jalnelin.log.VtnLog;
import com.jalnelin.player.ads2.PlayerUiListener;

import java.util.HashMap;

public final class VideoController implements Playable {

    /**
     * 1000 milliseconds per second.
     */
    private static final int MILLIS_PER_SECOND = 1000;
    private final View contentContainer;
    /**
     * Package-private so PreparedListenerWrapper can refresh its layout.
     */
    final VideoView videoView;
    private final View adContainer;
    private final VideoView adVideoView;
    private String currentUrl;
    /**
     * True for live sources whose URL ends in .m3u8 or whose source reports HLS.
     */
    private boolean isHls = false;
    /**
     * True for any .m3u8 URL, live or not; either flag sends load down the HLS path.
     */
    private boolean isM3u8Stream = false;
    /**
     * HLS player for the current load; null while IMA or the content VideoView plays, and checked
     * before the VideoView by the playback dispatchers.
     */
    private HlsVideoPlayer pendingHlsPlayer;
    /**
     * Last available HLS player, kept across loads for reuse by URL and read by the socket poll.
     */
    private HlsVideoPlayer cachedHlsPlayer;
    private AdController imaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private PlayerUiListener playerListener;

    public VideoController(View view, VideoView videoView, View adView, VideoView adVideoView) {
        contentContainer = view;
        this.videoView = videoView;
        adContainer = adView;
        this.adVideoView = adVideoView;
    }

    @Override
    public final void play() {
        // IMA wins over HLS, which wins over the VideoView; pause and the getters below use the
        // same order.
        if (imaPlayer != null) {
            imaPlayer.play();
        } else if (pendingHlsPlayer != null) {
            pendingHlsPlayer.start();
            // Clears the background flag that load set while the player waited paused.
            pendingHlsPlayer.setPlayInBackground(false);
        } else {
            videoView.start();
        }
    }

    @Override
    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public final void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Wrapped at set time; load hands the wrapper to whichever player it builds.
        preparedListener = new PreparedListenerWrapper(this, listener);
    }

    @Override
    public final void load(final String url, VideoSource videoSource) {
        currentUrl = url;
        isM3u8Stream = false;
        isHls = false;
        // An earlier IMA controller has its listeners detached before release, and it is dropped
        // on every load.
        if (imaPlayer != null) {
            imaPlayer.setOnCompletionListener((MediaPlayer.OnCompletionListener)null);
            imaPlayer.setOnErrorListener((MediaPlayer.OnErrorListener)null);
            imaPlayer.setOnPreparedListener((MediaPlayer.OnPreparedListener)null);
            imaPlayer.release();
        }
        imaPlayer = null;

        // With no source both flags stay false, even for a .m3u8 URL.
        if (videoSource != null) {
            // && binds tighter than ||, so this means live and (URL ends in .m3u8 or source is
            // HLS). Example: a live source with mime application/x-mpegURL and a .mp4 URL gives
            // isHls true and isM3u8Stream false.
            if ((currentUrl != null && currentUrl.toLowerCase().endsWith(".m3u8")) && videoSource.isLive() || videoSource.isLive() && videoSource.isHls()) {
                isHls = true;
            }
            if (currentUrl != null && currentUrl.toLowerCase().endsWith(".m3u8")) {
                isM3u8Stream = true;
            }
        }

        boolean hlsLoaded = false;
        // Below API 16, HLS streams fall through to the VideoView path.
        if ((isHls || isM3u8Stream) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // HLS renders into adVideoView, so the content views are hidden and the ad views
            // shown.
            contentContainer.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            adVideoView.setVisibility(View.VISIBLE);

            videoView.pause();
            if (videoView.canPause()) {
                videoView.stopPlayback();
                videoView.suspend();
            }

            // The same URL reuses the cached player; a null URL always builds a new one.
            if (url != null && cachedHlsPlayer != null && url.equals(cachedHlsPlayer.getUrl())) {
                pendingHlsPlayer = cachedHlsPlayer;
            } else {
                // A player for another URL is released before it is replaced.
                if (cachedHlsPlayer != null) {
                    cachedHlsPlayer.release();
                    cachedHlsPlayer = null;
                }
                pendingHlsPlayer = new HlsVideoPlayer(adVideoView, url);
            }

            // An unavailable player is not cached and leaves hlsLoaded false, so the VideoView
            // path below runs instead.
            if (pendingHlsPlayer.isAvailable()) {
                hlsLoaded = true;
                cachedHlsPlayer = pendingHlsPlayer;
                pendingHlsPlayer.setOnCompletionListener(completionListener);
                // Live HLS gets no error listener; a non-live .m3u8 stream still reports errors.
                pendingHlsPlayer.setOnErrorListener(isHls ? null : errorListener);
                pendingHlsPlayer.setOnPreparedListener(preparedListener);
                // The player is left paused; play starts it.
                pendingHlsPlayer.setPlayInBackground(true);
                pendingHlsPlayer.pause();
            }
        }

        if (!hlsLoaded) {
            contentContainer.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.INVISIBLE);
            adVideoView.setVisibility(View.INVISIBLE);

            // Marks any HLS player left from an unavailable attempt or an earlier load as
            // background before dropping it; the cached player is kept.
            if (pendingHlsPlayer != null) {
                pendingHlsPlayer.setPlayInBackground(true);
            }
            pendingHlsPlayer = null;

            if (videoView.canPause()) {
                videoView.stopPlayback();
                videoView.suspend();
            }
            
            if (videoSource != null && videoSource.isGoogleIma()) {
                VtnLog.verbose("Load google Ima Ad: " + url);
                // The IMA controller takes over the VideoView, so the view's own listeners are
                // cleared first.
                videoView.setOnCompletionListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnPreparedListener(null);
                imaPlayer = new AdController(videoView.getContext(), videoView, videoSource.getContainer());
                imaPlayer.setOnCompletionListener(completionListener);
                imaPlayer.setOnErrorListener(errorListener);
                imaPlayer.setOnPreparedListener(preparedListener);
                imaPlayer.setPlayerListener(playerListener);
                imaPlayer.setAdTagUrl(url);
            } else {
                VtnLog.verbose("Load video: " + url);
                // API 21 and up sends the app header with the request; older versions load the
                // path without headers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    HashMap headers = new HashMap();
                    headers.put("X-JALNELIN-APP", "v2.1");
                    videoView.setVideoURI(Uri.parse(url), headers);
                } else {
                    videoView.setVideoPath(url);
                }
                videoView.setOnCompletionListener(completionListener);
                videoView.setOnErrorListener(errorListener);
                videoView.setOnPreparedListener(preparedListener);
            }
        }
    }

    @Override
    public final void pause() {
        if (imaPlayer != null) {
            imaPlayer.pause();
        } else if (pendingHlsPlayer != null) {
            pendingHlsPlayer.pause();
        } else {
            videoView.pause();
        }
    }

    @Override
    public final void stop() {
        // Stops both HLS references, which may be the same player, and then suspends the
        // VideoView.
        if (imaPlayer != null) {
            imaPlayer.stop();
        } else {
            if (pendingHlsPlayer != null) {
                pendingHlsPlayer.stop();
            }
            if (cachedHlsPlayer != null) {
                cachedHlsPlayer.stop();
            }
            videoView.suspend();
        }
    }

    @Override
    public final int getDuration() {
        if (imaPlayer != null) {
            return imaPlayer.getDuration();
        } else if (pendingHlsPlayer != null) {
            return pendingHlsPlayer.getDuration();
        } else {
            // For live HLS on the VideoView, the current position stands in for the duration;
            // otherwise milliseconds become whole seconds, so 125,400 becomes 125.
            return isHls ? getCurrentPosition() : videoView.getDuration() / MILLIS_PER_SECOND;
        }
    }

    @Override
    public final boolean isPlaying() {
        if (imaPlayer != null) {
            return imaPlayer.isPlaying();
        } else if (pendingHlsPlayer != null) {
            return pendingHlsPlayer.isPlaying();
        } else {
            return videoView.isPlaying();
        }
    }

    @Override
    public final int getCurrentPosition() {
        if (imaPlayer != null) {
            return imaPlayer.getPosition();
        } else if (pendingHlsPlayer != null) {
            return pendingHlsPlayer.getCurrentPosition();
        } else {
            // Truncates to seconds: 9,999 ms reports 9.
            return videoView.getCurrentPosition() / MILLIS_PER_SECOND;
        }
    }

    @Override
    public final void seekTo(int position) {
        VtnLog.debug("seekTo: " + position);
        // IMA ignores seeks.
        if (imaPlayer != null) {
        } else if (pendingHlsPlayer != null) {
            pendingHlsPlayer.seekLive(position);
        } else if (!isHls && videoView.canSeekForward()) {
            // Converts seconds to milliseconds, so 42 becomes 42,000; skipped for live HLS or when
            // the VideoView cannot seek forward.
            videoView.seekTo(MILLIS_PER_SECOND * position);
        }
    }

    @Override
    public final int getBufferPercentage() {
        if (imaPlayer != null) {
            return imaPlayer.getBufferPercentage();
        } else if (pendingHlsPlayer != null) {
            // HLS reports the played share, not the buffer: position 30 of 120 gives 25.
            // Multiplying first keeps integer precision, and a zero duration gives 0.
            return pendingHlsPlayer.getDuration() > 0 ? 100 * pendingHlsPlayer.getPosition() / pendingHlsPlayer.getDuration() : 0;
        } else {
            return videoView.getBufferPercentage();
        }
    }

    @Override
    public final String getUrl() {
        return currentUrl;
    }

    @Override
    public final boolean isHls() {
        return isHls;
    }

    @Override
    public final void reset() {
        // Releases the active HLS player, or the cached one only when none is active. The cache
        // never keeps a released player, so the next load builds a new one.
        if (imaPlayer != null) {
            imaPlayer.release();
            imaPlayer = null;
        }
        if (pendingHlsPlayer != null) {
            pendingHlsPlayer.release();
            if (cachedHlsPlayer == pendingHlsPlayer) {
                cachedHlsPlayer = null;
            }
            pendingHlsPlayer = null;
        } else if (cachedHlsPlayer != null) {
            cachedHlsPlayer.release();
            cachedHlsPlayer = null;
        }
    }

    /**
     * Read by SocketClient to match live segments against ad commands.
     */
    public final HlsVideoPlayer getCachedHlsPlayer() {
        return cachedHlsPlayer;
    }

    @Override
    public final void setPlaybackListener(PlayerUiListener listener) {
        playerListener = listener;
    }
}
