/*
 * Feeds a ViewPager with one detail fragment per cursor row. getItem moves the cursor to the page
 * position, creates the fragment class reflectively, and hands it the shared cursor plus the
 * position and section name as arguments. getCount follows the cursor, and swapCursor replaces it
 * and refreshes the pages.
 */
package com.meldeto;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zensadex.deccanherald.ArticleSlideshow;
import com.zensadex.deccanherald.DetailFrag;

public class ArticlePagerAdapter <F extends DetailFrag> extends FragmentStatePagerAdapter {

	private final Class<F> fragmentClass;

	private Cursor cursor;
	private String sectionName;

	public ArticlePagerAdapter(FragmentManager fm, Class<F> fragmentClass, String[] columnNames, Cursor cursor, String sectionName) {
		super(fm);

		this.fragmentClass = fragmentClass;
		this.cursor = cursor;
		this.sectionName = sectionName;
	}

	@Override
	public F getItem(int position) {

		DetailFrag frag;

		if (cursor != null) {
			cursor.moveToPosition(position);

			try {
				// Needs a public no-argument constructor; any reflection failure is rethrown
				// unchecked.
				frag = fragmentClass.newInstance();
				frag.setCursor(cursor);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			Bundle args = new Bundle();
			args.putInt(ArticleSlideshow.POSITION, position);
			args.putString(ArticleSlideshow.SECTION_NAME,sectionName);

			frag.setArguments(args);
		}else
			frag = null;

		// Null only when no cursor is set, and then getCount is 0 so no page asks for one.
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
