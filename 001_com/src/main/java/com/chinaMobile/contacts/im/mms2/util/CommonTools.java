package com.chinamobile.contacts.im.mms2.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.mms2.data.Contact;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.ui.MessageUtils;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.util.LogUtils;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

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

	public static CommonTools getInstance() {
		if (instance == null) {
			return new CommonTools();
		}
		return instance;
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
