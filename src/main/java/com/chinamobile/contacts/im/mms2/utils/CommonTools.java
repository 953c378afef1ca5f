package com.chinamobile.contacts.im.mms2.utils;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 公共工具类
 */

public class CommonTools {
	private static CommonTools instance = null;
	private String TAG = "CommonTools";

	private static final String[] APN_PROJECTION = { "type", //0
			"mmsc", //1
			"mmsproxy", //2
			"mmsport", //3
			"_id" }; //4

	private static final int COLUMN_TYPE = 0
			, COLUMN_MMSC = 1
			, COLUMN_MMSPROXY = 2
			, COLUMN_MMSPORT = 3
			, COLUMN_ID = 4;

	/** 信息分组，顺序即分组 id：全部、未读、群发、通讯录好友、陌生人、信息收藏。 */
	private static final String[] MMS_GROUPS = { "全部信息", "未读信息", "群发信息", "通讯录好友", "陌生人", "信息收藏" };

	/** 号码前的 IP/飞信 前缀，去掉后才是对方号码。 */
	private static final String[] NUMBER_PREFIXES = { "+86", "0086", "12520", "17951", "12593", "17911" };

	/** 未读会话：thread_id -> 未读条数，由 loadUnreadAll 填充。 */
	private final Map<Long, Integer> allUnRead = new ConcurrentHashMap<Long, Integer>();
	/** 收藏信息所在的会话 id 和信息 id，由 CollectionMessageDB 填充。 */
	private final Set<Long> collection = new HashSet<Long>();
	private final Set<Long> collectionMsgIds = new HashSet<Long>();
	private long lastClickTime;
	private boolean createMmsState;
	private boolean firstComposeMessage;

	public static synchronized CommonTools getInstance() {
		if (instance == null) {
			instance = new CommonTools();
		}
		return instance;
	}

	/** 本应用是否为系统默认短信应用（KitKat 起只有默认短信应用能写短信库）。 */
	public boolean isDefaultApp(Context context) {
		if (context == null) {
			return false;
		}
		return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
	}

	public void setDefaultApp(Context context) {
		setDefaultApp(context, context.getPackageName());
	}

