/*
 * Scales the layout's text size once, at construction, by the user's saved size preference. A
 * later change of the preference affects only views created afterwards.
 */
package com.utilities;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text view of the article list rows and the article: its text takes the font size chosen in
 * Settings ("current_size": 0 Small, 1 Medium, 2 Large), Medium being the size the layout gives.
 */
public class SimpleTextView extends TextView {

	/**
	 * Indexed directly by the stored preference, so the value must be 0, 1 or 2. E.g. Large turns
	 * a 20 px layout size into 25 px.
	 */
	private static final float[] SIZE_SCALES = {0.8f, 1f, 1.25f};

	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = PreferenceManager.getDefaultSharedPreferences(context).getInt("current_size", 1);
		// getTextSize returns pixels, so the size is set back in pixels rather than in the default
		// SP unit.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * SIZE_SCALES[size]);
	}
}
