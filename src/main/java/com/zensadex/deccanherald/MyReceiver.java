package com.zensadex.deccanherald;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParseBroadcastReceiver;

public class MyReceiver extends ParseBroadcastReceiver {

	public MyReceiver() {
	}

	@Override
	protected void onPushReceive(Context mContext, Intent intent) {
			Log.e("test", "MyReceiver");
	}

}
