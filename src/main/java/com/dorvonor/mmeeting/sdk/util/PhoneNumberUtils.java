/*
 * Decides whether a string counts as a mobile number: it does if it equals the logged-in account's
 * name, or if it passes a length-and-prefix test.
 */
package com.dorvonor.mmeeting.sdk.util;

import android.text.TextUtils;

import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.entity.Profile;

public class PhoneNumberUtils {
	public static boolean isMobilePhoneNumber(String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			//phoneNumber is current user number
			Profile profile = MmeetingControl.getInstance().getLoginProfile();
			if (!(profile == null || profile.getAccount() == null || !phoneNumber
					.equals(profile.getAccount().getName())))
				return true;
			// Only length and prefix are checked, not whether the characters are digits: 11
			// characters starting with 1, or the same number behind an 86, +86 or 0086 prefix,
			// giving 13, 14 or 15 characters.
			if (phoneNumber.length() == 11
					&& phoneNumber.startsWith("1"))
				return true;
			if (phoneNumber.length() == 13
					&& phoneNumber.startsWith("861"))
				return true;
			if (phoneNumber.length() == 14
					&& phoneNumber.startsWith("+861"))
				return true;
			if (phoneNumber.length() == 15
					&& phoneNumber.startsWith("00861"))
				return true;
		}
		return false;
	}

}
