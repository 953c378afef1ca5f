/*
 * Makes an ImageView holding a screenshot of an activity's window below the status bar, and a
 * quarter-turn rotation animation. The activity is read once from the weak reference in the
 * constructor and kept in a plain field for both methods.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The activity is held in an instance field taken from the weak reference. Each instance keeps its
 * own. A cleared reference stores null.
 */
public class SensorEventView {

	private Activity mActivity;
	
	public SensorEventView(WeakReference<? extends Activity> parent){
		mActivity = parent.get();
	}
	
	public  ImageView getShotImageView() {
	    Bitmap bitmap = null;
	    try {
	      View view = mActivity.getWindow().getDecorView();
	      view.buildDrawingCache();
	      Rect frame = new Rect();
	      view.getWindowVisibleDisplayFrame(frame);
	      // The visible frame's top is used as the status bar height, e.g. a 1920-pixel display
	      // with a 72-pixel bar gives a 1848-pixel-high bitmap starting at row 72.
	      int statusBarHeight = frame.top;
	      Display display = mActivity.getWindowManager().getDefaultDisplay();
	      int width = display.getWidth();
	      int height = display.getHeight();
	      view.setDrawingCacheEnabled(true);
	      // If createBitmap throws, the catch leaves bitmap null.
	      bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
	      view.destroyDrawingCache();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    // An ImageView is returned even when capture fails, just without an image.
	    ImageView imageView = new ImageView(mActivity);
	    if (bitmap != null) {
	      imageView.setImageBitmap(bitmap);
	    }
	    return imageView;
	  }

	@SuppressLint("NewApi")
	public  RotateAnimation roateAnim() {
	    View view = mActivity.getWindow().getDecorView();
	    FrameLayout decorView = (FrameLayout)view.findViewById(android.R.id.content);
	    int r = decorView.getHeight();
	    // Turns from 0 to -90 degrees about the point at x 0 and y equal to the content height;
	    // before layout that height is 0.
	    RotateAnimation anim = new RotateAnimation(0.0F, -90.0F, 0.0F, r);
	    anim.setDuration(500L);
	    anim.setInterpolator(new AccelerateInterpolator());
	    return anim;
	  }
}
