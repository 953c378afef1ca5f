/*
 * Lets the user review groups of contacts that share a phone number, then merge the selected
 * groups or delete a group. The group map is the same object as ContactsMerger.duplicatePhoneMap,
 * and the selection lives in the shared ContactKeys set, so the adapter, the select-all checkbox
 * and the merge helper all read the same state. The adapter reports check changes through its
 * listener, and it calls back into refreshCounts. refreshCounts updates the title, or closes the
 * screen once no groups remain. Merges run through ContactMergeHelper with a progress dialog, and
 * a group is deleted when a result comes back in onActivityResult.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.RepeatAdapter;
import com.chinamobile.contacts.im.contacts.adapter.RepeatViewFactory;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.cancel.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.contacts.cancel.ContactKeys;
import com.chinamobile.contacts.im.listener.ContactsRefreshListener;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 重复号码通讯录
 */
public class RepeatPhoneContactsActivity extends ICloudActivity implements
View.OnClickListener, ContactsRefreshListener {
	/**
	 * Builds an explicit intent with no extras; the screen takes its groups from
	 * ContactsMerger.duplicatePhoneMap, not from the intent.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, RepeatPhoneContactsActivity.class);
		return i;
	}

	private CheckBox selectAllCheckBox;// 全选框

	private IcloudActionBar actionBar;

	private ListView repeatListView;

	private RepeatViewFactory adapter;
	/**
	 * Each key names one duplicate group and maps to the contact records that share a phone
	 * number; these keys are what the select-all box adds to ContactKeys.
	 */
	private HashMap<String, List<ContactRecord>> repeatGroups;
	private Button skipButton; // 跳过

	private ProgressDialog progressDialog;

	private TextView titleView;

	private Button mergeButton;

	private Context context;
	/**
	 * onClick checks this before merging; updateMergeButton sets it to false when called with true
	 * and to true when called with false.
	 */
	private boolean mergeEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.setting_repeat_contacts);
		context = RepeatPhoneContactsActivity.this;
		// Same map object as ContactsMerger.duplicatePhoneMap, so entries removed there (see
		// onActivityResult) show up in the adapter and in the title count.
		repeatGroups = ContactsMerger.duplicatePhoneMap;
		initActionBar();
		initViews();

		repeatListView = (ListView) findViewById(R.id.setting_repeat_list_repeat_contacts);
		repeatListView.setCacheColorHint(0);
		repeatListView.setClickable(false);
		repeatListView.setFocusableInTouchMode(false);
		repeatListView.setDivider(null);

		// refreshCounts is handed to the adapter as a method reference, so it runs whenever the
		// adapter invokes that callback.
		adapter = new RepeatViewFactory(this, repeatGroups, this::refreshCounts);
		adapter.setSelectionCallback(new RepeatAdapter.SelectionCallback() {

		});

		// Keeps the action-bar checkbox and the merge button in step with check changes made on
		// rows inside the adapter.
		adapter.setListener(new RepeatAdapter.RepeatListener() {

			@Override
			public void onAllSelectedChanged(boolean allSelected) {
				selectAllCheckBox.setChecked(allSelected);
			}

			@Override
			public void onCheckStateChanged(boolean select) {
				updateMergeButton(select);
			}

		});

		repeatListView.setAdapter(adapter);

		// Static flag on ContactsCheckActivity that marks this screen as open.
		ContactsCheckActivity.isActive = true;

	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle(buildTitle());
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);

		LinearLayout actionArea = (LinearLayout) actionBar
				.getActionArea();
		LinearLayout.LayoutParams layoutParams = new LinearLayout
				.LayoutParams(android.view.ViewGroup.LayoutParams
						.WRAP_CONTENT, android.view.ViewGroup.LayoutParams
						.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		selectAllCheckBox = new CheckBox(this);
		selectAllCheckBox.setPadding(12, 12, 18, 12);
		actionArea.addView(selectAllCheckBox, layoutParams);
		selectAllCheckBox.setChecked(false);
		selectAllCheckBox
				.setButtonDrawable(R.drawable.selector_mca_select_green);
		// 全选操作
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle depends on the shared selected-key set, not on the checkbox's own
				// state: with 1 of 3 groups selected, a click clears all keys and unchecks the
				// box, and only a click on an empty selection adds every group key.
				if (ContactKeys.getSelectedKeys().isEmpty()) {
					((CheckBox) v).setChecked(true);
					for (String key : repeatGroups.keySet()) {
						ContactKeys.getSelectedKeys().add(key);
					}
					updateMergeButton(true);
				} else {
					((CheckBox) v).setChecked(false);
					ContactKeys.getSelectedKeys().clear();
					updateMergeButton(false);
				}
				// Redraws the list so the rows show the changed selected-key set.
				adapter.notifyDataSetChanged();
			}
		});

	}

	private void initViews() {
		skipButton = (Button) findViewById(R.id.
				btn_skip);
		skipButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.
				repat_title);
		titleView.setText(R.string.repeat_according_phone_desc);

		mergeButton = (Button) findViewById(R.id.
				btn_batch_merge);
		mergeButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the shared ContactLoader singleton while the screen is visible; onPause pauses
		// it again.
		ContactLoader.getInstance().resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContactLoader.getInstance().pause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.btn_skip:
			EventTracker.record(this, "contacts_arrange_repeat_skip");
			// Before leaving, shows the merge result if earlier merges left entries in the merged
			// cache.
			if (!ContactMergeHelper.getMergedCache().isEmpty()) {
				ContactMergeHelper.showResultIfAny(this);
			}
			finish();
			break;
		case R.id.btn_batch_merge:
			EventTracker.record(this,
					"contacts_arrange_repeat_batch_merge");
			// The merge runs only while mergeEnabled is true.
			if (mergeEnabled) {
				mergeRepeatContacts();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refreshCounts() {
		// Both branches close the screen once the group map is empty and otherwise rebuild the
		// title count; only the unchecked branch also sets ContactsCheckActivity.isChanged.
		if (!selectAllCheckBox.isChecked()) {
			ContactsCheckActivity.isChanged = true;
			if (repeatGroups.isEmpty()) {
				finish();
				// The merge summary is shown only when no same-name groups remain either and the
				// merged cache holds something.
				if (ContactsMerger.duplicateNameMap.isEmpty()
						&& !ContactMergeHelper.getMergedCache().isEmpty()) {
					ContactMergeHelper.showResultIfAny(this);
				}
			} else {
				actionBar.setDisplayAsUpTitle(buildTitle());
			}
		} else {
			if (repeatGroups.isEmpty()) {
				finish();
				if (ContactsMerger.duplicateNameMap.isEmpty()
						&& !ContactMergeHelper.getMergedCache().isEmpty()) {
					ContactMergeHelper.showResultIfAny(this);
				}
			} else {
				if (selectAllCheckBox.isChecked()) {
					actionBar.setDisplayAsUpTitle(buildTitle());
				}
			}
		}

	}

	/** 删除重复联系人 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with RESULT_OK deletes a group; the result intent names that group
		// under "repeat_key".
		if (requestCode == 2
				&& resultCode == RESULT_OK) {
			// Removing the key here also drops the group from repeatGroups, since both refer to
			// one map; an unknown key gives null, which leaves the id list empty.
			List<ContactRecord> details = ContactsMerger.duplicatePhoneMap
					.remove(data.getStringExtra("repeat_key"));
			List<Long> ids = new ArrayList<Long>();
			List<Integer> idInts = new ArrayList<Integer>();
			if (details != null) {
				int size = details.size();
				for (int i = 0; i < size; i++) {
										ids.add(details.get(i).getId());
				}
			}
			// ContactManager takes int ids, so each long record id is cast to int before deletion.
			for (long k : ids) {
				idInts.add((int) k);
				LogUtils2.d("idInts", "==="+k);
			}
			// Devices whose Build.MODEL has this prefix use a separate delete routine; all others
			// use deleteContacts.
			if(Build.MODEL.startsWith("LG")){
				ContactManager.getInstance().deleteContactsLg(getContentResolver(),idInts);
			}else{
			ContactManager.getInstance().deleteContacts(getContentResolver(),
					idInts);
			}
			// The adapter is refreshed from the smaller map before the title shows the new group
			// count.
			adapter.refresh();
			this.actionBar.setDisplayAsUpTitle("号码相同" + "（"
					+ this.repeatGroups.size() + "）");
			ContactsCheckActivity.isChanged = true;
		}
	}

	private void mergeRepeatContacts() {
		ContactMergeHelper.MergeCallback listener = new ContactMergeHelper.MergeCallback() {

			@Override
			public void onStart() {
				// The dialog is created on the first merge and reused after that; since it can't
				// be cancelled, it stays up until onFinished dismisses it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(
					RepeatPhoneContactsActivity.this,
					"正在保存...");
					progressDialog.setCancelable(false);
				}
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}

			}

			@Override
			public void onFinished(boolean success) {
				// A failed merge shows the permission dialog; the progress dialog is dismissed in
				// both cases.
				if (success) {
					refreshAfterMerge();
				} else {
					showPermissionDialog();
				}

				progressDialog.dismiss();
			}

			@Override
			public void onNothingToMerge() {
				BaseToast.makeText(RepeatPhoneContactsActivity.this,
						"请选择要合并的数据.", Toast.LENGTH_LONG).show();
			}
		};
		// The whole group map is passed in. The helper reports an empty selection through
		// onNothingToMerge.
		ContactMergeHelper.startRemoteMerge(this, (HashMap) repeatGroups, listener);
	}

	private void showPermissionDialog() {
		HintsDialog dialog = new HintsDialog(context,
				context.getString(R.string.competence_contact_repeat_title),
				context.getString(R.string.competence_contact_repeat));
        dialog.setButton(new ContactDetailsListener(context, 1, Gravity.CENTER),
                R.string.competence_details);
		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String txt) {
				dialog.dismiss();
			}
		});
        dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 合并后调用， 刷新view */
	private void refreshAfterMerge() {
		// Reloads the rows after a merge, writes the remaining group count into the title and
		// marks the contacts as changed for ContactsCheckActivity.
		adapter.refresh();
		actionBar.setDisplayAsUpTitle(buildTitle());
		ContactsCheckActivity.isChanged = true;
	}

	private String buildTitle() {
		// Fills the current number of groups into the same_phone_num format; for example, 3
		// remaining groups put 3 into the title.
		return getString(R.string.same_phone_num, repeatGroups.size());
	}

	private void updateMergeButton(boolean select) {
		// Returns early if this is called before initViews has found the button.
		if (mergeButton == null) {
			return;
		}
		// true gives disabled-colour text on white and clears mergeEnabled; false gives green text
		// on the merge selector and sets mergeEnabled.
		if (select) {
			mergeEnabled = false;
			mergeButton.setTextColor(getResources()
					.getColor(R.color.merge_unabled));
			mergeButton.setBackgroundResource(R.color.white);
		} else {
			mergeEnabled = true;
			mergeButton.setTextColor(getResources().
					getColor(R.color.green_grass));
			mergeButton
					.setBackgroundResource(R.drawable.selector_merge);
		}

	}

}
