/*
 * Extends the attendee row for a live conference, where each ConferenceAttendee's state drives a
 * status icon and a button that either hangs the attendee up or dials them again.
 * setConferenceAttendee fills in the name and number, then refreshState must be called to bring
 * the icon and button in line. Until then the button shows 追拨 and is disabled, as bindViews left
 * it. Clicks go to an AttendeeEventListener2 instead of the parent's listener, and the row for the
 * signed-in user's own number hides the button.
 */
package com.chinamobile.contacts.im.conference.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.conference.ConferenceActivity;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.dorvonor.mmeeting.sdk.entity.AttendeeState;
import com.dorvonor.mmeeting.sdk.entity.ConferenceAttendee;
import com.umeng.analytics.MobclickAgent;

public class ConferenceAttendeeItem extends AttendeeItem implements View.OnClickListener{
	
	private ConferenceAttendee conferenceAttendee;
	private ImageView stateIcon;
	
	private AttendeeEventListener2 listener;
	
	/**
	 * While false, updateButton leaves the button alone, so its text and enabled flag stay as the
	 * last click or refresh set them.
	 */
	private boolean actionEnabled = true;
	private boolean enableStatus = false;
	
	public ConferenceAttendeeItem(Context context) {
		super(context);
	}

	public ConferenceAttendeeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Example: with actionEnabled true and state NoAnswer the button reads 追拨 and is enabled. In
	 * Calling only the text changes, so a button that onClick disabled stays disabled while
	 * dialing.
	 */
	private void updateButton(){
		if (actionEnabled) {
			if (conferenceAttendee.state == AttendeeState.InConference) {
				button.setText("挂断");
				button.setEnabled(true);
			} else if (conferenceAttendee.state == AttendeeState.NoAnswer
					|| conferenceAttendee.state == AttendeeState.Unreachable
					|| conferenceAttendee.state == AttendeeState.Unknown
					|| conferenceAttendee.state == AttendeeState.NotInConference) {
				button.setText("追拨");
				button.setEnabled(true);
			} else if (conferenceAttendee.state == AttendeeState.Calling) {
				button.setText("拨号中...");
			}
		}
	}

	@Override
	void bindViews() {
		super.bindViews();
		// This override also runs from the parent constructor through initView, before this
		// class's field initializers. stateIcon survives only because it has no initializer, while
		// actionEnabled and enableStatus are assigned afterwards.
		stateIcon = (ImageView) findViewById(R.id.conference_state_icon);
		button.setText("追拨");
		button.setEnabled(false);
	}

	@Override
	protected void initView(Context context) {
		// The AttendeeItem constructor calls this polymorphically, so a row built in code inflates
		// the conference layout instead of the plain attendee layout.
		inflate(context, R.layout.conference_conference_attendee_item, this);
		bindViews();
	}

	public void setActionEnabled(boolean enable) {
		actionEnabled = enable;
	}
	
	public void refreshState() {
		Logger2.debug("ConferenceAttendeeItem", "refreshState:" + conferenceAttendee.state);
		if (conferenceAttendee.state == AttendeeState.Calling
				|| conferenceAttendee.state == AttendeeState.NoAnswer
				|| conferenceAttendee.state == AttendeeState.Unreachable
				|| conferenceAttendee.state == AttendeeState.NoAnswer
				|| conferenceAttendee.state == AttendeeState.NotInConference) {
			stateIcon.setImageResource(R.drawable.state_offline);
			enableStatus = false;
		} else if (conferenceAttendee.state == AttendeeState.InConference) {
			stateIcon.setImageResource(R.drawable.state_online);
			enableStatus = true;
		} else {
			stateIcon.setImageResource(R.drawable.state_error);
			enableStatus = false;
		}
		updateButton();
	}
	
	public boolean getEnableStatus() {
		return enableStatus;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (conferenceAttendee.state == AttendeeState.InConference) {
				listener.onHangup(conferenceAttendee);
			} else if (conferenceAttendee.state == AttendeeState.NoAnswer
					|| conferenceAttendee.state == AttendeeState.Unreachable
					|| conferenceAttendee.state == AttendeeState.Unknown
					|| conferenceAttendee.state == AttendeeState.NotInConference) {
			    MobclickAgent.onEvent(getContext(), "Conference_one_call");
				listener.onInvite(conferenceAttendee);
			}
		}
		// The button is disabled after every tap, including in Calling where no listener is
		// called. It is enabled again only when refreshState reaches an enabling branch of
		// updateButton.
		button.setEnabled(false);
		actionEnabled = true;
	}
	
	public void setConferenceAttendee(ConferenceAttendee conferenceAttendee){
		this.conferenceAttendee = conferenceAttendee;
		String phone = conferenceAttendee.phone;
		String name = ConferenceActivity.cache.get(phone);
		if(!TextUtils.isEmpty(name)){
			nameText.setText(name);
		}else{
			ContactItem2 c = ContactManager.getInstance().getContactByNumber(phone);
			if(c != null){
				ConferenceActivity.cache.put(phone, c.getDisplayName());
				nameText.setText(c.getDisplayName());
			}else{
				nameText.setText(phone);
			}
		}
		
		// A match with the account's own mobile number hides the action button and relabels the
		// row as 我, overriding the name found above.
		if(this.conferenceAttendee.phone.equals(AccountUtils.getMobile(getContext())))
		{
		    button.setVisibility(View.GONE);
		    nameText.setText("我");
		}else{
		    button.setVisibility(View.VISIBLE);
		}
		numberText.setText(phone);
	}
	
	public void setEventListener(AttendeeEventListener2 listener) {
		this.listener = listener;
	}
	
}
