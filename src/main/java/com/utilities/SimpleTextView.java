package com.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the article list rows.
 */
public class SimpleTextView extends TextView {

	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
