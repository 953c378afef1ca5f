/*
 * Public entry point of the conference SDK: a singleton built by init that checks arguments,
 * answers bad input with a code-87 error response and then delegates. Accounts and sessions go to
 * LoginControl, while scheduling, queries and storage of conferences go to ConferenceControl and
 * ConferenceDao. Conference queries are scoped to the user id of the current profile or, when
 * there is none, the last saved one. init must run before getInstance or any other method is used,
 * and setDataMigrator only takes effect if it is called before init. Results of network operations
 * arrive through the nested listener interfaces.
 */
package com.dorvonor.mmeeting.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorvonor.mmeeting.sdk.dao.ConferenceDao;
import com.dorvonor.mmeeting.sdk.db.DataBaseHelperUtil;
import com.dorvonor.mmeeting.sdk.db.DataMigrator;
import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceKey;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.entity.PasswordEntry;
import com.dorvonor.mmeeting.sdk.entity.Profile;
import com.dorvonor.mmeeting.sdk.soap.GenericResponseParser;
import com.dorvonor.mmeeting.sdk.soap.LoginResponse;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ScheduleConferenceResponse;
import com.dorvonor.mmeeting.sdk.util.ErrorCodeUtils;
import com.dorvonor.mmeeting.sdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MmeetingControl为多方会议SDK对外的唯一接口
 *
 */
public class MmeetingControl {

    /**
     * Upper bound on the attendee count accepted by createConference and modifyScheduleConference;
     * the lower bound is 2.
     */
    public static final int CONFERENCE_ATTENDEE_MAX = 30;

    public static final String EXTRA_CONFERENCE_RAW_ID = "extra_conference_id";

    public static final int IMMEDIATE_CONFERENCE_START_TIME = 0;

    private static final String TAG = MmeetingControl.class.getSimpleName();

    /**
     * Null until init runs; every instance method is reached through the object init creates.
     */
    private static MmeetingControl instance = null;

    /**
     * Static so it can be set before any instance exists; only init reads it, passing it to
     * DataBaseHelperUtil.
     */
    private static DataMigrator migrator = null;

    private Context context;

    protected MmeetingControl(Context context) {
        super();
        this.context = context;
    }

    public static MmeetingControl getInstance() {
        return instance;
    }

    /**
     * Builds a new response on each call, with code 87 and the description looked up in the
     * "common" table that ErrorCodeUtils builds during init.
     */
    private Response getInvalidParamsErrorResponse() {
        final Response response = new Response();
        response.setCode(87);
        response.setDescription(ErrorCodeUtils.getErrorDescription("common", "87"));
        return response;
    }

    /**
     * Order matters: LoginControl, ConferenceControl, the error table, the database helper and the
     * response spec are all set up before refreshAllConferences goes through ConferenceControl.
     * Calling init again replaces the instance and the sub-controllers.
     */
    public static void init(Context context) {
        instance = new MmeetingControl(context);
        LoginControl.init(context);
        ConferenceControl.init(context);
        ErrorCodeUtils.buildErrorCodeMapping(context);
        DataBaseHelperUtil.init(context, migrator);
        GenericResponseParser.readDefaultResponseSpec(context);

        // fetch
        instance.refreshAllConferences();
    }

    /**
     * Returns true when any argument is invalid. Length is in milliseconds and must lie between
     * 3,600,000 (1 h) and 14,400,000 (4 h) inclusive, so 90 minutes (5,400,000) passes and 30
     * minutes fails. The list needs 2 to 30 attendees, and startTime is not checked.
     */
    private boolean invalidConferenceInfoParams(String subject, long length, long startTime,
            List<Attendee> attendeeList,
            ScheduleConferenceListener listener) {
        boolean ret = false;
        final boolean subjectInvalid = TextUtils.isEmpty(subject);
        final boolean lengthInvalid = !(length >= 1 * 60 * 60 * 1000L && length <= 4 * 60 * 60
                * 1000L);
        final boolean attendeeNumInvalid = !(attendeeList != null && attendeeList.size() >= 2 &&
                attendeeList.size() <= CONFERENCE_ATTENDEE_MAX);
        final boolean invalidListener = listener == null;
        ret = subjectInvalid
                || lengthInvalid
                || attendeeNumInvalid || invalidListener;
        LogUtils.d(TAG, "check invalid params for request{subject="
                + subjectInvalid + " length=" + lengthInvalid + " list=" + attendeeNumInvalid
                + " listener=" + invalidListener);
        return ret;
    }

