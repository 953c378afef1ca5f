/*
 * Shows a floating caller-information window above other apps for outgoing, incoming and missed
 * calls, and removes it after a delay, on the close button or when a touch is released. show()
 * stores the number and call type, loads the local contact on the executor, then posts
 * INIT_RING_VIEW. The handler inflates and adds the window through showView, which queues a
 * background refresh from contacts, the enterprise directory, mark caches and call logs; that
 * refresh ends with UPDATE_RING_VIEW_NORMAL, which fills the labels on the handler thread.
 * Executor threads write fields that handler callbacks later read; searchingNetwork and showing
 * decide whether late results and repeated show() calls take effect. One instance lives in
 * sInstance, and dismiss clears it so the next call builds a new view and handler.
 */
package com.chinamobile.contacts.im.call.view;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.calllog2.CallLogHelper;
import com.chinamobile.contacts.im.call.calllog2.CallRecordUploader;
import com.chinamobile.contacts.im.call.log.CallConstants;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.cloudserver.FamilyMemberManager;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.cancel.NoteManager;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.database.InterceptedPhoneDao;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.utils.Base64Coder;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.view.MessageListItem;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.receiver.IncomingCallsReceiver;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.AdWebLoader;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.utils.GifView;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.OverlayPermissionUtils;
import com.chinamobile.contacts.im.view.AdShowView;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements click and touch listeners itself, so the close button is routed to onClick and the
 * root view's touch events are routed to onTouch for dragging and closing.
 */
@NBSInstrumented
public class RingingCallView implements View.OnClickListener, View.OnTouchListener {
	/**
	 * The only instance handed out by getInstance. dismiss and a failed addView in showView both
	 * set it to null, so the next getInstance builds a new object with empty fields.
	 */
	private static RingingCallView sInstance;
	/**
	 * Background task started by searchEnterpriseOnline. It only stores the lookup result in
	 * enterpriseInfo. It changes no label and sends no handler message.
	 */
	private class EnterpriseLookupTask extends MainExecutorTask {
		protected Boolean loadEnterpriseInBackground(Object... arg0) {
			enterpriseInfo = new EnterpriseContact();
			String NomalPhoneNumber = phoneNumber;
			// The lookup uses phoneNumber as it is stored, without the notification filter that
			// NetworkSearchTask applies before its own lookup.
			enterpriseInfo = EnterpriseContactUtils.getEnterpriseItem(context, NomalPhoneNumber);
			return true;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return loadEnterpriseInBackground(arg0);
		}
	}

