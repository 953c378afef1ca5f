/*
 * Runs a duplicate-phone scan and sends the user to the screen that fits its result. When refresh
 * leaves no groups to display, it shows a progress dialog and queues a job on the shared executor
 * that waits one second and then asks ContactsMerger to collect duplicate phones, with this
 * adapter as the callback. onResult dismisses the dialog, finishes the hosting activity and opens
 * either the repeated-phone list or the merge-result screen.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.callback.Callback;
import com.chinamobile.contacts.im.callback.ResultCallback;
import com.chinamobile.contacts.im.contacts.MergeResultActivity;
import com.chinamobile.contacts.im.contacts.RepeatPhoneContactsActivity;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.HashMap;
import java.util.List;

public class ContactCheckAdapter extends RepeatAdapter implements ResultCallback {

	private HintsDialog hintsDialog;
	private ProgressDialog progressDialog;
	private Context context;

	public ContactCheckAdapter(Context context, HashMap<String, List<ContactRecord>> map, Callback callback) {
		super(context, map, callback);
		this.context = context;
		// init dialog
		hintsDialog = new HintsDialog(this.context, "温馨提示", "你的联系人数据发生变化，为了保障你的数据安全，建议你立即上传到网络，避免丢失！");
		// Not cancelable, so it stays up until onResult dismisses it when the scan reports back.
		progressDialog = new ProgressDialog(this.context, "正在比对联系人，请稍候…");
		progressDialog.setCancelable(false);
	}

	@Override
	public void refresh() {
		boolean plus = merging;
		super.refresh();
		// The scan starts only when the parent refresh produced no groups to show.
		if (displayGroups.isEmpty() == true) {

			try {
				// Skips showing when the dialog is already visible; any exception from show is
				// swallowed so the scan below still starts.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {

			}
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Passing the adapter as the ResultCallback makes the collector report back
					// through onResult.
					ContactsMerger.collectDuplicatePhones(ContactCheckAdapter.this);
				}
			});
		}
	}

	@Override
	public void onResult(Object... results) {
		HashMap<String,List<ContactRecord>> map = (HashMap<String,List<ContactRecord>>) results[0];
		if (progressDialog != null) {
			if (context != null && context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						// Posted through runOnUiThread so the dismissal runs on the UI thread
						// whatever thread delivered the result.
						progressDialog.dismiss();
					}
				});
			} else {
				progressDialog.dismiss();
			}
		}
		
		Logger2.error("contds==========liming==", ""+ContactsMerger.duplicatePhoneMap.size());
		
		// A non-empty map means duplicates were found and leads to the repeated-phone list; an
		// empty one leads to the merge result. Both branches cast the context to Activity to
		// finish it.
		if (!map.isEmpty()) {
			if (context != null) {
				((Activity) context).finish();
			}
			Intent intent = new Intent(context, RepeatPhoneContactsActivity.class);
			context.startActivity(intent);
		} else {
			((Activity) context).finish();

			Intent intent = new Intent(context, MergeResultActivity.class);

			context.startActivity(intent);


		}
	}
}
