/*
 * Runs the privacy-space setup step where the user picks the contacts to protect. It embeds a
 * FirstPrivacyContactFragment in the layout's frame and sends three bottom buttons and the
 * action-bar back control to one click handler. Adding a contact is left to the fragment's dialog,
 * skipping goes to PrivacyspaceOpenSuccessed, and next hands the fragment's chosen numbers to
 * PrivacyTransferMessagePhone through a sticky EventBus event. Every exit path finishes this
 * activity, so it never stays on the back stack behind the next screen.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.privacyspace.event.DataSyncEvent;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import org.greenrobot.eventbus.EventBus;

public class AddPrivacyContactsActivity extends ICloudActivity implements View.OnClickListener{
	private Context context;
	private FirstPrivacyContactFragment contactsFragment;
	/**
	 *  添加联系人
	 */
	private Button addContactsButton;
	private Button skipButton;
	private Button nextButton;
	private IcloudActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_privacy_contacts_activity);
		context = this;
		// The fragment is created before the buttons are wired, so contactsFragment is set before
		// any click can reach it.
		contactsFragment = new FirstPrivacyContactFragment();
		initButtons();
		initActionBar();
		getSupportFragmentManager().beginTransaction().add(R.id.add_framelayout_view, contactsFragment)
				.commit();
	}

	private void initButtons(){
		addContactsButton = (Button) findViewById(R.id.add_privacy_contacts_button);
		skipButton = (Button) findViewById(R.id.add_privacy_contacts_skip);
		nextButton = (Button) findViewById(R.id.add_privacy_contacts_next);
		addContactsButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.add_privacy_contacts_button:
			EventTracker.trackEvent(this, "privacySpace_right_pop_addContacts");
			contactsFragment.showAddPrivacyContactDialog();
			break;
		case R.id.add_privacy_contacts_skip:
			startActivity(PrivacyspaceOpenSuccessed.createIntent(context));
			finish();
			break;
		case R.id.add_privacy_contacts_next:
			DataSyncEvent event = new DataSyncEvent();
			event.numbers = contactsFragment.getNumberList();
			// Sticky, so the event is held until PrivacyTransferMessagePhone, started just below,
			// subscribes and reads the numbers; a plain post would find no subscriber yet.
			EventBus.getDefault().postSticky(event);
			Intent transferIntent = new Intent();
			transferIntent.setClass(this, PrivacyTransferMessagePhone.class);
			startActivity(transferIntent);
			finish();
			break;
		default:
			break;
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, AddPrivacyContactsActivity.class);
	}
	public void initActionBar(){
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("隐私空间");
		actionBar.setDisplayAsUpSubTitleVisibility(View.GONE);
		// Passing this as listener sends the back control's clicks to onClick, whose iab_back_area
		// case finishes the activity.
		actionBar.setDisplayAsUpBack(R.drawable.iab_back,this);
	}
}
