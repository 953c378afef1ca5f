package com.chinamobile.contacts.im.data;

import com.chinamobile.contacts.im.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import cn.evledex.iclear.api.activity.IActivity;
import cn.evledex.iclear.api.activity.IClearActivityAPI;
import cn.evledex.iclear.api.activity.RespActivityData;
import cn.evledex.iclear.api.user.IClearUserAPI;
import cn.evledex.iclear.api.user.RespUserData;

/**
 * The schedule ("power notes") service as the settings screens and the invitation receiver use
 * it: sign-in by the account name, then adding, changing, cancelling and querying schedules and
 * answering invitations. Each call blocks on the network, so callers run it off the main thread.
 */
public class DataOperationManager {
    /** Client type sent with a cancel: the Android client. */
    private static final int CLIENT_TYPE_ANDROID = 2;
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private static DataOperationManager instance;

    private final IClearUserAPI userApi;
    private final IClearActivityAPI activityApi;
    private final long startTime;

    private DataOperationManager() {
        userApi = new IClearUserAPI(App.getAppContext());
        activityApi = new IClearActivityAPI(App.getAppContext());
        startTime = System.currentTimeMillis();
    }

    public static synchronized DataOperationManager getInstance() {
        if (instance == null) {
            instance = new DataOperationManager();
        }
        return instance;
    }

    /** When this manager was made: invitations are looked up from then on. */
    public long getStartTime() {
        return startTime;
    }

    /** Signs in to the schedule service with the account name; the reply holds the uid. */
    public RespUserData newlogin(String account) {
        return userApi.userIClearSSOLogin(account);
    }

    public RespActivityData addData_IActivity(long uid, IActivity activity) {
        return activityApi.addActivityToServer(uid, activity);
    }

    public RespActivityData updateData_IActivity(long uid, IActivity activity) {
        return activityApi.modifyActivityToServer(uid, activity);
    }

    public RespActivityData cancelData_IActivity(long uid, String ciid) {
        return activityApi.cancelActivityFromServer(uid, ciid, CLIENT_TYPE_ANDROID);
    }

    public RespActivityData accpetInvite(long uid, String ciid) {
        return activityApi.acceptInvite(uid, ciid);
    }

    public RespActivityData deleteInvite(long uid, String ciid) {
        return activityApi.deleteInvite(uid, ciid);
    }

    /** One schedule, or null when the service has none. */
    public IActivity searchSingle(long uid, String ciid, int cmd) {
        RespActivityData data = activityApi.queryActivitySingleFromServer(uid, ciid, cmd);
        return data == null ? null : data.getQueryIActivity();
    }

    /** The schedules from dtstart on, one page of pageSize. */
    public RespActivityData searchAllData(int uid, String dtstart, int page, int pageSize) {
        return activityApi.queryActivityListFromServer(uid, dtstart, page, pageSize);
    }

    /** A time in milliseconds, given as text, shown as "yyyy-MM-dd HH:mm"; other text as it is. */
    public String getFormatDate(String millis) {
        try {
            return new SimpleDateFormat(TIME_FORMAT).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** The day "yyyy-MM-dd" (type 1) or the time "HH:mm" (any other type) of a time "yyyy-MM-dd HH:mm". */
    public String getDateOrTime(String time, int type) {
        String[] parts = time.split(" ");
        return type == 1 ? parts[0] : parts[parts.length - 1];
    }

    /** Parses a day "yyyy-MM-dd" (type 0) or a time "yyyy-MM-dd HH:mm" (any other type); null if it is neither. */
    public static Date strToDate(String text, int type) {
        try {
            return new SimpleDateFormat(type == 0 ? DAY_FORMAT : TIME_FORMAT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Orders day keys "yyyy-MM-dd" from the earliest day on. */
    public static class ContactComparatorDate implements Comparator<String> {
        public int compare(String day1, String day2) {
            Date date1 = strToDate(day1, 0);
            Date date2 = strToDate(day2, 0);
            if (date1 == null || date2 == null) {
                return day1.compareTo(day2);
            }
            return date1.compareTo(date2);
        }
    }
}
