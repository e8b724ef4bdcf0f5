/*
 * Stand-in for the SlidingMenu library (not served by Maven Central): a small working sliding
 * menu with only the members the app calls. The menu (behind) lies under the content (above);
 * toggling slides the content to the right, leaving the behind offset of it on screen, with a
 * shadow along its left edge and the menu faded in as it opens.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    private final FrameLayout behind;
    private final FrameLayout above;
    private final View shadow;
    private float fadeDegree;
    private int behindOffset;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        shadow = new View(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        shadow.setVisibility(INVISIBLE);
    }

    public FrameLayout getBehind() {
        return behind;
    }

    public FrameLayout getAbove() {
        return above;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        shadow.requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * The animate flag is ignored: the content jumps straight into place, where the library's menu
     * scrolls it, and there is no swipe to open.
     */
    public void toggle(boolean animate) {
        menuShowing = !menuShowing;
        behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        shadow.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        // With the menu shut the behind is invisible anyway, so no fade is seen; the library's
        // fades it gradually while sliding.
        behind.setAlpha(menuShowing ? 1f : 1f - fadeDegree);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        behind.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - behindOffset, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        behind.layout(0, 0, width - behindOffset, height);
        int offset = menuShowing ? width - behindOffset : 0;
        above.layout(offset, 0, offset + width, height);
        int shadowWidth = shadow.getLayoutParams().width;
        shadow.layout(offset - shadowWidth, 0, offset, height);
    }
}
