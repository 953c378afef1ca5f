/*
 * Turns one pushed JSON text into an AoeMessage subtype. parse() reads the top-level "method"
 * first and picks the subtype from it. It then walks the keys, copies "id" and "method", and hands
 * the "params" value as text to the helper for that subtype. Construct with the JSON, call
 * parse(), then read getAoeMsg() or getMethod(). All parse steps swallow their exceptions, so bad
 * input yields a null or partly filled message rather than an error.
 */
package com.chinamobile.contacts.im.aoe;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AoiJSONParser {

    private String mJson;
    private AoeMessage mAoeMsg;

    public AoiJSONParser(String json) {
        mJson = json;
    }

    /**
     * Copies known params keys into the message and skips unknown ones; a key that is absent
     * leaves its field untouched.
     */
    private static void parseActiveMsg(String json, AoeActiveMsg msg) {
        try {
            JSONObject jobj = new JSONObject(json);
            String key = null;
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                key = keys.next();
                if (key.equals("msgTime")) {
                    msg.msgTime = jobj.optString(key);
                } else if (key.equals("content")) {
                    msg.content = jobj.optString(key);
                } else if (key.equals("hasConfirm")) {
                    // Only the exact text "false" gives false; "False", "0" or "" all set
                    // hasConfirm to true, and a JSON boolean false works because optString turns
                    // it into "false".
                    msg.hasConfirm = jobj.optString(key).equals("false") ? false : true;
                } else if (key.equals("forceView")) {
                    msg.forceView = jobj.optString(key).equals("false") ? false : true;
                } else if (key.equals("title")) {
                    msg.title = jobj.optString(key);
                } else if (key.equals(AoeActiveMsg.STARTTIME)) {
                    msg.startTime = jobj.optString(key);
                } else if (key.equals(AoeActiveMsg.ENDTIME)) {
                    msg.endTime = jobj.optString(key);
                } else if (key.equals(AoeActiveMsg.LINKURL)) {
                    msg.linkUrl = jobj.optString(key);
                }
            }
        } catch (JSONException e) {
            // The error is printed and swallowed, so fields copied before the failure remain and
            // parse() goes on with the other top-level keys.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void paserVoiceMailMsg(String json,AoeVoiceMailMsg msg) {
    	try {
    		JSONObject jobj = new JSONObject(json);
            String key = null;
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                key = keys.next();
                if (key.equals(AoeVoiceMailMsg.VOICEMAIL_CREATETIME)) {
                	msg.createTime = jobj.optString(key);
                } else if (key.equals(AoeVoiceMailMsg.VOICEMAIL_CONTACTUSERID)) {
                	// optInt turns a numeric string such as "12" into 12, and any non-numeric
                	// value into 0.
                	msg.contactUserId = jobj.optInt(key);
                } else if(key.equals(AoeVoiceMailMsg.VOICEMAIL_EXTENDS)){
                	msg.extra = jobj.optString(key);
                } else if(key.equals(AoeVoiceMailMsg.VOICEMAIL_MOBILE)){
                	msg.mobile = jobj.optString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same key walk for update params; forceUpdate follows the same rule that only
     * "false" means false.
     */
    private static void paserUpdateMsg(String json, AoeUpdateMsg msg) {
        try {
            JSONObject jobj = new JSONObject(json);
            String key = null;
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                key = keys.next();
                if (key.equals("msgTime")) {
                    msg.msgTime = jobj.optString(key);
                } else if (key.equals(AoeUpdateMsg.FORCEUPDATE)) {
                    msg.forceUpdate = jobj.optString(key).equals("false") ? false : true;
                } else if (key.equals("content")) {
                    msg.content = jobj.optString(key);
                } else if (key.equals("hasConfirm")) {
                    msg.hasConfirm = jobj.optString(key).equals("false") ? false : true;
                } else if (key.equals("forceView")) {
                    msg.forceView = jobj.optString(key).equals("false") ? false : true;
                } else if (key.equals("title")) {
                    msg.title = jobj.optString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parse() {
        try {

            // Null or empty text skips all work, so mAoeMsg stays null.
            if (!TextUtils.isEmpty(mJson)) {
                JSONObject jobj = new JSONObject(mJson);
                String key = null;
                // Read before the key loop because JSONObject key order is not fixed; "params" may
                // come before "method" and still needs the method to pick its helper. optString
                // gives "" when the key is absent, which falls through to the base AoeMessage.
                String method = jobj.optString("method");
                if (method.equals(AoeActiveMsg.OPERATION_MSG)) {
                    mAoeMsg = new AoeActiveMsg();
                } else if (method.equals(AoeUpdateMsg.UPDATE_MSG)) {
                    mAoeMsg = new AoeUpdateMsg();
                } else if (method.equals(AoeReportMsg.RUN_REPOERT_MSG)) {
                    mAoeMsg = new AoeReportMsg();
                } else if(method.equals(AoeVoiceMailMsg.VOICEMAIL_MSG)){
                	mAoeMsg = new AoeVoiceMailMsg();
                }else {
                    // For an unknown or missing method, only id and method are filled and the
                    // params are dropped.
                    mAoeMsg = new AoeMessage();
                }
                Iterator<String> keys = jobj.keys();
                while (keys.hasNext()) {
                    key = keys.next();
                    if (key.equals("id")) {
                        mAoeMsg.id = jobj.optInt(key);
                    } else if (key.equals("method")) {
                        // Re-reads the value taken above; this branch is the only place that
                        // stores it on the message, so a JSON without "method" never sets it.
                        method = jobj.optString(key);
                        mAoeMsg.method = method;
                    } else if (key.equals("params")) {
                        // optString turns a nested object into its JSON text, which the helper
                        // parses again; a params value that is itself a JSON string is handled the
                        // same way.
                        String params = jobj.optString(key);
                        // The casts hold because the subtype was chosen from this same method
                        // value. "run-report-msg" has no branch, so its params are ignored.
                        if (method.equals(AoeActiveMsg.OPERATION_MSG)) {
                            parseActiveMsg(params, (AoeActiveMsg) mAoeMsg);
                        } else if (method.equals(AoeUpdateMsg.UPDATE_MSG)) {
                            paserUpdateMsg(params, (AoeUpdateMsg) mAoeMsg);
                        } else if (method.equals(AoeVoiceMailMsg.VOICEMAIL_MSG)) {
                        	paserVoiceMailMsg(params,(AoeVoiceMailMsg)mAoeMsg);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" before parse() runs or when parsing produced no message.
     */
    public String getMethod() {
        return mAoeMsg != null ? mAoeMsg.method : "";
    }

    /**
     * Null until parse() gets past the top-level JSON; the runtime type shows which fields were
     * filled.
     */
    public AoeMessage getAoeMsg() {
        return mAoeMsg;
    }
}
