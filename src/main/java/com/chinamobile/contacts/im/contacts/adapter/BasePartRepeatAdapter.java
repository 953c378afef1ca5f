/*
 * Shows groups of duplicate contacts as list rows, one row per map key, with keys sorted by
 * NameSortComparator when the adapter is built. Each row rebuilds its child views from the group's
 * CapacityContact list, and its union button opens EditContactActivity for that key. A merge runs
 * on a worker thread: the raw contacts are merged into one VCardContact, which is written and then
 * followed by deletion of the originals. It then reports back to a Handler that removes the group
 * from the shared map and refreshes the list. Subclasses supply the merged name through
 * getMergerName.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.utils.ContactPhotoLoader;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.contacts.utils.NameSortComparator;
import com.chinamobile.contacts.im.interfaces.DataSetnotify;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.model.RawContact;
import com.chinamobile.contacts.im.utils.DuplicateUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.contact.SyncChangeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class BasePartRepeatAdapter extends BaseAdapter {
	protected Handler handler;
	protected Context mContext;
	protected ContentResolver cr;
	private DataSetnotify mNotify;
	/**
	 * Group key to contacts. The keys list mirrors this map's key set, and the handler removes a
	 * group from it after a successful merge.
	 */
	protected HashMap<String, List<CapacityContact>> mData1;
	protected ContactPhotoLoader photoLoader;
	private ProgressDialog dialog;
	private static final int MERGER_SUCCESS = 1;
	private static final int MERGER_FAIL = 2;
	/**
	 * Positional view of mData1's keys; getCount, getItem and bindView all index into it, so it
	 * must be rebuilt whenever the map changes.
	 */
	private List<String> keys;
	
	public static final int ITEM_CLICK_REQUEST = 0x656521;
	/**
	 * Reset to false on every union-button click.
	 */
	public boolean isingonre = false;
	
	public BasePartRepeatAdapter(Context context, HashMap<String, List<CapacityContact>> data,
			DataSetnotify notify) {
		mData1 = data;
		// Created without a Looper argument, the Handler binds to the constructing thread's
		// Looper. The constructor must therefore run on a thread that has one, and worker results
		// are handled on that thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case MERGER_SUCCESS:
					// msg.obj is the group key sent with MERGER_SUCCESS, so only the merged group
					// leaves the map.
					mData1.remove(msg.obj);
					BaseToast.makeText(mContext, "手动合并完毕",
							500).show();
					notifyDataSet();
					break;
				case MERGER_FAIL:
					// Failure dismisses the dialog here, while the success path already dismissed
					// it in processManualUnion.
					dialog.dismiss();
					BaseToast.makeText(mContext, "手动合并失败",
							500).show();
					notifyDataSet();
					break;
				}
			}
		};
		
		keys = new ArrayList<String>();
		for(String key : mData1.keySet()){
			keys.add(key);
		}

		mContext = context;
		this.cr = mContext.getContentResolver();
		mNotify = notify;
		photoLoader = ContactPhotoLoader.getInstance();
		Collections.sort(keys, new NameSortComparator());
	}
	
	
	/**
	 * Rebuilds keys from the map so removed groups disappear, notifies the external listener if
	 * one was given, then refreshes this adapter.
	 */
	public void notifyDataSet() {
		keys.clear();
		keys = new ArrayList<String>();
		for(String key : mData1.keySet()){
			keys.add(key);
		}
		if (mNotify != null) {
			mNotify.notifyDataSet();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are safe because setViewValue clears and refills the child container on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.setting_repeat_scroll, parent,false);
		}
		bindView(position, convertView);
		return convertView;
	}

	private void bindView(int position, View view) {
		View c_view = view.findViewById(R.id.setting_repeat_layout_items);
		// getItem returns the group key, which is also used to fetch that group's contacts from
		// mData1.
		setViewValue(view, c_view, (String)getItem(position), mData1.get(getItem(position)),position);
	}

	public void setViewValue(View view, View c_view, String key,
			List<CapacityContact> items,int position) {
		setUnionClickListener(view, key, items);
		((ViewGroup)c_view).removeAllViews();
		// Every group except the first gets a 20dp grey spacer before its contacts; at density 2
		// that is 40 px via dip2px.
		if (position != 0) {
			View view2 = new View(mContext);
			view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(20)));
			view2.setBackgroundColor(0xffecf0f1);
			((ViewGroup)c_view).addView(view2);
		}
		for (int i = 0, size = items.size(); i < size; i++) {
			CapacityContact contact = items.get(i);
			View c_view2 = LayoutInflater.from(mContext).inflate(
					R.layout.setting_repeat_view_center_manual, null);
			c_view2.setFocusable(false);
			c_view2.setClickable(false);
			// setOnClickListener makes the view clickable again, so the empty listener takes taps
			// on a contact row and does nothing.
			c_view2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			 ((ViewGroup)c_view).addView(c_view2);
			TextView name = (TextView) c_view2
					.findViewById(R.id.setting_repeat_tv_setting_name);
			TextView phone = (TextView) c_view2
					.findViewById(R.id.setting_repeat_tv_setting_phone);
			ImageView img = (ImageView) c_view2
					.findViewById(R.id.setting_repeat_img_view_01);
			photoLoader.loadPhoto(
					img,
					contact.getRawContactId(),
					0, null, 0L);
			name.setText(contact.getDisplayName());
			
			String mobile = DuplicateUtils.formatMultPhones(contact.getMobile());
			// When isRealPhoneEmpty reports no real number, the phone text is cleared instead of
			// showing the formatted value.
			if(contact.isRealPhoneEmpty()){
				mobile = null;
			}
			phone.setText(mobile);
		}
	}

	protected void startUnionThread(final String key, final List<RawContact> value,Button button) {
		// The button is disabled and the progress dialog is shown on the calling thread before the
		// worker starts. processManualUnion dismisses the dialog on success, the handler on failure.
		setDupcliteProgress(button);
		// Any exception escaping the merge is only printed; interrupt() in finally just sets the
		// flag on the thread as it finishes.
		new Thread() {
			@Override
			public void run() {
				try {
					processManualUnion(key, value);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					interrupt();
				}
			}
		}.start();
	}

	private void setDupcliteProgress(Button button){
		button.setClickable(false);
		// The dialog is created once and reused, so later merges show the same instance that the
		// worker and the fail handler dismiss.
		if(dialog == null){
			dialog = new ProgressDialog(mContext,  "正在合并,请稍候…");
			dialog.setCancelable(false);
			dialog.show();
		}else{
			dialog.show();
		}
	}
	
	/**
	 * Deletes raw contacts by id, flushing the batch once it holds more than 50 operations. For
	 * example, 120 ids run as batches of 51, 51 and 18. A failing batch is printed and cleared,
	 * and the remaining ids are still processed.
	 */
	public static void reContact(ContentResolver cr, List<Long> ids) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();
		for(int i = 0;i<ids.size();i++){
			ops.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(
					ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, ids.get(i))))
			.withYieldAllowed(true)
			.build());
			//超过50条时批量删除一次
			if(ops.size() > 50){
				try {
					cr.applyBatch(ContactsContract.AUTHORITY, ops);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					ops.clear();
				}
			}
		}
		
		try {
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			ops.clear();
		}
	}
	
    /**
     * Per ContactsContract, a delete that carries CALLER_IS_SYNCADAPTER=true removes the raw
     * contact outright instead of only marking it deleted.
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }

    /**
     * The click starts EditContactActivity with the group key and flag 45678 under request code 1;
     * mContext must be an Activity or the cast throws.
     */
    protected void setUnionClickListener(View view, final String key,
			final List<CapacityContact> items) {
		Button union = (Button) view
				.findViewById(R.id.setting_repeat_btn_manual_repeat);
		union.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, EditContactActivity.class);
				intent.setAction(Intent.ACTION_EDIT);
				intent.putExtra("repeat_key", key);
				intent.putExtra("flag", 45678);
				((Activity)mContext).startActivityForResult(intent, 1);
				isingonre = false;
			}
		});
	}

	protected void processManualUnion(String key, List<RawContact> value) {
		try{
			// The subclass turns the group key into the display name of the merged contact.
			com.chinamobile.icloud.im.sync.model.VCardContact contact = ContactUtils.mergerRawContact(mContext.getContentResolver(), value,getMergerName(key));
			List<Long> ids = new ArrayList<Long>();
			// Every source raw contact id is collected so that reContact can delete it after the
			// merged contact is saved.
			for(int i =0,length=value.size();i<length;i++){
				ids.add(value.get(i).getRawContactId());
			}
			// The merged contact is written before the old contacts are deleted. The group is
			// removed from mData1 by the handler, together with the UI refresh, because keys
			// still holds this entry until notifyDataSet runs.
			ArrayList<com.chinamobile.icloud.im.sync.model.VCardContact> values = new ArrayList<com.chinamobile.icloud.im.sync.model.VCardContact>();
			values.add(contact);
			SyncChangeSet cp = new SyncChangeSet();
			cp.setAddedContacts(values);
			ContactAccessor.getInstance().updateContacts(mContext, cp);
			reContact(cr, ids);
			
			dialog.dismiss();
			// The 200ms delay posts the success message to the handler's thread. On failure the
			// handler dismisses the dialog, informs the user and refreshes the list.
			handler.sendMessageDelayed(handler.obtainMessage(MERGER_SUCCESS, key), 200);
		}catch(Exception e){
			e.printStackTrace();
			// Failure sends no key, so the group stays in mData1 and its row remains listed.
			handler.sendEmptyMessage(MERGER_FAIL);
			
		}
		
	}
	
	/**
	 * Subclasses map a group key to the name the merged contact receives.
	 */
	protected abstract String getMergerName(String key);
	
	/**
	 * Converts dip to pixels.
	 */
	private int dip2px(float dip) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel; 20dip at density 1.5 gives
		// 30.5, which becomes 30.
		return (int) (metrics.density * dip + 0.5f);
	}

}
