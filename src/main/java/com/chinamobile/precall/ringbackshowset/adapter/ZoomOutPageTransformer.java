/*
 * Scales ViewPager pages by their distance from the center: the centered page is drawn at 1.2
 * times, pages one page away at 1.0, with linear scaling in between. Pages off center are also
 * nudged horizontally toward the center.
 */
package com.chinamobile.precall.ringbackshowset.adapter;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer{
	private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE =  1.2f;

  @Override
    public void transformPage(View view, float position) {
        if (position < -1)
        { // [-Infinity,-1)
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
        else if (position <= 1)
        { // [-1,1]
        	
            // Position 0.5 gives 1.0 + 0.5 × 0.2 = 1.1; positions of ±1 give 1.0.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            
            view.setScaleX(scaleFactor);
            if (position > 0) {
            	 // The shift is 2 to 2.4 pixels, set against the page's side of center.
            	 view.setTranslationX(-scaleFactor*2);
			}else if(position < 0){
				view.setTranslationX(scaleFactor*2);
			}
            
            view.setScaleY(scaleFactor);
        }
        else
        { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
