/*
 * Bare data holder with protected fields and no accessors; subclasses have to expose them.
 */
package com.jalnelin.player.playlist.model;

/**
 * An ad position of the playlist (preroll, postroll) and its VAST tag URL.
 */
public abstract class AdTriggerBase
{
  protected String event;
  protected String url;
}
