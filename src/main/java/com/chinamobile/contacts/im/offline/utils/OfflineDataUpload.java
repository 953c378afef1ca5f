/*
 * Counts app usage in a preferences file, saves those counts as one database row about once a day,
 * and posts all saved rows to the cloud endpoint as JSON-RPC log requests. sendInfoTask drives the
 * flow. It may first add one to the launch counter, then asks isStoreData whether a period has
 * ended; if so, it copies every OfflineDataSP counter into an OfflineDataEntity, inserts it,
 * resets the counters and stamps a new store time. It then wraps all database rows in OfflineData,
 * whose getReqeuestString builds the body; postData sends that body and parseJson counts the
 * successful results. The two inner classes are non-static, so they use the outer instance's
 * context and preference wrapper, which the singleton creates once from the application context.
 */
package com.chinamobile.contacts.im.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.offline.data.OfflineDatabaseHelper;
import com.chinamobile.contacts.im.offline.model.OfflineDataEntity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataUpload {
	/**
	 * Working value that getReqeuestString writes to the LOGIN_FREQUENCY preference: it is set to
	 * -1, that old value is stored, and the post-increment then leaves this field at 0.
	 */
	public static int loginFrequency = 0  ;
	private static OfflineDataUpload offlineDataUpload;
	private Context mContext;
	private OfflineDataSP mSP;

	/**
	 * Creates the instance on the first call from the application context, and every later call
	 * returns that same object, so all callers share one OfflineDataSP and one preferences file.
	 */
	public static OfflineDataUpload getInstance() {
		if (offlineDataUpload == null) {
			offlineDataUpload = new OfflineDataUpload(App.getAppContext());
		}
		return offlineDataUpload;
	}

	private OfflineDataUpload(Context context) {
		this.mContext = context;
		// Runs after mContext is assigned because OfflineDataSP opens its preferences file with
		// the context it is given.
		this.mSP = new OfflineDataSP(mContext);
	}

	public OfflineDataSP getDataSP() {
		return this.mSP;
	}

	/**
	 * Passing true counts this launch before the snapshot check, so the launch falls in the period
	 * that may be closed right now. The upload step runs on every call, not only after a new
	 * snapshot, as long as the network is up and the database holds at least one row.
	 */
	public void sendInfoTask(boolean b) {
		if (b)
			mSP.addStartClient();
		if (isStoreData()) {
			LogUtils.i("king", "insertOfflineData");
			OfflineDataEntity offlineDataEntity = new OfflineDataEntity();
			// Uses the time of the previous snapshot, which is the start of the period now being
			// closed; it reads 0 when no snapshot has ever been taken.
			offlineDataEntity.setTime(mSP.getStroeTime());
			offlineDataEntity.setNumber(LoginInfoSP
					.getUserName(mContext));
			offlineDataEntity.setLauncherClient(mSP.getStartClient());
			offlineDataEntity.setDial(mSP.getClickDialCount());
			offlineDataEntity.setContacts(mSP.getClickContactsCount());
			offlineDataEntity.setMms(mSP.getClickMmsCount());
			offlineDataEntity.setMore(mSP.getClickMoreCount());
			offlineDataEntity.setMerge(mSP.getClickMergeCount());
			offlineDataEntity.setSimContacts(mSP.getLeadSimContactsCount());
			offlineDataEntity.setCommonContacts(mSP.getClickCommonCount());
			offlineDataEntity.setMissedCall(mSP.getClickMissedCount());
			offlineDataEntity.setAllCall(mSP.getClickAllCount());
			offlineDataEntity.setSms_table_popup(mSP.getSmsTablePopupCount());
			offlineDataEntity.setShare_friend(mSP.getShareFriendCount());
			offlineDataEntity.setAlumni_add_success(mSP.getAlumniAddSuccessCount());
			offlineDataEntity.setAlumni_create(mSP.getAlumniCreateCount());
			offlineDataEntity.setAlumni_invite(mSP.getAlumniInviteCount());
			offlineDataEntity.setSubmit_feedback(mSP.getSubmitFeedbackCount());
			offlineDataEntity.setIncoming_call_interface(mSP.getIncomingCallInterfaceCount());
			offlineDataEntity.setOutgoing_call_interface(mSP.getOutgoingCallInterfaceCount());
			// A zero store time would be formatted as the epoch in create_time, so the first
			// snapshot is stamped with the current time instead.
			if (offlineDataEntity.getTime() == 0) {

				offlineDataEntity.setTime(System.currentTimeMillis());
			}
			// The counters are reset only after the row is inserted, and the new store time opens
			// the next period; clearAllOfflineData leaves STORE_TIME and LOGIN_FREQUENCY as they
			// are.
			OfflineDatabaseHelper.insertOfflineData(offlineDataEntity);
			mSP.clearAllOfflineData();
			mSP.setStoreTime(System.currentTimeMillis());
		}
		List<OfflineDataEntity> offlineDataEntityList = OfflineDatabaseHelper
				.getOfflineDataEntityList();
		// The list is read even when no snapshot was taken, so rows left over from earlier failed
		// uploads are retried here.
		if (ApplicationUtils.isNetworkAvailable(mContext)
				&& null != offlineDataEntityList
				&& offlineDataEntityList.size() != 0) {
			// uploadData returns how many results equal 1. Any positive count, even 1 out of 3
			// rows sent, deletes every stored row, while 0 (which includes network and parse
			// failures) keeps all rows for the next call.
			int i = uploadData(new OfflineData(offlineDataEntityList));
			if (i > 0)
				OfflineDatabaseHelper.deleteAllOfflineDataEntity();
		}
	}

	/**
	 * Returns true when at least 24 hours have passed since the store time, or when the day of the
	 * month differs. Example: stored at 23:50 on the 5th and checked at 00:10 on the 6th gives
	 * only 20 minutes, but 5 differs from 6, so it is true. A store time of 0 always passes the
	 * 24-hour test, so the first call snapshots. Both times are formatted in the default time
	 * zone.
	 */
	private boolean isStoreData() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
		if (System.currentTimeMillis() >= mSP.getStroeTime()
		+ 24 * 60 * 60 * 1000
				|| Integer.parseInt(dateFormat.format(System
						.currentTimeMillis())) != Integer
						.parseInt(dateFormat.format(mSP.getStroeTime()))) {
			return true;
		} else
			return false;
	}

	/**
	 * Any exception while building or posting leaves strResult empty, and parseJson returns 0 for
	 * an empty string, so callers see failure as 0 rather than as an exception.
	 */
	public int uploadData(OfflineData offlineData) {
		String strResult = "";
		try {

			String str = offlineData.getReqeuestString();
			LogUtils.e("king", "OfflineDataUpload " + str);
			strResult = postData(GlobalAPIURLs.BASE_MCLOUD_URL,
					str);
			LogUtils.e("king", "OfflineDataUpload result:" + strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseJson(strResult);
	}

	/**
	 * Holds the rows to send plus device fields that are read once in the constructor. The rows
	 * are copied into its own ArrayList, so later changes to the caller's list do not change what
	 * is sent.
	 */
	public class OfflineData {
		private ArrayList<OfflineDataEntity> offlineDataEntityList = new ArrayList<OfflineDataEntity>();
		private String imei;
		private String imsi;
		private String channel;
		private String contactsVersion;
		/**
		 * A new Auth; user_id is added to a log only when this object's getUserId returns a
		 * non-empty value.
		 */
		private Auth auth = new Auth();

		public OfflineData(List<OfflineDataEntity> List) {
			offlineDataEntityList.addAll(List);
			imei = ApplicationUtils.getDeviceIMEI(mContext);
			imsi = ApplicationUtils.getDeviceIdentifier(mContext, 1);
			channel = ApplicationUtils.getChannel(mContext);
			contactsVersion = ApplicationUtils.getPackageInfo().versionName;
		}

		/**
		 * Builds one JSON-RPC object per row, each of the form {jsonrpc, method "log/offline",
		 * params {log {...}}, id}. device_id is fetched again for each row, and create_time is the
		 * row's time formatted as yyyy-MM-dd HH:mm:ss.
		 */
		public String getReqeuestString() {
			List<JSONObject> jsonObjectsList = new ArrayList<JSONObject>();
			JSONObject jsonObject = null;
			String requestString = null;
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			int count = 0;
			try {
				for (OfflineDataEntity dataEntity : offlineDataEntityList) {
					jsonObject = new JSONObject();
					// jsonrpc is sent as the string "2.0", and every counter below is likewise
					// converted to a string before it is put.
					jsonObject.put("jsonrpc", String.valueOf(2.0));
					jsonObject.put("method", "log/offline");
					JSONObject logParams = new JSONObject();
					logParams.put("device_id",
							ApplicationUtils.getUUID(mContext));
					logParams.put("mobile", dataEntity.getNumber());
					logParams.put("imei", imei);
					logParams.put("imsi", imsi);
					logParams.put("from", channel);
					logParams.put("version", contactsVersion);
					logParams.put("create_time",
							dateFormat.format(dataEntity.getTime()));
					// is_login is 1 when the user is logged in. Otherwise it depends on the stored
					// frequency: a positive value gives 1 once and is replaced by -1, a negative
					// value gives 0, and 0 falls through to the default 0. Example: stored 3 makes
					// the first row report 1 and store -1, so the next row reports 0.
					int JustLogin = 0;
					if(LoginInfoSP.isLogin(mContext)){
						JustLogin = 1;
					}else{
						int frequency = mSP.getLoginFrequency();
						if(frequency>0){
							loginFrequency = -1;
							// The post-increment passes -1 to the setter and then changes only the
							// static field to 0.
							mSP.setLoginFrequency(loginFrequency++);
							JustLogin = 1;
						}else if(frequency<0){
							JustLogin = 0;
						}
					}
					logParams.put("is_login", String.valueOf(JustLogin));
					if(!TextUtils.isEmpty(auth.getUserId())){
						logParams.put("user_id", auth.getUserId());
					}
					logParams.put("start_client",
							String.valueOf(dataEntity.getLauncherClient()));
					logParams.put("module_dial",
							String.valueOf(dataEntity.getDial()));
					logParams.put("module_contact",
							String.valueOf(dataEntity.getContacts()));
					logParams.put("module_more",
							String.valueOf(dataEntity.getMore()));
					logParams.put("merger_contact",
							String.valueOf(dataEntity.getMerge()));
					logParams.put("module_sms",
							String.valueOf(dataEntity.getMms()));
					logParams.put("import_sim_contact",
							String.valueOf(dataEntity.getSimContacts()));
					logParams.put("call_miss",
							String.valueOf(dataEntity.getMissedCall()));
					logParams.put("call_record",
							String.valueOf(dataEntity.getAllCall()));
					logParams.put("sms_table_popup",String.valueOf(dataEntity.getSms_table_popup()));
					logParams.put("share_friend",String.valueOf(dataEntity.getShare_friend()));
					logParams.put("alumni_add_success",String.valueOf(dataEntity.getAlumni_add_success()));
					logParams.put("alumni_create",String.valueOf(dataEntity.getAlumni_create()));
					logParams.put("alumni_invite",String.valueOf(dataEntity.getAlumni_invite()));
					logParams.put("submit_feedback",String.valueOf(dataEntity.getSubmit_feedback()));
					logParams.put("incoming_call_interface", String.valueOf(dataEntity.getIncoming_call_interface()));
					logParams.put("outgoing_call_interface", String.valueOf(dataEntity.getOutgoing_call_interface()));
					

					JSONObject params = new JSONObject();
					params.put("log", logParams);
					jsonObject.put("params", params);
					// The id is the text of a random double with its first two characters dropped;
					// for example, 0.4821 gives "4821".
					jsonObject.put("id", String.valueOf(Math.random())
							.substring(2));
					// Overwritten on each pass, so after the loop it holds the last complete
					// object, which is what a one-row request returns.
					requestString = jsonObject.toString();
					jsonObjectsList.add(jsonObject);
					++count;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With two or more rows the body is a JSON array of all objects. With one row it is
			// that object alone, and with no rows it is null. A JSONException ends the loop early,
			// and only the objects finished before it are counted.
			if (count > 1) {
				JSONArray jsonArray = new JSONArray(jsonObjectsList);
				return jsonArray.toString();
			} else {
				return requestString;
			}
		}
	}

	/**
	 * setDoOutput(true) makes HttpURLConnection send a POST, with the text as the request body.
	 * The whole response is read into memory and decoded as UTF-8. An HTTP error status makes
	 * getInputStream throw, and uploadData catches that and reports 0.
	 */
	private String postData(String urlpath, String bytesData) throws Exception {
		URL url = new URL(urlpath);

		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);

		// Both the connect and the read time out after 3 seconds, so a slow server turns into an
		// exception instead of a long wait.
		urlConn.setConnectTimeout(3 * 1000);
		urlConn.setReadTimeout(3 * 1000);
		urlConn.connect();

		OutputStreamWriter writer = new OutputStreamWriter(
				urlConn.getOutputStream());
		writer.write(bytesData);
		writer.close();

		InputStream in = urlConn.getInputStream();
		String charset = "UTF-8";
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		int data = in.read(buffer);
		// read returns -1 at the end of the stream. A read of zero bytes writes nothing and the
		// loop keeps going.
		while (data >= 0) {
			if (data > 0)
				byteout.write(buffer, 0, data);
			data = in.read(buffer);
		}
		return new String(byteout.toByteArray(), charset);
	}

	/**
	 * Counts the entries whose result is 1. An array response counts each element, for example
	 * [{result:1},{result:0},{result:1}] gives 2. An object response counts 1 or 0. If an element
	 * lacks result, the loop stops and keeps the count so far. Text that is neither form,
	 * including "", gives 0.
	 */
	private int parseJson(String jsonData) {
		int result = 0;
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			int jsonNumber = jsonArray.length();
			for (int index = 0; index < jsonNumber; ++index) {
				JSONObject jsonObject = jsonArray.getJSONObject(index);
				if (jsonObject.getInt("result") == 1)
					++result;
			}
		} catch (JSONException e) {
		}
		// An array response makes this constructor throw, so a response is counted by only one of
		// the two blocks, never by both.
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.getInt("result") == 1)
				++result;
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * Fetches the URL with a plain GET and returns the body with "\n" added after each line, the
	 * last one included.
	 */
	public String getData(String requeststr) throws Exception {
		URL url = new URL(requeststr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.connect();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				urlConn.getInputStream()));

		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}

		String json = sb.toString();
		sb.setLength(0);
		reader.close();
		urlConn.disconnect();

		return json;
	}

	/**
	 * Keeps the counters in the "offline_setting" preferences file. Each counter has a getter that
	 * defaults to 0 and an add method that commits the old value plus 1.
	 */
	public class OfflineDataSP {
		private SharedPreferences sharedPreferences;
		/**
		 * Keys in the preferences file; LOGIN_FREQUENCY is the only public one.
		 */
		private static final String STORE_TIME = "store_time";
		private static final String LAUNCHER_CLIENT = "launcher_client";
		private static final String CLICK_DIAL_MODULE = "click_dial_module";
		private static final String CLICK_CONTACTS_MODULE = "click_contacts_module";
		private static final String CLICK_MMS_MODULE = "click_mms_module";
		private static final String CLICK_MORE_MODULE = "click_more_module";
		private static final String CLICK_MERGE = "click_merge";
		private static final String LEAD_SIM_CONTACTS = "lead_sim_contacts";
		private static final String CLICK_COMMON_CONTACTS = "click_common_contacts";
		private static final String CLICK_MISSED_CALL = "click_missed_call";
		private static final String CLICK_ALL_CALL = "click_all_call";
		public static final String LOGIN_FREQUENCY = "loginFrequency";
		private static final String SMS_TABLE_POPUP = "sms_table_popup";
		private static final String SHARE_FRIEND = "share_friend";
		private static final String ALUMNI_ADD_SUCCESS = "alumni_add_success";
		private static final String ALUMNI_CREATE = "alumni_create";
		private static final String ALUMNI_INVITE = "alumni_invite";
		private static final String SUBMIT_FEEDBACK = "submit_feedback";
		private static final String INCOMING_CALL_INTERFACE = "incoming_call_interface";
		private static final String OUTGOING_CALL_INTERFACE = "outgoing_call_interface";

		/**
		 * Opens the file through CloudSharedPreferences rather than through Context directly, so
		 * cache handling is left to that helper.
		 */
		public SharedPreferences getSP(Context context) {
			return CloudSharedPreferences
					.getSharedPreferences(context, "offline_setting");
		}

		/**
		 * The cached instance is cleared first so that the following getSP call returns a fresh
		 * instance instead of the stale one.
		 */
		public void clearSPCache(Context context) {
			CloudSharedPreferences.cleareSPCache("offline_setting");
			sharedPreferences = getSP(context);
		}

		public OfflineDataSP(Context context) {
			sharedPreferences = getSP(context);
		}

		/**
		 * Zeroes all eighteen counters in one commit, so a later snapshot never mixes old and new
		 * values.
		 */
		public void clearAllOfflineData() {
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(LAUNCHER_CLIENT, 0);
			sharedPreferenEditor.putInt(CLICK_DIAL_MODULE, 0);
			sharedPreferenEditor.putInt(CLICK_CONTACTS_MODULE, 0);
			sharedPreferenEditor.putInt(CLICK_MMS_MODULE, 0);
			sharedPreferenEditor.putInt(CLICK_MORE_MODULE, 0);
			sharedPreferenEditor.putInt(CLICK_MERGE, 0);
			sharedPreferenEditor.putInt(LEAD_SIM_CONTACTS, 0);
			sharedPreferenEditor.putInt(CLICK_COMMON_CONTACTS, 0);
			sharedPreferenEditor.putInt(CLICK_MISSED_CALL, 0);
			sharedPreferenEditor.putInt(CLICK_ALL_CALL, 0);
			sharedPreferenEditor.putInt(SMS_TABLE_POPUP, 0);
			sharedPreferenEditor.putInt(SHARE_FRIEND, 0);
			sharedPreferenEditor.putInt(ALUMNI_ADD_SUCCESS, 0);
			sharedPreferenEditor.putInt(ALUMNI_CREATE, 0);
			sharedPreferenEditor.putInt(ALUMNI_INVITE, 0);
			sharedPreferenEditor.putInt(SUBMIT_FEEDBACK, 0);
			sharedPreferenEditor.putInt(INCOMING_CALL_INTERFACE, 0);
			sharedPreferenEditor.putInt(OUTGOING_CALL_INTERFACE, 0);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		/**
		 * 0 means no snapshot has been taken yet, and isStoreData then returns true.
		 */
		public long getStroeTime() {
			return sharedPreferences.getLong(STORE_TIME, 0);
		}

		public void setStoreTime(long stroeTime) {
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putLong(STORE_TIME, stroeTime);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getStartClient() {
			return sharedPreferences.getInt(LAUNCHER_CLIENT, 0);
		}

		/**
		 * Reads the value (0 when missing), writes that value plus 1 and commits. Every add method
		 * below follows this pattern, and none has an upper bound, so a count past
		 * Integer.MAX_VALUE would wrap around to a negative number.
		 */
		public void addStartClient() {
			int oldCount = sharedPreferences.getInt(LAUNCHER_CLIENT, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(LAUNCHER_CLIENT, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickDialCount() {
			return sharedPreferences.getInt(CLICK_DIAL_MODULE, 0);
		}

		/**
		 * The same read, add one and commit pattern as addStartClient, for the dial module key.
		 */
		public void addClickDialCount() {
			int oldCount = sharedPreferences.getInt(CLICK_DIAL_MODULE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_DIAL_MODULE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickContactsCount() {
			return sharedPreferences.getInt(CLICK_CONTACTS_MODULE, 0);
		}

		public void addClickContactsCount() {
			int oldCount = sharedPreferences.getInt(CLICK_CONTACTS_MODULE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_CONTACTS_MODULE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickMmsCount() {
			return sharedPreferences.getInt(CLICK_MMS_MODULE, 0);
		}

		public void addClickMmsCount() {
			int oldCount = sharedPreferences.getInt(CLICK_MMS_MODULE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_MMS_MODULE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickMoreCount() {
			return sharedPreferences.getInt(CLICK_MORE_MODULE, 0);
		}

		public void addClickMoreCount() {
			int oldCount = sharedPreferences.getInt(CLICK_MORE_MODULE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_MORE_MODULE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickMergeCount() {
			return sharedPreferences.getInt(CLICK_MERGE, 0);
		}

		public void addClickMergeCount() {
			int oldCount = sharedPreferences.getInt(CLICK_MERGE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_MERGE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getLeadSimContactsCount() {
			return sharedPreferences.getInt(LEAD_SIM_CONTACTS, 0);
		}

		/**
		 * Counts SIM contact imports; the count is sent as import_sim_contact.
		 */
		public void addLeadSimContactsCount() {
			int oldCount = sharedPreferences.getInt(LEAD_SIM_CONTACTS, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(LEAD_SIM_CONTACTS, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickCommonCount() {
			return sharedPreferences.getInt(CLICK_COMMON_CONTACTS, 0);
		}

		public void addClickCommonCount() {
			int oldCount = sharedPreferences.getInt(CLICK_COMMON_CONTACTS, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_COMMON_CONTACTS, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickMissedCount() {
			return sharedPreferences.getInt(CLICK_MISSED_CALL, 0);
		}

		/**
		 * Counts missed-call clicks; the count is sent as call_miss.
		 */
		public void addClickMissedCount() {
			int oldCount = sharedPreferences.getInt(CLICK_MISSED_CALL, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_MISSED_CALL, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getClickAllCount() {
			return sharedPreferences.getInt(CLICK_ALL_CALL, 0);
		}

		/**
		 * Counts clicks on all calls; the count is sent as call_record.
		 */
		public void addClickAllCount() {
			int oldCount = sharedPreferences.getInt(CLICK_ALL_CALL, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(CLICK_ALL_CALL, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}
		
		/**
		 * getReqeuestString uses only the sign of this value: positive, zero or negative.
		 */
		public int getLoginFrequency(){
			return sharedPreferences.getInt(LOGIN_FREQUENCY, 0);
		}
		
		/**
		 * Overwrites the value without reading it first; it is the only setter here besides
		 * setStoreTime.
		 */
		public void setLoginFrequency(int frequency){
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences.edit();
			sharedPreferenEditor.putInt(LOGIN_FREQUENCY, frequency);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
			
		}

		public int getSmsTablePopupCount() {
			return sharedPreferences.getInt(SMS_TABLE_POPUP, 0);
		}

		/**
		 * Counts SMS table popups; the count is sent under the same name as the key.
		 */
		public void addSmsTablePopupCount() {
			int oldCount = sharedPreferences.getInt(SMS_TABLE_POPUP, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(SMS_TABLE_POPUP, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getShareFriendCount() {
			return sharedPreferences.getInt(SHARE_FRIEND, 0);
		}

		public void addShareFriendCount() {
			int oldCount = sharedPreferences.getInt(SHARE_FRIEND, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(SHARE_FRIEND, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getAlumniAddSuccessCount() {
			return sharedPreferences.getInt(ALUMNI_ADD_SUCCESS, 0);
		}

		public void addAlumniAddSuccessCount() {
			int oldCount = sharedPreferences.getInt(ALUMNI_ADD_SUCCESS, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(ALUMNI_ADD_SUCCESS, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getAlumniCreateCount() {
			return sharedPreferences.getInt(ALUMNI_CREATE, 0);
		}

		public void addAlumniCreateCount() {
			int oldCount = sharedPreferences.getInt(ALUMNI_CREATE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(ALUMNI_CREATE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getAlumniInviteCount() {
			return sharedPreferences.getInt(ALUMNI_INVITE, 0);
		}

		public void addAlumniInviteCount() {
			int oldCount = sharedPreferences.getInt(ALUMNI_INVITE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(ALUMNI_INVITE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

		public int getSubmitFeedbackCount() {
			return sharedPreferences.getInt(SUBMIT_FEEDBACK, 0);
		}

		public void addSubmitFeedbackCount() {
			int oldCount = sharedPreferences.getInt(SUBMIT_FEEDBACK, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(SUBMIT_FEEDBACK, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}
		
		public int getIncomingCallInterfaceCount() {
			return sharedPreferences.getInt(INCOMING_CALL_INTERFACE, 0);
		}

		/**
		 * Counts incoming-call interface events; clearAllOfflineData resets this counter together
		 * with the others.
		 */
		public void addIncomingCallInterfaceCount() {
			int oldCount = sharedPreferences.getInt(INCOMING_CALL_INTERFACE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(INCOMING_CALL_INTERFACE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}
		
		public int getOutgoingCallInterfaceCount() {
			return sharedPreferences.getInt(OUTGOING_CALL_INTERFACE, 0);
		}

		/**
		 * Counts outgoing-call interface events; sendInfoTask copies the count into each snapshot.
		 */
		public void addOutgoingCallInterfaceCount() {
			int oldCount = sharedPreferences.getInt(OUTGOING_CALL_INTERFACE, 0);
			SharedPreferences.Editor sharedPreferenEditor = sharedPreferences
					.edit();
			sharedPreferenEditor.putInt(OUTGOING_CALL_INTERFACE, oldCount + 1);
			CloudSharedPreferences.preferencesCommit(sharedPreferenEditor);
		}

	}
}
