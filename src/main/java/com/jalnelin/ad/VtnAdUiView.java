/*
 * An ad-specific subclass of the video UI view that adds no behavior. Each of its four
 * constructors forwards to the parent's matching Android view constructor.
 */
package com.jalnelin.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelin.player.VtnVideoUiView;

public class VtnAdUiView extends VtnVideoUiView {
    /**
     * A typed null that callers can pass by name as buildAdView's UI-view argument, which then
     * gives null to the layout builder.
     */
    public static final VtnAdUiView PLAYER_EMBEDDED = null;

    public VtnAdUiView(Context context) {
        super(context);
    }

    public VtnAdUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VtnAdUiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VtnAdUiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