    private boolean invalidParams(ConferenceInfo conferenceInfo, ScheduleConferenceListener listener) {
        boolean ret = conferenceInfo == null;
        if (ret) {
            return true;
        }
        // Copies the attendees into a new list so the same check used by createConference can be
        // applied to an existing ConferenceInfo.
        List<Attendee> attendeeList = new ArrayList<Attendee>(conferenceInfo.getAttendees());
        ret = invalidConferenceInfoParams(conferenceInfo.getSubject(), conferenceInfo.getLength(),
                conferenceInfo.getStartTime(), attendeeList, listener);
        return ret;
    }

    public static void setDataMigrator(DataMigrator dataMigrator) {
        MmeetingControl.migrator = dataMigrator;
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addConferenceChangeListener(ConferenceChangeListener listener) {
        if (listener != null) {
            ConferenceDao.addOnConferenceChangeListener(listener);
        }
    }

    /**
     * Replays the credentials saved by an earlier successful login; a missing account, name or
     * password gives the code-87 response and sends no request.
     */
    public void autoLogin(LoginResponseListener listener) {
        Account account = Account.getSaveAccount(context);
        if (account == null
                || TextUtils.isEmpty(account.getName())
                || TextUtils.isEmpty(account.getPassword())) {
            LogUtils.e(TAG, "invalid params on account and password for auto login");
            if (listener != null) {
                listener.onLoginFailed(getInvalidParamsErrorResponse());
            }
            return;
        }
        login(account.getName(), account.getPassword(), listener);
    }

    /**
     * 清除cache数据
     */
    public void clearCache() {
        // Removes only the saved account; the in-memory profile and the saved last user id are
        // left as they are.
        Account.clearAccount(context);
    }

    /**
     * 召开多方会议
     *
     * @param subject 主题
     * @param length 时长
     * @param startTime 开始时间
     * @param attendeeList 参与人
     * @param listener 响应监听器
     * @return 方法执行的有效性
     */
    public boolean createConference(String subject, long length, long startTime,
            List<Attendee> attendeeList,
            ScheduleConferenceListener listener) {
        boolean ret = false;
        // Returns false only when validation fails; true means the request was handed to
        // ConferenceControl, not that scheduling succeeded.
        if (invalidConferenceInfoParams(subject, length, startTime, attendeeList, listener)) {
            LogUtils.e(TAG, "invalid params for createConference");
            if (listener != null) {
                listener.onScheduleConferenceFailed(getInvalidParamsErrorResponse());
            }
            return ret;
        }
        final ConferenceInfo request = new ConferenceInfo();
        request.setSubject(subject);
        // The scheduler is the current user, or the last saved one, so this is set even when
        // nobody is logged in.
        request.setScheduserId(getUserId());
        request.setStartTime(startTime);
        
        int size = attendeeList.size();
        // The conference size is never below 3: 2 attendees give size 3, while 5 attendees give 5.
        int realSize = size < 3 ? 3 : size;
        request.setSize(realSize);
        
        // The request's attendee list is emptied first, then filled in the caller's order.
        request.clearAttendess();
        for (int i = 0; i < size; i++) {
            request.addAttendees(attendeeList.get(i));
        }
        request.setLength(length);
        ConferenceControl.getInstance().createConference(request, listener);
        ret = true;
        return ret;
    }

    /**
     * Opens a commander for a conference stored locally under rawId; returns null for a null
     * activity, a negative id or an id with no stored conference.
     */
    public ConferenceCommander createConferenceCommander(Activity from, int rawId,
            ConferenceCommander.OnNetworkStateChangeListener listener) {
        if (from == null || rawId < 0) {
            LogUtils.e(TAG, "invalid params for creating conferenceCommander");
            return null;
        }
        ConferenceInfo conferenceInfo = getInstance().getConferenceById(rawId);
        if (conferenceInfo == null) {
            LogUtils.e(TAG, "fail to create conferenceCommander");
            return null;
        }

        ConferenceCommander commander = new ConferenceCommander(from, conferenceInfo, listener);
        return commander;
    }

    public ConferenceCommander createConferenceCommander(Activity activity, String conferenceId,
            String tempPw,
            ConferenceCommander.OnNetworkStateChangeListener listener) {
        if (activity == null || TextUtils.isEmpty(conferenceId) || TextUtils.isEmpty(tempPw)) {
            LogUtils.e(TAG, "Invalid parameters for creating ConferenceCommander");
            return null;
        }

        // Builds an unsaved conference (id -1) holding only the conference id, sub-conference 0
        // and a chair password taken from the temporary password, so no database lookup is needed.
        ConferenceInfo conference = new ConferenceInfo();
        conference.setId(-1);
        ConferenceKey key = new ConferenceKey();
        key.setConferenceID(conferenceId);
        key.setSubConferenceID(0);

        PasswordEntry passwd = new PasswordEntry();
        passwd.setConferenceRole(ConferenceRole.chair);
        passwd.setPassword(tempPw);
        conference.setConferenceKey(key);
        conference.addPasswords(passwd);

        return new ConferenceCommander(activity, conference, listener);
    }

    /**
     * 获取所有的会议信息，包括即将召开的会议、当前进行的会议和历史会议
     *
     * @return 会议信息
     */
    public List<ConferenceInfo> getAllConferences() {
        // Scoped to the current or last user, whereas getAllConferencesInDatabase passes null to
        // get the rows of every user.
        return ConferenceControl.getInstance().getAllConferences(getUserId());
    }

    /**
     * 获取本地数据库的所有会议信息，包括即将召开的会议、当前进行的会议和历史会议，包括其他用户的
     *
     * @return 会议信息
     */
    public List<ConferenceInfo> getAllConferencesInDatabase() {
        return ConferenceControl.getInstance().getAllConferences(null);
    }

    /**
     * 根据rawId获取相应的会议信息
     *
     * @param rawId 会议数据库ID
     * @return 相应的会议信息
     */
    public ConferenceInfo getConferenceById(int rawId) {
        if (rawId < 0) {
            LogUtils.e(TAG, "id for query can`t be negative");
            return null;
        }
        ConferenceInfo conferenceInfo;
        conferenceInfo = ConferenceControl.getInstance().getConferenceById(rawId);
        return conferenceInfo;
    }

    /**
     * 获取历史会议信息
     *
     * @return 历史会议信息
     */
    public List<ConferenceInfo> getHistoricalConferences() {
        // Historical conferences are those in the Destroyed state, limited to the current or last
        // user.
        return ConferenceControl.getInstance().loadConferencesByState(
                ConferenceState.Destroyed, getUserId());
    }

    public Account getLastLoginAccount() {
        return Account.getSaveAccount(context);
    }

    public Profile getLoginProfile() {
        return LoginControl.getInstance().getProfile();
    }

    public String getLoginSession() {
        return LoginControl.getInstance().getLoginSession();
    }

    /**
     * 获取正在进行中的会议信息
     *
     * @return 正在进行中的会议信息
     */
    public List<ConferenceInfo> getOnGoingConferences() {
        return ConferenceControl.getInstance().loadConferencesByState(
                ConferenceState.Created, getUserId());
    }

    /**
     * 获取即将进行的会议信息
     *
     * @return 预约状态的会议信息
     */
    public List<ConferenceInfo> getScheduleConferences() {
        return ConferenceControl.getInstance().loadConferencesByState(
                ConferenceState.Schedule, getUserId());
    }

    /**
     * 获取临时密码
     *
     * @param account
     * @param listener
     */
    public void getTempPassword(final String account, final PasswordOperationListener listener) {
        if (TextUtils.isEmpty(account) || listener == null) {
            if (listener != null) {
                listener.onFailed(getInvalidParamsErrorResponse());
            }
            return;
        }
        LoginControl.getInstance().getTempPassword(account, listener);
    }

    /**
     * 获取userId，未登录时取最近一次登录的userId
     *
     * @return userId
     */
    String getUserId() {
        // Falls back to the id saved by the last successful login, so queries keep their scope
        // after logout; gives an empty string if nobody has ever logged in.
        String userId = LoginControl.getInstance().getProfile() != null ?
                LoginControl.getInstance().getProfile().getUserID()
                : LoginControl.getInstance().getLastUserId();
        return userId;
    }

    public boolean isLogined() {
        return LoginControl.getInstance().isLogined();
    }

    /**
     * 登录
     *
     * @param account 账户名
     * @param password 密码
     * @param listener 响应监听器
     */
    public void login(String account, String password, final LoginResponseListener listener) {
        // Empty credentials call onLoginFailed with null rather than the code-87 response
        // autoLogin uses, so listeners must accept a null response.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            LogUtils.e(TAG, "invalid params on account and password");
            if (listener != null) {
                listener.onLoginFailed(null);
            }
            return;
        }
        LoginControl.getInstance().login(account, password, listener);
    }

