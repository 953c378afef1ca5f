/*
 * Feeds a list of intercepted SMS messages into a ListView, one SmsInterceptListItemView per
 * message. A null entry instead gets a freshly inflated action panel with four actions, view,
 * delete, recover and contact, all routed to the public listener. The caller must set listener and
 * call setContactList before any null entry is drawn. The touch listener draws the pressed look of
 * each action image and turns a release inside it into a click.
 */
package com.chinamobile.contacts.im.setting.adapter;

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
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.setting.view.SmsInterceptListItemView;

import java.util.List;

public class SmsInterceptAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Held by reference, so a caller changing it must also notify the adapter.
	 */
	private List<SmsMessage> smsList;
	/**
	 * Only its first entry is read, to choose the contact action's label.
	 */
	private ContactList contactList;
	/**
	 * Shared click handler for every action in the panel; it is called with the tapped view, so it
	 * tells actions apart by view id.
	 */
	public View.OnClickListener listener;

	public View.OnTouchListener onTouchListener;
	/**
	 * True when the first contact has a display name, so the panel offers viewing rather than
	 * adding the contact.
	 */
	public boolean isShow = false;
	public SmsInterceptAdapter(Context context,List<SmsMessage> smsList){
		mContext = context;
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
		return position;
	}
	
	/**
	 * Shared by the four action images; press or drag shows the highlighted drawable and blue
	 * label, and any other action restores the normal drawable and white label; a release inside
	 * the view then fires listener as the click.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch on the images, so their own OnClickListener
			// never fires and the click comes only from the manual call at ACTION_UP.
			if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
				switch (v.getId()) {
				case R.id.viewImage:
					v.setBackgroundResource(R.drawable.look_smsintercept_i);
					// The label fields point at the most recently inflated panel, since
					// setDefaultView overwrites them on each call.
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
					
				default:
					break;
				}
				return true;
			}else{
				switch (v.getId()) {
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
					
				default:
					break;
				}
				// Only a release inside the view counts as a click, not a cancel or a drag off it.
				if(event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() >= 0 && event.getX() < v.getWidth()
						&& event.getY() >= 0 && event.getY() < v.getHeight()){
					listener.onClick(v);
				}
				return true;
			}
		}
	};
	/**
	 * Labels under the four action images, set by setDefaultView and recoloured by touchListener.
	 */
	private TextView contact;
	private TextView viewText;
	private TextView deleteMsg;
	private TextView recoverSystem;
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SmsMessage data = smsList.get(position);
		
		// A null message stands for the action panel, which is inflated anew each time and never
		// recycled.
		if (data == null) {
			view = setDefaultView();
		} else {
			if (convertView == null) {
				view = new SmsInterceptListItemView(mContext, parent);
			} else {
				view = convertView;
			}
			// A recycled convertView may be an action panel rather than a list item view; the
			// failed cast then lands here and a new item view is built and bound.
			try {
				((SmsInterceptListItemView) view).bindView(data, position);
			} catch (Exception e) {
				view = new SmsInterceptListItemView(mContext, parent);
				((SmsInterceptListItemView) view).bindView(data, position);
			}
		}
		return view;
	}
	
	private View setDefaultView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sms_intercept, null);
        
        LinearLayout viewLayout = (LinearLayout) view.findViewById(R.id.view);
        LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.delete);
        LinearLayout recoverLayout = (LinearLayout) view.findViewById(R.id.recover);
        LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.viewContact);
        
        contact = (TextView) view.findViewById(R.id.contact);
        viewText = (TextView) view.findViewById(R.id.viewText);
        deleteMsg = (TextView) view.findViewById(R.id.deleteMsg);
        recoverSystem = (TextView) view.findViewById(R.id.recoverSystem);
        // An empty name for the first contact selects the add-contact label, otherwise the
        // view-contact label.
        if(TextUtils.isEmpty(contactList.get(0).getDisplayNameOrEmpty())){
             contact.setText("添加联系人");
             isShow = false;
        }else{
        	 isShow = true;
        	 contact.setText("查看联系人");
        }
        
        ImageView viewImage = (ImageView) view.findViewById(R.id.viewImage);
        ImageView viewDelete = (ImageView) view.findViewById(R.id.viewDelete);
        ImageView recoverImage = (ImageView) view.findViewById(R.id.recoverImage);
        ImageView contactImage = (ImageView) view.findViewById(R.id.contactImage);
        
        // Both the row layouts and the images inside them carry the listener, so a tap on either
        // area reports the action.
        viewLayout.setOnClickListener(listener);
        deleteLayout.setOnClickListener(listener);
        recoverLayout.setOnClickListener(listener);
        contactLayout.setOnClickListener(listener);
        
        viewImage.setOnClickListener(listener);
        viewDelete.setOnClickListener(listener);
        viewImage.setOnTouchListener(touchListener);
        recoverImage.setOnTouchListener(touchListener);
        contactImage.setOnTouchListener(touchListener);
        viewDelete.setOnTouchListener(touchListener);
        recoverImage.setOnClickListener(listener);
        contactImage.setOnClickListener(listener);
        
		return view;
	}
	
	public void setContactList(ContactList list){
		contactList = list;
	}
	
}
