/*
 * Shows the privacy policy in thirteen text sections, each filled from its own string resource
 * after HTML markup is reduced to plain text. The day or night theme is picked from the stored
 * nightMode flag before any view is built. The action bar shows only the app icon, and the home
 * item closes the screen. Flurry events and a Google Analytics start and stop pair record the
 * visit.
 */
package com.zensadex.deccanherald;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

public class PrivacyPolicy extends AppCompatActivity {

    private WebView webView;
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
        // False when the flag has never been stored, so the day theme is the default.
        boolean val = prefs.getBoolean("nightMode", false);

        if (val)
        {
            // setTheme must run before setContentView, or the views are inflated with the old
            // theme.
            setTheme(R.style.Theme_Night);
        } else
        {
            setTheme(R.style.Theme_Day);
        }
        // Window features can only be requested before content is set, otherwise the framework
        // throws.
        getWindow().requestFeature( Window.FEATURE_PROGRESS );
        setContentView( R.layout.activity_privacy_policy );

        ActionBar bar = getSupportActionBar();
        // Shows the home icon without the up arrow or the title.
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        TextView textView11 = (TextView) findViewById(R.id.privacy1_to_content);
        String Text11 = getResources().getString(R.string.privacy_policy1);
        // toString on the parsed HTML drops its markup and keeps only the text, so a resource such
        // as "<b>Data</b> we collect" is shown as "Data we collect" with no bold.
        String text11 = Html.fromHtml(Text11).toString();
        textView11.setText(text11);

        TextView textView12 = (TextView) findViewById(R.id.privacy2_to_content);
        String Text12 = getResources().getString(R.string.privacy_policy2);
        String text12 = Html.fromHtml(Text12).toString();
        textView12.setText(text12);

        TextView textView13 = (TextView) findViewById(R.id.privacy3_to_content);
        String Text13 = getResources().getString(R.string.privacy_policy3);
        String text13 = Html.fromHtml(Text13).toString();
        textView13.setText(text13);

        TextView textView14 = (TextView) findViewById(R.id.privacy4_to_content);
        String Text14 = getResources().getString(R.string.privacy_policy4);
        String text14 = Html.fromHtml(Text14).toString();
        textView14.setText(text14);

        TextView textView15 = (TextView) findViewById(R.id.privacy5_to_content);
        String Text15 = getResources().getString(R.string.privacy_policy5);
        String text15 = Html.fromHtml(Text15).toString();
        textView15.setText(text15);

        TextView textView16 = (TextView) findViewById(R.id.privacy6_to_content);
        String Text16 = getResources().getString(R.string.privacy_policy6);
        String text16 = Html.fromHtml(Text16).toString();
        textView16.setText(text16);

        TextView textView17 = (TextView) findViewById(R.id.privacy7_to_content);
        String Text17 = getResources().getString(R.string.privacy_policy7);
        String text17 = Html.fromHtml(Text17).toString();
        textView17.setText(text17);

        TextView textView18 = (TextView) findViewById(R.id.privacy8_to_content);
        String Text18 = getResources().getString(R.string.privacy_policy8);
        String text18 = Html.fromHtml(Text18).toString();
        textView18.setText(text18);

        TextView textView19 = (TextView) findViewById(R.id.privacy9_to_content);
        String Text19 = getResources().getString(R.string.privacy_policy9);
        String text19 = Html.fromHtml(Text19).toString();
        textView19.setText(text19);

        // The tenth to thirteenth sections use the same steps, matched to privacy10 to privacy13
        // by their resource ids.
        TextView textView10 = (TextView) findViewById(R.id.privacy10_to_content);
        String Text110 = getResources().getString(R.string.privacy_policy10);
        String text110 = Html.fromHtml(Text110).toString();
        textView10.setText(text110);

        TextView textView111 = (TextView) findViewById(R.id.privacy11_to_content);
        String Text111 = getResources().getString(R.string.privacy_policy11);
        String text111 = Html.fromHtml(Text111).toString();
        textView111.setText(text111);

        TextView textView112 = (TextView) findViewById(R.id.privacy12_to_content);
        String Text112 = getResources().getString(R.string.privacy_policy12);
        String text112 = Html.fromHtml(Text112).toString();
        textView112.setText(text112);

        TextView textView113 = (TextView) findViewById(R.id.privacy13_to_content);
        String Text113 = getResources().getString(R.string.privacy_policy13);
        String text113 = Html.fromHtml(Text113).toString();
        textView113.setText(text113);

        // Both event names come from string resources, so one visit logs two Flurry events.
        FlurryAgent.logEvent(getResources().getString(R.string.flurry_help_view));
        FlurryAgent.logEvent(getResources().getString(R.string.flurry_page_view));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Closing the activity goes back to the screen that opened it, without starting a new
            // one.
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking for this screen; onStop stops it.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
