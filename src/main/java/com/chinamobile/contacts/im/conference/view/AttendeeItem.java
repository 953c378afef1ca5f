/*
 * Renders one attendee as a row with a name, a number and a button, and a tap on the button passes
 * the stored Attendee to the registered AttendeeEventListener. The name comes from
 * ConferenceActivity.cache, which the other conference rows share. On a miss it comes from
 * ContactManager, and that display name is then cached. Built in code, the row inflates its own
 * layout in the constructor. Inflated from XML, it binds its views in onFinishInflate.
 */
package com.chinamobile.contacts.im.conference.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.conference.ConferenceActivity;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.dorvonor.mmeeting.sdk.entity.Attendee;

public class AttendeeItem extends LinearLayout implements View.OnClickListener{

	public TextView nameText;
	public TextView numberText;
	public Button button;
	
	private AttendeeEventListener eventListener;
	
	
	private Attendee attendee;

	public AttendeeItem(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * This constructor does not inflate, so the enclosing XML must already contain child views
	 * with the ids button, name and number.
	 */
	public AttendeeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from onFinishInflate, or from initView for a row built in code, so these fields stay
	 * null until the layout has been inflated; setAttendee must not be called before that.
	 */
	void bindViews() {
		
		button = (Button) findViewById(R.id.button);
		
		button.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.name);
		numberText = (TextView) findViewById(R.id.number);
	}
	
	void initView(Context context){
		inflate(context,R.layout.conference_attendee_item, this);
		bindViews();
	}
	

	@Override
	public void onClick(View v) {
		// Without a listener the tap is ignored; before setAttendee has run, the listener receives
		// a null attendee.
		if (eventListener != null) {
			eventListener.onAttendeeRemove(attendee);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
	public void setAttendee(Attendee attendee) {
		this.attendee = attendee;
		String phone = attendee.getAddressEntry().getAddress();
		String name = ConferenceActivity.cache.get(phone);
		if(!TextUtils.isEmpty(name)){
			nameText.setText(name);
		}else{
			ContactItem2 c = ContactManager.getInstance().getContactByNumber(phone);
			if(c != null){
				ConferenceActivity.cache.put(phone, c.getDisplayName());
				nameText.setText(c.getDisplayName());
			}else{
				nameText.setText("通话成员");
			}
				
		}
		numberText.setText(phone);
	}
	
	public void setEventListener(AttendeeEventListener listener) {
		eventListener = listener;
	}

}
