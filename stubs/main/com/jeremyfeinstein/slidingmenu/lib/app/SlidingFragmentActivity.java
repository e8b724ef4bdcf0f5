/*
 * Stand-in for the SlidingMenu library's activity (not served by Maven Central): an AppCompat
 * activity whose content lies in the SlidingMenu's above view, below the action bar, with the
 * menu's layout behind it. Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Only the layout-id form goes into the menu; a View given to setContentView bypasses it,
     * unlike the library's activity, which wraps every form.
     */
    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.getAbove().removeAllViews();
        getLayoutInflater().inflate(layoutResID, slidingMenu.getAbove(), true);
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.getBehind().removeAllViews();
        getLayoutInflater().inflate(layoutResID, slidingMenu.getBehind(), true);
    }

    /** Whether the action bar would slide with the content; here it stays in place. */
    public void setSlidingActionBarEnabled(boolean enabled) {
    }
}
