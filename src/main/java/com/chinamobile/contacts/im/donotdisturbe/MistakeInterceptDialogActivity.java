/*
 * Hosts a MistakeInterceptDialog for the "number" and "state" extras inside a transparent
 * activity. The activity finishes when the dialog is cancelled by an outside touch or closed with
 * the back key. createIntent adds FLAG_ACTIVITY_NEW_TASK so the activity can be started from a
 * non-activity context.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class MistakeInterceptDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		String number = getIntent().getStringExtra("number");
		// Defaults to -1 when the intent has no state extra.
		int state = getIntent().getIntExtra("state", -1);
		MistakeInterceptDialog mistakeInterceptDialog = new MistakeInterceptDialog(this, number, state);
		mistakeInterceptDialog.show();
		mistakeInterceptDialog.setCanceledOnTouchOutside(true);
		mistakeInterceptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mistakeInterceptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The repeat-count check reacts only to the first back event, not to auto-repeats
				// of a held key.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					dialog.dismiss();
					finish();
				}
				// Returning false leaves the key event to the dialog's default handling after the
				// dismiss.
				return false;
			}
		});
	}
	
	public static Intent createIntent(Context context, String number, int state) {
		Intent intent = new Intent(context, MistakeInterceptDialogActivity.class);
		intent.putExtra("number", number);
		intent.putExtra("state", state);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
