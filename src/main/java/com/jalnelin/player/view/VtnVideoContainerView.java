/*
 * FrameLayout that sizes itself to the largest 16:9 box fitting the space its parent allows, then
 * stretches its children to that box. onMeasure resolves each dimension, using 100px when the
 * parent does not fix it, and onLayout measures every child at exactly the laid-out size before
 * FrameLayout positions them.
 */
package com.jalnelin.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelin.log.VtnLog;

public final class VtnVideoContainerView extends FrameLayout {
    public VtnVideoContainerView(final Context context) {
        super(context);
    }

    public VtnVideoContainerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VtnVideoContainerView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
    }

    public VtnVideoContainerView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * FrameLayout's own onMeasure is not called, so children are not measured here; onLayout
     * measures them instead.
     */
    @Override
    protected final void onMeasure(
            final int widthSpec, final int heightSpec
    ) {
        int modeWidth = MeasureSpec.getMode(widthSpec);
        int sizeWidth = MeasureSpec.getSize(widthSpec);
        int modeHeight = MeasureSpec.getMode(heightSpec);
        int sizeHeight = MeasureSpec.getSize(heightSpec);

        // EXACTLY keeps the parent's size, AT_MOST is capped at 100, and UNSPECIFIED becomes 100.
        if (modeWidth != MeasureSpec.EXACTLY) {
            if (modeWidth == MeasureSpec.AT_MOST) {
                sizeWidth = Math.min(100, sizeWidth);
            } else {
                sizeWidth = 100;
            }
        }

        if (modeHeight != MeasureSpec.EXACTLY) {
            if (modeHeight == MeasureSpec.AT_MOST) {
                sizeHeight = Math.min(100, sizeHeight);
            } else {
                sizeHeight = 100;
            }
        }

        // Fit a 16:9 box inside the available size
        final int containerWidth
                = (int) ((double) sizeHeight * 16 / 9);
        final int containerHeight
                = (int) ((double) sizeWidth * 9 / 16);
        VtnLog.debugWithTag("WRP_DIMEN", "wrapper: " + sizeWidth + "x" + sizeHeight + ", " + containerWidth + "x" + containerHeight);

        // Example: width and height EXACTLY 1920 and 1200 give 2133 and 1080 above, so the result
        // is 1920x1080; width EXACTLY 1920 with height AT_MOST 1200 caps height to 100, giving
        // 177x100; both unspecified give 100x56.
        sizeWidth = Math.min(containerWidth, sizeWidth);
        sizeHeight = Math.min(containerHeight, sizeHeight);
        VtnLog.debugWithTag("WRP_DIMEN", "wrapper set: " + sizeWidth + "x" + sizeHeight);
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected final void onLayout(
            final boolean changed,
            final int l,
            final int t,
            final int r,
            final int b
    ) {
        final int total = this.getChildCount();
        VtnLog.debugWithTag("WRP_DIMEN", "onLayout set: " + total + "x" + changed);
        for (int i = 0; i < total; i++) {
            // Children are re-measured only when the bounds changed; otherwise
            // FrameLayout.onLayout positions them with their earlier measurement.
            if (changed) {
                final View view = this.getChildAt(i);
                final int widthSpec = MeasureSpec.makeMeasureSpec(r - l,
                        MeasureSpec.EXACTLY);
                final int heightSpec = MeasureSpec.makeMeasureSpec(b - t,
                        MeasureSpec.EXACTLY);
                measureChild(view, widthSpec, heightSpec);
            }
        }
        super.onLayout(changed, l, t, r, b);

    }


}
