/*
 * Runs a multi-party conference call from the client. It creates the conference on a server, adds,
 * removes and mutes members, closes it and polls its status. All state lives in the shared
 * App.callSession, and each result is posted on EventBus as a ValueHolder whose first field names
 * the operation. Network work runs on Main.executor: startCall resets the session, marks it as
 * starting, plays a ringtone and sends the create request, and on success it starts polling and
 * records the call in CallDao. Polling refreshes the session every 3 seconds and starts a
 * one-second call timer, and both loops end when the static stopped flag is set. The other helpers
 * count and look up participants, reduce phone numbers to digits, crop avatars to circles, show or
 * hide a floating call window, and use stored preferences to decide whether a share prompt may
 * appear.
 */
package com.chinamobile.contacts.im.multicall.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.mms2.pseudolbs.PseCommonUtils;
import com.chinamobile.contacts.im.multicall.holder.ValueHolder;
import com.chinamobile.contacts.im.multicall.db.CallDao;
import com.chinamobile.contacts.im.multicall.floating.FloatingCallManager;
import com.chinamobile.contacts.im.multicall.model.BaseResult;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.multicall.model.MuteStatusResult;
import com.chinamobile.contacts.im.multicall.model.Participant;
import com.chinamobile.contacts.im.multicall.model.SimpleResult;
import com.chinamobile.contacts.im.multicall.service.MultCallMedialPlayerService;
import com.chinamobile.contacts.im.multicall.service.MultCallNotificationService;
import com.chinamobile.contacts.im.multicall.service.MultiCallRequestService;
import com.chinamobile.contacts.im.prefs.AdPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.OverlayPermissionUtils;
import com.chinamobile.contacts.im.view.FloatLayout;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MultCallControlUtil {

    /**
     * Seconds counter of the running call, posted by the timer loop. 0 means no timer has been
     * seeded, and startTimer relies on that to start only once per call.
     */
    public static int callTime;
    /**
     * Stop flag shared by the polling loop and the timer loop. Setting it true ends both on their
     * next pass.
     */
    public static boolean stopped;
    /**
     * True while a polling loop is running. The polling thread sets it on entry and clears it on
     * exit, and startStatusPolling returns early while it is set.
     */
    public static boolean running;

    /**
     * Returns false at either early exit and true once the create request has been queued. The
     * actual outcome arrives later as a ValueHolder with first 1. fetchShareConfig is only queued
     * here, so its preferences may be written after this method returns.
     */
    public static boolean startCall(Context context) {
        fetchShareConfig(context);
        clearConferenceInfo(context);
        ValueHolder holder = new ValueHolder();
        holder.first = 1;
        if (App.callSession.status2 == 1 || App.callSession.status2 == 2
                || App.callSession.status2 == 99 || App.callSession.status2 == -3) {
            return false;
        }
        // Without a network, status2 becomes -2 and the holder is posted with no payload set, so
        // listeners get a first-1 event with no request behind it.
        if (!ApplicationUtils2.isNetworkAvailable(context)) {
            App.callSession.status2 = -2;
            MultiCallApi.updateParticipantStates(App.callSession);
            EventBus.getDefault().post(holder);
            return false;
        }
        // status2 1 is stored and posted before any network work, so listeners see the starting
        // state at once.
        App.callSession.status2 = 1;
        MultiCallApi.updateParticipantStates(App.callSession);
        EventBus.getDefault().post(holder);
        // On Android O and later the ringtone plays from an in-process MediaPlayer.
        // startServiceCompat does nothing on those versions, so the media player service path only
        // runs below O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.info("gyptest", "startCall startPlayMusicByThread");
            playRingtone(context);
        } else {
            Logger2.info("gyptest", "startCall MultCallMedialPlayerService");
            startServiceCompat(context, 0, MultCallMedialPlayerService.class);
        }
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResult result = new BaseResult();
                result.status = 0;
                try {
                    Logger2.info("gyptest", "startCall thread run");
                    // The create request waits three seconds on the worker thread, and the
                    // ringtone started above plays during this pause.
                    Thread.sleep(3000L);

                    //创建会议！！！
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("session", LoginPrefs.getSession(context));
                    List<String> list = new ArrayList<String>();
                    // Only role-0 participants with a non-empty phone are sent, each phone
                    // encrypted. The role-1 entry (what getHostUser returns) is left out, because
                    // the logged-in username goes as chairman_phone and display_phone instead.
                    for (Participant p : App.callSession.participants) {
                        if (p.role == 0) {
                            if (!TextUtils.isEmpty(p.phone)) {
                                list.add(CryptoUtil.encrypt(p.phone, ""));
                            }
                        }
                    }
                    params.put("join_phone", list);
                    params.put("chairman_phone", CryptoUtil.encrypt(LoginPrefs.getUsername(context), ""));
                    params.put("display_phone", CryptoUtil.encrypt(LoginPrefs.getUsername(context), ""));
                    String json = MultiCallApi.postJsonWithParams(context, "multitalk/create/conference", params);
                    // Everything below reads status, status2, errorCode and errorMessage back from
                    // the session, so the outcome depends on what parseConferenceId writes there.
                    MultiCallApi.parseConferenceId(json, App.callSession);
                    // A session status of -1 copies the server's error code and message into the
                    // result. If neither branch matches, result.status stays 0.
                    if (App.callSession.status == -1) {
                        result.status = -1;
                        result.errorCode = App.callSession.errorCode;
                        result.errorMessage = App.callSession.errorMessage;
                    }
                    // On success callTime is reset to 0 so startTimer can seed it again. stopped
                    // is set true, which ends a timer loop left from an earlier call, and running
                    // is cleared so startStatusPolling can launch a new loop.
                    if (App.callSession.status == 0 && App.callSession.status2 == 2) {
                        result.status = 0;
                        callTime = 0;
                        stopped = true;
                        running = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Logger2.debug("", "startcall DoQueryStatusThread");
                            startStatusPolling(context);
                        } else {
                            Logger2.debug("", "startcall MultiCallRequestService");
                            startServiceCompat(context, 0, MultiCallRequestService.class);
                        }
                        startServiceCompat(context, 0, MultCallNotificationService.class);

                        //多方通话记录
                        CallInfo info_call = new CallInfo();
                        info_call.callId = App.callSession.confId;
                        info_call.callName = LoginPrefs.getUsername(context);
                        SimpleDateFormat df1 = new SimpleDateFormat("");
                        String timestr = df1.format(new Date(System.currentTimeMillis()));
                        info_call.callStatus = timestr;
                        info_call.callDuration = -1;
                        info_call.callReason = LoginPrefs.getSession(context);
                        CallDao.getInstance(context).insertCall(info_call);

                        // One MemberInfo is stored per role-0 participant under the new conference
                        // id. Display name, phone, nickname and volume map to subtitle, summary,
                        // detail and count.
                        List<MemberInfo> list_memberinfo = new ArrayList<MemberInfo>();
                        for (Participant p : App.callSession.participants) {
                            if (p.role == 0) {
                                MemberInfo info = new MemberInfo();
                                info.setTitle(App.callSession.confId);
                                info.setSubtitle(p.displayName);
                                info.setSummary(p.phone);
                                info.setDetail(p.nickname);
                                info.setCount(p.volume);
                                list_memberinfo.add(info);
                            }
                        }
                        Logger2.debug("", "create conference insert table");
                        CallDao.getInstance(context).insertParticipants(App.callSession.confId, list_memberinfo);
                    }
                    // Participant states are refreshed and the result is posted in both the
                    // success and the server-error cases.
                    MultiCallApi.updateParticipantStates(App.callSession);
                    holder.payload = result;
                    EventBus.getDefault().post(holder);
                } catch (Exception e) {
                    Logger2.info("gyptest", "startCall e:" + e.getMessage());
                    App.callSession.status2 = -1;
                    MultiCallApi.updateParticipantStates(App.callSession);
                    result.status = -1;
                    result.errorCode = "";
                    result.errorMessage = "创建会议失败";
                    holder.third = -1;
                    EventBus.getDefault().post(holder);
                    e.printStackTrace();
                }

            }
        });
        return true;
    }

    /**
     * Posts an event with first 3 only on failure: a server status of -1 or an exception. Each
     * requested participant is then marked with uiStatus -100. When the request succeeds, nothing
     * is posted.
     */
    public static void addUser(final Context context, final List<Participant> participants) {
        final ValueHolder holder = new ValueHolder();
        holder.first = 3;

        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info("gyptest", "addUser thread run");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("session", LoginPrefs.getSession(context));
                    List<String> list = new ArrayList<String>();
                    for (Participant p : participants) {
                        if (p.role == 0) {
                            if (!TextUtils.isEmpty(p.phone)) {
                                list.add(CryptoUtil.encrypt(p.phone, ""));
                            }
                        }
                    }
                    params.put("join_phone", list);
                    // The conference id is read when the worker runs, so startCall must already
                    // have filled it.
                    params.put("conferenceId", App.callSession.confId);

                    String json = MultiCallApi.postJsonWithParams(context, "multitalk/add/user", params);
                    BaseResult result = new BaseResult();
                    // Only a status of -1 counts as failure here. Any other parsed status is
                    // treated as accepted.
                    MultiCallApi.parseBaseResult(json, result);
                    if (result.status == -1) {
                        for (Participant p : participants) {
                            p.uiStatus = -100;
                        }
                        holder.third = -1;
                        holder.payload = result;
                        EventBus.getDefault().post(holder);
                    }

                } catch (Exception e) {
                    Logger2.info("gyptest", "addUser e:" + e.getMessage());
                    for (Participant p : participants) {
                        p.uiStatus = -100;
                    }
                    BaseResult result = new BaseResult();
                    result.status = -1;
                    result.errorMessage = e.getMessage();
                    holder.third = -1;
                    holder.payload = result;
                    EventBus.getDefault().post(holder);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * index points into App.callSession.participants and is resolved on the worker thread. The
     * event has first 4, second set to the index and third set to the server status, so listeners
     * can find the affected row.
     */
    public static void deleteUser(final Context context, final int index) {
        final ValueHolder holder = new ValueHolder();
        holder.first = 4;

        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info("gyptest", "deleteUser thread run");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("session", LoginPrefs.getSession(context));
                    List<String> list = new ArrayList<String>();
					list.add(CryptoUtil.encrypt(App.callSession.participants.get(index).phone, ""));
                    params.put("del_phone", list);
                    params.put("conferenceId", App.callSession.confId);

                    String json = MultiCallApi.postJsonWithParams(context, "multitalk/delete/user", params);
                    BaseResult result = new BaseResult();
                    // parseBaseResultB fills the result, and the event is posted whatever the
                    // status.
                    MultiCallApi.parseBaseResultB(json, result);
                    holder.third = result.status;
                    holder.second = index;
                    holder.payload = result;
                    EventBus.getDefault().post(holder);

                } catch (Exception e) {
                    Logger2.info("gyptest", "deleteUser e:" + e.getMessage());
                    BaseResult result = new BaseResult();
                    result.status = -1;
                    result.errorMessage = e.getMessage();
                    holder.third = -1;
                    holder.second = index;
                    holder.payload = result;
                    EventBus.getDefault().post(holder);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both lists are walked in full, so each must be non-null, but either may be empty. Empty
     * numbers are dropped and the rest are encrypted. The event has first 5, third set to the
     * parsed status and a MuteStatusResult as payload.
     */
    public static void muteUser(final Context context, final List<String> mutes, final List<String> unmutes) {
        final ValueHolder holder = new ValueHolder();
        holder.first = 5;

        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info("gyptest", "muteSpeak thread run");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("session", LoginPrefs.getSession(context));
                    List<String> list1 = new ArrayList<String>();
                    for (String s : mutes) {
                        if (!TextUtils.isEmpty(s)) {
                            list1.add(CryptoUtil.encrypt(s, ""));
                        }
                    }
                    params.put("mute_phone", list1);
                    List<String> list2 = new ArrayList<String>();
                    for (String s : unmutes) {
                        if (!TextUtils.isEmpty(s)) {
                            list2.add(CryptoUtil.encrypt(s, ""));
                        }
                    }
                    params.put("unmute_phone", list2);
                    params.put("conferenceId", App.callSession.confId);

                    String json = MultiCallApi.postJsonWithParams(context, "multitalk/mute/user", params);
                    MuteStatusResult result = new MuteStatusResult();
                    MultiCallApi.parseMuteStatus(json, result);
                    holder.third = result.status;
                    holder.payload = result;
                    EventBus.getDefault().post(holder);

                } catch (Exception e) {
                    Logger2.info("gyptest", "muteUser e:" + e.getMessage());
                    MuteStatusResult result = new MuteStatusResult();
                    result.status = -1;
                    result.errorMessage = e.getMessage();
                    holder.third = -1;
                    holder.payload = result;
                    EventBus.getDefault().post(holder);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the conference on the server. This method does not touch stopped. The polling loop
     * ends on its own when the server reports End or confId becomes "-1".
     */
    public static void stopCall(final Context context) {
        final ValueHolder holder = new ValueHolder();
        holder.first = 6;

        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info("gyptest", "stopCall thread run");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("session", LoginPrefs.getSession(context));
                    params.put("conferenceId", App.callSession.confId);

                    String json = MultiCallApi.postJsonWithParams(context, "multitalk/close/conference", params);
                    BaseResult result = new BaseResult();
                    MultiCallApi.parseBaseResultC(json, result);
                    // A server status of 0 sets status2 to 100. That value is outside the set
                    // isConferenceActive counts as active.
                    if (result.status == 0) {
                        App.callSession.status2 = 100;
                        MultiCallApi.updateParticipantStates(App.callSession);
                    }
                    holder.third = result.status;
                    holder.payload = result;
                    EventBus.getDefault().post(holder);

                    // The first-6 result is posted before the follow-up events 102 and 104, which
                    // go out only after a successful close. The polling loop also posts 102 when
                    // it sees End.
                    if (result.status == 0) {
                        // follow-up events for the closed conference
                        ValueHolder holder102 = new ValueHolder();
                        holder102.first = 102;
                        EventBus.getDefault().post(holder102);
                        ValueHolder holder104 = new ValueHolder();
                        holder104.first = 104;
                        EventBus.getDefault().post(holder104);
                    }

                } catch (Exception e) {
                    Logger2.info("gyptest", "stopCall e:" + e.getMessage());
                    BaseResult result = new BaseResult();
                    result.status = -1;
                    result.errorMessage = e.getMessage();
                    holder.third = -1;
                    holder.payload = result;
                    EventBus.getDefault().post(holder);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Puts the session back in its idle state. confId "-1" is the sentinel that isConferenceActive
     * treats as inactive and that ends a running polling loop on its next pass. sponsor becomes
     * the logged-in user.
     */
    public static void clearConferenceInfo(Context context) {
        App.callSession.confId = "-1";
        App.callSession.startTime = "";
        App.callSession.duration = -1;
        App.callSession.confReason = "";
        App.callSession.confStatus = "";
        App.callSession.status = -999;
        App.callSession.errorCode = "";
        App.callSession.errorMessage = "";
        App.callSession.status2 = 0;
        App.callSession.pollCount = -1;
        App.callSession.sponsor = LoginPrefs.getUsername(context);
    }

    /**
     * A participant counts only if both status strings match. The constant comes first in each
     * comparison, so a null status counts as no match.
     */
    public static int countSpeaking() {
        int count = 0;
        for (Participant p : App.callSession.participants) {
            if ("Speak".equals(p.speakStatus) && "Connected".equals(p.participantStatus)) {
                count++;
            }
        }
        return count;
    }

    public static int countConnected() {
        int count = 0;
        for (Participant p : App.callSession.participants) {
            if ("Connected".equals(p.participantStatus)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The input is reduced to digits, but stored phones are compared as stored. For example, "+86
     * 138 0000 0000" becomes "8613800000000" and will not match a stored "13800000000". Role-1
     * entries and empty phones are skipped.
     */
    public static boolean isInConference(String phoneNumber) {
        phoneNumber = normalizePhone(phoneNumber);
        boolean b = false;
        for (Participant p : App.callSession.participants) {
            if (p.role != 1 && !TextUtils.isEmpty(p.phone)) {
                if (p.phone.equals(phoneNumber)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Same match as isInConference, but empty phones are not skipped first. A non-host entry with
     * a null phone throws NullPointerException at the equals call.
     */
    public static boolean isMember(String phoneNumber) {
        phoneNumber = normalizePhone(phoneNumber);
        boolean b = false;
        for (int i = 0; i < App.callSession.participants.size(); i++) {
            if (App.callSession.participants.get(i).role != 1) {
                if (App.callSession.participants.get(i).phone.equals(phoneNumber)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Same rule as isMember, applied to the given list instead of the session.
     */
    public static boolean isInList(List<Participant> participants, String phoneNumber) {
        phoneNumber = normalizePhone(phoneNumber);
        boolean b = false;
        for (int i = 0; i < participants.size(); i++) {
            if (participants.get(i).role != 1) {
                if (participants.get(i).phone.equals(phoneNumber)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Counts role-0 entries only, so the host is not included.
     */
    public static int countParticipants() {
        int count = 0;
        for (Participant p : App.callSession.participants) {
            if (p.role == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * The limit is 8 non-host members. For example, 3 members leave 5 seats, and more than 8 gives
     * a negative number.
     */
    public static int getRemainingSeats() {
        int n = 8 - countParticipants();
        return n;
    }

    /**
     * Returns the first role-1 participant, or null when there is no session, no list or no such
     * entry.
     */
    public static Participant getHostUser() {
        Participant result = null;
        if (App.callSession != null && App.callSession.participants != null) {
            for (Participant participant : App.callSession.participants) {
                if (participant.role == 1) {
                    result = participant;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A square input becomes a circle. A taller-than-wide input keeps its full size, and the
     * corner radius of half the width gives a pill shape. A wider-than-tall input is cropped to a
     * centred square of side height before masking.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float left = 0;
        float top = 0;
        float right;
        float bottom;
        float dst_left;
        float dst_top;
        float dst_right;
        float dst_bottom;

        // In the tall or square branch the source and destination both cover the whole bitmap, so
        // no cropping happens.
        if (width <= height) {
            right = width;
            bottom = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = height;

            left = 0;
            top = 0;
        } else {
            // This uses integer division. For 200x100 it gives left 50 and right 150, a 100x100
            // output and radius 50. For 201x100 left is still 50, so a 101-pixel-wide source is
            // scaled into 100 pixels.
            left = (width - height) / 2;
            top = 0;
            right = width - left;
            bottom = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
            // width is narrowed so that both the output size and the radius use the square side.
            width = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF rectF = new RectF(dst);
        float roundPx = width / 2;
        paint.setAntiAlias(true);
        // The canvas is cleared to transparent and the rounded rectangle is drawn as a mask, so
        // its fill colour never shows. SRC_IN then keeps bitmap pixels only where the mask was
        // drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Trims the input and removes spaces and hyphens, then keeps only digits. For example, "+86
     * 138-0000" gives "861380000". Empty or null input, or any exception, gives "".
     */
    public static String normalizePhone(String phone) {
        String text = "";
        try {
            if (TextUtils.isEmpty(phone)) {
                return "";
            }

            phone = phone.trim();
            phone = phone.replace(" ", "");
            phone = phone.replace("-", "");
            text = extractDigits(phone);

        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Tests one character at a time and appends the ones isDigitsOnly accepts. Null or empty input
     * gives "", and any exception returns what was collected so far.
     */
    public static String extractDigits(String str) {
        String text = "";
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            str = str.trim();
            for (int i = 0; i < str.length(); i++) {
                String temp = str.substring(i, i + 1);
                if (TextUtils.isDigitsOnly(temp)) {
                    text += temp;
                }
            }
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Longer strings keep their last ten characters: "12345678901234" gives "5678901234". Shorter
     * strings come back unchanged, and null or empty gives "".
     */
    public static String lastTenDigits(String digits) {
        if (TextUtils.isEmpty(digits)) {
            return "";
        }
        int len = digits.length();
        if (len < 10) {
            return digits;
        }
        return digits.substring(len - 10, len);
    }

    /**
     * Groups the volume values of role-0 participants by nickname "0" or "1", dropping other
     * nicknames and keeping duplicates. Both keys are always present, even when their lists are
     * empty.
     */
    public static Map<String, List<Integer>> getUserIdsByType() {
        List<Integer> volume_0 = new ArrayList<Integer>();
        List<Integer> volume_1 = new ArrayList<Integer>();
        Map<String, List<Integer>> result = new HashMap<String, List<Integer>>();
        for (Participant p : App.callSession.participants) {
            if (p.role == 0) {
                if ("0".equals(p.nickname)) {
                    volume_0.add(p.volume);
                } else if ("1".equals(p.nickname)) {
                    volume_1.add(p.volume);
                }
            }
        }
        result.put("0", volume_0);
        result.put("1", volume_1);
        return result;
    }

    /**
     * For nickname "0", each volume (widened to long) maps to the non-empty remarks seen for it. A
     * volume first seen without a remark maps to null, and a later remark for it replaces the null
     * with a new list. For nickname "1", every volume maps to null. Both outer keys are always
     * present.
     */
    public static Map<String, Map<Long, List<String>>> getUserNumbersByType() {
        Map<String, Map<Long, List<String>>> result = new HashMap<String, Map<Long, List<String>>>();
        Map<Long, List<String>> volume_0_number = new HashMap<Long, List<String>>();
        Map<Long, List<String>> volume_1_number = new HashMap<Long, List<String>>();
        for (Participant p : App.callSession.participants) {
            if (p.role == 0) {
                if ("0".equals(p.nickname)) {
                    if (volume_0_number.containsKey((long) p.volume)) {
                        List<String> numbers = volume_0_number.get((long) p.volume);
                        if (numbers == null) {
                            numbers = new ArrayList<String>();
                        }
                        if (!TextUtils.isEmpty(p.remark)) {
                            numbers.add(p.remark);
                        }
                        volume_0_number.put((long) p.volume, numbers);
                    } else {
                        if (!TextUtils.isEmpty(p.remark)) {
                            List<String> numbers = new ArrayList<String>();
                            numbers.add(p.remark);
                            volume_0_number.put((long) p.volume, numbers);
                        } else {
                            volume_0_number.put((long) p.volume, null);
                        }
                    }
                } else if ("1".equals(p.nickname)) {
                    volume_1_number.put((long) p.volume, null);
                }
            }
        }
        result.put("0", volume_0_number);
        result.put("1", volume_1_number);
        return result;
    }

    /**
     * Needs a session and a real conference id (not empty and not "-1"). After that, only status2
     * values 1, 2, -3 and 99 count as active.
     */
    public static boolean isConferenceActive() {
        if (App.callSession == null) {
            return false;
        }
        if (TextUtils.isEmpty(App.callSession.confId)) {
            return false;
        }
        if (App.callSession.confId.equals("-1")) {
            return false;
        }
        return (App.callSession.status2 == 1 || App.callSession.status2 == 2 || App.callSession.status2 == -3 || App.callSession.status2 == 99);
    }

    /**
     * Does nothing on Android O and later. Below O it starts the service by explicit intent, with
     * cmd in the extras. In this class cmd 0 is used to start a service and 1 is sent to the
     * notification service when the conference ends.
     */
    public static void startServiceCompat(Context context, int cmd, Class<?> serviceClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", cmd);
        context.startService(intent);
    }

    /**
     * Looks up each stored call in turn on one worker thread, using that entry's own session and
     * token. Rows that get an answer are written back in one batch, and the call-log cache is then
     * reloaded. A null list or no network does nothing, and only InterruptedException is caught
     * around the loop.
     */
    public static void queryConferenceInfo(final Context context, final List<SimpleResult> call_list) {
        if (call_list == null) {
            return;
        }
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ApplicationUtils2.isNetworkAvailable(context)) {
                        return;
                    }
                    List<CallInfo> list = new ArrayList<CallInfo>();
                    for (SimpleResult callResult : call_list) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("session", callResult.sessionId);
                        params.put("conferenceId", callResult.token);
                        String json = MultiCallApi.postJsonWithParams(context, "multitalk/info/conference", params);
                        // An empty reply or one that does not parse waits one second and moves to
                        // the next entry, leaving that row for a later query.
                        if (TextUtils.isEmpty(json)) {
                            Thread.sleep(1000L);
                            continue;
                        }
                        JSONObject result = null;
                        try {
                            result = NBSJSONObjectInstrumentation.init(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Thread.sleep(1000L);
                            continue;
                        }
                        if (result.has("result")) {
                            JSONObject result_obj = result.optJSONObject("result");
                            CallInfo info_call = new CallInfo();
                            info_call.callId = callResult.token;
                            info_call.callStatus = result_obj.optString("startTime");
                            info_call.callDuration = result_obj.optInt("duration");
                            list.add(info_call);
                        } else if (result.has("error")) {
                            int times = CallDao.getInstance(context).getFailTimes(callResult.token);
                            if (times < 3) {
                                times++;
                                CallDao.getInstance(context).updateFailTimes(callResult.token, times);
                            }
                            if (times >= 3) {
                                CallInfo info_call = new CallInfo();
                                info_call.callId = callResult.token;
                                info_call.callStatus = "";
                                info_call.callDuration = -2;
                                list.add(info_call);
                            }
                        }
                    }

                    // The database and call-log cache are touched only when at least one row
                    // changed.
                    if (list.size() > 0) {
                        CallDao.getInstance(context).updateCalls(list);
                        CallLogLoader.getInstance().clearCachedCallLogs();
                        CallLogLoader.getInstance().refreshCallLogs();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Plays the bundled multcalling.mp3 once on a worker thread. The player is released in its
     * completion or error listener. An IOException from opening or preparing the file is logged,
     * and nothing plays.
     */
    public static void playRingtone(final Context context) {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetFileDescriptor afd = context.getAssets().openFd("multcalling.mp3");
                    MediaPlayer player = new MediaPlayer();
                    player.reset();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaplayer) {
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                            }
                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaplayer, int i, int j) {
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                            }
                            return false;
                        }
                    });
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The running check and the flag assignments happen on different threads. Each pass returns
     * early on "-1", posts a first-0 event after refreshing the session, and sleeps 3 seconds.
     */
    public static void startStatusPolling(final Context context) {
        if (running) {
            return;
        }
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                running = true;
                stopped = false;
                ValueHolder holder = new ValueHolder();
                holder.first = 0;
                String phoneNumber = LoginPrefs.getUsername(context);
                while (!stopped) {
                    // confId "-1", set by clearConferenceInfo, ends the loop before any request is
                    // made.
                    if (App.callSession.confId.equals("-1")) {
                        stopped = true;
                        break;
                    }
                    try {
                        // With no network, or when getNetWorkType returns 2 while Wi-Fi is not
                        // connected, every participant is set to -3. The update is posted and the
                        // loop retries after 3 seconds without contacting the server.
                        if (!ApplicationUtils2.isNetworkAvailable(context)
                                || (PseCommonUtils.getNetWorkType(context) == 2 && !ApplicationUtils2.isWifiConnected(context))) {
                            MultiCallApi.setAllStatus(App.callSession, -3);
                            EventBus.getDefault().post(holder);
                            Thread.sleep(3000L);
                            continue;
                        }
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("session", LoginPrefs.getSession(context));
                        params.put("conferenceId", App.callSession.confId);
                        // Both connect and read timeouts are 5000 ms, so one slow poll cannot hold
                        // the loop much longer than that.
                        String response = MultiCallApi.postWithParamsAndTimeout(context, "multitalk/info/conference", params, 5000, 5000);
                        MultiCallApi.parseConferenceStatus(phoneNumber, response, App.callSession);
                        MultiCallApi.updateParticipantStates(App.callSession);
                        // Called on every pass, but it only acts once per call, when callTime is 0
                        // and the conference reports Ready.
                        startTimer();
                        EventBus.getDefault().post(holder);

                        if ("End".equals(App.callSession.confStatus)) {
                            // Setting stopped here also ends the timer loop. Event 107 carries the
                            // final server duration in second. The stored call record then gets
                            // the server start time and duration in place of the -1 written by
                            // startCall.
                            stopped = true;
                            // the conference has ended: notify listeners and stop the notification service
                            ValueHolder holder102 = new ValueHolder();
                            holder102.first = 102;
                            EventBus.getDefault().post(holder102);
                            ValueHolder holder107 = new ValueHolder();
                            holder107.first = 107;
                            holder107.second = App.callSession.duration;
                            EventBus.getDefault().post(holder107);
                            startServiceCompat(context, 1, MultCallNotificationService.class);

                            //多方通话记录
                            List<CallInfo> list = new ArrayList<CallInfo>();
                            CallInfo info_call = new CallInfo();
                            info_call.callId = App.callSession.confId;
                            info_call.callName = LoginPrefs.getUsername(context);
                            info_call.callStatus = App.callSession.startTime;
                            info_call.callDuration = App.callSession.duration;
                            list.add(info_call);
                            CallDao.getInstance(context).updateCalls(list);
                            break;
                        }

                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after the loop exits, so a later startStatusPolling can start a new
                // loop.
                running = false;
            }
        });
    }

    /**
     * Seeds the counter one second past the server duration: a duration of 12 posts 13 first. Each
     * tick then posts the same first-2 holder with second set to the current count.
     */
    private static void startTimer() {
        if (callTime != 0 || !"Ready".equals(App.callSession.confStatus)) {
            return;
        }
        callTime = App.callSession.duration;
        callTime = callTime + 1;
        final ValueHolder holder = new ValueHolder();
        holder.first = 2;
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // resync with the server duration when the local counter falls behind
                        if (callTime <= App.callSession.duration - 5) {
                            callTime = App.callSession.duration;
                        }
                        holder.second = callTime;
                        EventBus.getDefault().post(holder);
                        callTime = callTime + 1;
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The counter goes back to 0 after the loop ends, so the next call's first Ready
                // poll can seed it again.
                callTime = 0;
            }
        });
    }

    /**
     * Without overlay permission this only logs and returns. Otherwise it shows the floating
     * window, calls saveCloseFloatTime with 0, 1 and 2, and posts event 105. Exceptions are logged
     * and swallowed.
     */
    public static void showFloatBall(Context context) {
        try {
            if (!OverlayPermissionUtils.canDrawOverlays(context.getApplicationContext())) {
                Logger2.info("gyptest", "MultCallControlUtil canDrawOverlays not right");
                return;
            }
            FloatingCallManager.getInstance(context).show("", "");
            FloatLayout.saveCloseFloatTime(context, 0);
            FloatLayout.saveCloseFloatTime(context, 1);
            FloatLayout.saveCloseFloatTime(context, 2);

            ValueHolder holder105 = new ValueHolder();
            holder105.first = 105;
            EventBus.getDefault().post(holder105);

            Logger2.info("gyptest", "MultCallControlUtil floating open ok");
        } catch (Exception e) {
            Logger2.info("gyptest", "MultCallControlUtil showFloatBall e=" + e.getMessage());
        }
    }

    /**
     * Removes the floating window through the application context. Exceptions are logged and
     * swallowed.
     */
    public static void clearFloatBall(Context context) {
        try {
            FloatingCallManager.getInstance(context.getApplicationContext()).remove();
            Logger2.info("MultCallControlUtil gyptest", "floating close");
        } catch (Exception e) {
            Logger2.info("gyptest", "MultCallControlUtil clearFloatBall e=" + e.getMessage());
        }
    }

    /**
     * Stores six share-dialog values in AdPrefs from the server reply. It returns without changes
     * on an empty reply, a missing or null result object, or an inner result of 0. Missing numeric
     * fields are stored as 0, because optInt defaults to 0.
     */
    public static void fetchShareConfig(final Context context) {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("session", LoginPrefs.getSession(context));
                    String resultStr = MultiCallApi.postJsonWithParams(context, "multitalk/pmsGetMultitalkShareConfig", params);
                    if (TextUtils.isEmpty(resultStr)) {
                        Logger2.info("gyptest", "getMultCallShareInfo resultStr is null");
                        return;
                    }
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(resultStr);
                    if (jsonObject == null) {
                        Logger2.info("gyptest", "jsonObject == null");
                        return;
                    }
                    if (jsonObject.has("result")) {
                        JSONObject resultObj = jsonObject.optJSONObject("result");
                        if (resultObj == null) {
                            Logger2.info("gyptest", "resultObj == null");
                            return;
                        }
                        int result = resultObj.optInt("result");
                        if (result == 0) {
                            Logger2.info("gyptest", "");
                            return;
                        }

                        int status = resultObj.optInt("status");
                        int intval = resultObj.optInt("intval");
                        int display_count = resultObj.optInt("display_count");
                        String text = resultObj.optString("text");
                        String unit_price = resultObj.optString("unit_price");
                        int close_time = resultObj.optInt("close_time");

                        AdPrefs.setMultCallShareDialogStatus(context, status);
                        AdPrefs.setMultCallShareDialogIntval(context, intval);
                        AdPrefs.setMultCallShareDialogDisplayCount(context, display_count);
                        AdPrefs.setMultCallShareDialogText(context, text);
                        AdPrefs.setMultCallShareDialogPrice(context, unit_price);
                        AdPrefs.setMultCallShareDialogCloseTime(context, close_time);
                    }
                } catch (Exception e) {
                    Logger2.info("gyptest", "getMultCallShareInfo e:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The static lock serializes callers, so the read, compare and reset of the stored counters
     * happen together. A prompt needs a nonzero status, an interval from 1 to 23, a positive
     * display count and non-empty text.
     */
    public static synchronized boolean shouldShowPrompt(Context context) {
        if (AdPrefs.getMultCallShareDialogStatus(context) == 0) {
            return false;
        }
        int intval = AdPrefs.getMultCallShareDialogIntval(context);
        if (intval >= 24 || intval <= 0) {
            return false;
        }
        int display_count = AdPrefs.getMultCallShareDialogDisplayCount(context);
        if (display_count <= 0) {
            return false;
        }
        String text = AdPrefs.getMultCallShareDialogText(context);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat df = new SimpleDateFormat("");
        String yymmdd = df.format(now);
        String curr_yymmdd = AdPrefs.getMultCallShareDialogCurrDisplayYYMMDD(context);
        // When the formatted current date differs from the stored one, the per-date count and last
        // display time are reset to 0, the new date is stored, and a prompt is allowed.
        if (!yymmdd.equals(curr_yymmdd)) {
            //reset next day
            AdPrefs.setMultCallShareDialogCurrDisplayCount(context, 0);
            AdPrefs.setMultCallShareDialogCurrDisplayYYMMDD(context, yymmdd);
            AdPrefs.setMultCallShareDialogCurrDisplayTime(context, 0);
            return true;
        } else {
            //same day
            int curr_display_count = AdPrefs.getMultCallShareDialogCurrDisplayCount(context);
            // On the same date, once the count reaches the configured display count, no more
            // prompts are allowed.
            if (curr_display_count >= display_count) {
                return false;
            }
            long curr_display_time = AdPrefs.getMultCallShareDialogCurrDisplayTime(context);
            if (curr_display_time == 0) {
                //same day, first time
                return true;
            }
            // The interval is in hours, and because it is at most 23 the int product is at most
            // 82,800,000 and cannot overflow. For example, intval 2 allows the next prompt
            // 7,200,000 ms after the last one, but only if that moment formats to the same date
            // string as now.
            long future = curr_display_time + intval * 60 * 60 * 1000;
            String future_yymmdd = df.format(future);
            if (!yymmdd.equals(future_yymmdd)) {
                return false;
            }

            if (now >= future) {
                return true;
            }
            return false;
        }
    }
}
