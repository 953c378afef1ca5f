/*
 * Screen that finds six-digit short numbers beginning with 6 in the phone's contacts, looks up the
 * mobile number behind each one in batches over a JSON-RPC POST, and shows the results with a
 * button that writes the found numbers into the local address book. onCreate builds the views and
 * starts LoadDataTask; the task runs on a worker thread, fills the shared list, and posts message
 * codes to mHandler. The handler then swaps which panel is visible: results, lookup failure,
 * network retry, no V-net, or no short numbers. A retry tap resets the panels to the waiting view,
 * rebuilds list, adapter and handler, and runs the task again.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.contacts.utils.PinyinUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.adapter.EnterpriseContactAdapter;
import com.chinamobile.contacts.im.enterpriseContact.adapter.Vnet;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.utils.NetWorkUtil;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi.OnPopNaviItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLongNumberActivity extends ICloudActivity implements OnClickListener, OnPopNaviItemClickListener{
	/**
	 * Message codes read by mHandler; codes 4 and 6 are used as plain literals rather than named
	 * here.
	 */
	private final int WHAT_FAIL_SEARCH = 1;
	private final int WHAT_NO_VNET = 2;
	private final int WHAT_CHANGE_ADAPTER = 3;
	private final int NO_FIND_NUMBER = 7;
	private EnterpriseContactAdapter mAdapter;
	private ArrayList<String> menus;
	private IcloudActionBarPopNavi iabp;
	private Context mContext;
	private List<EnterpriseContact> list;
	private Handler mHandler;
	private ListView contactList;
	private ImageView waitimageView;
	private LinearLayout scontact_nodredge,scontact_retry_net,scontact_noshort;
	private LinearLayout scontact_wait;
	private Animation animation;
	private TextView scontacthelp,noshorthelp;
	private RelativeLayout scontact_longnumber;
	private Button savelongnumber,scontact_retry;
	/**
	 * Result of LoginInfoSP.isVnet, written on the background thread: 0 leads to the network-retry
	 * panel, 2 to the no-V-net panel, 1 to the contact scan.
	 */
	private int status = 0;
	/**
	 * Save progress: -1 before any save, 0 while a save is pending or has failed part-way, 1 after
	 * every insert succeeded.
	 */
	private int savestatus = -1;
	/**
	 * Used with matches(), so the whole number must fit: "612345" qualifies, while "6123456" or
	 * "+86612345" do not.
	 */
	private final String SHORT_NUMBER_PATTERN = "6[0-9]{5}";
	private IcloudActionBar iActionBar;
	public static final int RESULT_CODE = 6666;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds every state panel; the waiting panel with the spinning image shows
        // until the handler picks another.
        setContentView(R.layout.scontact_waiting);
        mContext = this;
        initActionBar();
        initViews();
        initVars();
        new LoadDataTask().execute();
    }

    /**
     * Must run before LoadDataTask starts, because the task adds to list and posts to mHandler;
     * the handler is created here on the main thread so its callbacks may touch views.
     */
    private void initVars() {
    	list = new ArrayList<EnterpriseContact>();
        mAdapter = new EnterpriseContactAdapter(this, list);
        mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// setlongnumber attaches the adapter before changeData hands it the lookup
				// results.
				case WHAT_CHANGE_ADAPTER:
					setlongnumber();          
					mAdapter.changeData(list);
					break;
				case WHAT_FAIL_SEARCH:
					setlongnumber();
					BaseToast.makeText(mContext, "长号查询失败", 1000).show();
					break;
				case WHAT_NO_VNET:
					setnodredgetohelp();
					break;
				case NO_FIND_NUMBER:
					setnoshorttohelp();
					break;
				// Code 4 closes the screen.
				case 4:
					finish();
					break;
				// Code 6 is posted when the V-net status is 0 or a request returns null.
				case 6:
					setretry_net();
					break;
				}
			}
        };
    }

	/**
	 * Sets up the back arrow, which comes back to onClick, and a "more" button that opens a
	 * one-item popup menu.
	 */
	private void initActionBar() {
		iActionBar = getIcloudActionBar();
		iActionBar.setNavigationMode(3);
		iActionBar.setDisplayAsUpTitle("V网");
		iActionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		iActionBar.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
		iActionBar.setDisplayAsUpTitleIBActionVisibility(View.GONE);
		initMenu();
		final IcloudActionBarPopAdapter icb = new IcloudActionBarPopAdapter(mContext,menus);
		iabp = new IcloudActionBarPopNavi(mContext, icb);
		iabp.setOnPopNaviItemClickListener(this);
		iActionBar.setDisplayAsUpTitleIBMore(View.VISIBLE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// initMenu does nothing once menus exists, so the popup keeps its single help
				// entry.
				initMenu();
				icb.notifyDataSetChanged();
				iabp.showAsDropDown(v, ApplicationUtils.dip2px(mContext, 5.0F), 0);
			}
		});
	}

	private void initMenu() {
		// Builds the menu only once, so repeated taps on "more" never add duplicate entries.
		if (null == menus) {
			menus = new ArrayList<String>();
			menus.add("帮助");
		}
	}

    /**
     * Looks up every panel and control the handler switches between, then starts the spinner,
     * which the panel methods stop with clearAnimation.
     */
    private void initViews() {
		scontact_wait = (LinearLayout) findViewById(R.id.setting_scontact_waiting);
		scontact_nodredge = (LinearLayout) findViewById(R.id.scontact_nodredge);
		scontact_retry_net = (LinearLayout) findViewById(R.id.scontact_retry_net);
		scontact_longnumber = (RelativeLayout) findViewById(R.id.scontact_longnumber_activity);
		scontact_noshort = (LinearLayout) findViewById(R.id.scontact_noshort);
		scontacthelp = (TextView) findViewById(R.id.scontacthelp);
		noshorthelp = (TextView) findViewById(R.id.noshorthelp);
		waitimageView = (ImageView) findViewById(R.id.img_scontactwait);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		waitimageView.startAnimation(animation);
		contactList = (ListView) findViewById(R.id.list);
		savelongnumber = (Button) findViewById(R.id.savelongnumber);
		scontact_retry = (Button) findViewById(R.id.scontact_retry);
	}
    
    /**
     * Scans for any contact that has a looked-up long number and state 0; if one is found, it
     * inserts every contact that has a long number, including those already in state 1.
     */
    private void saveAllLongNumber(){
    	if(list.size() != 0){
    		for(EnterpriseContact enterpriseContact : list){
    			if(!TextUtils.isEmpty(enterpriseContact.getLongNumber())){
    				if(enterpriseContact.getState() == 0){
    					savestatus = 0;
    					break;
    				}
    			}
    		}
    	}
    	// If the scan finds nothing, savestatus keeps its old value, so after a full save (1)
    	// another tap inserts nothing.
    	if(savestatus == 0){
    		BaseToast.makeText(mContext, "正在保存至本地通讯录，请稍等", 1000).show();
    		for(EnterpriseContact enterpriseContact : list){
    			if(!TextUtils.isEmpty(enterpriseContact.getLongNumber())){
    				try {
						enterpriseContact.insertToDb(mContext);
					} catch (Exception e) {
						BaseToast.makeText(mContext, enterpriseContact.getName() 
		    					+ "(" + enterpriseContact.getLongNumber() + ")保存失败，请重试", 1000).show();
						return;
					}
    			}
    		}
    		BaseToast.makeText(mContext, "已保存至本地通讯录", 1000).show();
    		savestatus = 1;
    	}
    }
    
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectLongNumberActivity.class);
        return intent;
    }
    
    /**
     * Orders contacts by the pinyin form of their display names, so Chinese names sort by reading
     * rather than by code point.
     */
    protected static Comparator<EnterpriseContact> scontactlistComparator = new Comparator<EnterpriseContact>() {
        @Override
        public int compare(EnterpriseContact enterpriceculturecontact1, EnterpriseContact enterpriceculturecontact2) {
            String name1 = PinyinUtils.getInstance().getPinyinsString(enterpriceculturecontact1.getName());
            String name2 = PinyinUtils.getInstance().getPinyinsString(enterpriceculturecontact2.getName());
            return name1.compareTo(name2);
        }
    };
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.scontacthelp:
			Intent intent1 = new Intent(mContext,VnethelpActivity.class);
			startActivity(intent1);
			break;
		case R.id.noshorthelp:
			Intent intent3 = new Intent(mContext,VnethelpActivity.class);
			startActivity(intent3);
			break;
		// Shows the waiting panel again and replaces list, adapter and handler with fresh ones, so
		// results from the previous attempt are dropped before the task reruns.
		case R.id.scontact_retry:
			try{
				findViews();
				initVars();
				new LoadDataTask().execute();
			}catch(Exception e){
				
			}
			break;
		case R.id.savelongnumber:
			saveAllLongNumber();
			// Redraws the rows so they reflect any change in each contact's state.
			mAdapter.changeData(list);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnPopNaviClick(int position) {
		Intent intent = new Intent(mContext, VnethelpActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Shows only the waiting panel (0 is VISIBLE, 8 is GONE) and restarts the spinner.
	 */
	private void findViews(){
		scontact_wait.setVisibility(0);
		scontact_nodredge.setVisibility(8);
		scontact_longnumber.setVisibility(8);
		scontact_noshort.setVisibility(8);
		scontact_retry_net.setVisibility(8);
		waitimageView.startAnimation(animation);
	}
	
    /**
     * Does all of its work in doInBackground and reports only through mHandler messages; its
     * return value and post-execute step carry nothing.
     */
    private class LoadDataTask extends AsyncTask<String, String, String> {
    	private Message msg;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);	
        }
        
		@Override
		protected String doInBackground(String... param) {
			status = LoginInfoSP.isVnet(mContext);
			if(status == 0){
				msg = mHandler.obtainMessage();
				msg.what = 6;
				mHandler.sendMessage(msg);
			}else if(status == 2){
				msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}else if(status == 1){
				// Reads every phone row, sorted by display name; one contact can produce several
				// rows.
				Cursor contactdata = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,null, null, "display_name ASC");
				Pattern shortpattern = Pattern.compile(SHORT_NUMBER_PATTERN);
				if (contactdata != null && contactdata.moveToFirst()) { 
					ArrayList<String> shortlist = new ArrayList<String>();
					JsonObject jsonObject = new JsonObject();
			    	String datashort = null;
			    	HashSet<String> set = new HashSet<String>();
					do {
						String number = contactdata.getString(contactdata.getColumnIndex(CommonDataKinds.Phone.NUMBER));
						// Keys each row as "rawContactId+number", for example "42+13800000000", so
						// a found long number can be checked against the same raw contact's
						// existing numbers.
						String longnumber = contactdata.getString(contactdata.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID)) + "+" + number;
						set.add(longnumber);
						Matcher shortmatcher = shortpattern.matcher(number);
						if(shortmatcher.matches()){
							EnterpriseContact singlecontact = new EnterpriseContact();
							// Reads the same NUMBER column again, so datashort equals number.
							datashort = contactdata.getString(contactdata.getColumnIndex(CommonDataKinds.Phone.NUMBER));
							shortlist.add(datashort);
							int contactId = contactdata.getInt(contactdata.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
							int rawContactId = contactdata.getInt(contactdata.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID));
                            String name = contactdata.getString(contactdata.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                            singlecontact.setContactId(contactId);
                            singlecontact.setRawContactId(rawContactId);
                            singlecontact.setName(name);     
                            singlecontact.setShortNumber(datashort);
                            list.add(singlecontact);
                            // Re-sorts after each addition, so list stays in pinyin order while
                            // rows are read.
                            Collections.sort(list,scontactlistComparator);
						}
					}while (contactdata.moveToNext());
					if(list.size() > 0){
						// Short numbers are looked up in batches of ten per request
						int round =  shortlist.size() / 10;
						int tempposition = 0;;
						// Runs round + 1 passes: 23 short numbers give round 2 and batches of 10,
						// 10 and 3; the inner loop breaks as soon as the index passes the end of
						// shortlist.
						a :for(int j = 0;j <= round;j++){
					    	tempposition = j * 10;
					    	ArrayList<String> shorttemp = new ArrayList<String>();
					    	for(int i = 0;i < 10;i++,tempposition++){
					    		if(tempposition < shortlist.size()){
					    			shorttemp.add(shortlist.get(tempposition));
					    		}else{
					    			break;
					    		}
					    	}
					    	// The same JsonObject is reused for every batch; each addProperty or
					    	// add replaces the previous batch's value under the same key.
					    	jsonObject.addProperty("jsonrpc", "2.0");
					        jsonObject.addProperty("method", "vcontact/mobile/get");
					        Vnet vnet = new Vnet();
					        vnet.setsession(ContactAccessor.getAuth(mContext).getSession());
					        vnet.setshort_nums(shorttemp);
					        JsonElement paramsobj = new Gson().toJsonTree(vnet);
					        jsonObject.add("params", paramsobj);
					        // The request id is a random integer from 1 to 4.
					        jsonObject.addProperty("id",new Random().nextInt(4) + 1);
					        String requestData = NetWorkUtil.doPost(mContext, GlobalAPIURLs.BASE_MCLOUD_URL, jsonObject.toString());
					        Log.e("long---search","invoke requestData:"+requestData);
					        // A null response stops every remaining batch and shows the
					        // network-retry panel.
					        if(requestData != null){
					        	// A substring test on the raw text; the body is then parsed as an
					        	// object whose "result" holds an object keyed by short number.
					        	if(requestData.contains("result")){
					        		try {
										JSONObject jsonobj1 = new JSONObject(requestData);
										String result = jsonobj1.getString("result");
										// Each value in this result object is itself JSON text
										// whose "mobile" field holds the long number.
										JSONObject temp = new JSONObject(result); 
										for(int i = 0; i < list.size();i++){
											EnterpriseContact singlecontact = list.get(i);
											// The match tests whether the short number is a key
											// of the result object.
											if(temp.has(singlecontact.getShortNumber())){
												String shortjsonpost = temp.getString(singlecontact.getShortNumber());
												if(!TextUtils.isEmpty(shortjsonpost)){
													JSONObject obj = new JSONObject(shortjsonpost);
													String longnumber = obj.getString("mobile");
													singlecontact.setLongNumber(longnumber);
													// State 1 marks a contact whose raw contact already
													// has this long number, so the save pass in
													// saveAllLongNumber is not triggered by it.
													if(set.contains(String.valueOf(singlecontact.getRawContactId()) + "+" + longnumber)){
														singlecontact.setState(1);
													}
												}
											}
										}
										// True only on the last pass (j == round), so the results
										// panel is shown once, after every batch has been applied.
										if(j > round - 1){
											Message msgstatus = mHandler.obtainMessage();
											msgstatus.what = WHAT_CHANGE_ADAPTER;
											mHandler.sendMessage(msgstatus);
											break a;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										if(j > round - 1){
											Message msgstatus = mHandler.obtainMessage();
											msgstatus.what = WHAT_FAIL_SEARCH;
											mHandler.sendMessage(msgstatus);
										}
									}
					        	}else{      	
									Message msgstatus = mHandler.obtainMessage();
									msgstatus.what = WHAT_FAIL_SEARCH;
									mHandler.sendMessage(msgstatus);
					        	}
					        }else{
					        	msg = mHandler.obtainMessage();
					        	msg.what = 6;
					        	mHandler.sendMessage(msg);
					        	break a;
					        }
					    }
					}else{
						Message msgstatus = mHandler.obtainMessage();
						msgstatus.what = NO_FIND_NUMBER;
						mHandler.sendMessage(msgstatus);
					}
				}else{
					Message msgstatus = mHandler.obtainMessage();
					msgstatus.what = NO_FIND_NUMBER;
					mHandler.sendMessage(msgstatus);
				}
				// Closed on every path in status 1, after all batches have run.
				if(contactdata != null){
					contactdata.close();
				}
			}
			return null;
		}
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	/**
	 * Shows only the results panel, stops the spinner, attaches the adapter and enables the save
	 * button; both results and search failure come through here.
	 */
	private void setlongnumber(){
		scontact_wait.setVisibility(8);
        scontact_retry_net.setVisibility(8);
		scontact_nodredge.setVisibility(8);
		scontact_noshort.setVisibility(8);
		scontact_longnumber.setVisibility(0);
		waitimageView.clearAnimation();
		// A cache color hint of 0 is transparent, so list rows draw over the background without a
		// solid fill while scrolling.
		contactList.setCacheColorHint(0);
		contactList.setAdapter(mAdapter);
		savelongnumber.setOnClickListener(this);
	}
	
	/**
	 * Shows only the network-retry panel and wires the retry button to onClick.
	 */
	private void setretry_net(){
		try{
		scontact_wait.setVisibility(8);
        scontact_nodredge.setVisibility(8);
		scontact_longnumber.setVisibility(8);
		scontact_noshort.setVisibility(8);
		scontact_retry_net.setVisibility(0);
		waitimageView.clearAnimation();	
		scontact_retry.setOnClickListener(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows only the no-V-net panel and turns its help text into an underlined, clickable link to
	 * the help screen.
	 */
	private void setnodredgetohelp(){
		try{
		scontact_wait.setVisibility(8);
		scontact_longnumber.setVisibility(8);
        scontact_retry_net.setVisibility(8);
		scontact_noshort.setVisibility(8);
		scontact_nodredge.setVisibility(0);
		waitimageView.clearAnimation();	
		scontacthelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		scontacthelp.getPaint().setAntiAlias(true);
		scontacthelp.setClickable(true);
		scontacthelp.setOnClickListener(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows only the no-short-number panel, with the same underlined help link as the no-V-net
	 * panel.
	 */
	private void setnoshorttohelp(){
		try{
		scontact_wait.setVisibility(8);
		scontact_longnumber.setVisibility(8);
		scontact_retry_net.setVisibility(8);
		scontact_nodredge.setVisibility(8);
		scontact_noshort.setVisibility(0);
		waitimageView.clearAnimation();	
		noshorthelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		noshorthelp.getPaint().setAntiAlias(true);
		noshorthelp.setClickable(true);
		noshorthelp.setOnClickListener(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