    /**
     * 登出
     */
    public void logout() {
        LoginControl.getInstance().logout();
    }

    /**
     * 修改密码
     *
     * @param oldPasswd 老密码
     * @param newPasswd 新密码
     * @param listener 调用结果通知监听器
     */
    public void modifyPassword(String oldPasswd, String newPasswd,
            final PasswordOperationListener listener) {
        // Besides empty arguments and a null listener, a new password equal to the old one is
        // rejected.
        if (TextUtils.isEmpty(oldPasswd) || TextUtils.isEmpty(newPasswd) || listener == null
                || oldPasswd.equals(newPasswd)) {
            if (listener != null) {
                listener.onFailed(getInvalidParamsErrorResponse());
            }
            return;
        }
        LoginControl.getInstance().modifyPassword(oldPasswd, newPasswd, listener);
    }

    /**
     * 修改预约的多方会议
     *
     * @param conferenceInfo 会议信息
     * @param listener 响应监听器
     * @return 方法执行的有效性
     */
    public boolean modifyScheduleConference(final ConferenceInfo conferenceInfo,
            ScheduleConferenceListener listener) {
        boolean ret = false;
        // Applies the same subject, length and attendee rules as createConference to the existing
        // conference.
        if (invalidParams(conferenceInfo, listener)) {
            LogUtils.e(TAG, "invalid params for modifyScheduleConference");
            if (listener != null) {
                listener.onScheduleConferenceFailed(getInvalidParamsErrorResponse());
            }
            return ret;
        }
        ConferenceControl.getInstance().modifyScheduleConference(conferenceInfo, listener);
        ret = true;
        return ret;
    }

