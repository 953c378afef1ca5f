/*
 * Walks the user through enabling the network-message feature. startProcess shows an introduction
 * dialog; accepting stores 0 for the SIM's subscriber id and runs processFlow. processFlow stops
 * on a negative stored value. Otherwise it checks login, the bound phone number and the binding
 * status in turn, opening the login screen, a binding check or a binding hint as needed. When all
 * checks pass, it logs into CIN and stores 1. The binding check is asynchronous: this object
 * registers with SettingManager, and onCheckingFinished re-enters processFlow with the login
 * screen turned off. The login result goes to the caller's onActivityResult under
 * REQUEST_CODE_FEILIAO_PROCESS_LOGIN.
 */
package com.chinamobile.contacts.im.feiliao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.FeiliaoSP;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.feiliao.ui.CinIMLeaderDialog;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.setting.MainSettingActivity;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;

/**
 * 此类包含了飞聊用户验证的流程：
 * 1. 飞聊权限判断，包括是否提示授权； 
 * 2. 开通的情况下，用户有没有登陆，没有的话要弹出登陆的界面； 
 * 3. 用户登陆了权限是否开通，没开通的话，开通还是放弃； 
 * 4. 开通后是否绑定手机号码，没有的话要开通； 
 * 5. 如果什么都成功了，那就是用户信息ok的了，可以去登陆飞聊了；
 */
public class CinVerifyUser implements SettingManager.CheckingBundingNotification {
	private static final String TAG = "CinVerifyUser";

	/**
	 * Decides whether dialogs, toasts and the binding hint are shown. It is kept across the
	 * asynchronous binding check so onCheckingFinished reuses it.
	 */
	private boolean mPrompt;
	private Activity mActivity;
	private Fragment mFragment;
	private ProgressDialog progressDialog;
	private CinIMLeaderDialog mIMLeaderDialog;
	public static final int REQUEST_CODE_FEILIAO_PROCESS_LOGIN = 10086;

	/**
	 * The Activity is read once here, so it is whatever the fragment is attached to at
	 * construction.
	 */
	public CinVerifyUser(Fragment fragment) {
		mFragment = fragment;
		mActivity = mFragment.getActivity();
	}

	public CinVerifyUser(Activity activity) {
		mActivity = activity;
		mFragment = null;
	}

