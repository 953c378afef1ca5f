/*
 * Adapts the dual-SIM messaging accessor to a thread table whose IDs are used as they are, so the
 * ID conversions return their input and the thread URIs point at MmsUris.ThreadIdUris. The SIM
 * slot of one message is found by a one-row query on the SMS or EmailAddressUtils provider, keyed
 * by the cursor's _id. Threads are created by reflecting into the platform
 * Telephony.Threads.getOrCreateThreadId. For listed models, MMS network start, stop and routing
 * pick a slot from requestNetworkSlot, then sim_card1, and call hidden ConnectivityManager methods
 * by reflection; other models fall back to the base helpers.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class MultiSimCardAccessorHtc802t44 extends MultiSimCardAccessorHtc802t {
	public MultiSimCardAccessorHtc802t44(Context context) {
		super(context);
		// The FromThreadTable=true parameter is carried only by the URI that getThreadUri returns;
		// getThreadContentUri and getUri use the bare URI.
		mAllthreadConversation = MmsUris.ThreadIdUris.uri.buildUpon()
				.appendQueryParameter("FromThreadTable", "true")
				.build();
	}

	@Override
	protected int converIcloudType(int type) {
		// Type 11 maps to 2 and every other value to 1. Round trip with converSystemType: 2 gives
		// 11, which gives back 2; 1 gives 10, which gives back 1.
		if (type == 11) {
			return 2;
		} else {
			return 1;
		}
		
	}
	
	@Override
	protected int converSystemType(int type) {
		if (type == 1) {
			return 10;
		} else {
			return 11;
		}
	}
	
	@Override
	public long getRealThreadID(long threadId) {
		// The thread ID and the ID string pass through unchanged, so no lookup is needed between
		// the two.
		return threadId;
	}

	@Override
	public String getInParaFromID(String id) {
		return id;
	}
	
	public long getRealThreadID(Cursor c) {
		// Reads the _id column of the cursor's current row as the thread ID.
		return c.getLong(c.getColumnIndex("_id"));
	}

	public String getInParaFromID(long id) {
		return id + "";
	}

	public Uri getUri(long id) {
		return ContentUris.withAppendedId(MmsUris.ThreadIdUris.uri, id);
	}

	@Override
	public boolean isNeedUseOldMMSProcess() {
		return true;
	}
	
	public long getCommonThreadID(long inigma) {
		return inigma;
	}
	
	/**
	 * 获取会话中的信息所应用的sim卡
	 * 
	 *            type：1表示短信 2表示彩信
	 */
	public int getPhoneTypeByDb(Cursor c, int type) {
		// Stays -1 when no row matches, the type is neither 1 nor 2, or the query throws.
		int phone_type = -1;
		Cursor cor = null;
		try {
			int id_index = c.getColumnIndex("_id");
			long id = -1;
			// Without an _id column the query runs with _id=-1.
			if (id_index >= 0)
				id = c.getLong(id_index);
			if (type == 1) {
				cor = mContext.getContentResolver().query(MmsUris.SmsUri.uri,
						new String[] { "sim_slot" },
						"_id" + "=" + id, null, null);
				// Only the first matching row is read.
				if (cor != null && cor.moveToFirst()) {
					phone_type = cor.getInt(cor
							.getColumnIndexOrThrow("sim_slot"));
				}
			} else if (type == 2) {
				cor = mContext.getContentResolver().query(MmsUris.EmailAddressUtils.uri,
						new String[] { "phone_type" },
						"_id" + "=" + id, null, null);
				if (cor != null && cor.moveToFirst()) {
					phone_type = cor.getInt(cor
							.getColumnIndexOrThrow("phone_type"));
				}
			}
		} catch (Exception e) {
			// Failures are logged, not rethrown. The finally block closes only the inner cursor,
			// never the caller's c.
			Logger2.error(TAG, e.toString());
		}finally{
			if (cor != null) {
				cor.close();
			}
		}
		return phone_type;
	}

	@Override
	public long getOrCreateThreadId(Context paramContext,
			Set<String> paramSet,int type) {
		try {
			// The type parameter is ignored. Any reflection or invocation exception is logged and
			// 0 is returned, so callers must treat 0 as no thread.
			Class localClass = Class.forName("android.provider.Telephony$Threads");
			Method localMethod = localClass.getDeclaredMethod("getOrCreateThreadId",
					new Class[] { Context.class, Set.class });
			// The receiver passed to invoke is ignored for a static method.
			long l = ((Long) localMethod.invoke(localClass, new Object[] {
					paramContext, paramSet })).longValue();
			return l;
		} catch (Exception localException) {
			Logger2.debug(TAG, localException.getMessage() + " ");
		}
		return 0;
	}
	
	public void clearUnUsedThreadsMap(HashSet<Long> threadIds) {
	}
	
	public String[] builderConversationProject(String[] projection) {
    	return projection;
    }
	
	public int getConversationPhoneType(Cursor c){
		// Returns -1 for every cursor.
		return -1;
	}
	
	@Override
	public Uri getThreadUri() {
		return mAllthreadConversation;
	}
	
	public Uri getThreadContentUri(){
		return MmsUris.ThreadIdUris.uri;
	}
	
	@Override
	public int startUsingNetworkFeature(ConnectivityManager conn) {
		int result = -1;
		// Only for these models with a non-null conn is a fresh ConnectivityManager fetched from
		// mContext and used in place of conn.
		if (conn != null && (model.equals("unknown") || model.equals("HTC D820mt")
				|| model.equals("HTC D820t"))) {
			ConnectivityManager connManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class[] arrayOfClass2 = { Integer.TYPE, String.class };
			int slotNum = 0;
			// An explicitly requested slot wins over the default SIM card
			if (requestNetworkSlot == 1) {
				slotNum = 1;
			} else if (requestNetworkSlot == 5) {
				slotNum = 2;
			} else if (sim_card1 == 1) {
				slotNum = 1;
			} else {
				slotNum = 2;
			}
			// Example: requestNetworkSlot 5 gives slot 2, so the feature is "enableSLOT2MMS". With
			// neither 1 nor 5, sim_card1 == 1 gives "enableSLOT1MMS".
			String arg2 = "enableSLOT" + slotNum + "MMS";
			Object obj = ReflectHelper.callDeclaredMethod(connManager,
					"startUsingNetworkFeature", arrayOfClass2,
					new Object[] { Integer.valueOf(0), arg2 });
			result = ((Integer) obj).intValue();
		} else {
			// Other models request the plain "enableMMS" feature with network type 0.
			result = ConnectivityManagerStartUsingNetworkFeature(conn, 0,
					"enableMMS");
		}
		return result;
	}
	
	@Override
	public void stopUsingNetworkFeature(ConnectivityManager conn) {
		if (conn != null && (model.equals("unknown") || model.equals("HTC D820mt")
				|| model.equals("HTC D820t"))) {
			ConnectivityManager connManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class[] arrayOfClass1 = { Integer.TYPE, String.class };
			int slotNum = 0;
			// An explicitly requested slot wins over the default SIM card
			if (requestNetworkSlot == 1) {
				slotNum = 1;
			} else if (requestNetworkSlot == 5) {
				slotNum = 2;
			} else if (sim_card1 == 1) {
				slotNum = 1;
			} else {
				slotNum = 2;
			}
			// The slot is chosen as in startUsingNetworkFeature, so the same feature string is
			// released.
			String str1 = "enableSLOT" + slotNum + "MMS";
			((Integer) ReflectHelper.callDeclaredMethod(connManager,
					"stopUsingNetworkFeature", arrayOfClass1,
					new Object[] { Integer.valueOf(0), str1 })).intValue();
		} else {
			ConnectivityManagerStopUsingNetworkFeature(conn, 0,
					"enableMMS");
		}
	}
	
	@Override
	public void ensureRouteToHost(ConnectivityManager conn, int addr)
			throws IOException {
		// Unlike start and stop, the "unknown" model is not included here, and conn is used
		// directly rather than a fresh manager.
		if (model.equals("HTC D820mt") || model.equals("HTC D820t")) {
			int slotNum = 0;
			if (requestNetworkSlot == 1) {
				// Route type for slot 1 is 102 and for slot 2 is 202; with no explicit
				// request the default SIM card decides, as in startUsingNetworkFeature.
				slotNum = 102;
			} else if (requestNetworkSlot == 5) {
				slotNum = 202;
			} else if (sim_card1 == 1) {
				slotNum = 102;
			} else {
				slotNum = 202;
			}
			
			Boolean result = (Boolean) ReflectHelper.callDeclaredMethod(conn,
					"requestRouteToHost", new Class[] { int.class, int.class },
					new Object[] { slotNum, addr });
			if (!result.booleanValue()) {
				throw new IOException("Cannot establish route to proxy " + addr); // 建立路由到请求的addr失败。
			}
		} else {
			// Other models use the base helper with route type 2.
			if (!requestRouteToHost(conn, 2, addr)) {
				throw new IOException("Cannot establish route to proxy " + addr);
			}
		}		
	}
}
