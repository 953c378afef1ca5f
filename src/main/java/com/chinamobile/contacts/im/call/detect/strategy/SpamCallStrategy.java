/*
 * Detects calls from several numbers that the strange-calls SDK labels as nuisance and returns one
 * of them to trigger the multi-number reminder. selectCall checks two gates and queries the SDK
 * once per distinct number; buildMessage wraps the stored reminder text as type 2.
 */
package com.chinamobile.contacts.im.call.detect.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.detect.model.DetectResult;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class SpamCallStrategy implements CallStrategy {

	@Override
	public CallRecord selectCall(Context context, List<CallRecord> callList) {
		if (SideBarPrefs.getMultinumberOnCallOpen(context) == false) {
			return null;
		}

		// Users who already have a sub phone get no suggestion.
		if (LoginPrefs.hasSubPhone(context)) {
			return null;
		}

		CallRecord rc = null;

		int count = 0;
		List<String> marketingCalls = new ArrayList<String>();
		// marketingCalls remembers the numbers already seen, so each distinct number is queried
		// and counted at most once.
		for (CallRecord cr : callList) {
			if (marketingCalls.contains(cr.getNumber()))
				continue;
			else {
				marketingCalls.add(cr.getNumber());
			}

			StrangeCallResult result = CallInfoCache.doUpdate().querySdk(cr.getNumber(), false);
			if (result == null)
				continue;
			// Labels for harassment, fraud, sales, delivery or agency match; the self-marked type
			// counts only when the label is also non-empty, because it sits inside that check.
			if (!TextUtils.isEmpty(result.label)
					&& (result.label.contains("骚扰")
							|| result.label.contains("诈骗")
							|| result.label.contains("推销")
							|| result.label.contains("快递")
							|| result.label.contains("中介") || result.labelType== StrangeCallResult.LABEL_SELF_MARKED)) {
				count++;
				rc = cr;
			}
		}
		// count > 3 means at least four distinct flagged numbers; rc is the last flagged one in
		// list order.
		if (count > 3) {
			return rc;
		} else {
			return null;
		}
	}

	@Override
	public DetectResult buildMessage(Context context, CallRecord call) {
		String msg = SideBarPrefs.getMultinumberOnCall(context);

		DetectResult result = new DetectResult();
		result.setType(2);
		result.setContent(msg);
		return result;
	}

}
