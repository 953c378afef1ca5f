/*
 * Lists the contacts that MergerContactsUtil found to be complete duplicates and lets the user
 * merge them all after a confirmation. Nothing is loaded here, because onCreate picks up the
 * static maps MergerContactsUtil has already filled. After deletion, onMergeComplete chooses the
 * next step. If groups remain in repeatGroups, it opens the screen for them. Otherwise it may
 * start a fresh comparison by number on a worker thread, and onResult then either opens the
 * phone-duplicate screen or closes this one.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.RepeatCapacityAdapter;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.utils.MergerContactsUtil;
import com.chinamobile.contacts.im.listener.ContactsListener;
import com.chinamobile.contacts.im.listener.MergeCompleteListener;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.HashMap;
import java.util.List;

public class RepeatCapacityContactsActivity extends ICloudActivity
		implements View.OnClickListener,MergeCompleteListener,
		ContactsListener {
    private IcloudActionBar actionBar;
    private Button mergeButton;//智能合并
    private ListView listView;
    private RepeatCapacityAdapter adapter;
    
    
    private ProgressDialog progressDialog;
    private HashMap<String, List<CapacityContact>> repeatGroups;
    /**
     * These fields point at the MergerContactsUtil maps themselves, so changes made through
     * either side are seen by both.
     */
    HashMap<String, CapacityContact> repeatContacts;
    private HashMap<String, List<Long>> repeatIds;
	Context context;
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, RepeatCapacityContactsActivity.class);
        return i;
    }
    
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        // 包括返回按钮，缺省导航模式文字和右面文字按钮
        actionBar.setDisplayAsUpTitle("完全重复（"+adapter.getCount()+"）");
        actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initViews(){
    	mergeButton = (Button) findViewById(R.id.repeat_merger_btn);
    	mergeButton.setOnClickListener(this);

    	listView = (ListView) findViewById(R.id.contact_capacity_listview);
    	adapter = new RepeatCapacityAdapter(this, repeatContacts, repeatIds);
    	listView.setAdapter(adapter);
    	listView.setDivider(null);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.repeat_merger_btn:
			//智能合并按钮，先弹出确认框
			showMergeConfirm();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示智能合并的确认对话框
	 */
	private void showMergeConfirm() {
    	// Uses the context field, so it relies on onCreate having set it.
    	HintsDialog dialog = new HintsDialog(context, 
    			getResources().getString(R.string.privacy_tip), 
    			getResources().getString(R.string.repeat_all)
    					);   
    	dialog.setButton(new RepeatConfirmListener(this), R.string.repeat);
    	dialog.setnegativeName(getResources()
    			.getString(R.string.cancel));
    	dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_repeat_capacity_activity);
        context = this;
        // These must be assigned before initViews, which hands repeatContacts and repeatIds to the
        // adapter.
        repeatGroups = MergerContactsUtil.mData1;
        repeatContacts = MergerContactsUtil.mData2;
        repeatIds = MergerContactsUtil.mData3;
        initViews();
        initActionBar();

        // Sets a static flag on RepeatMainActivity marking this screen as opened.
        RepeatMainActivity.activeInstance = true;
	}

	@Override
	public void onResult(Object... args) {
		// Within this class it is called from MergeWorkerThread, which onMergeComplete starts
		// right after creating progressDialog, so the dialog is dismissed here before the
		// phone-duplicate screen opens.
		if(!MergerContactsUtil.phoneData.isEmpty()) {
			progressDialog.dismiss();
			Intent intentPhone = new Intent(this,
					RepeatPhoneContactsActivity.class);
			finish();
			startActivity(intentPhone);
		}else{
			finish();
		}
	}

	@Override
	public void onMergeComplete() {
		//合并完成后的回调
		BaseToast.makeText(context, "智能合并完成", 1000).show();
		// Set before any branch below finishes this screen.
		RepeatMainActivity.reloadPending = true;
		// If groups remain in repeatGroups, the user moves on to RepeatContactsActivity. With none
		// left and phoneData empty, the screen just closes. Otherwise the number comparison runs
		// below.
		if (!repeatGroups.isEmpty()) {
			finish();
			startActivity(RepeatContactsActivity.createIntent(this));
		} else if(MergerContactsUtil.phoneData.size()==0){
			finish();
		} else if(!MergerContactsUtil.phoneData.isEmpty()){
			// Any earlier dialog is dismissed before a new one is made, so two never stack. An
			// exception while showing it is swallowed, and the worker still starts.
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context,"正在对比联系人请稍候…");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing())
					progressDialog.show();
			} catch (Exception e) {

			}
			MergeWorkerThread worker = new MergeWorkerThread(this);
			worker.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared ContactLoader while this screen is in the background; onResume resumes
        // it.
        ContactLoader.getInstance().pause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ContactLoader.getInstance().resume();
    }

    /**
     * The smart merge: the repeats of each fully duplicated contact (the raw ids in repeatIds, all
     * but the copy that is kept) are deleted on a worker thread, then onMergeComplete runs on the UI
     * thread.
     */
    private static class RepeatConfirmListener implements BaseDialog.ButtonListener {
        private final RepeatCapacityContactsActivity activity;

        RepeatConfirmListener(RepeatCapacityContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnPositiveButtonClickListener(String text) {
            final ProgressDialog dialog = new ProgressDialog(activity, activity.getString(R.string.merge_progress));
            dialog.setCancelable(false);
            dialog.show();
            new Thread() {
                @Override
                public void run() {
                    // Each value is the id list for one duplicated contact, and reContact receives
                    // it together with the content resolver.
                    for (List<Long> ids : activity.repeatIds.values()) {
                        activity.adapter.reContact(activity.getContentResolver(), ids);
                    }
                    // Both maps are cleared after the loop, so they are already empty when
                    // onMergeComplete runs on the UI thread.
                    activity.repeatIds.clear();
                    activity.repeatContacts.clear();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // onMergeComplete then checks repeatGroups, which this thread does not
                            // clear.
                            activity.onMergeComplete();
                        }
                    });
                }
            }.start();
        }
    }

    /** Compares the contacts by number again after a merge, then hands the result to onResult. */
    private static class MergeWorkerThread extends Thread {
        private final RepeatCapacityContactsActivity activity;

        MergeWorkerThread(RepeatCapacityContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // phoneData is read only after this call returns, in onResult on the UI thread.
            MergerContactsUtil.processPhoneNumberDuplicate(null);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onResult();
                }
            });
        }
    }
}
