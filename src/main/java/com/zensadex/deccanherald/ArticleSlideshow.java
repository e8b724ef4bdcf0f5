/*
 * Shows the articles of one section as swipeable pages and keeps the action bar's share and save
 * items in step with the page on screen. onActivityCreated reads the position, section id and name
 * from the arguments, starts loader 0 and binds the pager to the adapter. onLoadFinished then
 * stores the cursor, swaps it into the adapter and calls populateData. The menu code, sharing,
 * back handling and page logging all share this cursor, and each moves it to the page in question
 * first. Save state is found by querying the provider for the article under section 1, and each
 * loader creation also requests a banner ad.
 */
package com.zensadex.deccanherald;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.ArticlePagerAdapter;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zensadex.api.ZensaDexProvider;
import com.zensadex.api.database.models.Article;

import java.util.HashMap;
import java.util.Map;

public class ArticleSlideshow extends Fragment implements
		DetailFrag.OnArticleChangeListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	private ViewPager vp;
	private ArticlePagerAdapter<DetailFrag> adapter;
	/**
	 * Rows of the section, one per page. onLoadFinished sets it, and it is null before the first
	 * load or after a reset; then onOptionsItemSelected defers to the superclass and setStarred
	 * does nothing.
	 */
	private Cursor cursor;
	/**
	 * Page to show. -1 means the arguments have not been read yet, so a later onActivityCreated
	 * keeps the page reached by swiping instead of resetting to the argument. The listener set in
	 * populateData keeps it current.
	 */
	private int position = -1;
	TextView articlesect;
	private ChangeArticleListener mListener;
	private String sectionName;
	public static String POSITION = "Position";
	public static String SECTION_ID = "SectionId";
	public static String SECTION_NAME = "SectionName";
	private int sectionId = 0;
	private MenuItem favoriteItem;

	/**
	 * Static and public, so all instances share it; in this class it is only appended to a
	 * ContentValues key.
	 */
	public static int artId = 0;
	/**
	 * 1 when the last setStarred query found the article saved, 0 otherwise.
	 */
	private int star = 0;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Removes items already in the menu so the main items are not added twice.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		menu.findItem(R.id.menu_share).setVisible(true);
		menu.findItem(R.id.favorite).setVisible(true);
		// Favorite stays disabled until setStarred runs with a loaded cursor and enables it.
		menu.findItem(R.id.favorite).setEnabled(false);
		menu.findItem(R.id.menu_share).setVisible(true);
		favoriteItem = menu.findItem(R.id.favorite);
		// Below Honeycomb the star state is set here; on newer versions onPrepareOptionsMenu does
		// it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (vp != null)
				setStarred(favoriteItem, vp.getCurrentItem());
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		favoriteItem = menu.findItem(R.id.favorite);
		// Errors from the provider query are printed and swallowed so the menu is still shown.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (vp != null) {
					setStarred(favoriteItem, vp.getCurrentItem());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds whether the article at position is saved by querying the provider for it under section
	 * 1; a null or empty result means not saved. For an article with _id 42 the path ends in
	 * sections/1/contents/42/ with forceDB=true. The item is then checked, titled to match and
	 * enabled.
	 */
	private void setStarred(MenuItem menu, int position) {
		this.favoriteItem = menu;
		if (cursor != null) {
			cursor.moveToPosition(position);
			Uri.Builder uri = ZensaDexProvider.getContentUri(
					getResources().getString(R.string.provider)).buildUpon();
			uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/");
			uri.appendEncodedPath("sections/1/contents/"
					+ cursor.getInt(cursor.getColumnIndex("_id")) + "/");
			uri.appendQueryParameter("forceDB", "true");
			Cursor c = getActivity().getContentResolver().query(uri.build(),
					Article.getAllColumns(), null, null, null);
			if (c == null || c.getCount() == 0)
				star = 0;
			else
				star = 1;
			if (c != null)
				c.close();
			if (this.favoriteItem != null) {
				if (star == 1) {
					this.favoriteItem.setChecked(true);
					this.favoriteItem.setTitle("Article Saved");
				} else {
					this.favoriteItem.setChecked(false);
					this.favoriteItem.setTitle("Save Article");
				}
			}
			this.favoriteItem.setEnabled(true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share and favorite both first move the cursor to the visible page. Share builds a
		// plain-text intent whose subject and title are the title column and whose body is the
		// title, the site prefix and the url column. Favorite toggles on the item's checked state:
		// checked deletes the article's row under section 1, unchecked inserts one with priority
		// 0.
		int menu_id = item.getItemId();
		boolean handled = true;
		if (cursor == null)
			handled = super.onOptionsItemSelected(item);
		else {
			cursor.moveToPosition(vp.getCurrentItem());
			if (menu_id == R.id.menu_share) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = cursor.getString(cursor
						.getColumnIndex("title"))
						+ ": http://www.newspaper.example"
						+ cursor.getString(cursor.getColumnIndex("url"));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						cursor.getString(cursor.getColumnIndex("title")));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				sharingIntent.putExtra(Intent.EXTRA_TITLE,
						cursor.getString(cursor.getColumnIndex("title")));
				startActivity(Intent.createChooser(sharingIntent, "Share Via"));
			} else if (menu_id == R.id.favorite) {
				Uri.Builder uri = ZensaDexProvider.getContentUri(
						getResources().getString(R.string.provider))
						.buildUpon();
				uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id)
						+ "/sections/1/" + "contents/" + cursor.getInt(cursor.getColumnIndex("_id")) + "/");
				// Both branches invalidate the menu so onPrepareOptionsMenu reruns setStarred and
				// the title follows what the provider now holds.
				if (item.isChecked()) {
					item.setTitle("Save Article");
					ContentValues initialValues = new ContentValues();
					initialValues.putNull("starred" + String.valueOf(artId));
					getActivity().getBaseContext().getContentResolver()
							.delete(uri.build(), null, null);
					item.setChecked(false);
					Toast.makeText(getActivity().getBaseContext(),
							"Article removed from Saved Articles.",
							Toast.LENGTH_SHORT).show();
					getActivity().supportInvalidateOptionsMenu();
				} else {
					item.setTitle("Article Saved");
					ContentValues initialValues = new ContentValues();
					initialValues.put("priority", 0);
					getActivity().getBaseContext().getContentResolver()
							.insert(uri.build(), initialValues);
					item.setChecked(true);
					getActivity().supportInvalidateOptionsMenu();
					Toast.makeText(getActivity().getBaseContext(),
							"Article Saved for reading later.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				handled = super.onOptionsItemSelected(item);
			}
		}
		return handled;
	}

	// handle back key pressed. forward event to DetailFrag
	public boolean onBackPressed() {
		// Returns the DetailFrag's answer only when a cursor has a row at position; otherwise
		// false, leaving back handling to the caller.
		if(adapter!=null && cursor!=null && cursor.getCount()>position && adapter.getItem(position)!=null)
			return adapter.getItem(position).onBackPressed();
		else
			return false;
	}

	@Override
	public void onDetach() {
		// Closes the cursor the adapter still holds when the fragment leaves its activity.
		if (adapter != null && adapter.getCursor() != null)
			adapter.getCursor().close();
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The host activity must implement ChangeArticleListener, or this cast throws
		// ClassCastException.
		mListener = (ChangeArticleListener) getActivity(); 
		
		Bundle bundle = getArguments();	
		if (bundle != null) {
	        if (position == -1)
	        {
	        	position = bundle.getInt(POSITION);
	        	sectionId = bundle.getInt(SECTION_ID);
	        	sectionName = bundle.getString(SECTION_NAME);
	        }
        }
		
		articlesect = (TextView)getView().findViewById(R.id.article_section);
		articlesect.setText(sectionName);
		
		String[] from = new String[] { "url", "altText" };
		vp = (ViewPager) getView().findViewById(R.id.pager);
		// Restarting an existing loader 0 forces a fresh query with the current sectionId, since
		// onCreateLoader builds the URI from it; otherwise the loader is created.
		if (getLoaderManager().getLoader(0) != null) {
			getLoaderManager().restartLoader(0, null, this);
		} else {
			getLoaderManager().initLoader(0, null, this);
		}
		
		// The adapter is built once and may start with a null cursor; later loads reach it through
		// swapCursor.
		if (adapter == null) {
			adapter = new ArticlePagerAdapter<DetailFrag>(
					getChildFragmentManager(), DetailFrag.class, from, cursor, sectionName);
		}
		vp.setAdapter(adapter);
		// The pager may still be empty here, so populateData sets the position again once data
		// arrives.
		vp.setCurrentItem(position);
				
		// Added beside the listener that populateData sets after every finished load, so both run.
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// on article changed from swiping, log the article view
			public void onPageScrolled(int i, float v, int i1) {
			}

			public void onPageScrollStateChanged(int i) {
			}

			// Logs an article view with the row's url and the section name when known; the url is
			// left out when there is no cursor or no row i.
			public void onPageSelected(int i) {
				FlurryAgent.onPageView();
				Map<String, String> flurryArticleParams = new HashMap<String, String>();
				if (cursor!=null && cursor.moveToPosition(i)) {
					flurryArticleParams.put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")));
				}
				if(sectionName!=null){
					flurryArticleParams.put(SECTION_NAME, sectionName);
				}
				FlurryAgent.logEvent(getString(R.string.flurry_article_view),flurryArticleParams);
				FlurryAgent.logEvent(getString(R.string.flurry_page_view));
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		FlurryAgent.onPageView();
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.view_pager_articles, container, false);
		// From Lollipop the decor view lays content out as if the navigation bar were hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getActivity()
					.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		return rootView;
	}

	/**
	 * Runs after each finished load. It jumps without animation to the saved position, then sets
	 * the single listener held by setOnPageChangeListener, replacing the previous one. That
	 * listener records the new position and moves the cursor there. From Honeycomb it also
	 * invalidates the menu so the star state follows the page.
	 */
	@SuppressLint("NewApi")
	private void populateData() {
		vp.setCurrentItem(position, false);
		final ArticleSlideshow slideshow = this;
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int i, float v, int i1) {
			}

			public void onPageScrollStateChanged(int i) {
			}

			@SuppressLint("NewApi")
			public void onPageSelected(int i) {
				position = i;
				if (cursor != null)
					cursor.moveToPosition(position);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					slideshow.getActivity().invalidateOptionsMenu();
				}
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// Each time loader 0 is created, including on restart, a new ad request goes to the banner
		// view, so the fragment's view must already exist.
		PublisherAdView mPublisherAdView = 
			      (PublisherAdView) getView().findViewById(R.id.adView);
		
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		
		mPublisherAdView.loadAd(adRequest);
		
		mPublisherAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				// leave room below the pager for the loaded ad
				if (isVisible() && vp!=null) {
					// Gives the pager a 50 dp bottom margin so the ad is not covered; at density
					// 2.0 that is 100 px, at 1.5 it is 75. Skipped while the fragment is not
					// visible.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vp
							.getLayoutParams();
					float scale = getResources().getDisplayMetrics().density;
					layoutParams.bottomMargin = (int) (50 * scale);
				}
				super.onAdLoaded();
			}
		});
		
		// Queries provider/mobsite_id/sections/<sectionId>/contents/ with forceDB=true and a null
		// projection, so all columns come back; with sectionId 5 the path ends in
		// sections/5/contents/.
		Uri.Builder uri = ZensaDexProvider.getContentUri(
				getResources().getString(R.string.provider)).buildUpon();
		uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/");
		uri.appendEncodedPath("sections/" + sectionId + "/" + "contents/");
		uri.appendQueryParameter("forceDB", "true");
		CursorLoader cursorLoader = new CursorLoader(getActivity(), uri.build(),
				null, null, null, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Keeps the cursor for the menu, share and logging code, hands it to the adapter, and
		// invalidates the menu so setStarred can enable the favorite item.
		cursor = data;
		if (adapter != null) {
			adapter.swapCursor(data);
		}
		if(vp!=null){
			populateData();
		}
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops both references to the old cursor so nothing reads it after the loader releases
		// it.
		cursor = null;
		if (adapter != null)
			adapter.swapCursor(null);
	}

	// forward article changes to the hosting activity
	@Override
	public void onArticleChanged(int pos) {
		// Adds this slideshow's section id and name to the page position.
		mListener.changeArticle(pos, sectionId, sectionName);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * GONE also frees the title's space in the layout, unlike INVISIBLE.
	 */
	public void hideShowTitle(boolean show) {
		if(show)
			articlesect.setVisibility(View.VISIBLE);
		else
			articlesect.setVisibility(View.GONE);
	}
	
	/**
	 * Implemented by the host activity, which onActivityCreated casts to this type.
	 */
	public interface ChangeArticleListener {
        public void changeArticle(int position, int secId,String sectionName);
    }
}
