/*
 * Shows a list of news sections inside a ListFragment, read from the app's content provider
 * through a CursorLoader. The long argument under SECTION_ID picks the query: 0 or no argument
 * loads the top-level navigation sections, and any other value loads that section's subsections.
 * onViewCreated calls fillData, which starts or reuses the loader and installs the adapter, and
 * onLoadFinished then hands the cursor to the adapter. The host activity must implement
 * OnSectionSelectedListener, which onAttach stores for the adapter.
 */
package com.zensadex.deccanherald;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldeto.NavListAdapter;
import com.zensadex.api.ZensaDexProvider;

public class NavListFrag extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    View mView;
    private ListView subsections;
    int contains_subsections;
    ImageView mDropdownImageMakeButton;
    private NavListAdapter adapter;
    OnSectionSelectedListener mListener;


    /**
     * Argument key for the section id, whose value also becomes the loader id.
     */
    public static String SECTION_ID = "SectionId";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface OnSectionSelectedListener {
        void onSectionSelected(long position, String name);
        void onNavigationSectionSelected(long position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // ClassCastException naming the activity, rather than later on first use.
            mListener = (OnSectionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fillData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.navigation_fragment, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, lets the window content be laid out as if the navigation bar were
            // hidden.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.v("NavListFrag", "onListItemClick");

        mDropdownImageMakeButton = (ImageView) v.findViewById(R.id.button_dropdown_img);
        Cursor c = adapter.getCursor();
        // Rows follow the adapter's cursor order, so moving to the clicked position makes the name
        // read next belong to the tapped row.
        c.moveToPosition(position);
        adapter.subsectData(v, id, c.getString(c.getColumnIndex("name")));
    }

    private void fillData() {

        String[] projection = {"name"};
        int[] to = new int[]{R.id.name};

        long i = 0;

        if (getArguments() != null) {
            // With no arguments, or no SECTION_ID among them, i stays 0 and the top-level menu is
            // loaded.
            i = getArguments().getLong(SECTION_ID, 0);
        }

        // If this instance has its adapter and a loader with this id already exists, the loader is
        // restarted and the adapter reused. Otherwise the loader is joined or created with a new
        // adapter, which starts with a null cursor until onLoadFinished delivers one.
        if (adapter != null && (getLoaderManager().getLoader((int) i)) != null) {
            getLoaderManager().getLoader((int) i).startLoading();
            setListAdapter(adapter);
        } else {
            getLoaderManager().initLoader((int) i, null, this);
            adapter = new NavListAdapter(getActivity().getBaseContext(), R.layout.nav_list_item, null, projection, to, 0, mListener);
            setListAdapter(adapter);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader loader = null;

        Uri.Builder newUri;

        String provider = getActivity().getResources().getString(R.string.provider);

        Uri uri = ZensaDexProvider.getContentUri(provider);
        newUri = uri.buildUpon();
        if (id == 0) {

            // appendEncodedPath keeps the slashes as path separators, so with a mobsite_id of 12
            // and id 0 the URI ends in 12/sections/ and only rows whose navigation column equals 1
            // are returned.
            newUri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/sections/");

            loader = new CursorLoader(getActivity().getBaseContext(), newUri.build(), null, "navigation=?", new String[]{"1"}, null);
        } else {
            // With mobsite_id 12 and id 5 the URI ends in 12/sections/5/subsectiondata/ and every
            // row is requested, unfiltered.
            newUri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/sections/" + id + "/subsectiondata/");

            loader = new CursorLoader(getActivity().getBaseContext(), newUri.build(), null, null, null, null);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.notifyDataSetChanged();
        // swapCursor leaves the previous cursor open, because the loader owns it and closes it.
        adapter.swapCursor(data);

        Log.v("Test",  getResources().getString(R.string.test_navmenuload));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
