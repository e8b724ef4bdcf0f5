/*
 * Defines the playback contract that VideoController implements and SocketClient receives. load
 * chooses the source, and the listener setters only store callbacks that the next load attaches.
 * On the plain VideoView path, positions and durations are reported in whole seconds and seeks
 * take whole seconds.
 */
package com.jalnelin.player.config;

import android.media.MediaPlayer;

import com.jalnelin.player.ads2.PlayerUiListener;

public interface Playable {

    public void play();

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    public void load(String url, VideoSource videoSource);

    public void seekTo(int i);

    public void setPlaybackListener(PlayerUiListener listener);

    public void pause();

    public void stop();

    public int getDuration();

    public boolean isPlaying();

    public int getCurrentPosition();

    public int getBufferPercentage();

    public String getUrl();

    public boolean isHls();

    public void reset();

}
