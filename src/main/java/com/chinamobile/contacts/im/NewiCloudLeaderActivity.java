/*
 * Hosts a pager-based guide screen with no title bar and closes it when the user swipes left on
 * the last page. dispatchTouchEvent sees every touch before the pager does and keeps the
 * horizontal drag distance in xDiff. GuidePageChangeListener keeps pageNumber and the three
 * indicator dots in step with the selected page. GuidePageAdapter serves the views held in
 * pageViews, so the pages shown, the page count and the last-page test all come from that one
 * list.
 */
package com.chinamobile.contacts.im;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;

public class NewiCloudLeaderActivity extends Activity{
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewGroup main;
	private ImageView point1, point2, point3;
	private int pageNumber;
    private float startPointX;
    private int xDiff = 0;
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	float touchX = event.getX();
    	switch(event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			startPointX = touchX;
    			break;
    		case MotionEvent.ACTION_UP:
    			// 在最后一页向左滑动时关闭引导页
    			if( xDiff < -100 ) {
    				if( pageNumber == pageViews.size() - 1 ) {
    					finish();
    				}
    			}
    			break;
    		case MotionEvent.ACTION_MOVE:
    			xDiff = (int) (touchX - startPointX);
    			break;
    	}
    	return super.dispatchTouchEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	LayoutInflater inflater = getLayoutInflater();
    	pageViews = new ArrayList<View>();
    	// The root is inflated first so the dots and the pager can be found on it before it
    	// becomes the content view.
    	main = (ViewGroup)inflater.inflate(R.layout.icloud_leader, null);
    	point1 = (ImageView)main.findViewById(R.id.pointOne);
    	// point_two marks the current page and point_one marks the others; page 0 starts out as
    	// the current page.
    	point1.setBackgroundResource(R.drawable.point_two);
    	point2 = (ImageView)main.findViewById(R.id.pointTwo);
    	point2.setBackgroundResource(R.drawable.point_one);
    	point3 = (ImageView)main.findViewById(R.id.pointThree);
    	point3.setBackgroundResource(R.drawable.point_one);
    	viewPager = (ViewPager)main.findViewById(R.id.guidePages);
    	setContentView(main);
    	point1.setVisibility(View.GONE);
    	point2.setVisibility(View.GONE);
        point3.setVisibility(View.GONE);
    	viewPager.setAdapter(new GuidePageAdapter());
    	viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }
    

    
    /**
     * Adds and removes the same View objects held in pageViews, so instantiateItem returns the
     * view itself and isViewFromObject can compare by identity.
     */
    class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
    	
    }
    
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		/**
		 * Stores the new index in the activity's pageNumber for the last-page test in
		 * dispatchTouchEvent. Any index above 1 lights the third dot.
		 */
		@Override
		public void onPageSelected(int pageNumber) {
				NewiCloudLeaderActivity.this.pageNumber = pageNumber;
				if( pageNumber == 0 ) {
					point1.setBackgroundResource(R.drawable.point_two);
					point2.setBackgroundResource(R.drawable.point_one);
					point3.setBackgroundResource(R.drawable.point_one);
				}else if( pageNumber == 1 ) {
					point1.setBackgroundResource(R.drawable.point_one);
					point2.setBackgroundResource(R.drawable.point_two);
					point3.setBackgroundResource(R.drawable.point_one);
				} else {
					point1.setBackgroundResource(R.drawable.point_one);
					point2.setBackgroundResource(R.drawable.point_one);
					point3.setBackgroundResource(R.drawable.point_two);
				}
		}
    	
    }
}
