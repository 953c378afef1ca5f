/*
 * Lists a contact's email addresses followed by phone numbers cut down to their last 11 digits,
 * and reports the chosen entry to an ItemSlelectListener. The constructor builds the list once
 * from the DetailContact, and onCreate shares it with ContextMailAdapter. Picking a row passes the
 * string to the listener, with a resource suffix added to phone entries, and then dismisses the
 * dialog. Dismissing clears the list and adapter references, so getItemData returns null
 * afterwards. The back key also dismisses.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.ContextMailAdapter;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.view.BaseDialog;

import java.util.LinkedList;

public class ContextMenuMailDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private final String TAG = ContextMenuMailDialog.class.getSimpleName();
    private LinkedList<String> itemList = new LinkedList<String>();
    private ContextMailAdapter mailAdapter;
    private Context mContext;
    private DetailContact mDetailContact;
    /**
     * Number of digits kept from the end of a phone number; shorter numbers are left out of the
     * list.
     */
    private static int phone_139_len = 11;
    
    public interface ItemSlelectListener {
        void onItemClick(String itemString);
    }
    
    private ItemSlelectListener mListener;

    public ContextMenuMailDialog(Context context, DetailContact detailContact, ItemSlelectListener listener) {
        super(context);
        mContext = context; 
        mDetailContact = detailContact;
        mListener = listener;
        getMailList();
    }
    
    /**
     * Emails are added as stored, then phones are added through getPhoneDigits, skipping any that
     * yield null. A null contact leaves the list empty.
     */
    private void getMailList() {
    	itemList.clear();
    	if (mDetailContact != null) {
	    	int count = mDetailContact.getEmails().size();
	    	String itemStr;
	    	for (int i = 0; i < count; i++) {
	    		itemStr = mDetailContact.getEmails().get(i).getValue();
	    		itemList.add(itemStr);
	    	}
	    	count = mDetailContact.getPhones().size();
	    	for(int i = 0; i < count; i++) {
	    		itemStr = mDetailContact.getPhones().get(i).getValue();
	    		itemStr = getPhoneDigits(itemStr);
	    		if (itemStr != null) {
	    			itemList.add(itemStr);
	    		}
	    	}
    	}
    }
    
    /**
     * Strips the listed prefixes, keeps only decimal digits, then keeps the last phone_139_len of
     * them. For example, "+86 138-0013-8000" loses "+86" and leaves the digits "13800138000",
     * exactly 11, returned whole. "0086 13800138000" gives 15 digits, of which the last 11 are
     * "13800138000". A 7-digit number gives null.
     */
    private String getPhoneDigits(String number) {
    	String newString = null;
    	if (number != null) {
    		if (number.startsWith("12520")) {
    			number = number.replace("12520", "");
    		}
    		if (number.startsWith("+86")) {
    			number = number.replace("+86", "");
    		}
    		int len = number.length();
    		StringBuilder retTmp = new StringBuilder(len);
	    	for(int i = 0; i < len; i++) {
	            // Character.digit returns -1 for anything that is not a base-10 digit, so spaces,
	            // dashes and letters are dropped.
	            int digit = Character.digit(number.charAt(i), 10);
	            if (digit != -1) {
	                retTmp.append(digit);
	            } 
	        }
	    	newString =  retTmp.toString();
			if (newString.length() >= phone_139_len) {
				int startPos = newString.length() - phone_139_len;
				newString = newString.substring(startPos);
			} else {
				newString = null;
			}
    	}
    	return newString;
    }
    
    private void notifyListener(int index) {
    	if (mListener != null && index >= 0 && index < itemList.size()) {
    		
    		String itemString = itemList.get(index);
    		// Entries without "@" are treated as phone numbers and get the text139 string appended
    		// before being reported.
    		if (!itemString.contains("@")) {
    			itemString = itemString + mContext.getString(R.string.text139);
    		}
    		Log.v(TAG, itemString + " selected");
    		mListener.onItemClick(itemString);	
    	}
    }
    
    @Override
    public void dismiss() {
    	// After the base dismiss, the list and adapter references are cleared, so getItemData
    	// returns null from here on.
    	super.dismiss();
    	itemList = null;
    	mailAdapter = null;
    }
    
    public LinkedList<String> getItemData() {
    	return itemList;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_dialog);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mContext.getString(R.string.mail_from_139));
        mailAdapter = new ContextMailAdapter(mContext, itemList);
        ListView listView = (ListView)findViewById(R.id.maillist);       
        listView.setAdapter(mailAdapter);
        listView.setOnItemClickListener(this);
        // Back dismisses the dialog and is consumed; other keys return false and keep their
        // default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
				boolean flag = false;
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					dismiss();
					flag = true;
				}
				return flag;
			}
		});
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	// The listener is notified before dismiss(), because dismiss() nulls itemList, which
    	// notifyListener reads.
    	notifyListener(arg2);
        dismiss();
    }

}
