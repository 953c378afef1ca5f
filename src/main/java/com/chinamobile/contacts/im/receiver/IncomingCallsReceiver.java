/*
 * Handles phone-state and outgoing-call broadcasts to show in-call views, block marked or flagged
 * incoming calls, and run post-call follow-ups. Each broadcast that passes the early checks goes
 * first through handlePhoneStateIntent, which manages the hang-up view and the mistaken-intercept
 * dialog. onReceive then reads the call state and branches into idle, ringing or off-hook. On
 * ringing it resolves the number and starts checkNumberInfo, whose result reaches messageHandler
 * as message 123211 and may end the call through endCallAndRecord; numbers InterceptManager flags
 * can also be ended directly. On idle it restores the ringer, patches missed-call durations and
 * posts notifications. Static fields carry the number, ringing flag, timings and last state
 * between broadcasts, while callActive and callEndHandled belong to one receiver object.
 */
package com.chinamobile.contacts.im.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.zentezo.strangecallssdk.util.NetworkUtils;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.OpenPermissionGuideActivity;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.call.view.RingingCallView;
import com.chinamobile.contacts.im.cloudserver.FamilyMemberManager;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.ContactSummary;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.AddBlackDialogActivity;
import com.chinamobile.contacts.im.donotdisturbe.HangUpMarkNumberDialogActivity;
import com.chinamobile.contacts.im.donotdisturbe.MistakeInterceptDialogActivity;
import com.chinamobile.contacts.im.donotdisturbe.database.InterceptedPhoneDao;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeNotifications;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.donotdisturbe.model.NotificationModel;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.observer.CallLogObserver;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.prefs.AdPrefs;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.privacyspace.util.PrivacyRecordRemover;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;
import com.chinamobile.contacts.im.setting.manager.SettingManager;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.BadgeHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.view.AdShowView;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.precall.CallShowManager;
import com.chinamobile.precall.OnCallShowListener;
import com.chinamobile.precall.utils.ApplicationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * 来电广播接收者、来电弹窗、骚扰电话拦截提示
 */
