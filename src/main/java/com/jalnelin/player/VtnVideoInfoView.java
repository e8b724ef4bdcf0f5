/*
 * FrameLayout that fills itself with the video info wrapper layout, attaching the inflated views
 * as its children; each of the four constructors calls inflateLayout after super, so views built
 * in code or from XML get the same children.
 */
package com.jalnelin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class VtnVideoInfoView extends FrameLayout {

	/**
	 * Always null; passing it to buildPlayer supplies null for the info view.
	 */
	public static final VtnVideoInfoView PLAYER_EMBEDDED = null;
	
	public VtnVideoInfoView(Context context) {
	
		super(context);
		inflateLayout(context);
	}

	public VtnVideoInfoView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		inflateLayout(context);
	}

	public VtnVideoInfoView(Context context, AttributeSet attrs, int defStyle) {
	
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	public VtnVideoInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
	
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vtn_videoinfo_wrapper_view, this, true);
	}
}
