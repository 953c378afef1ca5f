/*
 * Saves deleted contacts as JSON text in the app cache directory and uploads that text to the
 * server's trash in one JSON-RPC call. The two cache methods append one JSON object per contact
 * with no separator, raise the stored unrecycled count, then call uploadCachedContacts, which
 * reads the file back and posts it on Main.executor. Only a reply carrying a result deletes the
 * file and resets the count to 0, so after a call without a result the records stay on disk for a
 * later upload. The static fields are shared across calls and are written from the worker thread.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ContactCache {

	/**
	 * Filled by the worker with the contact ids returned by the server; each upload first replaces
	 * it with a new empty list.
	 */
	public static List<String> pendingIds;
	public static int cacheFileMode = 0;//记录缓存文件的类型，0为单一的缓存文件,cache_data.txt; 非0时以时间为文件名

	/**
	 * 缓存联系人.
	 * 
	 * 按id加载联系人并写入缓存文件，然后上传到服务器.
	 */
	public static void cacheContactsById(ContentResolver cr, final Context context, final List<Integer> ids
			) {
		//缓存文件类型不为0时，以时间为文件名
		long c_time = 0l;
		// c_time stays 0 in single-file mode, and 0 then selects cache_data.txt both here and in
		// uploadCachedContacts.
		if(cacheFileMode != 0){
			c_time = System.currentTimeMillis();
		}
		
		File cf = null;
		if(c_time == 0){
			cf = new File(App.getAppContext().getCacheDir() + "/cache_data.txt");
		}else{
			cf = new File(App.getAppContext().getCacheDir() + "/cache_data_+"+c_time+".txt");
		}
		int tmpUnrecycleCount = ContactsPrefs.getUnrecycleCount(context);
		
		// Each id is loaded and appended as one JSON object, so n ids add n to the count kept in
		// ContactsPrefs.
		for (int i = 0; i < ids.size(); i++) {
			VCardContact delContact = ContactAccessor.getInstance().loadContact(cr, ids.get(i));
			String s = delContact.toJSONObject().toString();
			appendToFile(cf, s);
			tmpUnrecycleCount++;
		}
		ContactsPrefs.setUnrecycleCount(context, tmpUnrecycleCount);
		
		//单一模式下，逐次数据累积
		if(c_time == 0){
			uploadCachedContacts(context,0l);
		}else{
			uploadCachedContacts(context, c_time);
		}
	}
	public static void cacheContactList(final Context context, List<VCardContact> list
			) {
		File cf = new File(App.getAppContext().getCacheDir()
				+ "/cache_data.txt");
		// The old file is removed first, so afterwards it holds only this list and not records
		// left from an earlier upload that got no result.
		if (cf.exists()) {
			cf.delete();
		}
		int tmpUnrecycleCount = ContactsPrefs.getUnrecycleCount(context);
		for (int i = 0; i < list.size(); i++) {
			VCardContact delContact = list.get(i);
			String s = delContact.toJSONObject().toString();
			// Records whose JSON text is empty are neither written nor counted.
			if(s.length() > 0){
				appendToFile(cf, s.toString());
				tmpUnrecycleCount++;
			}
			
		}
		ContactsPrefs.setUnrecycleCount(context, tmpUnrecycleCount);
		uploadCachedContacts(context,0l);
	}

	/**
	 * 将内容写入文件
	 */
	private static void appendToFile(File file, String str) {
		PrintWriter fw = null;
		try {
			// FileWriter is opened in append mode and nothing is written between records, so the
			// file reads like {...}{...}.
			fw = new PrintWriter(new FileWriter(file, true));
			fw.write(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				fw.flush();
				fw.close();
			}
		}
	}

	/**
	 * 读取本地文本。
	 */
	private static String readFileText(Context act, String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			// The whole file is taken in one read sized by available(); any failure, such as a
			// missing file, is printed and leaves the result "".
			int length = fin.available();
			byte[] buffer = new byte[length];

			fin.read(buffer);
			res = new String(buffer, "UTF-8");

			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 上传已经删除的联系人
	 */
	public static void uploadCachedContacts(final Context context,final long c_time) {
		String s = "";
		if(c_time == 0){
			s = readFileText(App.getAppContext(), App.getAppContext().getCacheDir() + "/cache_data.txt");
		}else{
			s = readFileText(App.getAppContext(), App.getAppContext().getCacheDir() + "/cache_data_"+c_time+".txt");
		}
		// Nothing is posted when the file is missing, empty or only whitespace.
		if (TextUtils.isEmpty(s)||s.trim().length()==0) {
			return;
		}
		final String items = s;

		pendingIds = new ArrayList<String>();
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonData = new JSONObject();
				try {
					jsonData.put("jsonrpc", "2.0");
					jsonData.put("method", "trash/add");
					JSONObject params = new JSONObject();
					params.put("session", LoginPrefs.getSession(context));
					params.put("from", ApplicationUtils2.getMobileChannel(context));
					params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
					params.put("version", ApplicationUtils2.getVersionName(context));
					params.put("client_id", "4");
					// items carries the concatenated records as one JSON string value; the text
					// edits below turn it into an array.
					params.put("items", items);

					jsonData.put("params", params);
					jsonData.put("id", ApplicationUtils2.randomNumberString(4));
					String res = jsonData.toString();
					// Worked example: with two records, params holds "items":"{\"a\":1}{\"b\":2}";
					// dropping every backslash gives "items":"{"a":1}{"b":2}", and the next three
					// replaces make it "items":[{"a":1},{"b":2}]. The method name is then written
					// back with an escaped slash.
					res = res.replaceAll("\\\\", "");
					res = res.replace("trash/add", "trash\\/add");
					res = res.replace("\"{", "[{");
					res = res.replace("}\"", "}]");
					res = res.replace("}{", "},{");
					// Snake-case field names become camelCase by plain text replacement, which
					// applies to matching text anywhere in the payload, values included.
					res = res.replace("work_mobile", "workMobile");
					res = res.replace("family_name", "familyName");
					res = res.replace("given_name", "givenName");
					res = res.replace("nick_name", "nickName");
					res = res.replace("middle_name", "middleName");
					res = res.replace("group_name", "groupName");
					res = res.replace("work_mail", "workMail");
					res = res.replace("home_mail", "homeMail");
					res = res.replace("other_mail", "otherMail");
					res = res.replace("home_mobile", "homeMobile");
					res = res.replace("other_mobile", "otherMobile");
					res = res.replace("work_tel", "workTel");
					res = res.replace("home_tel", "homeTel");
					res = res.replace("other_tel", "otherTel");
					res = res.replace("car_tel", "carTel");
					res = res.replace("work_fax", "workFax");
					res = res.replace("home_fax", "homeFax");
					res = res.replace("other_fax", "otherFax");
					res = res.replace("home_address", "homeAddress");
					res = res.replace("work_address", "workAddress");
					res = res.replace("other_address", "otherAddress");
					res = res.replace("work_website", "workWebsite");
					res = res.replace("home_website", "homeWebsite");
					res = res.replace("other_website", "otherWebsite");
					res = res.replace("org", "company");

					String jsonStr = SyncNetwork.postRequest(context, new String[] {
							ServerUrls.pimRpcUrl,
							res.toString() });
					JSONObject js = NBSJSONObjectInstrumentation.init(jsonStr);
					JSONObject rs = js.optJSONObject("result");
					js.optJSONObject("error");
					// A result object means the server took the records; its contactIds are
					// collected and the uploaded file is deleted.
					if (rs != null) {
						JSONArray mContact = rs.getJSONArray("contactIds");
						for(int i=0;i<mContact.length();i++){
							pendingIds.add(mContact.getString(i));
						}
						File cf;
						if(c_time == 0){
							cf = new File(App.getAppContext().getCacheDir()
									+ "/cache_data.txt");
							cacheFileMode = 0;
						}else{
							cf = new File(App.getAppContext().getCacheDir()
									+ "/cache_data_"+c_time+".txt");
							cacheFileMode = 0;
						}
						if (cf.exists()) {
							cf.delete();
						}
                        // The count is reset together with the file removal, since no records are
                        // left waiting.
                        ContactsPrefs.setUnrecycleCount(context, 0);
						ContactListView.defaultEnabled = false;
					} else{
						// Without a result, records from a timestamped file are appended to
						// cache_data.txt so a later single-file upload includes them; in
						// single-file mode the file simply stays for the next attempt.
						if(c_time!=0){
							File cf;
							cf = new File(App.getAppContext().getCacheDir()
									+ "/cache_data.txt");
							appendToFile(cf, items.toString());
						}else{
							cacheFileMode = 0;
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a reply that is not JSON, returns to single-file mode
					// and leaves the cache file as it was.
					cacheFileMode = 0;
				}
			}
		});

	}
}
