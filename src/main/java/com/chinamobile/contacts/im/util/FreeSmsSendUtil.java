/*
 * Runs the free-SMS screen's background work with AsyncTasks: loading message material, sending a
 * free SMS and checking whether a number is a 139 mail user. Each task shows a ProgressDialog in
 * onPreExecute, does its work in doInBackground and dismisses the dialog in onPostExecute.
 * Outcomes go to the caller through the supplied Handler: what 9 carries display text in obj,
 * while 8 and 1 are sent empty. The send task stores its outcome in sendFreeSmsHasError and then
 * resets it to 0.
 */
package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.utils.LogUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.evledex.protocol.SmsMaterialCategoriesResult;
import cn.evledex.protocol.SmssendResult;

import java.util.List;

public class FreeSmsSendUtil {
	private static final String TAG = FreeSmsSendUtil.class.getSimpleName();

	private Context mContext = null;
	private Toast mToast = null;

	private SSOUtils ssoUtils = null;
	private boolean is139UserBoolean = false;
	private ProgressDialog sendFreeSmsDialog;// 免费短信发送
	/**
	 * Outcome code shared by the send task's two phases: 3 means no send result, 2 means the
	 * result code is not "S_OK", and any other value is treated as success.
	 */
	private int sendFreeSmsHasError = 0;
	private int mTemp ;
	/**
	 * The send result: showSendFailure reads its code, and on outcome 2 its summary becomes the
	 * error dialog's text.
	 */
	private SmssendResult ssmr;
	private ProgressDialog progressDialog;

	private SharedPreferences sharedPreferences = null;

	private Handler mHandler = null;

	private ProgressDialog is139Dialog;
	
	private AlertDialog.Builder builder;
	private AlertDialog errorDialog;
	
	/**
	 * The context must be an Activity, because the send task's success branch casts it and calls
	 * finish.
	 */
	public FreeSmsSendUtil(Context context,
			SharedPreferences sharedPreferences,
			Handler handler,SSOUtils ssoUtils) {
		super();
		this.mContext = context;
		this.sharedPreferences = sharedPreferences;
		this.mHandler = handler;
		this.ssoUtils = ssoUtils;
		initVars();
	}

	private void initVars() {
		builder = new AlertDialog.Builder(mContext);
	}

	/**
	 * Example: with ssmr null the flag becomes 3; with code "E_X" it becomes 2; with code "S_OK"
	 * the flag keeps its current value, which is 0 after construction or after a finished send.
	 */
	private void showSendFailure(Context context, String errorMsg) {
		if (ssmr == null) {
			sendFreeSmsHasError = 3;
		} else {
			if (!ssmr.code.equals("S_OK")) {
				sendFreeSmsHasError = 2;
			}
		}
	}

	/**
	 * One Toast is reused: the one on screen is cancelled and its text replaced, so repeated calls
	 * don't queue.
	 */
	private void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
		} else {
			mToast.cancel();
			mToast.setText(text);
		}
		mToast.show();
	}

	private class LoadWonderfulSmsTask extends
			AsyncTask<String, Long, SmsMaterialCategoriesResult> {

		@Override
		protected SmsMaterialCategoriesResult doInBackground(String... params) {
			SmsMaterialCategoriesResult result = ssoUtils
					.getSmsMaterialCategoriesResult("number");
			return result;
		}

		@Override
		protected void onPostExecute(SmsMaterialCategoriesResult result) {
			super.onPostExecute(result);
			// progressDialog is assigned in this task's onPreExecute, so it is set by the time
			// this runs.
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(mContext, "网络异常，请切换至GPRS环境。", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("正在打开精选短信...");
			progressDialog.show();
		}

	}

	public void LoadSmsData() {
		new LoadWonderfulSmsTask().execute();
	}

	/**
	 * Returns true only when the system service exists and an active network is present and
	 * available.
	 */
	public boolean isConnectInternet() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	public void removeNO139Contacts() {

	}

	public void sendFreeSms(String number,
			String content) {
		LogUtils.e(TAG, "send free sms the numbers is " + number);
		if (isConnectInternet()) {
			// A null number, or one shorter than 11 characters, is dropped without any message.
			if (number != null && number.length() >= 11) {
				new SendFreeSmsAsync().execute(number);
			}
		} else {
			Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public void sendIllgalMessage(List<String> listid) {
		if (listid.size() > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
				}
			}).start();
		}
	}

	private class SendFreeSmsAsync extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// The background step only sets sendFreeSmsHasError and returns null, so onPostExecute
			// works from the flag and not from its argument.
			showSendFailure(mContext, params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (sendFreeSmsHasError == 3) {
				Message msg = mHandler.obtainMessage();
				msg.what = 9;
				msg.obj = "信息暂时无法发送，请稍后再试";
				mHandler.sendMessage(msg);
				try {
					if (sendFreeSmsDialog != null) {
						sendFreeSmsDialog.dismiss();
						sendFreeSmsDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendFreeSmsHasError = 0;
			} else if (sendFreeSmsHasError == 2) {
				try {
					if (sendFreeSmsDialog != null) {
						sendFreeSmsDialog.dismiss();
						sendFreeSmsDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showErrorDilog(ssmr.summary);
				sendFreeSmsHasError = 0;
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = 9;
				msg.obj = "短信发送成功";
				try {
					if (sendFreeSmsDialog != null) {
						sendFreeSmsDialog.dismiss();
						sendFreeSmsDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
				sendFreeSmsHasError = 0;
				((Activity) mContext).finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left over from an earlier send is shown again rather than created anew.
			if (sendFreeSmsDialog == null) {
				sendFreeSmsDialog = new ProgressDialog(mContext);
				sendFreeSmsDialog.setMessage("正在发送短信...");
			}
			sendFreeSmsDialog.show();
		}

	}

	public void showErrorDilog(String messages) {
		// A new builder is made on each call, and errorDialog holds the latest dialog so its OK
		// button dismisses that one.
		builder = new AlertDialog.Builder(mContext);
		// 提示的title
		builder.setTitle("提示");
		// 提示的信息
		builder.setMessage(messages);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						errorDialog.dismiss();
					}

				});
		errorDialog = builder.create();
		errorDialog.show();
	}
	/**
	 * 开始请求139接口
	 * */
	public void startIs139User(String number) {
		new Is139MailUserAsync().execute(number);
	}

	private class Is139MailUserAsync extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// These Handler messages are sent from the background thread and are delivered on the
			// Handler's own looper.
			if (!isConnectInternet()) {
				Message msg = new Message();
				msg.what = 9;
				msg.obj = "当前网络不可用";
				mHandler.sendMessage(msg);
			} else {
				// A result of 1 sends the unstable-network text, 2 sends empty what 8, and any
				// other value sends empty what 1 and sets is139UserBoolean.
				int temp = ssoUtils.is139MailUser(params[0]);
				if (temp == 1) {
				 	Message msg = new Message();
					msg.what = 9;
					msg.obj = "当前网络不稳定，请稍后再试";
					mHandler.sendMessage(msg);
				} else if (temp == 2) {
					mHandler.sendEmptyMessage(8);
				} else {
					mHandler.sendEmptyMessage(1);
					is139UserBoolean = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// is139Dialog is created in this task's onPreExecute, and each new task replaces it.
			is139Dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			is139Dialog = new ProgressDialog(mContext);
			is139Dialog.setMessage("正在验证身份信息...");
			is139Dialog.show();
		}
	}
}
