/*
 * Builds the playback chain on the UI thread once a playlist has loaded. It picks the variants
 * suited to the display from a master playlist and creates a fresh segment index. It then wires
 * the data source, LiveChunkSource, HlsSampleSource and both renderers, prepares the player with
 * them, and applies the current surface, volume and playWhenReady. If the player was released in
 * the meantime, it does nothing.
 */
package com.jalnelin.player.config.exo;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;


import com.jalnelin.log.VtnLog;
import com.jalnelin.player.socket.ChunkQueue;

final class PlaylistReadyTask implements Runnable {

    private PlaylistCallback playListCallback;
    private final HlsPlaylist hlsPlaylist;

    PlaylistReadyTask(PlaylistCallback playlistcallback, HlsPlaylist hlsplaylist) {
        this.playListCallback = playlistcallback;
        this.hlsPlaylist = hlsplaylist;
    }

    public final void run() {
        ExoHlsPlayer engine = playListCallback.task.engine;

        // stop or a player error may have released the player since the fetch started, in which
        // case the playlist is dropped.
        if( engine.player != null ) {
            VtnLog.debugWithTag(engine.tag, "populatePlayer");
            int[] variantIndices = null;
            if(hlsPlaylist instanceof HlsMasterPlaylist) {
                HlsMasterPlaylist masterHlsPlaylist = (HlsMasterPlaylist)hlsPlaylist;
                try {
                    // On a DecoderQueryException, variantIndices stays null and the chunk source
                    // gets no selection. A media playlist also leaves it null.
                    variantIndices = VideoFormatSelectorUtil.selectVideoFormatsForDefaultDisplay(
                            engine.context, masterHlsPlaylist.variants, null, false);
                    for(Variant variant : masterHlsPlaylist.variants) {
                        VtnLog.traceWithTag(engine.tag, "variantIndices: " + variant.url);
                    }

                } catch (MediaCodecUtil.DecoderQueryException e) {
                    VtnLog.error(engine.tag, e.getLocalizedMessage());
                }
            }

            DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(0x10000));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultUriDataSource dataSource = new DefaultUriDataSource(engine.context, bandwidthMeter, engine.userAgent);

            // A new index replaces the old one, so segment positions from an earlier session are
            // not mixed with this one.
            engine.segmentIndex = new ChunkQueue();

            LiveChunkSource chunkSource = new LiveChunkSource(engine, dataSource, engine.url, hlsPlaylist, bandwidthMeter, variantIndices, 1);
            HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl, 0x1000000, engine.handler, engine.loadListener, 0);

            engine.videoRenderer = new MediaCodecVideoTrackRenderer(engine.context, sampleSource, 1);
            engine.audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource);
            // needsPrepare ends false whatever its value on entry. This stops pending
            // ReconnectTask runs and PlaylistLoadTask retries from rebuilding this player.
            engine.needsPrepare = true;
            if(engine.needsPrepare) {
                engine.needsPrepare = false;
                if (engine.player != null && engine.videoRenderer != null && engine.audioRenderer != null) {
                    engine.player.prepare(new TrackRenderer[]{
                            engine.videoRenderer,
                            engine.audioRenderer
                    });
                }
            }
            // The surface and volume can only reach the renderers now that they exist. Settings
            // made earlier by start, SurfaceCallback or setPlayInBackground are therefore applied
            // here.
            engine.updateVideoSurface();
            engine.updateAudio();
            engine.player.setPlayWhenReady(engine.playWhenReady);
            // The listener is added after prepare, and again on every playlist that reaches this
            // point.
            engine.player.addListener(engine.playerListener);
            VtnLog.debugWithTag(engine.tag, "playWhenReady: " + engine.playWhenReady);
        }
    }
}