	/** 请求用户把 packageName 设为默认短信应用。 */
	public void setDefaultApp(Context context, String packageName) {
		Intent intent;
		if (Build.VERSION.SDK_INT >= 29 && context.getPackageName().equals(packageName)) {
			RoleManager roleManager = context.getSystemService(RoleManager.class);
			intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
		} else {
			intent = new Intent(android.provider.Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(android.provider.Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 0);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void destoryIcloudActionMode(Context context) {
		if (context instanceof ICloudActivity) {
			((ICloudActivity) context).destoryIcloudActionMode();
		}
	}

	/** 去掉号码中的空格。 */
	public String moveSpace(String number) {
		return number == null ? null : number.replace(" ", "");
	}

	/** 去掉飞信前缀 12520。 */
	public String moveFxNum(String number) {
		if (number != null && number.startsWith("12520")) {
			return number.substring(5);
		}
		return number;
	}

	/** 去掉空格、'-' 和国家码、IP 前缀，得到用于比较和查询的号码。 */
	public String isFilter(String number) {
		if (number == null) {
			return "";
		}
		String n = number.replace(" ", "").replace("-", "");
		for (String prefix : NUMBER_PREFIXES) {
			if (n.startsWith(prefix)) {
				return n.substring(prefix.length());
			}
		}
		return n;
	}

	public boolean isMultipleCard() {
		MultiSimCardAccessor accessor = MultiSimCardAccessor.getInstance();
		return accessor.isDualModePhone() && accessor.getSimCardOneStatus()
				&& accessor.getSimCardTwoStatus();
	}

	/** 服务号码（10086 等）用统一头像，设置了返回 true。 */
	public boolean isCommonAvatar(Contact contact, ImageView view) {
		String number = contact == null ? null : isFilter(contact.getNumber());
		if (number != null && (number.startsWith("10086") || number.startsWith("10658") || number.startsWith("1065"))) {
			view.setImageResource(R.drawable.mms_service_avatar);
			return true;
		}
		return false;
	}

	/** 距上次调用不足 interval 毫秒时返回 true，用来防止连续点击。 */
	public boolean isFastTime(long interval) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public boolean isCursorValid(Cursor cursor) {
		return cursor != null && !cursor.isClosed() && cursor.getPosition() >= 0
				&& cursor.getPosition() < cursor.getCount();
	}

	public Handler createHandler(Handler handler) {
		return handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	public void Toast(Context context, String text) {
		BaseToast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public String[] getMmsGroups() {
		return MMS_GROUPS;
	}

	public void setCreateMmsState(boolean state) {
		createMmsState = state;
	}

	public void setFirstComposeMessage(boolean first) {
		firstComposeMessage = first;
	}

	public void putMsgId(long msgId) {
		synchronized (collectionMsgIds) {
			collectionMsgIds.add(msgId);
		}
	}

	public void clearMsgId() {
		synchronized (collectionMsgIds) {
			collectionMsgIds.clear();
		}
	}

	public void putCollection(long threadId) {
		synchronized (collection) {
			collection.add(threadId);
		}
	}

	public void clearCollection() {
		synchronized (collection) {
			collection.clear();
		}
	}

	public Set<Long> getCollection() {
		synchronized (collection) {
			return new HashSet<Long>(collection);
		}
	}

	public Map<Long, Integer> getAllUnRead() {
		return allUnRead;
	}

	/** 读出所有有未读信息的会话及其未读条数。 */
	public void loadUnreadAll(Context context) {
		Map<Long, Integer> unread = new HashMap<Long, Integer>();
		countUnread(context, Telephony.Sms.CONTENT_URI, unread);
		countUnread(context, Telephony.Mms.CONTENT_URI, unread);
		allUnRead.clear();
		allUnRead.putAll(unread);
	}

	private void countUnread(Context context, Uri uri, Map<Long, Integer> unread) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "thread_id" },
					"read = 0 AND thread_id > 0", null, null);
			while (cursor != null && cursor.moveToNext()) {
				long threadId = cursor.getLong(0);
				Integer count = unread.get(threadId);
				unread.put(threadId, count == null ? 1 : count + 1);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "countUnread " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public List<Long> getAll139UnreadList() {
		return unreadIn(RecipientIdCache.m139ThreadsList);
	}

	public List<Long> getAllNotificationUnreadList() {
		return unreadIn(RecipientIdCache.mNotificationThreadsList);
	}

	public List<Long> getAllFeixinUnreadList() {
		return unreadIn(RecipientIdCache.mFeixinThreadsList);
	}

	private List<Long> unreadIn(List<Long> threads) {
		List<Long> list = new ArrayList<Long>();
		synchronized (threads) {
			for (Long threadId : threads) {
				if (allUnRead.containsKey(threadId)) {
					list.add(threadId);
				}
			}
		}
		return list;
	}

	/** 按正文关键字搜索短信。 */
	public MessageList getSearchResultSet(Context context, String key) {
		return searchSms(context, "body LIKE ?", new String[] { "%" + key + "%" });
	}

	/** 只在收藏（locked）的短信中搜索。 */
	public MessageList getSearchResultSetByMsgID(Context context, String key) {
		return searchSms(context, "locked = 1 AND body LIKE ?", new String[] { "%" + key + "%" });
	}

	private MessageList searchSms(Context context, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, selection, args, "date DESC");
			return com.chinamobile.contacts.im.data.ContactAccessor.getInstance().mappingSmsMessage(cursor);
		} catch (Exception e) {
			LogUtils.e(TAG, "searchSms " + e);
			if (cursor != null) {
				cursor.close();
			}
			return new MessageList();
		}
	}

	/** 打开写信界面，numbers 为一个或以 ';' 分隔的多个号码。 */
	public static void sendSms(Context context, String numbers) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (numbers == null ? "" : numbers)),
				context, ComposeMessageActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 是否已有以 recipientIds 为收件人的会话。 */
	public static boolean isExistById(String recipientIds, Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(),
					new String[] { "_id" }, "recipient_ids = ?", new String[] { recipientIds }, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** HTC 的 Android 4.4 系统，彩信草稿会被系统丢弃。 */
	public static boolean isHtc44Vesion(Context context) {
		return Build.MANUFACTURER.toLowerCase().contains("htc") && Build.VERSION.SDK_INT == 19;
	}

	/** 本机号码（SIM 卡上登记的），取不到时为空串。 */
	public static String getLocalNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) com.chinamobile.contacts.im.App.getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	private CommonTools() {
	}

	public boolean isSDK17() {
		String model = ApplicationUtils.getMobileModel();
		// Model "HS-T970" is treated as below 17 whatever its SDK level.
		return (Build.VERSION.SDK_INT >= 17) && !model.equals("HS-T970");
	}

	public boolean isSDIsVia() {
		boolean isVia = false;
		// Only fully mounted storage counts. A read-only mount returns false.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			isVia = true;
		}
		return isVia;
	}