public class IncomingCallsReceiver extends BaseReceiver implements
		BaseContentObserver.ChangeListener {
	/**
	 * Assigned at the start of each onReceive; messageHandler and most helpers read it, so they
	 * depend on onReceive having run on this instance first.
	 */
	private Context appContext;
	/**
	 * Shared current caller number, rewritten at several points: handlePhoneStateIntent sets the
	 * filtered intent extra, the ringing branch reloads it from the intent or SettingsPrefs and
	 * strips "+86", and the idle branch replaces it with the value saved in SettingsPrefs.
	 */
	public static String incomingNumber;
	/**
	 * Set from the outgoing-call extra, or to the incoming number while ringing; onObserved(4)
	 * uses it for privacy-record removal and then clears it to "".
	 */
	public static String dialedNumber;
	/**
	 * True once a ringing state has been seen and false after an outgoing call; the idle branch
	 * uses it to decide whether the finished call was incoming.
	 */
	private static boolean ringing = false;
	/**
	 * Unfiltered incoming-number extra, kept only when non-empty; the idle branch of
	 * handlePhoneStateIntent passes it to showHangUpView and then clears it.
	 */
	private static String rawIncomingNumber;
	/**
	 * Last non-empty number seen while ringing; on idle, if the call rang and the network is
	 * available, it is broadcast with action com.calllogslistfragment.call.action.
	 */
	private static String pendingNumber = "";
	/**
	 * Call state as of the previous handled broadcast; the ringing branch compares it with OFFHOOK
	 * to spot a second call arriving during an active one.
	 */
	private static int lastCallState = TelephonyManager.CALL_STATE_IDLE; // 上一次的状态
	/**
	 * Wall-clock start of the current call, set on the first accepted ring and reset to 0 on idle
	 * and in saveInterceptRecord; 0 means not started.
	 */
	private static long callStartTime;
	/**
	 * Time of the last accepted ring, used to drop repeated ringing broadcasts that arrive within
	 * 5000 ms.
	 */
	private static long lastRingTime;
	/**
	 * Holds the last intercept record built by saveInterceptRecord before it is inserted.
	 */
	private PhoneInterceptEntity interceptEntity;

	/**
	 * Obtained from ServiceManager on each broadcast; a non-null value is required before any
	 * call-ending path runs, although the end itself goes through TelecomManager.
	 */
	private ITelephony telephony;
	private AudioManager audioManager;
	private TelecomManager telecomManager;
	/**
	 * Set when a call with a known number starts (outgoing, ringing or off-hook) and cleared on
	 * idle once the hang-up view has been requested, so that view shows at most once per call.
	 */
	private static boolean pendingHangUpShow;
	/**
	 * Set when a mistaken-intercept view with action 12 is shown; on the next idle,
	 * handlePhoneStateIntent clears it and opens MistakeInterceptDialogActivity if the intercept
	 * state is still 0.
	 */
	private static boolean mistakeInterceptShown;
	/**
	 * True only after setRingerModeSafely actually applied RINGER_MODE_SILENT; while it is true,
	 * onReceive does not overwrite the saved ringer mode, so the idle branch can restore the
	 * user's mode.
	 */
	private static boolean ringerSilenced = false;
	/**
	 * Milliseconds from callStartTime to the idle broadcast; read by the background job that fills
	 * missed-call durations.
	 */
	long callDuration = 0L;
	/**
	 * True between a ringing broadcast and the next idle or off-hook on this instance;
	 * endCallAndRecord and the statistics calls in messageHandler require it.
	 */
	private boolean callActive = false;
	/**
	 * Set by handleCallEnded so the same receiver object does not try to end or record the call a
	 * second time.
	 */
	private boolean callEndHandled = false;
	private boolean pendingFlag = false;
	/**
	 * Intercept state from InterceptedPhoneDao for the current number; -1 until looked up. Values
	 * 0 and 2 only show views, while -1 and 1 allow the ringing branch to end the call.
	 */
	private int lastInterceptState = -1;
	/**
	 * When true, the call state is read through the dual-SIM reflection path instead of
	 * TelephonyManager; it is set only for the model E100-TL00M when the number is intercepted.
	 */
	private boolean skipSleep;
	/**
	 * Off-hook timestamp, set once per answered call (-1 means unset) and reset to -1 in
	 * showAddBlackDialogIfNeeded.
	 */
	private static long offHookTime = -1;
	private static long ringStartTime = -1;
	/**
	 * Together with lastLogTime, lets recordCallNumber ignore a second call for the same number
	 * within 500 ms.
	 */
	private static String lastLoggedNumber = "";
	private static long lastLogTime;
	// android 9 以上响铃广播的回调次数
	private static int ringCount;
	/**
	 * Listener registry shared by all instances; addListener and removeListener lock on the set
	 * itself.
	 */
	private static HashSet<CallStateListener> listeners = new HashSet<>();

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 123211 carries a ChoiceItem from checkNumberInfo; its toString() text is the
			// label matched against the category strings below.
			case 123211:
				ChoiceItem info = (ChoiceItem) msg.obj;
				String label = info.toString();
				// Intercept state 0 shows action 12 and sets mistakeInterceptShown, unless the
				// label is exactly "快递送餐" or "出租车", the number has no blacklist entry, and setting
				// 3 with a taxi or courier toggle is not on. In that case action 11 is shown.
				// Example: a non-blacklisted number labelled "出租车" with setting 2 shows action 11.
				if (lastInterceptState == 0) {
					if (BlackWhiteListDBManager.checkBlackByNumber(incomingNumber) >= 1 || !("快递送餐".equals(label) || "出租车".equals(label))) {
						RingingCallView.getInstance(appContext).showWithAction(incomingNumber, lastInterceptState, 12);
						mistakeInterceptShown = true;
					} else {
						if (InterceptPrefs.getDonotDisturbSet(appContext) == 3 && (InterceptPrefs.isTaxiPhoneIntercept(appContext) || InterceptPrefs.isExpressPhoneIntercept(appContext))) {
							RingingCallView.getInstance(appContext).showWithAction(incomingNumber, lastInterceptState, 12);
							mistakeInterceptShown = true;
						} else {
							RingingCallView.getInstance(appContext).showWithAction(incomingNumber, lastInterceptState, 11);
						}
					}
					return;
				} else if (2 == lastInterceptState) {
					RingingCallView.getInstance(appContext).showWithAction(incomingNumber, lastInterceptState, 11);
					return;
				}
				// Otherwise the first label substring that matches picks the type code passed to
				// shouldInterceptCall and endCallAndRecord: "房产中介" gives 3, "骚扰" 1, "诈骗" 2, "广告推销"
				// 4, "高频" 5, "快递送餐" 7 and "出租车" 8. Example: a label "诈骗电话" takes the 诈骗 branch
				// with code 2.
				if (label.contains("房产中介")) {
					if (InterceptManager.getInstance(appContext).shouldInterceptCall(incomingNumber, 3)) {
						endCallAndRecord(appContext, 3);
						if (callActive) {
							ClickStatistics.recordClick(appContext, "IncomingCalls_intercept_agent");
						}
					}
				} else if (label.contains("骚扰")) {
					if (InterceptManager.getInstance(appContext).shouldInterceptCall(incomingNumber, 1)) {
						// 企业联系人、商家、家庭成员不拦截，并删除对应记录
						boolean isEnisNumber = EnterpriseContactUtils.isEnterpriseNumber(appContext, incomingNumber);
						// The LogoCache lookup uses incomingNumber as stored, while the family
						// check uses the notification-filtered form.
						boolean isLogoNumber = (LogoCache.getInstance().getEntries() != null && LogoCache.getInstance().getEntries().get(incomingNumber) != null);
						boolean isFamilyNumber = FamilyMemberManager.getInstance().isFamilyMember(appContext, MessageUtils.numberFilterForNotification(incomingNumber));
						if (isEnisNumber || isLogoNumber || isFamilyNumber) {
							// Returning here leaves the call ringing; only the stored intercept
							// record for this number is removed.
							InterceptedPhoneDao.getInstance(appContext).deleteIntercepted(incomingNumber);
							return;
						}
						// endCallAndRecord does nothing unless callActive is true, callEndHandled
						// is false and telephony is non-null, so a label that arrives after the
						// call ended has no effect.
						endCallAndRecord(appContext, 1);
						if (callActive) {
							ClickStatistics.recordClick(appContext, "IncomingCalls_intercept_disturbe");
						}
					}
				} else if (label.contains("诈骗")) {
					if (InterceptManager.getInstance(appContext).shouldInterceptCall(incomingNumber, 2)) {
						// 企业联系人、商家、家庭号码不拦截，并删除对应记录
						boolean isEnisNumber = EnterpriseContactUtils.isEnterpriseNumber(appContext, incomingNumber);
						boolean isLogoNumber = (LogoCache.getInstance().getEntries() != null && LogoCache.getInstance().getEntries().get(incomingNumber) != null);
						// This branch uses the numeric-range isFamilyNumber below instead of
						// FamilyMemberManager.
						boolean isFamilyNumber = isFamilyNumber(incomingNumber);
						if (isEnisNumber || isLogoNumber || isFamilyNumber) {
							InterceptedPhoneDao.getInstance(appContext).deleteIntercepted(incomingNumber);
							return;
						}
						endCallAndRecord(appContext, 2);
						if (callActive) {
							ClickStatistics.recordClick(appContext, "IncomingCalls_intercept_fraud");
						}
					}
				} else if (label.contains("广告推销")) {
					if (InterceptManager.getInstance(appContext).shouldInterceptCall(incomingNumber, 4)) {
						endCallAndRecord(appContext, 4);
						if (callActive) {
							ClickStatistics.recordClick(appContext, "IncomingCalls_intercept_advertisement");
						}
					}
				} else if (label.contains("高频")) {
					if (InterceptManager.getInstance(appContext).shouldInterceptCall(incomingNumber, 5)) {
						endCallAndRecord(appContext, 5);
					}
				} else if (label.contains("快递送餐")) {
					// Courier and taxi numbers are ended only when the do-not-disturb setting
					// equals 3 and InterceptManager agrees for that type.
					if (InterceptPrefs.getDonotDisturbSet(appContext) == 3 && InterceptManager.getInstance(appContext).shouldInterceptCall(incomingNumber, 7)) {
						endCallAndRecord(appContext, 7);
					}
				} else if (label.contains("出租车")) {
					if (InterceptPrefs.getDonotDisturbSet(appContext) == 3 && InterceptManager.getInstance(appContext).shouldInterceptCall(incomingNumber, 8)) {
						endCallAndRecord(appContext, 8);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		// On API 28 and above, every broadcast except an outgoing call is checked for the ringing
		// number rule below.
		if (Build.VERSION.SDK_INT >= 28 && (!"android.intent.action.NEW_OUTGOING_CALL".equalsIgnoreCase(action))) {
			String value = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(value)) {
				// 首次响铃广播不带号码时直接忽略，等待带号码的广播
				ringCount = ringCount + 1;
				Logger2.info("gyptest", "onReceiveBundle before inTimes=" + ringCount);
				boolean bGo = !TextUtils.isEmpty(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
				Logger2.info("gyptest", "onReceiveBundle after bGo=" + bGo);
				// Only the first ringing broadcast without a number is skipped. Example: RINGING
				// without a number makes ringCount 1 and returns; a following RINGING with a
				// number makes it 2, bGo is true, and processing continues before ringCount is
				// reset to 0.
				if (!bGo && ringCount == 1) {
					Logger2.info("gyptest", "onReceiveBundle bGo=" + bGo + ",inTimes=" + ringCount + ",return");
					return;
				} else {
					Logger2.info("gyptest", "onReceiveBundle bGo=" + bGo + ",inTimes=" + ringCount);
				}
			}
			Logger2.info("gyptest", "onReceiveBundle  stateType=" + value);
		}
		ringCount = 0;
		appContext = context;
		// Runs before the first-agree and sync gate below, so hang-up and mistaken-intercept
		// handling happens even when the rest of onReceive returns early.
		handlePhoneStateIntent(context, intent);
		skipSleep = false;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Logger2.info("whj", "----进入----" + ringing);
		// The current ringer mode is saved unless the app itself has silenced the phone; the idle
		// branch restores it from this saved value.
		if (!ringerSilenced) {
			SettingsPrefs.setRingMode(context, audioManager.getRingerMode());
		}
		// Unless the user has agreed on first launch or AppConfig.isSyncEnabled is set, nothing
		// past this point runs, including the delayed LoadPeopleUsuallySend task.
		if (!SettingsPrefs.isFirstAgree(context)
				&& !AppConfig.isSyncEnabled) {
			return;
		}
		try {
			// 品牌机型检测
			String models = Build.MODEL;
			// For verbose logging or the listed Build.MODEL values, the number is read and the
			// ringer silenced before the state is resolved. Then either skipSleep is set
			// (E100-TL00M) or the broadcast thread blocks 500 ms.
			if (AppConfig.isVerboseLog || "GN715".equals(models)
					|| "E100-TL00M".equals(models) || "L1813".equals(models)
					|| "HTC 802t".equals(models) || models.equals("NX506J")
					|| models.equals("ZTE S2014")) {
				incomingNumber = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				incomingNumber = MessageUtils.numberFilter(incomingNumber);
				// A missing extra falls back to the number saved by an earlier ringing broadcast,
				// or to "".
				if (incomingNumber == null) {
					incomingNumber = "";
					if (!TextUtils.isEmpty(SettingsPrefs
							.getIncomingNumber(context))) {
						incomingNumber = SettingsPrefs
								.getIncomingNumber(context);
					}
				}
				writeLog("IncomingCallsReceiver", "intent.getStringExtra", "IncomingNumber:" + incomingNumber);
				// The number is filtered again after "+86" is removed, matching the form used by
				// the ringing branch.
				incomingNumber = incomingNumber.replace("+86", "");
				incomingNumber = MessageUtils.numberFilter(incomingNumber);

				if (InterceptManager.getInstance(context)
						.shouldInterceptCall(incomingNumber, 0)) {
					setRingerModeSafely(AudioManager.RINGER_MODE_SILENT);
					if ("E100-TL00M".equals(models)) {
						skipSleep = true;
					} else {
						Thread.sleep(500);
					}
				}
			}
			// Registers this instance for call-log changes, which arrive through onObserved.
			CallLogObserver.getInstance().addListener(this);
			telephony = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
			telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				System.out.println("----去电状态----");
				ringing = false;
				dialedNumber = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				Logger2.error("mediaPlayer", "===========ACTION_NEW_OUTGOING_CALL====>>"
						+ dialedNumber);
			} else {
				int callstate = 0;

				// Devices in this model list, or runs where skipSleep is set, read the state per
				// SIM through reflection; all others use TelephonyManager.getCallState().
				if (!skipSleep
						&& !"DOOV T35L".equals(models)
						&& !"vivo Y13L".equals(models)
						&& !"vivo Y27".equals(models)
						&& !"PHICOMM E551Lt".equals(models)
						&& !"HUAWEI G7-TL00".equals(models)
						&& !"M35c".equals(models)
						&& !"K-Touch Tou ch 7".equals(models)
						&& !"Che2-TL00M".equals(models)
						&& !"N918St".equals(models)
						&& !"vivo Y28L".equals(models)
						&& !"vivo Y23L".equals(models)
						&& !"3007".equals(models)
						&& !"R8207".equals(models)
						&& !"N958St".equals(models)
						&& !"OPPO 6607".equals(models)
						&& !"HUAWEI Y635-TL00".equals(models)
						&& !"CHM-TL00".equals(models)) {

					TelephonyManager telephony = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					callstate = telephony.getCallState();
					// For these models a non-ringing state is overridden to RINGING when the
					// number is intercepted or is a privacy contact, so the ringing branch still
					// runs.
					if (("HTC T328w".equals(models)
							|| "HTC T329w".equals(models)
							|| "HTC T528w".equals(models)
							|| "HTC D820t".equals(models)
							|| "HUAWEI G700-T00".equals(models)
							|| "HUAWEI ROCK-TL00".equals(models)
							|| models.equals("ZTE S2014")
							|| models.equals("A51t")
							|| "L1813".equals(models)
							|| "HTC 802t".equals(models))
							&& (InterceptManager.getInstance(context)
									.shouldInterceptCall(incomingNumber, 0)
							|| PrivacyContactDao.containsContact(incomingNumber))) {
						Logger2.info("su", "callstate===>>>" + TelephonyManager.CALL_STATE_RINGING);
						callstate = TelephonyManager.CALL_STATE_RINGING;
					}
				} else {
					// skipSleep is cleared here, so it affects only the broadcast that set it.
					skipSleep = false;
					// 双卡判断
					try {
						// Queries MSimTelephonyManager for slots 0 and 1; slot 0 wins when
						// non-zero. Example: slot 0 returns 0 and slot 1 returns 1, so callstate
						// becomes 1 (RINGING). Any reflection failure leaves 0, which is
						// CALL_STATE_IDLE.
						Class<?> cm = Class
								.forName("android.telephony.MSimTelephonyManager");
						Method method = cm.getMethod("getCallState",
								int.class);
						Object ob_phone = context.getSystemService("phone_msim");
						int sim1Callstate = (Integer) method.invoke(ob_phone, 0);
						int sim2Callstate = (Integer) method.invoke(ob_phone, 1);
						Logger2.error("su", "sim1Callstate===>>>" + sim1Callstate);
						Logger2.error("su", "sim2Callstate===>>>" + sim2Callstate);
						if (sim1Callstate != 0) {
							callstate = sim1Callstate;
						} else {
							callstate = sim2Callstate;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						callstate = 0;
					}
				}
				Logger2.error("su", "callstate===>>>" + callstate);
				switch (callstate) {
				/**
				 * 已挂断
				 */
				case TelephonyManager.CALL_STATE_IDLE:
					FeiliaoLogger.log("xiaolong", "挂断");
					// callActive is cleared first so any late 123211 message on this instance no
					// longer ends calls.
					callActive = false;
					// The saved number is consumed and cleared so the next call does not pick up
					// this one.
					if (!TextUtils.isEmpty(SettingsPrefs
							.getIncomingNumber(context))) {
						incomingNumber = SettingsPrefs
								.getIncomingNumber(context);
						SettingsPrefs.setIncomingNumber(context, "");
					}
					writeLog("IncomingCallsReceiver", "TelephonyManager.CALL_STATE_IDLE", "IncomingNumber:" + incomingNumber);

					if (ringing && NetworkUtils.isNetworkAvailable(appContext) && !TextUtils.isEmpty(pendingNumber)) {
						Intent intentLenovo = new Intent();
						intentLenovo.putExtra("data", pendingNumber);
						intentLenovo.setAction("com.calllogslistfragment.call.action");
						appContext.sendBroadcast(intentLenovo);
					}
					// Restores the ringer mode saved in SettingsPrefs when the number was one the
					// ringing branch would silence.
					if (InterceptManager.getInstance(context)
							.shouldInterceptCall(incomingNumber, 0)) {
						int rmode = SettingsPrefs
								.getRingMode(context);
						setRingerModeSafely(rmode);
					}
					ringerSilenced = false;
					if (CallPrefs.getInCallShowState(context)) {
						RingingCallView.getInstance(context).searchEnterpriseOnline(incomingNumber);
						RingingCallView.getInstance(context).dismiss();
					}
					Logger2.info("su",
							"mStartTime-------->>"
									+ System.currentTimeMillis() + "========"
									+ callStartTime);
					// Example: ring accepted at 1,000,000 ms and idle at 1,030,000 ms gives
					// callDuration 30,000; callStartTime then returns to 0 for the next call.
					callDuration = System.currentTimeMillis() - callStartTime;
					callStartTime = 0;

					if (ringing) {
						// dialedNumber was set to the incoming number while ringing; only when it
						// equals 10000000000 is notification 10901 cancelled.
						if (dialedNumber.equals("10000000000")) {
							Logger2.info("king", "10000000000");
							RingingCallView rv = RingingCallView.getInstance(context);
							rv.getNotificationManager().cancel(10901);
						}
						// Background job, run only after an incoming call: after 300 ms it reads
						// the newest call-log row, then patches the newest missed call's duration;
						// the cursor is closed between the two queries and in finally.
						Main.executor.execute(new Runnable() {
							public void run() {
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								ContentResolver resolver = context
										.getContentResolver();
								Cursor rawContactsCursor = null;
								try {
									try {
										rawContactsCursor = resolver.query(
												CallLog.Calls.CONTENT_URI, new String[] {
														CallLog.Calls._ID, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NUMBER
												}, null, null, "date DESC LIMIT 1");
										if (rawContactsCursor != null
												&& rawContactsCursor.moveToFirst()) {
											int callType = rawContactsCursor.getInt(2);
											String number = rawContactsCursor.getString(3);
											Logger2.info("Forest", "calltype:" + callType + ";numberLog:" + number + ";incomingNumber:" + incomingNumber);
											// Numbers match when either contains the other and
											// both are non-empty. Example: log "+8613800000000"
											// contains "13800000000".
											boolean matchLogNumber = !incomingNumber.isEmpty() && !number.isEmpty()
													&& (number.contains(incomingNumber) || incomingNumber.contains(number));
											// A matching missed call bumps the badge count, posted
											// to messageHandler so recordCallNumber runs on the
											// handler's thread.
											if (callType == CallLog.Calls.MISSED_TYPE && matchLogNumber) {
												messageHandler.post(new Runnable() {
													@Override
													public void run() {
														recordCallNumber(context, incomingNumber);
													}
												});
											}
										}
									} catch (Exception e) {
										// 最近一条记录读取失败时，仍继续补写未接来电的时长
									}
									// 未接来电时长为 0 时补写时长
									if (rawContactsCursor != null)
										rawContactsCursor.close();
									// Reads the newest row with TYPE 3, the missed-call type, by
									// _id regardless of number; a failure in the first query does
									// not prevent this step.
									rawContactsCursor = resolver.query(
											CallLog.Calls.CONTENT_URI, new String[] {
													CallLog.Calls._ID, CallLog.Calls.DURATION
											}, CallLog.Calls.TYPE + "=3", null,
											"_id DESC LIMIT 1");
									if (rawContactsCursor != null
											&& rawContactsCursor.moveToFirst()) {
										// 通话记录 ID
										int callId = rawContactsCursor.getInt(0);
										int duration = rawContactsCursor.getInt(1);
										Logger2.error("su", "call_id-----ddaff->>"
												+ callId);
										Logger2.error("su", "duration-----11->>"
												+ duration);
										// A zero or negative duration is replaced with
										// callDuration in seconds if that lies in 0..90, else 90.
										// Example: 30,000 ms writes 30; 120,000 ms writes 90; a
										// negative value also writes 90.
										if (callId != -1 && duration <= 0) {
											ContentValues values = new ContentValues();
											long duration1 = 90L;
											if (callDuration / 1000 <= 90 && callDuration / 1000 >= 0) {
												duration1 = callDuration / 1000;
												Logger2.error("su",
														"duration1-----44->>" + duration1);
											} else {
												Logger2.error("su",
														"duration1-----33->>" + 90L);
											}
											Logger2.error("su",
													"duration1-----22->>" + duration1);
											values.put(CallLog.Calls.DURATION, duration1);
											int count = resolver.update(
													CallLog.Calls.CONTENT_URI,
													values,
													CallLog.Calls._ID
															+ "=" + callId, null);
											Logger2.info("su", "count---->>" + count);
										}
									}
								} catch (Exception e) {
									Logger2.error("su", "更新出错了");
									e.printStackTrace();
								} finally {
									if (rawContactsCursor != null)
										rawContactsCursor.close();
								}
							}
						});
					}
					// For incoming calls that are not privacy contacts: store the number, run the
					// answered-call check, query the SDK now, and after 10 s count this number's
					// call-log rows of types 1, 3 and 5 in the background.
					if (ringing && !PrivacyContactDao.containsContact(incomingNumber)) {
						Logger2.error(" ", "CALL_STATE_IDLE:--->>"
								+ incomingNumber);
						MessagePrefs.setNewIncomingNumber(context,
								incomingNumber);
						showAddBlackDialogIfNeeded(context);
						final String handledIncomingNumber = MessageUtils.numberFilterForNotification(incomingNumber);
						final StrangeCallResult cmpInfo = CallInfoCache.doUpdate().querySdk(handledIncomingNumber, true);
						Main.executor.execute(new Runnable() {
							public void run() {
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								final ContactRecord2 mContact = ContactAccessor.getContactInfoForPhoneNumber(handledIncomingNumber, appContext);
								ArrayList<CallRecord> numCallRecode = ContactAccessor.getInstance().loadCallLogs(appContext, handledIncomingNumber);
								int count = 0;
								if (numCallRecode != null) {
									for (CallRecord cr : numCallRecode) {
										if (cr.getCallType() == 1 || cr.getCallType() == 3 || cr.getCallType() == 5) count++;
									}
								}
								final int lastCount = count;
								messageHandler.post(new Runnable() {

									public void run() {
										// The security tip shows only if the enterprise cache is
										// loaded without this number, the SDK has a result, no
										// contact exists, the number has at most one such record,
										// and the app is in the background.
										if (EnterpriseContactUtils.enterpriseCache == null
												|| EnterpriseContactUtils.enterpriseCache.get(handledIncomingNumber) != null
												|| cmpInfo == null || mContact != null || lastCount > 1
												|| !ApplicationUtils2.isAppInBackground(appContext)) return;
										showSecurityTip(context);
									}
								});
							}
						});
					}
					// After an outgoing call that went off-hook on a ROM for which isSpecialRom()
					// is true, the permission guide opens once; the pref flag prevents repeats.
					if (!ringing && lastCallState == TelephonyManager.CALL_STATE_OFFHOOK && !SettingsPrefs.isImportantPermissionDialogDisplayed(context) && ApplicationUtils2.isSpecialRom()) {
						Intent intent1 = OpenPermissionGuideActivity.createIntent(context);
						context.startActivity(intent1);
						SettingsPrefs.setImportantPermissionDialogDisplayed(context, true);
					}

					// A finished incoming call that was not intercepted notifies either through
					// the privacy manager, for privacy contacts with the flag on, or with the
					// unread missed-call count when it is above 0.
					if (ringing
							&& !InterceptManager.getInstance(context)
									.shouldInterceptCall(incomingNumber, 0)) {
						// 隐私联系人的来电单独提醒
						if (PrivacyContactDao
								.containsContact(incomingNumber)
								&& ApplicationUtils2.isFlagEnabled(appContext)) {
							PrivacySmsManager.getInstance(appContext)
									.notifyNewCall(null, appContext);
						} else {
							int callCount = getUnreadMissedCount(context);
							if (callCount > 0) {
								NotificationHelper.getInstance(
										context)
										.showMissedCall(
												"您有" +
														callCount + "个未接来电待查看");
							}
						}
					}
					lastCallState = TelephonyManager.CALL_STATE_IDLE;
					break;
				/**
				 * 来电
				 */
				case TelephonyManager.CALL_STATE_RINGING:
					// Closes any open HangUpMarkNumberDialogActivity before the new call is
					// handled.
					context.sendBroadcast(new Intent(HangUpMarkNumberDialogActivity.ACTION_CLOSE));
					OfflineDataUploader.getInstance().getStatsPrefs().incrementIncomingCallInterface();
					ringStartTime = System.currentTimeMillis();
					callActive = true;
					ringing = true;
					// A timestamp in the future, for example after the clock moved back, is reset
					// to 0 so the 5000 ms check below cannot block every later ring.
					if (System.currentTimeMillis() < lastRingTime) {
						lastRingTime = 0;
					}
					if (System.currentTimeMillis() < callStartTime) {
						callStartTime = 0;
					}
					// Example: last accepted ring at 10,000 ms and now 13,000 ms gives 3000 <
					// 5000, so the broadcast is dropped; ringing and callActive were already set.
					// lastRingTime moves only when a ring passes this check.
					if (System.currentTimeMillis() - lastRingTime < 5000) {
						// 防止多次接受到相同的广播
						return;
					}

					// callStartTime is kept if already set, so the start of the first accepted
					// ring counts toward callDuration.
					if (callStartTime == 0) {
						callStartTime = System.currentTimeMillis();
					}
					Logger2.error("su", "mStartTime===>>>" + callStartTime);
					callDuration = 0;
					AddBlackDialogActivity.dismissDialog();
					lastRingTime = System.currentTimeMillis();

					incomingNumber = intent
							.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
					incomingNumber = MessageUtils.numberFilter(incomingNumber);
					if (incomingNumber == null || TextUtils.isEmpty(incomingNumber)) {
						if (!TextUtils.isEmpty(SettingsPrefs
								.getIncomingNumber(context))) {
							incomingNumber = SettingsPrefs
									.getIncomingNumber(context);
						} else {
							incomingNumber = "";
						}
					}
					// The intercept state is read before checkNumberInfo so messageHandler can use
					// it when the lookup result arrives.
					lastInterceptState = InterceptedPhoneDao.getInstance(appContext).getInterceptState(incomingNumber);
					Logger2.debug("incoming", "incomingNumber = " + incomingNumber + ", state = " + lastInterceptState
							+ ", lastetState = " + lastCallState);
					writeLog("IncomingCallsReceiver", "TelephonyManager.CALL_STATE_RINGING", "IncomingNumber:" + incomingNumber);

					// The lookup may deliver its result synchronously through the handler queue or
					// later from a background fetch; either way it is handled after this broadcast
					// finishes.
					checkNumberInfo(context, MessageUtils.numberFilterForNotification(incomingNumber));

					Logger2.info("king", "incomingNumber22 " + incomingNumber);
					// dialedNumber takes the number before "+86" is stripped; onObserved later
					// uses it.
					dialedNumber = incomingNumber;
					try {
						incomingNumber = incomingNumber.replace("+86", "");

						// Only a non-empty number replaces pendingNumber and the SettingsPrefs
						// copy, so an empty extra keeps the previous values.
						if (!TextUtils.isEmpty(incomingNumber)) {
							pendingNumber = incomingNumber;
							SettingsPrefs
									.setIncomingNumber(context,
											incomingNumber);
						}
						// With the in-call show enabled, the number is reloaded from the intent
						// without stripping "+86" before RingingCallView is shown with action 11.
						if (CallPrefs.getInCallShowState(context)) {
							incomingNumber = intent
									.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
							incomingNumber = MessageUtils.numberFilter(incomingNumber);
							if (TextUtils.isEmpty(incomingNumber)) {
								if (!TextUtils.isEmpty(SettingsPrefs
										.getIncomingNumber(context))) {
									incomingNumber = SettingsPrefs
											.getIncomingNumber(context);
								} else {
									incomingNumber = "";
								}
							}
							writeLog("IncomingCallsReceiver", "TelephonyManager.CALL_STATE_IDLE", "IncomingNumber:" + incomingNumber);
							RingingCallView.getInstance(context).show(incomingNumber, 11);
							ClickStatistics.recordClick(context, "cloudServer_incomingShow");
							OfflineDataUploader.getInstance().getStatsPrefs().incrementIncomingCallInterface();
						}
						// Privacy contacts return here, before any interception, and lastCallState
						// is not set to RINGING for them.
						if (PrivacyContactDao.containsContact(incomingNumber)) {
							Logger2.info("aaaaaa", "isExistPrivacyContact    incomingNumber)");
							return;
						}

						// A flagged number ringing during an active call only gets a view (action
						// 12 for state 0, 11 for state 2) and is never ended.
						if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK
								&& InterceptManager.getInstance(context).shouldInterceptCall(incomingNumber, 0)) {
							if (lastInterceptState == 0) {
								RingingCallView.getInstance(context).showWithAction(incomingNumber, lastInterceptState, 12);
								mistakeInterceptShown = true;
							} else if (2 == lastInterceptState) {
								RingingCallView.getInstance(appContext).showWithAction(incomingNumber, lastInterceptState, 11);
							}
							return;
						}

						// Main block path: state 0 or 2 only shows a view; state -1 or 1 silences
						// the ringer and ends the call, through TelecomManager.endCall when
						// canEndCall allows it, else through endCallViaTelecom.
						if (InterceptManager.getInstance(context).shouldInterceptCall(incomingNumber, 0) && !callEndHandled) {
							if (lastInterceptState == 0) {
								RingingCallView.getInstance(context).showWithAction(incomingNumber, lastInterceptState, 12);
								mistakeInterceptShown = true;
							} else if (2 == lastInterceptState) {
								RingingCallView.getInstance(appContext).showWithAction(incomingNumber, lastInterceptState, 11);
							} else if (-1 == lastInterceptState || 1 == lastInterceptState) {
								setRingerModeSafely(AudioManager.RINGER_MODE_SILENT);
								if (telephony != null) {
									// 直接挂断需要拦截的来电
									try {
										boolean isOperationSuccess;
										if (canEndCall(context)) {
											try {
												isOperationSuccess = ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
											} catch (Exception e1) {
												e1.printStackTrace();
												isOperationSuccess = false;
											}
										} else {
											isOperationSuccess = endCallViaTelecom();
										}
										// On success the saved ringer mode is restored, the
										// intercept is recorded with type 0 and the badge count
										// rises; the return skips setting lastCallState to
										// RINGING.
										if (isOperationSuccess) {
											if (InterceptManager.getInstance(context).shouldInterceptCall(incomingNumber, 0)) {
												setRingerModeSafely(SettingsPrefs.getRingMode(context));
											}
											Logger2.error("iTelephony", "endcall=============");
											handleCallEnded(context, 0);
											recordCallNumber(context, incomingNumber);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									return;
								}
							}
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					Logger2.error("mediaPlayer", "===========CALL_STATE_RINGING");
					lastCallState = TelephonyManager.CALL_STATE_RINGING;
					break;
				/**
				 * 已接通电话
				 */
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// Answering clears callActive, so a late label result cannot end the answered
					// call.
					callActive = false;
					if (CallPrefs
							.getInCallShowState(context) && ringing) {
						RingingCallView.getInstance(context).dismiss();
					}
					lastCallState = TelephonyManager.CALL_STATE_OFFHOOK;

					Logger2.error(" ", "CALL_STATE_OFFHOOK:" + incomingNumber);

					// Kept at the first off-hook of a call so repeated off-hook broadcasts do not
					// move it.
					if (offHookTime == -1) {
						offHookTime = System.currentTimeMillis();
					}
					Logger2.error("mediaPlayer", "===========CALL_STATE_OFFHOOK");
					break;
				default:
					break;
				}
				Logger2.error("aaaaaa", "lastetState: " + lastCallState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Whenever execution gets past the early returns, the pool from
		// ThreadPoolMms.getOrCreateLower() reloads frequent contacts after 5 s.
		ThreadPoolMms.getOrCreateLower().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5 * 1000);
					ContactAccessor.getInstance().LoadPeopleUsuallySend();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 检测并提醒陌生电话
	 */
	private void checkStrangeCall(final Context context) {
		// Runs on Main.executor and filters in order: feature off, family range, saved contact,
		// already marked, enterprise number, LogoCache entry, and newest call log not this number.
		// Only then does it query the SDK and open HangUpMarkNumberDialogActivity. It is reached
		// only from the hang-up view and ad failure paths when the call rang.
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isStrangeCallEnabled()) {
						Logger2.info("gyptest", "IncomingCallsReceiver getStrangeCallState is off");
						return;
					}
					if (isFamilyNumber(incomingNumber)) {
						Logger2.info("gyptest", "IncomingCallsReceiver isFamilyNumber is true");
						return;
					}
					// 联系人不处理
					long contactId = Long.valueOf(ContactAccessor.getInstance().getPersonId(incomingNumber));
					if (contactId != -1L) {
						Logger2.info("gyptest", "IncomingCallsReceiver contactId != -1");
						return;
					}
					// 已经标记过的不再处理
					boolean isMarked = CallPrefs.isStrangeNumber(appContext, incomingNumber);
					if (isMarked) {
						Logger2.info("gyptest", "IncomingCallsReceiver isMarked is true");
						return;
					}
					String phoneNumber = MessageUtils.numberFilterForNotification(incomingNumber);
					boolean isEnterPrise = EnterpriseContactUtils.enterpriseCache != null
							&& EnterpriseContactUtils.enterpriseCache.get(phoneNumber) != null;
					if (isEnterPrise) {
						Logger2.info("gyptest", "IncomingCallsReceiver EnterpriseContactValues is true");
						return;
					}
					if (LogoCache.getInstance().getEntries() != null && LogoCache.getInstance().getEntries().get(incomingNumber) != null) {
						Logger2.info("gyptest", "IncomingCallsReceiver getFavoritenameandnumber is true");
						return;
					}
					// 最新一条通话记录不是当前号码时不处理
					String number = getLastCallLog(appContext).getNumber();
					if (!incomingNumber.equals(number)) {
						Logger2.info("gyptest", "IncomingCallsReceiver getLastCallLog is false");
						return;
					}
					StrangeCallResult info = CallInfoCache.doUpdate().querySdk(incomingNumber, true);
					// No SDK record opens the new-number mode with count "0" and an empty label; a
					// record opens the mark mode only if the user did not mark it and markTotal is
					// non-zero.
					if (info == null) {
						Logger2.info("gyptest", "IncomingCallsReceiver info is null");
						context.startActivity(HangUpMarkNumberDialogActivity
								.createIntent(context, incomingNumber,
										HangUpMarkNumberDialogActivity.MODE_NEW_NUMBER,
										"0", ""));
					} else {
						// 用户自己标记过的号码不弹出标记窗口
						if (info.type == StrangeCallResult.USER_MARK) {
							Logger2.info("gyptest", "IncomingCallsReceiver info.type is MarkNumber.USER_MARK");
							return;
						}
						if (info.markTotal == 0) {
							Logger2.info("gyptest", "IncomingCallsReceiver info.markTotal is 0");
							return;
						} else {
							Logger2.info("gyptest", "IncomingCallsReceiver startActivity with HAS_MARK");
							context.startActivity(HangUpMarkNumberDialogActivity
									.createIntent(context, incomingNumber,
											HangUpMarkNumberDialogActivity.MODE_MARK_NUMBER,
											String.valueOf(info.markTotal),
											info.label));
						}
					}
				} catch (Exception e) {
					if (e != null)
						Logger2.info("gyptest", "HangUpMarkNumberActivity()->e=" + e.getMessage());
				}
			}
		});
	}

	/**
	 * 是否为家庭号码段（550~669）
	 */
	private boolean isFamilyNumber(String phoneNumber) {
		// Parses the whole string as a number and checks 550..669. Example: "600" is true,
		// "13800000000" is false, and "12a" fails to parse and is false.
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}

		long number = 0l;
		try {
			number = Long.valueOf(phoneNumber);
		} catch (Exception e) {
			Logger2.info("gyptest", "isFamilyNumber e=" + e.getMessage());
			return false;
		}

		if (number >= 550 && number <= 669) {
			return true;
		}
		return false;
	}

	/**
	 * 判断手机是否处于飞行模式
	 */
	private static boolean isAirplaneModeOn(Context context) {
		// Reads the global airplane_mode_on setting, treating a missing value as 0 (off).
		return Settings.System.getInt(context.getContentResolver(),
				"airplane_mode_on", 0) == 1;
	}

	/**
	 * 保存拦截记录到数据库
	 */
	private void saveInterceptRecord(Context context, int from) {

		// Needs the id of the latest incoming call-log row for this number; with -1 nothing is
		// saved and callStartTime is left as is.
		long callerId = ContactAccessor.getLastIncomingTypeCallId(context,
				incomingNumber);
		Logger2.info("king", "call_id " + callerId);
		if (callerId == -1) {
			return;
		}
		callStartTime = 0;

		interceptEntity = new PhoneInterceptEntity();
		interceptEntity.setNumber(incomingNumber);
		interceptEntity.setDate(new Date().getTime());
		interceptEntity.setNew(0); // 未读
		interceptEntity.setCallerId((int) callerId);
		// from is the type code passed to handleCallEnded: 0 from the ringing branch, or the label
		// code from messageHandler.
		interceptEntity.setMold(from);
		MessagePrefs.setPluginIntercept(context, true);
		PhoneInterceptDBManager.insertPhoneIntercept(interceptEntity);
	}

	/**
	 * Builds the intercept notification from the unread SMS and call intercept counts. Name and
	 * detail are filled only when a contact summary exists: a blank display name shows the number
	 * and its location. Example: "1259313800000000" contains 12593, so the location is looked up
	 * for "13800000000", and an empty result becomes "未知地方".
	 */
	private void saveUnreadSummary(Context context) {
		NotificationModel model = new NotificationModel();
		int mmNum = KeyWordListDBManager.getInterceptUnReadSmsCount();
		model.setMmNum(mmNum);
		int callNum = PhoneInterceptDBManager.getPhoneInterceptUnReadCount();
		model.setCallNum(callNum);
		model.setDistrube(1);
		model.setDistrubeStyle(InterceptPrefs
				.getCurrentModel(context));
		ContactSummary mcs = ContactAccessor.getInstance()
				.getContactInfoForPhoneNumber(incomingNumber);
		if (mcs != null) {
			String callsName = mcs.getDisplayName();

			if (TextUtils.isEmpty(callsName)) {
				model.setName(incomingNumber);
				String numberLocation = "";
				String address = incomingNumber;
				if (address.indexOf("12593") > -1 || address.indexOf("17951") > -1) {
					numberLocation = ApplicationUtils2.getNumberLocation(address
							.substring(5));
				} else {
					numberLocation = ApplicationUtils2.getNumberLocation(address);
				}
				if (TextUtils.isEmpty(numberLocation)) {
					numberLocation = "未知地方";
				}
				model.setDetail(numberLocation);
			} else {
				model.setName(callsName);
				model.setDetail(incomingNumber);
			}
		}
		DisturbeNotifications.showInterceptNotification(context, model);
	}

	public static void removeListener(CallStateListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public static void addListener(CallStateListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Marker type for the static listeners set; it declares no methods.
	 */
	public interface CallStateListener {
	}

	/**
	 * Acts only for an answered call from an unsaved number: if no notice time is recorded, the
	 * model is not 4 and the number is not a privacy contact, it records the time when the local
	 * hour is 23 or 0..6 (6:45 counts). offHookTime is reset to -1 in this case only.
	 */
	private void showAddBlackDialogIfNeeded(final Context context) {
		Logger2.info("su", "showAddBlackDialogIfNeeded---timeSpan->>" + callDuration
				+ "=====lastetState--->>" + lastCallState);
		// A null lookup means the number is not saved as a contact.
		ContactSummary bindedSummary = ContactAccessor.getInstance().getContactInfoForPhoneNumber(incomingNumber);
		long bindedPersonId = bindedSummary == null ? 0 : bindedSummary.getContactId();
		// 已接通且号码未保存到本地通讯录
		if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK
				&& bindedPersonId == 0) {
			long currentTime = InterceptPrefs.getWhitelistNoticeRecorder(context);
			int hours = new Date().getHours();
			// 23:00 到次日 6:00 之间接通
			if (currentTime == -1 && ((hours >= 23 && hours <= 24) || (hours >= 0 && hours <= 6))
					&& InterceptPrefs.getCurrentModel(context) != 4
					&& !PrivacyContactDao.containsContact(incomingNumber)) {
				// 记录接通电话的时间
				InterceptPrefs.setWhitelistNoticeRecorder(
						context, new Date().getTime());
			}

			Logger2.error("AAAAAA", "INCOMING_CALL_OFFHOOK"
					+ lastCallState);
			offHookTime = -1;
		}
	}

	@Override
	public void onObserved(int from) {
		if (from == 4) {
			if (TextUtils.isEmpty(dialedNumber)) {
				dialedNumber = incomingNumber;
			}
			// 开启隐私空间时删除隐私号码的通话记录
			if (ApplicationUtils2.isFlagEnabled(appContext)) {
				SettingManager settingManager = SettingManager.getInstance();
				if (settingManager.isItemVisible(2) && !TextUtils.isEmpty(dialedNumber)) {
					String mDialedNumber = dialedNumber;
					PrivacyRecordRemover.removePrivacyRecords(App.getInstance(), mDialedNumber + "");
				}
			}
			dialedNumber = "";
		}
	}

	private void checkNumberInfo(final Context context, final String phoneNumber) {
		// && binds tighter than ||, so this returns for an empty number or for a logged-in user's
		// whitelisted number; the statistic is recorded only when the empty-number intercept pref
		// is on.
		if (TextUtils.isEmpty(phoneNumber)
				|| LoginPrefs.isLoggedIn(context) && BlackWhiteListDBManager.checkWhiteByNumber(phoneNumber) > 0) {
			if (InterceptPrefs.isEmptyPhoneIntercept(context)) {
				ClickStatistics.recordClick(appContext, "IncomingCalls_intercept_null");
			}
			return;
		}
		// A cached contact with a non-zero id is a saved contact and gets no lookup.
		CachedContact cacheContact = CachedContact.getContact(phoneNumber);
		if (cacheContact != null && cacheContact.getContactId() != 0) {
			return;
		}

		// 先查本地缓存的标记信息，有则直接处理
		StrangeCallResult cmpInfo = CallInfoCache.doUpdate().querySdk(phoneNumber, true);
		if (cmpInfo != null) {
			Logger2.info("king", "check Local NumberInfo info.toString() " + cmpInfo.toString());
			ChoiceItem localInfo = new ChoiceItem(cmpInfo.number, cmpInfo.type, cmpInfo.label);
			Message msg = new Message();
			msg.what = 123211;
			msg.obj = localInfo;
			messageHandler.sendMessage(msg);
		} else {
			// Lookup order: SDK record on this thread, then the CallInfoCache entry, then a
			// network fetch on Main.executor; each hit reaches messageHandler as message 123211,
			// and a network miss sends nothing.
			ChoiceItem info = CallInfoCache.doUpdate().getCallInfo(phoneNumber);
			if (info != null) {
				Logger2.info("king", "checkNumberInfo info.toString() " + info.toString());
				Message msg = new Message();
				msg.what = 123211;
				msg.obj = info;
				messageHandler.sendMessage(msg);
			} else {

				Main.executor.execute(new Runnable() {
					public void run() {
						Logger2.info("king", "queryMarkNumberInfoFromNet phoneNumber " + phoneNumber);
						ChoiceItem netInfo = CallInfoCache.doUpdate().fetchCallInfo(phoneNumber);
						if (netInfo != null) {
							Message msg = new Message();
							msg.what = 123211;
							msg.obj = netInfo;
							messageHandler.sendMessage(msg);
						}
					}
				});
			}
		}
	}

	/**
	 * Ends the ringing call only while it is active on this instance and not yet handled, using
	 * the same two end paths as the ringing branch; success records the intercept with the given
	 * type and bumps the badge count.
	 */
	private void endCallAndRecord(final Context context, final int interceptType) {
		if (callActive && !callEndHandled && telephony != null) {
			try {
				boolean isOperationSuccess;
				if (canEndCall(context)) {
					try {
						isOperationSuccess = ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
					} catch (Exception e1) {
						e1.printStackTrace();
						isOperationSuccess = false;
					}
				} else {
					isOperationSuccess = endCallViaTelecom();
				}

				if (isOperationSuccess) {
					handleCallEnded(context, interceptType);
					Logger2.info("Forest", "endCall private");
					recordCallNumber(context, incomingNumber);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls the hidden getTelecomService() and its endCall(String) with this package name through
	 * reflection. Success means no exception was thrown; the invoke result is not checked. A null
	 * telecomManager returns false.
	 */
	private boolean endCallViaTelecom() {
		boolean isOperationSuccess = false;
		try {
			if (telecomManager != null) {
				// getTelecomService() 为隐藏方法，需通过反射调用
				Method getTelecomServiceMethod = telecomManager.getClass()
						.getDeclaredMethod("getTelecomService");
				getTelecomServiceMethod.setAccessible(true);
				Object telephomService = getTelecomServiceMethod.invoke(telecomManager);
				Method endCallMethod = telephomService.getClass().getDeclaredMethod("endCall", String.class);
				endCallMethod.setAccessible(true);
				endCallMethod.invoke(telephomService, appContext.getPackageName());
				isOperationSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOperationSuccess;
	}

	/**
	 * API 29 and above always gives false. Otherwise a MIUI version string has its first character
	 * dropped and is parsed. Example: "V9" gives 9, so true; "V10" gives 10, so the result is
	 * whether the SDK is 27 or lower. A parse failure falls through to checking that ITelephony
	 * exposes endCall().
	 */
	public static boolean canEndCall(Context context) {
		if (Build.VERSION.SDK_INT >= 29) {
			return false;
		}
		String miuiVersion = ApplicationUtils2.getMiuiVersion();
		if (!TextUtils.isEmpty(miuiVersion)) {
			String version = miuiVersion.substring(1);
			try {
				int versionNumber = Integer.parseInt(version);
				if (versionNumber <= 9) {
					return true;
				}
				return Build.VERSION.SDK_INT <= 27;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Method method;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Method iTelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class<?>[]) null);
			iTelephonyMethod.setAccessible(true);
			Object iTelephony = iTelephonyMethod.invoke(telephonyManager, (Object[]) null);
			method = iTelephony.getClass().getMethod("endCall");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Class.getMethod throws rather than returning null, so reaching this line yields true.
		return method != null;
	}

	/**
	 * Marks the call handled first so other end paths on this instance skip it. It then blocks the
	 * calling thread for 2 s, saves the intercept record, shows the summary when phone intercept
	 * is enabled, turns on the plugin notice flags and broadcasts "notify_user".
	 */
	private void handleCallEnded(Context context, int interceptType) {
		callEndHandled = true;

		try {
			Thread.sleep(2000);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// 拦截电话记录存入数据库
		int resultForm = interceptType;
		saveInterceptRecord(context, resultForm);

		if (InterceptManager.getInstance(context).isPhoneInterceptEnabled()) {
			// 保存拦截计数内容
			saveUnreadSummary(context);
		}
		PlugInManager.doNotDisturbEnabled = true;
		MessagePrefs.setPluginIntercept(appContext, true);
		PlugInManager.getInstance().setPlugInNotice(10000, true);
		SettingManager.getInstance().saveConfig();
		context.sendBroadcast(new Intent("notify_user"));
	}

	private boolean isStrangeCallEnabled() {
		return CallPrefs.getStrangeCallState(appContext);
	}

	/**
	 * Blocks for 3 s, then reads the newest call-log row dated within the last 60 s; with no such
	 * row, an empty ExtendedCallRecord is returned.
	 */
	private ExtendedCallRecord getLastCallLog(Context context) {
		sleepSeconds(3);
		ContentResolver resolver = context.getContentResolver();
		ExtendedCallRecord callRecordTo = new ExtendedCallRecord();
		Cursor cursor = null;
		try {
			cursor = resolver.query(
					CallLog.Calls.CONTENT_URI, new String[] {
							CallLog.Calls._ID, CallLog.Calls.DURATION, CallLog.Calls.NEW, CallLog.Calls.TYPE,
							CallLog.Calls.NUMBER
					}, " date >" + (System.currentTimeMillis() - 60000), null,
					"_id DESC LIMIT 1");
			if (cursor != null && cursor.moveToFirst()) {
				// 通话记录 ID
				int callId = cursor.getInt(0);
				callRecordTo.setCallerId(callId);
				callRecordTo.setNumber(cursor.getString(4));
				callRecordTo.setCallType(cursor.getInt(3));
				callRecordTo.setDuration(cursor.getLong(1));
				int state = cursor.getInt(2);
				callRecordTo.setState(state);
			}
		} catch (Exception e) {
			Logger2.error("su", "更新出错了");
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return callRecordTo;
	}

	private void sleepSeconds(int timeSecond) {
		try {
			Thread.sleep(timeSecond * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts rows that are new, of missed type 3 and unread. Privacy-contact rows count only when
	 * the privacy flag is off. Example: three rows, one of them a privacy contact with the flag
	 * on, gives 2.
	 */
	private int getUnreadMissedCount(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		int callCount = 0;
		try {
			String where = CallLog.Calls.NEW + " = ? AND "
					+ CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.IS_READ
					+ " = ? ";
			cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls._ID, CallLog.Calls.NEW, CallLog.Calls.DATE, CallLog.Calls.NUMBER}, where, new String[] { "1",
							Integer.toString(3), Integer.toString(0) },
					null);
			while (cursor.moveToNext()) {
				String number = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				if (!PrivacyContactDao.containsContact(number)) {
					callCount++;
				} else {
					if (!ApplicationUtils2.isFlagEnabled(context)) {
						callCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return callCount;
	}

	private void showSecurityTip(Context context) {
		// The notification appears only when the DialerPrefs float option is off.
		boolean b = DialerPrefs.getShowDistrubeFloat(context);
		if (!b) {
			NotificationHelper.getInstance(context)
					.showSyncShortcut("保障您的通讯安全，点击查看");
		}
	}

	/**
	 * Appends one line per call on Main.executor to files/Icloud/Log/incomingNumber.log, for
	 * example "2024-01-01   08:00:00
	 * IncomingCallsReceiver--TelephonyManager.CALL_STATE_RINGING:IncomingNumber:138…". A file over
	 * 10 MB (10,485,760 bytes) is recreated empty first. If the file cannot be opened, the line is
	 * dropped.
	 */
	static public void writeLog(final String simpleName, final String methodName, final String val) {
		Main.executor.execute(new Runnable() {
			public void run() {
				String path = "";
				String path1 = App.getInstance()
						.getFilesDir().toString()
						+ "/Icloud" + "/Log/";
				File fPath1 = new File(path1);
				FileOutputStream fos = null;
				try {
					fPath1.mkdirs();
					path = App.getInstance().getFilesDir()
							.toString()
							+ "/Icloud"
							+ "/Log/"
							+ "incomingNumber.log";
					File f = new File(path);
					if (!f.exists()) {
						f.createNewFile();
					} else if (f.length() > 10L * 1024 * 1024) {
						f.delete();
						f.createNewFile();
					}
					fos = new FileOutputStream(f, true);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (fos == null)
					return;
				String res = "";
				String prefixTime = "";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
				prefixTime = sdf.format(new Date());
				StringBuffer localSbSDKLog = new StringBuffer();
				res = localSbSDKLog.append(prefixTime).append("  ").append(simpleName)
						.append("--").append(methodName).append(":").append(val).append("\r\n").toString();
				try {
					fos.write(res.toString().getBytes("utf-8"));
					fos.flush();
					fos.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示去电弹窗
	 */
	private void showCallPopup(Context context, String dialedNumber) {
		if (CallPrefs.getInCallShowState(context)) {
			System.out.println("----去电弹窗----");
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			boolean isSimAvailable = true;
			if (MultiSimCardAccessor.getInstance().isDualModePhone()) {
				if (!MultiSimCardAccessor.getInstance().getSimCardOneStatus()
						&& !MultiSimCardAccessor.getInstance()
								.getSimCardTwoStatus()) {
					isSimAvailable = false;
				}
			} else {
				if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
					isSimAvailable = false;
				}
			}
			if (isSimAvailable && !isAirplaneModeOn(appContext)) {
				RingingCallView.getInstance(context).show(dialedNumber, 10);
				ClickStatistics.recordClick(context,
						"cloudServer_incomingShow");
				OfflineDataUploader.getInstance().getStatsPrefs().incrementOutgoingCallInterface();
			}
		}
	}

	/**
	 * Runs first for every broadcast that passes the API 28 ringing check. An outgoing call with a
	 * number shows the call popup and arms pendingHangUpShow. A phone-state broadcast updates the
	 * raw and filtered number, then reacts to the current state.
	 */
	private void handlePhoneStateIntent(Context context, Intent intent) {
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		Logger2.debug("precallSdk", "action = " + action);
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			if (ringing) {
				ringing = false;
			}
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			if (!TextUtils.isEmpty(phoneNumber)) {
				rawIncomingNumber = "";
				pendingHangUpShow = true;
				Log.d("PhoneShowUtil", "callback_show");

				showCallPopup(context, phoneNumber);
			}
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			String rawNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if (!TextUtils.isEmpty(rawNumber)) {
				rawIncomingNumber = rawNumber;
			}
			// incomingNumber is replaced even when the extra is empty; the onReceive branches
			// later reload it from the intent or SettingsPrefs.
			incomingNumber = MessageUtils.numberFilter(rawNumber);
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int state = telephony.getCallState();
			Logger2.debug("precallSdk", "callstate = " + state);
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i("zyu", "已挂断");
					lastInterceptState = InterceptedPhoneDao.getInstance(context).getInterceptState(incomingNumber);
					Logger2.debug("precallSdk", "isShowMistakeInterceptedRingCallView = " + mistakeInterceptShown
							+ ", state = " + lastInterceptState);
					// The mistaken-intercept dialog opens once per flagged call, and only if the
					// number's intercept state is still 0 at hang-up; opening it also resets
					// lastCallState and ringing.
					if (mistakeInterceptShown) {
						mistakeInterceptShown = false;
						if (context != null && lastInterceptState == 0) {
							context.startActivity(MistakeInterceptDialogActivity
									.createIntent(context, incomingNumber, lastInterceptState));
							lastCallState = TelephonyManager.CALL_STATE_IDLE;
							ringing = false;
						}
					}

					// The hang-up view is shown once per armed call, and not while
					// MistakeInterceptDialogActivity is on top, so the two do not overlap.
					if (pendingHangUpShow && !TextUtils.isEmpty(rawIncomingNumber)
							&& !ApplicationUtils2.isActivityOnTop(context, MistakeInterceptDialogActivity.class)) {
						Log.d("PhoneShowUtil", "handup_show");
						pendingHangUpShow = false;
						CallShowManager.getInstance(context).closeRingbackView();
						showHangUpView(context, rawIncomingNumber);
						rawIncomingNumber = "";
					}

					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("zyu", "响铃");
					ringing = true;
					if (!pendingHangUpShow && !TextUtils.isEmpty(rawIncomingNumber)) {
						pendingHangUpShow = true;
						Log.d("PhoneShowUtil", "coming_show");
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i("zyu", "已接通电话");
					// Off-hook with a known number and nothing armed yet is treated like an
					// outgoing call: the popup is shown with the raw number.
					if (!pendingHangUpShow && !TextUtils.isEmpty(rawIncomingNumber)) {
						pendingHangUpShow = true;
						Log.d("PhoneShowUtil", "callback_show");
						showCallPopup(context, rawNumber);
					}
					break;
				default:
					break;
			}
		}
	}

	private void showHangUpView(Context context, final String number) {

		CallShowManager.getInstance(context).closeRingbackView();

		// The account is the logged-in mobile, or the SIM's line number if none, with "+86"
		// removed.
		String account = ApplicationUtils.getMobileByLogin(context);
		if (TextUtils.isEmpty(account)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			account = tm.getLine1Number();
		}
		if (!TextUtils.isEmpty(account) && account.contains("+86")) {
			account = account.replace("+86", "");
		}

		final String loginMobile = account;
		CallShowManager.getInstance(context).showHandupCallView(number, account,
				(OnCallShowListener) null, new CallShowManager.HangUpShowListener() {
					@Override
					public void showFailed() {
						Log.i("zyu", "hangUpview show failed");
						// 上次展示挂机广告的时间
						final long hangUpStartTime = AdPrefs.getHangUpAdShowDay(appContext);
						boolean isTheSameDay = PointsMallUtils.isToday(hangUpStartTime);
						// 已经过了一天，当天展示次数需要恢复初始
						if (!isTheSameDay) {
							AdPrefs.setHangUpAdCurShowTimes(appContext, 0);
						}
						int curShowTimes = AdPrefs.getHangUpAdCurShowTimes(appContext);
						int sumShowTomes = AdPrefs.getHangUpAdShowTimes(appContext);
						int blankTimes = AdPrefs.getHangUpAdShowBlankHours(appContext);

						final long mCurrentTime = System.currentTimeMillis();

						Logger2.info("zyu", new StringBuilder()
								.append("isToday:").append(isTheSameDay)
								.append("\n last show time : ").append(hangUpStartTime)
								.append(" \n blank hours: ").append(blankTimes)
								.append("\n blank times show:").append(hangUpStartTime +
										blankTimes * 60 * 60 * 1000 < mCurrentTime)
								.append(" \n cur show times:").append(curShowTimes)
								.append("\n sum show times:").append(sumShowTomes).toString());
						// An ad is allowed on a new day, or when the blank window has passed and
						// the count is under the limit. Example: last show 08:00, blank 4 h, now
						// 13:00 the same day, 1 of 3 shown: 12:00 < 13:00, so the ad shows.
						if (!isTheSameDay || ((hangUpStartTime + blankTimes * 60 * 60 * 1000 < mCurrentTime)
								&& curShowTimes < sumShowTomes)) {
							if (TextUtils.isEmpty(incomingNumber)) {
								showAdView(loginMobile, number, ringing);
							} else {
								showAdView(loginMobile, incomingNumber, ringing);
							}
						} else {
							// Without an ad, the strange-call check runs only if the finished call
							// had rung.
							if (ringing) {
								checkStrangeCall(appContext);
							}
						}
					}

					@Override
					public void showSuccess() {
						Log.i("zyu", "hangUpview show success");
					}
				});

	}

	/**
	 * On ad failure the view is marked hidden and, for a call that rang, the strange-call check
	 * runs.
	 */
	private void showAdView(String mobile, String number, final boolean callRinging) {

		AdShowView.getInstance(appContext).show(mobile, number, new AdShowView.AdShowListener() {
			@Override
			public void success() {
			}

			@Override
			public void failed() {
				AdShowView.getInstance(appContext).setViewShow(false);
				if (callRinging) {
					checkStrangeCall(appContext);
				}
			}
		});
	}

	/**
	 * Calls for the same number within 500 ms are dropped; otherwise the red call count rises by 1
	 * and the badge is set to the zero value plus that count. Example: zero value 2 and count 4
	 * gives count 5 and badge 7.
	 */
	private void recordCallNumber(Context context, String incomingNumber) {
		try {
			if (TextUtils.isEmpty(lastLoggedNumber)) {
				lastLoggedNumber = incomingNumber;
				lastLogTime = System.currentTimeMillis();
			} else {
				long currentTime = System.currentTimeMillis();
				long timeGap = currentTime - lastLogTime;
				// 500ms 内相同号码的重复调用直接过滤
				if (timeGap < 500 && lastLoggedNumber.equals(incomingNumber)) {
					return;
				}
				lastLoggedNumber = incomingNumber;
				lastLogTime = currentTime;
			}
			int count = SettingsPrefs.getRedCallCount(context);
			count++;
			SettingsPrefs.setRedCallCount(context, count);
			BadgeHelper.setBadgeCount(context, SettingsPrefs.getZeroValue(context) + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On API 23 and above without notification-policy access, a silent request is not applied: the
	 * policy settings screen opens once (a pref flag guards it), a toast shows each time, and
	 * ringerSilenced keeps its value. Any other request sets the mode directly and updates
	 * ringerSilenced.
	 */
	private void setRingerModeSafely(final int rmode) {
		try {
			NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& !notificationManager.isNotificationPolicyAccessGranted()
					&& rmode == AudioManager.RINGER_MODE_SILENT) {
				// 未授予勿扰权限时设置静音会抛异常，先引导用户授权
				if (!SettingsPrefs.isNotificationPolicySwitch(appContext)) {
					Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);
					SettingsPrefs.setNotificationPolicySwitch(appContext, true);
				}
				BaseToast.makeText(appContext, "打开和通讯录的免打扰模式，接到的骚扰电话将会自动静音。", Toast.LENGTH_SHORT).show();
			} else {
				audioManager.setRingerMode(rmode);
				ringerSilenced = rmode == AudioManager.RINGER_MODE_SILENT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
