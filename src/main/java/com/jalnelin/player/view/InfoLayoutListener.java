/*
 * Sizes the icon glyphs of a VtnVideoInfoWrapperView on each global layout pass, reading the
 * TextViews that the wrapper collected in its textViews list.
 */
package com.jalnelin.player.view;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jalnelin.log.VtnLog;

import java.util.Iterator;

final class InfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private VtnVideoInfoWrapperView infoView=null;

    InfoLayoutListener(VtnVideoInfoWrapperView view) {
        this.infoView = view;
    }

    @Override
    public final void onGlobalLayout() {
        VtnLog.debugWithTag("JalnelinIcons", "========INFO STARTED======");
        Iterator<TextView> tvIter = this.infoView.textViews.iterator();
        while (tvIter.hasNext()) {
            final TextView v = tvIter.next();
            int width = v.getWidth();
            int height = v.getHeight();
            // The glyph fills the shorter side in pixels: a 120x80 view gets 80px, and a view not
            // yet laid out reports 0x0 and gets size 0.
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(width, height));
            VtnLog.debugWithTag("JalnelinIcons: " + v.getTag(), "WxH: " + width + "x" + height);
        }
        VtnLog.debugWithTag("JalnelinIcons", "========INFO ENDED======");
    }
}
