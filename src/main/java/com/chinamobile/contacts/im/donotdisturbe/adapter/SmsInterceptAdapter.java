/*
 * Feeds a list of intercepted SMS messages to a ListView. Each non-null message is drawn by a
 * SmsInterceptListItemView. A null entry is replaced by an inflated action panel with view,
 * delete, recover and contact buttons. Every panel button reports to the click listener passed to
 * setListenerForOnClick, and the panel's icons share a touch listener that swaps between pressed
 * and normal artwork and label colours. setContactList must be called before a null entry is
 * drawn, because the panel reads the first contact to pick its contact label.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.view.SmsInterceptListItemView;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.data.ContactList;

import java.util.List;

public class SmsInterceptAdapter extends BaseAdapter{

	/**
	 * Stored by reference, so the caller's later changes to the list show up once the adapter is
	 * notified.
	 */
	private List<SmsMessage> smsList;
	private Context mContext;
	/**
	 * These labels belong to the most recently built action panel; the touch listener recolours
	 * them, so an older panel's labels are never updated.
	 */
	private TextView viewText;
	private TextView contact;
	private ContactList contactList;
	private TextView deleteMsg;
	private TextView recoverSystem;
	private View.OnClickListener listener;
	public boolean isShow = false;//控制查看和添加联系人的变化;
	public View.OnTouchListener onTouchListener;
	
	public SmsInterceptAdapter(Context mContext, List<SmsMessage> smsList){
		this.mContext = mContext;
		this.smsList = smsList;
	}
	
	@Override
	public int getCount() {
		return smsList.size();
	}

	@Override
	public Object getItem(int position) {
		return smsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsMessage sms = smsList.get(position);
		// A null entry marks where the action panel goes; the panel is inflated anew on every call
		// and convertView is ignored for it.
		if(sms == null){
			convertView = setDefaultView();
		}else{
			if(convertView == null){
				convertView = new SmsInterceptListItemView(mContext, parent);
			}
			// A recycled convertView may be the action panel rather than an item view; the cast
			// then throws, and the catch builds a fresh item view and binds it again.
			try {
				((SmsInterceptListItemView)convertView).bindView(sms, position);
			} catch (Exception e) {
				convertView = new SmsInterceptListItemView(mContext, parent);
				((SmsInterceptListItemView)convertView).bindView(sms, position);
			}
		}
		return convertView;
	}

	private View setDefaultView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View settingSmsIntercept = inflater.inflate(R.layout.sms_intercept, null);
		LinearLayout view = (LinearLayout) settingSmsIntercept.findViewById(R.id.view);
		LinearLayout delete = (LinearLayout) settingSmsIntercept.findViewById(R.id.delete);
		LinearLayout recover = (LinearLayout) settingSmsIntercept.findViewById(R.id.recover);
		LinearLayout viewContact = (LinearLayout) settingSmsIntercept.findViewById(R.id.viewContact);
		contact = (TextView) settingSmsIntercept.findViewById(R.id.contact);
		viewText = (TextView) settingSmsIntercept.findViewById(R.id.viewText);
		deleteMsg = (TextView) settingSmsIntercept.findViewById(R.id.deleteMsg);
		recoverSystem = (TextView) settingSmsIntercept.findViewById(R.id.recoverSystem);
		if(!contactList.get(0).hasName()){//判断是否有联系人，有则显示“查看联系人”，否则显示“添加联系人”
			contact.setText("添加联系人");
			isShow = false;
		}else{
			// Recomputed each time a panel is built, so isShow reflects the contact state of the
			// latest panel.
			isShow = true;
			contact.setText("查看联系人");
		}
		ImageView viewImage = (ImageView) settingSmsIntercept.findViewById(R.id.viewImage);
		ImageView deleteImage = (ImageView) settingSmsIntercept.findViewById(R.id.viewDelete);
		ImageView recoverImage = (ImageView) settingSmsIntercept.findViewById(R.id.recoverImage);
		ImageView contactImage = (ImageView) settingSmsIntercept.findViewById(R.id.contactImage);
		// Containers and icons share one listener, so every button area reaches the same onClick.
		view.setOnClickListener(listener);
		delete.setOnClickListener(listener);
		recover.setOnClickListener(listener);
		viewContact.setOnClickListener(listener);
		viewImage.setOnClickListener(listener);
		deleteImage.setOnClickListener(listener);
		// Because the touch listener consumes each gesture, the icons get their clicks from the
		// touch listener's explicit onClick call rather than from normal click handling.
		viewImage.setOnTouchListener(touchListener);
		recoverImage.setOnTouchListener(touchListener);
		contactImage.setOnTouchListener(touchListener);
		deleteImage.setOnTouchListener(touchListener);
		recoverImage.setOnClickListener(listener);
		contactImage.setOnClickListener(listener);
		return settingSmsIntercept;
	}
	
	/**
	 * On down or move, shows the pressed drawable and the #6699cc label colour; on any other
	 * action, such as up or cancel, restores the normal drawable and a white label.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dragging a finger over the view keeps it pressed; lifting it or cancelling the
			// gesture returns it to normal.
			if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
				switch(v.getId()){
				case R.id.viewImage:
					v.setBackgroundResource(R.drawable.look_smsintercept_i);
					viewText.setTextColor(Color.parseColor("#6699cc"));
					break;
				case R.id.viewDelete:
					v.setBackgroundResource(R.drawable.delete_sms_intercept_i);
					deleteMsg.setTextColor(Color.parseColor("#6699cc"));
					break;
				case R.id.recoverImage:
					v.setBackgroundResource(R.drawable.recover_smsintercept_i);
					recoverSystem.setTextColor(Color.parseColor("#6699cc"));
					break;
				case R.id.contactImage:
					v.setBackgroundResource(R.drawable.addcontact_smsintercept_i);
					contact.setTextColor(Color.parseColor("#6699cc"));
					break;
				}
			}else{
				switch(v.getId()){
				case R.id.viewImage:
					v.setBackgroundResource(R.drawable.look_smsintercept);
					viewText.setTextColor(Color.WHITE);
					break;
				case R.id.viewDelete:
					v.setBackgroundResource(R.drawable.delete_sms_intercept);
					deleteMsg.setTextColor(Color.WHITE);
					break;
				case R.id.recoverImage:
					v.setBackgroundResource(R.drawable.recover_smsintercept);
					recoverSystem.setTextColor(Color.WHITE);
					break;
				case R.id.contactImage:
					v.setBackgroundResource(R.drawable.addcontact_smsintercept);
					contact.setTextColor(Color.WHITE);
					break;
				}
				// Fires the click only when the finger is released inside the view; a cancelled
				// or off-target gesture does not count as a click.
				if(listener != null && event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() >= 0 && event.getX() < v.getWidth()
						&& event.getY() >= 0 && event.getY() < v.getHeight()){
					listener.onClick(v);
				}
			}
			// Returning true keeps the view receiving the rest of the gesture, including the up
			// event that restores the normal look.
			return true;
		}
	};
	
	/**
	 * Only element 0 of this list is read, when a null entry's panel is built.
	 */
	public void setContactList(ContactList contactList) {
		this.contactList = contactList;
	}
	
	/**
	 * Only panels built after this call get the new listener, and the touch listener reads it at
	 * release time.
	 */
	public void setListenerForOnClick(View.OnClickListener listener){
		this.listener = listener;
	}
	
}
