/*
 * Activity with no layout of its own. It shows SaveEnterpriseContactDialog for the "number" extra
 * of the launching intent, and finishes when Back closes the dialog.
 */
package com.chinamobile.contacts.im.call;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.chinamobile.contacts.im.call.view.SaveEnterpriseContactDialog;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;

public class SaveEnterpriseContactsShortcut extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the intent carries no "number" extra.
		String number = getIntent().getStringExtra("number");
		// The lookup gives null when the number is not in the enterprise cache; the dialog then gets null.
		SaveEnterpriseContactDialog dialog = new SaveEnterpriseContactDialog(this, EnterpriseContactUtils.enterpriseCache.get(number), number);
		dialog.show();
		// Touching outside won't close the dialog, so Back is the exit handled here.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){ 

			@Override 
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
				// Only a Back event with repeat count 0 acts; held-key repeats are ignored.
				// Returning false still leaves the event to the dialog's own handling.
				if (keyCode == KeyEvent.KEYCODE_BACK 
						&& event.getRepeatCount() == 0) { 
					dialog.dismiss();
					finish();
				} 
				return false; 
			} 

		});
	}

}
