/*
 * Detection rule contract: selectCall returns the call from a list that triggers the rule, or
 * null, and buildMessage turns that call into a DetectResult.
 */
package com.chinamobile.contacts.im.call.detect.strategy;

import android.content.Context;

import com.chinamobile.contacts.im.call.detect.model.DetectResult;
import com.chinamobile.contacts.im.call.log.CallRecord;

import java.util.List;

public interface CallStrategy {

	CallRecord selectCall(Context context, List<CallRecord> callList);

	DetectResult buildMessage(Context context, CallRecord call);

}
