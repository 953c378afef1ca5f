/*
 * Shows a themed incoming-call screen for the number passed in the intent extra incomingNumber,
 * with buttons to answer, to reject, or to reject and reply with a stored SMS. onCreate picks a
 * layout from the call theme setting, binds the views, looks up the caller, and prepares a wake
 * lock and a keyguard lock. onResume fills in the name, number, location and photo, wakes the
 * screen and drops the keyguard; onPause undoes both. A call-state listener registered in initVar
 * closes the screen once the call goes off-hook or idle, and onDestroy removes it.
 */
package com.chinamobile.contacts.im.call;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.telecom.TelecomManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.setting.SettingCallThemeActivity;
import com.chinamobile.contacts.im.contacts.model.ContactSummary;
import com.chinamobile.contacts.im.util.ApplicationUtils;

import java.util.ArrayList;
import java.util.Map;

public class InCallScreen extends Activity implements View.OnClickListener {
	private Context mContext;
	private ImageView contactImage;
	private TextView contactName;
	private TextView contactNumber;
	private TextView contactPlace;
	private TelephonyManager telephonyManager;
	private KeyguardManager.KeyguardLock kLock;
	private String incomingNumber;
	private PowerManager.WakeLock mWakeLock;
	private PowerManager pm;
	private LinearLayout answerButton;
	private LinearLayout refuseButton;
	private LinearLayout refuseAndsmsButton;
	private SharedPreferences sp;
	private ArrayList<String> smsList;
	private ContactAccessor sAccessor;
	private ContactSummary mContact;
	private int mContactId;
	private long photoId;
	private boolean inCallState;
	private ArrayList<Map<String, String>> listItem;
	private Map<String, String> map;
	private MyPhoneStateListener mPhoneStateListener;

	  /**
	   * Only ringing keeps the screen up. A call answered elsewhere (off-hook) or a call that has
	   * ended (idle) closes the screen with no delay.
	   */
	  class MyPhoneStateListener extends  PhoneStateListener{  
	        @Override  
	        public void onCallStateChanged(int state, String incomingNumber) {  
	            switch (state) {  
	            case TelephonyManager.CALL_STATE_OFFHOOK:
	                finishSafely(0);
	                break;  
	            case TelephonyManager.CALL_STATE_RINGING:  
	                break;  
	            case TelephonyManager.CALL_STATE_IDLE:  
	                finishSafely(0);
	                break;
	            }
	        }
	   
	    }  

	   private void initVar(){
		   mContext = this;
		   sAccessor = ContactAccessor.getInstance();
		   telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		   mPhoneStateListener = new MyPhoneStateListener();
		   telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		   // Reads the same RESPOND_SMS preferences file that InCallUtils.initRespondSMS fills and
		   // RespondSmsActivity edits.
		   sp = ApplicationUtils.getSharedPreferences(mContext, "RESPOND_SMS", Context.MODE_MULTI_PROCESS);
		   incomingNumber = getIntent().getStringExtra("incomingNumber");   
		   mContact = sAccessor.getContactInfoForPhoneNumber(incomingNumber);
		   // The contact id is read right away and later drives the photo lookup in
		   // loadContactPhoto.
		   mContactId = (int) mContact.getContactId();
		  
		   
		   pm=(PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		   // Both locks are only created here. onResume acquires the wake lock and disables the
		   // keyguard, and onPause releases the wake lock and re-enables the keyguard, so each
		   // resume is paired with one pause.
		   mWakeLock=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.SCREEN_DIM_WAKE_LOCK, "SimpleTimer");  
		   kLock= ((KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("unLock");

	   }
	   
	   /**
	    * Theme values 1, 2 and 3 pick the matching layout. Any other value, including 0, falls
	    * through to the theme 1 layout.
	    */
	   private int getLayoutforThemeConfig(){
		   int themeConfig = SettingCallThemeActivity.getIncallThemeConfig(this);
		   int layoutId = R.layout.incall_screen_theme_1;
		   switch(themeConfig){

		   case 1: 
			   layoutId =  R.layout.incall_screen_theme_1;
			   break;
		   case 2:
			   layoutId =  R.layout.incall_screen_theme_2;
			   break;
		   case 3: 
			   layoutId =  R.layout.incall_screen_theme_3;
			   break;

		   }
		   return layoutId;

	   }
	   
	   
		private void initViews() {
			LinearLayout cardLayout = (LinearLayout)findViewById(R.id.call_card);
			contactImage = (ImageView)cardLayout.findViewById(R.id.image);
			contactName = (TextView)cardLayout.findViewById(R.id.name);
			contactNumber = (TextView)cardLayout.findViewById(R.id.number);
			contactPlace = (TextView)cardLayout.findViewById(R.id.place);
			
			LinearLayout touchUiLayout = (LinearLayout)findViewById(R.id.incall_touch_ui);
			answerButton = (LinearLayout)touchUiLayout.findViewById(R.id.answer);
			answerButton.setOnClickListener(this);
			refuseButton = (LinearLayout)touchUiLayout.findViewById(R.id.refuse);
			refuseButton.setOnClickListener(this);
			refuseAndsmsButton = (LinearLayout)touchUiLayout.findViewById(R.id.refuseAndsms);
			refuseAndsmsButton.setOnClickListener(this);	
		}
		   
		private void loadContactName(){
			contactName.setText(mContact.getName());
		}
		
		private void loadContactNumberAndPlace(){
			// The place line comes from Jni.findLoc for the raw incoming number and does not
			// depend on the contact lookup.
			contactPlace.setText(Jni.findLoc(incomingNumber));
			contactNumber.setText(incomingNumber);
		}
		
		private void loadContactPhoto(){
			ContactPhotoManager.getInstance().displayPhoto(contactImage, mContactId, R.drawable.incall_screen_header, incomingNumber, 0);
		}
		
		
		/**
		 * Answers when inCallState is true and rejects otherwise, so callers set that flag first.
		 * The ITelephony binder is fetched only to check that the telephony service exists. The
		 * answer goes through the headset key broadcast when getSystemVersion returns more than 8,
		 * and through TelecomManager otherwise; a hang-up always goes through TelecomManager. Only
		 * the answer path closes the screen here, after a 500 ms wait; a rejection relies on the
		 * call-state listener seeing idle. Any exception is logged and the screen stays open.
		 */
		private void dealRingingCall(){
			
		    try {   
		              ITelephony iTelephony = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));   
		              if (iTelephony != null) {
		            	  if (inCallState) {
		            		  if (ApplicationUtils.getSystemVersion() > 8) {
		            			  answerPhoneHeadsethook(mContext);   
		            			  Log.d("long", "answerRingingCallIntent");
		            		  } else {
		            			  ((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
		            		  }
		            		  finishSafely(500);
				       		 
		            	  } else {   
		            		  ((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).endCall();   
				        }   
			     }   
			} catch (Exception e) {   
				e.printStackTrace();   
				Log.i("long","exception");
	      } 
		    	
		    }
	
	
		//模拟耳机键按下
		public static void answerPhoneHeadsethook(Context context) {  
			 
		        // Sends a full press of the headset hook key, down then up, as two ordered
		        // media-button broadcasts. Only receivers holding the CALL_PRIVILEGED permission
		        // get them.
		        Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);  
		        answer.putExtra("android.intent.extra.KEY_EVENT",  
		                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));  
		        context.sendOrderedBroadcast(answer, "android.permission.CALL_PRIVILEGED");  
		 
		        Intent answer_up = new Intent(Intent.ACTION_MEDIA_BUTTON);  
		        answer_up.putExtra("android.intent.extra.KEY_EVENT",  
		                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));  
		        context.sendOrderedBroadcast(answer_up, "android.permission.CALL_PRIVILEGED");  
		}  

		

