/*
 * Runs the screen that moves a list of phone numbers' records into the privacy space. The numbers
 * arrive as a sticky DataSyncEvent on the default EventBus. The activity registers for it in
 * onCreate and unregisters in onDestroy. The start button works only when the app is the default
 * app; it then asks for confirmation and hands a copy of the list to TransferMessagesTask. That
 * task shows a progress dialog, runs transferRecords and then hasRecordsToTransfer, and shows a
 * toast with the outcome. Skip opens PrivacySpaceActivity, a confirmed transfer opens
 * PrivacyspaceOpenSuccessed, and both finish this activity.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.privacyspace.event.DataSyncEvent;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivacyTransferMessagePhone extends ICloudActivity implements View.OnClickListener {
	/**
	 * Set from the most recent DataSyncEvent and still null if none was posted; onClick replaces
	 * null with an empty list before a transfer.
	 */
	private ArrayList<String> numbers;

	private IcloudActionBar actionBar;
	private ProgressDialog progressDialog;
	private Context context;
	private TextView transferView;
	private Button startButton;
	private Button skipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_transfer_message_phone);
		context = this;
		try {
			// A failed registration is only logged. Because the subscriber is sticky, a
			// DataSyncEvent posted before this activity existed is delivered as soon as it
			// registers.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initActionBar();
		initViews();
	}

	@Override
	protected void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void initViews() {
		transferView = (TextView) findViewById(R.id.transfer_view);
		startButton = (Button) findViewById(R.id.transfer_start_bt);
		skipButton = (Button) findViewById(R.id.transfer_skip_bt);
		startButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
	}

	public void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("隐私空间");
		actionBar.setDisplayAsUpSubTitleVisibility(View.GONE);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onDataSynEvent(DataSyncEvent event) {
		numbers = event.numbers;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.transfer_skip_bt:
			startActivity(PrivacySpaceActivity.getStartIntent(context));
			finish();
			break;
		case R.id.transfer_start_bt:
			// A transfer needs the app to be the default app. If it is not, a dialog offers a
			// Setting button that calls setDefaultApp, and nothing is transferred on this click.
			boolean isDefault = CommonTools.getInstance().isDefaultApp(context);
			if(isDefault){
				if(numbers == null){
					numbers = new ArrayList<String>();
				}
				showTransferConfirm(new ArrayList<String>(numbers));
			}else{
				HintsDialog defaultDialog = new HintsDialog(context, "提示", "请将和通讯录设为默认应用，才能正常使用短信功能");
                defaultDialog.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String string) {
                        CommonTools.getInstance().setDefaultApp(context);
                    }
                }, R.string.setting, 0);
                defaultDialog.show();
			}
			break;
		default:
			break;
		}
	}

	public void showTransferConfirm(final ArrayList<String> numbers) {
		HintsDialog dialog = new HintsDialog(context, "提示", "您可以将该联系人的所有短信、通话记录转移到隐私空间中。但仅限本机可查看，如更换手机将无法找回您设置的历史记录。请确认是否继续转移？");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String string) {
				// The task is started, and then the activity at once opens the success screen and
				// finishes. The task keeps its own references to the context and list, and it
				// reports through the progress dialog and a toast.
				new TransferMessagesTask(context, numbers).executeOnMainExecutor();

				startActivity(PrivacyspaceOpenSuccessed.createIntent(context));
				finish();
			}
		}, R.string.privacy_zhuanyi, R.string.cancel);
		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String string) {
				// Clears the list it was given, which is a copy of the activity's numbers field,
				// so a later start still sees every number.
				numbers.clear();
			}
		});
		dialog.show();
	}

	/**
	 * For each number, loads its call logs and saves any it finds into privacy storage. It then
	 * deletes contact entries for the number and its 125831, 125832 and 125833 prefixed forms.
	 * Empty numbers still have their call logs queried but skip the deletions. haveRecords is
	 * reassigned on every pass, so the result reflects only the last number: for [A, B] where only
	 * A has call logs, it returns false. An empty list returns false.
	 */
	private boolean transferRecords(List<String> numbers) {
		boolean haveRecords = false;
		for (int i = 0; i < numbers.size(); i++) {
			ArrayList calllogs = (ArrayList) MultiSimCardAccessor.getInstance().loadCallLogsByNumber(
					10, numbers.get(i));
			haveRecords = (calllogs != null && !calllogs.isEmpty());
			if (haveRecords) {
				// Status 23 routes the write through the SIM accessor; any other status uses
				// CallInterceptDao.
				if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
					MultiSimCardAccessor.getInstance().insertPrivacySpaceCalllog(calllogs);
				} else {
					CallInterceptDao.saveCallRecords(calllogs);
				}
			}

			if (TextUtils.isEmpty(numbers.get(i)))
				continue;

			// Remove the contact entries for the number and its 12583-prefixed variants
			if (numbers.get(i).startsWith("12583")) {
				ContactAccessor.deleteByNumber(context, MessageUtils.numberFilterForNotification(numbers.get(i)));
				ContactAccessor.deleteByNumber(context, "125831" + MessageUtils.numberFilterForNotification(numbers.get(i)));
				ContactAccessor.deleteByNumber(context, "125832" + MessageUtils.numberFilterForNotification(numbers.get(i)));
				ContactAccessor.deleteByNumber(context, "125833" + MessageUtils.numberFilterForNotification(numbers.get(i)));
			} else {
				ContactAccessor.deleteByNumber(context, numbers.get(i));
				ContactAccessor.deleteByNumber(context, "125831" + numbers.get(i));
				ContactAccessor.deleteByNumber(context, "125832" + numbers.get(i));
				ContactAccessor.deleteByNumber(context, "125833" + numbers.get(i));
			}
		}
		return haveRecords;
	}

	/**
	 * Returns true when at least one number is a privacy address. If that holds and a network is
	 * connected, the result drops to false when existsSmsFrom is false for any number; when
	 * offline, the first check alone decides. Example: for [A, B] with A a privacy address and no
	 * SMS from B, the result is false online and true offline.
	 */
	private boolean hasRecordsToTransfer(List<String> numbers) {
		boolean result = false;
		for (int i = 0; i < numbers.size(); i++) {
			if (PrivacySmsManager.getInstance(context).isPrivacyAddress(numbers.get(i))) {
				result = true;
				break;
			}
		}

		if (result && AppUtils.isNetworkConnected(App.getAppContext())) {
			for (int i = 0; i < numbers.size(); i++) {
				if (!PrivacySmsManager.getInstance(context).existsSmsFrom(numbers.get(i))) {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Carries out the transfer across onPreExecute, doInBackground and onPostExecute. It stores
	 * the outcome in success and replaces the activity's progressDialog field.
	 */
	private class TransferMessagesTask extends MainExecutorTask<Void, Void, Void> {
		private Context context;
		private List<String> numbers;
		private boolean success;

		public TransferMessagesTask(Context mContext, List<String> numbers) {
			super();
			this.context = mContext;
			this.numbers = numbers;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Any earlier dialog is dismissed first so only one is held. Exceptions while
				// building or showing the dialog are swallowed.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在转移通话记录和短信记录...");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {

			}
		}


		@Override
		protected Void doInBackground(Void... params) {
			// transferRecords always runs first, and hasRecordsToTransfer is then evaluated
			// regardless of its result; success is true if either returned true.
			success = transferRecords(numbers);
			success = hasRecordsToTransfer(numbers) || success;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// progressDialog stays null if building it in onPreExecute threw, and any
				// exception here is ignored so the toast below still shows.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (success) {
				BaseToast.makeText(context, "转移成功", 0).show();
			} else {
				BaseToast.makeText(context, "暂无可转移的记录", 0).show();
			}
		}
	}

}
