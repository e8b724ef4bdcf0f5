/*
 * Shows one article from a shared cursor as a page: title, dated source line, summary, body,
 * caption and lead image, an optional embedded or native video, links to the neighbouring articles
 * and a Disqus comment thread in a WebView. The parent must pass the cursor through setCursor
 * before onStart, and the arguments must hold the row position and the section name. onStart then
 * calls populate once, which moves the cursor, fills the views and starts loader 0 for the
 * article's media rows. Meanwhile, onCreateView starts a Flurry native ad fetch whose listener
 * places the ad through createAdUI, and Vtn player callbacks switch the page between normal and
 * fullscreen layouts.
 */
package com.zensadex.deccanherald;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.zensadex.api.ZensaDexProvider;
import com.zensadex.deccanherald.provider.DeccanHeraldProvider;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.utilities.VideoEnabledWebChromeClient;
import com.utilities.VideoEnabledWebView;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfo;
import com.jalnelin.player.VtnVideoInfoView;
import com.jalnelin.player.VtnVideoPlayer;
import com.jalnelin.player.VtnVideoUiView;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnUiController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loader callbacks for the media query and both Vtn listener interfaces, so the
 * fragment handles its own player events and fullscreen switching.
 */
public class DetailFrag extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        VtnPlayerListener, VtnFullscreenListener {

    /**
     * Ad space name given to every FlurryAdNative created in fetchNewAds.
     */
    private static final String AD_SPACE_NAME = "sectionios_page_ad";

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * Limit checked in onError before each retry of a failed ad fetch.
     */
    private static final int MAX_FETCH_ATTEMPT = 10;

    /* Native ads constants */
    private static final int MAX_ADS_TO_FETCH = 1;

    /**
     * Cursor over the article list, owned by whoever calls setCursor; populate moves it to the
     * neighbouring rows and always returns it to position afterwards.
     */
    private Cursor cursor;

    TextView full_text;

    private TextView mHeading;

    private TextView mDate;

    /**
     * Set by populate to media_url with its "you_" or "vn_" prefix removed; it stays empty for
     * non-video sections.
     */
    String video_id = "";

    private ImageView imageView;

    private OnSlideshowSelectedListener mListener;
    private OnArticleChangeListener pListener;

    /**
     * Row _id of the shown article, -1 until populate runs; onCreateLoader and the slideshow click
     * both read it, so the loader must start only after populate.
     */
    private int det_id = -1;
    public RelativeLayout updateLayout;

    private TextView mPrevious;

    private TextView mNext;

    /**
     * Row index of this article in cursor, read from the arguments in onStart; the previous and
     * next clicks report position - 1 and position + 1 to the parent.
     */
    private int position = -1;

    private ScrollView scroll_detail;

    public TextView title, publisher, adTitle, adSummary;

    public RelativeLayout relative_next, realtive_prev, image_caption_layout;

    public LinearLayout addview, related_end_marker, lineView;

    public ImageView sponsoredImage, adImage, appRatingImg;

    public FlurryAdNative adNative;

    TextView summary_text;

    private String mTitle, mUrl, mSection;

    WebView commentView;

    private ImageView media_icon;

    private View mDecorView;

    private View mView_video_container;

    /**
     * Holds the last value passed to toggleVtnFullscreen, which the player reads back through
     * isVtnVideoInFullscreen.
     */
    private Boolean mIsFullscreen = false;

    VtnVideoUiView mUiView;
    VtnVideoInfoView mPlayerInfoView;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    VtnVideoPlayer mPlayer;

    /**
     * Original layout params of the video container, captured in onCreateView so that leaving
     * fullscreen can restore them exactly.
     */
    private ViewGroup.LayoutParams mVideoLayoutParams;
    private ViewGroup.LayoutParams mVideoFullscreenLayoutParams;

    VideoEnabledWebView videoView;
    private VideoEnabledWebChromeClient chromeClient;

    /* To fetch native ads */
    private List<FlurryAdNative> mNativeAdsToFetch, mFetchedNativeAds;


    /* Fetch attempts */
    private int mFetchAttempts;

