/*
 * Shows a read-only list of cards passed in by createIntent under the title "温馨提醒", with only a
 * back button. The card list travels through the static repeatCards field rather than the Intent,
 * while the record's fields travel as extras and are rebuilt into info.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniUnClickListAdapter;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class AlumniAddRepeat extends ICloudActivity implements View.OnClickListener{
	
	private AlumniUnClickListAdapter adapter;
	private ListView listView;
	private TextView titleView;
	private AlumniInfo info;
	
	private IcloudActionBar actionBar;
	
	/**
	 * Shared between createIntent and onCreate. It is only replaced when a non-null list is
	 * passed, so a null list shows whatever list was stored before.
	 */
	private static ArrayList<AlumniCard> repeatCards;
	
	public static Intent createIntent(Context context,AlumniInfo alumniInfo,ArrayList<AlumniCard> repeatlist){
		Intent intent = new Intent(context, AlumniAddRepeat.class);
		if(repeatlist != null){
			repeatCards = repeatlist;
		}
		if(alumniInfo != null){
			Bundle b = new Bundle();
			b.putString("name", alumniInfo.getName());
			b.putString("creator_user_id", alumniInfo.getCreator_user_id());
			b.putString("creator_card_id", alumniInfo.getCreator_card_id());
			b.putString("creator_name", alumniInfo.getCreator_name());
			b.putString("alumni_record_id", alumniInfo.getAlumni_record_id());
			intent.putExtras(b);
		}
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(1);
		setContentView(R.layout.alumni_mms_invite);
		
		
		Bundle localBundle = getIntent().getExtras();
		if (localBundle != null) {
			this.info = new AlumniInfo();
			String str1 = localBundle.getString("name");
			this.info.setName(str1);
			String str2 = localBundle.getString("creator_user_id");
			this.info.setCreator_user_id(str2);
			String str3 = localBundle.getString("creator_card_id");
			this.info.setCreator_card_id(str3);
			String str4 = localBundle.getString("creator_name");
			this.info.setCreator_name(str4);
			String str5 = localBundle.getString("alumni_record_id");
			this.info.setAlumni_record_id(str5);
		}
		initViews();
		initActionBar();
		// Runs after initViews, because listView is only looked up there.
		this.adapter = new AlumniUnClickListAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.adapter.changeDataSource(repeatCards);
	}
	
	
	private void initViews() {
		this.titleView = ((TextView)findViewById(R.id.alumni_title));
		this.titleView.setVisibility(View.VISIBLE);
		this.listView = ((ListView)findViewById(R.id.mms_invite_list));
		// Reuses the alumni_mms_invite layout, hiding its bottom bar and text and showing the
		// title and divider instead.
		findViewById(R.id.bottom).setVisibility(View.GONE);
		findViewById(R.id.text).setVisibility(View.GONE);
		findViewById(R.id.line).setVisibility(View.VISIBLE);
	}
	
	private void initActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(3);
		this.actionBar.setDisplayAsUpTitle("温馨提醒");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iab_back_area:
			finish();
			break;
		}
	}

}
