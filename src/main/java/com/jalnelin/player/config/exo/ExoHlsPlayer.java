/*
 * Plays a live HLS stream into a SurfaceView through two ExoPlayer renderers and keeps a
 * ChunkQueue of loaded segments for live seeking and position reporting. Construction creates the
 * player and starts an asynchronous playlist load. PlaylistReadyTask later builds the renderers,
 * prepares the player and applies the surface, volume and playWhenReady. The listener and task
 * classes in this package read and write these package-private fields directly, so the fields are
 * state shared across those classes. After a player error, or while a playlist load leaves
 * needsPrepare set, ReconnectTask calls preparePlayer every five seconds as long as playback is
 * wanted.
 */
package com.jalnelin.player.config.exo;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.socket.ChunkQueue;

public final class ExoHlsPlayer {

    /**
     * Converts ExoPlayer's millisecond positions to the whole seconds this class reports, and
     * seconds back to milliseconds for seekTo.
     */
    private static final int MS_PER_SECOND = 1000;

    /**
     * PlaylistReadyTask sets both renderers, and releasePlayer does not clear them, so
     * preparePlayer treats them as a sign that a playlist was prepared before.
     */
    MediaCodecVideoTrackRenderer videoRenderer;
    MediaCodecAudioTrackRenderer audioRenderer;

    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Its looper receives the manifest fetch callback and the HlsSampleSource load events.
     */
    Handler handler;
    String tag;
    String url;
    String userAgent;
    Context context;

    Surface surface;
    /**
     * Whether playback is wanted. start sets it, pause and stop clear it, and the reconnect logic
     * reads it to decide whether to retry.
     */
    boolean playWhenReady;

    ExoPlayer player;
    /**
     * True until PlaylistReadyTask prepares the player, and set again by releasePlayer or a player
     * error. ReconnectTask and PlaylistLoadTask only retry while it is set.
     */
    boolean needsPrepare;
    /**
     * Created fresh for each prepared playlist and filled by LiveChunkSource. It is null until the
     * first playlist is ready.
     */
    ChunkQueue segmentIndex;

    final SurfaceView surfaceView;

    /**
     * Holds the pending ReconnectTask. pause, stop and release clear it, and each scheduling first
     * removes older callbacks, so at most one retry is queued.
     */
    Handler reconnectHandler;
    private float volume;

    PlayerEventListener playerListener;
    HlsLoadListener loadListener;


    /**
     * Handler() binds to the calling thread's looper, so the constructor must run on a looper
     * thread. The surface is read from the holder at once and kept current afterwards by
     * SurfaceCallback. The createPlayer call at the end already starts loading the playlist.
     */
    public ExoHlsPlayer(SurfaceView sv, String url) {
        this.tag = this.getClass().getSimpleName() + "_EXO_PLAYER";
        this.handler = new Handler();
        this.playWhenReady = false;
        this.needsPrepare = true;
        this.reconnectHandler = new Handler();
        this.volume = 1.0f;
        this.playerListener = new PlayerEventListener(ExoHlsPlayer.this);
        this.loadListener = new HlsLoadListener(ExoHlsPlayer.this);

        this.url = url;
        this.surfaceView = sv;
        this.context = this.surfaceView.getContext();
        this.surface = this.surfaceView.getHolder().getSurface();
        this.surfaceView.getHolder().addCallback(new SurfaceCallback(ExoHlsPlayer.this));
        this.userAgent = com.google.android.exoplayer.util.Util.getUserAgent(this.context, "JALNELIN_LIVE_PLAYER");
        this.createPlayer();
    }

    private void createPlayer() {
        // Sized for two renderers, the video and audio renderers that PlaylistReadyTask passes to
        // prepare.
        this.player = com.google.android.exoplayer.ExoPlayer.Factory.newInstance(2);
        this.loadManifest();
    }

    private void loadManifest() {
        VtnLog.traceWithTag(this.tag, "initPlayer");
        // The playlist is fetched off the calling thread. On success, PlaylistReadyTask finishes
        // the setup on the UI thread.
        new PlaylistLoadTask(this).execute(new Void[0]);
    }

