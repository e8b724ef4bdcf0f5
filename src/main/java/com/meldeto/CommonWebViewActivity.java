/*
 * Shows one URL from the launching intent in a WebView, with a progress bar until loading settles.
 * startWebView reads the extras: without a chop_script extra it shows the action bar and loads a
 * banner ad, and with one it hides both and later passes that string to loadUrl. A counter in the
 * WebViewClient tracks pending loads, so the progress bar gives way to the WebView only when the
 * last redirect or followed link finishes. The lifecycle callbacks pause, resume and destroy the
 * WebView with the activity.
 */
package com.meldeto;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zensadex.deccanherald.R;

public class CommonWebViewActivity extends AppCompatActivity {

    public static final String CHOP_SCRIPT = "chop_script";
    private ProgressBar commonProgress;
    private WebView commonWebView;
    private PullToRefreshListView mPullRefreshListView;
    ActionBar actionBar;

    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonwebviewactivity);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        commonProgress = (ProgressBar) findViewById(R.id.commonProgress);
        commonWebView = (WebView) findViewById(R.id.commonView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the layout extends into the navigation bar area.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        startWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void startWebView() {

        final Bundle extras = getIntent().getExtras();
        final PublisherAdView adView = (PublisherAdView) findViewById(R.id.webViewAd);
        // Whether chop_script is present, not its value, picks the mode: ad and action bar shown,
        // or both hidden.
        if (!extras.containsKey(CHOP_SCRIPT)) {
            adView.setVisibility(View.VISIBLE);
            actionBar.show();
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } else {
            adView.setVisibility(View.GONE);
            actionBar.hide();
        }

        final String url = extras.getString(URL);
        commonWebView.getSettings().setJavaScriptEnabled(true);
        commonWebView.setWebViewClient(new WebViewClient() {
            // Pending page loads; reaching 0 in onPageFinished means the chain of loads is
            // complete.
            private int running = 0;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Uses max rather than an increment, so a start already counted by
                // shouldOverrideUrlLoading is not counted twice; a direct load goes from 0 to 1
                // and finishes back at 0.
                running = Math.max(running, 1); // First request move it to 1.
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A redirect raises the counter to 2 before the first page finishes, so that
                // finish only drops it to 1, and only the redirect target's finish reaches 0 and
                // reveals the page.
                if (--running == 0)  //  just one reference when loaded
                {
                    if (extras.containsKey(CHOP_SCRIPT)) {
                        final String chopScript = extras.getString(CHOP_SCRIPT);
                        // Loaded only once the counter reaches 0, so it follows the final page
                        // rather than an intermediate one.
                        view.loadUrl(chopScript);
                    }
                    commonProgress.setVisibility(View.GONE);
                    commonWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link or redirect is counted and loaded in this WebView instead of being
                // handed to another app.
                running++;
                view.loadUrl(url);
                return true;
            }
        });
        commonWebView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        commonWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView paused in onPause.
        commonWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown; nothing may call it after this.
        commonWebView.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