	public static Uri getUriMms(PduPersister persister, Object[] obj) {
		Uri uri = null;
		try {
			Class<?> clss = PduPersister.class;
			// Looks up persist by its exact parameter types, so obj must hold a GenericPdu, Uri,
			// boolean, boolean and HashMap in that order. Any lookup or invocation failure is
			// printed and null is returned.
			Method method = clss.getDeclaredMethod("persist", new Class[] { GenericPdu.class,
					Uri.class, boolean.class, boolean.class, HashMap.class });
			uri = (Uri) method.invoke(persister, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;

	}

	/** SIM 卡运营商代码里的网络号（MNC，如中国移动的 "00"）；没有 SIM 卡时为 ""。 */
	public String getSimMNC(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		return operator != null && operator.length() > 3 ? operator.substring(3) : "";
	}

	/** 彩信的收件人（addr 表中 type 为 TO 的地址）。 */
	public EncodedStringValue[] getPduTo(Uri mmsUri, Context context) {
		Uri addrUri = Uri.withAppendedPath(mmsUri, "addr");
		Cursor c = context.getContentResolver().query(addrUri, new String[] { "address", "charset" },
				"type = ?", new String[] { String.valueOf(PduHeaders.TO) }, null);
		List<EncodedStringValue> to = new ArrayList<EncodedStringValue>();
		if (c != null) {
			try {
				while (c.moveToNext()) {
					to.add(new EncodedStringValue(c.getInt(1), PduPersister.getBytes(c.getString(0))));
				}
			} finally {
				c.close();
			}
		}
		return to.toArray(new EncodedStringValue[to.size()]);
	}

	public Uri getPart(PduPersister persister, Object[] obj) {
		Uri uri = null;
		try {
			Class<?> pduPersisterClass = PduPersister.class;
			// obj must hold a PduPart, long and HashMap in that order; on any failure null is
			// returned.
			Method mthod = pduPersisterClass
					.getDeclaredMethod("persistPart", new Class[] {
							PduPart.class, long.class, HashMap.class });
			uri = (Uri) mthod.invoke(persister, obj);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return uri;
	}

	public boolean canAddToContacts(Contact contact) {
		final String name = contact.getName();
		// A number or name starting with '*', '%' or '$' is refused. An empty number or name skips
		// its check.
		if (!TextUtils.isEmpty(contact.getNumber())
				&& isSpecialChar(contact.getNumber().charAt(0)))
			return false;
		if (!TextUtils.isEmpty(name) && isSpecialChar(name.charAt(0)))
			return false;
		return (Telephony.Mms.isEmailAddress(name) || Telephony.Mms.isPhoneNumber(name) || MessageUtils.isLocalNumber(contact.getNumber()));
	}

	private boolean isSpecialChar(char ch) {
		return (ch == '*' || ch == '%' || ch == '$');
	}
	
	public int createOrUpdateMmsApnConfig(Context context) {
		Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
        		Telephony.Carriers.CONTENT_URI, null,
                null, null, null);
		// Returns 1 at the first row marked current whose type is exactly "mms", logging all its
		// columns. The cursor is closed on both exit paths.
		while(cursor!=null&&cursor.moveToNext()){ 		
			if(cursor.getInt(cursor.getColumnIndex("current")) != 0
					&&cursor.getString(cursor.getColumnIndex("type"))
					.equals("mms")){
				for(int i=0;i<cursor.getColumnNames().length;i++){
					LogUtils.e(TAG,cursor.getColumnNames()[i]+":"+cursor.getString(cursor.getColumnIndex(cursor.getColumnNames()[i])));
				}
				LogUtils.e(TAG,"-----------------------------");
				cursor.close();
				return 1;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// Each call that finds no such row inserts another default row.
		this.setSystemApnConfig(context);
		return 0;
	}

	public void getUpdatePart(PduPersister persister, Object[] obj) {
		try {
			Class<?> pduPersisterClass = PduPersister.class;
			// obj must hold a Uri, PduBody and HashMap in that order; failures are printed and
			// otherwise ignored.
			Method mthod = pduPersisterClass.getDeclaredMethod(
					"updateParts",
					new Class[] { Uri.class, PduBody.class, HashMap.class });
			mthod.invoke(persister, obj);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public ContentValues getApnValues(){
		// A new object is built on each call, so callers may change it freely.
		final ContentValues values = new ContentValues();
		values.put("name", "中国移动彩信");
        values.put("apn", "cmwap");
        values.put("mmsproxy", "10.0.0.172");
        values.put("mmsport", "80");
        values.put("mmsc", "http://mmsc.monternet.com");
        values.put("type", "mms");
        values.put("mcc", "460");
        values.put("mnc", "00");
        values.put("numeric","46000");
        return values;
	}
	
	public void setSystemApnConfig(Context context) {
		final ContentValues values = getApnValues();
        context.getContentResolver().insert(Telephony.Carriers.CONTENT_URI, values);
	}
	
	private void updateSystemApnConfig(Context context,int id) {
		final ContentValues values = getApnValues();
		String where = "_id=?";
		String[] selectionArgs = {String.valueOf(id)};
        context.getContentResolver().update(Telephony.Carriers.CONTENT_URI, values, where, selectionArgs);
	}
	
	public boolean isRightType(ArrayList<String> list, String type) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String temp = list.get(i);
			// Keeps the text after the last '/', so "image/jpeg" compares as "jpeg". An entry with
			// no '/' is compared whole. Matching is case-sensitive.
			String mimetype = temp.substring(temp.lastIndexOf("/") + 1,
					temp.length());
			if (type.equals(mimetype)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据IMSI前缀判断运营商：1 移动，2 联通，3 电信，其余默认 1
	 */
	public int getSim(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simNumber = telephonyManager.getSubscriberId();
		// A null subscriber ID falls through to the default 1.
		if (simNumber != null) {
			if (simNumber.startsWith("46000") || simNumber.startsWith("46002")) {
				return 1;
			} else if (simNumber.startsWith("46001")){
				return 2;
			} else if (simNumber.startsWith("46003")){
				return 3;
		    }
		}
		return 1;
	}

}
