/*
 * Feeds a ViewPager with one fragment per cursor row. Each fragment gets that row's media_url and
 * altText columns, plus the shared title, as the arguments url, altText and article_title.
 * swapCursor replaces the cursor and refreshes the pages only when it changes.
 */
package com.meldeto;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CursorPagerAdapter <F extends Fragment> extends FragmentStatePagerAdapter {

	private final Class<F> fragmentClass;

	private Cursor cursor;
	private String title;

	public CursorPagerAdapter(FragmentManager fm, Class<F> fragmentClass, String[] columnNames, Cursor cursor,String title) {
		super(fm);

		this.fragmentClass = fragmentClass;
		this.cursor = cursor;
		this.title = title;
	}

	@Override
	public F getItem(int position) {

		Fragment frag;

		if (cursor == null)
			frag = null;
		else {
			// The column values are read right away, so the fragment does not depend on where the
			// shared cursor is left afterwards.
			cursor.moveToPosition(position);

			try {
				frag = fragmentClass.newInstance();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}

			Bundle args = new Bundle();
			args.putString("url", cursor.getString(cursor.getColumnIndex("media_url")));
			args.putString("altText", cursor.getString(cursor.getColumnIndex("altText")));
			args.putString("article_title",title);

			frag.setArguments(args);
		}

		return (F) frag;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	public void swapCursor(Cursor c) {
		if (cursor != c) {
			cursor = c;
			notifyDataSetChanged();
		}
	}

	public Cursor getCursor() {
		return cursor;
	}

}
