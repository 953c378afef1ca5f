/*
 * Lists SMS messages held in the intercept store and lets the user delete them, restore them to
 * the system message store, call or reply to the sender, or open or add the sender's contact. The
 * list is reloaded from KeyWordListDBManager on create, on resume, after each delete or restore,
 * and whenever the messages observer, the contacts observer or the intercept receiver calls back.
 * A tap expands a row by inserting a null entry after it in smsList, which currentPosition and
 * isOpen track, while a long press opens a context menu instead. The message picked by the last
 * tap or long press is kept in smsMessage, and the dialogs act on it.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms.util.MessageReceiver;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.ui.SmsInterceptActivity;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.observer.MessagesObserver;
import com.chinamobile.contacts.im.receiver.SmsInterceptReceiver;
import com.chinamobile.contacts.im.setting.adapter.SmsInterceptAdapter;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingSmsInterceptActivity extends Activity 
									     implements BaseContentObserver.ChangeListener, AdapterView.OnItemLongClickListener,
									     			SmsInterceptReceiver.OnSmsInterceptListener, View.OnClickListener{

	/**
	 * Set to call onSmsIntercept, which reloads the list when an SMS is intercepted.
	 */
	private SmsInterceptReceiver smsInterceptReceiver;
	/**
	 * Contacts matching the number of the expanded row; handed to the adapter and read by onClick
	 * to open the first contact's details.
	 */
	private ContactList contactList;
	/**
	 * Backing list shared with the adapter; besides messages it may hold one null entry just below
	 * the expanded row.
	 */
	private List<SmsMessage> smsList;
	private ListView smsListView;
	private SmsInterceptAdapter smsInterceptAdapter;
	/**
	 * Message from the last tapped or long-pressed row; the menu listeners, dialog listeners and
	 * onClick all act on it.
	 */
	private SmsMessage smsMessage;
	private Context mContext;
	/**
	 * Index of the expanded row in smsList, or -1 when no row is expanded.
	 */
	private int currentPosition = -1;
	/**是否已展开某行*/
	private boolean isOpen = false;
	private Handler handler = new Handler();
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, SettingSmsInterceptActivity.class);
		return intent;
	}
	
	/**
	 * Must run after initView, since it sets the adapter on smsListView. Registers this activity
	 * with both observers so that onObserved reloads the list; onDestroy removes those
	 * registrations.
	 */
	private void initVar(){
		this.mContext = this;
		MessagesObserver.getInstance().addListener(this);
		ContactsObserver.getInstance().addListener(this);
		
		smsInterceptReceiver = new SmsInterceptReceiver();
		smsInterceptReceiver.setOnSmsInterceptListener(this);
		
		smsList = new ArrayList<SmsMessage>();
		smsInterceptAdapter = new SmsInterceptAdapter(mContext,smsList);
		// Lets the buttons in the expanded row call onClick here.
		smsInterceptAdapter.listener = this;
		smsListView.setAdapter(smsInterceptAdapter);

	}
	
	private void initView(){
		smsListView = (ListView) findViewById(R.id.sms_intercept_list);
		smsListView.setOnItemLongClickListener(this);
		smsListView.setOnItemClickListener(clickListener);
		smsListView.setEmptyView(findViewById(R.id.empty_text));

	}
	
	/**
	 * Refills the existing list rather than replacing it, because the adapter holds the same
	 * object; any placeholder is dropped with the old contents, so the state is reset to no row
	 * open.
	 */
	private void loadingInterceptSmsData(){
		smsList.clear();
		smsList.addAll(KeyWordListDBManager.getInterceptSmsList());
		smsInterceptAdapter.notifyDataSetChanged();
		currentPosition = -1;
		isOpen = false;
	}
	
	/**
	 * The date is reset to now before the insert. The messages observer is closed so the insert
	 * does not trigger interception handling.
	 */
	private void recoverSystemSms(SmsMessage smsMessage){
		smsMessage.setDate(new Date());
		MessagesObserver.getInstance().close();
		long id = ContactAccessor.getInstance().insertSmsMessage(smsMessage, false);
		MessagesObserver.getInstance().reopenAfter(5 * 1000);// 延迟5秒重新打开观察者
		// Only this message's intercepted copy is removed, and only when the insert returns a
		// positive row id.
		if(id > 0){
			KeyWordListDBManager.deleteInsertSmsMessage(smsMessage.getId());
			loadingInterceptSmsData();
			// 更新最后的短信和彩信ID
			MessageReceiver.getInstance().updateLastSmsId();
			MessageReceiver.getInstance().updateLastMmsId();
		}
	}
	
	/**
	 * Restores each message in turn, and each successful restore reloads the list. The toast is
	 * shown whatever the results.
	 */
	private void recoverSystemSmsByThreadID(List<SmsMessage> smsMessageList){
		for(SmsMessage smsMessage : smsMessageList){
			recoverSystemSms(smsMessage);
		}
		BaseToast.makeText(mContext, "已恢复至系统记录!", 0).show();
	}
	
	/**
	 * Removes the null placeholder entries that mark an expanded row.
	 */
	private void removeNullSmsMessage(){
		for (int i = 0; i < smsList.size(); i++) {
			SmsMessage message = smsList.get(i);
			if (message == null) {
				smsList.remove(i);
			}
		}
	}
	
	/**
	 * Menu for senders that resolve to a named contact; positions 0 to 4 follow the item order
	 * built in onItemLongClick.
	 */
	private AdapterView.OnItemClickListener mListMenuListenerForLook = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:
				showTwiceAffirm(getString(R.string.contact_delete_confirm), getString(R.string.setting_delete_record),buttonListenerForDelete,R.string.contact_delete_confirm,R.string.cancel);
				break;
			case 1:
				showTwiceAffirm(getString(R.string.setting_recover), getString(R.string.setting_recover_to_system),buttonListenerForRestore,R.string.setting_recover,R.string.cancel);
				break;
			case 2:
				ContactsUtils.initiateCall(mContext, smsMessage.getFrom());
				break;
			case 3:
				Intent intent = new Intent(SettingSmsInterceptActivity.this, SmsInterceptActivity.class);
				intent.putExtra("address", smsMessage.getFrom());
				intent.putExtra("_intercept_sms_threadID", smsMessage.getThreadId());
				startActivity(intent);
				break;
			case 4:
				// Looks up the contact by the sender's number and opens its details by raw contact
				// id.
				long contactId = ContactAccessor.getInstance().getContactInfoForPhoneNumber(smsMessage.getFrom()).getRawContactId();
				startActivity(ContactDetailActivity.createIntent(mContext, contactId));
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Menu for senders with no contact name; it offers compose and add-to-contacts where the other
	 * menu offers the intercept thread and contact details.
	 */
	private AdapterView.OnItemClickListener mListMenuListenerForAdd = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:
				showTwiceAffirm(getString(R.string.contact_delete_confirm), getString(R.string.setting_delete_record),buttonListenerForDelete,R.string.contact_delete_confirm,R.string.cancel);
				break;
			case 1:
				showTwiceAffirm(getString(R.string.setting_recover), getString(R.string.setting_recover_to_system),buttonListenerForRestore,R.string.setting_recover,R.string.cancel);
				break;
			case 2:
				ContactsUtils.initiateCall(mContext, smsMessage.getFrom());
				break;
			case 3:
				GroupUtils.startComposeMessageActivity(mContext, smsMessage.getFrom(), null);
				break;
			case 4:
				ContactsUtils.addToContacts(mContext, smsMessage.getFrom());
				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * Builds a text-only context menu whose item positions are passed to listener.
	 */
	public void showMenuDialog(String[] menuItems,String title,AdapterView.OnItemClickListener listener){
		ContextAdapter contextAdapter = new ContextAdapter(SettingSmsInterceptActivity.this,menuItems);
		contextAdapter.setNoIcon(true);
		ContextMenuDialog dialog = new ContextMenuDialog(mContext, contextAdapter, listener, title);
		dialog.show();
	}
	
	private void showTwiceAffirm(String title,String subject,BaseDialog.ButtonListener buttonListener,int btnTextPositive,int btnTextNegative){
		HintsDialog dialog = new HintsDialog(mContext,title, subject);
		dialog.setButton(buttonListener,btnTextPositive , btnTextNegative );
		dialog.show();
	}
	
	private BaseDialog.ButtonListener buttonListenerForDelete = new BaseDialog.ButtonListener() {
		
		@Override
		public void OnPositiveButtonClickListener(String content) {
			// Removes the stored intercepted records, passing the sender's number of smsMessage,
			// then reloads the list.
			KeyWordListDBManager.deleteInsertSmsMessage(smsMessage.getFrom());
			BaseToast.makeText(mContext,"已删除该记录!", 0).show();
			loadingInterceptSmsData();
		}
	};
	
	private BaseDialog.ButtonListener buttonListenerForRestore = new BaseDialog.ButtonListener() {
		
		@Override
		public void OnPositiveButtonClickListener(String content) {
			// Collects every intercepted message from the same sender, so restore covers the whole
			// conversation and not only the pressed row.
			List<SmsMessage> smsMessageList = KeyWordListDBManager.getInterceptMsgByAdress(smsMessage.getFrom());
			// 恢复至系统数据库
			recoverSystemSmsByThreadID(smsMessageList);
		}
	};
	
	private BaseDialog.ButtonListener buttonListenerToClear = new BaseDialog.ButtonListener() {
		
		@Override
		public void OnPositiveButtonClickListener(String content) {
			KeyWordListDBManager.deleteInsertSmsMessage();
			BaseToast.makeText(mContext,"已清空所有记录!", 0).show();
			loadingInterceptSmsData();
		}
	};
	
	/**
	 * Toggles the inline action row. Example: rows A,B,C with nothing open; tapping B (1) inserts
	 * null at 2, giving A,B,null,C with currentPosition 1. Tapping C (3) then removes the null,
	 * shifts the index to 2 and opens C, giving A,B,C,null. Tapping C again (2) removes the null,
	 * matches currentPosition and closes the row.
	 */
	private AdapterView.OnItemClickListener clickListener= new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView, int selectionRowID, long rowID) {
			smsMessage = (SmsMessage)parent.getItemAtPosition(selectionRowID);
			// A tap on the placeholder row itself yields null and is ignored.
			if(smsMessage != null){
				if(isOpen){
					removeNullSmsMessage();
					// Rows below the removed placeholder move up by one.
					if(selectionRowID > currentPosition){
						selectionRowID--;
					}
				}
				if(currentPosition == selectionRowID && isOpen){
					/**如果不是第一次点击并且current等于当前行，就关闭current*/
					smsInterceptAdapter.notifyDataSetChanged();
					isOpen = false;
				}else{
					//如果选中行和当前行不一样就打开
					if(selectionRowID == smsList.size()){
						smsList.add(selectionRowID, null);
						String number = smsList.get(selectionRowID-1).getFrom();
						// Falls back to the recipient when the message has no sender.
						if(number == null){
							number = smsList.get(selectionRowID-1).getTo();
						}
						contactList = ContactList.getByNumbers(number, true, true);
					}else {
						String number = smsList.get(selectionRowID).getFrom();
						if(number == null){
							number = smsList.get(selectionRowID).getTo();
						}
						smsList.add(selectionRowID + 1,null);
						contactList = ContactList.getByNumbers(number, true, true);
					}
					smsInterceptAdapter.setContactList(contactList);
					smsInterceptAdapter.notifyDataSetChanged();
					currentPosition = selectionRowID;
					isOpen = true;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_sms_intercept);
		initView();
		initVar();
		loadingInterceptSmsData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already loads once; this reload also picks up changes made while another screen
		// was in front.
		loadingInterceptSmsData();
		currentPosition = -1;
		isOpen = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessagesObserver.getInstance().removeListener(this);
		ContactsObserver.getInstance().removeListener(this);
	}
	
	
	@Override
	public void onObserved(int type) {
		loadingInterceptSmsData();		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Chooses between the two menus by whether the sender's number resolves to a contact with
		// a non-empty name.
		smsMessage = (SmsMessage)parent.getItemAtPosition(position);
		if(smsMessage != null){
			if(TextUtils.isEmpty(ContactAccessor.getInstance().getContactInfoForPhoneNumber(smsMessage.getFrom()).getName())){
				String items [] = {"删除","恢复至系统记录","打电话","回复短信","添加为联系人"};
				showMenuDialog(items,"选择操作",mListMenuListenerForAdd);
			}else{
				String items [] = {"删除","恢复至系统记录","打电话","回复短信","查看联系人"};
				showMenuDialog(items,"选择操作", mListMenuListenerForLook);
			}
		}
		// Returning false reports the long press as not consumed.
		return false;
	}
	
	@Override
	public void onSmsIntercept() {
		loadingInterceptSmsData();
	}
	
	
	/**
	 * Asks for confirmation only when there is something to clear.
	 */
	public void clearAllIntercept(){
		if(smsList.size() != 0){
			showTwiceAffirm(getString(R.string.setting_clear), getString(R.string.setting_clear_all_record),buttonListenerToClear,R.string.setting_clear,R.string.cancel);
		}		
	}

	@Override
	public void onClick(View v) {
		// Pulls currentPosition back onto the last entry when it equals the list size, so the get
		// below stays in range.
		if(currentPosition == smsList.size()){
			currentPosition = currentPosition - 1;
		}
		switch (v.getId()) {
		case R.id.view:
		case R.id.viewImage:
			Intent intentView = new Intent(SettingSmsInterceptActivity.this, SmsInterceptActivity.class);
			// Reads the expanded row's message and makes it the current one.
			smsMessage = smsList.get(currentPosition);
			intentView.putExtra("address", smsMessage.getFrom());
			intentView.putExtra("_intercept_sms_threadID", smsMessage.getThreadId());
			startActivity(intentView);
			break;
		case R.id.delete:
		case R.id.viewDelete:
			showTwiceAffirm(getString(R.string.contact_delete_confirm), getString(R.string.setting_delete_record),buttonListenerForDelete,R.string.contact_delete_confirm,R.string.cancel);
			break;
		case R.id.recover:
		case R.id.recoverImage:
			showTwiceAffirm(getString(R.string.setting_recover), getString(R.string.setting_recover_to_system),buttonListenerForRestore,R.string.setting_recover,R.string.cancel);
			break;
		case R.id.viewContact:
		case R.id.contactImage:
			// The adapter's isShow flag selects between opening the first matched contact and
			// adding the sender as a new contact.
			if(smsInterceptAdapter.isShow){
				Intent intentView1 = ContactDetailActivity.createIntent(mContext, contactList.get(0).getRawContactId());
			    intentView1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intentView1);
			}else{
				ContactsUtils.addToContacts(mContext, smsMessage.getFrom());
			}
			break;
		default:
			break;
		}
	}
}
