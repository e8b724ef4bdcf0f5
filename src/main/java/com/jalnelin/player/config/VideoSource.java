/*
 * Describes a media item for VideoController.load, built from either a playlist entry or an ad
 * unit. Only playlist sources carry a stream type and so can be live or HLS. Only ad-unit sources
 * can be Google IMA, and the container set here is passed to the IMA controller.
 */
package com.jalnelin.player.config;

import android.view.ViewGroup;

import com.jalnelin.ad.request.AdUnit;
import com.jalnelin.ad.vast2.MediaFile;
import com.jalnelin.player.ads.Playlist;

public final class VideoSource {
	
    private String adNetwork;
    private AdUnit adMedia;
    private Playlist playerSource;
    private String mimeType;
    private String streamType;
    private ViewGroup container;

    public VideoSource(Playlist videoSource) {
        playerSource = videoSource;
        playerSource.onAdEnded();
        mimeType = playerSource.getMimeType();
        playerSource.getDeliveryType();
        streamType = playerSource.getStreamType();
    }

    public VideoSource(AdUnit ad) {
        adMedia = ad;
        MediaFile file = adMedia.getPlayableFile();
        // An ad without a playable file leaves mime type and framework null, so isGoogleIma is
        // false.
        if (file != null) {
            mimeType = file.getType();
            adNetwork = file.getApiFramework();
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Null stream type, as on every ad-unit source, gives false.
     */
    public boolean isLive() {
        return streamType != null && streamType.toLowerCase().equalsIgnoreCase("live");
    }

    /**
     * Also requires a live stream, so a non-live HLS playlist reports false.
     */
    public boolean isHls() {
        return isLive() && (mimeType != null && ("application/x-mpegURL".equalsIgnoreCase(mimeType)
                || "vnd.apple.mpegURL".equalsIgnoreCase(mimeType)));
    }

    public boolean isGoogleIma() {
        return adMedia != null && ("application/vnd.jalnelin-googleima".equalsIgnoreCase(mimeType)
                && "GoogleIMA".equalsIgnoreCase(adNetwork));
    }

    public ViewGroup getContainer() {
        return container;
    }
}
