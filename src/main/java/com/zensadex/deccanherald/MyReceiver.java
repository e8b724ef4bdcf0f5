/*
 * Receives Parse push broadcasts and only logs each one; the parent's onPushReceive is never
 * called.
 */
package com.zensadex.deccanherald;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

public class MyReceiver extends ParsePushBroadcastReceiver {

	public MyReceiver() {
	}

	@Override
	protected void onPushReceive(Context mContext, Intent intent) {
			Log.e("test", "MyReceiver");
	}

}