	/**
	 * Started by loadEnterpriseContact when the local enterprise table has no row for a long
	 * number. On a match that has a name, it fills callerName, attributionText, department and
	 * companyName on the pool thread, then asks the handler to redraw.
	 */
	private class NetworkSearchTask extends MainExecutorTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return searchNetwork(params);
		}

		protected Boolean searchNetwork(Object... params) {
			enterpriseInfo = new EnterpriseContact();
			// The filtered number drives the lookup. The location below is built from both its
			// normalized form and the filtered form.
			String nomalNumber = MessageUtils.numberFilterForNotification(phoneNumber);
			enterpriseInfo = EnterpriseContactUtils.getEnterpriseItem(context, nomalNumber);
			if (enterpriseInfo != null && !TextUtils.isEmpty(enterpriseInfo.name)) {
				callerName = enterpriseInfo.name;
				// locOper comes from the normalized number with the dash removed later, and
				// location from the filtered number. Both are joined without a separator.
				String locOper = ApplicationUtils2.getNumberLocation(CallLogQueryUtil.normalizeNumber(nomalNumber, true));
				String location = ApplicationUtils2.getNumberLocation(nomalNumber);
				attributionText = locOper.replace("-", "")+ location;
				// This overwrites the assignment on the line above; the displayed text is number
				// plus location in parentheses.
				attributionText = phoneNumber + "("+ locOper.replace("-", "")+ location+ ")";

				// A null or empty company and org become empty strings, so the view code that
				// later tests or shows department and companyName always gets a string.
				enterpriseInfo.company = TextUtils.isEmpty(enterpriseInfo.company) ? ""	: enterpriseInfo.company;
				enterpriseInfo.org = TextUtils.isEmpty(enterpriseInfo.org) ? "": enterpriseInfo.org;
				department = enterpriseInfo.org;
				companyName = enterpriseInfo.company;
				
				Logger2.info("ringtest", "SearchByNerWork data.name="+ enterpriseInfo.name + ",data.company="+ enterpriseInfo.company);

				// Forwards to the main thread through the handler. searchingNetwork is reset by
				// refreshNormalData, so a result that arrives after a newer refresh started is
				// dropped.
				Main.executor.execute(new Runnable() {
					@Override
					public void run() {
						if (searchingNetwork) {
							enterpriseMatched = true;
							handler.sendEmptyMessage(UPDATE_RING_VIEW_NORMAL);
						}
					}
				});
			} else {
				Logger2.info("ringtest", "SearchByNerWork data==null");
			}
			return true;
		}
	}

	/**
	 * Handler message codes. INIT_RING_VIEW builds and shows the window, UPDATE_RING_VIEW_NORMAL
	 * fills it from the loaded fields, and UPDATE_CALL_INFO applies a mark that was fetched in the
	 * background.
	 */
	private static final int INIT_RING_VIEW = 1000;
	private static final int UPDATE_RING_VIEW_NORMAL = 1001;
	private static final int UPDATE_CALL_INFO = 1002;
	/**
	 * These are the only call types show() accepts. Any other value makes show() return before it
	 * stores anything.
	 */
	private static final int CALL_TYPE_OUT = 10;
	private static final int CALL_TYPE_IN = 11;
	private static final int CALL_TYPE_MISS = 12;
	/**
	 * Becomes true on the first accepted show() and goes back to false only when dismiss removes a
	 * view. While it is true, show() only replaces the number and type.
	 */
	private boolean showing = false;
	/**
	 * Chooses the goal or slogan layout over the normal one. show() resets it, and
	 * loadGoalInfoAsync sets it when the service returns a slogan or goal content.
	 */
	private boolean useGoalLayout = false;
	private boolean hasSlogan = false;
	private boolean hasGoal = false;
	private String goalCallerName = "";
	private String sloganText = "";
	private String goalText = "";
	/**
	 * Text for the attribution line. Several loaders overwrite it in turn, so the last one to run
	 * in refreshNormalData decides what updateAttribution shows.
	 */
	private String attributionText = "";
	private String department = "";
	private String companyName = "";
	private String lastCallText = "";

	private LinearLayout attributionLayout;
	private TextView numberAttributionText;
	private TextView locOperLabel;
	private TextView companyLabel;
	private TextView companyText;
	private TextView nameLabel;
	private TextView noteTextView;
	private LinearLayout callGoalLayout;
	private GifView callGoalGif;
	private ImageView callGoalImage; // 插图
	private TextView callGoalText; // 目的消息内容
	private TextView colleagueLabel; // 同事
	private TextView numberLabel;
	private TextView sloganLabel;
	private TextView recentLabel;
	private TextView viceNumberText;

	private WebView adWebView;
	private ViewGroup notesContainer;
	/**
	 * Non-null means the number belongs to a local contact. hasContact tests only this field, and
	 * many enterprise and mark lookups are skipped when it is set.
	 */
	private ContactRecord2 contactSummary;
	private long contactId;
	/**
	 * The full contact loaded by contactId. applyContactInfo reads its name, organization and
	 * notes, and loadContactInfo reads its incoming-call show theme.
	 */
	private DetailContact contactInfo;
	private String callerName = "";
	private String goalType = "";
	private String goalSubType = "";
	private String location = "";
	private String lastCallTime;
	private String markText = "";
	private String phoneNumber = "";
	private List<SimpleSyncItem> notes;
	private Bitmap vipBitmap;
	/**
	 * The avatar for personIcon. Contact photos, mark images, the family image or a goal-service
	 * photo can each replace it, and recycleBitmaps recycles it on dismiss.
	 */
	private Bitmap callerBitmap;
	private byte[] goalGifBytes;
	private Bitmap goalBitmap;
	/**
	 * Background theme id. It comes from the contact's first incoming-call show entry and stays 0
	 * when there is none.
	 */
	private int theme = 0;
	private boolean isOutgoing = false;
	/**
	 * True while a network enterprise search may still deliver a result. A result that arrives
	 * after refreshNormalData cleared the flag does not trigger a redraw.
	 */
	private boolean searchingNetwork = false;
	/**
	 * Set when the number matched an enterprise contact. It shows the colleague tag, keeps
	 * loadMarkName from replacing callerName, and limits mark handling to
	 * loadEnterpriseCallerInfo.
	 */
	private boolean enterpriseMatched = false;
	/**
	 * True when LogoCache.loadLogo reported that it set the avatar. The mark handlers then leave
	 * personIcon and callerBitmap alone.
	 */
	private boolean bitmapLoaded = false;
	private int callType;
	private EnterpriseContact enterpriseInfo;
	private Handler handler;
	private WindowManager windowManager;

	private View rootView;
	private View mistakeLayout;
	private View mistakeClickLayout;
	/**
	 * Window parameters rebuilt by initLayoutParams for each showView and after a
	 * mistaken-intercept choice. onTouch and moveWindow change its x and y in place.
	 */
	private WindowManager.LayoutParams layoutParams;
	private ImageButton closeButton;
	private TextView mistakeTitleText;
	private TextView mistakeSureText;
	private TextView mistakeCancelText;
	// 0：待选择，1：确认骚扰，2：误拦截
	private int mistakeAction = -1;

	private ImageView personIcon;

	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Raw screen coordinates of the finger at ACTION_DOWN. moveWindow subtracts them from the
	 * current raw position to get the drag distance.
	 */
	int downRawX, downRawY;
	private float touchOffsetX, touchOffsetY;

	/**
	 * Stores the context, gets the window manager, loads the encrypted database libraries and
	 * creates the handler that all later view work runs on.
	 */
	private RingingCallView(Context context) {
		if (context == null) {
			dismiss();
			return;
		}
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE); // 获取windowManager
		try {
			// SQLCipher needs its native libraries loaded before any encrypted query that the
			// lookups below may make. A failure is only printed.
			SQLiteDatabase.loadLibs(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Handler() binds to the constructing thread's Looper, so that thread must have one. Every
		// message from the executor tasks is handled on that thread.
		initHandler();
	}

	/**
	 * Lazy, unsynchronized singleton. It is expected to be called from one thread.
	 */
	public static RingingCallView getInstance(Context context) {
		if (sInstance == null) {

			sInstance = new RingingCallView(context);
		}
		return sInstance;
	}

	/**
	 * Routes each message code on the handler thread: it shows the window for a new call, fills
	 * the layout after a refresh, or applies a mark fetched by loadLocalCallerInfo.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Outgoing calls close after 5 s. Incoming and missed calls are shown only while
				// the phone is still ringing and close after 6 s or 9 s. The goal lookup starts
				// only for the first pass, when useGoalLayout is still false.
				case INIT_RING_VIEW:
					if (callType == CALL_TYPE_OUT) {
						showView();
						dismissLater(5000);
					} else if (callType == CALL_TYPE_IN || callType == CALL_TYPE_MISS) {
						try {
							if (!useGoalLayout) {
								loadGoalInfoAsync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (isCallRinging()) {
							showView();
							dismissLater(callType == CALL_TYPE_MISS ? 9000
									: 6000);
						}
					}
					break;
				// Chooses the filler that matches the layout setupView inflated. Errors from the
				// goal filler are caught and printed, so a failed goal redraw still leaves the
				// window in place.
				case UPDATE_RING_VIEW_NORMAL:
					if (useGoalLayout) {
						try {
							updateGoalView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						updateNormalView();
					}
					break;
				case UPDATE_CALL_INFO:
					// msg.obj is the ChoiceItem that loadLocalCallerInfo's background task fetched
					// when neither the SDK nor the cache knew the number.
					ChoiceItem num = (ChoiceItem) msg.obj;
					applyCallInfo(num);
					// Only sets the avatar when LogoCache has not already supplied one. A family
					// member always gets the family image.
					if (!bitmapLoaded) {
						setCallerBitmap(num);
						boolean isFamilyMember = FamilyMemberManager
								.getInstance().isFamilyMember(context,
										phoneNumber);
						if (isFamilyMember) {
							callerBitmap = loadBitmap(R.drawable.contact_family);
						}
						if (callerBitmap != null && !callerBitmap.isRecycled()) {
							personIcon.setImageBitmap(callerBitmap);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Called from the executor in show(). Catching here means a failed contact lookup still lets
	 * INIT_RING_VIEW be sent and the window appear without contact data.
	 */
	private void loadContactInfoSafely() {
		try {
			loadContactInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the contact summary for the filtered number, then the full contact by id, adds
	 * cloud-card data to it, and takes the theme from its first incoming-call show entry.
	 */
	private void loadContactInfo() {
		contactSummary = ContactAccessor.getContactInfoForPhoneNumber(
				MessageUtils.numberFilterForNotification(phoneNumber), context);
		if (contactSummary != null) {
			contactId = contactSummary.getContactId();
			contactInfo = ContactAccessor.getInstance()
					.getDetailContact((int) contactId);
		}
		if(contactInfo != null){
			ICloudContactManager.fillCardFromContacts(context, contactInfo);
		}

		// Only the first show entry counts. Its name is parsed as an integer and mapped through
		// filterCallshowId, and a name that is not a number throws; loadContactInfoSafely catches
		// that, so the theme stays 0.
		if (contactInfo != null && contactInfo.getComingCallShow().size() > 0) {
			String themeValue = contactInfo.getComingCallShow().get(0).getName();
			theme = com.chinamobile.contacts.im.contacts.utils.ContactUtils.filterCallshowId(Integer
					.valueOf(themeValue));
		}

	}

	/**
	 * Returns true for the placeholder values "-2" and "-1", an empty number and one fixed number.
	 * In those cases the name is set and the later contact and enterprise lookups are skipped.
	 */
	private boolean handleSpecialNumber(String number) {
		if (number.equals("-2")) {
			callerName = "私人号码";
			// In each special case the attribution line shows the number as stored rather than a
			// location, and callers return right after, so no later loader replaces the fixed
			// name.
			attributionText = phoneNumber;
			return true;
		}
		if (number.equals("18818812590")) {
			callerName = "多方电话号码";
			attributionText = phoneNumber;
			return true;
		}
		if (number.equals("-1") || TextUtils.isEmpty(number)) {
			callerName = "未知号码";
			attributionText = phoneNumber;
			return true;
		}
		return false;
	}

	/**
	 * Sets lastCallText from the first returned call-log record. It falls back to the
	 * privacy-space intercept records, and to a first-call text based on direction when neither
	 * source has a record.
	 */
	private void loadLastCallTime() {
		List<CallRecord> calls = null;
		calls = ContactAccessor.getInstance().loadCallLogs(context, MessageUtils.numberFilterForNotification(phoneNumber));
		if (calls != null && !calls.isEmpty()) {
			long dataTime = calls.get(0).getDate();
			// A record dated within the last second is taken to be the current call itself, so the
			// previous record is used when one exists.
			if (System.currentTimeMillis() - dataTime < 1000) {
				if (calls.size() > 1 && calls.get(1) != null) {
					dataTime = calls.get(1).getDate();
				}
			}
			// Each branch builds its own SimpleDateFormat. That class is not thread-safe, and this
			// method runs on executor threads.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The time is always formatted in GMT+8, whatever the device zone.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			lastCallTime = sdf.format(new Date(dataTime));
			lastCallText = "上次通话: " + lastCallTime;
			Logger2.info("ringview", "record" + dataTime);
		} else {
			// Privacy-space records are queried with the stored number, while the call-log query
			// above uses the filtered number.
			List<ExtendedCallRecord> prCalls = CallInterceptDao.loadCallRecordsByNumber(phoneNumber);
			if (prCalls != null && !prCalls.isEmpty()) {
				long dataTime = prCalls.get(0).getDate();
				if (System.currentTimeMillis() - dataTime < 1000) {
					if (prCalls.size() > 1 && prCalls.get(1) != null) {
						dataTime = prCalls.get(1).getDate();
					}
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				lastCallTime = sdf.format(new Date(dataTime));
				lastCallText = "上次通话: " + lastCallTime;
				Logger2.info("ringview", "privacycall record" + dataTime);
			} else {
				lastCallText = isOutgoing ? "首次去电" : "首次来电";
			}
		}
	}

	/**
	 * Builds this.location from two location lookups on phoneNumber and copies it into
	 * attributionText. The name loaders that run after it in the refresh methods replace
	 * attributionText with the number when they find a name.
	 */
	private void loadLocation(String nomalNumber) {
		String locOper = "";
		try {
			// Jni.getInstance runs inside the same catch-all as the operator lookup. A Throwable
			// from either one leaves locOper empty, and the length checks below then treat it as
			// missing.
			Jni.getInstance();
			locOper = ApplicationUtils2.getNumberLocation(phoneNumber);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String location = ApplicationUtils2.getNumberLocation(MessageUtils
				.numberFilterForNotification(phoneNumber));
		// Numbers longer than 10 characters get operator plus city, or a placeholder when both are
		// empty. Shorter numbers show only the operator, or nothing.
		if (phoneNumber.length() > 10) {
			if (locOper.length() + location.length() < 1) {
				this.location = "未知归属地";
			} else {
				// Example: an 11-digit number with locOper "A-B" and location "C" gives "AB C". If
				// both lookups return empty strings, the placeholder text is used instead.
				this.location = locOper.replace("-", "") + " " + location;
			}
		} else {
			if (locOper.length() < 1) {
				this.location = "";
			} else {
				this.location = locOper;
			}
		}
		attributionText = this.location;
	}

	/**
	 * Loads the local contact photo for the contactId that loadContactInfo set. It runs before the
	 * name loaders, so a mark or family image can replace it later.
	 */
	private void loadContactPhoto2() {
		callerBitmap = ContactAccessor.getInstance().loadContactPhoto(contactId,
				true, true, true);
	}

	private void loadVipBitmap() {
		// Themes 0, 3 and 4 request the avatar with the true flag. All other themes use false.
		if (theme != 0 && theme != 3 && theme != 4) {
			vipBitmap = ICloudContactManager.loadAvatar(context, false);
		} else {
			vipBitmap = ICloudContactManager.loadAvatar(context, true);
		}
	}

	/**
	 * Runs the enterprise lookup only for numbers without a local contact. A table hit is cached
	 * and fills the name, company and department. A miss on a long number with a logged-in user
	 * starts NetworkSearchTask.
	 */
	private void loadEnterpriseContact() {	
		String striped = MessageUtils
				.numberFilterForNotification(phoneNumber);
		if (!hasContact()) {
			Logger2.info("ringtest", "getEnterpriseContact isExistContact is false");
			EnterpriseContact item = new EnterpriseContact();
			// 判断是否已登录和企业通讯录开关打开
			if (LoginPrefs.isLoggedIn(context)&& SideBarPrefs.getEnterpriseSwitch(context)) {
				Logger2.info("ringtest", "getEnterpriseContact isEnterpriseSwitchOpen is true");
				item = EnterpriseDBManager.getInstance(context).DBselectByNumber(striped);
				if (item != null) {
					Logger2.info("ringtest", "getEnterpriseContact Item != null");
					// The cache is a static map on EnterpriseContactUtils. It is created here on
					// first use, and every hit is stored under the filtered number.
					if (EnterpriseContactUtils.enterpriseCache != null) {
						EnterpriseContactUtils.enterpriseCache.put(striped,
								item);
					} else {
						EnterpriseContactUtils.enterpriseCache = new HashMap<String, EnterpriseContact>();
						EnterpriseContactUtils.enterpriseCache.put(striped,
								item);
					}
					callerName = item.name;
					item.company = TextUtils.isEmpty(item.company) ? "" : item.company;
					companyName = item.company;
					item.org = TextUtils.isEmpty(item.org) ? "" : item.org;
					department = item.org;
					// Once a name is found, the attribution line shows the number instead of the
					// location that loadLocation put there.
					attributionText = phoneNumber;

					enterpriseMatched = true;
					Logger2.info("ringtest", "getEnterpriseContact item.name="
							+ item.name + ",item.company=" + item.company);
				} else {
					Logger2.info("ringtest", "getEnterpriseContact Item == null");
					// The online search needs a number longer than 10 digits and a logged-in user.
					// Its result arrives later through NetworkSearchTask.
					if (!TextUtils.isEmpty(striped)&& striped.length() > 10 && LoginPrefs.isLoggedIn(context)) {
						searchingNetwork = true;
						Logger2.info("ringview", "----网络搜索----");
						new NetworkSearchTask().executeOnMainExecutor();
					}
				}
			} else {
				Logger2.info("ringtest", "getEnterpriseContact isLogin is false");
			}
		} else {
			Logger2.info("ringtest", "getEnterpriseContact isExistContact is true");
		}
	}

	/**
	 * Looks up the LogoCache entry by normalized number. With no entry or an empty name,
	 * callerName becomes the number itself, which updateGoalView then shows as the stranger label.
	 */
	private void loadMarkName(String nomalNumber) {
		// An enterprise match takes priority over the cached mark name.
		if(!enterpriseMatched){
			LogoCache.ContactEntry contact = LogoCache.getInstance().getEntries().get(nomalNumber);
			if (contact == null) {
				callerName = phoneNumber;
			} else {
				String lebal = contact.name;
				if (TextUtils.isEmpty(lebal)) {
					callerName = phoneNumber;
				} else {
					callerName = lebal;
					attributionText = phoneNumber;
				}
			}
		}
	}

	/**
	 * Requires contactInfo to be non-null. It copies the display name, the first organization's
	 * company and department, and the contact notes that updateNormalView turns into chips.
	 */
	private void applyContactInfo() {
		callerName = contactInfo.getStructuredName().getDisplayName();
		attributionText = phoneNumber;
		if (contactInfo.getOrganizations().size() > 0) {
			String company = contactInfo.getOrganizations().get(0).getCompany();
			company = TextUtils.isEmpty(company) ? "" : company;
			companyName = company;

			String department = ((OrganizationInfo) contactInfo.getOrganizations().get(0))
					.getDepartment();
			String positon = ((OrganizationInfo) contactInfo.getOrganizations().get(0))
					.getPosition();
			department = TextUtils.isEmpty(department) ? "" : department;
			positon = TextUtils.isEmpty(positon) ? "" : positon;

			this.department = department;
		}
		notes = contactInfo.getNotes();
	}

	/**
	 * Inflates the layout that useGoalLayout selects. The mistaken-intercept row exists only on
	 * the normal layout, and only for missed calls.
	 */
	private void setupView() {
		if (useGoalLayout) {
			inflateGoalLayout();
		} else {
			inflateRingingLayout();
			if (callType == CALL_TYPE_MISS) {
				setupMistakeButtons();
			}
		}
	}

	/**
	 * Sets up the harassment-confirm and mistaken-intercept buttons for a missed call. The choice
	 * row is visible only while mistakeAction is 0, which also gives the taller window in
	 * calcRingHeight.
	 */
	private void setupMistakeButtons() {
		if (rootView == null) {
			return;
		}
		mistakeLayout = rootView.findViewById(R.id.mistake_layout);
		mistakeLayout.setVisibility(View.VISIBLE);
		mistakeClickLayout = rootView.findViewById(R.id.mistake_click_layout);
		if (mistakeAction == 0) {
			mistakeClickLayout.setVisibility(View.VISIBLE);
		} else {
			mistakeClickLayout.setVisibility(View.GONE);
		}
		mistakeTitleText = (TextView) rootView
				.findViewById(R.id.mistake_title_tv);
		mistakeSureText = (TextView) rootView.findViewById(R.id.mistake_sure_tv);
		mistakeCancelText = (TextView) rootView
				.findViewById(R.id.mistake_cancel_tv);
		if (BlackWhiteListDBManager.checkBlackByNumber(phoneNumber) > 0) {
			recentLabel.setText("已被您加入黑名单");
		}
		mistakeSureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				NBSEventTraceEngine.onClickEventEnter(paramView, this);
				ClickStatistics.recordEvent(context, "call_harass");
				// The confirm choice is recorded before the hang-up, so updateState below stores 1
				// for this number.
				mistakeAction = 1;

				// Tries the hidden ITelephony first. When the receiver reports it cannot end the
				// call, it falls back to reflection through the telecom service. Failures are
				// ignored and the window still closes.
				ITelephony telephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
				if (telephony != null) {
					try {
						if (IncomingCallsReceiver.canEndCall(context)) {
							((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
						} else {
							endCallViaTelecom();
						}
						// The state is stored only when the telephony binder was found and neither
						// hang-up path threw. In every case the window is then dismissed.
						InterceptedPhoneDao.getInstance(App.getAppContext()).updateState(phoneNumber, mistakeAction);

					} catch (Exception e) {
					}
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		mistakeCancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				NBSEventTraceEngine.onClickEventEnter(paramView, this);
				ClickStatistics.recordEvent(context, "call_error");
				// Value 2 is what the background update below stores. Because it is no longer 0,
				// calcRingHeight picks the shorter height for the relayout.
				mistakeAction = 2;
				mistakeTitleText.setText("  号码" + phoneNumber + "已取消自动拦截");
				rootView.findViewById(R.id.mistake_title_iv).setVisibility(
						View.VISIBLE);
				mistakeClickLayout.setVisibility(View.GONE);
				// The choice row is hidden, so the height is recalculated. mistakeAction is no
				// longer 0, which gives the shorter layout.
				initLayoutParams();
				windowManager.updateViewLayout(rootView,
						layoutParams);
				// The database update, blacklist removal, event and report run off the handler
				// thread. The window stays on screen showing the cancelled-intercept title.
				Main.executor.execute(new Runnable() {
					@Override
					public void run() {
						InterceptedPhoneDao.getInstance(App.getAppContext())
								.updateState(phoneNumber, mistakeAction);
						if (BlackWhiteListDBManager
								.checkBlackByNumber(phoneNumber) > 0) {
							// Deletes the blacklist entry for this number when the check finds
							// one.
							BlackWhiteListDBManager
									.deleteBlackWhiteListByNumber(phoneNumber,
											0, true);
						}
						// Posts a plain string event on the default EventBus, so its subscribers
						// learn that the intercept was marked as a mistake.
						EventBus.getDefault().post("MistakeInterceptPass");
						CallRecordUploader.reportWrongNumber(
								App.getAppContext(), phoneNumber, "误拦截",
								"误拦截");
					}
				});
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Inflates the normal layout, applies the background theme, binds the views and loads the ad
	 * page. It runs after loadContactInfo, so hasContact and theme already reflect the current
	 * number.
	 */
	private void inflateRingingLayout() {
		if (Build.MODEL.equals("Lenovo A320t") || Build.MODEL.equals("E601M") || Build.MODEL.equals("KONKA L813")
				|| Build.MODEL.equals("Lenovo A5800-D") || Build.MODEL.equals("HUAWEI G628-TL00")) {
			rootView = View.inflate(context, R.layout.ringing_call_layout_new_1, null);
		} else {
			rootView = View.inflate(context, R.layout.ringing_call_layout_new_1, null);
		}
		rootView.setOnTouchListener(this);
		ChoiceItem num = CallInfoCache.doUpdate().getCallInfo(normalizeNumber(MessageUtils.numberFilterForNotification(phoneNumber)));
		// A label containing the star character forces theme 4 regardless of the contact's own
		// theme.
		if (num != null && num.getLabel().contains("星")) {
			applyTheme(4);
		} else {
			applyTheme(theme);
		}

		closeButton = (ImageButton) rootView.findViewById(R.id.ringing_call_close);
		closeButton.setOnClickListener(this);

		attributionLayout = (LinearLayout) rootView.findViewById(R.id.attribution_layout);
		locOperLabel = (TextView) rootView.findViewById(R.id.loc_oper_label);
		numberAttributionText = (TextView) rootView	.findViewById(R.id.number_attribution_tv);

		personIcon = (ImageView) rootView.findViewById(R.id.ringing_person_icon);
		colleagueLabel = (TextView) rootView.findViewById(R.id.call_colleague);
		companyLabel = (TextView) rootView.findViewById(R.id.company_label);
		companyLabel.setSingleLine(true);
		// Marquee ellipsizing with an unlimited repeat count lets a long mark or department scroll
		// on one line instead of being cut off.
		companyLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		companyLabel.setHorizontallyScrolling(true);
		companyLabel.setMarqueeRepeatLimit(-1);

		companyText = (TextView) rootView.findViewById(R.id.company_text);
		if (companyText != null) {
			companyText.setText("");
			companyText.setVisibility(View.GONE);
		}

		recentLabel = (TextView) rootView.findViewById(R.id.recent_label);
		nameLabel = (TextView) rootView.findViewById(R.id.name_label);

		String showCallerName = TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
		// The name line first shows the number, or nothing when the number is empty.
		// updateNormalView replaces it once the background refresh is done.
		nameLabel.setText(showCallerName);

		notesContainer = (ViewGroup) rootView.findViewById(R.id.notes);
		adWebView = (WebView) rootView.findViewById(R.id.ad_webview);
		// These built-in JavaScript interfaces are removed before the ad page is loaded into the
		// WebView.
		adWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		adWebView.removeJavascriptInterface("accessibility");
		adWebView.removeJavascriptInterface("accessibilityTraversal");
		adWebView.getSettings().setDefaultTextEncodingName("utf-8");
		AdWebLoader.loadAd(adWebView, "005", context);

		if (Build.MODEL.equals("HUAWEI Y635-TL00")) {
			nameLabel.setTextSize(12);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, 5, 0, 0);
			locOperLabel.setLayoutParams(para);
			locOperLabel.setTextSize(10);
		}

		// For a number without a contact, the notes area is emptied and holds one centered
		// TextView instead of contact notes.
		if (!hasContact()) {
			if (Build.MODEL.equals("Haipai Noble D3")
					|| Build.MODEL.equals("HL-6360T")) {
				rootView.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lparams.topMargin = ApplicationUtils2.dpToPx(context, 8);

			noteTextView = new TextView(context);
			noteTextView.setTextColor(0xff2D3E50);
			noteTextView.setTextSize(11);
			noteTextView.setGravity(Gravity.CENTER);

			notesContainer.removeAllViews();
			notesContainer.addView(noteTextView, lparams);
		}

		viceNumberText = (TextView) rootView.findViewById(R.id.ring_call_view_vice_number_text);
		// The sub-number order is derived from the number. Orders 1 to 3 get a colored label that
		// says whether the call was made or received on that sub number.
		int order = OneCardUtils.getOrderFromNumber(phoneNumber);
		// Only order values 1 to 3 get a label, and only when the account has a sub phone.
		if (order > 0 && order < 4 && LoginPrefs.hasSubPhone(context)) {
			if (isOutgoing)
				viceNumberText.setText(OneCardUtils.getOrderLabel(order + "") + "呼出");
			else
				viceNumberText.setText(OneCardUtils.getOrderLabel(order + "") + "接听");

			int colorId = OneCardUtils.getColorResForIndex(order);
			int indexColor = context.getResources().getColor(colorId);
			viceNumberText.setTextColor(indexColor);
			viceNumberText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the goal layout when goal content exists, and the slogan layout otherwise. Both
	 * bind the same fields, so updateGoalView works on either one.
	 */
	private void inflateGoalLayout() {
		if (hasGoal) {
			rootView = View.inflate(context, R.layout.ringing_call_layout_goal,	null);
		} else {
			Logger2.info("ringview", "无目的");
			rootView = View.inflate(context, R.layout.ringing_call_layout_slogan, null);
		}
		rootView.setOnTouchListener(this);

		closeButton = (ImageButton) rootView.findViewById(R.id.ringing_call_close);
		closeButton.setOnClickListener(this);

		attributionLayout = (LinearLayout) rootView.findViewById(R.id.attribution_layout);
		numberAttributionText = (TextView) rootView.findViewById(R.id.number_attribution_tv);

		personIcon = (ImageView) rootView.findViewById(R.id.ringing_person_icon);
		nameLabel = (TextView) rootView.findViewById(R.id.name_label);
		nameLabel.setText("陌生号码");

		colleagueLabel = (TextView) rootView.findViewById(R.id.call_colleague); // 同事
		callGoalLayout = (LinearLayout) rootView.findViewById(R.id.call_goal_layout);
		callGoalImage = (ImageView) rootView.findViewById(R.id.call_goal_img); // 插图
		callGoalGif = (GifView) rootView.findViewById(R.id.call_goal_gif); // gif
		callGoalText = (TextView) rootView.findViewById(R.id.call_goal_tv); // 目的消息内容
		numberLabel = (TextView) rootView.findViewById(R.id.number_label);
		sloganLabel = (TextView) rootView.findViewById(R.id.slogan_label);
		recentLabel = (TextView) rootView.findViewById(R.id.recent_label);
	}

	/**
	 * Background loader for the goal layout. Without a slogan it collects the same location,
	 * photo, enterprise and contact data as refreshNormalData. With a slogan it only loads the
	 * last call time.
	 */
	private void refreshGoalData() {
		String  nomalNumber = CallLogQueryUtil.normalizeNumber(MessageUtils.numberFilterForNotification(phoneNumber));

		// 上次来电时间
		loadLastCallTime();
		try {
			if (!hasSlogan) { // 没有slogan时，table展示
				loadLocation(nomalNumber);
				loadContactPhoto2();
				// 不显示以下内容
				if (handleSpecialNumber(nomalNumber)) {
					return;
				}

				loadEnterpriseContact();

				if (contactSummary != null && contactInfo != null) {
					applyContactInfo();
				} else {
					loadMarkName(nomalNumber);
				}
			}
		} catch (Exception e) {
			Logger2.error("ringview", "----更新来电目的数据Exception----" + e);
		}
	}

	/**
	 * Background loader for the normal layout. The order matters: loadLocation sets
	 * attributionText first, and the enterprise, contact or mark loaders may then replace it.
	 */
	private void refreshNormalData() {
		searchingNetwork = false;
		try {
			if(phoneNumber == null) {
				phoneNumber = "";
			}
			String nomalNumber = CallLogQueryUtil.normalizeNumber(MessageUtils.numberFilterForNotification(phoneNumber));
			Logger2.info("ringtest", "queryRingCallForNormal number=" + nomalNumber);
			loadLastCallTime();
			loadLocation(nomalNumber);
			loadContactPhoto2();
			loadVipBitmap();
			// Special numbers stop here, so no enterprise search, contact name or mark name
			// replaces the fixed label.
			if (handleSpecialNumber(nomalNumber)) {
				return;
			}
			Logger2.info("ringtest", "queryRingCallForNormal isNumberAbnormal is false");
			loadEnterpriseContact();
			if (contactSummary != null && contactInfo != null) {
				applyContactInfo();
			} else {
				loadMarkName(nomalNumber);
			}
		} catch (Exception e) {
			Logger2.error("ringview", "----更新来电数据Exception----" + e);
		}
	}

	// 指定来电号码、行为以及类型进行显示
	public void showWithAction(String mNumber, int action, int callType) {
		// The action is set before show so that calcRingHeight and setupMistakeButtons see it. A
		// value of 0 gives the taller window with the choice row.
		this.mistakeAction = action;
		this.show(mNumber, callType);
	}

	/**
	 * Closes any ad overlay and checks the overlay permission, the number and the call type. For
	 * the first call while nothing is showing, it loads the contact on the executor and then posts
	 * INIT_RING_VIEW.
	 */
	public void show(String phone, int type) {
		// 打开正在展示广告的activity则关闭。
		try {
			AdShowView adshow = AdShowView.getInstance(context);
			if(adshow!=null&&adshow.isShowing()){
				adshow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without the overlay permission, addView would fail, so nothing is loaded.
		if (!OverlayPermissionUtils.canDrawOverlays(context)) return;

		// Every call starts on the normal layout. The goal query started from INIT_RING_VIEW may
		// switch it later.
		useGoalLayout = false;

		if (TextUtils.isEmpty(phone))
			return;
		if (CALL_TYPE_OUT != type && CALL_TYPE_IN != type && CALL_TYPE_MISS != type)
			return;

		phoneNumber = phone;
		callType = type;
		isOutgoing = (callType == CALL_TYPE_OUT);

		// Guards against a second load for a call already on screen. The number and type above are
		// still overwritten, so later refreshes use the newest call.
		if (!showing) {
			showing = true;
			Main.executor.execute(new Runnable() {
				public void run() {
					loadContactInfoSafely();
					handler.sendEmptyMessage(INIT_RING_VIEW);
				}
			});
		}
	}

	/**
	 * Queries the local enterprise table with the stored phoneNumber field. When there is no row
	 * and the number is longer than 10 characters, it starts EnterpriseLookupTask, which only
	 * fills enterpriseInfo.
	 */
	public void searchEnterpriseOnline(String mNumber) {
		EnterpriseContact item = new EnterpriseContact();
		if (LoginPrefs.isLoggedIn(context) && SideBarPrefs.getEnterpriseSwitch(context)) {
			item = EnterpriseDBManager.getInstance(context).DBselectByNumber(
					phoneNumber);
			if (item == null) {
				if (!TextUtils.isEmpty(phoneNumber)
						&& phoneNumber.length() > 10
						&& LoginPrefs.isLoggedIn(context)) {
					searchingNetwork = true;
					Logger2.info("ringview", "----网络搜索------");
					new EnterpriseLookupTask().executeOnMainExecutor();
				}
			}
		}
	}

	/**
	 * Called only from the INIT_RING_VIEW case, so it runs on the handler thread. It inflates,
	 * sizes and adds the window, then queues the refresh whose completion message fills the
	 * labels.
	 */
	private void showView() {
		setupView();
		initLayoutParams();
		try {
			windowManager.addView(rootView, layoutParams);
		} catch (Exception e) {
			// When the overlay cannot be added, the singleton is dropped, but showing stays true,
			// so later show() calls on this instance do nothing. The data refresh below still
			// runs.
			rootView = null;
			sInstance = null;
			recycleBitmaps();
			e.printStackTrace();
		}
		Main.executor.execute(new Runnable() {
			public void run() {
				if (useGoalLayout) {
					refreshGoalData();
				} else {
					refreshNormalData();
				}
				handler.sendEmptyMessage(UPDATE_RING_VIEW_NORMAL);
			}
		});
	}

	// 延时关闭来电窗口
	private void dismissLater(int delay) {
		// The Handler belongs to the calling thread, which is the handler's own thread at both
		// call sites, so dismiss runs there after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, delay);
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Idempotent: it does nothing unless showing. Clearing sInstance means the next getInstance
	 * builds a fresh view with a fresh handler. The statistics event is recorded only when a view
	 * was actually removed.
	 */
	public void dismiss() {
		// Errors are not rethrown. They go to the logger and the developer log file, so a failed
		// removal never reaches the caller.
		try{
			if (showing) {
				boolean clicked = false;
				if (null != rootView) {
					windowManager.removeView(rootView);
					showing = false;
					clicked = true;
				}
				rootView = null;
				sInstance = null;
				recycleBitmaps();
				if (clicked) {
					ClickStatistics.recordEvent(context);
				}
			}
		}catch (Exception e) {
			FeiliaoLogger.logError("AspMobclickAgent", e.toString() );
			MessageListItem.writeToFileOfzhuhai("devuser", "1", "报错"+ e.toString());
		}
	}

	/**
	 * Recycled bitmaps stay referenced, so later uses check isRecycled before display.
	 */
	private void recycleBitmaps() {
		// The avatar view is cleared first, so it no longer refers to the bitmap that is recycled
		// next.
		if (null != personIcon) {
			personIcon.setImageBitmap(null);
		}
		if (null != callerBitmap) {
			callerBitmap.recycle();
		}
		if (null != vipBitmap) {
			vipBitmap.recycle();
		}

	}

	// 重新设置其容高度
	private void initLayoutParams() {
		// Builds new window parameters each time. The window type comes from the overlay helper,
		// and the height depends on the layout kind and, for missed calls, on mistakeAction.
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = OverlayPermissionUtils.getWindowType(context);
		layoutParams.format = PixelFormat.RGBA_8888;
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// On the lock screen the window gets FLAG_SHOW_WHEN_LOCKED and may take local focus.
		// Otherwise it never takes focus, so the in-call UI keeps key input.
		if (km.inKeyguardRestrictedInputMode()) {
			layoutParams.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 锁屏等处的弹出界面
		} else {
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}
		
		//兼容三星
		if(ApplicationUtils2.isSamsungDevice()){
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
		} else {
			layoutParams.gravity = Gravity.TOP;
		}

		// The window spans the full screen width, and every height formula below scales from that
		// width.
		layoutParams.width = ApplicationUtils2.getScreenWidth(context);
		if (useGoalLayout) {
			layoutParams.height = calcGoalHeight(layoutParams.width);
		}else{
			layoutParams.height = calcRingHeight(layoutParams.width);
		}

		// A negative y shifts the window up from its gravity anchor. This is the starting point
		// for dragging.
		layoutParams.y = -100;
		if (Build.MODEL.equals("Lenovo A320t") || Build.MODEL.equals("E601M")
				|| Build.MODEL.equals("Lenovo A5800-D")) {
		}
		if (Build.MODEL.equals("KONKA L813")) {
		}
		if (Build.MODEL.equals("HUAWEI G628-TL00")) {
		}

		layoutParams.windowAnimations = R.style.call_show_anim;
	}

	// 通过对号码新的查询结果匹配语音目的内容的展示
	private void updateGoalView() {
		// Fills the goal or slogan layout. Without a slogan, it also resolves the caller the way
		// the normal view does and shows the location, mark or department in the slogan line.
		if (null == nameLabel) {
			inflateGoalLayout();
		}
		if (null != nameLabel) {
			nameLabel.setText(goalCallerName);
		}
		if (null != numberLabel)
			numberLabel.setText(phoneNumber);
		if (null != sloganLabel)
			sloganLabel.setText(sloganText);

		if (null != callerBitmap && !callerBitmap.isRecycled()) {
			personIcon.setImageBitmap(callerBitmap);
		}
		if (enterpriseMatched) {
			colleagueLabel.setText("同事");
			colleagueLabel.setVisibility(View.VISIBLE);
		}
		boolean isFamilyMember = FamilyMemberManager.getInstance()
				.isFamilyMember(context, phoneNumber);
		if (isFamilyMember && !enterpriseMatched) {
			colleagueLabel.setText(context
					.getString(R.string.slidingmenu_item_family));
			colleagueLabel.setVisibility(View.VISIBLE);
		}
		// Image goals show either the GIF bytes or the decoded bitmap. Text goals go through
		// applyGoalText, which handles alignment and style markers.
		if (hasGoal) {
			if (goalType.equals(CallConstants.IMAGE_TYPE)) { // 图片
				callGoalText.setVisibility(View.GONE);
				if (goalSubType.equals(CallConstants.GIF_TYPE)) { // gif
					callGoalImage.setVisibility(View.GONE);
					callGoalGif.setVisibility(View.VISIBLE);
					if (null != goalGifBytes) {
						callGoalGif.setMovieResourceByte(goalGifBytes);
					}
				} else { // jpg
					callGoalImage.setVisibility(View.VISIBLE);
					callGoalGif.setVisibility(View.GONE);
					callGoalImage.setImageBitmap(goalBitmap);
				}
			} else { // 文本消息
				callGoalImage.setVisibility(View.GONE);
				callGoalGif.setVisibility(View.GONE);
				callGoalText.setVisibility(View.VISIBLE);
				applyGoalText(goalText);
			}
		} else {
			Logger2.info("ringview", "无目的");
		}

		if (!hasSlogan) { // 没有slogan时，table展示
			// This path normalizes the number without the notification filter that the refresh
			// methods apply before normalizing.
			String nomalNumber = CallLogQueryUtil.normalizeNumber(phoneNumber);
			loadLocation(nomalNumber);

			nameLabel.setText("陌生号码");
			numberLabel.setText(phoneNumber);
			sloganLabel.setText(location);
			if (null != callerBitmap && !callerBitmap.isRecycled()) {
				personIcon.setImageBitmap(callerBitmap);
			} else {
				bitmapLoaded = LogoCache.getInstance().loadLogo(phoneNumber, personIcon, 0);
			}
			// 特殊号码不显示以下内容
			if (!handleSpecialNumber(nomalNumber)) {
				if (!hasContact()) {
					if (enterpriseMatched) {
						loadEnterpriseCallerInfo();
					} else {
						loadLocalCallerInfo();
					}
				}
				if (!TextUtils.isEmpty(callerName)) {
					// A name equal to the number means loadMarkName found no real name, so the
					// stranger label stays.
					if (phoneNumber.equals(callerName)) {
						nameLabel.setText("陌生号码");
					} else {
						nameLabel.setText(callerName);
					}
				}
				if (!TextUtils.isEmpty(markText)) {
					// Department is set after the mark, so a department wins when both exist.
					sloganLabel.setText(markText);
				}
				if (!TextUtils.isEmpty(department)) {
					sloganLabel.setText(department);
				}
			}
			// When the slogan line holds a mark or department, the location moves to the number
			// line. Example: number N with location "AB C" shows as "N(AB C)".
			if (!TextUtils.isEmpty(markText) || !TextUtils.isEmpty(department)) {
				numberLabel.setText(phoneNumber + "(" + location+ ")");
			}
		}
		recentLabel.setText(lastCallText);
		if (callType == CALL_TYPE_MISS) {
			if (BlackWhiteListDBManager.checkBlackByNumber(phoneNumber) > 0) {
				markText = "已被您加入黑名单";
				companyLabel.setText(markText);
				companyLabel.setVisibility(View.VISIBLE);
			}
			// For missed calls the recent-call line is cleared, and the blacklist note is shown
			// instead when it applies.
			recentLabel.setText("");
		}
	}

	// 设置语音目的为文本：对齐方式
	private String applyGoalText(String goalText) {
		// Removes an alignment prefix, pads text that starts with a marker, and passes the result
		// to applySpannedGoalText. Example: "[left]_hi_ there" becomes left-aligned "$$$_hi_
		// there" before styling.
		if (null == callGoalLayout) {
			inflateGoalLayout();
		}
		if (null != callGoalLayout) {
			callGoalLayout.setGravity(Gravity.CENTER);
			// Only one alignment prefix applies at a time. "[right]" is checked after "[left]", so
			// "[left][right]..." ends right-aligned.
			if (goalText.startsWith("[left]")) {
				goalText = goalText.substring("[left]".length());
				callGoalLayout.setGravity(Gravity.LEFT);
				callGoalText.setGravity(Gravity.LEFT);
			}
			if (goalText.startsWith("[right]")) {
				goalText = goalText.substring("[right]".length());
				callGoalLayout.setGravity(Gravity.RIGHT);
				callGoalText.setGravity(Gravity.RIGHT);
			}
			// A leading marker would make the first split part empty. The "$$$" padding keeps the
			// styled text at an odd index and is removed again before display.
			if (goalText.startsWith("##")) {
				goalText = "$$$" + goalText;
			}
			if (goalText.startsWith("_")) {
				goalText = "$$$" + goalText;
			}
			applySpannedGoalText(goalText);
		}
		return goalText;
	}

	// 设置语音目的为文本：粗、斜体
	private void applySpannedGoalText(String goalText) {
		// Splitting on "_" and "##" gives the styled segments at odd indexes. Example: "a_b_c"
		// splits to ["a","b","c"], and "b" is italicized. The span position comes from indexOf in
		// the stripped text, so a segment whose text also appears earlier gets the style at that
		// earlier occurrence.
		String italics[] = goalText.split("_");
		// Example: "x##y##z" splits to ["x","y","z"], so "y" is bolded. When there is no "##", the
		// array has one element and the bold loop is skipped.
		String bolds[] = goalText.split("##");
		// Markers are removed before spans are placed, so span offsets refer to the displayed
		// text. "%%%" becomes a line break, and "$$$" is the padding that applyGoalText adds.
		String goalTextView = goalText.replace("_", "").replace("##", "")
				.replace("$$$", "").replace("%%%", "\n");
		SpannableStringBuilder mSpan = new SpannableStringBuilder(goalTextView);
		// Example: "$$$_hi_ there" displays as "hi there". The italic split gives ["$$$","hi","
		// there"], index 1 "hi" is found at position 0, and characters 0 to 2 become italic.
		if (italics.length >= 2) { // 斜体
			for (int i = 0; i < italics.length; i++)
				if (i % 2 != 0) {
					int position = goalTextView.indexOf(italics[i].toString());
					mSpan.setSpan(new StyleSpan(Typeface.ITALIC), position,
							position + italics[i].toString().length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
		}
		if (bolds.length >= 2) { // 粗体
			for (int i = 0; i < bolds.length; i++)
				if (i % 2 != 0) {
					int position = goalTextView.indexOf(bolds[i].toString());
					mSpan.setSpan(new StyleSpan(Typeface.BOLD), position,
							position + bolds[i].toString().length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
		}
		callGoalText.setText(mSpan);
	}

	// 更新来电显示
	private void updateNormalView() {
		// Fills the normal layout after refreshNormalData and chooses the tag, avatar, mark and
		// notes. Enterprise status beats family for the tag, and the family image beats any mark
		// avatar.
		if (enterpriseMatched) {
			colleagueLabel.setText("同事");
			colleagueLabel.setVisibility(View.VISIBLE);
		}

		boolean isFamilyMember = FamilyMemberManager.getInstance()
				.isFamilyMember(context,MessageUtils.numberFilterForNotification(phoneNumber));
		if (isFamilyMember && !enterpriseMatched) {
			colleagueLabel.setText(context.getString(R.string.slidingmenu_item_family));
			colleagueLabel.setVisibility(View.VISIBLE);
		}
		MessageListItem.writeToFileOfzhuhai("devuser", "1", "updateRingCallForNormal mCallerName"+callerName);
		nameLabel.setText(callerName);

		updateAttribution();
		updateCompany();

		recentLabel.setText(lastCallText);

		// A stranger who is neither family nor a colleague first gets an avatar chosen from the
		// cached mark label, before the logo fallback below.
		if (!hasContact()) {
			if (!isFamilyMember && !enterpriseMatched) {
				ChoiceItem num = CallInfoCache.doUpdate().getCallInfo(normalizeNumber(MessageUtils.numberFilterForNotification(phoneNumber)));
				if (num != null) {
					setCallerBitmap(num);
				}
			}
		}
		if (isFamilyMember) {
			callerBitmap = loadBitmap(R.drawable.contact_family);
		}
		if (null != callerBitmap && !callerBitmap.isRecycled()) {
			personIcon.setImageBitmap(callerBitmap);
		} else {
			// When no bitmap is usable, LogoCache draws a logo into the view directly. Its result
			// sets bitmapLoaded, so the mark handlers that run next leave the avatar alone.
			bitmapLoaded = LogoCache.getInstance().loadLogo(MessageUtils.numberFilterForNotification(phoneNumber), personIcon, 0);
		}
		if (!hasContact()) {
			if (enterpriseMatched) {
				loadEnterpriseCallerInfo();
			} else {
				loadLocalCallerInfo();
			}
		}

		// Contact notes replace the container's children. Each note becomes a single-line,
		// ellipsized chip with a note background, and notes with empty text are not added.
		if (notes != null && !notes.isEmpty()) {
			notesContainer.removeAllViews();
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lparams.rightMargin = ApplicationUtils2.dpToPx(context, 5);
			lparams.topMargin = ApplicationUtils2.dpToPx(context, 5);
			for (SimpleSyncItem note : notes) {
				TextView tv = new TextView(context);
				tv.setText(note.getValue());
				tv.setTextColor(context.getResources().getColor(R.color.white));
				tv.setBackgroundResource(NoteManager.randomNoteBackground(0));
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
				if (!TextUtils.isEmpty(tv.getText())) {
					notesContainer.addView(tv, lparams);
				}
			}
		}

		// On this one device model the window is also set to close after 5 s, in addition to any
		// timer the INIT_RING_VIEW case started.
		if (Build.MODEL.equals("HTC Rhyme S510b")) {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			dismissLater(5000);
		}

		// For missed calls, a blacklisted number shows the blacklist note in companyLabel,
		// replacing any mark text set above.
		if (callType == CALL_TYPE_MISS) {
			if (BlackWhiteListDBManager.checkBlackByNumber(phoneNumber) > 0) {
				markText = "已被您加入黑名单";
				companyLabel.setText(markText);
				companyLabel.setVisibility(View.VISIBLE);
			}
			recentLabel.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.ringing_call_close) {
			ClickStatistics.recordEvent(context,
					"cloudServer_incomingShow_closeBtn");
			dismiss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			// The window position at touch-down is captured so moveWindow can add the raw finger
			// delta. Raw coordinates are used because the view itself moves with the finger.
			windowStartX = layoutParams.x;
			windowStartY = layoutParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			try {
				moveWindow(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			// ACTION_UP applies the final finger position before the dismiss below takes the
			// window away.
			moveWindow(event);
			touchOffsetY = touchOffsetX = 0;
		}

		// Any ACTION_UP on the root view closes the window, so a drag also dismisses it when
		// released. dismiss() has already removed the view, so the second removeView normally
		// throws and is caught.
		if (v == rootView && event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
			try {
				windowManager.removeView(v);
				ClickStatistics.recordEvent(context);
			} catch (Exception e) {
				e.printStackTrace();
				FeiliaoLogger.logError("AspMobclickAgent", e.toString() );
			}
		}
		return false;
	}

	/**
	 * Window x and y at ACTION_DOWN, set in onTouch and used as the base for each move.
	 */
	int windowStartX, windowStartY;
	/**
	 * Example: a window that starts at y -100 with the finger moved 40 px down gets y -60. A
	 * failed layout update, for example after the view was removed, is only printed.
	 */
	private void moveWindow(MotionEvent event) {
		int xMoved = (int) event.getRawX() - downRawX;
		int yMoved = (int) event.getRawY() - downRawY;
		try{
			layoutParams.x = windowStartX + xMoved;
			layoutParams.y = windowStartY + yMoved;
			windowManager.updateViewLayout(rootView, layoutParams);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the current telephony call state with ringing. The INIT_RING_VIEW case uses it to
	 * show incoming and missed windows only during ringing.
	 */
	private boolean isCallRinging() {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING;
	}

	/**
	 * True when loadContactInfo found a contact summary for the number.
	 */
	private boolean hasContact() {
		return contactSummary != null;
	}

	/**
	 * Gets the system notification manager on first use and reuses it afterwards.
	 */
	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	/**
	 * Resolves a mark for a stranger: first the SDK query, then the local cache. If both miss, a
	 * background fetch sends its result back as UPDATE_CALL_INFO, which runs applyCallInfo and the
	 * avatar steps on the handler thread.
	 */
	private void loadLocalCallerInfo() {
		String numberCompare = normalizeNumber(MessageUtils.numberFilterForNotification(phoneNumber));

		StrangeCallResult item = CallInfoCache.doUpdate()
				.querySdk(numberCompare, true);
		ChoiceItem num = null;
		if (item != null) {
			// An SDK result is wrapped in a ChoiceItem of its id, kind and name, so applyCallInfo
			// handles both sources the same way.
			num = new ChoiceItem(item.id, item.kind, item.name);
		} else {
			num = CallInfoCache.doUpdate().getCallInfo(numberCompare);
		}
		if (num != null) {
			applyCallInfo(num);
			if (!bitmapLoaded) {
				setCallerBitmap(num);

				if (FamilyMemberManager.getInstance().isFamilyMember(context, phoneNumber)) {
					callerBitmap = loadBitmap(R.drawable.contact_family);
				}
				if (callerBitmap != null && !callerBitmap.isRecycled()) {
					personIcon.setImageBitmap(callerBitmap);
				}
			}
		} else {
			Main.executor.execute(new Runnable() {
				public void run() {
					String nomalNum = MessageUtils.numberFilterForNotification(phoneNumber);
					nomalNum = normalizeNumber(nomalNum);
					ChoiceItem num = CallInfoCache.doUpdate().fetchCallInfo(nomalNum);
					if (num != null) {
						Message message = new Message();
						message.what = UPDATE_CALL_INFO;
						message.obj = num;
						handler.sendMessage(message);
					}
				}
			});
		}
		// Runs even after the async fetch has been queued, so a family member keeps the family
		// image unless UPDATE_CALL_INFO replaces it later.
		if (FamilyMemberManager.getInstance().isFamilyMember(context, phoneNumber)) {
			callerBitmap = loadBitmap(R.drawable.contact_family);
		}
	}

	/**
	 * Queries the goal service on the executor with the caller number and the user's own number.
	 * It stores the slogan, name, photo and goal content, and restarts display on the goal layout
	 * when a slogan or goal was found.
	 */
	private void loadGoalInfoAsync() {
		Main.executor.execute(new Runnable() {
			public void run() {
				String speNumber = normalizeNumber(MessageUtils.numberFilterForNotification(phoneNumber));
				String orgNumber = "";
		        // The user's own number is the normalized local number when present, else the
		        // valid-number fallback. An empty string is sent when neither exists.
		        if (!TextUtils.isEmpty(CallLogHelper.getLocalPhoneNumber())) {
		        	orgNumber = normalizeNumber(CallLogHelper.getLocalPhoneNumber());
		        } else {
		            if(!TextUtils.isEmpty(CallLogHelper.getValidPhoneNumber())) orgNumber = CallLogHelper.getValidPhoneNumber();
		        }
		        // 调用目的接口
				StrangeCallResult item = CallInfoCache.doUpdate().queryWithLabel(speNumber, orgNumber);
				if (item != null) {
					ClickStatistics.recordEvent(context,
							"call_enterprise_aim");
					if (!TextUtils.isEmpty(item.slogan)) {
						useGoalLayout = true;
						hasSlogan = true;
						sloganText = item.slogan;
					} else {
						hasSlogan = false;
					}
					if (!TextUtils.isEmpty(item.name)) {
						goalCallerName = item.name;
					}
					if (!TextUtils.isEmpty(item.photo)) { // 获取头像
						// The service photo replaces callerBitmap with a circular bitmap decoded
						// from Base64, and updateGoalView shows it later.
						setPhotoFromBytes(item.photo);
					}
					if (!TextUtils.isEmpty(item.goalContent)) {
						useGoalLayout = true;
						hasGoal = true;
						goalType = item.goalType;
						goalSubType = item.goalSubType;
						if (goalType.equals(CallConstants.IMAGE_TYPE)) {
							if (!TextUtils.isEmpty(goalSubType)) {
								if (goalSubType.equals(CallConstants.GIF_TYPE)) {
									setGoalGifFromBytes(item.goalContent);
								} else {
									setGoalImageFromBytes(item.goalContent);
								}
							} else {
								goalText = "无法获取来电目的数据，请更新客户端版本";
							}
							// This overwrites the version message set just above, so image goals
							// always end with empty text.
							goalText = "";
						} else if (goalType.equals(CallConstants.TEXT_TYPE)) {
							goalText = item.goalContent;
						} else {
							goalText = "无法获取来电目的数据，请更新客户端版本";											
						}
					} else {
						hasGoal = false;
					}

					// When the goal lookup switches layouts, the current window is removed and
					// INIT_RING_VIEW is re-sent so showView inflates the goal or slogan layout.
					// This runs on a pool thread.
					if (useGoalLayout && rootView != null) {
						windowManager.removeView(rootView);
						handler.sendEmptyMessage(INIT_RING_VIEW);
					}
				}
			}
		});
	}

	// 对企业联系人写入云名片信息
	private void loadEnterpriseCallerInfo() {
		// Applies a mark to a matched colleague only when it is the user's own mark. In that case
		// the mark hides the colleague tag, and an avatar is picked unless LogoCache already set
		// one.
		String nomalNumber = normalizeNumber(MessageUtils.numberFilterForNotification(phoneNumber));
		StrangeCallResult item = CallInfoCache.doUpdate().querySdk(nomalNumber, true);
		ChoiceItem num = null;
		if (item != null) {
			num = new ChoiceItem(item.id, item.kind, item.name);
		} else {
			num = CallInfoCache.doUpdate().getCallInfo(nomalNumber);
		}

		// Only marks the user contributed (KIND_THREE) replace the colleague tag.
		if (num != null && num.getId() == CallConstants.KIND_THREE) {
			applyCallInfo(num);
			colleagueLabel.setVisibility(View.GONE);
			if (!bitmapLoaded) {
				setCallerBitmap(num);
				boolean isFamilyMember = FamilyMemberManager.getInstance().isFamilyMember(context, phoneNumber);
				if (isFamilyMember) {
					callerBitmap = loadBitmap(R.drawable.contact_family);
				}
				if (callerBitmap != null && !callerBitmap.isRecycled()) {
					personIcon.setImageBitmap(callerBitmap);
				}
			}
		}
	}

	/**
	 * Maps keywords in the mark label to avatar resources. The first matching branch wins, so a
	 * label with two keywords gets the earlier image. An empty label gets the default avatar, and
	 * a null item clears callerBitmap.
	 */
	private void setCallerBitmap(ChoiceItem num) {
		if (num != null) {
			if (TextUtils.isEmpty(num.getLabel())) {
				callerBitmap = loadBitmap(R.drawable.avatar_callwin);
			} else if (num.getLabel().contains("骚扰")) {
				callerBitmap = loadBitmap(R.drawable.touxiang_saorao);
			} else if (num.getLabel().contains("诈骗")) {
				callerBitmap = loadBitmap(R.drawable.touxiang_zhapian);
			} else if (num.getLabel().contains("推销")) {
				callerBitmap = loadBitmap(R.drawable.touxiang_ad);
			} else if (num.getLabel().contains("快递")) {
				callerBitmap = loadBitmap(R.drawable.touxiang_kuaidi);
			} else if (num.getLabel().contains("中介")) {
				callerBitmap = loadBitmap(R.drawable.touxiang_zhongjie);
			} else if (num.getLabel().contains("一星用户")) {
				callerBitmap = loadBitmap(R.drawable.onestar);
			} else if (num.getLabel().contains("二星用户")) {
				callerBitmap = loadBitmap(R.drawable.twostar);
			} else if (num.getLabel().contains("三星用户")) {
				callerBitmap = loadBitmap(R.drawable.threestar);
			} else if (num.getLabel().contains("四星用户")) {
				callerBitmap = loadBitmap(R.drawable.fourstar);
			} else if (num.getLabel().contains("五星银用户")) {
				callerBitmap = loadBitmap(R.drawable.fivestar_y);
			} else if (num.getLabel().contains("五星金用户")) {
				callerBitmap = loadBitmap(R.drawable.fivestar_g);
			} else if (num.getLabel().contains("五星钻用户")) {
				callerBitmap = loadBitmap(R.drawable.fivestar_z);
			} else if (num.getLabel().contains("高频")) {
				callerBitmap = loadBitmap(R.drawable.highfrequent);
			} else if (num.getLabel().contains("家庭")
					|| num.getLabel().contains("亲情短号")) {
				colleagueLabel.setText(context
						.getString(R.string.slidingmenu_item_family));
				callerBitmap = loadBitmap(R.drawable.contact_family);
			} else {
				// A label that matches no keyword is written to the incoming-number log and gets
				// the custom-mark avatar.
				writeLog("RingingCallView", "mCallerBmp", "num.getMarkContent():" + num.getLabel()
						+ phoneNumber);
				callerBitmap = loadBitmap(R.drawable.touxiang_customize);
			}
		} else {
			callerBitmap = null;
		}
	}

	/**
	 * Decodes a raw resource stream into a bitmap. Any exception gives null, and callers check for
	 * that before they display it.
	 */
	private Bitmap loadBitmap(int resource) {
		Bitmap bm = null;
		try {
			InputStream is = context.getResources().openRawResource(resource);
			bm = NBSBitmapFactoryInstrumentation.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Sizes the background image to the same height calcRingHeight gives the window, then sets the
	 * background resource for the theme.
	 */
	private void applyTheme(int theme) {
		Logger2.info("ringbg", "reLayoutImBg -------theme = " + theme);
		ImageView bg = (ImageView) rootView.findViewById(R.id.bg_callwin_im);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bg.getLayoutParams();
		//屏幕竖屏宽度
		int width = ApplicationUtils2.getScreenWidth(context);
		lp.height = calcRingHeight(width);
		bg.setLayoutParams(lp);
		bg.setImageResource(CloudCardBgUtils.getCallWinBgRes(theme));
		bg.requestLayout();
	}

	private int calcRingHeight(int width) {
		if(callType == CALL_TYPE_MISS && mistakeAction == 0){
			// The window height scales with the screen width from a 1080-pixel design. Example: at
			// width 1080, the miss-with-choice layout is 960 px and the normal one is 770 px.
			// Integer math multiplies before dividing, so precision is kept.
			return width*80*12 / 1080;
		}else{
			return width * 70 *11/ 1080;
		}
	}
	
	private int calcGoalHeight(int width) {
		// Example: at width 1080 the goal layout is 1050 px tall.
		return width * 70 *15/ 1080;
	}

	/**
	 * Shows the mark in companyLabel and stores it in markText. The user's own marks get a prefix.
	 * A family member who is not a colleague has the label hidden instead.
	 */
	private void applyCallInfo(ChoiceItem num) {
		boolean isFamily = FamilyMemberManager.getInstance()
				.isFamilyMember(context, phoneNumber);
		if (num.getId() == CallConstants.KIND_THREE) {
			if (isFamily && !enterpriseMatched) {
				companyLabel.setVisibility(View.GONE);
			} else {
				markText = "由我贡献的标记 " + num.getLabel();
				companyLabel.setText(markText);
				companyLabel.setVisibility(View.VISIBLE);
			}
		} else {
			// For non-owned marks, the label text comes from ChoiceItem.toString().
			if (TextUtils.isEmpty(num.toString())) {
				companyLabel.setVisibility(View.GONE);
			} else if (isFamily && !enterpriseMatched) {
				companyLabel.setVisibility(View.GONE);
			} else {
				markText = num.toString();
				companyLabel.setText(markText);
				companyLabel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An empty location is contained in any text, so it takes the first branch and clears the
	 * parenthesized part. Example: attributionText as the bare number with location "AB C" shows
	 * "N" plus "(AB C)".
	 */
	private void updateAttribution() {
		if (TextUtils.isEmpty(attributionText) && TextUtils.isEmpty(location)) {
			attributionLayout.setVisibility(View.GONE);
		} else {
			attributionLayout.setVisibility(View.VISIBLE);
			// When the location is already part of the attribution text, it is not shown a second
			// time.
			if (attributionText.contains(location)) {
				locOperLabel.setText(attributionText);
				numberAttributionText.setText("");
			} else {
				locOperLabel.setText(attributionText);
				if (!TextUtils.isEmpty(location)) {
					numberAttributionText.setText("(" + location + ")");
				} else {
					numberAttributionText.setText("");
				}
			}
		}
	}

	/**
	 * The department goes to companyLabel and the company name to companyText, and each is hidden
	 * when empty. companyText is checked for null because the layout may not contain it.
	 */
	private void updateCompany() {
		try {
			department = TextUtils.isEmpty(department) ? "" : department;
			if (TextUtils.isEmpty(department)) {
				companyLabel.setVisibility(View.GONE);
			} else {
				companyLabel.setText(department);
				companyLabel.setVisibility(View.VISIBLE);
			}

			Logger2.info("ringtest", "RingCallView updateCompanyTv mCompanyName=" + companyName);
			if (companyText != null) {
				if (TextUtils.isEmpty(companyName)) {
					companyText.setVisibility(View.GONE);
				} else {
					companyText.setText(companyName);
					companyText.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips the prefixes checked below, in order, after removing spaces: "+86", then "0086", then
	 * the listed five-digit prefixes, then a six-digit prefix starting "12583". Example: "+86
	 * 17951 138..." becomes "17951138..." after space removal, then "138..." after both prefix
	 * steps. The result of the dash replacement on the first line is discarded, so dashes stay in
	 * the returned number.
	 */
	public String normalizeNumber(String number) {
		number.replaceAll("-", "");
		String res = number.replaceAll(" ", "");
		if (res.startsWith("+86")) {
			res = res.substring("+86".length());
		}
		if (res.startsWith("0086")) {
			res = res.substring("0086".length());
		}
		if (res.startsWith("17951")) {
			res = res.substring("17951".length());
		}
		if (res.startsWith("17909")) {
			res = res.substring("17909".length());
		}
		if (res.startsWith("17911")) {
			res = res.substring("17911".length());
		}
		if (res.startsWith("12593")) {
			res = res.substring("12593".length());
		}
		if ((res.startsWith("125831"))
				|| (res.startsWith("125832"))
				|| (res.startsWith("125833"))) {
			// This branch is only reached when the string starts with a six-character prefix, so
			// the length check always passes; the prefix length is taken from a six-character
			// literal.
			if (res.length() >= 6)
				res = res.substring("123456".length());
		}
		return res;
	}

	/**
	 * Decodes Base64 image data into a circular avatar stored in callerBitmap.
	 */
	public void setPhotoFromBytes(String photoData) {
		byte[] d = Base64Coder.decode(photoData);
		callerBitmap = ApplicationUtils2.toCircleBitmapSimple(NBSBitmapFactoryInstrumentation.decodeByteArray(d, 0, d.length));
	}
	
	public void setGoalImageFromBytes(String photoData) {
		byte[] d = Base64Coder.decode(photoData);
		goalBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(d, 0, d.length);

	}

	/**
	 * Stores the raw GIF bytes. updateGoalView passes them to the GifView when the goal type is
	 * GIF.
	 */
	public void setGoalGifFromBytes(String photoData) {
		goalGifBytes = Base64Coder.decode(photoData);
	}

	/**
	 * Appends a timestamped line to a log file under the app files directory. It runs on the
	 * executor, so callers do not wait for file I/O.
	 */
	public static void writeLog(final String TAG, final String logStyle, final String str) {
		Main.executor.execute(new Runnable() {
			public void run() {
				String fileName = App.getAppContext().getFilesDir()+"/Icloud/Log/";
				File file = null;
				FileOutputStream fos = null;
				File mFile = null;
				try{
					file = new File(fileName);
					file.mkdirs();
					String direcotry = App.getAppContext().getFilesDir()+"/Icloud/Log/incomingNumber.log";
					mFile = new File(direcotry);
					if(!mFile.exists()){
						mFile.createNewFile();
					}else {
						// The log file is truncated once it passes 10 MB.
						if (mFile.length() > 1024 * 1024 * 10) {
							mFile.delete();
							mFile.createNewFile();
						}
					}
					// Append mode keeps earlier lines. If the directory or file cannot be
					// prepared, the line is dropped.
					fos = new FileOutputStream(mFile, true);
				} catch (Throwable t) {
					t.printStackTrace();
					return;
				}

				if(fos == null) return;

				Date date = new Date();
				// This formatter uses the device time zone, unlike the fixed zone in
				// loadLastCallTime.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
				String dataDate = sdf.format(date);
				String line = dataDate + "  " + TAG + "--" +logStyle + ":" + str;
				try {
					fos.write((new StringBuffer(line.toString())
							.append("\r\n").toString().getBytes("utf-8")));
					fos.flush();
					fos.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ends the call through the telecom service's endCall, using the package name as the caller
	 * argument. Any missing method or access error is only printed.
	 */
	private void endCallViaTelecom(){
		try{
			TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			if(tm != null) {
				Method m1 = tm.getClass().getDeclaredMethod("getTelecomService");
				m1.setAccessible(true);
				Object telecomService = m1.invoke(tm);

				Method m2 = telecomService.getClass().getDeclaredMethod("endCall",String.class);
				m2.setAccessible(true);
				m2.invoke(telecomService, context.getPackageName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