	/**
	 * Can be called repeatedly. A missing or already-hidden dialog is skipped, and exceptions from
	 * dismiss are swallowed.
	 */
	public void cancelProcess() {
		try {
			if (null != mIMLeaderDialog && mIMLeaderDialog.isShowing()) {
				mIMLeaderDialog.dismiss();
			}
			mIMLeaderDialog = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * callBack may be null; only the give-up button uses it.
	 */
	public void startProcess(final callBackForCancelLeader callBack) {
		mIMLeaderDialog = new CinIMLeaderDialog(mActivity,
				mActivity.getString(R.string.feiliao_leader_title),
				mActivity.getString(R.string.feiliao_leader_prompt),
				mActivity.getString(R.string.feiliao_leader_prompt1));

		mIMLeaderDialog.setpositive("启用");
		mIMLeaderDialog.setnegativeName("放弃");

		mIMLeaderDialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String value) {
				mIMLeaderDialog = null;
				FeiliaoSP.setOn(mActivity,
						ApplicationUtils.getSubscriberId(mActivity),
						0);
				processFlow(true, true);
			}
		});
		mIMLeaderDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String value) {
				mIMLeaderDialog = null;
				if(null != callBack){
					callBack.onCancelProcess();
				}
			}
		});

		mIMLeaderDialog.show();
	}

	/**
	 * Returns "" when not logged in. When logged in, it returns the bound number as looked up. If
	 * that lookup is null or empty and the account is marked bound, the value is returned
	 * unchanged (possibly null); if not bound, "" is returned.
	 */
	public static String getFeiliaoUser(Context context) {

		String number = "";
		if (!LoginInfoSP.isLogin(context)) {
			// 未登录
			LogUtilsFile.d(TAG, "getFeiliaoUser: " + "未登录");
		} else {
			number = ApplicationUtils.getBundedPhoneNumber(context);
			if (TextUtils.isEmpty(number)) {
				if (LoginInfoSP.isBunding(context)) {
					// 已经绑定了
					LogUtilsFile.d(TAG, "getFeiliaoUser: " + "号码空");
				} else {
					LogUtilsFile.d(TAG, "getFeiliaoUser: " + "未绑定");
					number = "";
				}
			}
		}

		return number;
	}

	public void processFlow(boolean canLoginScreen, boolean promt) {
		// Saved before any check, so even an early return below records that the flow ran.
		FeiliaoSP.saveProcessFlowed(mActivity, true);
		// 先排除是否启用飞聊
		int isOn = FeiliaoSP.getOn(mActivity,
				ApplicationUtils.getSubscriberId(mActivity));
		LogUtilsFile.d(TAG, "processFlow: " + isOn);
		// A negative stored value ends the flow silently, with nothing shown.
		if (isOn < 0)
			return;

		// Reset to 0 here; only the success branch writes 1, so a flow that stops midway leaves 0
		// stored.
		FeiliaoSP.setOn(mActivity,
				ApplicationUtils.getSubscriberId(mActivity),
				0);

		mPrompt = promt;

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		if (mPrompt)
			progressDialog = new ProgressDialog(mActivity, "");

		// Branch order matters. For example, onCheckingFinished passes canLoginScreen false, so a
		// user who is no longer logged in is only logged here, and the login screen is not
		// reopened in a loop.
		if (!LoginInfoSP.isLogin(mActivity) && mPrompt && canLoginScreen) {// 未登录, 需要去登陆界面
			startLoginAcitity();
		} else if (!LoginInfoSP.isLogin(mActivity)) { // 未登陆
			LogUtilsFile.d(TAG, "processFlow login false");
		} else if (TextUtils.isEmpty(ApplicationUtils
				.getBundedPhoneNumber(mActivity))) {// 没有绑定手机
			// 如果已经检查过绑定，但是没有绑定手机，那么要启动绑定界面
			if (LoginInfoSP.isCheckedBunding(mActivity)) {
				if (LoginInfoSP.isBunding(mActivity)) {
					if (mPrompt) {
						BaseToast.makeText(mActivity,
								"手机号为空，开通免费网络短信失败!", 2000)
								.show();
					}
				} else {

					startBundingAcitity();
				}
			} else {
				// 未检查过绑定，需要进行检查
				startCheckingBunding();
			}
		} else {// 所有条件都满足了
			// Only when CIN is not already logged on: logOut is called first, then login with the
			// bound number.
			if (!CinLoginUtils.getInstance().isLogon()) {
				CinLoginUtils.getInstance().logOut();
				CinLoginUtils.getInstance()
						.login(ApplicationUtils
								.getBundedPhoneNumber(mActivity));
			}

			FeiliaoSP.setOn(mActivity,
					ApplicationUtils.getSubscriberId(mActivity),
					1);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (mPrompt)
				BaseToast.makeText(mActivity, "开通免费网络短信成功!",
						2000).show();

			// Only the success branch drops these references; the other branches keep them for the
			// dialogs and the asynchronous callback.
			mFragment = null;
			mActivity = null;
		}
	}

	/**
	 * The progress dialog is shown only when prompting and a dialog was created. The result comes
	 * back through onCheckingFinished.
	 */
	private void startCheckingBunding() {
		if (mPrompt && progressDialog != null) {
			progressDialog.show();
			progressDialog.setMessage("正在检测用户信息...");
		}

		SettingManager.setCheckingBundingListener(this);
		MainSettingActivity.IsBunding();
	}

	private void startBundingAcitity() {
		LogUtilsFile.d(TAG, "processFlow startBundingAcitity");
		// Without prompting, nothing happens here and the flow simply ends.
		if (mPrompt) {
			HintsDialog dialog = new HintsDialog(mActivity,
					"提示",
					mActivity
							.getString(R.string.feiliao_bunding_prompt));
			dialog.setButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String value) {
					Intent intent = new Intent(
							"android.intent.action.VIEW");
					intent.setData(Uri
							.parse("http://www.sync-portal.example/login.php"));
					mActivity.startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	private void startLoginAcitity() {
		Intent intent = new Intent(mActivity,
				SettingNewLoginMainActivity.class);
		intent.putExtra("VerifyUser", "1");

		// A fragment is preferred when present, so the login result goes to that fragment's
		// onActivityResult rather than the Activity's.
		if (null != mFragment) {
			mFragment.startActivityForResult(intent,
					REQUEST_CODE_FEILIAO_PROCESS_LOGIN);
		} else {
			mActivity.startActivityForResult(intent,
					REQUEST_CODE_FEILIAO_PROCESS_LOGIN);
		}
	}

	@Override
	public void onCheckingFinished() {
		// The listener is cleared first so a later binding check does not call back into this
		// instance. The flow then reruns with the login screen disabled and the same prompt mode.
		SettingManager.setCheckingBundingListener(null);
		processFlow(false, mPrompt);
	}
	
	public interface callBackForCancelLeader{
		public void onCancelProcess();
	}
}
