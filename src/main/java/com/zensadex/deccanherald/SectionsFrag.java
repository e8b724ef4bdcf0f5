/*
 * Shows one news section as a pull-to-refresh article list, with optional widgets above it: stock
 * quotes, cricket scores, a breaking-news marquee, a live-blog banner and an election link.
 * onViewCreated reads the section id and name from the arguments. populateData then binds the
 * adapters and click handlers and calls requestData, which starts or restarts loader 0 and,
 * depending on the section id, loaders 1, 2, 3 and 5. onLoadFinished routes each cursor to its
 * adapter or view by loader id. Native ads are fetched in a chain through NativeAdListener into
 * mFetchedNativeAds, a list shared with SectionsAdapter, and the election link arrives through
 * AsyncLoader into mElectionUrl.
 */
package com.zensadex.deccanherald;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.CommonWebViewActivity;
import com.meldeto.SectionsAdapter;
import com.meldeto.StockAdapter;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zensadex.api.ZensaDexProvider;
import com.zensadex.api.util.App_constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SectionsFrag extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, PullToRefreshBase.OnRefreshListener<ListView>
{
	/**
	 * Bundle keys read in onViewCreated; the id is read with getLong, so it must be stored as a
	 * long, and a missing key yields 0.
	 */
	public static String ARG_SECTION_NAME = "SectionName";
	public static String ARG_ITEM_ID = "SectionId";

	/**
	 * Loader id for the live-blog query; the other loaders use the literal ids 0 to 3, so this
	 * value must stay clear of them.
	 */
	private static final int LIVE_BLOG_LOADER = 5;
	/**
	 * Section id from the arguments; requestData compares it with App_constants.HOME_ID and two
	 * literal ids to choose the widget loaders, and onCreateLoader puts it into the content URI of
	 * loader 0.
	 */
	private long sect_id = 0;

	private String sectionName = "Home";
	/**
	 * mAdapter backs the article list, scoreAdapter the scoreboard list and quoteAdapter the
	 * stock-quote list; all start with a null cursor and get cursors in onLoadFinished.
	 */
	private SimpleCursorAdapter mAdapter, scoreAdapter, quoteAdapter;
	private TextView sect_name;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Set only by AsyncLoader.onPostExecute when the election request returns a non-empty URL;
	 * populateData reads it to wire or hide the button, which matters when the view is rebuilt in
	 * a retained instance after it was set.
	 */
	private String mElectionUrl;

	/**
	 * Flurry ad objects
	 */
	private static final String AD_SPACE_NAME = "sectionios_page_ad";
	/**
	 * mNativeAdsToFetch tracks every ad whose fetch was started and caps fetchNewAds; entries
	 * leave it only in onError. mFetchedNativeAds holds only ads that passed isAdUseable and is
	 * the same list instance handed to SectionsAdapter, so adding to it changes what the list
	 * shows.
	 */
	private List<FlurryAdNative> mNativeAdsToFetch, mFetchedNativeAds;
	private static final int MAX_ADS_TO_FETCH = 5;
	private static final int MAX_FETCH_ATTEMPT = 10;
	/**
	 * Counts fetch errors retried in onError.
	 */
	private int mFetchAttempts;
	/**
	 * Asset names looked up on each fetched ad; isAdUseable rejects an ad that lacks any of the
	 * three.
	 */
	private final String AD_ASSET_SUMMARY = "summary";
	private final String AD_ASSET_HEADLINE = "headline";
	private final String AD_ASSET_SECURE_HQ_IMAGE = "secHqImage";
	/**
	 * One listener instance, created with the fragment, is attached to every ad object built in
	 * fetchNewAds.
	 */
	private NativeAdListener mNativeAdListener = new NativeAdListener();

	/**
	 * The hosting activity must implement this; the article click handler casts getActivity() to
	 * it, and a failed cast ends in that handler's catch, so the click does nothing.
	 */
	public interface OnArticleSelectedListener
	{
		// use for communication between the activity and fragment.
		public void onArticleSelected(int position, int sectId, String name);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	/**
	 * Passes the configured URL and key to the task; doInBackground takes its address from
	 * App_constants.URL_ELECTION rather than from these parameters.
	 */
	private void initiateElectionAPI()
	{
		String apikey = getResources().getString(R.string.electionapi_key);
		String url = getResources().getString(R.string.electionapi_url);
		new AsyncLoader().execute(url, apikey);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears items left by the activity before inflating, so the main menu is not added twice;
		// the share item is hidden in section lists.
		menu.clear();
		inflater.inflate(R.menu.main, menu);

		menu.findItem(R.id.menu_share).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Returns true for the two items handled here; any other item goes to the superclass.
		switch (id)
		{
		case R.id.menu_stocks:
			showStockAlertDialog();
			break;
		case R.id.menu_scores:
			// Toggles the scoreboard list between visible and gone, the same toggle the cricket
			// button performs in populateData.
			if (getView().findViewById(R.id.scoreboard).getVisibility() == View.GONE)
				getView().findViewById(R.id.scoreboard).setVisibility(View.VISIBLE);
			else
				getView().findViewById(R.id.scoreboard).setVisibility(View.GONE);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Counts a page view each time the view is built, which includes rebuilds of a retained
		// instance.
		FlurryAgent.onPageView();

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.sections_fragment, container, false);
		setHasOptionsMenu(true);
		sect_name = (TextView) rootView.findViewById(R.id.sect_name);

		// New ad lists for each view; mFetchedNativeAds must exist before populateData passes it
		// to SectionsAdapter.
		mNativeAdsToFetch = new ArrayList<FlurryAdNative>();
		mFetchedNativeAds = new ArrayList<FlurryAdNative>();

		// On Lollipop and later the layout is allowed to extend under the navigation bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// With no bundle the defaults stay: id 0 and the name Home.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			sect_id = bundle.getLong(ARG_ITEM_ID);
			sectionName = bundle.getString(ARG_SECTION_NAME);
		}

		// The election link is requested only for Home and Top Stories; for other sections
		// mElectionUrl stays null, so populateData hides the button.
		if (sectionName != null && (sectionName.equals("Home") || sectionName.equals("Top Stories")))
		{
			initiateElectionAPI();
		}

		sect_name.setText(sectionName);

		Map<String, String> articleData = new HashMap<String, String>();
		articleData.put("name", sectionName);
		FlurryAgent.logEvent(getString(R.string.flurry_section_view), articleData);
		FlurryAgent.logEvent(getString(R.string.flurry_page_view));
		super.onViewCreated(view, savedInstanceState);
		// populateData relies on getView(), which exists from this callback on, and it ends by
		// calling requestData(false) to start the loaders.
		populateData();
		// Keeps fields such as sect_id, mElectionUrl and mFetchAttempts across configuration
		// changes, though onCreateView replaces both ad lists on each rebuild.
		setRetainInstance(true);
		// Starts the first ad fetch; later fetches are chained from NativeAdListener.
		fetchNewAds();
	}

	/**
	 * Starts one native-ad fetch unless MAX_ADS_TO_FETCH objects are already tracked. The result
	 * arrives later in NativeAdListener.onFetched or onError, which both call back into this
	 * method, so fetches run one after another until the cap is reached.
	 */
	private void fetchNewAds()
	{
		Log.v("SectionsFrag", "Trying to fetch new ad");
		if (mNativeAdsToFetch.size() < MAX_ADS_TO_FETCH)
		{
			FlurryAdNative adNative = new FlurryAdNative(getActivity().getApplicationContext(), AD_SPACE_NAME);
			adNative.setListener(mNativeAdListener);
			Log.v("SectionsFrag", "Trying to fetch new ad inside");

			FlurryAdTargeting test_mode_targeting = new FlurryAdTargeting();
			// Test ads are turned off explicitly, so live ads are requested.
			test_mode_targeting.setEnableTestAds(false);
			adNative.setTargeting(test_mode_targeting);

			adNative.fetchAd();
			// Added right after fetchAd, so the size check above counts pending and finished
			// fetches alike.
			mNativeAdsToFetch.add(adNative);
		}
	}

	/**
	 * While any loader is still running, the pull gesture is ended at once with a message instead
	 * of starting a second load; otherwise all loaders restart with forceLoad set.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		Bundle extras = new Bundle();
		if (getLoaderManager().hasRunningLoaders())
		{
			Toast.makeText(getActivity(), "The app is refreshing. Please wait.", Toast.LENGTH_SHORT).show();
			// Needed here because no loader will finish and call onRefreshComplete from
			// onLoadFinished.
			mPullRefreshListView.onRefreshComplete();
		}
		else
		{
			extras.putBoolean("forceLoad", true);
			requestData(true);
		}
	}

	/**
	 * loadtype goes into the bundle as forceLoad, which onCreateLoader reads for loaders 0 and 3;
	 * loaders 1 and 2 get a null bundle. With sect_id equal to HOME_ID, loaders 0, 3, 5, 1 and 2
	 * run; with 12877 only 0 and 1; with 12921 only 0 and 2; any other id runs only 0.
	 */
	public void requestData(boolean loadtype)
	{

		LoaderManager lm = getLoaderManager();
		Bundle extras = new Bundle();
		extras.putBoolean("forceLoad", loadtype);
		// The loader variable is overwritten at each step; only the init-or-restart call on the
		// LoaderManager matters.
		Loader<Cursor> loader = lm.getLoader(0);
		// initLoader on an existing id reuses the old loader and ignores the new bundle, so
		// restartLoader is used once a loader exists, which makes every repeat call run a fresh
		// query.
		if (loader == null)
		{
			loader = lm.initLoader(0, extras, this);
		}
		else
		{
			loader = lm.restartLoader(0, extras, this);
		}

		// Home also gets the breaking-news marquee (loader 3) and the live-blog banner
		// (LIVE_BLOG_LOADER).
		if (sect_id == App_constants.HOME_ID)
		{
			loader = lm.getLoader(3);
			if (loader == null)
			{
				loader = lm.initLoader(3, extras, this);
			}
			else
			{
				loader = lm.restartLoader(3, extras, this);
			}

			loader = lm.getLoader(LIVE_BLOG_LOADER);
			if (loader == null)
			{
				loader = lm.initLoader(LIVE_BLOG_LOADER, extras, this);
			}
			else
			{
				loader = lm.restartLoader(LIVE_BLOG_LOADER, extras, this);
			}

		}

		if (sect_id == 12877 || sect_id == App_constants.HOME_ID)
		{
			loader = lm.getLoader(1);
			if (loader == null)
			{
				loader = lm.initLoader(1, null, this);
			}
			else
			{
				loader = lm.restartLoader(1, null, this);
			}

			// That section loads only the quotes (loader 1), not the scores, so the cricket button
			// is dropped from the widget row.
			if (sect_id == 12877)
				if (getView() != null && getView().findViewById(R.id.cricket_image) != null)
				{
					TableRow r = (TableRow) getView().findViewById(R.id.widgetrow);
					r.removeView(getView().findViewById(R.id.cricket_image));
				}
		}

		// Cricket scores load for Home and section 12921; in 12921 the stock button is taken out
		// of the widget row instead.
		if (sect_id == App_constants.HOME_ID || sect_id == 12921)
		{

			loader = lm.getLoader(2);
			if (loader == null)
			{
				loader = lm.initLoader(2, null, this);
			}
			else
			{
				loader = lm.restartLoader(2, null, this);
			}

			// Skipped when there is no view or the button is already gone, so repeated calls are
			// harmless.
			if (sect_id == 12921)
				if (getView() != null && getView().findViewById(R.id.stock_image) != null)
				{
					TableRow r = (TableRow) getView().findViewById(R.id.widgetrow);
					r.removeView(getView().findViewById(R.id.stock_image));
				}

		}
	}

	/**
	 * Binds the three adapters, sets the click handlers for articles, scores, the cricket, stock
	 * and election buttons, hides the section layout until loader 0 delivers, and then starts the
	 * loaders. It must run after the view exists, because every lookup goes through getView().
	 */
	private void populateData()
	{
		// Column names map by index onto the view ids in toLayoutIds, so both arrays must keep the
		// same length and order.
		String[] fromColumns = { "symbol", "LastTradedPrice", "Difference" };
		mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.articleList);
		mPullRefreshListView.setOnRefreshListener(this);
		int[] toLayoutIds = { R.id.symbol, R.id.lastTraded, R.id.difference };
		ListView quote = (ListView) getView().findViewById(R.id.quote);
		quoteAdapter = new StockAdapter(getActivity(), R.layout.stock_quote_item, null, fromColumns, toLayoutIds, 0);
		quote.setAdapter(quoteAdapter);

		// For the cursor adapter, specify which columns go into which views
		fromColumns = new String[] { "series", "description", "bowlteamname", "batteamname", "bowlteamscore", "batteamscore" };
		toLayoutIds = new int[] { R.id.series, R.id.description, R.id.bowlteamname, R.id.batteamname, R.id.bowlteamscore, R.id.batteamscore };
		ListView score = (ListView) getView().findViewById(R.id.scoreboard);

		// Create an empty adapter we will use to display the loaded data.
		scoreAdapter = new SimpleCursorAdapter(getActivity(), R.layout.scorecard_item, null, fromColumns, toLayoutIds, 0);
		score.setAdapter(scoreAdapter);
		// The article adapter gets empty mappings; SectionsAdapter binds its own rows from the
		// section name, the activity and the shared fetched-ads list.
		fromColumns = new String[] {};
		toLayoutIds = new int[] {};

		getResources().getDisplayMetrics();
		mAdapter = new SectionsAdapter(getActivity().getBaseContext(), R.layout.grid_cell, null, fromColumns, toLayoutIds, 0, sectionName, getActivity(), mFetchedNativeAds);
		// Assign adapter to ListView
		mPullRefreshListView.setAdapter(mAdapter);

		// Non-null here only when a retained instance already has the URL; on a first build the
		// button is hidden, and AsyncLoader shows it later if a URL arrives.
		if (mElectionUrl != null)
		{
			getView().findViewById(R.id.election_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
					intent.putExtra("url", mElectionUrl);
					startActivity(intent);
				}
			});
		}
		else
			getView().findViewById(R.id.election_button).setVisibility(View.GONE);

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// Position 0 is the pull-to-refresh header; a row shows the article the adapter
					// maps it to, and an ad row opens no article.
					int row = position - 1;
					if (row >= 0 && mAdapter.getItemViewType(row) != SectionsAdapter.VIEW_TYPE_AD)
					{
						((OnArticleSelectedListener) getActivity()).onArticleSelected(((SectionsAdapter) mAdapter).getOriginalContentPosition(row), (int) sect_id, sectionName);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Clicking a match opens its score page in CommonWebViewActivity, together with a script
		// for that activity to run.
		ListView lvscore = (ListView) getView().findViewById(R.id.scoreboard);
		lvscore.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The script hides two elements by id and the first two elements of one class on
				// the loaded page.
				String chop_script = "javascript:(function()" + " { document.getElementById('h').style.display = 'none';"
						+ " document.getElementById('f').style.display = 'none';" + " document.getElementsByClassName('wx-googleAdSense')[0].style.display = 'none';"
						+ " document.getElementsByClassName('wx-googleAdSense')[1].style.display = 'none';" + " })()";

				Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
				Cursor scoreCursor = scoreAdapter.getCursor();

				try
				{
					// The clicked row's scoresUrl value is appended to the score-page address as
					// its query value.
					scoreCursor.moveToPosition(position);
					String scoresUrl = scoreCursor.getString(scoreCursor.getColumnIndex("scoresUrl"));
					intent.putExtra("url", "http://m.news-site.example/score/?scoreurl=" + scoresUrl);
					intent.putExtra("chop_script", chop_script);
					startActivity(intent);
				}
				catch (Exception e)
				{
					// If reading the clicked row fails, the first row's score page is opened
					// instead.
					e.printStackTrace();
					scoreCursor.moveToFirst();
					String scoresUrl = scoreCursor.getString(scoreCursor.getColumnIndex("scoresUrl"));
					intent.putExtra("url", "http://m.news-site.example/score/?scoreurl=" + scoresUrl);
					Log.e("scoresUrl", scoresUrl);
					intent.putExtra("chop_script", chop_script);
					startActivity(intent);
				}

			}

		});

		// Toggles the scoreboard and logs a Flurry event only when the board is being shown.
		ImageButton cricket_button = (ImageButton) getView().findViewById(R.id.cricket_image);
		cricket_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				View parent = getView().findViewById(R.id.scoreboard);
				if (parent.getVisibility() == View.GONE)
				{
					parent.setVisibility(View.VISIBLE);
					FlurryAgent.logEvent(getString(R.string.flurry_home_cricket_view));
				}
				else
				{
					parent.setVisibility(View.GONE);
				}

			}
		});

		// Opens the stock dialog and logs every tap.
		ImageButton stock_button = (ImageButton) getView().findViewById(R.id.stock_image);
		stock_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				showStockAlertDialog();
				FlurryAgent.logEvent(getString(R.string.flurry_home_stock_view));
			}
		});

		// The article area stays hidden until loader 0 finishes; onLoadFinished makes it visible
		// again.
		View parent = getView().findViewById(R.id.section_layout);
		parent.setVisibility(View.GONE);

		// false leaves forceLoad off, so the first load does not add forceLoad=true to its query.
		requestData(false);
	}

	/**
	 * Builds a dialog whose WebView renders an HTML page with one iframe sized to the screen. The
	 * markup is written entity-escaped and turned back into tags by the replace chain below. For
	 * example, on a screen 1920 pixels tall the iframe height and its h parameter are both 1870.
	 */
	public void showStockAlertDialog()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.stock_layout_alert_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		WebView mWebView = (WebView) view.findViewById(R.id.stock_webview);

		String orig_track, mod_track;
		Resources rs = getResources();
		DisplayMetrics dm = rs.getDisplayMetrics();

		orig_track = "&lt;iframe frameborder=&quot;0&quot; src=&quot;http://www.indianotes.com/widgets/Top-Gainers-Losers/index.php?type=gainers-losers&amp;h=" + (dm.heightPixels - 50) + "&quot; height=&quot;"
				+ (dm.heightPixels - 50) + " &quot;&gt;&lt;/iframe&gt;";

		// &amp; is decoded first; the string holds no double-escaped entities, so order does not
		// change the result here. &quot; becomes a single quote, which is still valid inside HTML
		// attributes.
		mod_track = orig_track.replace("&amp;", "&");
		mod_track = mod_track.replace("&quot;", "\'");
		mod_track = mod_track.replace("&dbquot;", "\"");
		mod_track = mod_track.replace("&lt;", "<");
		mod_track = mod_track.replace("&gt;", ">");

		// The viewport tag carries the device density, so the page scales by densityDpi.
		String data = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=" + dm.densityDpi + "\"></head><body>" + mod_track + "</body></html>";

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient());
		// Cache and history are cleared before each load; the WebViewClient keeps link navigation
		// inside the view, and JavaScript is on for the embedded widget.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

		AlertDialog alert_dialog = alertDialogBuilder.create();
		alert_dialog.setView(view);
		alert_dialog.show();
		// Set after show(), making the window 50 pixels smaller than the screen in each dimension,
		// for example 1030 by 1870 on a 1080 by 1920 screen.
		alert_dialog.getWindow().setLayout(dm.widthPixels - 50, dm.heightPixels - 50);

	}

	/**
	 * Builds a CursorLoader on a ZensaDexProvider content URI for each loader id, each URI
	 * starting with the mobsite id. Ids 0 and 3 append forceLoad=true when the bundle asks for it,
	 * so they need a non-null bundle, while 1, 2 and 5 ignore it. An unknown id returns null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle extras)
	{
		CursorLoader cl = null;
		switch (id)
		{
		// Loader for Content or Articles
		case 0:
			// During a pull refresh the list shows its own indicator, so the separate progress bar
			// appears only for other loads.
			if (!mPullRefreshListView.isRefreshing())
			{
				// Show The Top Stories Progress
				getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			}

			// request new AD
			final PublisherAdView adView = ((PublisherAdView) getView().findViewById(R.id.adView));
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLeftApplication()
				{
					super.onAdLeftApplication();
				}

				@Override
				public void onAdOpened()
				{
					super.onAdOpened();
				}

				// Reserves the banner's height, 50 dp in pixels; at density 2.0 that is a
				// 100-pixel bottom margin. isVisible() skips a callback that arrives while the
				// fragment is not shown.
				@Override
				public void onAdLoaded()
				{
					// Leave room under the list for the loaded banner
					if (isVisible())
					{
						RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) mPullRefreshListView.getLayoutParams();
						float scale = getResources().getDisplayMetrics().density;
						int pixels = (int) (50 * scale);
						rlParam.bottomMargin = pixels;
					}
				}
			});

			// With a mobsite id of 7 and sect_id 42, the path becomes 7/sections/42/contents/ with
			// start=0 and limit=20, so only the first 20 articles are requested.
			Uri.Builder builder = ZensaDexProvider.getContentUri(getResources().getString(R.string.provider)).buildUpon();
			builder.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/");
			builder.appendEncodedPath("sections/" + sect_id + "/contents/");
			builder.appendQueryParameter("start", "0");
			builder.appendQueryParameter("limit", "20");

			if (extras.getBoolean("forceLoad"))
				builder.appendQueryParameter("forceLoad", "true");

			String sortOrder = null;
			String selection = null;
			String[] selectionArgs = null;

			cl = new CursorLoader(getActivity().getBaseContext(), builder.build(), null, selection, selectionArgs, sortOrder);
			break;

		// Loader for Stock Updates
		case 1:

			builder = ZensaDexProvider.getContentUri(getResources().getString(R.string.provider)).buildUpon();
			builder.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/");
			builder.appendEncodedPath("stockquote/");

			cl = new CursorLoader(getActivity().getBaseContext(), builder.build(), null, null, null, null);
			break;
		// Loader for Cricket Scores
		case 2:
			builder = ZensaDexProvider.getContentUri(getResources().getString(R.string.provider)).buildUpon();
			builder.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/");
			builder.appendEncodedPath("scorecard/");

			cl = new CursorLoader(getActivity().getBaseContext(), builder.build(), null, null, null, null);
			break;
		case 3:
			builder = ZensaDexProvider.getContentUri(getResources().getString(R.string.provider)).buildUpon();
			builder.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/");
			// Breaking news always comes from the BREAKINGNEWS_ID section, whatever section is
			// shown, and has no start or limit parameters.
			builder.appendEncodedPath("sections/" + App_constants.BREAKINGNEWS_ID + "/contents/");
			if (extras.getBoolean("forceLoad"))
				builder.appendQueryParameter("forceLoad", "true");

			sortOrder = null;
			selection = null;
			selectionArgs = null;

			cl = new CursorLoader(getActivity().getBaseContext(), builder.build(), null, selection, selectionArgs, sortOrder);
			break;

		case LIVE_BLOG_LOADER:
			builder = ZensaDexProvider.getContentUri(getResources().getString(R.string.provider)).buildUpon();
			builder.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/");
			builder.appendEncodedPath("live_blog/");

			cl = new CursorLoader(getActivity().getBaseContext(), builder.build(), null, null, null, null);
			break;
		}

		return cl;
	}

	/**
	 * Handles each finished cursor by loader id: articles to mAdapter, quotes to quoteAdapter,
	 * scores to scoreAdapter, breaking-news summaries into the marquee and the first live-blog row
	 * into the banner. After that it hides the widget tabs once their row has no buttons left, and
	 * shows the empty message for Saved Articles.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		TableRow r = null;
		// r stays null when there is no view; the widget-row steps below check for that.
		if (getView() != null)
			r = (TableRow) getView().findViewById(R.id.widgetrow);

		switch (loader.getId())
		{
		case 0:
			// The old cursor is not closed by swapCursor; the loader that produced it takes care
			// of it.
			mAdapter.swapCursor(cursor);
			getView().findViewById(R.id.section_layout).setVisibility(View.VISIBLE);

			getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			break;
		case 1:

			if (getView() != null && getView().findViewById(R.id.stock_image) != null)
			{
				// A non-empty quote cursor shows the stock button. An empty or null one removes
				// the button from the row, after which the lookup above finds nothing, so later
				// quote cursors are not swapped in.
				if (cursor != null && cursor.getCount() > 0)
				{
					getView().findViewById(R.id.stock_image).setVisibility(View.VISIBLE);

				}
				else
				{
					if (r != null && r.getVirtualChildCount() > 0)
						r.removeView(getView().findViewById(R.id.stock_image));
				}
				quoteAdapter.swapCursor(cursor);
			}
			break;
		case 2:
			if (getView() != null && getView().findViewById(R.id.cricket_image) != null)
			{
				if (cursor != null && cursor.getCount() > 0)
				{
					getView().findViewById(R.id.cricket_image).setVisibility(View.VISIBLE);
				}
				else
				{
					if (r != null && r.getVirtualChildCount() > 0)
						r.removeView(getView().findViewById(R.id.cricket_image));
				}
				scoreAdapter.swapCursor(cursor);
			}
			break;
		case 3:
			if (cursor != null && cursor.moveToFirst())
			{
				// For rows with summaries A and B the marquee text is A, tab, B, tab, ending in a
				// tab.
				String breakingNews = "";
				// Summaries are joined with tabs. Each summary goes through Html.fromHtml once, so its
				// markup and entities are stripped and the decoded text is left as it is.
				do
				{
					String summary = Html.fromHtml(cursor.getString(cursor.getColumnIndex("summary"))).toString();
					breakingNews += summary + "\t";
					Log.e("breaking news", breakingNews);
				}
				while (cursor.moveToNext());

				((TextView) getView().findViewById(R.id.MarqueeText)).setText(breakingNews);
				getView().findViewById(R.id.MarqueeText).setVisibility(View.VISIBLE);
				// A marquee TextView scrolls only while selected.
				getView().findViewById(R.id.MarqueeText).setSelected(true);
			}
			break;
		case LIVE_BLOG_LOADER:
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				String enable = cursor.getString(cursor.getColumnIndex("enable_android"));
				// The banner shows only when the first row's enable_android value is true or 1,
				// ignoring case; any other value, a null value or an empty cursor hides it.
				if (enable != null && (enable.equalsIgnoreCase("true") || enable.equalsIgnoreCase("1")))
				{
					getView().findViewById(R.id.live_blog_container).setVisibility(View.VISIBLE);
					final String heading = cursor.getString(cursor.getColumnIndex("headline"));
					// Final so the click listener can capture them; each load sets a new listener
					// for the current row.
					final String url = cursor.getString(cursor.getColumnIndex("url"));
					((TextView) getView().findViewById(R.id.blog_heading)).setText(heading);

					getView().findViewById(R.id.live_blog_container).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					});
				}
				else
				{
					getView().findViewById(R.id.live_blog_container).setVisibility(View.GONE);
				}
			}
			else
			{
				getView().findViewById(R.id.live_blog_container).setVisibility(View.GONE);
			}
			break;
		}


		// Runs after every loader, so the tabs row disappears once any case above or AsyncLoader
		// has removed its last button.
		if (r != null && r.getVirtualChildCount() == 0)
			getView().findViewById(R.id.widgettabs).setVisibility(View.GONE);

			
		// For Saved Articles an empty cursor replaces the list with the message; this method shows
		// the message once and does not bring the list back.
		if ("Saved Articles".equalsIgnoreCase(sectionName) && cursor != null && cursor.getCount() == 0)
		{
			if (getView().findViewById(R.id.tvMessage).getVisibility() == View.GONE)
			{
				getView().findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
	}

	/**
	 * Checks that a fetched ad is ready and carries every asset the list shows.
	 */
	private boolean isAdUseable(FlurryAdNative adNative)
	{
		return adNative.isReady() && !adNative.isExpired() && adNative.getAsset(AD_ASSET_HEADLINE) != null && adNative.getAsset(AD_ASSET_SUMMARY) != null
				&& adNative.getAsset(AD_ASSET_SECURE_HQ_IMAGE) != null;
	}

	/**
	 * Receives callbacks for every ad built in fetchNewAds. Only onFetched and onError act:
	 * onFetched publishes a usable ad to the shared list on the UI thread and starts the next
	 * fetch, and onError retries failed fetches up to the attempt limit; the others only log.
	 */
	private class NativeAdListener implements FlurryAdNativeListener
	{

		@Override
		public void onExpanded(FlurryAdNative flurryAdNative)
		{
		}

		@Override
		public void onCollapsed(FlurryAdNative flurryAdNative)
		{
		}

		@Override
		public void onFetched(final FlurryAdNative flurryAdNative)
		{
			Log.i("SectionsFrag", "onFetched callback called with Native ad object: " + flurryAdNative);
			// Once MAX_ADS_TO_FETCH usable ads are held, any further fetched ad is destroyed and
			// no further fetch is started.
			if (mFetchedNativeAds.size() < MAX_ADS_TO_FETCH)
			{
				if (isAdUseable(flurryAdNative))
				{
					// The list is changed on the UI thread because the adapter holds the same
					// list; swapping in the same cursor and notifying makes the list redraw with
					// the ad.
					getActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							mFetchedNativeAds.add(flurryAdNative);

							mAdapter.swapCursor(mAdapter.getCursor());
							mAdapter.notifyDataSetChanged();

						}
					});
				}

				// Called whether or not the ad was usable, so an unusable ad still leads to the
				// next fetch while fewer than five are tracked.
				fetchNewAds();
			}
			else
			{
				// release adNative that was fetched extra
				flurryAdNative.destroy();
			}
		}

		@Override
		public void onShowFullscreen(FlurryAdNative flurryAdNative)
		{
			Log.i("SectionsFrag", "onShowFullscreen callback called");
		}

		@Override
		public void onCloseFullscreen(FlurryAdNative flurryAdNative)
		{
			Log.i("SectionsFrag", "onCloseFullscreen callback called");
		}

		@Override
		public void onAppExit(FlurryAdNative flurryAdNative)
		{
			Log.i("SectionsFrag", "onAppExit callback called");
		}

		@Override
		public void onImpressionLogged(FlurryAdNative adNative)
		{
			Log.i("SectionsFrag", "onImpressionLogged callback called");
		}

		@Override
		public void onClicked(FlurryAdNative flurryAdNative)
		{
			Log.i("SectionsFrag", "onClicked callback called");
		}

		@Override
		public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int code)
		{
			Log.e("SectionsFrag", String.format("onError called. Error type: %s. Error code: %d", flurryAdErrorType, code));
			// Only fetch errors are retried. The failed object is destroyed and dropped from
			// mNativeAdsToFetch, which frees a slot for fetchNewAds to start a replacement.
			// Counting from 0 with the <= test against 10, up to 11 retries happen.
			if (flurryAdErrorType == FlurryAdErrorType.FETCH && mFetchAttempts <= MAX_FETCH_ATTEMPT)
			{
				if (mNativeAdsToFetch.contains(flurryAdNative))
				{
					flurryAdNative.destroy();
					mNativeAdsToFetch.remove(flurryAdNative);
				}
				mFetchAttempts++;
				fetchNewAds();
			}
		}
	}

	/**
	 * Fetches the election link in the background and applies it on the main thread.
	 * doInBackground reads the whole response, parses it as a JSON object and returns its url
	 * value, or null on any failure. onPostExecute shows and wires the election button for a
	 * non-empty result and hides it otherwise.
	 */
	public class AsyncLoader extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String result = null;
			try
			{
				URL url = new URL(App_constants.URL_ELECTION);

				HttpURLConnection response = (HttpURLConnection) url.openConnection();
				response.setConnectTimeout(30000);
				InputStream in = new BufferedInputStream(response.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder str = new StringBuilder();
				String line = null;
				// Lines are joined without separators, which does not change a JSON document,
				// since line breaks there are only whitespace.
				while ((line = reader.readLine()) != null)
				{
					str.append(line);
				}
				JSONObject object = new JSONObject(str.toString());
				// getString throws when the url key is missing, and the catch turns that into a
				// null result.
				result = object.getString("url");

			}
			catch (Exception e)
			{

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The view may be gone when the request finishes, so nothing is touched without it;
			// exceptions in this block are swallowed.
			View view = getView();
			try
			{
				if (view != null)
				{
					if (result != null && result.length() > 0)
					{
						getView().findViewById(R.id.election_button).setVisibility(View.VISIBLE);
						mElectionUrl = result;
						getView().findViewById(R.id.election_button).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Log.v("election", mElectionUrl);
								Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
								intent.putExtra("url", mElectionUrl);
								startActivity(intent);
							}
						});
					}
					else
					{
						getView().findViewById(R.id.election_button).setVisibility(View.GONE);
					}
					// In a retained instance mElectionUrl may still hold an earlier URL, and then
					// the button stays in the row even when this result was empty.
					if (mElectionUrl == null)
					{
						TableRow r = (TableRow) getView().findViewById(R.id.widgetrow);
						if (r != null && r.getVirtualChildCount() > 0)
							r.removeView(getView().findViewById(R.id.election_button));

					}

				}
			}
			catch (Exception e)
			{

			}

		}

	}

}
