/*
 * Builds JSON-RPC requests for the multi-party call service, posts them through one of several
 * network helpers, and turns the JSON replies into the shared result models. Callers pair a post
 * method, which returns the raw response string, with a parse method that fills a result object
 * passed in and treats an empty response as a network failure. Parsed conference status is merged
 * into existing Participant entries matched by last ten digits, while the caller's own entry goes
 * to App.callSession.selfParticipant. updateParticipantStates then maps the server's conference
 * and participant status strings to the numeric status2 and uiStatus codes the UI reads.
 */
package com.chinamobile.contacts.im.multicall.api;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mms2.rpc.JsonRpcRequest;
import com.chinamobile.contacts.im.multicall.model.BaseResult;
import com.chinamobile.contacts.im.multicall.model.ConferenceStatus;
import com.chinamobile.contacts.im.multicall.model.MuteStatusResult;
import com.chinamobile.contacts.im.multicall.model.Participant;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.request.RequestBuilder;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.HttpRequestUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多方通话相关接口 
 * 
 */
@NBSInstrumented
public class MultiCallApi extends JsonRpcRequest {

    /**
     * Charset handed to SyncNetwork.postRequestWithCharset by postBase; the other post methods
     * leave encoding to their helpers.
     */
    public static final String HTTP_CHARSET = "utf-8";
    /**
     * Content type sent together with HTTP_CHARSET by postBase.
     */
    public static final String JSON_TYPE = "application/json";

    public MultiCallApi() {
    }

