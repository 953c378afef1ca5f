/*
 * Lets the user review groups of contacts that share a phone number or a name, and either merge
 * the groups in one batch or delete a single group after a detail screen returns. Groups are
 * marked in a shared key set, and the number of marked groups is subtracted from the count of
 * groups to merge. The two group maps are ContactsMerger's static maps and the key set lives in
 * the static ContactKeys store, so the adapter, the select-all box and the merge button all read
 * the same state. When both maps run empty, or a batch merge succeeds, the merge result screen
 * opens and this activity finishes.
 */
package com.chinamobile.contacts.im.contacts;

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
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.RepeatGroupAdapter;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.cancel.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.contacts.cancel.ContactKeys;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * activity for merging contacts with partly duplicated info
 */
public class ContactsDupliatePartInfoActivity extends ICloudActivity implements View.OnClickListener {

    private Context context;
    /**
     * Same map object as ContactsMerger.duplicatePhoneMap; its keys become type-one keys, and it
     * is the map edited when a detail screen returns with request code 1.
     */
    private HashMap<String, List<ContactRecord>> partDuplicates;
    /**
     * Same map object as ContactsMerger.duplicateNameMap; its keys become type-two keys, and it is
     * the map edited when a detail screen returns with request code 2.
     */
    private HashMap<String, List<ContactRecord>> contactDuplicates;
    private Button bypassButton, batchMergeButton;
    private ListView listView;
    private IcloudActionBar actionBar;
    private RepeatGroupAdapter partInfoAdapter;
    private CheckBox selectAllCheckBox;
    private com.chinamobile.contacts.im.view.ProgressDialog progressDialog;
    /**
     * Gates startBatchMerge. updateMergeButton sets it false when every group is keyed and true
     * otherwise. It starts true, so the first tap can merge before any selection change.
     */
    private boolean batchMergeEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contacts_duplicate_part_info);
        // Order matters: initData assigns the maps that the select-all listener and initViews
        // read, and initActionBar creates the select-all box that the adapter listener in
        // initViews updates.
        initData();
        initActionBar();
        initViews();
    }

    /**
     * Reads the shared maps from ContactsMerger by reference, so removals made in
     * removeDuplicateGroup show up here. It is also called again after a group is removed, and
     * that clears the current selection.
     */
    private void initData() {
        context = this;
        partDuplicates = ContactsMerger.duplicatePhoneMap;
        contactDuplicates = ContactsMerger.duplicateNameMap;
        // Raises the static ContactsCheckActivity.isActive flag, which ContactsDuplicationActivity
        // also sets when it is created.
        ContactsCheckActivity.isActive = true;
        ContactKeys.clearKeys();
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle(getString(R.string.contacts_part_info_duplication));
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        LinearLayout actionView = (LinearLayout) actionBar.getActionArea();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        selectAllCheckBox = new CheckBox(context);
        selectAllCheckBox.setPadding(12, 12, 18, 12);
        actionView.addView(selectAllCheckBox, params);
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setButtonDrawable(R.drawable.selector_mca_select_green);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles on the shared key set, not on the box's own state. With nothing keyed it
                // keys every group of both maps; otherwise it clears all keys. Either way it
                // forces the box to match. For example, with 3 phone groups, 2 name groups and no
                // keys, a tap adds 5 keys and disables the merge button.
                if (ContactKeys.getSelectedKeys().isEmpty()) {
                    ((CheckBox) v).setChecked(true);
                    for (String key : partDuplicates.keySet()) {
                        ContactKeys.addKey(ContactKeys.makeTypeOneKey(key));
                    }
                    for (String key : contactDuplicates.keySet()) {
                        ContactKeys.addKey(ContactKeys.makeTypeTwoKey(key));
                    }
                    updateMergeButton(true);
                } else {
                    ((CheckBox) v).setChecked(false);
                    ContactKeys.clearKeys();
                    updateMergeButton(false);
                }
                // Refreshes the list after the shared key set has changed.
                partInfoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews() {

        bypassButton = (Button) findViewById(R.id.part_info_duplication_bypass_btn);
        bypassButton.setOnClickListener(this);

        batchMergeButton = (Button) findViewById(R.id.part_info_duplication_batch_merge_btn);
        batchMergeButton.setOnClickListener(this);
        // Set before the adapter exists, using the maps that initData loaded.
        batchMergeButton.setText(getMergeCountText());

        listView = (ListView) findViewById(R.id.part_info_duplication_lv);
        listView.setCacheColorHint(0);
        listView.setClickable(false);
        listView.setFocusableInTouchMode(false);
        listView.setDivider(null);
        // The adapter gets the same two map objects, so groups removed from ContactsMerger
        // disappear once the list is rebuilt. onActivityResult calls initViews again, which makes
        // a new adapter and sets both button listeners again.
        partInfoAdapter = new RepeatGroupAdapter(this, partDuplicates, contactDuplicates);
        partInfoAdapter.setListener(new RepeatGroupAdapter.RepeatChangeListener() {

            @Override
            public void onCheckedChange(boolean removed) {
                // Checks the select-all box when the adapter reports removed, and unchecks it only
                // once no keys remain. With keys still present and removed false, the box is left
                // as it is.
                if (removed || (!removed && ContactKeys.getSelectedKeys().size() <= 0)) { // just to update checkbox
                    selectAllCheckBox.setChecked(removed);
                }
                batchMergeButton.setText(getMergeCountText());// update contact
                // count to be
                // merged
            }

            @Override
            public void onSelectedChange(boolean selectAll) {
                // Enables or disables batch merging to match the adapter's select-all state before
                // the label is redrawn.
                updateMergeButton(selectAll);
                batchMergeButton.setText(getMergeCountText());// update contact
                // count to be
                // merged
            }
        });
        listView.setAdapter(partInfoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                finish();
                break;
            case R.id.part_info_duplication_bypass_btn:// 跳过
                EventTracker.onEvent(context, "contacts_arrange_repeat_skip");
                // Skipping still reports any merges already held in ContactMergeHelper's cache
                // before leaving.
                if (!ContactMergeHelper.getMergedCache().isEmpty()) {
                    ContactMergeHelper.showResultIfAny(context);
                }
                finish();
                break;
            case R.id.part_info_duplication_batch_merge_btn:// 批量合并
                EventTracker.onEvent(context, "contacts_arrange_repeat_batch_merge");
                // A tap while merging is disabled is still sent to EventTracker but starts
                // nothing.
                if (batchMergeEnabled) startBatchMerge();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ContactLoader runs only while this screen is in the foreground; onPause pauses it again.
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
        // Request codes 1 and 2 say which map the returned key belongs to, phone groups or name
        // groups, matching the choice in removeDuplicateGroup.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String contactId = data.getStringExtra("repeat_key");

                // A false result means deleting the group's contacts returned 0, which is shown as
                // a permission problem. By then the group has already been removed from its map.
                if (removeDuplicateGroup(contactId, requestCode)) {
                    // Once both shared maps are empty, nothing is left to show and the result
                    // screen opens. Otherwise the screen is rebuilt, and rebuilding also clears
                    // any selection.
                    if (ContactsMerger.duplicatePhoneMap.size() <= 0 && ContactsMerger.duplicateNameMap.size() <= 0) {
                        openMergeResult();

                    } else {
                        initData();
                        initViews();
                    }

                } else {
                    showCompetenceDialog();
                }
            }
        }
    }

    private void showCompetenceDialog() {
        HintsDialog dialog = new HintsDialog(context, context.getString(R.string.competence_contact_repeat_title),
                context.getString(R.string.competence_contact_repeat));
        dialog.setButton(new ContactDetailsListener(context, 1, 17), R.string.competence_details);
        dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Looks up the group under the given key in the map chosen by requestCode, drops it from that
     * map, then deletes every contact in it with one ContactManager call. Returns true when the
     * key is absent or the group is empty, and false only when the delete call returns 0. For a
     * group of contacts 11 and 12, listIDs becomes [11, 12], and the entry is gone from the map
     * whatever the delete returns.
     */
    private boolean removeDuplicateGroup(String phone, int requestCode) {
        List<ContactRecord> groups;
        if (requestCode == 1)
            groups = ContactsMerger.duplicatePhoneMap.get(phone);
        else
            groups = ContactsMerger.duplicateNameMap.get(phone);
        if (groups != null) {
            List<Integer> listIDs = new ArrayList<Integer>();// 将要删除的联系人id放在这个列表
            int size = groups.size();
            if (requestCode == 1)
                ContactsMerger.duplicatePhoneMap.remove(phone);
            else
                ContactsMerger.duplicateNameMap.remove(phone);

            for (int i = 0; i < size; i++) {
                // Contact ids are narrowed from long to int for the delete call.
                listIDs.add((int) groups.get(i).getId()); // 将数据放列表中
            }

            int result = 0;
            if (listIDs.size() > 0) {
                // 将所有要删除的联系人一次性删除
                result = ContactManager.getInstance().deleteContacts(getContentResolver(), listIDs);
            }
            if (result == 0) {// 无权限
                return false;
            }
        }
        return true;
    }

    private void startBatchMerge() {
        // The raw HashMap casts pass the typed maps to the helper as they are; the helper reports
        // progress through the callbacks below.
        ContactMergeHelper.startLocalMerge(context, (HashMap) partDuplicates, (HashMap) contactDuplicates, new ContactMergeHelper.MergeCallback() {

            @Override
            public void onStart() {
                // The progress dialog is created once and reused across merges, and it is shown
                // only when it is not already up.
                if (progressDialog == null) {
                    String message = getString(R.string.merge_progress);
                    progressDialog = new ProgressDialog(context, message);
                    progressDialog.setCancelable(false);
                }
                if (!progressDialog.isShowing()) progressDialog.show();
            }

            @Override
            public void onFinished(boolean result) {
                if (result) {
                    // The follow-up merge pass runs on the shared executor while the result screen
                    // opens at once, so openMergeResult does not wait for that pass.
                    Main.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ContactsMerger.mergeDuplicateContacts(context, getContentResolver(), null);
                        }
                    });
                    openMergeResult();
                } else {
                    showCompetenceDialog();
                }
                // The dialog is dismissed after either outcome, success or permission failure.
                progressDialog.dismiss();
            }

            @Override
            public void onNothingToMerge() {
                BaseToast.makeText(context,
                        "请选择要合并的数据.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refreshes the label and sets the static ContactsCheckActivity.isChanged flag before
     * finishing.
     */
    private void openMergeResult() {
        Intent intent = new Intent(context, MergeResultActivity.class);
        context.startActivity(intent);
        batchMergeButton.setText(getMergeCountText());
        ContactsCheckActivity.isChanged = true;
        finish();
    }

    /**
     * The count is the number of groups in both maps minus ContactKeys.countKeys(). For example, 4
     * phone groups plus 2 name groups with 1 key gives 5.
     */
    private String getMergeCountText() {
        return getString(R.string.batch_merge_count, (partDuplicates.size() + contactDuplicates.size() - ContactKeys
                .countKeys()));
    }

    /**
     * removeAll true means every group is keyed, so the button takes the disabled style and
     * startBatchMerge is blocked; false restores the green style. The null check covers calls made
     * before initViews has found the button.
     */
    private void updateMergeButton(boolean removeAll) {
        if (batchMergeButton == null) return;
        if (removeAll) { // 没有需要合并的数据
            batchMergeEnabled = false;
            batchMergeButton.setTextColor(getResources().getColor(R.color.white));
            batchMergeButton.setBackgroundResource(R.drawable.button_bg_blue_unenabled);
        } else {
            batchMergeEnabled = true;
            batchMergeButton.setTextColor(getResources().getColor(R.color.white));
            batchMergeButton.setBackgroundResource(R.drawable.selector_btn_bg_green);
        }
        batchMergeButton.setText(getMergeCountText());// update contact count
        // to be merged
    }

}
