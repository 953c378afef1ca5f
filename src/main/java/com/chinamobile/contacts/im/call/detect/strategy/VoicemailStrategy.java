/*
 * Suggests voicemail to users whose voicemail is expired or unset and who miss many calls.
 * selectCall requires the remind switch, no free-experience flag and an expiry that is unset or
 * already passed, then needs at least five missed calls. buildMessage chooses either a fixed
 * free-trial invitation or the stored reminder.
 */
package com.chinamobile.contacts.im.call.detect.strategy;

import android.content.Context;
import android.provider.CallLog;

import com.chinamobile.contacts.im.call.detect.model.DetectResult;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;

import java.util.List;

public class VoicemailStrategy implements CallStrategy {

	@Override
	public CallRecord selectCall(Context context, List<CallRecord> callList) {
		if (SideBarPrefs.getVoicemailRemindOpen(context) == false) {
			return null;
		}

		String mobile = LoginPrefs.getMobile(context);
		long time = SettingsPrefs.getVoiceMailExpired(context, mobile);
		// An expiry time of 0 or less, or one at or before now, counts as expired.
		if (SettingsPrefs.getVoiceMailFreeExperience(context, mobile) == 0
				&& (time <= 0 || System.currentTimeMillis() >= time)) {// 过期
			int count = 0;
			CallRecord rc = null;
			for (CallRecord cr : callList) {
				if (cr.getCallType() == CallLog.Calls.MISSED_TYPE) {
					count++;
					rc = cr;
				}
			}
			// Missed calls are counted per call, not per number; the last missed call in list
			// order is returned.
			if (count >= 5) {
				return rc;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public DetectResult buildMessage(Context context, CallRecord call) {
		DetectResult result = new DetectResult();
		result.setType(1);
		
		String mobile = LoginPrefs.getMobile(context);
		int type = SettingsPrefs.getVoiceMailType(context, mobile);
		long time = SettingsPrefs.getVoiceMailExpired(context, mobile);
		
		// The free-trial text is used only when the free switch is on, no expiry is stored (0) and
		// the stored voicemail type is 2.
		if(SettingsPrefs.isVoiceMailFreeSwitch(context) && time == 0 && type == 2){
			result.setContent("语音信箱免费体验来敲门！随时收听未接来电留言，您不试一下吗？");
		}else{
			result.setContent(SideBarPrefs.getVoicemailRemind(context));
		}
		
		return result;
	}

}
