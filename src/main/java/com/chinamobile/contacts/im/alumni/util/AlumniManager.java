/*
 * Builds the objects and maps that alumni service calls need, each stamped with the same auth
 * fields: device id, session, channel, version name and client id "4". The single instance exists
 * only to set the static mContext. getIntance creates it from App.getAppContext() on first use, so
 * the builder methods call it before reading mContext. createAlumni(String, String) fills a base
 * AlumniInfo with a name and the current card id, then sends it through
 * JsonRpcInvoker.createAlumni.
 */
package com.chinamobile.contacts.im.alumni.util;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlumniManager {

	private static AlumniManager manager;
	private static Context mContext;

	private AlumniManager(Context context) {
		// The constructor writes a static field, so each init call replaces both the instance and
		// the shared context.
		mContext = context;
	}

	public static void init(Context context) {
		manager = new AlumniManager(context);
	}

	public static AlumniManager getIntance() {
		if (manager == null) {
			init(App.getAppContext());
		}
		return manager;
	}

	public static AlumniInfo createAlumni(String alumniName, String company) {
		AlumniInfo alumni = createAlumni();
		alumni.setName(alumniName);
		// JsonRpcInvoker.mCard must already be set, or this line throws NullPointerException.
		alumni.setCard_id(JsonRpcInvoker.mCard.getCard_id());
		return JsonRpcInvoker.createAlumni(alumni);
	}

	public static AlumniCard createAlumniCard() {

		AlumniCard card = null;
		card = new AlumniCard();
		// The result is discarded, and the call only guarantees that mContext is set before the
		// reads below.
		getIntance();
		// When no card is known, card_id is left at whatever AlumniCard starts with.
		if (JsonRpcInvoker.mCard != null) {
			card.card_id = JsonRpcInvoker.mCard.getCard_id();
		}
		card.setDevice_id(ApplicationUtils.getUUID(mContext));
		card.setSession(ContactAccessor.getAuth(mContext).getSession());
		card.setFrom(ApplicationUtils.getChannel(mContext));
		card.setVersion(ApplicationUtils.getVersionName(mContext));
		card.setClient_id("4");
		return card;
	}
	
	/**
	 * This method does not call getIntance, so mContext is null unless init or getIntance has
	 * already run.
	 */
	public static HashMap<String, String> createAuthMap() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("client_id", "4");
	
		map.put("device_id", ApplicationUtils.getUUID(mContext));
		map.put("from", ApplicationUtils.getChannel(mContext));
		map.put("session", ContactAccessor.getAuth(mContext).getSession());
		
		
		map.put("version", ApplicationUtils.getVersionName(mContext));

		return map;
	}
	
	public static JSONObject createAuthJSONObject() throws JSONException {
		JSONObject map = new JSONObject();
		
		map.put("client_id", "4");
	
		// Reads App.getAppContext() directly, so this method works even before the manager is
		// initialized.
		map.put("device_id", ApplicationUtils.getUUID(App.getAppContext()));
		map.put("from", ApplicationUtils.getChannel(App.getAppContext()));
		map.put("session", ContactAccessor.getAuth(App.getAppContext()).getSession());
		
		map.put("version", ApplicationUtils.getVersionName(App.getAppContext()));
		
		return map;
	}

	public static AlumniInfo createAlumni() {

		AlumniInfo alumni = null;
		alumni = new AlumniInfo();
		getIntance();
		alumni.setDevice_id(ApplicationUtils.getUUID(mContext));
		alumni.setSession(ContactAccessor.getAuth(mContext).getSession());
		alumni.setFrom(ApplicationUtils.getChannel(mContext));
		alumni.setVersion(ApplicationUtils.getVersionName(mContext));
		// Unlike createAlumni1, this builder also sets summary to an empty string.
		alumni.setSummary("");
		alumni.setClient_id("4");
		return alumni;
	}
	
	public static AlumniInfo createAlumni1() {

		AlumniInfo alumni = null;
		alumni = new AlumniInfo();
		getIntance();
		alumni.setDevice_id(ApplicationUtils.getUUID(mContext));
		alumni.setSession(ContactAccessor.getAuth(mContext).getSession());
		alumni.setFrom(ApplicationUtils.getChannel(mContext));
		alumni.setVersion(ApplicationUtils.getVersionName(mContext));
		alumni.setClient_id("4");
		return alumni;
	}
	
	
}
