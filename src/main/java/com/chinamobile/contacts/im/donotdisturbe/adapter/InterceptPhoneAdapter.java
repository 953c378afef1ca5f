/*
 * Backs a list of intercepted calls. Each row shows the caller's name or raw number, location,
 * time and an unread marker, plus an action strip that is visible only for the row at
 * currentClick. getView refreshes each entity's black-list flag from BlackWhiteListDBManager, and
 * onClick reads that flag to choose between the add and remove dialogs. Action buttons carry their
 * row position as a tag, so the one shared listener knows which entry to act on. Expanding a row
 * also marks its entity as read.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.DualModeCallDialog;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.List;

public class InterceptPhoneAdapter extends BaseAdapter implements View.OnClickListener{

	private List<PhoneInterceptEntity> phoneList;
	private Context mContext;
	
	/**
	 * Position of the expanded row; -1 means no row is expanded. It is set from outside through
	 * setCurrentClick.
	 */
	private int currentClick =-1;
	/**
	 * Action strip of the last row bound as expanded, kept so that delete can hide it at once
	 * without waiting for a rebind.
	 */
	private View currentExpend;
	/**
	 * phoneIE and holder are overwritten on every getView call. onClick does not read them and
	 * takes its position from the clicked view's tag instead.
	 */
	private PhoneInterceptEntity phoneIE;
	private Holder holder;
	
	public InterceptPhoneAdapter(Context context, List<PhoneInterceptEntity> list) {
		this.mContext = context;
		phoneList = list;
	}
	
	@Override
	public int getCount() {
		return phoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return phoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated once and its child views are cached in a Holder on its tag, so
		// recycled rows skip the findViewById lookups.
		if(convertView==null){
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.donotdisturbe_phone_item, null);
			holder.unread_icon = (ImageView) convertView.findViewById(R.id.unread_phone_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name_lly = (LinearLayout) convertView.findViewById(R.id.name_lly);
			holder.phone_number = (TextView) convertView.findViewById(R.id.phone_number);
			holder.time = (TextView) convertView.findViewById(R.id.call_time);
			holder.ownerland = (TextView) convertView.findViewById(R.id.ownerland);
			holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
			holder.call_phone = (LinearLayout) convertView.findViewById(R.id.call_phone);
			holder.recover = (LinearLayout) convertView.findViewById(R.id.reconver);
			holder.expend_layout = (LinearLayout) convertView.findViewById(R.id.cz);	
			holder.black_iv = (ImageView) convertView.findViewById(R.id.black_iv);
			holder.black_txt = (TextView) convertView.findViewById(R.id.black_txt);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		phoneIE = phoneList.get(position);
		// A recycled view may have been expanded for another position, so both branches set
		// visibility explicitly.
		if(currentClick!=-1&&currentClick == position){
			holder.expend_layout.setVisibility(View.VISIBLE);
			currentExpend = holder.expend_layout;		
			// Expanding sets new to 1, which the check below turns into a hidden unread icon.
			phoneIE.setNew(1);
		}else{
			holder.expend_layout.setVisibility(View.GONE);
		}
		// A new value other than 0 or 1 leaves the icon as the recycled view had it.
		if(phoneIE.getNew()==0) {
			holder.unread_icon.setVisibility(View.VISIBLE);
		} else if (phoneIE.getNew()==1) {
			holder.unread_icon.setVisibility(View.INVISIBLE);
		}	
		final String number = phoneIE.getContact().getNumber();
		String name = null;
		Contact contact = Contact.get(number);
		if( contact != null){
			name = contact.getNameJust();
		}
		// When no contact name resolves, the number goes into the name field and the second line
		// is hidden, so the number is not shown twice.
		if(TextUtils.isEmpty(name)){
			holder.phone_number.setVisibility(View.GONE);
			holder.name.setText(number);
		}else {
			holder.phone_number.setVisibility(View.VISIBLE);
			holder.name.setText(name);
			holder.phone_number.setText(number);
		}
		
		// Location text comes from Jni.findLoc; an empty result hides the field.
		final String ol = Jni.findLoc(number);
		if(TextUtils.isEmpty(ol)){
			holder.ownerland.setVisibility(View.GONE);
		}else {
			holder.ownerland.setVisibility(View.VISIBLE);
			holder.ownerland.setText(ol);
		}
		holder.time.setText(MessageUtils.getFormatMmsDate(phoneIE.getDate()));
		// Black-list status is queried on each bind and stored on the entity, so that onClick
		// picks the dialog that matches the label the row currently shows.
		if (checkBlack(number)) {
			phoneIE.setBlack(true);
			holder.black_txt.setText(mContext.getString(R.string.out_black));
			holder.black_iv.setBackgroundResource(R.drawable.donotdisturbe_phone_ex_black);
		} else {
			phoneIE.setBlack(false);
			holder.black_txt.setText(mContext.getString(R.string.add_black));
			holder.black_iv.setBackgroundResource(R.drawable.donotdisturbe_phone_add_black);
		}
		
		// Each button's tag holds its row position, and onClick unboxes it to index phoneList.
		holder.delete.setOnClickListener(this);
		holder.delete.setTag(Integer.valueOf(position));
		holder.recover.setOnClickListener(this);
		holder.recover.setTag(Integer.valueOf(position));
		
		holder.call_phone.setOnClickListener(this);
		holder.call_phone.setTag(Integer.valueOf(position));
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Every view registered with this listener gets an Integer tag in getView; a view without
		// one would fail this cast.
		int pos = (Integer)v.getTag();
		switch (v.getId()) {
		case R.id.delete:
			if(currentExpend!=null){
				currentExpend.setVisibility(View.GONE);
			}
			// Removes the record by id from the database only. phoneList is untouched, so the row
			// stays until the owner reloads the list.
			PhoneInterceptDBManager.deleteInsertPhoneInterceptEntity(phoneList.get(pos).getId());
			BaseToast.makeText(mContext, "已删除该记录", 0).show();
			break;
		case R.id.call_phone:
			// When the current SIM status is 23, a DualModeCallDialog for the number is shown; any
			// other status places the call directly.
			if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
				DualModeCallDialog dualModeCallDialog = new DualModeCallDialog(mContext, phoneList.get(pos).getContact().getNumber());
				dualModeCallDialog.show();
			}else{
				ApplicationUtils.placeCall(mContext,phoneList.get(pos).getContact().getNumber());
			}
			break;
       case R.id.reconver:
    	   // isBlack holds the value set during the last getView for this position, not a fresh
    	   // database check.
    	   if (phoneList.get(pos).isBlack()) {
				outBlackDialog(phoneList.get(pos));
   	   } else {
   		   addBlackDialog(phoneList.get(pos));
   	   }
    	   break;
		default:
			break;
		}
	}
	
	public void deleteBlack(String number) {
		// Deletes the list entry for the number, passing 0 as the second argument.
		BlackWhiteListDBManager.deleteBlackWhiteListByNumber(number, 0);
	}
	
	
	public boolean checkBlack(String number) {
		// Any nonzero result from checkBlackByNumber counts as black-listed.
		return BlackWhiteListDBManager.checkBlackByNumber(number) == 0 ? false : true;
	}
	
	/**
	 * 加入黑名单
	 * 
	 * */
	private void addBlackDialog(final PhoneInterceptEntity phone) {
		HintsDialog dialog = new HintsDialog(mContext, mContext.getString(R.string.add_black), mContext.getString(R.string.add_black_detail));
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String str) {
				// On confirm, the number is added through DonotDisturbeSetting and observers are
				// notified with 8228. The adapter does not refresh itself here.
				DonotDisturbeSetting.addBlack(mContext,phone.getContact().getNumber());
				DataObserver.getInstance().notifyObservers(8228);
				BaseToast.makeText(mContext, "加入成功", 0).show();
			}
		}, R.string.add, R.string.cancel);
		dialog.show();
	}
	
	/**
	 * 移出黑名单
	 * 
	 * */
	private void outBlackDialog(final PhoneInterceptEntity phone) {
		HintsDialog dialog = new HintsDialog(mContext, mContext.getString(R.string.out_black), mContext.getString(R.string.out_black_detail));
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String str) {
				// On confirm, the number leaves the black list, and intercepted-call records are
				// deleted by the number string rather than by an id.
				deleteBlack(phone.getContact().getNumber());
				PhoneInterceptDBManager.deleteInsertPhoneInterceptEntity(phone.getContact().getNumber());
				BaseToast.makeText(mContext, "移出成功", 0).show();
			}
		}, R.string.out, R.string.cancel);
		dialog.show();
	}
	
	/**
	 * Only stores the position; the expansion appears once rows are rebound through getView.
	 */
	public void setCurrentClick(int currentClick) {
		this.currentClick = currentClick;
	}

	public int getCurrentClick() {
		return currentClick;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	public class Holder{
		public ImageView unread_icon;
		public TextView name,phone_number,time,ownerland;
		public LinearLayout name_lly,delete,call_phone,recover,expend_layout;
		public ImageView black_iv;
		public TextView black_txt;
	}
}
