/*
 * Settings screen for enterprise directory data: one row toggles the stored auto-update preference
 * and another starts a manual update. A manual update first checks connectivity and, when offline,
 * shows a dialog that can jump to wireless settings. Otherwise it calls
 * EnterpriseDBManager.DBdeleteByTime with today's date and "B", then runs UpdateTask. UpdateTask
 * shows a progress dialog and calls EnterpriseUtils.syncEnterprise on a background thread. It then
 * shows a toast chosen from the returned status string and dismisses the dialog.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EntContactUpdateSettingActivity extends ICloudActivity implements
		View.OnClickListener {
	private Context context;
	private RelativeLayout autoUpdateLayout;
	private RelativeLayout updateLayout;
	private CheckBox autoUpdateCheckBox;
	private IcloudActionBar actionBar;
	/**
	 * Shared with UpdateTask: onPreExecute replaces and shows it, and showUpdateResult dismisses
	 * it.
	 */
	private ProgressDialog progressDialog;
	private int updateState = 0;
	private boolean needUpdate = false;
	private boolean syncing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_entcontact_activity);
		initViews();
		initContext();
		initActionBar();

	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("数据更新");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);

	}

	private void initContext() {
		context = this;
	}

	private void initViews() {
		autoUpdateLayout = (RelativeLayout) findViewById(R.id.setting_item_autoUpdate);
		autoUpdateLayout.setOnClickListener(this);
		autoUpdateCheckBox = (CheckBox) findViewById(R.id.setting_check_autoUpdate);
		autoUpdateCheckBox.setChecked(EnterprisePrefs.isAutoUpdateEnabled(context));
		updateLayout = (RelativeLayout) findViewById(R.id.setting_item_Update);
		updateLayout.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.setting_item_autoUpdate) {
			// The stored preference follows the checkbox after the toggle, so repeated taps
			// alternate between true and false.
			autoUpdateCheckBox.toggle();
			EnterprisePrefs.setAutoUpdateEnabled(context,
					autoUpdateCheckBox.isChecked());
		} else if (view.getId() == R.id.setting_item_Update) {
			// Offline taps stop here: nothing is deleted and no task starts.
			if (!AppUtils.isNetworkConnected(context)) {
				HintsDialog dialog = new HintsDialog(context, "温馨提醒",
						"网络异常，请检查网络设置。");
				dialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String btnTitle) {
						// The positive button opens the system wireless settings and closes this
						// screen. The negative listener has an empty body.
						context.startActivity(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						finish();
					}
				}, R.string.setting);
				dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String btnTitle) {

					}
				});
				dialog.show();
				return;
			}
			needUpdate = true;
			if (needUpdate) {
				// The pattern yields a four-digit year, month and day joined by hyphens, built
				// from the current time on each tap.
				SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd");
				String company = DateFor.format(new Date(System
						.currentTimeMillis()));
				EnterpriseDBManager.getInstance(context).DBdeleteByTime(company,
						"B");
				// This call comes after the delete call on the same click thread, so the deletion
				// has returned before the sync begins.
				new UpdateTask().executeOnMainExecutor();
			} else {
				BaseToast.makeText(context, "您当前的数据已是最新", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (view.getId() == R.id.iab_back_area) {
			onBackPressed();
		}

	}

	/**
	 * Runs the enterprise data update off the main thread. The status string from EnterpriseUtils.syncEnterprise
	 * is kept in the result field, and doInBackground always returns true.
	 */
	private class UpdateTask extends MainExecutorTask {
		String result = null;

		@Override
		protected Object doInBackground(Object... arg0) {
			return updateData(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The Boolean from doInBackground is passed on, but showUpdateResult decides only from
			// connectivity and the stored status string.
			showUpdateResult((Boolean) result);
		}

		protected Boolean updateData(Object... params) {
			String CompanyId = EnterprisePrefs.getCompanyId(context);
			LogUtils2.d("entlog", "CompanyId = " + CompanyId);
			result = EnterpriseUtils.syncEnterprise(context, CompanyId);
			return true;
		}

		protected void showUpdateResult(Boolean result) {
			// Connectivity is checked again after the sync, so losing the network during the
			// update shows the network toast whatever the status was.
			if (!EnterpriseUtils.isNetworkAvailable(EntContactUpdateSettingActivity.this)) {
				BaseToast.makeText(context, "网络不给力,请检查网络设置", Toast.LENGTH_SHORT)
						.show();
			} else {
				LogUtils2.d("entlog", "----result----" + UpdateTask.this.result);
				// The status is matched against "SUCCESS" and then "NoNeed". Any other value,
				// including null, falls through to the failure toast.
				if (UpdateTask.this.result == "SUCCESS") {
					BaseToast.makeText(context, "成功更新企业通讯录数据",
							Toast.LENGTH_SHORT).show();
				} else if (UpdateTask.this.result == "NoNeed") {
					BaseToast.makeText(context, "您当前的数据已是最新", Toast.LENGTH_SHORT)
							.show();
				} else {
					BaseToast.makeText(context, "更新失败，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// The dialog is dismissed after whichever toast was shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed and dropped before a new one is created, so only one
			// progress dialog is tracked. Exceptions from creating or showing it are swallowed, so
			// the task still runs.
			try {
				if (null != progressDialog) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在更新");
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {

			}
		}
	}

}
