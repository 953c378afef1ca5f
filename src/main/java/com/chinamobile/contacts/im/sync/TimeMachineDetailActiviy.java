/*
 * Shows the details of one contact backup version, passed in as the "timeItem" extra. onCreate
 * fills the list header with the backup's date, time, mode, contact count and a phone/cloud change
 * summary. Unless the item's change string is "无变化", it then starts LoadDetailTask, which fetches
 * per-contact changes into the shared groups and childLists lists and binds them to the list. The
 * delete button asks for confirmation and runs DeleteBackupTask, which finishes the screen with a
 * "delete_successfully" result on success. The restore button hands the item to SyncRpc.
 * LoadDetailTask and SaveContactTask share the activity's progressDialog field, while
 * DeleteBackupTask keeps its own.
 */
package com.chinamobile.contacts.im.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.sync.adapter.SyncDetailAdapter;
import com.chinamobile.contacts.im.sync.model.SyncItem;
import com.chinamobile.contacts.im.sync.model.SyncItemGroup;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contacts.ContactPermissionChecker;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TimeMachineDetailActiviy extends ICloudActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private ListView listView;
	private SyncHistoryItem timeItem;
	private IcloudActionBar actionBar;
	private ProgressDialog progressDialog;
	private String backupType;
	private TextView dateView;
	private TextView timeView;
	private String backupId;
	private String backupKey;
	private Button deleteButton;
	private Button restoreButton;
	private TextView headerTitleView;
	private TextView headerValueView1;
	private TextView headerLabelView2;
	private TextView headerValueView2;
	private LinearLayout header3Layout;
	private TextView headerLabelView3;
	private TextView headerValueView3;
	private RelativeLayout actionLayout;
	private TextView noDataView;
	/**
	 * Filled by SyncRpc.parseSyncResponse on the background thread, then read in showLoadResult.
	 * The adapter is built from groups only; childLists serves only to detect an empty result.
	 */
	private List<SyncItemGroup> groups = new ArrayList<SyncItemGroup>();
	private List<List<SyncItem>> childLists = new ArrayList<List<SyncItem>>();
	private SyncDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_time_machine_detail_activity);
		initActionBar();
		initViews();
		// The extra is used right away, so the launching intent must carry a SyncHistoryItem under
		// "timeItem".
		timeItem = getIntent().getParcelableExtra("timeItem");
		backupId = timeItem.getVersionId();
		backupKey = timeItem.getDeviceId();
		// A backup with the flag off is requested as type "0", any other as "1"; this is the third
		// argument of the detail request.
		backupType = timeItem.isFlagOff() ? "0" : "1";
		try {
			// createTime must match "yyyy-MM-dd HH:mm". If parsing fails, the rest of this block
			// is skipped, leaving date, time, mode and count blank while the change summary below
			// still shows.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timeItem.getCreateTime());
			// %tR prints 24-hour "HH:mm", so hour 9 and minute 5 become "09:05".
			timeView.setText(String.format("%tR",date));
			
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			int year=calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so +1 gives the month number shown to the user.
			int month=calendar.get(Calendar.MONTH)+1;
			int day=calendar.get(Calendar.DAY_OF_MONTH);
			dateView.setText(year+"年"+month+"月"+day+"日");
			
			headerTitleView.setText(SyncRpc.describeBackupMode(timeItem) + ":");
			headerValueView1.setText(timeItem.getAfterCount() + "人");
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Runs outside the try so the change summary appears even when the date cannot be parsed.
		refreshChangeSummary();

		// With no changes there is nothing to fetch, so no request is made and the list shows only
		// its header.
		if (!"无变化".equals(timeItem.getChangeString())) {// 有变化
			LoadDetailTask loadDetailTask = new LoadDetailTask();
			loadDetailTask.executeOnMainExecutor(new String[] { backupId,
					backupKey, backupType });
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	private void initActionBar(){
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("备份详情");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back_white, this);
		actionBar.setDisplayAsUpTitleIBAction(-1, null);
		actionBar.setDisplayAsUpTitleIBMore(-1, null);
		actionBar.setDisplayAsUpTitleColor(getResources().getColor(R.color.white));
		// Hides the action bar's divider and replaces its background for this screen.
		ViewGroup viewGroup = (ViewGroup) actionBar.findViewById(R.id.iab_view);
		View dividerView = actionBar.findViewById(R.id.divider);
		dividerView.setVisibility(View.GONE);
		viewGroup.setBackgroundDrawable(getResources().getDrawable(R.drawable.iab_view_bg));
	}
	
	private void initViews(){
		context = this;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(R.id.time_machine_detail);
		View headerView = inflater.inflate(
				R.layout.time_machine_detail_header, null);
		// The header is inflated without a parent, so it needs AbsListView layout params before it
		// can be added. As the first header, it occupies list position 0.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(this);
		dateView = (TextView) headerView.findViewById(R.id.date_tv);
		timeView = (TextView) headerView.findViewById(R.id.time_tv);
		headerTitleView = (TextView) headerView.findViewById(R.id.head_txt11);
		headerValueView1 = (TextView) headerView.findViewById(R.id.head_txt12);
		headerLabelView2 = (TextView) headerView.findViewById(R.id.head_txt21);
		headerValueView2 = (TextView) headerView.findViewById(R.id.head_txt22);
		header3Layout = (LinearLayout) headerView.findViewById(R.id.head_txt33_ly);
		headerLabelView3 = (TextView) headerView.findViewById(R.id.head_txt31);
		headerValueView3 = (TextView) headerView.findViewById(R.id.head_txt32);		
		
		noDataView = (TextView) findViewById(R.id.sync_time_machine_detail_no_data);
		deleteButton = (Button) findViewById(R.id.btn_delete_backup);
		restoreButton = (Button) findViewById(R.id.btn_restore_backup);
		actionLayout = (RelativeLayout) findViewById(R.id.sync_time_machine_detail_action);
		deleteButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.btn_delete_backup:
			EventTracker.onEvent(TimeMachineDetailActiviy.this, "delete_one_timemachine_data"); 
			if (SyncRpc.checkNetworkAvailable(context, true)) {
				HintsDialog hintsDialog = new HintsDialog(
						TimeMachineDetailActiviy.this, "删除数据",
						"删除备份数据将不能还原，是否删除?");
				hintsDialog.setpositive("删除");
				hintsDialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String text) {
						DeleteBackupTask deleteTask = new DeleteBackupTask(
								TimeMachineDetailActiviy.this);
						deleteTask.executeOnMainExecutor(new String[] {
								timeItem.getVersionId()});
					}
				});
				hintsDialog.show();
			}
			break;
		case R.id.btn_restore_backup:
			EventTracker.onEvent(TimeMachineDetailActiviy.this, "time_machine_recovery_btn"); 
			if (SyncRpc.checkNetworkAvailable(context, false)) {
				SyncRpc.showRestoreDialog(context, timeItem);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes one contact to the phone's contacts on a background task. The result is shown as a
	 * dialog.
	 */
	public void saveContact(VCardContact contactData) {
		new SaveContactTask().executeOnMainExecutor(new VCardContact[] { contactData });
	}

	/**
	 * Static and holding the activity only weakly, so a slow delete request does not keep a closed
	 * screen in memory. The network call uses the application context instead.
	 */
	public static class DeleteBackupTask extends MainExecutorTask {
		private WeakReference<TimeMachineDetailActiviy> activityRef;
		private volatile ArrayList<String> sentArgs = new ArrayList<String>();
		/**
		 * This task's own dialog, separate from the activity's progressDialog field.
		 */
		ProgressDialog progressDialog;
		private Context appContext;

		@Override
		protected Object doInBackground(Object[] params) {
			return sendDeleteRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleDeleteResult((String) result);
		}

		public DeleteBackupTask(TimeMachineDetailActiviy activity) {
			super();
			this.activityRef = new WeakReference<TimeMachineDetailActiviy>(
					activity);
			appContext = activity.getApplicationContext();
		}

		/**
		 * Records the arguments in sentArgs, builds the delete request for the given version ids
		 * and posts it to the sync URL. It returns the raw response body.
		 */
		protected String sendDeleteRequest(String... params) {
			for (String arg : params) {
				sentArgs.add(arg);
			}
			String postData = SyncRpc.buildSyncDeleteRequest(appContext, params);
			LogUtils2.d("sync_debug", "postData " + ServerUrls.SYNC_URL + "  " + postData);
			String result = SyncNetwork.postRequest(appContext, new String[] {
					ServerUrls.SYNC_URL, postData });
			LogUtils2.d("sync_debug", "result " + result);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the screen is already gone, no progress dialog is shown.
			TimeMachineDetailActiviy activity = activityRef.get();
			if (activity == null) {
				return;
			}
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(activity, "正在删除...");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * The dialog is dismissed before the activity check, so it closes even when the screen is
		 * gone. A top-level "result" object means success: a toast is shown, RESULT_OK is set with
		 * delete_successfully=true, and the screen finishes. Otherwise an "error" object supplies
		 * message and code. Code "-32515" is toasted with duration 2000 and any other code with 0.
		 * An empty body, a body with neither object, or bad JSON shows nothing.
		 */
		protected void handleDeleteResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			final TimeMachineDetailActiviy activity = activityRef.get();

			if (activity == null) {
				return;
			}

			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject jObj;

			try {
				jObj = new JSONObject(result);
				JSONObject envelope = jObj.optJSONObject("result");
				if (envelope != null) {
					BaseToast.makeText(activity, "删除成功",
							2000).show();
					Intent intent = new Intent();
					intent.putExtra("delete_successfully", true);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				} else {
					JSONObject errorEnvelope = jObj.optJSONObject("error");
					if (errorEnvelope != null) {
						String msg = errorEnvelope.getString("message");
						String code = errorEnvelope.getString("code");
						if (TextUtils.equals("-32515", code)) {
							BaseToast.makeText(activity, msg,
									2000).show();
						} else {
							BaseToast.makeText(activity, msg,
									0).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * An inner class, so it reads and writes the activity's fields (groups, childLists, adapter,
	 * progressDialog) directly.
	 */
	private class LoadDetailTask extends MainExecutorTask {

		/**
		 * Set only for error code "-32515"; when set, showLoadResult finishes the activity with a
		 * result.
		 */
		private volatile String errorCode;
		private String resultStatus;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadDetail((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showLoadResult((Boolean) result);
		}

		/**
		 * params are version id, device id and backup type, sent through the "contact/git/detailn"
		 * pull request with an empty fourth argument. parseSyncResponse fills groups and
		 * childLists and returns a status: "success", "", or a message to show. The returned value
		 * goes unused; the outcome travels through resultStatus and errorCode.
		 */
		protected Boolean loadDetail(String... params) {
			String postData = SyncRpc.buildPullRequest(context,
					"contact/git/detailn", params[0], "", params[1],
					params[2]);
			String result = SyncNetwork.postRequest(context, new String[] {
					ServerUrls.SYNC_URL, postData });
			LogUtils2.d("sync_debug", "postData " + ServerUrls.SYNC_URL + " " + postData);
			LogUtils2.d("sync_debug", "result " + result);
			resultStatus = SyncRpc.parseSyncResponse(context, result, groups,
					childLists);
			try {
				// Parses the same body a second time only to pick out the error code.
				JSONObject jObj = new JSONObject(result);
				JSONObject error = jObj.optJSONObject("error");
				if (error != null) {
					String code = error.getString("code");
					if (TextUtils.equals("-32515", code)) {
						errorCode = code;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在加载...");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Cases in order: "success" with no child lists hides the action bar and toasts no data.
		 * "success" with data binds the adapter and shows the bar. An empty status shows the
		 * no-data view. Any other status is toasted as text, with the bar hidden.
		 */
		protected void showLoadResult(Boolean result) {
			super.onPostExecute(result);
			LogUtils2.d("sync_debug", "childLists.size() " + childLists.size());
			if (childLists.size() == 0 && resultStatus.equals("success")) {
				actionLayout.setVisibility(View.GONE);
				BaseToast.makeText(context, "暂无数据", 0)
						.show();
			} else if (resultStatus.equals("success")) {
				adapter = new SyncDetailAdapter(
						context, groups);
				listView.setAdapter(adapter);
				actionLayout.setVisibility(View.VISIBLE);
			} else if (resultStatus.equals("")) {
				noDataView.setVisibility(View.VISIBLE);
				actionLayout.setVisibility(View.GONE);
			} else {
				BaseToast.makeText(context, resultStatus,
						0).show();
				actionLayout.setVisibility(View.GONE);
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// On code "-32515", the screen closes with RESULT_OK and an extra keyed by the code
			// itself ("-32515"), whose value is the status text.
			if (!TextUtils.isEmpty(errorCode)) {
				Intent intent = new Intent();
				intent.putExtra(errorCode, resultStatus);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * An inner class sharing the activity's context and progressDialog. It reports through a
	 * success dialog or a permission dialog.
	 */
	private class SaveContactTask extends MainExecutorTask {

		@Override
		protected Object doInBackground(Object[] params) {

			return saveContactsInBackground((VCardContact[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSaveResult((Boolean) result);
		}

		/**
		 * Only the first contact is written. writeContact queues its operations into the batch,
		 * and execute applies them. Without contact read/write permission, nothing is written and
		 * false is returned.
		 */
		protected Boolean saveContactsInBackground(VCardContact... cs) {
			if (ContactPermissionChecker.hasRightReadWrite(context)) {
				
				BatchOperation batch = new BatchOperation(context, context.getContentResolver());
				ContactWriter.writeContact(context, cs[0], batch);
				batch.execute();
				
				return true;
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在保存...");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A false result shows the permission dialog, whose button opens details through
		 * ContactDetailsListener. Touching outside that dialog does not close it.
		 */
		protected void handleSaveResult(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result) {
				HintsDialog dialog = new HintsDialog(context, "保存成功", "已成功保存到手机联系人!");
				dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
				dialog.show();
			} else {
				HintsDialog dialog = new HintsDialog(
						context,
						context.getString(R.string.competence_contact_save_title),
						context.getString(R.string.competence_contact_save));
				dialog.setButton(new ContactDetailsListener(context, 1),
						R.string.competence_details);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	/**
	 * Picks one of four header layouts. If both sides are unchanged, row 2 reads "无变化" with its
	 * label hidden. If only one side changed, row 2 is labelled "手机:" or "云端:". If both changed,
	 * row 3 is shown with the cloud side. Example: phone counts "3","0","1" with cloud all "0"
	 * give "手机:" and "增加3人，删除1人".
	 */
	private void refreshChangeSummary() {
		String phoneAdded = timeItem.getAddCount();
		String phoneModified = timeItem.getUpdateCount();
		String phoneDeleted = timeItem.getDeleteCount();
		String cloudAdded = timeItem.getServerAddCount();
		String cloudModified = timeItem.getServerUpdateCount();
		String cloudDeleted = timeItem.getServerDeleteCount();
		StringBuffer sb = new StringBuffer();
		if (isNoChange(phoneAdded, phoneModified, phoneDeleted)
				&& isNoChange(cloudAdded, cloudModified, cloudDeleted)) {
			sb.append("无变化");
			headerLabelView2.setVisibility(View.GONE);
			headerValueView2.setText("无变化");
		} else if (isNoChange(cloudAdded, cloudModified, cloudDeleted)) {
			sb.append(formatAdded(phoneAdded));
			sb.append(formatModified(phoneModified));
			sb.append(formatDeleted(phoneDeleted));
			// Drops the trailing full-width comma left by the last non-empty part. The guard
			// covers the case where every part was empty.
			if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
			headerLabelView2.setText("手机:");
			headerValueView2.setText(sb.toString());
		} else if (isNoChange(phoneAdded, phoneModified, phoneDeleted)) {
			sb.append(formatAdded(cloudAdded));
			sb.append(formatModified(cloudModified));
			sb.append(formatDeleted(cloudDeleted));
			if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
			headerLabelView2.setText("云端:");
			headerValueView2.setText(sb.toString());
		} else {
			header3Layout.setVisibility(View.VISIBLE);
			sb.append(formatAdded(phoneAdded));
			sb.append(formatModified(phoneModified));
			sb.append(formatDeleted(phoneDeleted));
			if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
			headerLabelView2.setText("手机:");
			headerValueView2.setText(sb.toString());
			// Clears the buffer so it can be reused for the cloud side.
			sb.delete(0, sb.length());
			sb.append(formatAdded(cloudAdded));
			sb.append(formatModified(cloudModified));
			sb.append(formatDeleted(cloudDeleted));
			if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
			headerLabelView3.setText("云端:");
			headerValueView3.setText(sb.toString());
		}
	}

	/**
	 * Null, empty and "0" counts yield "", so a zero category is left out of the summary.
	 * Otherwise the result is label + count + "人，".
	 */
	private String formatAdded(String added) {
		if (TextUtils.isEmpty(added) || "0".equals(added)) {
			return "";
		}
		return "增加" + added + "人，";
	}

	private String formatModified(String modified) {
		if (TextUtils.isEmpty(modified) || "0".equals(modified)) {
			return "";
		}
		return "修改" + modified + "人，";
	}

	private String formatDeleted(String deleted) {
		if (TextUtils.isEmpty(deleted) || "0".equals(deleted)) {
			return "";
		}
		return "删除" + deleted + "人，";
	}

	/**
	 * True only when all three counts are exactly "0"; a null or empty count counts as a change
	 * here, even though the formatters print nothing for it.
	 */
	private boolean isNoChange(String added, String modified, String deleted) {
		if ("0".equals(added) && "0".equals(modified) && "0".equals(deleted)) {
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header view, which has no detail entry.
		if(position==0) return;
		try {
			if(adapter!=null&&adapter.getEntries().size()>0){
					// position-1 skips the header to index the adapter's entries. Any failure
					// here, such as an out-of-range index, is caught and ignored.
					SyncDetailAdapter.DetailEntry item=adapter.getEntries().get(position-1);
					SyncItem timeDetailChild=item.change;
					Intent intent = new Intent(context,
							TimeMachineContactsDetail.class);
					intent.putExtra("timeDetailChild", timeDetailChild);
					startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

}