    final void preparePlayer() {
        VtnLog.debugWithTag(this.tag, "preparePlayer");
        // createPlayer loads the manifest itself. Otherwise it is loaded again only after an
        // earlier preparation built the renderers and needsPrepare was set again.
        if(this.player == null) {
            this.createPlayer();
        } else if (needsPrepare && videoRenderer != null && audioRenderer != null) {
            this.loadManifest();
        }
    }

    /**
     * Sends the stored volume, 1.0 or 0.0 from setPlayInBackground, and waits until the audio
     * renderer has received it. Nothing happens before the renderers exist.
     */
    final void updateAudio() {
        VtnLog.traceWithTag(this.tag, "updateAudio: " + this.volume);
        if(this.audioRenderer != null && this.player != null) {
            this.player.blockingSendMessage(this.audioRenderer, 1, Float.valueOf(this.volume));
        }
    }

    final void updateVideoSurface() {
        VtnLog.traceWithTag(this.tag, "updateVideoSurface: " + this.videoRenderer + ":::" + this.surface);
        // A null surface is sent blocking, so the renderer has let go of the old surface before
        // this returns, for example before surfaceDestroyed completes. A real surface is sent
        // without waiting.
        if(this.videoRenderer != null && this.player != null) {
            if(this.surface == null) {
                this.player.blockingSendMessage(this.videoRenderer, 1, this.surface);
            } else {
                this.player.sendMessage(this.videoRenderer, 1, this.surface);
            }
        }
    }

