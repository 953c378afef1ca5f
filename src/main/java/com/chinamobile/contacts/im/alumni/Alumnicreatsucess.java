/*
 * Screen shown after a record is created: it displays the creator name, record name and record
 * number passed in the extras, and lets the user pick contacts to invite. The create button opens
 * the contact picker with request code 1. onActivityResult shows a blocking progress dialog and
 * passes the picked raw contact ids to ProcessContactsRunnable on a worker thread. The worker
 * fills pendingCards, totalCount and validCount, then messages CreateResultHandler on the main
 * looper. The handler dismisses the dialog and calls groupDuplicateCards, which moves numbers
 * shared by several cards into the static maps shared with AlumniMoreAdministratorActivity. It
 * then opens AlumniChooseAddCards when such duplicates exist, or AlumniSendMMSInvite with the
 * remaining cards otherwise.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Alumnicreatsucess extends ICloudActivity  implements View.OnClickListener,View.OnTouchListener{
	
	private TextView idNumberView;
	private TextView nameView;
	private TextView infoView;
	private Button createButton;
	private Button finishButton;
	private AlumniInfo alumniInfo;
	private IcloudActionBar actionBar;
	ProgressDialog progressDialog;
	ArrayList<Integer> selectedContactIds;
	Context context;
	/**
	 * totalCount is how many contacts the worker read and validCount how many cards it kept; the
	 * difference is reported as filtered numbers. Both are reset when the picker is opened.
	 */
	int validCount = 0, totalCount = 0;
	/**
	 * Assigned in onCreate from AlumniMoreAdministratorActivity's static fields, so both classes
	 * refer to the same collections.
	 */
	public static HashMap<String, ArrayList<AlumniCard>> alumniCardsByNumber;
	public static ArrayList<String> duplicateNumbers;
	ArrayList<AlumniCard> pendingCards = new ArrayList<AlumniCard>();
	/**
	 * The handler is bound to the main looper, so groupDuplicateCards runs on the UI thread even
	 * though the worker sends the message.
	 */
	Handler handler = new CreateResultHandler(this);
	
	public static Intent createIntent(Context context, AlumniInfo alumniInfo) {
		Intent intent = new Intent(context, Alumnicreatsucess.class);
 		// With a null alumniInfo the intent carries no extras.
 		if(alumniInfo != null){
 			Bundle bundle = new Bundle();
 			bundle.putString("name", alumniInfo.getName());
 			// creator_user_id is always sent as an empty string.
 			bundle.putString("creator_user_id", "");
 			bundle.putString("Alumni_record_number", alumniInfo.getAlumni_record_number());
 			bundle.putString("creator_card_id", alumniInfo.getCreator_card_id());
 			bundle.putString("creator_name", alumniInfo.getCreator_name());
 			bundle.putString("alumni_record_id", alumniInfo.getAlumni_record_id());
 			intent.putExtras(bundle);
 		}		
		return intent;
	}
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("创建校友录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);		
	}
		
	/**
	 * A null result means the picker returned nothing, so only the dialog is closed. For a
	 * non-empty id list the dialog stays up until CreateResultHandler dismisses it.
	 */
	private void handleContacts(Intent data) {
		if(data == null){
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		else{
			selectedContactIds = data.getIntegerArrayListExtra(
					ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY
					);
			if(selectedContactIds != null && !selectedContactIds.isEmpty()){
				Thread t = new Thread(new ProcessContactsRunnable(this));

				t.start();
			}
			else if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}		
	}
	
	
	
	private void initViews(){
		Bundle alumniInfo = this.getIntent().getExtras();
		String name = alumniInfo.getString("name");
		String creator_name = alumniInfo.getString("creator_name");
		String Alumni_record_number = alumniInfo.getString("Alumni_record_number");
		String creator_user_id = alumniInfo.getString("creator_user_id");
		// onCreate normally creates alumniInfo already, so here only the record id is rewritten
		// and mobile is set to an empty string.
		if (this.alumniInfo == null) this.alumniInfo = new AlumniInfo();
		String creator_card_id = alumniInfo.getString("creator_card_id");
		String alumni_record_id = alumniInfo.getString("alumni_record_id");
		this.alumniInfo.setAlumni_record_id(alumni_record_id);
		this.alumniInfo.setMobile("");
		idNumberView = (TextView) findViewById(R.id.id_number);
		// idNumberView shows the creator name and infoView shows the record number.
		idNumberView.setText(creator_name);
		nameView = (TextView) findViewById(R.id.setting_alumni_success_one);
		nameView.setText(name);
		infoView = (TextView) findViewById(R.id.introduction_info);
		infoView.setText(Alumni_record_number);
		createButton = (Button) findViewById(R.id.setting_alumni_creat);
		createButton.setOnClickListener(this);
		finishButton = (Button) findViewById(R.id.setting_alumni_finished);
		finishButton.setOnClickListener(this);
		initData();
	}
	
	
	private void initData(){
	}
	
	// Accepts only all-digit numbers of 11 digits starting with 1
	static boolean isValidPhone(String phone){
		Pattern p = Pattern.compile("^\\d+$");
		Matcher m = p.matcher(phone);	

	      p = Pattern.compile("^(1)\\d{10}$");
	      return m.find() && p.matcher(phone).find();

	}
	
	// Removes whitespace and dashes and keeps at most the last 11 characters
	static String normalizePhone(String phone){
	    Pattern p = Pattern.compile("\\s*|\t|\r|\n");
	    Matcher m = p.matcher(phone);
	    String number = m.replaceAll("").replace("-", "");
	    int length = number.length();
	    if(length > 11){
	    	number = number.substring(length - 11, length);
	    }
	    return number;
	}
		
	private void bindClickListeners(){
		createButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}	

	// Cards sharing a number are moved to the shared duplicate map; the rest stay pending
	final void groupDuplicateCards(){
		HashSet<String> numberSet = new HashSet<String>();
		HashMap<String, ArrayList<AlumniCard>> duplicateCards = new HashMap<String, ArrayList<AlumniCard>>();
		
		// Drops the grouping from any earlier pick; duplicateNumbers is only appended to here.
		alumniCardsByNumber.clear();
		// Walking from the end keeps remove(i) from shifting cards not yet visited; every card
		// leaves pendingCards here.
		for(int i = pendingCards.size() - 1; i >= 0; i--){
			AlumniCard card = pendingCards.get(i);
			if(!numberSet.add(card.getNumber())){
				// A failed set add means an earlier iteration already put a list for this number,
				// so get is non-null.
				duplicateCards.get(card.getNumber()).add(card);
			}
			else{
				ArrayList<AlumniCard> cards = new ArrayList<AlumniCard>();
				cards.add(card);
				duplicateCards.put(card.getNumber(), cards);
			}
			pendingCards.remove(i);
		}

		for(@SuppressWarnings("rawtypes") Map.Entry pairs : duplicateCards.entrySet()){
			String number = (String) pairs.getKey();
			ArrayList<AlumniCard> cards = (ArrayList<AlumniCard>) pairs.getValue();
			if(cards.size() > 1){
				// Only the first card of each group, the last-picked one given the backward walk,
				// gets state 1.
				cards.get(0).setState(1);
				alumniCardsByNumber.put(number, cards);
				duplicateNumbers.add(number);
			}
			else{
				pendingCards.add(cards.get(0));
			}
		}
		
		// With no duplicates and every card filtered, only the toast appears and no screen opens.
		if(alumniCardsByNumber.size() == 0){
			// For example, totalCount 10 and validCount 8 give a toast counting 2 filtered
			// numbers.
			if(this.totalCount - this.validCount > 0){
				BaseToast.makeText(context, 
						"你有" + (this.totalCount - this.validCount) + "条数据号码为不合法号码，系统已经帮你过滤",
						2000).show();
			}
			if(pendingCards.size() > 0){
				startActivity(AlumniSendMMSInvite.createIntent(context, alumniInfo, pendingCards));
			}
		}
		else{
			if(alumniCardsByNumber.size() > 0){
				if(this.totalCount - this.validCount > 0){
					BaseToast.makeText(context, 
							"你有" + (this.totalCount - this.validCount) + "条数据号码为不合法号码，系统已经帮你过滤",
							2000).show();
				}
				// Receives only the cards with a unique number; the duplicate groups reach the
				// next screen through the shared static map.
				startActivity(AlumniChooseAddCards.createIntent(context, alumniInfo, pendingCards));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 1:
					// Runs for any result code, including a cancelled pick; handleContacts closes
					// the dialog when nothing usable comes back.
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
						
					}
					// Not cancelable, so the user cannot leave while the worker is still reading
					// contacts.
					progressDialog = new ProgressDialog(context, "正在处理,请稍候...");
					progressDialog.setCancelable(false);
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					handleContacts(data);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_alumni_creat:
       	 	
       	 	// Request code 1 matches the only case handled in onActivityResult.
       	 	startActivityForResult(
					ContactSelectionActivity.buildIntent(context, null, null, null, true), 1);
			totalCount = 0;
			validCount = 0;
			break;
		case R.id.setting_alumni_finished:
			finish();
			break;
       	case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_creat_success);
		context = this;
		
		alumniCardsByNumber = AlumniMoreAdministratorActivity.duplicateCards;
		duplicateNumbers =AlumniMoreAdministratorActivity.duplicateNumbers;

		// These extras become the alumniInfo later passed to the invite and choose screens.
		Bundle extra = this.getIntent().getExtras();
		if (extra != null) {
			alumniInfo = new AlumniInfo();
			String name = extra.getString("name");
			alumniInfo.setName(name);
			String creator_user_id = extra.getString("creator_user_id");
			alumniInfo.setCreator_user_id(creator_user_id);
			String creator_card_id = extra.getString("creator_card_id");
			alumniInfo.setCreator_card_id(creator_card_id);
			String Alumni_record_number = extra
					.getString("Alumni_record_number");
			alumniInfo.setAlumni_record_number(Alumni_record_number);
			String creator_name = extra.getString("creator_name");
			alumniInfo.setCreator_name(creator_name);
			String alumni_record_id = extra.getString("alumni_record_id");
			alumniInfo.setAlumni_record_id(alumni_record_id);
		}
		
		initViews();
		bindClickListeners();
		initActionBar();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}	

	/** Reads the contacts picked to invite into pendingCards, then lets the handler go on. */
	static class ProcessContactsRunnable implements Runnable {
		private final Alumnicreatsucess activity;

		ProcessContactsRunnable(Alumnicreatsucess activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			ArrayList<AlumniCard> cards = new ArrayList<AlumniCard>();
			// Per this code, the returned count becomes totalCount and the cards it adds become
			// pendingCards and validCount.
			int total = AlumniMoreAdministratorActivity.readContactCards(activity, activity.selectedContactIds, cards);
			// Replaces the cards from any earlier pick rather than adding to them.
			activity.pendingCards.clear();
			activity.pendingCards.addAll(cards);
			activity.totalCount = total;
			activity.validCount = cards.size();
			// The handler ignores the message's what value and always runs the grouping.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** Groups the picked cards on the main thread and opens the invite (or choose) screen. */
	static class CreateResultHandler extends Handler {
		private final Alumnicreatsucess activity;

		CreateResultHandler(Alumnicreatsucess activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before grouping because grouping may start another activity.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.groupDuplicateCards();
		}
	}
}
