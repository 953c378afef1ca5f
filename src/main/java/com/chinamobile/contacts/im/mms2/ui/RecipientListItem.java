/*
 * Shows one recipient's display name and keeps it current by listening for CachedContact updates.
 * bind stores the contact, sets the name and registers the item as a listener. onUpdate runs bind
 * again through a Handler, on the thread that created the item. unbind removes the listener when
 * the adapter scraps the view.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;

public class RecipientListItem extends LinearLayout implements
		CachedContact.ContactListener {
	private final String TAG = "RecipientListItem";
	
	private TextView mName;
	private Handler mHandler = new Handler();
	private Context mContext;
	private CachedContact mContact;
	
	public RecipientListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
	}
	
	/**
	 * mName is found in onFinishInflate, so bind works only on an inflated item. Each call
	 * registers the item with CachedContact again.
	 */
	public void bind(CachedContact c){
		mContact = c;
		String name = c.getDisplayName();
		mName.setText(name);
		
		CachedContact.addListener(this);
	}
	
	public CachedContact getContact(){
		return mContact;
	}
	
	/**
	 * mContact is null until bind runs, so this must follow bind.
	 */
	public String getNumber() {
		return mContact.getNumber();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mName = (TextView) findViewById(R.id.recipient_item_name);
	}
	
	@Override
	public void onUpdate() {
		// A name was looked up for some number: rebind the shown contact, posted to the
		// handler's thread because the text view is touched.
		final CachedContact updated = this.mContact;
		if (updated != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					bind(updated);
				}
			});
		}
	}

	public final void unbind() {
		CachedContact.removeListener(this);
	}
}
