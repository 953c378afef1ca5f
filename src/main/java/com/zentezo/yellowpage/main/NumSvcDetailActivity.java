/*
 * Shows one NumberEntity passed as the "entity" extra. initData reads it, loads ConfigManager and
 * configures ImageLoader; initViews then fills the title, name, logo, website and up to two phone
 * rows, so initData must run first. The activity is its own click listener for the website and
 * both phone rows: the website row opens H5Activity and the phone rows start a call intent, with
 * page and click statistics logged along the way.
 */
package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.zentezo.yellowpage.config.ConfigManager;
import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.entity.PhonesEntity;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.AspMobclickAgent;

import java.util.HashMap;

public class NumSvcDetailActivity extends BaseActivity implements OnClickListener{
	
	private TextView titleView;
	private TextView nameView;
	private ImageView logoView;
	private TextView netUrlView;
	private TextView phoneView;
	private TextView phoneView2;
	private String name;
	private String website;
	private String phone;
	/**
	 * Set only when the entity has at least two phones; otherwise it stays null.
	 */
	private String phone2;
	private LinearLayout netInfoLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout phoneLayout2;
	private String title;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private ConfigManager configManager;
	private NumberEntity entity;
	private String lastPage;
	private LinearLayout backLayout;
	private String pageId;
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.asp_yp_numsvc_detail_layout);
		initData();
		initViews();
		StatisticsLogger.logPage("detailpage_local",pageId,lastPage,null);
	}

	private void initData() {
		Intent intent = getIntent();
		// Extras must be present and hold an entity with at least one phone, since get(0) on an
		// empty phone list throws.
		lastPage = intent.getExtras().getString("lastPage");
		entity = (NumberEntity) intent.getExtras().get("entity");
		title = intent.getExtras().getString("title");
		pageId = entity.getPageId();
		name = entity.getName();
		website = entity.getWebsite();
		phone = entity.getPhones().get(0).getPhone();
		if(entity.getPhones().size()>1){
			phone2 = entity.getPhones().get(1).getPhone();
		}

		configManager = ConfigManager.getInstance(this);
		configManager.load();
		imageLoader = ImageLoader.getInstance();
		// init is called on the singleton each time this activity is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Every loading state shows the same placeholder icon; images are scaled to the view,
		// drawn with 18-pixel rounded corners and cached on disk but not in memory.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.asp_yp_detail_svc_icon);
		builder.showImageForEmptyUri(R.drawable.asp_yp_detail_svc_icon);
		builder.showImageOnLoading(R.drawable.asp_yp_detail_svc_icon);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.displayer(new RoundedBitmapDisplayer(18));
		builder.cacheInMemory(false).cacheOnDisc(true);
		imageOptions = builder.build();
		
	}
	private void initViews() {
		backLayout = (LinearLayout)findViewById(R.id.layout_back);
		backLayout.setOnClickListener(new BackClickListener2(this));
		
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
		
		nameView = (TextView) findViewById(R.id.tv_numsvc_detail_name);
		nameView.setText(name);
		
		logoView = (ImageView)findViewById(R.id.iv_numsvc_detail_logo);
		imageLoader.displayImage(entity.getLogo(), logoView, imageOptions);
		
		netInfoLayout = (LinearLayout)findViewById(R.id.layout_detail_netinfo);
		netInfoLayout.setOnClickListener(this);
		phoneLayout = (RelativeLayout)findViewById(R.id.layout_detail_phoneinfo);
		phoneLayout.setOnClickListener(this);
		phoneLayout2 = (RelativeLayout)findViewById(R.id.layout_detail_phoneinfo2);
		phoneLayout2.setOnClickListener(this);
		
		netUrlView = (TextView)findViewById(R.id.tv_numsvc_detail_neturl);
		phoneView = (TextView)findViewById(R.id.tv_numsvc_detail_phonenum);
		phoneView2 = (TextView)findViewById(R.id.tv_numsvc_detail_phonenum2);
		
		// A website of length 0 or 1 hides the whole website row.
		if(website!=null&&website.length()>1){
			netUrlView.setText(website);
		}else{
			netInfoLayout.setVisibility(View.GONE);
		}
		
		
		phoneView.setText(phone);
		// The second row is made visible only here, and only for a number longer than one
		// character.
		if(phone2!=null&&phone2.length()>1){
			phoneLayout2.setVisibility(View.VISIBLE);
			phoneView2.setText(phone2);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.asp_yp_activity_finish_in,
				R.anim.asp_yp_activity_finish_out);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.asp_yp_activity_start_in,
				R.anim.asp_yp_activity_start_out);
	}

	@Override
	public void onClick(View v) {
		// The three checks are independent, but the view ids differ, so one click runs at most one
		// branch.
		if(v.getId()==R.id.layout_detail_netinfo){
			StatisticsLogger.logClick("detailpage_local", "browse", entity.getPageId());
			Intent i = new Intent(this,H5Activity.class);
			i.putExtra("urltype",1);
			i.putExtra("title",name);
			i.putExtra("url", website);
			startActivity(i);
		}
		if(v.getId()==R.id.layout_detail_phoneinfo){
			// The first number is logged to statistics and analytics before the emptiness check,
			// so an empty number is still recorded.
			StatisticsLogger.logClick("detailpage_local", "dial", phone);
			String dn = phone;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone_number",dn);
			AspMobclickAgent.onEvent(this, "yellowPage_dial",map);
			if(dn!=null&&!"".equals(dn)){
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent i = new Intent(Intent.ACTION_CALL);
				i.setData(Uri.parse("tel:"+dn));
				startActivity(i);
			}
		}
		if(v.getId()==R.id.layout_detail_phoneinfo2){
			// trim runs before the null check, so this branch depends on phone2 being set, which
			// initViews requires before making this row visible; unlike the first number, nothing
			// is logged.
			String dn = phone2.trim();
			if(dn!=null&&!"".equals(dn)){
				Intent i = new Intent(Intent.ACTION_CALL);
				i.setData(Uri.parse("tel:"+dn));
				startActivity(i);
			}
		}
		
	}
}
