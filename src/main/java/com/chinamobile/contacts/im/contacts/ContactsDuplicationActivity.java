/*
 * Lists groups of duplicate contacts and, after a confirmation dialog, deletes each group's
 * contacts in a MergeTask. The list adapter is built on ContactsMerger's static maps, while the
 * merge itself walks the static RepeatContactsAdapter.repeatGroups map. After a successful task,
 * showMergeResult picks the next step from the merger's name and phone maps. It either runs a
 * further merge pass and then onMergeFinished, opens ContactsDupliatePartInfoActivity, or shows
 * any results and finishes. A failed delete is reported through a permission hint dialog.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.callback.ContactsCheckCallback;
import com.chinamobile.contacts.im.contacts.adapter.RepeatContactsAdapter;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.cancel.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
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
 * contacts duplication activity
 */
public class ContactsDuplicationActivity extends ICloudActivity implements View.OnClickListener, ContactsCheckCallback {
    private Context context;
    private HashMap<String, ContactRecord> duplicateContacts;
    private HashMap<String, List<Long>> duplicateIds;
    private IcloudActionBar actionBar;
    private RepeatContactsAdapter adapter;
    private ListView listView;
    private Button mergeButton;
    /**
     * Activity-level dialog used only by showMergeResult and onMergeFinished; MergeTask keeps its
     * own separate dialog field.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_repeat_capacity_activity);
        initFields();
        initListView();
        initActionBar();
        // Sets the shared ContactsCheckActivity.isActive flag, as ContactsDupliatePartInfoActivity
        // also does.
        ContactsCheckActivity.isActive = true;
    }

    /**
     * Shares the ContactsMerger maps by reference, not copies.
     */
    private void initFields() {
        context = this;
        duplicateContacts = ContactsMerger.rcsContactMap;
        duplicateIds = ContactsMerger.rcsIdMap;
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle(getString(R.string.contacts_check_dupliate_contact));
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initListView() {
        adapter = new RepeatContactsAdapter(this, duplicateContacts, duplicateIds);
        listView = (ListView) findViewById(R.id.contact_capacity_listview);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        mergeButton = (Button) findViewById(R.id.repeat_merger_btn);
        mergeButton.setOnClickListener(this);
        // The label shows the adapter's row count at creation and is not updated anywhere else in
        // this class.
        mergeButton.setText(getString(R.string.merge_count, adapter.getCount()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                finish();
                break;
            case R.id.repeat_merger_btn:
                EventTracker.onEvent(context, "contacts_arrange_repeat_merge");
                confirmMerge();
                break;

        }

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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a plain intent that opens this activity, with no extras.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ContactsDuplicationActivity.class);
        return intent;
    }

    public void showMergeResult() {
        BaseToast.makeText(context, "智能合并完成", 1000).show();
        ContactsCheckActivity.isChanged = true;
        // The next step depends on what the merger still holds. Name groups get another merge pass
        // here; otherwise phone groups open the part-info screen; otherwise the screen closes
        // after showing any results.
        if (!ContactsMerger.duplicateNameMap.isEmpty()) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A fresh dialog replaces any earlier one, and any exception while creating or
                // showing it is ignored.
                progressDialog = new ProgressDialog(context, "正在对比联系人请稍候…");
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) progressDialog.show();
            } catch (Exception e) {
            }
            Main.executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Waits one second, runs mergeDuplicateContacts with a null third
                        // argument, then calls onMergeFinished from this executor thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ContactsMerger.mergeDuplicateContacts(context, getContentResolver(), null);
                    onMergeFinished();
                }
            });
        } else if (!ContactsMerger.duplicatePhoneMap.isEmpty()) {
            finish();
            startActivity(new Intent(this, ContactsDupliatePartInfoActivity.class));
        } else {
            finish();
            ContactMergeHelper.showResultIfAny(this);
        }
    }

    private void confirmMerge() {
        HintsDialog dialog = new HintsDialog(context, getResources().getString(R.string.privacy_tip), getResources()
                .getString(R.string.repeat_all));
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String content) {
                // Each confirmation creates a new task, so the task's own progress dialog field
                // starts out null.
                MergeTask task = new MergeTask();

                task.executeOnMainExecutor();
            }
        }, R.string.repeat);
        dialog.setnegativeName(getResources().getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Runs the deletion as a MainExecutorTask: onPreExecute shows a progress dialog,
     * doInBackground calls mergeAll, and onPostExecute hands the returned code to showResult.
     */
    private class MergeTask extends MainExecutorTask<Void, Void, Integer> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                String message = getString(R.string.merge_progress);
                progressDialog = new ProgressDialog(context, message);
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) progressDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return mergeAll(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        /**
         * Dismisses the task's dialog, then acts on the code: 1 goes to showMergeResult, 0 and 2
         * to the permission hint, and any other value does nothing.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            try {
                progressDialog.setCancelable(true);
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            switch (result) {
                case 1:
                    showMergeResult();
                    break;
                case 0:// 无权限
                    showPermissionHint();
                    break;
                case 2:
                    showPermissionHint();// 无权限
                    break;

            }
        }

        /**
         * The same hint dialog as in ContactsDupliatePartInfoActivity: a details button wired to
         * ContactDetailsListener and a negative button that only closes it. Tapping outside does
         * not dismiss it.
         */
        private void showPermissionHint() {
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
         * First passes every repeat group to ContactMergeHelper.processMap, then walks a snapshot
         * of the group keys and deletes each group's contacts in one call. Returns 0 as soon as a
         * delete returns 1, leaving later groups untouched, and returns 1 after all groups are
         * done. With groups A and B, a failure on A returns 0 before B is deleted.
         */
        protected Integer mergeAll(Void... params) {
            ContactMergeHelper.processMap(context,
                    (HashMap) RepeatContactsAdapter.repeatGroups);

            // Copying the keys into a list gives a fixed order and an index for the last-group
            // check below.
            ArrayList<String> list = new ArrayList<String>(RepeatContactsAdapter.repeatGroups.keySet());
            int size = list.size();
            LogUtils2.d("merge-size", "size = " + list.size());
            for (int i = 0; i < size; i++) {
                
                final String contactId = list.get(i);
                List<Integer> listIDs = new ArrayList<Integer>();// 将要删除的联系人id放在这个列表
                List<ContactRecord> queryIds = RepeatContactsAdapter.repeatGroups.get(contactId);// 得到重复的联系人
                for (int j = 0; j < queryIds.size(); j++) {
                    ContactRecord item = queryIds.get(j);
                    LogUtils2.d("merge-"+contactId, "id = " + item.getId());
                    listIDs.add((int)item.getId());// 将数据放列表中
                }
                
                // short pause before the last group is deleted
                if(i == size - 1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
              // Only a result of 1 stops the loop and reports the permission failure; any other
              // value moves on to the next group.
              int result = ContactMergeHelper.deleteContacts(listIDs, getContentResolver(), false);
              if(result == 1)
                  return 0;


            }
            
            return 1;
        }
    }
    
    /**
     * Called after the follow-up merge pass in showMergeResult. With both merger maps empty it
     * shows any results and finishes. Otherwise it dismisses the dialog that showMergeResult
     * created and opens ContactsDupliatePartInfoActivity for the remaining groups.
     */
    @Override
    public void onMergeFinished(Object... args) {
        
        if (ContactsMerger.duplicateNameMap.isEmpty()
                && ContactsMerger.duplicatePhoneMap.isEmpty()) {
            ContactMergeHelper.showResultIfAny(this);
            finish();
        }
        else {
            progressDialog.dismiss();
            startActivity(new Intent(this, ContactsDupliatePartInfoActivity.class));
            finish();
        }
    }
}
