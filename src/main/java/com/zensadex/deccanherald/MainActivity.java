/*
 * Hosts the reader's screens: a sliding side menu of navigation lists, and a main frame that
 * stacks the home section list, chosen sections and article slideshows as back-stack fragment
 * transactions. navigationStack holds the ids of menu sub-lists. stackLevelMap records, for each
 * level, the id of the transaction that left it, so popping that id inclusively returns there, and
 * currentLevel tracks the present level. onStart starts analytics, creates the PubNub client and
 * fetches a GCM token in the background, then enables or disables push for that token on a
 * channel. Loaders -1 to -3 call provider register, subscribe and unsubscribe paths and save the
 * returned ids to preferences.
 */
package com.zensadex.deccanherald;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.CommonWebViewActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.iid.InstanceID;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zensadex.api.ZensaDexProvider;
import com.zensadex.api.util.App_constants;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends SlidingFragmentActivity implements NavListFrag.OnSectionSelectedListener,
		SectionsFrag.OnArticleSelectedListener, DetailFrag.OnSlideshowSelectedListener,
		ArticleSlideshow.ChangeArticleListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Application context set in onCreate; sendRegistrationId reads it statically, so that method
	 * works only after an activity has been created.
	 */
	public static Context context;
	public static final String NOTIFICATION_REGISTRATION_DONE = "notification_registrationDone";
	public static final String NOTIFICATION = "push_notification";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String EXTRA_MESSAGE = "message";
	static final String TAG = "GCM Demo";
	public static Context activity;
	public static final String VERSION_CODE = "version_code";
	public static Menu mHandleForActionMenu;
	public static Set<Integer> mActionItemIds = new HashSet<>();
	private SlidingMenu menu;
	private ArticleSlideshow detailFrag;
	/**
	 * Back-stack ids of navigation sub-lists added to the side menu. onNavigationSectionSelected
	 * pushes them; the menu logo and back buttons and onBackPressed pop them.
	 */
	private Stack<Integer> navigationStack;
	/**
	 * For each level, the back-stack id of the transaction that left it. Popping that id with
	 * POP_BACK_STACK_INCLUSIVE removes it and everything above it, returning to the level. A null
	 * value means there is no entry to pop back to.
	 */
	private Map<StackLevel, Integer> stackLevelMap;
	enum StackLevel {
		HOME, SECTION, ARTICLE;
	}
    /**
     * Created anew in each onStart and used statically by sendRegistrationId.
     */
    static Pubnub pubnub;
	int star=0;
	/**
	 * Null until onCreate, onStart or onResume sets it.
	 */
	private StackLevel currentLevel;
    private boolean nightMode = false;
    public static String strData="";
    private String endpointArn = "";
	private String subscriptionArn = "";
	Uri.Builder content_uri;
	MenuItem item1;
	TextView mBody;
	TextView mDate;
	ImageView mImage;
	String mTitle;
	String mUrl;
	String regid;
	volatile boolean running;
	Thread thread;
	Uri.Builder uri;

	@Override
	protected void onResume() {
		// A restored instance skips the home fragment creation in onCreate, which is otherwise
		// where currentLevel is first set, so it defaults to HOME here.
		if(currentLevel==null){
			currentLevel = StackLevel.HOME;
	     }

		super.onResume();
	}

	@Override
	protected void onStart() {
		try{
			if(currentLevel==null){
				currentLevel = StackLevel.HOME;
			}
			super.onStart();
		}catch(IllegalStateException ise){
			ise.printStackTrace();
			//So as to not depend on the current stack fragment as the stack was corrupted
			if(stackLevelMap != null && stackLevelMap.get(StackLevel.HOME) !=null){
				// Popping inclusively from the id recorded for HOME removes every section and
				// article entry above the home list.
				getSupportFragmentManager().popBackStack(stackLevelMap.get(StackLevel.HOME),FragmentManager.POP_BACK_STACK_INCLUSIVE);
				currentLevel = StackLevel.HOME;
			}
		}
		// These analytics sessions are paired with the end calls in onStop.
		FlurryAgent.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
        EasyTracker.getInstance(this).activityStart(this);

        //initialise pubnub
		pubnub = new Pubnub("YOUR_PUBNUB_PUBLISH_KEY",
				"YOUR_PUBNUB_SUBSCRIBE_KEY");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Called after pubnub is assigned above, because the background task ends in
		// sendRegistrationId, which uses it.
		registerInBackground();

	}

	/**
	 * Reads from a private preferences file named after this class and returns an empty string
	 * when no id is stored.
	 */
	private String getRegistrationId(Context context) throws Exception {
		final SharedPreferences prefs = getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			registrationId = "";
		}
		return registrationId;
	}
    AtomicInteger msgId = new AtomicInteger();

	/**
	 * Written on the background thread in registerInBackground and read by onCreateLoader for the
	 * register query, so it stays null until a token request succeeds.
	 */
	String gcmToken;

    /**
     * Fetches the GCM token in the background, stores it in the default
     * shared preferences and registers it for push notifications.
     */
	private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Log.v("registerInBackground", "entered");
                InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
                try {
                    // getToken blocks on the network, which is why it runs in doInBackground. On
                    // failure the exception is logged and the field's previous value, possibly
                    // null, is returned.
                    gcmToken = instanceID.getToken(getString(R.string.gcm_sender_id),"GCM",null);
                    Log.v("registerInBackground","regid :"+ gcmToken);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor;
                    editor=prefs.edit();
                    editor.putString("gcmToken",gcmToken);
                    editor.commit();
                    sendRegistrationId(gcmToken);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return gcmToken;
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
            }
        }.execute(null, null, null);

	}

	// Enables or disables push notifications on the PubNub channel for this device.
	static public void sendRegistrationId(String regid) {
        Log.v("sendRegistrationId", regid);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Push defaults to enabled when the preference was never set. Turning it off makes this
		// same call path disable push for the token on the channel, with no callback.
		boolean enablePush = preferences.getBoolean(NOTIFICATION, true);
		if (enablePush) {
			pubnub.enablePushNotificationsOnChannel(
					context.getResources().getString(
							R.string.notification_channel_name), regid,
					new Callback() {

						@Override
						public void successCallback(String arg0, Object arg1) {
							Log.v("successcallback", "entered : " + arg0 + " arg1 : " + arg1);
							Log.d("PUBNUB","successcallback : " + arg0 + " : "
									+ arg1.getClass() + " : " + arg1.toString());
						}

						@Override
						public void errorCallback(String arg0,
								PubnubError arg1) {
							Log.v("error", "entered");
						}
					});
		} else {
			pubnub.disablePushNotificationsOnChannel(
					context.getResources().getString(
							R.string.notification_channel_name), regid);
		}
		Log.v("mainactivity", "exit sendreg");
	}

	@Override
	protected void onStop() {
		super.onStop();

        FlurryAgent.onEndSession(this);
        EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored statically for sendRegistrationId, which runs from a background task without an
		// activity reference.
		context=getApplicationContext();
		activity=this;
        nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("nightMode", false);
        // The theme must be set before setContentView so the inflated views pick it up.
        if(nightMode)
            setTheme(R.style.Theme_Night);
        else
            setTheme(R.style.Theme_Day);

		setContentView(R.layout.main);

		navigationStack = new Stack<Integer>();

		// configure the SlidingMenu
		menu = getSlidingMenu();
		menu.setFadeDegree(0.35f);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		setBehindContentView(R.layout.menu_frame);
		// While the menu is open, this pops the most recent navigation sub-list. When none is
		// left, or the pop finds nothing, the menu closes instead. isEmpty is checked first so pop
		// never runs on an empty stack.
		findViewById(R.id.menu_logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// go back in the navigation list, or close the sliding menu
				if (menu.isMenuShowing()) {
					if (navigationStack.isEmpty()
							|| !getSupportFragmentManager().popBackStackImmediate(
									navigationStack.pop(), FragmentManager.POP_BACK_STACK_INCLUSIVE))
						menu.toggle(true);
				}
			}
		});
		// Behaves the same as the logo button above.
		findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// go back in the navigation list, or close the sliding menu
				if (menu.isMenuShowing()) {
					if (navigationStack.isEmpty()
							|| !getSupportFragmentManager().popBackStackImmediate(
									navigationStack.pop(), FragmentManager.POP_BACK_STACK_INCLUSIVE))
						menu.toggle(true);
				}
			}
		});

		setSlidingActionBarEnabled(true);

		stackLevelMap = new HashMap<MainActivity.StackLevel, Integer>();

		FragmentManager fm = getSupportFragmentManager();
		// Fragments are created only when their container is empty, so a recreated activity keeps
		// its restored fragments rather than adding duplicates.
		if (fm.findFragmentById(R.id.nav_list) == null) {
			NavListFrag list = new NavListFrag();
			FragmentTransaction t = fm.beginTransaction();
			t.replace(R.id.nav_list, list);
			int commitVal = t.commit();
		}
		if (fm.findFragmentById(R.id.sectionsFrame) == null) {
			Bundle args = new Bundle();
			SectionsFrag list_sect = new SectionsFrag();
			args.putLong(SectionsFrag.ARG_ITEM_ID, App_constants.HOME_ID);
			args.putString(SectionsFrag.ARG_SECTION_NAME, "Top Stories");
			list_sect.setArguments(args);

			FragmentTransaction t = fm.beginTransaction();
			// The home list is added without addToBackStack, so it stays as the base that every
			// inclusive pop returns to.
			t.add(R.id.sectionsFrame, list_sect, "home");
			int commitVal = t.commit();
			currentLevel = StackLevel.HOME;
		}

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button toggles the sliding menu.
        int id = item.getItemId();
        // Handled items return true; any other id goes to the superclass.
        switch (id) {
            case android.R.id.home:
                menu.toggle();
                break;

            case R.id.preferences:
                Intent preferencesIntent = new Intent(this, PreferencesActivity.class);
                startActivity(preferencesIntent);
                break;

            case R.id.about_us:
                Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;

            case R.id.privacy:
                Intent privacyIntent = new Intent(this,PrivacyPolicy.class);
                startActivity(privacyIntent);
                break;

            case R.id.how_to:
                Intent howToIntent = new Intent(this,HowTo.class);
                startActivity(howToIntent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

	public void onSidebarOpened() {
	}

	public void onSidebarClosed() {
	}

	public boolean onContentTouchedWhenOpening() {
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onSectionSelected(long sectionId, String sectionName) {

	    // Drops the top back-stack entry before the new section is shown. popBackStack runs
	    // asynchronously. A level whose recorded entry is dropped becomes the current one again.
		int entries = getSupportFragmentManager().getBackStackEntryCount();
		Integer top = entries > 0 ? getSupportFragmentManager().getBackStackEntryAt(entries - 1).getId() : null;
	    getSupportFragmentManager().popBackStack();
		// top is an Integer, so remove takes it as an object and removes by value, not by index; a
		// null top finds nothing to remove.
		navigationStack.remove(top);
		// Example: at ARTICLE with HOME→0 and SECTION→1, the top id is 1, so SECTION's record is
		// cleared and currentLevel becomes SECTION.
		for (StackLevel level : StackLevel.values()) {
			if (top != null && top.equals(stackLevelMap.get(level))) {
				stackLevelMap.put(level, null);
				currentLevel = level;
			}
		}
		// These two names open a web page in a separate activity instead of a section fragment,
		// after logging a section view and a page view.
		if (sectionName.equals("WC 2015 Schedule") || sectionName.equals("WC 2015 Points Table")){
			Map<String,String> articleData = new HashMap<String,String>();
			articleData.put("name",sectionName);
			FlurryAgent.logEvent(getString(R.string.flurry_section_view),articleData);
			FlurryAgent.logEvent(getString(R.string.flurry_page_view));
			String scheduleUrl = "http://www.news.example/wc2015/mobile/schedule.html";
			String matchReports = "http://www.news.example/wc2015/mobile/points_table.html";
			String weburl;
			if(sectionName.equals("WC 2015 Schedule")) weburl = scheduleUrl;
			else weburl = matchReports;
			Intent scorecard = new Intent(this, CommonWebViewActivity.class);
			scorecard.putExtra("url", weburl);
			startActivity(scorecard);
		}
		else {
			SectionsFrag newFragment = new SectionsFrag();
			Bundle args = new Bundle();
			args.putString(SectionsFrag.ARG_SECTION_NAME, sectionName);
			// Section id 0 means home: if already home, the menu just closes.
			if (sectionId == 0) {
				if (currentLevel == StackLevel.HOME) {
					if (menu.isMenuShowing())
						menu.toggle(true);
				} else {
					// Otherwise, if an id is recorded for HOME, pop back to the home list.
					if (stackLevelMap.get(StackLevel.HOME) != null) {
						getSupportFragmentManager().popBackStack(stackLevelMap.get(StackLevel.HOME),
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						currentLevel = StackLevel.HOME;
						if (menu.isMenuShowing())
							menu.toggle(true);
					} else {
						args.putLong(SectionsFrag.ARG_ITEM_ID, App_constants.HOME_ID);
						args.putString(SectionsFrag.ARG_SECTION_NAME, "Top Stories");
						newFragment.setArguments(args);
					}
				}
			} else {
				args.putLong(SectionsFrag.ARG_ITEM_ID, sectionId);
				newFragment.setArguments(args);

				// Put the section on top of the back stack
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

				transaction.add(R.id.sectionsFrame, newFragment, "section");
				transaction.addToBackStack(null);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

				// Commit the transaction
				int commitVal = transaction.commit();
				// The pop above has cleared this level's record if it matched the top entry. So
				// switching from section A to section B records B's id under HOME, and one back
				// press returns home.
				if (stackLevelMap.get(currentLevel) == null)
					stackLevelMap.put(currentLevel, commitVal);

				if (menu.isMenuShowing())
					menu.toggle(true);
				currentLevel = StackLevel.SECTION;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With the menu open and sub-lists pushed, back pops the latest sub-list, closing the menu
		// if nothing was popped; otherwise it acts on the content levels.
		if (menu.isMenuShowing() && !navigationStack.empty()) {
			if (!getSupportFragmentManager().popBackStackImmediate(navigationStack.pop(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE))
				menu.toggle(true);
		} else if (stackLevelMap == null || getSupportFragmentManager() == null)
			super.onBackPressed();
		else {
			switch (currentLevel) {

			case ARTICLE:
				// The article view gets the first chance to handle the back press
				if(!detailFrag.onBackPressed()){
					// Return to the section that was left to open the article, else to home, else
					// let the system handle the press.
					if (stackLevelMap.get(StackLevel.SECTION) != null) {
						getSupportFragmentManager().popBackStack(stackLevelMap.get(StackLevel.SECTION),
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						currentLevel = StackLevel.SECTION;
					} else if (stackLevelMap.get(StackLevel.HOME) != null) {
						getSupportFragmentManager().popBackStack(stackLevelMap.get(StackLevel.HOME),
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						currentLevel = StackLevel.HOME;
					} else
						super.onBackPressed();
				}else return;
				break;
			case SECTION:

				if (stackLevelMap.get(StackLevel.HOME) != null) {
					getSupportFragmentManager().popBackStack(stackLevelMap.get(StackLevel.HOME),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					currentLevel = StackLevel.HOME;
				} else
					super.onBackPressed();
				break;
			case HOME:
				// Home is the base level, so back closes the activity.
				finish();
				break;

			default:
				super.onBackPressed();
			}
			// After a level change, sections named Saved Articles, ignoring case, are asked to
			// reload their data.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			String sectionName;
			try{
			for (Fragment fragment : fragments) {
				if (fragment instanceof SectionsFrag) {
					if(fragment.getArguments() != null) {
						sectionName = ((SectionsFrag) fragment).getArguments().getString(
								SectionsFrag.ARG_SECTION_NAME);
						if (sectionName != null && sectionName.equalsIgnoreCase("Saved Articles"))
							((SectionsFrag) fragment).requestData(true);
					}
				}
			}}catch(Exception ex){
				ex.printStackTrace();
			}
			// The entries above the level just returned to are gone, so its record is cleared and
			// the next transaction from this level stores a fresh id.
			stackLevelMap.put(currentLevel, null);
		}
	}

	@Override
	public void onArticleSelected(int position, int newsType, String sectionName) {
		ArticleSlideshow detFrag = new ArticleSlideshow();
		Bundle args = new Bundle();
		args.putInt(ArticleSlideshow.POSITION, position);
		args.putInt(ArticleSlideshow.SECTION_ID, newsType);
		args.putString(ArticleSlideshow.SECTION_NAME, sectionName);
		detFrag.setArguments(args);

		// Put the article slideshow on top of the back stack
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The slideshow is added over the section list rather than replacing it, so popping
		// returns to the list as it was.
		transaction.add(R.id.sectionsFrame, detFrag, "article");
		transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// Commit the transaction
		detailFrag = detFrag;
		int commitVal = transaction.commit();

		// Unlike onSectionSelected, this always overwrites the record for the level being left.
		stackLevelMap.put(currentLevel, commitVal);
		currentLevel = StackLevel.ARTICLE;
	}
    @Override
    public void onSlideshowSelected(int detId, String title) {
        Intent slideshowIntent = new Intent(this, SlideshowActivity.class);
        slideshowIntent.putExtra(SlideshowActivity.ARG_ITEM_ID, detId);
        slideshowIntent.putExtra(SlideshowActivity.ARG_TITLE, title);
        startActivity(slideshowIntent);
    }

	@Override
	public void changeArticle(int position, int newsType, String sectionName) {

		// Create fragment and give it an argument for the selected article
		ArticleSlideshow detFrag = new ArticleSlideshow();
		Bundle args = new Bundle();
		args.putInt(ArticleSlideshow.POSITION, position);
		args.putInt(ArticleSlideshow.SECTION_ID, newsType);
		args.putString(ArticleSlideshow.SECTION_NAME, sectionName);

		detFrag.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes every fragment in the frame, including the list beneath, and adds the
		// new slideshow; popping this back-stack entry restores them.
		transaction.replace(R.id.sectionsFrame, detFrag, "article");
		transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// Commit the transaction
		detailFrag = detFrag;
		int commitVal = transaction.commit();
		// When called while already at ARTICLE, this records the id under ARTICLE and leaves
		// SECTION's record alone. Example: with SECTION→1, a change commits id 2; back then pops
		// inclusively from 1 and removes both article entries at once.
		stackLevelMap.put(currentLevel, commitVal);
		currentLevel = StackLevel.ARTICLE;
	}

	@Override
	public void onNavigationSectionSelected(long item_id) {

		FragmentManager fm = getSupportFragmentManager();
		NavListFrag list = new NavListFrag();
		Log.v("MainActivity", "aaa : " + list);
		Bundle args = new Bundle();
		args.putLong(NavListFrag.SECTION_ID, item_id);

		list.setArguments(args);
		Log.v("MainActivity", "aaa1 : " + list);
		// The sub-list is added over the current one in the menu and put on the back stack. Its id
		// is pushed so menu back presses can pop it.
		int commitVal = fm.beginTransaction().add(R.id.nav_list, list).addToBackStack(null)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		navigationStack.push(commitVal);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int providerId, Bundle args) {

		CursorLoader cursor = null;

		Uri.Builder uri = ZensaDexProvider.getContentUri(getResources().getString(R.string.provider))
				.buildUpon();

		// The loader id chooses the provider path: -1 registers the GCM token, -2 subscribes the
		// endpoint id from args to a fixed topic, and -3 unsubscribes the subscription id from
		// args. Any other id returns null without creating a loader.
		if (providerId == -1) {
			// Each path is prefixed with the site id integer resource.
			uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/sns/register/");
			uri.appendQueryParameter("registration_id", gcmToken);
		} else if (providerId == -2) {
			String endPointArn = args.getString("endpointArn");
			uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/sns/subscribe/");
			uri.appendQueryParameter("topicName", "deccanherald");
			uri.appendQueryParameter("DeviceEndpointArn", endPointArn);
		} else if (providerId == -3) {
			String subscriptionArn = args.getString("subscriptionArn");
			uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id)
					+ "/sns/unsubscribe/");
			uri.appendQueryParameter("subscription_id", subscriptionArn);
		} else
			return cursor;

		cursor = new CursorLoader(getBaseContext(), uri.build(), null, null, null, null);

		return cursor;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data != null) {
			// Only the first row is read.
			data.moveToFirst();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor;
			editor = prefs.edit();
			switch (loader.getId()) {
			case -1:
				// The endpoint id returned by register is saved under DeviceEndpointArn; a null
				// column value leaves preferences unchanged.
				if (data.getString(data.getColumnIndex("device_endpoint_arn")) != null) {
					endpointArn = data.getString(data.getColumnIndex("device_endpoint_arn"));
					Bundle args = new Bundle();
					args.putString("endpointArn", endpointArn);
					editor.putString("DeviceEndpointArn", endpointArn);
					editor.commit();
				}
				break;

			case -2:
				// Saving the subscription id also sets storedSnsCredentials to true.
				if (data.getString(data.getColumnIndex("subscription_id")) != null) {
					subscriptionArn = data.getString(data.getColumnIndex("subscription_id"));
					editor.putString("TopicSubscriptionArn", subscriptionArn);
					editor.putBoolean("storedSnsCredentials", true);

					editor.commit();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public void hideShowSectionTitle(boolean show){
		// detailFrag is assigned only in onArticleSelected and changeArticle, so an article must
		// have been opened first.
		detailFrag.hideShowTitle(show);
	}
}
