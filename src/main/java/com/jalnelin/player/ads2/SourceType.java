package com.jalnelin.player.ads2;

/**
 * The kind of media source being played, with its string value.
 */
enum SourceType {
    /** Main content video. */
    VIDEO("video"),
    /** Ad content. */
    AD("ad");

    private final String value;

    SourceType(String v) {
        this.value = v;
    }

    /**
     * Returns the lowercase string given at construction, e.g. "ad" for AD.
     */
    public final String getValue() {
        return value;
    }
}