	private void dealRingingCallwithSms() {
		smsList = new ArrayList<String>();
		int i=0;
		// Collects replies from key sms_body_0 upward. It stops at the first key that is missing
		// or holds the text default, or after 100 entries; with the five defaults saved at keys 0
		// to 4, the list has five items.
		while(i<100&&!sp.getString("sms_body_"+i, "default").equals("default")){
			smsList.add(sp.getString("sms_body_"+i, "default"));
			i++;
		}
		RespondSmsListAdapter dialogListAdapter = new RespondSmsListAdapter(
				mContext, smsList,R.layout.dialog_respond_sms_list_item);
		AdapterView.OnItemClickListener dialogListItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SmsManager smsManager = SmsManager.getDefault();
    			String send_body = smsList.get(position);
				// Sends the chosen reply to the caller as one text message with no delivery
				// callbacks, then rejects the call through dealRingingCall with inCallState
				// cleared.
				smsManager.sendTextMessage(incomingNumber, null, send_body, null, null);  
				Log.i("long","sms_body"+smsList.get(position));
				inCallState = false;
				dealRingingCall();
			}
		};
		RespondSmsListDialog selectPhoneDialog = new RespondSmsListDialog(
				mContext, dialogListAdapter, dialogListItemClickListener,
				"选择短信", R.layout.dialog_respond_sms_list);
		selectPhoneDialog.show();
	}
	
	 /**
	  * Sleeps on the calling thread for millis milliseconds, then finishes with a fade; a value of
	  * 0 finishes at once.
	  */
	 public void finishSafely(long millis) {
	        ApplicationUtils.sleepThreadSafely(millis);
	        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
	        finish();
	    }
	 
	 /**
	  * Because back is ignored, the screen closes only through the buttons or the call-state
	  * listener.
	  */
	 @Override
	        public void onBackPressed() {
			//disable back key
	    }
	   
	   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the call card and the buttons. initVar
		// must run before onResume, which reads mContact and the locks.
		setContentView(getLayoutforThemeConfig());
		initViews();
		initVar();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    	Log.i("long","onDestroy");
    }
	
    

	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
		kLock.reenableKeyguard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadContactName();
		loadContactNumberAndPlace();
		ContactPhotoManager.getInstance().resume();
		loadContactPhoto();
		mWakeLock.acquire();
		kLock.disableKeyguard();
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer:
			inCallState = true;
			dealRingingCall();
			break;
		case R.id.refuse:
			inCallState = false;
			dealRingingCall();
			break;
		case R.id.refuseAndsms:
			dealRingingCallwithSms();
			
			break;
		
		}
	
	}


}
