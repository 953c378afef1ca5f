/*
 * Keeps a process-wide Context in a static field and builds RingToneInfo request objects from it.
 * init replaces both the instance and the context, and getIntance calls init with the application
 * context only when no instance exists yet. createRingTone calls getIntance first so that mContext
 * is set before the device id, session, channel and version are read; the client id is always "4".
 */
package com.chinamobile.contacts.im.ringtone.util;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

public class RingToneManager {
	private static Context mContext;
	private static RingToneManager manager;

	private RingToneManager(Context context) {
		RingToneManager.mContext = context;

	}

	public static void init(Context context) {
		manager = new RingToneManager(context);

	}

	public static RingToneManager getIntance() {
		if (manager == null) {
			init(App.getAppContext());
		}
		return manager;

	}

	public static RingToneInfo createRingTone() {
		RingToneInfo info = new RingToneInfo();

		getIntance();
		info.setDevice_id(ApplicationUtils.getUUID(mContext));
		info.setSession(ContactAccessor.getAuth(mContext).getSession());
		info.setFrom(ApplicationUtils.getChannel(mContext));
		info.setVersion(ApplicationUtils.getVersionName(mContext));
		info.setClient_id("4");
		
		return info;
	}

}
