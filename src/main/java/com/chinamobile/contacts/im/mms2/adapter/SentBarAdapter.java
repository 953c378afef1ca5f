/*
 * A ViewPager adapter that serves up to two prebuilt pages, a single-recipient sent view and a
 * group sent view. setMode inflates the pages that the chosen mode needs, and the constructors
 * call it. getCount counts whichever of the two views exist. instantiateItem hands back those same
 * view objects as page keys, chosen by mode and position. isViewFromObject therefore only has to
 * compare identity.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;

public class SentBarAdapter extends PagerAdapter  {
	
	/**
	 * Mode constants decide which of the two pages get inflated and how instantiateItem maps
	 * positions to them.
	 */
	public static final int MODE_BOTH = 0;
	public static final int MODE_ONLY_SMS = 1;
	public static final int MODE_ONLY_GROUP = 2;
	
	private int mode;

    private LayoutInflater mInflater; 
    
    public SentBarAdapter(Context context) {
        mInflater = LayoutInflater.from(context); 
        setMode(MODE_BOTH);
	}
    
    public SentBarAdapter(Context context, int mode) {
        mInflater = LayoutInflater.from(context); 
        setMode(mode);
	}
  
    
    private SentMmsView mSentView = null;
    private View groupSentView = null;
    /**
     * Only the views for the new mode are inflated. A view left over from an earlier mode is not
     * cleared, so getCount still counts it.
     */
    public void setMode(int mode){
    	this.mode = mode;
    	switch (mode) {
    	case MODE_BOTH:
    		mSentView = (SentMmsView)mInflater.inflate(R.layout.sms_sent_view, null); 
    		groupSentView = mInflater.inflate(R.layout.group_sms_sent_view, null);
			break;
    	case MODE_ONLY_SMS:
    		mSentView = (SentMmsView)mInflater.inflate(R.layout.sms_sent_view, null); 
			break;
    	case MODE_ONLY_GROUP:
    		groupSentView = mInflater.inflate(R.layout.group_sms_sent_view, null);
			break;
		default:
			break;
		}
    }
      
    @Override
    public int getCount() {
    	// Page count is derived from which views exist, for example 2 in MODE_BOTH and 1 in either
    	// single mode.
    	int result = 0;
    	if(mSentView != null){
    		result++;
    	}
    	if(groupSentView != null){
    		result++;
    	}
        return result;  
  }  
      
  
    @Override
    public boolean isViewFromObject(View view, Object object) {  
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key object.
        if(view == object){  
            return true;  
        }  
      
        return false;  
    }  
  
    @Override
    public Object instantiateItem(ViewGroup container, int position) { 
        Object result = null;
        switch (mode) {
		case MODE_BOTH:
    		// In MODE_BOTH, position 0 is the single-recipient page and position 1 is the group
    		// page.
    		if(position == 0){
    			result = mSentView;
    		}else if(position == 1){
    			result = groupSentView;
    		}else{
    			result = super.instantiateItem(container, position);
    		}
			break;
    	case MODE_ONLY_SMS:
    		// Single-page modes ignore position because only one page exists.
    		result = mSentView;
			break;
    	case MODE_ONLY_GROUP:
    		result = groupSentView;
			break;
		default:
    		result = super.instantiateItem(container, position);
			break;
		}
        return result;  
    }  
    
    /**
     * Exposes the inflated single-recipient view, which is null in MODE_ONLY_GROUP.
     */
    public SentMmsView getmSentView() {
		return mSentView;
	}
    
}
