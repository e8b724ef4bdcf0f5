/*
 * Runs the settings screen built from R.xml.settings. onCreate registers for preference changes,
 * creates the Pubnub client, inflates the preferences, and then lets chooseModeAndNotifications
 * copy the night-mode and notification checkboxes into stored booleans and hook the notification
 * toggle to Pubnub. Click listeners on the share, about and feedback entries launch intents, and
 * the font-size list records the current and previous size. The subscribe and unsubscribe helpers
 * query the content provider on a worker thread and then fix up the notification checkbox on the
 * UI thread. Back and home both return to MainActivity.
 */
package com.zensadex.deccanherald;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.zensadex.api.ZensaDexProvider;
import com.pubnub.api.Pubnub;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener

{
    /**
     * Holds the last size written to current_size, so each font change can also store the size it
     * replaced.
     */
    private int previous;//To store previous font size chosen by user

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();

        FlurryAgent.onPageView();//Log the app page view

        // Paired with the unregister in onPause; onResume registers again after each pause.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // Must be assigned before chooseModeAndNotifications runs, because the notification
        // listener calls this client whenever the toggle changes.
        pubnub = new Pubnub("YOUR_PUBNUB_PUBLISH_KEY", "YOUR_PUBNUB_SUBSCRIBE_KEY");

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        addPreferencesFromResource(R.xml.settings);

        chooseModeAndNotifications();

        // Starts at 1 when no size has ever been stored.
        previous = myPrefs.getInt("current_size", 1);

        //Check if there is any change in user's font size choice
        ListPreference lp = (ListPreference) findPreference("chooseSize");

        lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                SharedPreferences.Editor editor = null;

                Log.v("Prefs", "Previous: " + previous);

                synchronized (myPrefs) {
                    editor = myPrefs.edit();
                    //Store current settings
                    int current = Integer.parseInt(newValue.toString());

                    Log.v("Prefs", "Current: " + current);

                    editor.putInt("current_size", current);
                    editor.putInt("prev_size", previous);
                    editor.commit();

                    // Advanced only after the commit, so the next change records this value as its
                    // previous size.
                    previous = current;

                    // Returning true lets the ListPreference save and show the newly chosen entry
                    // as well.
                    return true;
                }
            }
        });

        //Enable user to share application via social media
        Preference sharePref = findPreference("shareApp");

        sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent sharingIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Check out Daily Courier's Android App: http://share.example/app";

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Check out Daily Courier's Android App");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE,
                        "Check out Daily Courier's Android App");
                // The chooser lists every app that accepts plain-text ACTION_SEND, and the
                // subject, text and title extras are passed to the one picked.
                startActivity(Intent.createChooser(sharingIntent,"Share Via"));
                // False leaves the preference's own click handling to run after the chooser has
                // been started.
                return false;
            }
        });

        Preference aboutPref = findPreference("aboutUs");

        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Intent aboutUsIntent = new Intent(getBaseContext(), AboutUsActivity.class);
                startActivity(aboutUsIntent);
                return false;
            }
        });

        //Enable user to provide app feedback via email
        Preference feedbackPref = findPreference("feedback");

        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@newsapp.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Android App Feedback");
                // The message/rfc822 type narrows the chooser to apps that handle email.
                email.setType("message/rfc822");

                startActivity(Intent.createChooser(email, "Send Via"));
                return false;
            }
        });
    }

    private AppCompatDelegate mDelegate;
    /**
     * A PreferenceActivity has no action bar support of its own, so the call is routed through an
     * AppCompatDelegate.
     */
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            // Created lazily on first use and then reused, with no callback attached.
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    Pubnub pubnub;

    @SuppressLint("NewApi")
    public void chooseModeAndNotifications() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();

        CheckBoxPreference pref = (CheckBoxPreference) findPreference("nightMode");

        final CheckBoxPreference enableNotifications = (CheckBoxPreference) findPreference("push_notification");

        // Mirrors the checkbox state into the stored nightMode boolean, so the value holds even
        // before the user has ever touched the box.
        if (pref.isChecked()) {
            editor.putBoolean("nightMode", true);
        } else {
            editor.putBoolean("nightMode", false);
        }

        // Makes the notification box tappable whatever state the settings XML gave it.
        enableNotifications.setEnabled(true);

        if (enableNotifications.isChecked()) {
            editor.putBoolean("push_notification", true);
        } else {
            editor.putBoolean("push_notification", false);
        }

        // One commit writes both mirrored booleans together.
        editor.commit();

        enableNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                //Change settings when clicked
                boolean enabled = (Boolean) o;

                // An empty string is passed on to Pubnub when no token has been stored under
                // gcmToken.
                final String gcmtoken = prefs.getString("gcmToken", "");

                Log.v("PreferencActivity", "gcmtoken :" + gcmtoken);

                // The channel name comes from resources, so enabling and disabling always target
                // the same channel.
                String channel = getResources().getString(R.string.notification_channel_name);

                if (enabled) {
                    pubnub.enablePushNotificationsOnChannel(
                            channel, gcmtoken
                    );
                }else{
                    pubnub.disablePushNotificationsOnChannel(channel, gcmtoken);
                    editor.putBoolean("push_notification", enabled);
                }
                editor.commit();
                // Returning true accepts the change, so the checkbox keeps the state the user
                // chose.
                return true;
            }
        });
    }

    private void subscribeForNotification() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();

                // Empty when no device endpoint has been stored.
                String deviceArn = prefs.getString("DeviceEndpointArn", "");

                String provider = getResources().getString(R.string.provider);

                //To subscribe
                Uri uri = ZensaDexProvider.getContentUri(provider);
                Uri.Builder newUri = uri.buildUpon();

                // With a mobsite_id of 12 the path ends in 12/sns/subscribe/, and the topic name
                // and device endpoint go in as query parameters.
                newUri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) +
                        "/sns/subscribe/");

                newUri.appendQueryParameter("topicName", "deccanherald");
                newUri.appendQueryParameter("DeviceEndpointArn", deviceArn);

                Cursor c = getBaseContext().getContentResolver().query(newUri.build(), null, null, null, null);

                if (c != null) {
                    // The subscription id is read from the first row and stored as
                    // TopicSubscriptionArn, which onPostExecute checks.
                    c.moveToFirst();
                    editor.putString("TopicSubscriptionArn", c.getString(c.getColumnIndex
                            ("subscription_id")));
                    editor.commit();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                CheckBoxPreference enableNotifications = (CheckBoxPreference) findPreference
                        ("push_notification");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                String subscriptionArn = prefs.getString("TopicSubscriptionArn", "");

                // An empty stored id counts as failure: the checkbox is unchecked and the user is
                // told to retry.
                if (subscriptionArn.equals("")) {
                    enableNotifications.setChecked(false);
                    Toast.makeText(getBaseContext(), "Subscription failed. Please try again later.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(null, null, null);
    }

    private void unsubscribeForNotification() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();

                String subscriptionArn = prefs.getString("TopicSubscriptionArn", "");

                String provider = getResources().getString(R.string.provider);

                //To unsubscribe
                Uri uri = ZensaDexProvider.getContentUri(provider);
                Uri.Builder newUri = uri.buildUpon();

                newUri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) +
                        "/sns/unsubscribe/");

                // Sends the stored subscription id, or an empty one if none was saved.
                newUri.appendQueryParameter("subscription_id", subscriptionArn);

                Cursor c = getBaseContext().getContentResolver().query(newUri.build(), null,
                        null, null, null);
                if (c != null) {
                    c.moveToFirst();

                    // A success column of "false" puts push_notification back to true, which
                    // onPostExecute reads as a failed unsubscribe.
                    if (c.getString(c.getColumnIndex("success")).equalsIgnoreCase("false")) {
                        editor.putBoolean("push_notification", true);
                        editor.commit();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
                //To check if unsubscription is successful
                CheckBoxPreference enableNotifications = (CheckBoxPreference) findPreference("push_notification");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                // Defaults to true, so a missing value is also treated as still subscribed and the
                // box is re-checked.
                boolean push_notifications = prefs.getBoolean("push_notification", true);

                if (push_notifications) {
                    enableNotifications.setChecked(true);
                    Toast.makeText(getBaseContext(), "Unsubscription failed. Please try again " +
                            "later.", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(null, null, null);
    }

    @Override
    protected void onPause()
    // Unregisters to stop listening for changes to the preferences
    {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        // Activities above an existing MainActivity in the task are cleared, and finish removes
        // this screen as well.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    // Registers to listen for changes to the preferences.
    {

        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // Only night-mode changes raise a toast, and the key is matched ignoring case.
        if (key.equalsIgnoreCase("nightMode")) {
            boolean val = sharedPreferences.getBoolean("nightMode", false);

            if (val) {
                Toast.makeText(getApplicationContext(), "Night Mode Enabled",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Night Mode Disabled",
                        Toast.LENGTH_SHORT).show();
            }
        }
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
