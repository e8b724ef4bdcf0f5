/*
 * Gets a GCM token for the app's sender id each time the service handles an intent and registers
 * or unregisters that token for push on a PubNub channel, depending on the "push_notification"
 * preference. It then reports the outcome to listeners in the same process with one local
 * broadcast. The action is REGISTRATION_SUCCESS, carrying the token in the "token" extra, or
 * REGISTRATION_ERROR. The work runs on the IntentService worker thread, so the blocking token
 * request does not stall the UI.
 */
package com.listeners;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.zensadex.deccanherald.R;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

public class GCMRegistrationIntentService extends IntentService {
	public final static String REGISTRATION_SUCCESS = "RegistrationSuccess";
	public final static String REGISTRATION_ERROR = "RegistrationError";
	/**
	 * Replaced by a new client on every sendRegistrationId call.
	 */
	Pubnub pubnub;

	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent's contents are ignored, so every request runs the full registration.
		registerGCM();
	}

	public GCMRegistrationIntentService() {
		// IntentService takes the worker thread's name here; an empty name is passed.
		super("");
	}

	private void registerGCM() {
		Intent registrationComplete;
		String token = null;

		try {
			InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
			token = instanceID.getToken(getString(R.string.gcm_sender_id), "GCM", null);
			Log.w("GCMRegIntentService", "token received");
			registrationComplete = new Intent(REGISTRATION_SUCCESS);
			registrationComplete.putExtra("token", token);
			// If this call throws, the catch below sends REGISTRATION_ERROR, even though a token
			// was already obtained.
			sendRegistrationId(token);
		} catch (Exception e) {
			Log.w("GCMRegIntentService", "Registration error");
			registrationComplete = new Intent(REGISTRATION_ERROR);
		}

		// Exactly one broadcast is sent per run, success or error.
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	public void sendRegistrationId(String regId) {
		Log.v("sendRegistrationId", "sending registration id");

		pubnub = new Pubnub("YOUR_PUBNUB_PUBLISH_KEY", "YOUR_PUBNUB_SUBSCRIBE_KEY");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to true when the preference was never set, so push is enabled unless the user
		// turned it off.
		boolean pushNotification = prefs.getBoolean("push_notification",true);
		if(pushNotification) {
			pubnub.enablePushNotificationsOnChannel(getResources().getString(R.string.notification_channel_name), regId, new Callback() {
				@Override
				public void successCallback(String arg0, Object arg1) {
					Log.v("successcallback","entered : " + arg0 + " arg1 : " + arg1);
				}

				@Override
				public void errorCallback(String arg0, PubnubError arg1) {
					Log.v("error","entered");
				}
			});
		} else pubnub.disablePushNotificationsOnChannel(getResources().getString(R.string.notification_channel_name), regId);

	}


}
