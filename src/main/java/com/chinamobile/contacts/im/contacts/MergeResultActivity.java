/*
 * Shows the contacts produced by a merge, taken from ContactMergeHelper's merged cache, and
 * records the contact arrangement as done when the user taps finish. onCreate builds the views,
 * subscribes to ContactManager updates, copies the non-null cache entries into an ordered map and
 * key list for MergeResultAdapter, and flags ContactsCheckActivity for refresh. A dirty update
 * reloads the adapter's current raw contact from the repository and redraws the list. onDestroy
 * clears the merged cache and unsubscribes.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.contacts.adapter.MergeResultAdapter;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MergeResultActivity extends ICloudActivity implements View.OnClickListener, CacheListenerHub.CacheListener{
	private Context context;
	private ListView listView;
	private MergeResultAdapter adapter;
	
	private IcloudActionBar actionBar;
	private LinkedHashMap<String, ContactRecord2> mergeResults;
	/**
	 * Holds the same keys as mergeResults in the same order; the adapter receives both.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merge_result);
		context = this;
		
		setupViews();
		ContactManager.getInstance().addListener((CacheListenerHub.CacheListener) this);
		loadResults();
		
		ContactsCheckActivity.needsRefresh = true;
		
		// The points dialog is shown only for a signed-in user who has granted the required
		// permissions.
		if (AccountUtils.isSignedIn(context)&&PermissionUtils.hasRequiredPermissions(context)) {
			PointsMallUtils.showPointsDialog(context, "8", null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this screen closes the merged results are gone from the cache.
		ContactMergeHelper.clearMergedCache();
		ContactManager.getInstance().removeListener(this);
	}
	
	private void setupViews() {
		setupActionBar();
		findListView();
		bindFinishButton();
	}
	
	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle(getString(R.string.merge_result));
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}
	
	private void findListView() {
		listView = (ListView) findViewById(R.id.lv_merge_result);
	}
	
	private void bindFinishButton() {
		findViewById(R.id.btn_merge_result_finish).setOnClickListener(this);
	}
	
	private void loadResults() {
		mergeResults = new LinkedHashMap<String, ContactRecord2>();
		ContactRecord2 item;
		LogUtils2.debug("mergelog", "result size = "+ ContactMergeHelper.getMergedCache().size());
		// Null entries are skipped so that the map and the key list stay the same length.
		for (String key : ContactMergeHelper.getMergedCache().keySet()) {
			item = ContactMergeHelper.getMergedCache().get(key);
			if (item != null) {
				mergeResults.put(key, item);
				keys.add(key);
			}
		}
		
		adapter = new MergeResultAdapter(this, mergeResults, keys);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_merge_result_finish:
			EventTracker.trackEvent(this, "contacts_arrange_result_finish");
			// Only the finish button sets the arranged flag; leaving through the back area does
			// not.
			ContactsPrefs.setContactsArranged(context, true);
			finish();
			break;
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCacheUpdated(Object data, boolean isCacheDirty) {
		refreshAdapter((ArrayList<?>) data, isCacheDirty);
	}
	
	public void refreshAdapter(final ArrayList<?> data, final boolean isCacheDirty){
		// Updates that are not marked dirty are ignored.
		if (isCacheDirty) {
			if (adapter != null) {
				long contactId = adapter.getRawContactId();
				// The id is narrowed to int for the repository lookup; no update happens if the
				// contact is no longer found.
				final ContactRecord2 item =  ContactManager.getInstance().getRepository().getById((int)contactId);
				if (item!= null) {
					// Stored under the decimal string of the id, for example 42 becomes "42".
					adapter.putContact(String.valueOf(contactId), item);
					// The notify is posted with runOnUiThread so the adapter change is redrawn on
					// the main thread whatever thread delivered the update.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	}
}
