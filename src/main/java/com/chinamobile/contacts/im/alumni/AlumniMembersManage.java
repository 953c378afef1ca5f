/*
 * Lists the members of one alumni record for management and reloads them after deletions. onCreate
 * rebuilds alumniInfo from the extras written by newIntent. It hands this activity to
 * AlumniMembersListAdapter as its DeleteCallback, through which the adapter reads the record and
 * asks for a reload. LoadMembersTask fetches the cards on every onResume and whenever the callback
 * asks, with a progress dialog shown while the request runs. The action button starts the
 * adapter's delete flow through beginDelete.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniMembersListAdapter;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.view.BaseToast;
import java.util.ArrayList;

/**
 * This activity is to show member list of alumni
 * 
 */
public class AlumniMembersManage extends ICloudActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AlumniMembersListAdapter.DeleteCallback {
	AlumniInfo alumniInfo;
	private ListView listView;
	AlumniMembersListAdapter memberAdapter;
	private Context context;
	ProgressDialog progressDialog;
	private IcloudActionBar actionBar;

	public static Intent newIntent(Context context, AlumniInfo info) {
		Intent intent = new Intent(context, AlumniMembersManage.class);
		if (info != null) {
			Bundle data = new Bundle();
			data.putString("name", info.getName());
			data.putString("creator_user_id", info.getCreator_user_id());
			data.putString("creator_card_id", info.getCreator_card_id());
			data.putString("creator_name", info.getCreator_name());
			data.putString("alumni_record_id", info.getAlumni_record_id());
			data.putString("summary", info.getSummary());
			data.putString("alumni_record_number",
					info.getAlumni_record_number());
			intent.putExtras(data);
		}
		return intent;
	}

	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("成员管理");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_save_contact,
				this);
	}
	@Override
	public AlumniInfo getAlumniInfo() {
		return alumniInfo;
	}
	
	@Override
	public void callback(boolean reload) {
		// A false flag leaves the list as it is; true fetches all members from the server again.
		if(reload){
			new LoadMembersTask(this).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.iab_back_area:
			finish();
			break;
		case R.id.iab_ib_action:
			memberAdapter.beginDelete();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_members_manage);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			alumniInfo = new AlumniInfo();
			String name = extras.getString("name");
			alumniInfo.setName(name);
			// Each creator id is read from its own extra, as newIntent writes them.
			String creator_user_id = extras.getString("creator_user_id");
			alumniInfo.setCreator_user_id(creator_user_id);
			String creator_card_id = extras.getString("creator_card_id");
			alumniInfo.setCreator_card_id(creator_card_id);
			String creator_name = extras.getString("creator_name");
			alumniInfo.setCreator_name(creator_name);
			String alumni_record_id = extras.getString("alumni_record_id");
			alumniInfo.setAlumni_record_id(alumni_record_id);
			String summary = extras.getString("summary");
			alumniInfo.setSummary(summary);
			String alumni_record_number = extras
					.getString("alumni_record_number");
			alumniInfo.setAlumni_record_number(alumni_record_number);
		}
		//init views
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		// The adapter must exist before the first load in onResume, because the task's result is
		// written into it through changeDataSource.
		memberAdapter = new AlumniMembersListAdapter(this,this);
		listView.setAdapter(memberAdapter);

		context = this;

        // The dialog is created here, before onResume, because the load task's onPreExecute shows
        // it without a null check.
        progressDialog = new ProgressDialog(context,
                "正在加载成员...");
		setupActionBar();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

	}

	 @Override
	 protected void onResume() {
	 // Every resume reloads the members, including the first one after onCreate.
	 super.onResume();
	//load data
	new LoadMembersTask(this).execute();
	 }

	/** Loads the record's members (alumni/card/list) into the list. */
	static class LoadMembersTask extends AsyncTask<Void, Void, Object> {
		private final AlumniMembersManage activity;

		LoadMembersTask(AlumniMembersManage activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			activity.progressDialog.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			return JsonRpcInvoker.getAlumniCards(activity.alumniInfo.getAlumni_record_id(), null);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The dialog is closed before the result is checked, so it does not stay up after a
			// failure. An ArrayList replaces the adapter's data. An AlumniCard carries an error
			// message that becomes the toast, and null or a card without a message falls back to
			// the network warning.
			activity.progressDialog.dismiss();
			if (result instanceof ArrayList) {
				activity.memberAdapter.changeDataSource((ArrayList<?>) result);
			} else {
				String message = result instanceof AlumniCard ? ((AlumniCard) result).errorMessage : null;
				BaseToast.makeText(activity, message == null ? "网络不稳定，请检查网络" : message, 1000).show();
			}
		}
	}
}
