/*
 * Application subclass that keeps a static reference to itself for getContext, installs MultiDex
 * when its base context is attached, and enables Flurry logging and initialises Flurry in
 * onCreate.
 */
package com.zensadex.deccanherald;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.flurry.android.FlurryAgent;

public class ZensaDexApp extends Application {
    private static ZensaDexApp instance;
    public static final String VERSION_CODE = "version_code";
    public ZensaDexApp(){
        instance = this;
    }

    public static Context getContext(){
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // configure Flurry
        FlurryAgent.setLogEnabled(true);

        // initialize Flurry
        FlurryAgent.init(this,"YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate runs, so classes in secondary dex files can load when
        // first needed.
        MultiDex.install(this);
    }
}
