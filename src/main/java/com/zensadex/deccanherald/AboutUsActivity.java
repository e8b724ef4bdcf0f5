/*
 * Shows the about page. The theme is chosen from the "nightMode" preference before the layout is
 * inflated. The about text is filled from a string resource after its HTML is reduced to plain
 * text, and Flurry page events are logged. Tapping the powered-by area opens a browser at a URL
 * resource. Analytics session start and stop are tied to onStart and onStop, and the home action
 * closes the page.
 */
package com.zensadex.deccanherald;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

public class AboutUsActivity extends AppCompatActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.onPageView();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// setTheme must run before setContentView, otherwise the views inflate with the manifest
		// theme.
		if (prefs.getBoolean("nightMode", false)) {
			setTheme(R.style.Theme_Night);
		} else {
			setTheme(R.style.Theme_Day);
		}
		setContentView(R.layout.about_us);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);
		// The up arrow is hidden, yet a home press is still handled in onOptionsItemSelected.
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowTitleEnabled(false);

		TextView content = (TextView) findViewById(R.id.about_us_content);
		String about_us_string = getResources().getString(R.string.about_us);
		// Calling toString on the Spanned result drops all formatting such as bold and links and
		// keeps only the decoded text.
		String about_us_string_html = Html.fromHtml(about_us_string).toString();
		content.setText(about_us_string_html);

		FlurryAgent.logEvent(getResources().getString(R.string.flurry_about_us_view));
		FlurryAgent.logEvent(getResources().getString(R.string.flurry_page_view));

		LinearLayout poweredBy = (LinearLayout) findViewById(R.id.poweredByZensadex);
		poweredBy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				Intent browserIntent = new Intent("android.intent.action.VIEW");
				String url = getResources().getString(R.string.suventureUrl);
				browserIntent.setData(Uri.parse(url));
				startActivity(browserIntent);
			}});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker can measure the time this screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Finishing returns the user to the activity that opened this one.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
