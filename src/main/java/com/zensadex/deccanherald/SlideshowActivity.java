/*
 * Shows a single article's images in a full-screen activity by placing an ImageFrag into the
 * img_frame container. Each time the activity starts, onStart reads the article id and title from
 * the intent extras and calls populate. populate adds the fragment only when no detail image view
 * is present yet, so a restart does not stack a second fragment.
 */
package com.zensadex.deccanherald;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;

public class SlideshowActivity extends FragmentActivity {

    int detailId;
    public static String ARG_ITEM_ID = "Article_Id";
    public static String ARG_TITLE = "Article_title";
    SimpleCursorAdapter mAdapter;
    Uri.Builder content_uri;
    int position;
    String title;
    Uri.Builder uri;
    /**
     * Stays -1 when the intent has no extras; if extras exist but lack the key, getInt gives 0.
     */
    private int det_id = -1;

    @Override
    public void onStart() {
        super.onStart();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read in onStart rather than onCreate, so the values are read again each time the
            // activity comes back to the foreground.
            det_id = extras.getInt(ARG_ITEM_ID);
            title = extras.getString(ARG_TITLE);

            populate();

        }

        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slideshow_fragment);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView;
        mView = inflater.inflate(R.layout.slideshow_fragment, container, false);
        return mView;
    }

    public void populate() {
        // A detail_image view already inside img_frame means an ImageFrag is showing, so nothing
        // is replaced.
        if (findViewById(R.id.img_frame).findViewById(R.id.detail_image) == null) {
            ImageFrag detailsFrag = new ImageFrag();
            Bundle args = new Bundle();

            args.putInt(ImageFrag.ARTICLE_ID, det_id);
            args.putString(ImageFrag.ARTICLE_TITLE, title);

            detailsFrag.setArguments(args);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // replace removes any fragment already in img_frame before adding the new one.
            ft.replace(R.id.img_frame, detailsFrag);

            ft.commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session that onStart began.
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
