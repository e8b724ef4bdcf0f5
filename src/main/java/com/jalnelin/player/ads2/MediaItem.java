/*
 * Abstract base for the descriptive fields of a media item, with id and duration starting at zero;
 * toString joins all fields except mimeType and deliveryType with commas.
 */
package com.jalnelin.player.ads2;

public abstract class MediaItem {

    protected long id;
    protected String key;
    protected String title;
    protected String description;
    protected int duration;
    protected String category;
    protected String keywords;
    protected String posterURL;
    protected String mimeType;
    protected String deliveryType;

    public MediaItem() {
        id = 0;
        duration = 0;
    }

    @Override
    public final String toString() {
        return id + ", " + key + ", " + title + ", " + description + ", " + duration + ", " + category + ", " + keywords + ", " + posterURL;
    }
}