    /* Asset type */
    private final String AD_ASSET_SUMMARY = "summary";
    /**
     * Asset keys passed to FlurryAdNative.getAsset; isAdUseable and createAdUI use the headline,
     * summary, source, brand logo, HQ image and HQ rating image keys.
     */
    private final String AD_ASSET_HEADLINE = "headline";
    private final String AD_ASSET_SOURCE = "source";
    private final String AD_ASSET_SECURE_HQ_IMAGE = "secHqImage";
    private final String AD_ASSET_SECURE_BRAND_LOGO = "secBrandingLogo";
    private final String AD_ASSET_SECURE_HQ_RATING_IMAGE = "secHqRatingImg";
    private final String AD_ASSET_VIDEO_URL = "videoUrl";
    private final String AD_ASSET_IMAGE = "image";
    private final String AD_ASSET_HQ_IMAGE = "hqImage";
    private final String AD_ASSET_ORIG_IMAGE = "origImg";
    private final String AD_ASSET_SECURE_ORIG_BRAND_LOGO = "secOrigImg";
    private final String AD_ASSET_SECURE_IMAGE = "secImage";
    private final String AD_ASSET_SECURE_HQ_BRAND_LOGO = "secHqBrandingLogo";
    private final String AD_ASSET_SECURE_RATING_IMAGE = "secRatingImg";
    private final String AD_ASSET_APP_CATEGORY = "appCategory";
    private final String AD_ASSET_APP_RATING = "appRating";
    /**
     * Builder for the current article's media URI, rebuilt by populate each time an image article
     * is shown.
     */
    private Uri.Builder uri;

    /* Native ad listener */
    private NativeAdListener mNativeAdListener = new NativeAdListener();

    /**
     * Inflates the layout, binds every view field, builds the Vtn player and starts the first ad
     * fetch; article content is not filled in here, because the cursor and arguments are read
     * later, in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_fragment, container, false);

        // Kept for hideSystemUI and showSystemUI, which set system UI flags on the window's decor
        // view.
        mDecorView = getActivity().getWindow().getDecorView();

        mView_video_container = rootView.findViewById(R.id.video_container);

        // Must be read before any fullscreen toggle replaces these params, or restoring would
        // reuse the fullscreen ones.
        mVideoLayoutParams = mView_video_container.getLayoutParams();
        mVideoFullscreenLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mPlayer = (VtnVideoPlayer) rootView.findViewById(R.id.video_player);
        mUiView = (VtnVideoUiView) rootView.findViewById(R.id.video_controls);
        mPlayerInfoView = (VtnVideoInfoView) rootView.findViewById(R.id.video_info_container);
        // Lets the player show or hide its own control view; INVISIBLE keeps the controls' space
        // in the layout while they are hidden.
        VtnUiController mUIEvents = new VtnUiController(){
            @Override
            public void showVtnUiView() {
                mUiView.setVisibility(View.VISIBLE);
            }
            @Override
            public void hideVtnUiView() {
                mUiView.setVisibility(View.INVISIBLE);
            }
        };
        mPlayer.setFullscreenListener(this);
        // Registers this fragment as the player listener; mUiView and mPlayerInfoView must be
        // bound first because the player is built around them.
        mPlayer.buildPlayer(getString(R.string.jalnelin_app_key), mUiView, mPlayerInfoView, this);
        mPlayer.setUiController(mUIEvents);

        adImage = (ImageView) rootView.findViewById(R.id.ad_image);
        adTitle = (TextView) rootView.findViewById(R.id.ad_headline);
        title = (TextView) rootView.findViewById(R.id.title);
        adSummary = (TextView) rootView.findViewById(R.id.ad_description);
        publisher = (TextView) rootView.findViewById(R.id.ad_source);
        appRatingImg = (ImageView) rootView.findViewById(R.id.app_rating_image);
        sponsoredImage = (ImageView) rootView.findViewById(R.id.sponsored_image);
        updateLayout = (RelativeLayout) rootView.findViewById(R.id.updateLayout);
        image_caption_layout = (RelativeLayout) rootView.findViewById(R.id.image_caption_layout);
        videoView = (VideoEnabledWebView) rootView.findViewById(R.id.video_view);
        summary_text = (TextView) rootView.findViewById(R.id.summary_text);
        full_text = (TextView) rootView.findViewById(R.id.full_text);
        mPrevious = (TextView) rootView.findViewById(R.id.previous_article);
        realtive_prev = (RelativeLayout) rootView.findViewById(R.id.relative_prev);
        relative_next = (RelativeLayout) rootView.findViewById(R.id.relative_next);
        related_end_marker = (LinearLayout) rootView.findViewById(R.id.related_end_marker);
        addview = (LinearLayout) rootView.findViewById(R.id.addView);
        // The ad container starts visible; createAdUI fills it once an ad arrives, and
        // toggleVtnFullscreen hides and shows it along with the rest of the page.
        addview.setVisibility(View.VISIBLE);
        commentView = (WebView) rootView.findViewById(R.id.commentView);
        lineView = (LinearLayout) rootView.findViewById(R.id.lineView);
        media_icon = (ImageView) rootView.findViewById(R.id.slideshow_icon);
        imageView = (ImageView) rootView.findViewById(R.id.detail_image);
        scroll_detail = (ScrollView) rootView.findViewById(R.id.detail_scroll);

        // Pausing the player first stops playback before the parent switches to the neighbouring
        // article; pListener is assigned in onStart.
        realtive_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.onPause();
                }
                pListener.onArticleChanged(position - 1);
            }
        });
        mNext = (TextView) rootView.findViewById(R.id.next_article);

        relative_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.onPause();
                }
                pListener.onArticleChanged(position + 1);
            }
        });
        /* Native Ad */
        mNativeAdsToFetch = new ArrayList<FlurryAdNative>();
        // Together the two lists cap ads at MAX_ADS_TO_FETCH: mNativeAdsToFetch holds requested
        // ads and mFetchedNativeAds holds those that arrived usable. fetchNewAds only makes a
        // request while the first list is below the limit.
        mFetchedNativeAds = new ArrayList<FlurryAdNative>();
        /* Fetch an ad */
        fetchNewAds();

