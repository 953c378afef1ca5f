/*
 * Lets the user pick which card to keep for each duplicate, and then moves on to the SMS
 * invitation screen. Cards already chosen come in through the static selectedCards field, and the
 * record's fields come in as extras. Each onResume rebuilds the expandable list through
 * LoadCardsTask. A child click records a pick in the adapter, and the save action appends the
 * picked cards to selectedCards before starting AlumniSendMMSInvite. Every way out clears the
 * static duplicateNumbers and duplicateCards lists of AlumniMoreAdministratorActivity.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniExpandInfoAdapter;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class AlumniChooseAddCards extends ICloudActivity implements 
View.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener{
	ExpandableListView expandableList;
	
	AlumniExpandInfoAdapter adapter;
	
	private IcloudActionBar actionBar;
	
	/**
	 * Static and set only by createIntent when a non-null list is given; mergeSelectedCards
	 * appends to this same list.
	 */
	public static ArrayList<AlumniCard> selectedCards;
	private AlumniInfo info ;
	
	public static Intent createIntent(Context context,AlumniInfo alumniInfo,ArrayList<AlumniCard> selectCards){
		Intent intent = new Intent(context, AlumniChooseAddCards.class);
		if(selectCards != null){
			selectedCards = selectCards;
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
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.alumni_chooseadd_cards);
		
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
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		//load the cards in a task
		new LoadCardsTask(this).execute(new Void[0]);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the group click, so groups cannot be collapsed once
		// onPostExecute has expanded them.
		return true;
	}

	public void initViews(){
		expandableList = (ExpandableListView)findViewById(R.id.expandable_view);
		
		expandableList.setOnGroupClickListener(this);
		expandableList.setOnChildClickListener(this);
	}
	
	private void initActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(3);
		this.actionBar.setDisplayAsUpTitle("确认信息");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		this.actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_save_contact, this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The pick is kept only in the adapter until the save action reads it.
		adapter.setChoosePosition(groupPosition, childPosition);
		return true;
	}
	
	/**
	 * Adds the adapter's picks to the shared static list itself rather than to a copy. When no
	 * list was passed in, nothing is merged and null is returned.
	 */
	private ArrayList<AlumniCard> mergeSelectedCards(){
		if(null != selectedCards)
			selectedCards.addAll(adapter.getChooseAlumniCards());
		return selectedCards;
	}
	
	@Override
	public void onBackPressed() {
		// Clears the duplicate lists so that a later visit does not show stale duplicates.
		AlumniMoreAdministratorActivity.duplicateNumbers.clear();
		AlumniMoreAdministratorActivity.duplicateCards.clear();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iab_back_area:
			AlumniMoreAdministratorActivity.duplicateNumbers.clear();
			AlumniMoreAdministratorActivity.duplicateCards.clear();
			finish();
			break;
		case R.id.iab_ib_action:
			// mergeSelectedCards runs while the Intent is built, before the duplicate lists are
			// cleared below.
			finish();
			startActivity(AlumniSendMMSInvite.createIntent(this,info,mergeSelectedCards()));
			
			AlumniMoreAdministratorActivity.duplicateNumbers.clear();
			AlumniMoreAdministratorActivity.duplicateCards.clear();
			
			break;
		}
	}

	/** Shows the cards that share a number, one group per number, to pick one card of each. */
	static class LoadCardsTask extends AsyncTask<Void, Void, Void> {
		private final AlumniChooseAddCards activity;

		LoadCardsTask(AlumniChooseAddCards activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Does no background work; the adapter is built in onPostExecute on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity.adapter = new AlumniExpandInfoAdapter(activity);
			activity.expandableList.setAdapter(activity.adapter);
			// Expands every group so that all choices are visible at once.
			for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
				activity.expandableList.expandGroup(i);
			}
		}
	}
}
