/*
 * Opens MainActivity when a push notification is tapped and then closes itself, so the launching
 * intent must carry extras.
 */
package com.zensadex.deccanherald;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationResultActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        Bundle extras = getIntent().getExtras();

        String title = extras.getString( "title" );
        Log.e("test", "NotificationResultActivity");
        Bundle extra = new Bundle();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(extra);
        // set the activity to start as a result of the push notification
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
        finish();
    }
}
