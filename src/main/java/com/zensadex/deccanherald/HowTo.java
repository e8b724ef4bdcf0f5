/*
 * Shows the help text as a themed screen whose home button closes it, and logs the visit to Flurry
 * and to the analytics tracker.
 */
package com.zensadex.deccanherald;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

public class HowTo extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		FlurryAgent.onPageView();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean nightMode = prefs.getBoolean("nightMode", false);
		
		// The theme must be set before setContentView so the inflated layout takes the day or
		// night styles; nightMode defaults to false.
		if (nightMode){
			setTheme(R.style.Theme_Night);
		} else {
			setTheme(R.style.Theme_Day);
		}

		setContentView(R.layout.how_to);

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		TextView content = (TextView) findViewById(R.id.how_to_content);
		String c = getResources().getString(R.string.how_to);

		@SuppressWarnings("deprecation")
		String text = Html.fromHtml(c).toString();

		content.setText(text);

		FlurryAgent.logEvent(getResources().getString(R.string.flurry_help_view));
		FlurryAgent.logEvent(getResources().getString(R.string.flurry_page_view));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		boolean handled = false;
		switch (id)
		{
		// Home finishes the activity instead of navigating to a parent.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// activityStart here pairs with activityStop in onStop so the tracker sees each visible
		// period.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
