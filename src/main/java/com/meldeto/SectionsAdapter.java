/*
 * Lists a section's articles from a cursor and splices native ads into the list. Every sixth
 * position (5, 11, 17) is a slot for up to three ads from the shared fetched-ads list. getCount
 * adds those slots, getOriginalContentPosition maps other positions back to cursor rows, and
 * getItemViewType marks a slot as an ad only when isAdUseable accepts its ad. getView inflates a
 * fresh ad row for ad slots and otherwise delegates to the cursor adapter, whose bindView builds
 * the article cell: a title trimmed to three lines, time and date, and a Picasso image.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdNative;
import com.zensadex.api.ZensaDexProvider;
import com.zensadex.api.database.models.Media;
import com.zensadex.deccanherald.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.utilities.SimpleTextView;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SectionsAdapter extends SimpleCursorAdapter {

	/**
	 * Two row layouts, article and ad, so recycled views are reused only for rows of the same
	 * type.
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	private static final int VIEW_TYPE_NORMAL = 0;
	public static final int VIEW_TYPE_AD = 1;
	/**
	 * Ad slots follow every five article rows, at positions where position + 1 is a multiple of 6.
	 */
	private static final int INTERVAL_BETWEEN_ADS = 5;
	private final String AD_ASSET_SUMMARY = "summary";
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
	 * Held by reference, so removeAd changes the caller's list too.
	 */
	List<FlurryAdNative> mFetchedNativeAds;
	private Context context;
	/**
	 * Video-section image URLs cached by cursor position, filled lazily by getImageUrl.
	 */
	String[] mImages;
	private Activity activity;
	private String sectionName;

	public SectionsAdapter(Context context, int layout, Cursor c,String[] from, int[] to, int flags, String sectionName,Activity activity,List<FlurryAdNative> fetchedNativeAds) {
		super(context, layout, c, from, to, flags);
		this.sectionName = sectionName;
		this.context = context;
		this.activity = activity;
		this.mFetchedNativeAds = fetchedNativeAds;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			if (getItemViewType(position) != VIEW_TYPE_AD) {
				if (view == null) {
					view = activity.getLayoutInflater().inflate(R.layout.grid_cell, parent, false);
				}
				// Passes the cursor row rather than the list position, so article rows skip the ad
				// slots before them.
				return super.getView(getOriginalContentPosition(position), view, parent);
			}

			// Ad rows are inflated fresh on every call, ignoring the recycled view.
			view = activity.getLayoutInflater().inflate(R.layout.list_item_ad, parent, false);

			AdViewHolder adHolder = new AdViewHolder();
			adHolder.adImage = (ImageView) view.findViewById(R.id.ad_image);
			adHolder.adVideo = (ViewGroup) view.findViewById(R.id.ad_video);
			adHolder.adTitle = (TextView) view.findViewById(R.id.ad_headline);
			adHolder.adSummary = (TextView) view.findViewById(R.id.ad_description);
			adHolder.publisher = (TextView) view.findViewById(R.id.ad_source);
			adHolder.appRatingImg = (ImageView) view.findViewById(R.id.app_rating_image);
			adHolder.sponsoredImage = (ImageView) view.findViewById(R.id.sponsored_image);
			adHolder.adImage.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(R.color.photo_tile_color_overlay), PorterDuff.Mode.SRC_ATOP));
			view.setTag(adHolder);

			// getAdIndex maps the slot to the ad list, e.g. position 11 to index 1.
			final FlurryAdNative useableNativeAd = mFetchedNativeAds.get(getAdIndex(position));
			if (useableNativeAd != null) {

				adHolder.adNative = useableNativeAd;
				useableNativeAd.setTrackingView(view);

				useableNativeAd.getAsset(AD_ASSET_HEADLINE).loadAssetIntoView(adHolder.adTitle);
				useableNativeAd.getAsset(AD_ASSET_SUMMARY).loadAssetIntoView(adHolder.adSummary);


				useableNativeAd.getAsset(AD_ASSET_SOURCE).loadAssetIntoView(adHolder.publisher);
				// Sets the text again as a plain string, dropping any styling spans the asset load
				// applied.
				adHolder.publisher.setText(adHolder.publisher.getText().toString());

				useableNativeAd.getAsset(AD_ASSET_SECURE_BRAND_LOGO).loadAssetIntoView(adHolder.sponsoredImage);


				// Video ads show the video container in place of the image; image ads show the
				// image only when the secure HQ image asset exists.
				if (useableNativeAd.isVideoAd()) {
					useableNativeAd.getAsset(AD_ASSET_VIDEO_URL).loadAssetIntoView(adHolder.adVideo);
					adHolder.adImage.setVisibility(View.GONE);
					adHolder.adVideo.setVisibility(View.VISIBLE);
					view.requestLayout();
				} else {
					if (useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_IMAGE) != null) {
						useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_IMAGE).loadAssetIntoView(adHolder.adImage);
						adHolder.adVideo.setVisibility(View.GONE);
						adHolder.adImage.setVisibility(View.VISIBLE);
					}
				}




				if (useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_RATING_IMAGE) != null) {
					adHolder.appRatingImg.findViewById(R.id.app_rating_image).setVisibility(View.VISIBLE);
					useableNativeAd.getAsset(AD_ASSET_SECURE_HQ_RATING_IMAGE).loadAssetIntoView(adHolder.appRatingImg);
				} else
					adHolder.appRatingImg.findViewById(R.id.app_rating_image).setVisibility(View.GONE);

				useableNativeAd.setTrackingView(view);

			} else {
				// A null entry is dropped from the list, and the refresh moves each later ad up
				// one slot.
				removeAd(position);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public int getCount() {

		// Adds min(ads, 3) whether or not each ad is usable, and only as many as the rows leave
		// slots for (one per five rows), e.g. 20 rows and 5 ads give 23, 8 rows and 3 ads give 9.
		return super.getCount() + Math.min(Math.min(mFetchedNativeAds.size(), 3), super.getCount() / INTERVAL_BETWEEN_ADS);
	}

	private static class ViewHolder {
        public SimpleTextView dateView;
        public ImageView imageView;
        public SimpleTextView titleView;
        public LinearLayout image_layout;
    }
    private static class AdViewHolder {
		ImageView adImage;
		ViewGroup adVideo;
		TextView adTitle;
		TextView adSummary;
		TextView publisher;
		ImageView appRatingImg;
		ImageView sponsoredImage;
		FlurryAdNative adNative;
	}

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

		super.bindView(view, context, cursor);

		// Only views whose class is exactly LinearLayout get the article binding; subclasses and
		// other root types keep just the base adapter's binding.
		if (view.getClass().getName().equals("android.widget.LinearLayout")) {
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.dateView = (SimpleTextView) view.findViewById(R.id.updated);
			viewHolder.titleView = (SimpleTextView) view.findViewById(android.support.design.R.id.title);
			viewHolder.imageView = (ImageView) view.findViewById(android.support.design.R.id.image);
			viewHolder.image_layout = (LinearLayout) view.findViewById(R.id.image_linear);
			view.setTag(viewHolder);
			// The title column holds HTML and is reduced to plain text before display.
			String content = Html.fromHtml(cursor.getString(cursor.getColumnIndex("title"))).toString();
			if (content != null) {
				viewHolder.titleView.setText(content);
				ViewTreeObserver vto = viewHolder.titleView.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						ViewTreeObserver obs = viewHolder.titleView
								.getViewTreeObserver();
						// The listener removes itself first, so the trim runs once, on the first
						// layout after the title is set.
						obs.removeGlobalOnLayoutListener(this);
						// Keeps text up to the end of the third line, drops its last three
						// characters and adds an ellipsis; a third line ending at character 120
						// gives the first 117 characters plus "...".
						if (viewHolder.titleView.getLineCount() > 3) {
							int lineEndIndex = viewHolder.titleView
									.getLayout().getLineEnd(2);
							String text = viewHolder.titleView
									.getText()
									.subSequence(0, lineEndIndex - 3)
									+ "...";
							viewHolder.titleView.setText(text);
						}
					}
				});
			}

			// updated holds epoch milliseconds; the cell shows a 24-hour time in the default
			// locale and time zone, then the long US-format date.
			long date = cursor.getLong(cursor
					.getColumnIndex("updated"));

			// Formatting Date
			Date time = new Date(date);
			Format formatter = new SimpleDateFormat("HH:mm");
			String dateString = formatter.format(date);

			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,
					Locale.US);
			viewHolder.dateView.setText(dateString + " " + df.format(time));
			// The placeholder is set first so a recycled cell does not keep the previous row's
			// image while the new one loads.
			viewHolder.imageView
					.setImageResource(R.drawable.small_placeholder_dh_logo);
			String image_url = cursor.getString(cursor
					.getColumnIndex("media_url"));

			if (cursor.getString(cursor.getColumnIndex("media_url")) != null && !cursor.getString(cursor.getColumnIndex("media_url")).equals("")) {
				// For these two section names the image comes from the article's media in the
				// content provider, not this row's media_url; if none is found the image area is
				// hidden.
				if (sectionName.equals("Videos") || sectionName.equals("WC 2015 Videos")) {

					image_url = getImageUrl(
							cursor.getLong(cursor.getColumnIndex("_id")),
							context, cursor.getPosition());
					if (image_url != null) {
						// NO_CACHE makes Picasso skip its memory cache for both reads and writes.
						Picasso.with(context)
								.load(image_url)
								.placeholder(R.drawable.small_placeholder_dh_logo)
								.memoryPolicy(MemoryPolicy.NO_CACHE).into(viewHolder.imageView);
						viewHolder.image_layout.setVisibility(View.VISIBLE);
					}else
						viewHolder.image_layout.setVisibility(View.GONE);
				} else {
					Picasso.with(context)
							.load(image_url)
							.placeholder(R.drawable.small_placeholder_dh_logo)
							.memoryPolicy(MemoryPolicy.NO_CACHE).into(viewHolder.imageView);
					viewHolder.image_layout.setVisibility(View.VISIBLE);
				}
			}else
				viewHolder.image_layout.setVisibility(View.GONE);
			
		}
    }
	/**
	 * Queries the provider at <provider>/<mobsite_id>/contents/<article_id>/media/ with
	 * forceDB=true and takes media_url from the last row. A hit is cached per cursor position; a
	 * lookup with no rows returns null, is not cached, and is retried on the next bind.
	 */
	private String getImageUrl(long article_id, Context context, int position) {

		String image_url = null;
		if (mImages == null)
			mImages = new String[getCount()];
		if (mImages[position] == null) {
			Uri.Builder uri = ZensaDexProvider.getContentUri(
					context.getResources().getString(R.string.provider))
					.buildUpon();
			uri.appendEncodedPath(context.getResources().getInteger(
					R.integer.mobsite_id) + "/contents/");
			uri.appendEncodedPath(article_id + "/media/");
			uri.appendQueryParameter("forceDB", true + "");
			Cursor image = context.getContentResolver().query(
					uri.build(), Media.getAllColumns(), null, null, null);
			if (image != null) {
				if (image.moveToLast()) {
					mImages[position] = image.getString(image
							.getColumnIndex("media_url"));
					image_url = mImages[position];
				}
				// The cursor is closed whether or not it had rows.
				image.close();

			}

		} else {
			image_url = mImages[position];
		}
		return image_url;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		final FlurryAdNative useableNativeAd = getUseableAd(position);
		if (useableNativeAd != null)
			return VIEW_TYPE_AD;
		return VIEW_TYPE_NORMAL;
	}

	private FlurryAdNative getUseableAd(int position) {
		// Return null if there is no ad to use in this position
		if ((position + 1) % (INTERVAL_BETWEEN_ADS + 1) == 0 && mFetchedNativeAds != null && mFetchedNativeAds.size()>0) {
			int adIndex = getAdIndex(position);
			if (adIndex >= Math.min(mFetchedNativeAds.size(), 3))
				return null;
			final FlurryAdNative fan = mFetchedNativeAds.get(adIndex);
			if (isAdUseable(fan))
				return fan;
		}
		return null;
	}

	private void removeAd(int position) {
		int adIndex = getAdIndex(position);
		// Later ads shift down one index, so each following slot now shows the next ad.
		mFetchedNativeAds.remove(adIndex);
		notifyDataSetChanged();
	}

	private int getAdIndex(int position) {
		// Slot positions 5, 11 and 17 give 0, 1 and 2; any other position gives the preceding
		// slot's index, or -1 before position 5.
		return ((position + 1) / (INTERVAL_BETWEEN_ADS + 1) - 1);
	}

	/**
	 * Check whether this ad is ready, not expired and has the assets needed to show it
	 *
	 * @param adNative the ad object to test for suitability
	 * @return boolean if the ad object is suitable to use
	 */
	private boolean isAdUseable(FlurryAdNative adNative) {
		// Headline, summary and secure HQ image are the assets getView relies on for an ad's text
		// and image.
		if (!adNative.isReady() || adNative.isExpired() || adNative.getAsset(AD_ASSET_HEADLINE) == null || adNative.getAsset(AD_ASSET_SUMMARY) == null || adNative.getAsset(AD_ASSET_SECURE_HQ_IMAGE) == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @param position listview position
	 * @return position of the item in the underlying cursor
	 */
	public int getOriginalContentPosition(int position) {
		final int noOfFetchedAds = Math.min(mFetchedNativeAds.size(), 3);
		// Subtracts the ad slots (every sixth position) up to this one, capped at the ads shown
		// (at most 3). Examples: position 7 with 3 ads gives 7 - 1 = 6; position 10 with 2 ads
		// gives 10 - 1 = 9; position 20 with 2 ads gives 20 - 2 = 18.
		final int adSpacesCount = (position + 1) / (INTERVAL_BETWEEN_ADS + 1);
		return position - Math.min(adSpacesCount, noOfFetchedAds);
	}

}
