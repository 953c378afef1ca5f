/*
 * Main alumni screen. onCreate starts SyncAlumniThread, which reads the auth info, the sign-in
 * state and network availability, and fetches the user's card when signed in and online. Every
 * onResume runs LoadAlumniTask, which either fills the list adapter with the user's records or
 * clears it and shows the no-network hint. The hint's span reruns that task. The static
 * isNetworkOk is written by both background workers and read by onClick. onClick also reads
 * isLoggedIn, which the thread sets, and JsonRpcInvoker.mCard to choose which create screen to
 * open.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniSearchListAdapter;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.model.AlumniWiffLayout;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class Alumniactivity extends  ICloudActivity implements   View.OnClickListener,  AdapterView.OnItemClickListener, View.OnTouchListener{


	private ListView listView;
	/**
	 * Static, so it is shared by every instance; SyncAlumniThread overwrites it with
	 * ContactAccessor.getAuth on each onCreate.
	 */
	public static SyncInfo syncInfo;
	private IcloudActionBar actionBar;
	AlumniWiffLayout  wiffLayout;

	AlumniSearchListAdapter adapter;
	
	private  RelativeLayout createAlumniLayout;
	private  RelativeLayout searchAlumniLayout;
	private  RelativeLayout recommendAlumniLayout;
	
	Context context;
	
	Boolean isLoaded = true;
	/**
	 * Null until SyncAlumniThread.run sets it from LoginPrefs; onClick reads it only inside its
	 * try block.
	 */
	Boolean isLoggedIn;
	/**
	 * Static and starts true, so create is not refused before the first check; both background
	 * workers overwrite it with the current network state.
	 */
	static Boolean isNetworkOk = true;
	private AlumniInfo creatingAlumni;
	
	/**
	 * One span instance is reused each time the hint is shown; clicking it starts a new
	 * LoadAlumniTask.
	 */
	ClickableSpan clickSpan = new AlumniSpan(this);
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, Alumniactivity.class);
		return intent;
	}
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
   		actionBar.setDisplayAsUpTitle("校友录");
   		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
   		actionBar.setDisplayAsUpTitleBtn("", null);		
	}
	
	private void initViews(){
		wiffLayout =  (AlumniWiffLayout)findViewById(R.id.alumni_wiff);
		
		
		createAlumniLayout = (RelativeLayout) findViewById(R.id.setting_creat_alumni);
		createAlumniLayout.setOnClickListener(this);
		
		searchAlumniLayout = (RelativeLayout) findViewById(R.id.setting_search_alumni);
		searchAlumniLayout.setOnClickListener(this);
		
		recommendAlumniLayout = (RelativeLayout) findViewById(R.id.recommend_alumni);
		recommendAlumniLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.setting_creat_alumni:{
				
				try{
					// Checks run in this order: signed out opens the error screen, a false network
					// flag shows a toast, a card without an id opens create-by-name, and otherwise
					// the card's id and name seed a new AlumniInfo for AlumniCreatbyAlumni.
					if(isLoggedIn){
						if(isNetworkOk == false){
							BaseToast.makeText(context, "网络不稳定，请检查网络", 1000)
							.show();
						}
						else{
							if(JsonRpcInvoker.mCard.getCard_id()== null){
								startActivity(Alumnicreatbyname.createIntent(Alumniactivity.this));
							}
							else{
								creatingAlumni = new AlumniInfo();
								String creator_card_id = JsonRpcInvoker.mCard.getCard_id();
								creatingAlumni.setCreator_card_id(creator_card_id);
								String creator_name = JsonRpcInvoker.mCard.getName();
								creatingAlumni.setCreator_name(creator_name);
								startActivity(AlumniCreatbyAlumni.createIntent(Alumniactivity.this,creatingAlumni));
							}
						}
					}
					else{
						startActivity(AlumniCreatError.createIntent(Alumniactivity.this));
					}
				}
				catch(Exception e){
					// Any failure here leaves the screen as it is.
				}
			}
			break;	
			case R.id.setting_search_alumni:{
				startActivity(AlumniSearchActivity.createIntent(Alumniactivity.this));
			}
			break;
			
			case R.id.recommend_alumni:{
				startActivity(AlumniRecomActivity.createIntent(Alumniactivity.this));
			}
			break;

			// This id belongs to the action bar's back area, which initActionBar wires to this
			// listener through setDisplayAsUpBack.
			case R.id.iab_back_area:
				finish();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Called from LoadAlumniTask.doInBackground, so the JsonRpcInvoker request runs off the UI
	 * thread.
	 */
	public ArrayList<AlumniInfo> getAlumniList(Context context){
		 return 
				 	 JsonRpcInvoker.getMineAlumniInfoList();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// The thread is started before any view exists; it touches only the application context,
		// fields and statics, never views.
		SyncAlumniThread thread = new SyncAlumniThread(this);
		thread.start();
		// Android requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alumni_main);
		initViews();
		listView = (ListView) findViewById(R.id.listview);
		// The adapter starts empty; onResume, which follows onCreate, starts the first load.
		adapter = new AlumniSearchListAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		initActionBar();
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
		startActivity(AlumniListActivity.newIntent(this, (AlumniInfo) adapter.getItem(index)));
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		(new LoadAlumniTask(this)).execute();
	}

	/** "重新加载" in the no-network hint: loads the list again. */
	static class AlumniSpan extends ClickableSpan {
		private final Alumniactivity activity;

		AlumniSpan(Alumniactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View widget) {
			new LoadAlumniTask(activity).execute();
		}
	}

	/**
	 * Reads whether the user is signed in and fetches the user's own card (alumni/card/get), which
	 * creating a record starts from.
	 */
	static class SyncAlumniThread extends Thread {
		private final Alumniactivity activity;

		SyncAlumniThread(Alumniactivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Context context = activity.getApplicationContext();
			syncInfo = ContactAccessor.getAuth(context);
			activity.isLoggedIn = LoginPrefs.isLoggedIn(context);
			isNetworkOk = ApplicationUtils.isNetworkAvailable(context);
			// The card is fetched only when both checks pass, so mCard keeps whatever it held
			// before when signed out or offline.
			if (activity.isLoggedIn && isNetworkOk) {
				JsonRpcInvoker.getCard();
			}
		}
	}

	/** Loads the user's records (alumni/record/list) into the list, or shows the no-network hint. */
	static class LoadAlumniTask extends AsyncTask<Void, Void, ArrayList<AlumniInfo>> {
		private final Alumniactivity activity;

		LoadAlumniTask(Alumniactivity activity) {
			this.activity = activity;
		}

		@Override
		protected ArrayList<AlumniInfo> doInBackground(Void... params) {
			isNetworkOk = ApplicationUtils.isNetworkAvailable(activity);
			// Null here means offline. A null list from getMineAlumniInfoList also reaches
			// onPostExecute as null and shows the same hint, while an empty list hides it.
			return isNetworkOk ? activity.getAlumniList(activity) : null;
		}

		@Override
		protected void onPostExecute(ArrayList<AlumniInfo> list) {
			if (list == null) {
				// Clears the old rows so stale records are not shown under the hint.
				activity.adapter.changeDataSource(null);
				activity.wiffLayout.setRefresh(R.drawable.no_wiff_b, "当前网络不稳定,请检查网络配置或者\n尝试重新加载页面", activity.clickSpan);
			} else {
				activity.wiffLayout.setGONE();
				activity.adapter.changeDataSource(list);
			}
		}
	}
}
