package com.chinamobile.contacts.im.mobilecard;

import android.content.Context;

import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.prefs.ServerUrls;

import java.security.SecureRandom;

/**
 * Signs the user in to the one-card (sub-number, "和多号") service and loads the sub-numbers:
 * getLogin runs SubPhonesCache's token, auto-register, login and user-info steps off the UI
 * thread. BASE_URL is the one-card server; it hangs off ServerUrls.BASE_URL like the app's other
 * servers.
 */
public class OneCardLoginController {

	public static String BASE_URL = ServerUrls.BASE_URL + "/onecard/";

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Told the result of a sub-number load: "" on success, else a message for the user. */
	public interface OnLoadCompletedListener {
		void onLoadCompleted(String result);
	}

	private final Context mContext;

	public OneCardLoginController(Context context) {
		mContext = context;
	}

	public void getLogin(OnLoadCompletedListener listener) {
		SubPhonesCache.getInstance().startLoadingSubPhones(listener);
	}

	/** The "once" nonce of a request: length random letters and digits. */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
