package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniInfoAdapter;
import com.chinamobile.contacts.im.alumni.data.AlumniDataProvider;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.model.AlumniWiffLayout;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

/**
 * Lists recommended alumni records. Tapping one opens its detail screen with mode 1.
 */
public class AlumniRecomActivity extends ICloudActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private IcloudActionBar actionBar;
	AlumniWiffLayout wiffLayout;
	private ListView listView;
	AlumniInfoAdapter adapter;

	public static Intent createIntent(Context mContext) {
		Intent intent = new Intent(mContext, AlumniRecomActivity.class);
		return intent;
	}
	
	private void initViews() {
		wiffLayout = (AlumniWiffLayout) findViewById(R.id.alumni_wiff);
		listView = (ListView) findViewById(R.id.listview);
	}
	
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("校友录推荐");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
	
	ClickableSpan refreshSpan = new RecomRefreshSpan(this);
	
	
	/**
	 * The context argument is not used. The list comes straight from the data provider.
	 */
	public ArrayList<AlumniInfo> loadAlumni(Context context) {
		return AlumniDataProvider.getRecommendedAlumni();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alumni_recom);
		initViews();
		initActionBar();
		// The adapter starts empty. It is filled by the load task in onResume, not here.
		adapter = new AlumniInfoAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen resumes, including on return from a detail screen, so the
		// list is refreshed after each visit.
		new RecomLoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlumniInfo alumni = (AlumniInfo) adapter.getItem(position);
		// Mode 1 marks a detail screen opened from recommendations. The search screen passes 0.
		startActivity(AlumniDetailActivity.newIntent(this, alumni, 1));
	}

}
