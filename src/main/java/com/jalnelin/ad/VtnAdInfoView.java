/*
 * An ad-specific subclass of the video info view that adds no behavior. Each of its four
 * constructors passes straight to the parent's matching Android view constructor.
 */
package com.jalnelin.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelin.player.VtnVideoInfoView;

public class VtnAdInfoView extends VtnVideoInfoView {
    /**
     * A typed null that callers can pass by name as buildAdView's info-view argument, which then
     * hands null to the layout builder.
     */
    public static final VtnAdInfoView PLAYER_EMBEDDED = null;

    public VtnAdInfoView(Context context) {
        super(context);
    }

    public VtnAdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VtnAdInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VtnAdInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