    public void queryOnGoingConference(OnGetQueryResults listener) {
        // Asks for an update of the current user's conferences before the ongoing-conference query
        // is issued.
        refreshAccountConferences(); // 刷新一次
        ConferenceControl.getInstance().queryOnGoingConference(listener);
    }

    public void refreshAccountConferences() {
        ConferenceControl.getInstance().updateAllConferences(getUserId());
    }

    /**
     * Passing null covers the conferences of every user; init calls this once.
     */
    public void refreshAllConferences() {
        ConferenceControl.getInstance().updateAllConferences(null);
    }

    /**
     * 利用短信注册
     */
    public void registerMmeeting() {
        LoginControl.getInstance().registerMmeeting();
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeConferenceChangeListener(ConferenceChangeListener listener) {
        if (listener != null) {
            ConferenceDao.removeOnConferenceChangeListener(listener);
        }
    }

    /**
     * 移除历史会议
     *
     * @param conferenceInof 待移除的会议
     */
    public void removeHistoricalConference(ConferenceInfo conferenceInof) {
        // A null argument is only logged; otherwise the conference goes to ConferenceControl for
        // deletion from the database.
        if (conferenceInof == null) {
            LogUtils.e(TAG, "invalid params for removeHistoricalConference");
            return;
        }
        ConferenceControl.getInstance().deleteConferencesInDatabase(conferenceInof);
    }

    /**
     * 删除预约取消召开的会议
     *
     * @param conferenceInfo 会议信息
     * @param listener 取消结果的监听器
     * @return 方法执行的有效性
     */
    public boolean removeScheduleConference(ConferenceInfo conferenceInfo,
            ScheduleConferenceListener listener) {
        // Both a conference key and a listener are required; every rejection except a null
        // listener is reported through onScheduleConferenceFailed.
        if (conferenceInfo == null || conferenceInfo.getConferenceKey() == null
                || listener == null) {
            LogUtils.e(TAG, "conferenceKey or listener is null in removeConference");
            if (listener != null) {
                listener.onScheduleConferenceFailed(getInvalidParamsErrorResponse());
            }
            return false;
        }
        ConferenceControl.getInstance().removeScheduleConference(conferenceInfo, listener);
        return true;
    }

    public void setDebugOutput(boolean logEnabled) {
        LogUtils.setLogLevel(logEnabled ? 1 : Log.ERROR);
    }

    /**
     * 设置登录状态
     */
    public void setLoginProfile(Profile profile) {
        // A profile without a session is rejected. The profile's login time is kept as given, so
        // isLogined reports false once it is 30 minutes or more old.
        if (profile == null || TextUtils.isEmpty(profile.getSession())) {
            LogUtils.e(TAG, "invalid profile or session");
            return;
        }
        LoginControl.getInstance().setProfile(profile);
    }

    public void updateConferenceActualLength(int rawId,
            ConferenceCommander.ConferenceCommandListener commandListener) {
        // Reads the row straight from ConferenceDao. Only a Destroyed conference is asked for its
        // real end time; otherwise the method returns without calling commandListener.
        ConferenceInfo conferenceInfo = ConferenceDao.loadConferenceById(context, rawId);
        if (conferenceInfo == null || conferenceInfo.getConferenceState() !=
                ConferenceState.Destroyed) {
            LogUtils.d(TAG, "ivalid conference info");
            return;
        }
        ConferenceControl.getInstance().queryFactEndTime(conferenceInfo, commandListener);
    }

    /**
     * 会议数据库变化监听器
     *
     */
    public interface ConferenceChangeListener {

        /**
         * 会议数据发生变化
         */
        void onConferenceChanged();

    }

    /**
     * 登录请求结果监听器
     *
     */
    public interface LoginResponseListener {

        /**
         * 登录失败
         *
         * @param response 错误返回，可能为空
         */
        public void onLoginFailed(Response response);

        /**
         * 登录成功
         *
         * @param response
         */
        public void onLoginSucceeded(LoginResponse response);
    }

    /**
     * 返回结果抽象接口
     *
     */
    public interface OnGetQueryResults {

        /**
         * Receives the list produced by queryOnGoingConference.
         */
        void onGetQueryResults(List<ConferenceInfo> conferenceInfos);

    }

    /**
     * Shared by getTempPassword and modifyPassword, both of which call onFailed with the code-87
     * response on bad input.
     */
    public interface PasswordOperationListener {

        /**
         * 处理修改密码失败信息
         * 
         * @param response 错误返回
         */
        public void onFailed(Response response);

        /**
         * 处理修改密码成功消息
         */
        public void onSucceeded(Response response);
    }

    /**
     * 多方会议相关请求结果监听器
     *
     */
    public interface ScheduleConferenceListener {

        /**
         * 召开多方会议失败
         *
         * @param response
         */
        public void onScheduleConferenceFailed(Response response);

        /**
         * 召开多方会议成功
         *
         * @param response
         */
        public void onScheduleConferenceSucceeded(ScheduleConferenceResponse response);
    }
}
