/*
 * Shows up to eight frequent contacts from ContactAccessor's peoples list as tappable names in two
 * rows of four, and lets a tap add or remove that number in a RecipientsEditor. The constructor
 * inflates the layout once and fills usually_contacts in slot order. showUsuallySendContact then
 * binds peoples entry i to slot i and records each number's view in the caller's map.
 * hideUsuallySendContact hides the panel and, on a worker thread, reads the editor's input before
 * handing any contacts to the RecipientList back on the UI thread.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.RecipientsEditor;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.util.DuplicateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 *  彩信 常用联系人控件
 *
 */
public class UsContactView extends LinearLayout {
	
	private LinearLayout usually_layout;
	private LinearLayout usually_layout2;
	private ArrayList<TextView> usually_contacts;
	private View usuallyContactView;
	/**
	 * A single thread runs the submitted background tasks one at a time, in submission order.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Handler() binds to the Looper of the thread that builds this view, so runnables posted here
	 * run on that thread.
	 */
	private Handler mHandler = new Handler(); // for maintain UI logic running in UI thread
	private Context mcontext;
	
	public UsContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		initUsuallyContactLayout();
	}


	/**
	 * 加载彩信常用联系人控件
	 */
	private void initUsuallyContactLayout() {
		usuallyContactView = inflate(getContext(), R.layout.us_text, null);
		usually_layout = (LinearLayout) usuallyContactView.findViewById(R.id.usually_send_contact);
		usually_layout2 = (LinearLayout) usuallyContactView.findViewById(R.id.usually2);
		if (usually_contacts == null) {
			usually_contacts = new ArrayList<TextView>();
		}

		// The order of the adds fixes slot indexes: row one is indexes 0 to 3 and row two is
		// indexes 4 to 7.
		TextView row1Contact1 = (TextView) usuallyContactView.findViewById(R.id.row1_usually_contact1);
		usually_contacts.add(row1Contact1);
		TextView row1Contact2 = (TextView) usuallyContactView.findViewById(R.id.row1_usually_contact2);
		usually_contacts.add(row1Contact2);
		TextView row1Contact3 = (TextView) usuallyContactView.findViewById(R.id.row1_usually_contact3);
		usually_contacts.add(row1Contact3);
		TextView row1Contact4 = (TextView) usuallyContactView.findViewById(R.id.row1_usually_contact4);
		usually_contacts.add(row1Contact4);

		TextView row2Contact1 = (TextView) usuallyContactView.findViewById(R.id.row2_usually_contact1);
		usually_contacts.add(row2Contact1);
		TextView row2Contact2 = (TextView) usuallyContactView.findViewById(R.id.row2_usually_contact2);
		usually_contacts.add(row2Contact2);
		TextView row2Contact3 = (TextView) usuallyContactView.findViewById(R.id.row2_usually_contact3);
		usually_contacts.add(row2Contact3);
		TextView row2Contact4 = (TextView) usuallyContactView.findViewById(R.id.row2_usually_contact4);
		usually_contacts.add(row2Contact4);


		// The layout was inflated with a null root, so its layout params are supplied here to make
		// it fill this view.
		addView(usuallyContactView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public void hideUsuallySendContact(final RecipientsEditor mRecipientsEditor, final RecipientList mRecipientList) {
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The editor is read from the worker thread, so building contacts from its input
				// does not block the caller.
				if (mRecipientsEditor.getVisibility() == View.VISIBLE) {
					final ContactList contactList = mRecipientsEditor.constructContactsFromInput();
					// The result is posted back because populate updates views, which must happen
					// on the handler's thread.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// An empty parse leaves the recipient list as it was.
							if (!contactList.isEmpty()) {
								mRecipientList.populate(contactList);
							}
						}
					});
				}
			}
		});
		// The panel is hidden at once, before the background task has finished.
		usually_layout.setVisibility(View.GONE);
	}

	/**
	 * 显示常用联系人，点击可添加或移除收件人
	 */
	public void showUsuallySendContact(final RecipientsEditor mRecipientsEditor, final TextWatcher mRecipientsWatcher, HashMap<String, TextView> usually_contact_map){
		if(ContactAccessor.getInstance().peoples.size() > 0){
    		usually_layout.setVisibility(View.VISIBLE);
    		// The second row is shown only when there are more than four contacts; for example,
    		// with 5 contacts, slots 0 to 3 fill row one and slot 4 fills row two.
    		if(ContactAccessor.getInstance().peoples.size() > 4){
    			usually_layout2.setVisibility(View.VISIBLE);
    		}else{
    			usually_layout2.setVisibility(View.GONE);
    		}
    		for(int i=0; i<ContactAccessor.getInstance().peoples.size(); i++){
    			Contact contact = ContactAccessor.getInstance().peoples.get(i);
    			TextView contactView = usually_contacts.get(i);
    			// The number is captured when the slot is filled, so a later tap toggles that
    			// number even if peoples changes.
    			final String num = contact.getNumber();
				if (mRecipientsEditor.ishasRecipient(num)) {
					contactView.setBackgroundResource(R.drawable.recipients_un);
				} else {
					contactView.setBackgroundDrawable(null);
				}
				// The map is keyed by number, so if two contacts share a number, the later slot's
				// view replaces the earlier one.
				usually_contact_map.put(contact.getNumber(), contactView);
    			contactView.setVisibility(View.VISIBLE);
				
				contactView.setText(DuplicateUtils.formatEllipsisText(contact.getName(), 6));
				contactView.setTag(contact);
				contactView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap checks the editor's current recipients, so repeated taps
						// alternate between adding and removing the number.
						if (mRecipientsEditor.ishasRecipient(num)) {
							v.setBackgroundDrawable(null);
							mRecipientsEditor.deleteRecipient(num);
						}else{
							v.setBackgroundResource(R.drawable.recipients_un);
							MobclickAgent.onEvent(mcontext, "newSms_commonContact");
							mRecipientsEditor.inputRecipient(num);
						}
						// The watcher is called directly because these programmatic edits are not
						// typed text; it receives an empty builder, not the editor's content.
						mRecipientsWatcher.afterTextChanged(new SpannableStringBuilder(""));
					}
				});
    		}
    	}else{
    		// With no contacts, the whole panel is hidden and the slot views are left as they
    		// were.
    		usually_layout.setVisibility(View.GONE);
    	}
	}
	
}
