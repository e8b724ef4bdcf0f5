/*
 * Holds a url, a name, and an integer width and height for subclasses.
 */
package com.jalnelin.player.playlist.model;

public abstract class AssetInfoBase
{
  protected String url;
  protected String name;
  protected int    width;
  protected int    height;
}
