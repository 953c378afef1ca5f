/*
 * Shows a two-button hint dialog when a blocking MmsCheckTask reports false. checkAndShow waits
 * for the task result and calls showHintDialog. The dialog's cancel button routes the same code
 * into onDialogCancelled for event tracking, then dismisses the dialog.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.ContactGroupAction;
import com.chinamobile.contacts.im.mms2.smspermission.MmsCheckTask;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.concurrent.ExecutionException;

public class HintDialogHelper {
	
	/**
	 * The positive button hands code to a ContactGroupAction whose handler only defers to its
	 * superclass. The negative button runs onDialogCancelled with the same code and then closes
	 * the dialog.
	 */
	public static void showHintDialog(final Context context, String title,
			String content, final int code) {
		final HintsDialog dialog = new HintsDialog(context, title,
				content);
		
		dialog.setButton(new ContactGroupAction(context, 0, code) {

			@Override
			public void OnPositiveButtonClickListener(String result) {
				super.OnPositiveButtonClickListener(result);
			}

		}, R.string.view_details, R.string.cancel);

		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String string) {
				onDialogCancelled(context, code);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	protected static void onDialogCancelled(Context context, int code) {

		// Only code 16 records an event; codes 7, 8, 9, 14, 15 and any other code do nothing.
		switch (code) {
		case 7:
			break;

		case 8:
			break;

		case 9:
			break;

		case 14:
			break;

		case 15:
			break;

		case 16:
			EventTracker.onEvent(context, "mmsCleanfaildiaglog_cancel");
			break;
		default:
			break;
		}
	}

	public static boolean checkAndShow(Context context, String title,
			String content, int type) {
		try {
			// get() blocks the calling thread until the task finishes; a false result shows the
			// dialog and returns false.
			if (!new MmsCheckTask(context).executeOnMainExecutor().get()) {
				showHintDialog(context, title, content, type);
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return true;
	}
	

}
