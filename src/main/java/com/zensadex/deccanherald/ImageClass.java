/*
 * Shows one slideshow image from its arguments: the image at url loaded by Picasso over a
 * placeholder, the article title, and the altText caption.
 */
package com.zensadex.deccanherald;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ImageClass extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.slideshow_image_frag, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.detail_image);
        TextView titleView = (TextView) rootView.findViewById(R.id.slideshow_title);
	    // getArguments must not be null; the title, url and altText keys are all read from it.
	    titleView.setText(getArguments().getString("article_title"));
	    TextView tv = (TextView) rootView.findViewById(R.id.caption);

        // NO_CACHE skips the memory cache lookup, so the image is fetched again rather than read
        // from memory.
        Picasso.with(getActivity().getApplicationContext())
                .load(getArguments().getString("url"))
		        .placeholder(R.drawable.small_placeholder_dh_logo)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);

        // With no alt text the caption is shrunk to 1 by 1 pixel instead of removed, so it takes
        // almost no space.
        if(getArguments().getString("altText")==null){
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.width = 1;
            lp.height = 1;
            tv.setLayoutParams(lp);
        }
        else
            tv.setText(getArguments().getString("altText"));

        return rootView;
    }
}