    /**
     * Posts a body produced by RequestBuilder with mode 0 to the open API URL with text appended.
     * The other post methods instead send to ServerUrls.pimRpcUrl and pass text to the inherited
     * buildRequest. No caller parameters are added here. Request and response are logged under the
     * gyphttp tag, and the raw response is returned.
     */
    public static String postBase(Context p_context, String text) {
        // Plain concatenation: no separator is inserted between openApiUrl and text.
        String url = ServerUrls.openApiUrl + text;
        RequestBuilder builder = new RequestBuilder(p_context, 0);
        JSONObject request = builder.build();

        Logger2.d("gyphttp",
                text + "_request:" + (request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request) : request.toString()));
        String response = SyncNetwork.postRequestWithCharset(p_context, HTTP_CHARSET, JSON_TYPE,
                new String[] { url,
                        request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request)
                                : request.toString() });
        Logger2.d("gyphttp", text + "_Response:" + response);
        return response;
    }

    /**
     * Builds the RPC envelope with buildRequest and copies each entry of p_params into its
     * "params" object. It then posts the body to pimRpcUrl through
     * HttpRequestUtils.postGzipForString. A null or empty map sends the envelope unchanged.
     */
    public static String postWithParams(Context p_context, String text,
            Map<String, Object> p_params) {
        JSONObject request = buildRequest(p_context, text);
        if (p_params != null && p_params.size()>0) {
            // Precondition: the envelope from buildRequest must already hold a "params" object,
            // since optJSONObject returns null otherwise and the puts below dereference it.
            JSONObject _params = request.optJSONObject("params");
            try {
                Iterator<String> it = p_params.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object obj = p_params.get(key);

                    // A List value becomes a JSONArray, e.g. key "phones" with ["a","b"] becomes
                    // "phones":["a","b"]; every other value is put as it is. The cast is
                    // unchecked, so elements must be Strings: a non-String element throws
                    // ClassCastException in the for loop, which the JSONException catch does not
                    // handle.
                    if (obj instanceof List<?>) {

                        JSONArray jarray = new JSONArray();
                        List<String> array = (List<String>) obj;
                        for (String s : array) {
                            jarray.put(s);
                        }
                        _params.put(key, jarray);
                    } else {
                        _params.put(key, obj);
                    }
                }
            } catch (JSONException e) {
                // A JSONException from put, e.g. a non-finite double or a null key, stops copying
                // the remaining entries, but the request below is still sent with what was added.
                e.printStackTrace();
            }
        }
        Logger2.d("gyphttp",
                text + "_request:" + (request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request) : request.toString()));
        String response = HttpRequestUtils.postGzipForString(ServerUrls.pimRpcUrl,
                request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request) : request.toString());
        Logger2.d("gyphttp", text + "_Response:" + response);
        return response;
    }

    /**
     * Same parameter merging as postWithParams, but the body goes through SyncNetwork.postRequest
     * with a context and a {url, body} array instead of the gzip helper.
     */
    public static String postJsonWithParams(Context p_context, String text,
            Map<String, Object> p_params) {
        JSONObject request = buildRequest(p_context, text);
        if (p_params != null && p_params.size()>0) {
            JSONObject _params = request.optJSONObject("params");
            try {
                Iterator<String> it = p_params.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object obj = p_params.get(key);

                    if (obj instanceof List<?>) {

                        JSONArray jarray = new JSONArray();
                        List<String> array = (List<String>) obj;
                        for (String s : array) {
                            jarray.put(s);
                        }
                        _params.put(key, jarray);
                    } else {
                        _params.put(key, obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger2.d("gyphttp",
                text + "_request:" + (request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request) : request.toString()));
        String response = SyncNetwork.postRequest(p_context, new String[] {
                ServerUrls.pimRpcUrl,
                request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request) : request.toString() });
        Logger2.d("gyphttp", text + "_Response:" + response);
        return response;
    }

    /**
     * Same parameter merging again; timeout and readtimeout are passed unchanged to
     * SyncNetwork.postRequestWithTimeout, whose units that helper defines.
     */
    public static String postWithParamsAndTimeout(Context p_context, String text,
            Map<String, Object> p_params, int timeout, int readtimeout) {
        JSONObject request = buildRequest(p_context, text);
        if (p_params != null && p_params.size()>0) {
            JSONObject _params = request.optJSONObject("params");
            try {
                Iterator<String> it = p_params.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object obj = p_params.get(key);

                    if (obj instanceof List<?>) {

                        JSONArray jarray = new JSONArray();
                        List<String> array = (List<String>) obj;
                        for (String s : array) {
                            jarray.put(s);
                        }
                        _params.put(key, jarray);
                    } else {
                        _params.put(key, obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger2.d("gyphttp",
                text + "_request:" + (request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request) : request.toString()));
        String response = SyncNetwork.postRequestWithTimeout(p_context, timeout, readtimeout,
                new String[] {
                        ServerUrls.pimRpcUrl,
                        request instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) request)
                                : request.toString() });
        Logger2.d("gyphttp", text + "_Response:" + response);
        return response;
    }

    /**
     * A reply with a "result" key sets status 0, and one with an "error" key sets -1 with the
     * server's code and message. An empty reply gives -1 with a network message but leaves
     * errorCode untouched. A parse failure gives -1, code "-1" and the exception message. A reply
     * with neither key leaves p_result as it was.
     */
    public static void parseBaseResult(String p_response, BaseResult p_result) {
        if (TextUtils.isEmpty(p_response)) {
            p_result.status = -1;
            p_result.errorMessage = "网络不给力，请检查网络设置";
            return;
        }
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(p_response);
            if (response.has("result")) {
                p_result.status = 0;

            } else if (response.has("error")) {
                // If "error" is not a JSON object, optJSONObject returns null and the next line
                // throws, which lands in the catch with code "-1".
                JSONObject error = response.optJSONObject("error");
                String code = error.optString("code");
                String msg = error.optString("message");

                p_result.status = -1;
                p_result.errorCode = code;
                p_result.errorMessage = msg;
            }
        } catch (Exception e) {
            p_result.status = -1;// 其它错误， 手机端自己定义
            p_result.errorCode = "-1";
            p_result.errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Identical in behavior to parseBaseResult, with the same outcomes for result, error, empty
     * and unparsable replies.
     */
    public static void parseBaseResultB(String p_response, BaseResult p_result) {
        if (TextUtils.isEmpty(p_response)) {
            p_result.status = -1;
            p_result.errorMessage = "网络不给力，请检查网络设置";
            return;
        }
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(p_response);
            if (response.has("result")) {
                p_result.status = 0;

            } else if (response.has("error")) {
                JSONObject error = response.optJSONObject("error");
                String code = error.optString("code");
                String msg = error.optString("message");

                p_result.status = -1;
                p_result.errorCode = code;
                p_result.errorMessage = msg;
            }
        } catch (Exception e) {
            p_result.status = -1;// 其它错误， 手机端自己定义
            p_result.errorCode = "-1";
            p_result.errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Identical in behavior to parseBaseResult and parseBaseResultB.
     */
    public static void parseBaseResultC(String p_response, BaseResult p_result) {
        if (TextUtils.isEmpty(p_response)) {
            p_result.status = -1;
            p_result.errorMessage = "网络不给力，请检查网络设置";
            return;
        }
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(p_response);
            if (response.has("result")) {
                p_result.status = 0;

            } else if (response.has("error")) {
                JSONObject error = response.optJSONObject("error");
                String code = error.optString("code");
                String msg = error.optString("message");

                p_result.status = -1;
                p_result.errorCode = code;
                p_result.errorMessage = msg;
            }
        } catch (Exception e) {
            p_result.status = -1;// 其它错误， 手机端自己定义
            p_result.errorCode = "-1";
            p_result.errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Reads result.conferenceId into confId and sets status2 to 2, the same code
     * updateParticipantStates gives the Initial conference state. An error reply or empty response
     * sets both status and status2 to -1, and an empty one also gets code "-1" and a
     * request-failed message. The catch sets status and error fields but leaves status2 as it was.
     */
    public static void parseConferenceId(String p_response, ConferenceStatus p_result) {
        if (TextUtils.isEmpty(p_response)) {
            p_result.status = -1;
            p_result.errorCode = "-1";
            p_result.errorMessage = "请求失败";
            p_result.status2 = -1;

            return;
        }
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(p_response);
            if (response.has("result")) {
                p_result.status = 0;

                JSONObject result = response.optJSONObject("result");
                // optString yields "" when conferenceId is missing, replacing confId's "-1"
                // default. If "result" is not an object, result is null and this line throws into
                // the catch.
                p_result.confId = result.optString("conferenceId");

                p_result.status2 = 2;

            } else if (response.has("error")) {
                JSONObject error = response.optJSONObject("error");
                String code = error.optString("code");
                String msg = error.optString("message");
                p_result.status = -1;
                p_result.status2 = -1;
                p_result.errorCode = code;
                p_result.errorMessage = msg;
            }
        } catch (Exception e) {
            p_result.status = -1;// 其它错误， 手机端自己定义
            p_result.errorCode = "-1";
            p_result.errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * On success, decrypts each string in the top-level mute_phone and unmute_phone arrays and
     * appends the plain numbers to mutePhones and unmutePhones. The arrays are read from the
     * response root, not from "result". A missing array is skipped. This method only appends, so
     * both lists must exist beforehand. A decrypt failure ends in the catch with status -1,
     * keeping numbers already added.
     */
    public static void parseMuteStatus(String p_response, MuteStatusResult p_result) {
        if (TextUtils.isEmpty(p_response)) {
            p_result.status = -1;
            p_result.errorMessage = "网络不给力，请检查网络设置";
            return;
        }
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(p_response);
            if (response.has("result")) {
                p_result.status = 0;
                JSONArray mutearray = response.optJSONArray("mute_phone");
                if (mutearray != null)
                    for (int i = 0; i < mutearray.length(); i++) {
                        String encryptedPhone = mutearray.optString(i);
                        // Both lists are decrypted with the same fixed key constant through
                        // CryptoUtil.decrypt.
                        String phone = CryptoUtil.decrypt(encryptedPhone,
                                "YOUR_AES_KEY_16B");
                        p_result.mutePhones.add(phone);
                    }
                JSONArray no_mutearray = response.optJSONArray("unmute_phone");
                if (no_mutearray != null)
                    for (int i = 0; i < no_mutearray.length(); i++) {
                        String encryptedPhone = no_mutearray.optString(i);
                        String phone = CryptoUtil.decrypt(encryptedPhone, "YOUR_AES_KEY_16B");
                        p_result.unmutePhones.add(phone);
                    }
                
            } else if (response.has("error")) {
                JSONObject error = response.optJSONObject("error");
                String code = error.optString("code");
                String msg = error.optString("message");

                p_result.status = -1;
                p_result.errorCode = code;
                p_result.errorMessage = msg;
            }
        } catch (Exception e) {
            p_result.status = -1;// 其它错误， 手机端自己定义
            p_result.errorCode = "-1";
            p_result.errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Copies conference fields from "result" and updates existing participants in place: entries
     * are never added or removed here. The entry matching uid by last ten digits is written to
     * App.callSession.selfParticipant instead. An empty response, null target or error reply
     * returns with nothing changed. Exceptions are only logged, keeping any fields already
     * written.
     */
    public static void parseConferenceStatus(
            String uid,
            String p_response,
            ConferenceStatus p_conferenceStatus) {

        if (TextUtils.isEmpty(p_response)) {
            return;
        }

        if (p_conferenceStatus == null) {
            return;
        }

        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(p_response);
            if (response.has("result")) {
                p_conferenceStatus.status = 0;
                JSONObject result = response.optJSONObject("result");
                p_conferenceStatus.sponsor = result.optString("sponsor");
                p_conferenceStatus.startTime = result.optString("startTime");
                p_conferenceStatus.duration = result.optInt("duration");

                p_conferenceStatus.leftTime = result.optInt("leftTime");
                // remainingTime mirrors leftTime so both fields carry the server's remaining time.
                p_conferenceStatus.remainingTime = p_conferenceStatus.leftTime;
                p_conferenceStatus.confStatus = result.optString("confStatus");
                p_conferenceStatus.confReason = result.optString("confReason");

                JSONArray participants = result.optJSONArray("participantsInfo");

                if (participants != null) {
                    for (int i = 0; i < participants.length(); i++) {
                        JSONObject participant = participants.optJSONObject(i);
                        if (participant != null) {

                            String phone = participant.optString("phone");

                            // With an empty uid, every entry takes the other-participant path.
                            // Otherwise an entry counts as the caller's own when both numbers give
                            // equal lastTenDigits results.
                            if (TextUtils.isEmpty(uid) || !MultCallControlUtil.lastTenDigits(uid).equals(MultCallControlUtil.lastTenDigits(phone))) {

                                Participant destPt = findParticipant(
                                        p_conferenceStatus.participants, phone);
                                // Numbers not already in participants are ignored; this method
                                // never adds members.
                                if (destPt != null) {

                                    destPt.joinTime = participant.optString("joinTime");
                                    destPt.participantStatus = participant.optString("participantStatus");
                                    destPt.speakStatus = participant.optString("speakStatus");
                                    destPt.quitTime = participant.optString("quitTime");
                                }
                            } else {
                                // The self entry is skipped when the session has no
                                // selfParticipant. App.callSession itself must be non-null, or the
                                // access throws into the catch and ends the loop.
                                if (App.callSession.selfParticipant == null) {
                                    continue;
                                } else {
                                    App.callSession.selfParticipant.phone = uid;
                                    App.callSession.selfParticipant.joinTime = participant.optString(
                                            "joinTime");
                                    App.callSession.selfParticipant.participantStatus = participant
                                            .optString("participantStatus");
                                    App.callSession.selfParticipant.speakStatus = participant
                                            .optString("speakStatus");
                                    App.callSession.selfParticipant.quitTime = participant
                                            .optString("quitTime");

                                }
                            }

                        }
                    }
                }

            } else {
                response.has("error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.d("gyptest", "querystatus e:" + e.getMessage());
        }
    }

    /**
     * Linear scan returning the first entry whose phone gives the same lastTenDigits result as
     * phone. Null entries and empty phones are skipped, and null is returned when nothing matches.
     * participants must not be null, since it is iterated directly.
     */
    public static Participant findParticipant(List<Participant> participants, String phone) {

        String last10Digits = MultCallControlUtil.lastTenDigits(phone);
        for (Participant p : participants) {
            if (p != null && !TextUtils.isEmpty(p.phone)) {
                if (last10Digits.equals(MultCallControlUtil.lastTenDigits(p.phone))) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * Maps confStatus to status2: Initial gives 2, Ready gives 99, End gives 100. Any other value,
     * including null, keeps the current status2. That status2 then decides how each participant's
     * uiStatus is set below.
     */
    public static void updateParticipantStates(ConferenceStatus conferenceStatus) {

        if ("Initial".equals(conferenceStatus.confStatus)) {
            conferenceStatus.status2 = 2;

        } else if ("Ready".equals(conferenceStatus.confStatus)) {
            conferenceStatus.status2 = 99;
        } else if ("End".equals(conferenceStatus.confStatus)) {
            conferenceStatus.status2 = 100;
        }

        // A null or empty list returns only after status2 has been updated.
        if (conferenceStatus.participants == null || conferenceStatus.participants.size() <= 0) {
            return;
        }

        for (Participant participant : conferenceStatus.participants) {
            // 这些会议状态下成员直接沿用会议状态
            if (conferenceStatus.status2 == 0
                    || conferenceStatus.status2 == 1
                    || conferenceStatus.status2 == 2
                    || conferenceStatus.status2 == 100
                    || conferenceStatus.status2 == -1
                    || conferenceStatus.status2 == -2
                    || conferenceStatus.status2 == -3
                    || conferenceStatus.status2 == -4) {

                // For status2 0, 1, 2, 100 and -1 to -4, uiStatus copies status2, except that a
                // member with no participantStatus gets 0 while status2 is 1 or 2. Example:
                // confStatus Initial gives status2 2, so a member with null status gets 0 and one
                // with Connected gets 2.
                if (TextUtils.isEmpty(participant.participantStatus)
                        && (conferenceStatus.status2 == 1 || conferenceStatus.status2 == 2)) {
                    participant.uiStatus = 0;
                } else {
                    participant.uiStatus = conferenceStatus.status2;
                }

            } else {
                // Reached for any other status2, e.g. 99 after Ready. Here the member's own status
                // decides: empty gives 0, Initial/Connecting/Ringing give 101, Connected 102,
                // Disconnected 103, HangUp 104, anything else -100.
                if (TextUtils.isEmpty(participant.participantStatus)) {
                    participant.uiStatus = 0;
                } else if ("Initial".equals(participant.participantStatus)
                        || "Connecting".equals(participant.participantStatus)
                        || "Ringing".equals(participant.participantStatus)) {
                    participant.uiStatus = 101;
                } else if ("Connected".equals(participant.participantStatus)) {
                    participant.uiStatus = 102;
                } else if ("Disconnected".equals(participant.participantStatus)) {
                    participant.uiStatus = 103;
                } else if ("HangUp".equals(participant.participantStatus)) {
                    participant.uiStatus = 104;
                } else {
                    participant.uiStatus = -100;
                }
            }

        }

    }

    /**
     * Splits duration into quotient and remainder by 60 and pads only the remainder to two digits:
     * 125 gives "2:05", 600 gives "10:00" and 7200 gives "120:00". Zero or a negative value gives
     * "0:00".
     */
    public static String formatDuration(int duration) {
        String time = "0:00";
        if (duration <= 0) {
            return time;
        }
        int houre = duration / 60;
        int min = duration % 60;

        if (min < 10) {
            time = houre + ":" + "0" + min;
        } else {
            time = houre + ":" + min;
        }

        return time;
    }

    /**
     * Appends the minute unit to the number, e.g. 15 gives "15分钟"; zero or below gives "0分钟".
     */
    public static String formatMinutes(int duration) {
        String min = "0分钟";
        if (duration <= 0) {
            return min;
        }
        min = duration + "分钟";
        return min;
    }

    /**
     * Forces status2 and every non-null member's uiStatus to one value, bypassing the mapping in
     * updateParticipantStates; status.participants must not be null.
     */
    public static void setAllStatus(ConferenceStatus status, int uiStatus) {
        status.status2 = uiStatus;
        for (Participant p : status.participants) {
            if (p != null) {
                p.uiStatus = uiStatus;
            }
        }
    }

}
