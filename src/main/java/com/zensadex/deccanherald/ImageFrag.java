/*
 * Pages through the media images of one article. onStart reads the article id and title from the
 * arguments and calls populateData, which binds a CursorPagerAdapter with no cursor to the pager
 * and starts loader 0. onLoadFinished swaps the loaded rows into the adapter, one ImageClass page
 * per row. Each page selection is logged to Flurry.
 */
package com.zensadex.deccanherald;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldeto.CursorPagerAdapter;
import com.flurry.android.FlurryAgent;
import com.zensadex.api.ZensaDexProvider;

public class ImageFrag extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Replaced on every onStart; the cursor it holds is closed in onDestroy.
     */
    private CursorPagerAdapter<ImageClass> adapter;
	private int article_id;
	private String article_title;
	public static String ARTICLE_ID = "article_id";
	public static String ARTICLE_TITLE = "article_title";
	
	@Override
	public void onStart() {
		// Arguments are read before populateData because onCreateLoader builds its URI from
		// article_id.
		Bundle bundle = getArguments();	
		if (bundle != null) {
	        this.article_id = bundle.getInt(ARTICLE_ID);
	        this.article_title = bundle.getString(ARTICLE_TITLE);
        }		
		// Runs on each start, so a new adapter is made each time; initLoader reuses an existing
		// loader 0 and redelivers its last result.
		populateData();
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Closes the cursor still held by the adapter when the fragment is destroyed.
		if(adapter!=null && adapter.getCursor()!=null)
			adapter.getCursor().close();
		super.onDestroy();
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        FlurryAgent.onPageView();
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_pager_slideshow, container, false);
		return rootView;
	}

    private void populateData() {
        // The media_url column is passed to the adapter along with the cursor.
        String[] from = new String[] { "media_url" };
        ViewPager vp = (ViewPager) getView().findViewById(R.id.pager);
	    getLoaderManager().initLoader(0, null, this);
        adapter = new CursorPagerAdapter<ImageClass>(
                getChildFragmentManager(), ImageClass.class, from, null, article_title);
        vp.setAdapter(adapter);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageScrollStateChanged(int i) {
            }

            public void onPageSelected(int i) {
                FlurryAgent.onPageView();
                FlurryAgent.logEvent(getString(R.string.flurry_image_view));
                FlurryAgent.logEvent(getString(R.string.flurry_page_view));
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri.Builder uri = ZensaDexProvider.getContentUri(
				getActivity().getResources().getString(R.string.provider)).buildUpon();
		// The path is provider/mobsite_id/contents/, extended with <article_id>/media/ only for a
		// positive id. With id 7 it ends in contents/7/media/, and with 0 it stays at contents/.
		uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/" + "contents/");
		if (this.article_id >0)
			uri.appendEncodedPath(this.article_id + "/" + "media/");
		CursorLoader cursorLoader = new CursorLoader(getActivity().getBaseContext(), uri.build(),
				null, null, null, null);
		return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
