package com.zentezo.yellowpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.entity.ADsEntity;

import java.util.ArrayList;

/** The home page's adverts side by side, one screen wide each; a tapped one goes to the listener. */
public class AdsSlideView extends HorizontalScrollView {

	private final LinearLayout slides;

	public AdsSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slides = new LinearLayout(context);
		addView(slides);
	}

	public void setAds(ArrayList<ADsEntity> ads, final AdsClickListener listener) {
		slides.removeAllViews();
		int width = getResources().getDisplayMetrics().widthPixels;
		for (final ADsEntity ad : ads) {
			TextView slide = new TextView(getContext());
			slide.setGravity(Gravity.CENTER);
			slide.setText(ad.getTitle());
			slide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdClick(ad);
				}
			});
			slides.addView(slide, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		}
	}
}
