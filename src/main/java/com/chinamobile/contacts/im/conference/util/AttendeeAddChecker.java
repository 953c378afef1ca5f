package com.chinamobile.contacts.im.conference.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import com.chinamobile.contacts.im.view.BaseToast;

/**
 * Whether a number may be called into a conference: emergency and short service numbers may not.
 * A refused number is told to the user.
 */
public class AttendeeAddChecker {

	public static boolean isAllowed(String number, Context context) {
		if (number == null || number.length() < 7 || PhoneNumberUtils.isEmergencyNumber(number)) {
			BaseToast.makeText(context, "该号码不能加入会议", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
