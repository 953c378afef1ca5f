/*
 * Shows a page with a header image and a button that leads to the VIP page in an in-app browser.
 * onCreate sets the layout, builds the action bar, looks up the button, attaches listeners and
 * then sizes and loads the header image. findViews must run before setListeners because
 * setListeners uses the button that findViews stores. The activity itself is the click listener
 * for both the back arrow and the VIP button, so every click goes through onClick.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.multicall.MultCallUrls;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class CancelPhoneNumOpenVipActivity extends ICloudActivity implements View.OnClickListener{
	/**
	 * Holds this activity. It is used as the Context for event tracking, the VIP URL lookup and
	 * starting the browser.
	 */
	private Activity activity;
	private Button openVipButton;
	private IcloudActionBar actionBar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = this;
        
        setContentView(R.layout.cancelphonenum_openvip);
        setupActionBar();
        
        // Must run before setListeners; otherwise openVipButton is still null and
        // setOnClickListener throws.
        findViews();
        doNothing();
        setListeners();
        loadTitleImage();
    }
	@Override
    protected void onResume() {
        super.onResume();
    }
	private void setupActionBar() {
    	actionBar = getIcloudActionBar();
    	actionBar.setNavigationMode(2);
    	actionBar.setDisplayAsUpTitle("销号提醒");
    	actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
    	actionBar.setDisplayAsUpTitleBtn("", null);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		// Logs the event and opens the browser with the VIP URL and title. It then finishes, so
		// going back from the browser skips this page.
		case R.id.cancelphone_openvipbtn:
			EventTracker.onEvent(activity, "contact_helper_numberChange_vip");
			startBrowserActivity(BrowserActivity.class, 
					MultCallUrls.getVipUrl(activity),
					getString(R.string.slidingmenu_item_vip));
			finish();
			break;
		}
	}
	/**
	 * Puts the url and title into the intent under the keys "url" and "title", then starts cls
	 * from this activity.
	 */
	private void startBrowserActivity(Class<?> cls, String url, String title) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
	private void doNothing() {
		
	}
	private void findViews() {
		openVipButton = (Button) findViewById(R.id.cancelphone_openvipbtn);
		
	}
	private void setListeners() {
		openVipButton.setOnClickListener(this);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
   private void loadTitleImage() {
       ImageView imgView = (ImageView) findViewById(R.id.cancel_phone_num_title_iv);
       // If the layout has no such view, the image is not loaded or resized.
       if(imgView == null) {
           return;
       }
       Glide.with(this).load(R.drawable.cancelphone_detail_anmi).into(imgView);
       // The existing layout params are changed in place and then set again, so the view lays
       // itself out with the new size.
       ViewGroup.LayoutParams lp = imgView.getLayoutParams();
       DisplayMetrics dm = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(dm);
       // full screen width, half as high
       lp.width = dm.widthPixels;
       // The height is half the width, using integer division. For example, a 1080 px screen gives
       // 540 px, and a 1081 px screen also gives 540 px.
       lp.height = lp.width/2;
       imgView.setLayoutParams(lp);
   }
}