        return rootView;
    }


    /**
     * The one-time setup is guarded by mListener being null, so coming back from the background
     * does not call populate again.
     */
    @Override
    public void onStart() {
        Log.v("DetailFrag","aaa onStart");
        super.onStart();
        if (mListener == null) {
            // The activity must implement OnSlideshowSelectedListener and the parent fragment
            // OnArticleChangeListener; otherwise these casts throw ClassCastException.
            mListener = (OnSlideshowSelectedListener) getActivity();
            pListener = (OnArticleChangeListener) getParentFragment();
            mHeading = (TextView) getView().findViewById(R.id.title);
            mDate = (TextView) getView().findViewById(R.id.updated);

            Bundle bundle = getArguments();
            if (bundle != null) {
                position = bundle.getInt(ArticleSlideshow.POSITION);
                mSection = bundle.getString(ArticleSlideshow.SECTION_NAME);
                // Without an open cursor there is nothing to show, so the fragment asks the
                // activity to go back instead of populating; with no arguments at all, nothing
                // happens and the page stays as inflated.
                if (cursor != null && !cursor.isClosed()) {

                    populate();

                } else {
                    getActivity().onBackPressed();
                }

            }
        }
    }


    @Override
    public void onVtnVideoReady(VtnVideoInfo mVtnVideoInfo) {

    }

    @Override
    public void onVtnVideoPlaybackCompleted() {

    }

    @Override
    public void onVtnVideoEvent(String event) {

    }

    /**
     * Called when the page gains or loses visibility inside its parent; only the loss is handled.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {

            if (mPlayer != null) {
                mPlayer.onPause();
            }
            // Reloading and then loading previousScript again replaces the embedded YouTube frame
            // with a fresh copy, so playback in it stops when the page leaves view; previousScript
            // is set only by the YouTube branch of populate.
            if (videoView != null) {
                videoView.reload();
                videoView.loadDataWithBaseURL(null, previousScript, "text/html",
                        null, null);
            }

        }
    }

    /**
     * Creates and requests at most one new native ad; the result arrives later in
     * NativeAdListener.onFetched or onError.
     */
    private void fetchNewAds() {
        Log.v("SectionsFrag", "Trying to fetch new ad");
        if (mNativeAdsToFetch.size() < MAX_ADS_TO_FETCH) {
            FlurryAdNative flurryAdNative = new FlurryAdNative(getActivity(),
                    AD_SPACE_NAME);
            flurryAdNative.setListener(mNativeAdListener);

            Log.v("SectionsFrag", "Trying to fetch new ad inside");
            FlurryAdTargeting testModeTargeting = new FlurryAdTargeting();
            // Test ads are turned off, so the targeting requests live ads.
            testModeTargeting.setEnableTestAds(false);
            flurryAdNative.setTargeting(testModeTargeting);

            flurryAdNative.fetchAd();
            // Recording the request stops fetchNewAds from starting another until onError removes
            // this one, and lets onDestroy release it.
            mNativeAdsToFetch.add(flurryAdNative);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // chromeClient exists only after populate took the YouTube branch, so it is null for every
        // other article.
        if (chromeClient != null) {
            chromeClient.pause();
        }

        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPlayer != null) {
            mPlayer.destroy();
        }
        // Every ad this fragment receives was created by fetchNewAds and added to this list, so
        // destroying this list also covers the ad that createAdUI shows.
        if (mNativeAdsToFetch != null) {
            for (FlurryAdNative ad : mNativeAdsToFetch) {
                ad.destroy();
            }
        }
    }

    @Override
    public Boolean isVtnVideoInFullscreen() {
        return mIsFullscreen;
    }

    /**
     * The isFullscreen argument does not choose the direction: a visible title means the page is
     * in normal mode, so everything except the video container is hidden; otherwise everything is
     * shown again. The argument only updates mIsFullscreen.
     */
    @Override
    public void toggleVtnFullscreen(boolean isFullscreen) {
        mIsFullscreen = isFullscreen;
        if (title.getVisibility() == View.VISIBLE) {

            if (title != null) {
                title.setVisibility(View.GONE);
            }

            if (updateLayout != null) {
                updateLayout.setVisibility(View.GONE);
            }

            if (image_caption_layout != null) {
                image_caption_layout.setVisibility(View.GONE);
            }
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
            if (summary_text != null) {
                summary_text.setVisibility(View.GONE);
            }
            if (full_text != null) {
                full_text.setVisibility(View.GONE);
            }
            if (realtive_prev != null) {
                realtive_prev.setVisibility(View.GONE);
            }
            if (relative_next != null) {
                relative_next.setVisibility(View.GONE);
            }

            if (related_end_marker != null) {
                related_end_marker.setVisibility(View.GONE);
            }
            if (addview != null) {
                addview.setVisibility(View.GONE);
            }
            if (commentView != null) {
                commentView.setVisibility(View.GONE);
            }
            if (lineView != null) {
                lineView.setVisibility(View.GONE);
            }
            ((MainActivity) getActivity()).hideShowSectionTitle(false);


            // MATCH_PARENT params let the video fill its parent, and turning off fitsSystemWindows
            // stops the container from applying system window insets as padding.
            if (mView_video_container != null) {
                mView_video_container
                        .setLayoutParams(mVideoFullscreenLayoutParams);
                mView_video_container.setFitsSystemWindows(false);
            }

        } else {
            // Shows each view and the section title again, matching the hiding branch view for
            // view.
            if (title != null) {
                title.setVisibility(View.VISIBLE);
            }
            if (updateLayout != null) {
                updateLayout.setVisibility(View.VISIBLE);
            }
            if (image_caption_layout != null) {
                image_caption_layout.setVisibility(View.VISIBLE);
            }
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }
            if (summary_text != null) {
                summary_text.setVisibility(View.VISIBLE);
            }
            if (full_text != null) {
                full_text.setVisibility(View.VISIBLE);
            }
            if (realtive_prev != null) {
                realtive_prev.setVisibility(View.VISIBLE);
            }
            if (relative_next != null) {
                relative_next.setVisibility(View.VISIBLE);
            }
            if (related_end_marker != null) {
                related_end_marker.setVisibility(View.VISIBLE);
            }
            if (addview != null) {
                addview.setVisibility(View.VISIBLE);
            }
            if (commentView != null) {
                commentView.setVisibility(View.VISIBLE);
            }
            if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
            }
            ((MainActivity) getActivity()).hideShowSectionTitle(true);
           

            // Puts back the params captured in onCreateView, so the container returns to its
            // layout size.
            if (mView_video_container != null) {
                mView_video_container.setLayoutParams(mVideoLayoutParams);
                mView_video_container.setFitsSystemWindows(true);
            }

        }
    }

    /**
     * LAYOUT_FULLSCREEN lets content lay out under the status bar, and LAYOUT_STABLE keeps the
     * insets reported to views steady while the bars come and go.
     */
    private void hideSystemUI() {

        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Clearing LAYOUT_FULLSCREEN while keeping LAYOUT_STABLE returns content to below the status
     * bar.
     */
    private void showSystemUI() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    /**
     * Must be called before onStart, which checks this cursor and closes the page if it is null or
     * closed.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Fills the page from the cursor row at position. It needs position and mSection from the
     * arguments, an open cursor and a created view, since it finds several views through getView.
     * It sets det_id before starting the loader, visits the neighbouring rows and moves back, and
     * builds the comment page last.
     */
    public void populate() {

        Log.v("DetailFrag","aaa populate");
        cursor.moveToPosition(position);
        det_id = cursor.getInt(cursor.getColumnIndex("_id"));
        // Publishes the shown article id through a static field of ArticleSlideshow, so the field
        // holds the id of whichever page populated last.
        ArticleSlideshow.artId = det_id;

        mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        mUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));

        mHeading.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));

        // Set the summary
        String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        // A summary stored as the text "null" is treated like a missing one, and the view is
        // removed from the layout.
        if (summary != null && !summary.equals("null")) {
            summary_text.setText(summary);
        } else {
            summary_text.setVisibility(View.GONE);
        }

        // Set the date
        String source = cursor.getString(cursor.getColumnIndex("source"));
        // For rows whose source differs from the one compared here, the line shows the source and
        // the time, with a trailing colon dropped: source "Wire:" gives "Wire <time> IST".
        // "updated" is formatted as epoch milliseconds with the pattern MMM dd yyyy, HH:mm in the
        // device's default time zone, and the IST suffix is fixed text.
        if (source != null && !source.equals("Deccanherald")) {
            Log.v("DetailFrag_soruce", source);
            long date = cursor.getLong(cursor.getColumnIndex("updated"));
            Log.v("DetailFrag"," aaa date:" + date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy, HH:mm");
            String dateString = dateFormat.format(date);
            if (source.endsWith(":")) {
                mDate.setText(source.substring(0, source.length() - 1) + " "
                        + dateString + " IST");
            } else {
                mDate.setText(source + " " + dateString + " IST");
            }
        } else if (!mSection.equalsIgnoreCase("Photos")) {
            // Rows with no source or with the compared source show only the time, except in the
            // Photos section, where the date text stays as the layout set it.
            long date = cursor.getLong(cursor.getColumnIndex("updated"));
            Log.v("DetailFrag"," aaa date:" + date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy, HH:mm");
            String dateString = dateFormat.format(date);
            mDate.setText(dateString + " IST");

        }

        // Video player
        if (mSection.equalsIgnoreCase("Videos")
                || mSection.equalsIgnoreCase("Jalnelin Videos")) {

            // The media_url value picks the player: a value containing "you" goes to the embedded
            // YouTube branch, otherwise one containing "vn" goes to the Vtn player, otherwise no
            // video is shown. The "you" test runs first, so a value containing both goes to
            // YouTube.
            String video_source = cursor.getString(cursor
                    .getColumnIndex("media_url"));

            Log.e("video src",
                    cursor.getString(cursor.getColumnIndex("media_url")));

            if (video_source.contains("you")) {
                mView_video_container.setVisibility(View.GONE);
                // replaceFirst removes only the first "you_", so "you_abc" gives the id "abc".
                video_id = video_source.replaceFirst("you_", "");


                String per = "100%";

                WebSettings videoSettings = videoView.getSettings();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // The iframe is written with HTML entities and decoded by the replace chain below;
                // since &quot; becomes a single quote, the frame's attributes end up
                // single-quoted. The frame is 100% wide and 315 pixels high.
                String test = "&lt;iframe width=&quot;" + per
                        + "&quot; height=&quot;315&quot; src=&quot;https://www.youtube.com/embed/"
                        + video_id
                        + "&quot;  frameborder=&quot;0&quot; allowfullscreen&gt;&lt;/iframe&gt;";

                // The viewport meta tag carries the device density in dpi, so the page is laid out
                // at the screen's density.
                String script = "<html><head>"
                        + "<meta name=\"viewport\" content=\"target-densitydpi="
                        + metrics.densityDpi
                        + "\">"
                        + "</head>"
                        + "<body>"
                        + test.replace("&amp;", "&").replace("&quot;", "'")
                                .replace("&dbquot;", "\"").replace("&lt;", "<")
                                .replace("&gt;", ">") + "</body></html>";
                videoSettings.setJavaScriptEnabled(true);
                videoSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                videoSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                videoSettings.setAllowFileAccess(true);
                videoSettings.setSupportMultipleWindows(true);
                videoSettings.setDomStorageEnabled(true);
                // The chrome client gets the activity's sectionsFrame and video_layout views plus
                // a new progress bar, and is kept in a field so that onPause can call its pause.
                chromeClient = new VideoEnabledWebChromeClient(getActivity()
                        .findViewById(R.id.sectionsFrame),
                        (ViewGroup) getActivity().findViewById(
                                R.id.video_layout),
                        new ProgressBar(getActivity()), videoView);
                videoView.setWebChromeClient(chromeClient);
                videoView.loadDataWithBaseURL(null, script, "text/html",
                        "utf-8", null);
                // Saved so that setUserVisibleHint can load the same frame again when the page is
                // hidden.
                previousScript = script;
                videoView.setVisibility(View.VISIBLE);
                image_caption_layout.setVisibility(View.GONE);
            } else if(video_source.contains("vn")) {
                videoView.setVisibility(View.GONE);
                video_id = video_source.replaceFirst("vn_", "");
                // The previous player is destroyed before the new key loads; System.gc only asks
                // the VM to collect and guarantees nothing.
                mPlayer.destroy();
                System.gc();
                mPlayer.loadVideoByKey(video_id);
            } else {
                // An unrecognised media_url hides both video surfaces.
                mView_video_container.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }

            Log.e("video result",
                    cursor.getString(cursor
                            .getColumnIndexOrThrow("title"))
                            + "\n" + video_id);
        } else {
            mView_video_container.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
        }

        String strContentHtml = cursor.getString(cursor
                .getColumnIndexOrThrow("content"));

        full_text.setText(strContentHtml);
        TextView author = (TextView) getView().findViewById(R.id.author);
        String author_name = cursor.getString(cursor
                .getColumnIndex("author"));
        // An empty author collapses the view by zeroing its layout size rather than changing its
        // visibility.
        if (!author_name.equals("")) {

            author.setText("By " + author_name);
        } else {
            ViewGroup.LayoutParams layoutParams = author.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;

            author.setLayoutParams(layoutParams);
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        // Used only for the comment page background further down.
        boolean nightMode = prefs.getBoolean("nightMode", false);

        TextView tv = (TextView) getView().findViewById(R.id.caption);

        // Checks that the altText column exists before reading it, because getColumnIndex returns
        // -1 for an absent column.
        if (cursor.getColumnIndex("altText") >= 0
                && cursor.getString(cursor.getColumnIndex("altText")) != null) {
            tv.setText(cursor.getString(cursor.getColumnIndex("altText")));
        } else {
            ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;

            tv.setLayoutParams(layoutParams);

        }

        // The lead image appears only when media_url is present and non-null and the row type is
        // "image"; Picasso loads it without using its memory cache.
        if (cursor.getColumnIndex("media_url") > -1
                && cursor.getString(cursor.getColumnIndex("media_url")) != null
                && cursor.getString(cursor.getColumnIndex("type")).equals(
                        "image")) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(cursor.getString(cursor.getColumnIndex("media_url")))
                    .placeholder(R.drawable.small_placeholder_dh_logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);

            // The media path is mobsite_id/contents/<det_id>/media/ under the provider's content
            // URI.
            uri = ZensaDexProvider.getContentUri(getResources().getString(R.string.provider)).buildUpon();
            uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/contents/" + det_id + "/media/");


            // A second query lists the article's media rows; with more than one row, media_icon is
            // shown, and tapping the image opens the slideshow through MainActivity.
            Cursor media = getActivity()
                    .getBaseContext()
                    .getContentResolver()
                    .query(uri.build(), null, null, null,
                            null);
            media.moveToFirst();
            if (media.getCount() > 1) {
                media_icon.setVisibility(View.VISIBLE);
            }
            media.close();
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).onSlideshowSelected(det_id, mTitle);
                }
            });
            getView().findViewById(R.id.image_caption_layout).setVisibility(
                    View.VISIBLE);
        } else {
            getView().findViewById(R.id.image_caption_layout).setVisibility(
                    View.GONE);
            media_icon.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            imageView.getLayoutParams().height = 0;
            imageView.getLayoutParams().width = 0;

        }

        // Restarting an existing loader runs onCreateLoader again, which reads the new det_id, so
        // moving to another article refreshes the media query; initLoader alone would reuse the
        // old results.
        Loader<Cursor> loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }

        // Hide the progress bar
        ProgressBar progressBar = (ProgressBar) getView().findViewById(
                R.id.progressBar);
         // Once the content is filled, the progress bar is both hidden and collapsed to zero size.
         progressBar.setVisibility(View.GONE);
         progressBar.getLayoutParams().height = 0;
         progressBar.getLayoutParams().width = 0;
         

        // Show the body and images section

        ScrollView detailScroll = (ScrollView) getView().findViewById(
                R.id.detail_scroll);
        detailScroll.setVisibility(View.VISIBLE);

        // Previous layout
        if (position > 0) {
            // Reads the previous title, then moves back to position so later reads stay on this
            // article; at position 0 the previous link is collapsed instead.
            cursor.moveToPosition(position - 1);
            mPrevious.setText(cursor.getString(cursor
                    .getColumnIndex("title")));
            cursor.moveToPosition(position);
        } else {
            RelativeLayout rl = (RelativeLayout) getView().findViewById(
                    R.id.relative_prev);

            ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;

            rl.setLayoutParams(layoutParams);
        }
        // Next layout
        if (!cursor.isLast()) {
            // Works the same way for the next article; isLast is checked with the cursor at
            // position, so on the last row the next link is collapsed.
            cursor.moveToPosition(position + 1);
            mNext.setText(cursor.getString(cursor
                    .getColumnIndex("title")));
            cursor.moveToPosition(position);
        } else {
            RelativeLayout rl = (RelativeLayout) getView().findViewById(
                    R.id.relative_next);

            ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;

            rl.setLayoutParams(layoutParams);
        }

        // Night mode only changes the comment page background to grey.
        String night_mode_style = "";
        if (nightMode) {
            night_mode_style = "<style type=\"text/css\">body{background:#c0c0c0;}</style>";
        }
        // The article url is escaped before it goes inside a single-quoted script string.
        // disqus_identifier drops mobsite_url plus one more character from disqus_url, so a url of
        // /a/b gives the identifier a/b. The page then appends the Disqus embed script to its
        // head.
        final String htmlText = "<html><head>"
                + night_mode_style
                + "</head><body><div id=\"disqus_thread\"></div>\n"
                + "<script type=\"text/javascript\">\nvar disqus_shortname = 'deccanherald';\nvar mobsite_url = 'http://www.news-site.example';\n"
                + "var disqus_url = mobsite_url + '"
                + escapeJsString(mUrl)
                + "';\nvar disqus_identifier = disqus_url.substr(mobsite_url.length + 1);\n"
                + "(function() {\n"
                + "var dsq = document.createElement('script'); dsq.type = 'text/javascript'; dsq.async = true;\n"
                + "dsq.src = 'http://' + disqus_shortname + '.disqus.com/embed.js';\n"
                + "(document.getElementsByTagName('head')[0] || document.getElementsByTagName('body')[0]).appendChild(dsq);"
                + "})();</script></body></html>";
        commentView.getSettings().setJavaScriptEnabled(true);

        commentView.loadDataWithBaseURL(null, htmlText, "text/html", null,
                null);
        commentView.setWebViewClient(new WebViewClient() {

            String patterns[] = new String[] { "//disqus.com/next/login-success/",
                    "//disqus.com/_ax/google/complete/",
                    "//disqus.com/_ax/twitter/complete/",
                    "//disqus.com/_ax/facebook/complete/" };

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {


                for(String p : patterns){
                    // On a match the comment page is loaded again on the UI thread; returning
                    // false lets the WebView handle every URL itself, matched or not.
                    if (Uri.parse(url).getEncodedSchemeSpecificPart().equalsIgnoreCase(p)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadDataWithBaseURL(null, htmlText,
                                        "text/html", null, null);
                            }
                        });
                    }
                }
                return false;

            }
        });

    }

    /**
     * Last YouTube page built by populate; null until an article with that kind of video is shown.
     */
    public String previousScript;

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<'
                    || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                // %04x writes the char as four lowercase hex digits, which covers every char
                // value.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the media URI from det_id, so populate must set det_id before the loader starts; only
     * rows whose type is video_script are selected.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri.Builder uri = DeccanHeraldProvider.getContentUri(getResources().getString(R.string.provider)).buildUpon();
        uri.appendEncodedPath(getResources().getInteger(R.integer.mobsite_id) + "/contents/");

        uri.appendEncodedPath(det_id + "/media/");

        CursorLoader cursorLoader = new CursorLoader(getActivity()
                .getBaseContext(), uri.build(), null,
                "type=?", new String[] { "video_script" }, null);
        return cursorLoader;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Any video_script row hides the image and caption block; the row's data is not read.
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();

            getView().findViewById(R.id.image_caption_layout).setVisibility(
                    View.GONE);

            

        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Implemented by the activity and cast in onStart.
     */
    public interface OnSlideshowSelectedListener {
        public void onSlideshowSelected(int detId, String title);
    }

    /**
     * Implemented by the parent fragment, which receives position - 1 or position + 1 from the
     * navigation clicks.
     */
    public interface OnArticleChangeListener {

        public void onArticleChanged(int articlePosition);
    }

    /* Checks that the ad is ready and has the assets shown in the UI */
    private boolean isAdUseable(FlurryAdNative adNative) {
        // Only ads that are ready, not expired and carry headline, summary and secure HQ image
        // assets are kept; createAdUI uses all three.
        return adNative.isReady() && !adNative.isExpired()
                && adNative.getAsset(AD_ASSET_HEADLINE) != null
                && adNative.getAsset(AD_ASSET_SUMMARY) != null
                && adNative.getAsset(AD_ASSET_SECURE_HQ_IMAGE) != null;

    }

    /* Create the UI */
    public void createAdUI() {

        // Shows the first stored ad; onFetched calls this right after adding a usable ad, so the
        // list holds at least one entry.
        FlurryAdNative useableNativeAd = mFetchedNativeAds.get(0);

        // Add the ad if valid           
        if (useableNativeAd != null) {
            adNative = useableNativeAd;

            // Registers the ad container as the view the ad tracks for impressions and clicks
            // before the assets are loaded into it.
            useableNativeAd.setTrackingView(addview);
            useableNativeAd.getAsset(AD_ASSET_HEADLINE)
                    .loadAssetIntoView(adTitle);

            useableNativeAd.getAsset(AD_ASSET_SUMMARY).loadAssetIntoView(
                    adSummary);

            useableNativeAd.getAsset(AD_ASSET_SOURCE).loadAssetIntoView(
                    publisher);
            // Setting the text to its own string value replaces any styled text with plain
            // characters.
            publisher.setText(publisher.getText().toString());

            useableNativeAd.getAsset(AD_ASSET_SECURE_BRAND_LOGO)
                    .loadAssetIntoView(sponsoredImage);

            // A video ad hides the static image view; other ads load the secure HQ image, which
            // isAdUseable has already required.
            if (useableNativeAd.isVideoAd()) {
                // Handle video UI elements visibility here        
                adImage.setVisibility(View.GONE);
                addview.requestLayout();
            } else if (useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_IMAGE) != null) {
                // Add the image
                useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_IMAGE)
                        .loadAssetIntoView(adImage);
                adImage.setVisibility(View.VISIBLE);
            }

            // The rating image is optional, so its view is shown only when the asset exists.
            if (useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_RATING_IMAGE) != null) {

                appRatingImg.findViewById(R.id.app_rating_image).setVisibility(
                        View.VISIBLE);
                useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_RATING_IMAGE)
                        .loadAssetIntoView(appRatingImg);
            } else {
                appRatingImg.findViewById(R.id.app_rating_image)
                        .setVisibility(View.GONE);

            }

            useableNativeAd.setTrackingView(addview);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).onSlideshowSelected(det_id, mTitle);
                }
            });

            // These replace the click handlers set in onCreateView; they log the target index and
            // report it to pListener without pausing mPlayer.
            realtive_prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("previous", String.valueOf(position - 1));
                    pListener.onArticleChanged(position - 1);
                }
            });

            relative_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("next", String.valueOf(position + 1));
                    pListener.onArticleChanged(position + 1);
                }
            });

        }


    }

    /**
     * Receives callbacks for ads created in fetchNewAds; only onFetched and onError change any
     * state.
     */
    private class NativeAdListener implements FlurryAdNativeListener {

        @Override
        public void onFetched(FlurryAdNative flurryAdNative) {
            Log.i("SectionsFrag", "onFetched callback called with Native ad object: " + flurryAdNative);

            // Once MAX_ADS_TO_FETCH usable ads are held, any later ad is destroyed; an unusable ad
            // is neither added nor shown.
            if (mFetchedNativeAds.size() < MAX_ADS_TO_FETCH) {
                if (isAdUseable(flurryAdNative)) {
                    mFetchedNativeAds.add(flurryAdNative);
                    // Create the Ad UI by parsing the FlurryAdNative object.
                    createAdUI();
                   
                }
            } else {
                // destroy the remaining ad
                flurryAdNative.destroy();
            }
        }

        @Override
        public void onShowFullscreen(FlurryAdNative flurryAdNative) {
            Log.i("SectionsFrag", "onShowFullscreen callback called");
        }

        @Override
        public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
            Log.i("SectionsFrag", "onCloseFullscreen callback called");
        }

        @Override
        public void onAppExit(FlurryAdNative flurryAdNative) {
            Log.i("SectionsFrag", "onAppExit callback called");
        }

        @Override
        public void onImpressionLogged(FlurryAdNative adNative) {
            Log.i("SectionsFrag", "onImpressionLogged callback called");
        }

        @Override
        public void onExpanded(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onCollapsed(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onClicked(FlurryAdNative flurryAdNative) {
            Log.i("SectionsFrag", "onClicked callback called");

        }

        @Override
        public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
            Log.e("SectionsFrag",
                    String.format("onError called. Error type: %s. Error code: %d", flurryAdErrorType, errorCode));
            // Only fetch errors lead to a retry. The failed ad is destroyed and removed from
            // mNativeAdsToFetch first, because fetchNewAds requests nothing while that list is at
            // MAX_ADS_TO_FETCH.
            if (flurryAdErrorType == FlurryAdErrorType.FETCH) {

                if (mFetchAttempts <= MAX_FETCH_ATTEMPT) {
                    if (mNativeAdsToFetch.contains(flurryAdNative)) {
                        flurryAdNative.destroy();
                        mNativeAdsToFetch.remove(flurryAdNative);
                    }
                    // With MAX_FETCH_ATTEMPT at 10, retries happen while the counter is 0 through
                    // 10, so at most 11 follow; after that, errors are only logged.
                    ++mFetchAttempts;
                    fetchNewAds();
                }

            }
        }

    }
}
