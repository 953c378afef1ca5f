/*
 * Lists contact groups that share a name, taken from ContactsMerger.duplicateNameMap, and merges
 * them either one group at a time, when another screen returns a key, or in bulk through
 * ContactMergeHelper. Selection lives in the static ContactKeys set, which both the select-all box
 * and the adapter callbacks change, and setBatchEnabled keeps the batch button in step with it.
 * Skip runs a background phone-number duplicate scan in MatchTask, then opens
 * RepeatPhoneContactsActivity or finishes. After every successful merge the adapter is reloaded,
 * the title is recounted and ContactsCheckActivity is flagged as changed.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.ContactCheckAdapter;
import com.chinamobile.contacts.im.contacts.adapter.RepeatAdapter;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.cancel.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.contacts.cancel.ContactKeys;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.listener.ContactsCheckListener;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists same-name duplicate groups. repeatGroups is the shared ContactsMerger map, so removals
 * here change it for every user of that map.
 */
public class RepeatContactsActivity extends ICloudActivity implements
		View.OnClickListener, ContactsCheckListener {
	private Context context;
	private ListView listView;
	private Button skipButton;
	private Button batchMergeButton;
	private IcloudActionBar actionBar;
	private HashMap<String, List<ContactRecord>> repeatGroups;
	private ContactCheckAdapter adapter;

	private ProgressDialog progressDialog;
	private CheckBox selectAllBox;
	private ProgressDialog saveDialog;
	/**
	 * Checked by onClick before startBatchMerge runs; setBatchEnabled is the only place that
	 * changes it.
	 */
	private boolean batchMergeEnabled = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_repeat_contacts);
		context = this;
		// The map is assigned by reference, so keys removed by mergeGroup also lower the count
		// that buildTitle shows.
		repeatGroups = ContactsMerger.duplicateNameMap;

		setupActionBar();
		bindButtons();
		

		listView = (ListView) findViewById(R.id.setting_repeat_list_repeat_contacts);
		// A cache colour hint of 0 is transparent, so scrolling shows the list's own background
		// and not a solid fill.
		listView.setCacheColorHint(0);
		listView.setClickable(false);
		listView.setFocusableInTouchMode(false);
		listView.setDivider(null);
		// The completion callback is this activity's onCheckCompleted, which is empty.
		adapter = new ContactCheckAdapter(this, repeatGroups, this::onCheckCompleted);
		
		// The anonymous callback overrides no members.
		adapter.setSelectionCallback(new RepeatAdapter.SelectionCallback() {});
		
		adapter.setListener(new RepeatAdapter.RepeatListener() {
			
			@Override
			public void onAllSelectedChanged(boolean isAllSelected) {
				selectAllBox.setChecked(isAllSelected);
			}
			
			@Override
			public void onCheckStateChanged(boolean batchEnabled) {
				setBatchEnabled(batchEnabled);
			}
		});
		listView.setAdapter(adapter);
		ContactsCheckActivity.isActive = true;
	}

	private void bindButtons() {
		skipButton = (Button) findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(this);
		batchMergeButton = (Button) findViewById(R.id.btn_batch_merge);
		batchMergeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			EventTracker.trackEvent(context, "contacts_arrange_repeat_skip");
			// Skip runs the phone-number duplicate match, then either moves on to that screen or
			// finishes.
			new MatchTask().executeOnMainExecutor();
			break;

		case R.id.btn_batch_merge:
			EventTracker.trackEvent(context, "contacts_arrange_repeat_batch_merge");
			if (batchMergeEnabled) {
				startBatchMerge();
			}
			break;

		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, RepeatContactsActivity.class);
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle(buildTitle());
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		LinearLayout actionArea = (LinearLayout) actionBar.getActionArea();
		// Width wraps the box and height fills the action area, so gravity centres the select-all
		// box vertically in the bar.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		selectAllBox = new CheckBox(context);
		// setPadding takes raw pixels, so this spacing is not scaled for screen density.
		selectAllBox.setPadding(12, 12, 18, 12);
		actionArea.addView(selectAllBox, params);
		selectAllBox.setChecked(false);
		selectAllBox.setButtonDrawable(R.drawable.selector_mca_select_green);
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Select-all is a toggle on the shared selection. An empty selection selects every
				// group key; any existing selection clears all.
				if (ContactKeys.getSelectedKeys().isEmpty()) {
					// 一键全选
					((CheckBox) view).setChecked(true);
					for (String key: repeatGroups.keySet()) {
						ContactKeys.getSelectedKeys().add(key);
					}
					setBatchEnabled(true);
				} else {
					// 一键取消
					((CheckBox) view).setChecked(false);
					ContactKeys.getSelectedKeys().clear();
					setBatchEnabled(false);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ContactLoader is resumed here and paused in onPause, so it is only active while this
		// screen is in the foreground.
		ContactLoader.getInstance().resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContactLoader.getInstance().pause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A requestCode 1 result carries, in repeat_key, the key of the group to merge.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String key = data.getStringExtra("repeat_key");
			// true means contacts were deleted or the key was unknown; false leads to the hint
			// dialog.
			if (mergeGroup(key)) {
				refreshAfterMerge();
			} else {
				showHintDialog();
			}
		}
	}

	private void showHintDialog() {
	    final HintsDialog dialog = new HintsDialog(context,context.getString(R.string.competence_contact_repeat_title),context.getString(R.string.competence_contact_repeat));	
		dialog.setButton(new ContactDetailsListener(context, 1, 17),R.string.competence_details);	
		// Although registered as the negative button, its callback is named
		// OnPositiveButtonClickListener; here it only dismisses the dialog.
		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
		
			@Override
			public void OnPositiveButtonClickListener(String tag) {
			      dialog.dismiss();
			}
		});
		// Touches outside the dialog do not close it, so the user has to press one of its buttons.
		dialog.setCanceledOnTouchOutside(false); 	
		dialog.show();
	}

	/**
	 * The group is removed from the shared map before deleting, so it stays removed even if no
	 * contact is deleted. Returns false only when the group existed and zero contacts were
	 * deleted; an unknown key counts as success.
	 */
	private boolean mergeGroup(String repeatKey) {
		List<ContactRecord> group = ContactsMerger.duplicateNameMap.get(repeatKey);
		if (group != null) {
			List<Integer> deleteIds = new ArrayList<Integer>();
			int deleteItemCount = 0;
			int totalCount = group.size();
			ContactsMerger.duplicateNameMap.remove(repeatKey);
			for (int index=0; index < totalCount; index++) {
				// Record ids are cast from long to int for deleteContacts. For a group of 3
				// records, deleteIds holds 3 ids and the return value is the count actually
				// deleted.
				deleteIds.add((int) group.get(index).getId());
			}
			// An empty group skips the delete, so deleteItemCount stays 0 and the method returns
			// false.
			if (deleteIds.size() > 0) {
				deleteItemCount = ContactManager.getInstance().deleteContacts(getContentResolver(), deleteIds);
			}
			if (deleteItemCount == 0) {
				return false;
			}
		}
		return true;
	}
	
	private void startBatchMerge() {
		// repeatGroups is passed as a raw HashMap; the callback reports start, a finish with a
		// success flag, or that nothing was chosen.
		ContactMergeHelper.startRemoteMerge(context, (HashMap) repeatGroups, new ContactMergeHelper.MergeCallback() {

			@Override
			public void onStart() {
				// One dialog is reused across merges and shown only if not already visible.
				if (saveDialog == null) {
					saveDialog = new ProgressDialog(RepeatContactsActivity.this, "正在保存...");
					saveDialog.setCancelable(false);
				}
				if (!saveDialog.isShowing()) {
					saveDialog.show();
				}
			}

			@Override
			public void onFinished(boolean success) {
				// Success and failure are handled the same way as a single merge from
				// onActivityResult.
				if (success) {
					refreshAfterMerge();
				} else {
					showHintDialog();
				}
				// saveDialog is created in onStart, so this relies on onStart having run first.
				saveDialog.dismiss();
			}

			@Override
			public void onNothingToMerge() {
				// Only a toast is shown here; saveDialog is not created or shown on this path.
				BaseToast.makeText(context, "请选择要合并的数据.", 1).show();
			}
		});
	}

	/**
	 * The Integer result is always null and nothing reads it; the outcome is read from
	 * ContactsMerger's static maps instead.
	 */
	private class MatchTask extends MainExecutorTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any exception while building or showing the dialog is swallowed, so the scan still
			// runs.
			try {
				// An earlier dialog is dismissed first, so repeated Skip taps do not stack
				// progress dialogs.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context,
						"正在对比联系人请稍候…");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
			} 
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// Runs with no callback. The results are read afterwards from ContactsMerger's
			// static maps in onPostResult.
			ContactsMerger.collectDuplicatePhones(null);

			// The return value is ignored because onPostResult reads
			// ContactsMerger.duplicatePhoneMap directly.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostResult calls the superclass onPostExecute itself, so this override only
			// delegates to it.
			onPostResult(result);
		}

		protected void onPostResult(Integer result) {
			super.onPostExecute(result);
			// If phone-number duplicates exist, go on to that screen, finishing this one first.
			// Otherwise any pending merge results are saved before closing.
			if (!ContactsMerger.duplicatePhoneMap.isEmpty()) {

				progressDialog.dismiss();
				Intent intent = new Intent(context,
						RepeatPhoneContactsActivity.class);
				finish();
				startActivity(intent);
			} else {
				// showResultIfAny is called only when the merged cache holds entries; either way
				// this screen then finishes.
				if (!ContactMergeHelper.getMergedCache().isEmpty()) {
					ContactMergeHelper.showResultIfAny(RepeatContactsActivity.this);
				}
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shared by the single and batch merge paths: reloads the adapter, recounts the title from
	 * repeatGroups and marks ContactsCheckActivity as changed.
	 */
	private void refreshAfterMerge() {
		adapter.refresh();
		actionBar.setDisplayAsUpTitle(buildTitle());
		ContactsCheckActivity.isChanged = true;
	}

	/**
	 * The title is formatted with the current group count and rebuilt after each merge.
	 */
	private String buildTitle() {
		return getString(R.string.same_name, repeatGroups.size());
	}

	@Override
	public void onCheckCompleted() {
	}
	
	private void setBatchEnabled(boolean enabled) {
		// A call that arrives before bindButtons has assigned the button does nothing, so the flag
		// is left unchanged.
		if (batchMergeButton == null) {
			return;
		}
		if (enabled) {
			batchMergeEnabled = false;
			batchMergeButton.setTextColor(getResources()
					.getColor(R.color.merge_unabled));
			batchMergeButton.setBackgroundResource(R.color.white);
		} else {
			batchMergeEnabled = true;
			batchMergeButton.setTextColor(getResources().getColor(
					R.color.green_grass));
			batchMergeButton
					.setBackgroundResource(R.drawable.selector_merge);
		}
	}
}
