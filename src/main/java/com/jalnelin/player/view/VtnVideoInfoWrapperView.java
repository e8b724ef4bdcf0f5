/*
 * Inflates the info overlay layout into this FrameLayout and turns its fullscreen buttons into
 * icon-font glyphs. Each button found gets the icon typeface and glyph text and is added to
 * textViews, which InfoLayoutListener reads on every global layout to scale glyphs to the button
 * size.
 */
package com.jalnelin.player.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelin.player.R;
import com.jalnelin.player.icon.Icon;

import java.util.ArrayList;
import java.util.List;

public final class VtnVideoInfoWrapperView extends FrameLayout {

    /**
     * Package-visible so InfoLayoutListener can iterate it; holds only the TextViews that
     * bindButton found.
     */
    List textViews = new ArrayList();

    public VtnVideoInfoWrapperView(Context context) {
        super(context);
        this.setupViews(context);
    }

    public VtnVideoInfoWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupViews(context);
    }

    public VtnVideoInfoWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupViews(context);
    }

    public VtnVideoInfoWrapperView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.vtn_videoinfo_view, this, true);
        Typeface iconTypeface = Typeface.createFromAsset(context.getAssets(),
                Icon.getFontPath());
        this.bindButton(iconTypeface, R.id.vtn_btn_go_fullscreen, Icon.FULLSCREEN);
        this.bindButton(iconTypeface, R.id.vtn_btn_exit_fullscreen, Icon.EXITFULLSCREEN);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new InfoLayoutListener(this));
    }

    /**
     * A missing id yields null from findViewById and a view of another type raises
     * ClassCastException, which is caught; both cases skip the button, so the layout may omit
     * either one.
     */
    private void bindButton(Typeface iconTypeface,
                            int id,
                            Icon iconChar) {
        TextView v = null;
        try {
            v = (TextView) this.findViewById(id);
        } catch (ClassCastException e) {
        }
        if (v != null) {
            v.setTypeface(iconTypeface);
            v.setText(iconChar.toString());
            // Single line keeps the glyph from wrapping once its text size is set to the view's
            // full shorter side.
            v.setSingleLine();
            this.textViews.add(v);
        }
    }


}