    private void updateScreenWakeLock() {
        // FLAG_KEEP_SCREEN_ON is set while playback is wanted and cleared otherwise,
        // and a missing window is ignored.
        if(this.playWhenReady) {
            if(this.context != null && this.context instanceof Activity) {
                try {
                    ((Activity)this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (NullPointerException e) {
                }
            }
        } else if(this.context != null && this.context instanceof Activity) {
            try {
                ((Activity)this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Clears the segment index and frees the player. Because the player becomes null, the next
     * preparePlayer creates a new one and loads the playlist again.
     */
    final void releasePlayer() {
        VtnLog.debugWithTag(this.tag, "releasePlayer");
        if(this.player != null) {
            if(this.segmentIndex != null) {
                this.segmentIndex.clear();
            }

            this.player.setPlayWhenReady(this.playWhenReady);
            this.player.release();
            this.player = null;
            this.needsPrepare = true;
        }
    }

    /**
     * Before the player is prepared, setPlayWhenReady only records the wish. PlaylistReadyTask
     * applies playWhenReady again once the renderers exist, and updateVideoSurface does nothing
     * until then.
     */
    public final void start() {
        VtnLog.debugWithTag(this.tag, "start");
        this.playWhenReady = true;
        this.preparePlayer();
        if(this.player != null) {
            this.player.setPlayWhenReady(this.playWhenReady);
            this.updateVideoSurface();
        }

        this.updateScreenWakeLock();
    }

    public final void seekLive(int seconds) {
        VtnLog.debugWithTag(this.tag, "LIVE SEEK req: " + seconds);
        // seconds must lie in [0, getDuration()). Seeking needs a segment index, which exists only
        // after a playlist was prepared.
        if(this.segmentIndex != null && this.getDuration() > seconds && seconds >= 0 && this.player != null) {
            VtnLog.debugWithTag(this.tag, "LIVE SEEK: " + seconds);
            // Seconds become milliseconds, so 12 becomes 12000.
            this.player.seekTo(MS_PER_SECOND * seconds);
        }
    }

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    /**
     * Going to the background rebuilds the player through stop and start, so playWhenReady ends
     * true. Coming back only restores the volume to 1.0.
     */
    public final void setPlayInBackground(boolean inBackground) {
        VtnLog.debugWithTag(this.tag, "playInBg");
        // Audio is muted while playing in the background.
        this.volume = (float)(inBackground ? 0 : 1);
        if(inBackground) {
            this.stop();
            this.start();
        }

        if(this.player != null) {
            this.updateAudio();
        }
    }

    /**
     * Keeps the player and its buffers, unlike stop, but cancels any pending reconnect so a paused
     * stream is not rebuilt.
     */
    public final void pause() {
        VtnLog.debugWithTag(this.tag, "pause");
        this.playWhenReady = false;
        if(this.player != null) {
            this.player.setPlayWhenReady(this.playWhenReady);
        }

        this.reconnectHandler.removeCallbacksAndMessages(null);
        this.updateScreenWakeLock();
    }

    /**
     * Frees the player entirely. A later start creates a new player and loads the playlist again.
     */
    public final void stop() {
        VtnLog.debugWithTag(this.tag, "stop");
        this.playWhenReady = false;
        this.releasePlayer();
        this.reconnectHandler.removeCallbacksAndMessages(null);
        this.updateScreenWakeLock();
    }

    /**
     * Returns the furthest known point in seconds: the largest of the current position, the end of
     * the last recorded segment and the player's own duration. For example, position 30, last
     * segment end 42 and a player duration of 40000 ms give 42. A negative player duration
     * truncates to at most 0, so it never raises a non-negative result.
     */
    public final int getDuration() {
        int seconds = this.getCurrentPosition();
        if(this.segmentIndex != null) {
            seconds = Math.max(seconds, this.segmentIndex.getLastEndSec());
        }
        int offset;
        if(this.player != null) {
            offset = (int)(this.player.getDuration()/MS_PER_SECOND);
        } else {
            offset = 0;
        }
        if(offset > seconds) {
            seconds = offset;
        }
        return seconds;
    }

    /**
     * Whole seconds, truncated, so 12999 ms gives 12. Returns 0 when there is no player.
     */
    public final int getCurrentPosition() {
        if(this.player != null) {
            return (int)(this.player.getCurrentPosition()/MS_PER_SECOND);
        } else {
            return 0;
        }
    }

    /**
     * Like getDuration but without the player's own duration: the larger of the current position
     * and the last recorded segment end.
     */
    public final int getPosition() {
        if(this.segmentIndex != null) {
            return Math.max(this.getCurrentPosition(), this.segmentIndex.getLastEndSec());
        } else {
            return this.getCurrentPosition();
        }
    }

    public final boolean isPlaying() {
        // Buffering counts as playing.
        return this.player != null && this.player.getPlayWhenReady() && (this.player.getPlaybackState() == ExoPlayer.STATE_READY || this.player.getPlaybackState() == ExoPlayer.STATE_BUFFERING);
    }

    /**
     * Looks up the current position in the segment index. Returns -1 while no playlist has been
     * prepared.
     */
    public final int getCurrentSegmentStart() {
        int position = this.getCurrentPosition();
        if(this.segmentIndex != null) {
            return this.segmentIndex.getChunkIdAt(position);
        } else {
            return -1;
        }
    }

    /**
     * Asks the segment index for the offset at the current position. Returns -1 while no playlist
     * has been prepared.
     */
    public final int getCurrentSegmentEnd() {
        int position = this.getCurrentPosition();
        if(this.segmentIndex != null) {
            return this.segmentIndex.getChunkOffset(position);
        } else {
            return -1;
        }
    }

    /**
     * Looks up getDuration, the live edge, rather than the current position. Returns -1 without a
     * segment index.
     */
    public final int getLiveSegmentIndex() {
        int liveEdge = this.getDuration();
        if(this.segmentIndex != null) {
            return this.segmentIndex.getChunkIdAt(liveEdge);
        } else {
            return -1;
        }
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Logs playWhenReady, then duration, current position, segment start, segment end and live
     * segment index in that order, with no labels after the first.
     */
    public final void logState() {
        VtnLog.traceWithTag(this.tag, (new StringBuilder("playWhenReady: "))
                        .append(this.playWhenReady)
                        .append(", ").append(this.getDuration())
                        .append(", ").append(this.getCurrentPosition())
                        .append(", ").append(this.getCurrentSegmentStart())
                        .append(", ").append(this.getCurrentSegmentEnd())
                        .append(", ").append(this.getLiveSegmentIndex())
                        .toString());
    }

    /**
     * Works like stop, and start can still be called afterwards because a new player is then
     * created.
     */
    public final void release() {
        this.stop();
        this.reconnectHandler.removeCallbacksAndMessages(null);
    }
}
