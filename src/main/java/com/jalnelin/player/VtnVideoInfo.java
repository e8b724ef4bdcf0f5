/*
 * Exposes MediaItem's inherited fields through read-only getters for player clients; getMediaURL
 * is the one getter not backed by a field and returns an empty string.
 */
package com.jalnelin.player;

import com.jalnelin.player.ads2.MediaItem;

public final class VtnVideoInfo extends MediaItem {

	public final long getVideoId() {
	
		return this.id;
	}
	
	public final String getVideoKey() {
	
		return this.key;
	}
	
	public final String getTitle() {
	
		return this.title;
	}
	
	public final String getDescription() {
	
		return this.description;
	}
	
	public final String getDeliveryType() {
	
		return this.deliveryType;
	}
	
	public final String getMimeType()
	{
		return this.mimeType;
	}
	
	public final int getDuration()
	{
		return this.duration;
	}
	
	public final String getCategory() {
	
		return this.category;
	}
	
	public final String getKeywords() {
	
		return this.keywords;
	}
	
	public final String getPosterURL() {
	
		return this.posterURL;
	}
	
	public final String getMediaURL() {
	
		return "";
	}
}
