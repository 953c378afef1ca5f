/*
 * Runs message backup and restore against a cloud service through the ICMgr/ICMms client. init()
 * creates a singleton that logs in with the stored Auth, wraps the returned token in a
 * SetAuthenticationReq kept in mNDRequest, and passes that to setAuthentication() before each
 * backup, restore, upload or count call. A request made while no token is held is handled in one
 * of two ways: callInterface() re-runs a full backup or restore, chosen by interfaceType, or the
 * request is parked in taskDeque and replayed by callPauseTaskList(). Replay happens after login
 * and after each finished operation. Results arrive asynchronously in update(), which dispatches
 * on the response type, updates the busy flags and reports to the OnMmsSyncListener.
 */
package com.chinamobile.contacts.im.sync.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import java.util.ArrayDeque;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.icloud.im.log.mode.LogEntity;
import com.chinamobile.icloud.im.log.util.LogDatabaseManager;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.ErrorInfo;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.mgr.ICMgr;
import com.huawei.nd.mgr.bean.LoginReq;
import com.huawei.nd.mgr.bean.LoginResp;
import com.huawei.nd.mgr.bean.SetAuthenticationReq;
import com.huawei.nd.mgr.bean.SetAuthenticationResp;
import com.huawei.nd.mgr.bean.SetPropertiesReq;
import com.huawei.nd.mms.ICMms;
import com.huawei.nd.mms.bean.BackupMMSReq;
import com.huawei.nd.mms.bean.BackupMMSResp;
import com.huawei.nd.mms.bean.BackupProgressResp;
import com.huawei.nd.mms.bean.GetMMSCountReq;
import com.huawei.nd.mms.bean.GetMMSCountResp;
import com.huawei.nd.mms.bean.RestoreMMSReq;
import com.huawei.nd.mms.bean.RestoreMMSResp;
import com.huawei.nd.mms.bean.RestoreProgressResp;
import com.huawei.nd.mms.bean.UploadMMSReq;
import com.huawei.nd.mms.bean.UploadMMSResp;
import com.huawei.nd.mms.bean.UploadMultiMMSReq;
import com.huawei.nd.mms.bean.UploadMultiMMSResp;
import com.huawei.nd.mms.bean.UploadMultiProgressResp;
import com.huawei.nd.msg.bean.AddMultiUniMsgResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes almost every NDRequest it builds, so login, authentication and message callbacks all
 * come into update(). The count query started by getCloudMmsCount() is observed by
 * queryCloudMMSCountsListener instead.
 */
public class MmsSyncManager implements Observer {
  public static final String TAG = "MmsSyncManager";
  private static MmsSyncManager manager = null;
  /**
   * Action codes shared by interfaceType, RequetBody.action and the switches in callInterface()
   * and callPauseTaskList(); the values only need to be distinct.
   */
  public static final int SINGLE_BACKUP = 1;
  public static final int MULTI_BACKUP = 2;
  public static final int ALL_BACKUP = 3;
  public static final int ALL_RESTORE = 4;
  public static final int QUERY_SMS_COUNTS = 5;
  public static final int SYNC_MSG_UPLOADMMS = 6;
  private Context mContext;
  private Auth auth;
  /**
   * Null or empty means no login has succeeded, so handleAuth() starts login(). It is set from a
   * successful LoginResp and cleared by clearToken().
   */
  private String token = null;
  /**
   * Replaced by the Auth username when login() first loads Auth, or by setAccount(); every request
   * built here sends this value.
   */
  private String account = "13800000000";// 手机登陆的账号
  private int failCounts = 0;// 上传失败个数
  private int restorefailCounts = 0;
  private int multipleCounts = 0;// 多选上传所有的个数
  /**
   * Requests deferred until login completes. New entries go to the front with addFirst and
   * callPauseTaskList() takes from the front, so the most recently deferred request is replayed
   * first, one per call.
   */
  private ArrayDeque<RequetBody> taskDeque = new ArrayDeque<RequetBody>();// 请求队列
  /**
   * Last operation started through a public entry point; after a successful login callInterface()
   * reads it, and only ALL_BACKUP and ALL_RESTORE are re-issued from it.
   */
  private int interfaceType = 0;

  private HintsDialog dialog;
  private OnMmsSyncListener listener;
  /**
   * Maps result codes to user-facing messages for getErrorCodeDesc(); a repeated key simply
   * overwrites the same entry.
   */
  private Hashtable<Integer, String> errHash = new Hashtable<Integer, String>();
  /**
   * Token-bearing SetAuthenticationReq from the last successful login, passed to
   * setAuthentication() before each operation; it is reset to null whenever a new login starts so
   * an old token is not attached.
   */
  private NDRequest<?> mNDRequest = null;
  /**
   * These flags are set when an operation starts and cleared in update() when its final response
   * or a login failure arrives. A full backup or restore is refused while its own flag is set.
   */
  private boolean isBackuping = false;// 是否正上传
  private boolean isRestoreing = false;// 是否正下载
  private int currentTaskIndex = 0;
  /**
   * Keeps at most one cloud count query in flight; set in getCloudMmsCount() and
   * callPauseTaskList(), cleared by the count result or a failed login.
   */
  private boolean isQueryCount = false;

  /** The message backup service's login (aas) and message (ose) servers. */
  public static String aasAddr = ServerUrls.BASE_URL + "/";
  public static String oseAddr = ServerUrls.BASE_URL + "/";

  /**
   * Day-precision date for the last-sync summary that update() saves to SyncSP, followed by a
   * newline and the operation label in parentheses.
   */
  private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
  /**
   * Created when a full backup is sent (mode type 8). A later failed login that carries ErrorInfo
   * tags it with operate type 1 and the error code, then inserts it into the log database.
   */
  private LogEntity entity = null;

  /**
   * Keeps only the application context so the singleton holds no Activity, and fills the
   * error-message table once.
   */
  private MmsSyncManager(Context context) {
    mContext = context.getApplicationContext();
    errHash.put(91012, "网络连接超时");
    errHash.put(91011, "网络地址不正确");
    errHash.put(208000403, "用户未注册");
    errHash.put(200000403, "用户未开户");
    errHash.put(200059507, "用户已注册");
    errHash.put(200059508, "用户获取短信校验码次数超限");
    errHash.put(200059505, "登录失败次数过多，用户被锁定");
    errHash.put(200059504, "登录失败次数过多，需要图形验证码");
    errHash.put(200000403, "用户未开户");
    errHash.put(200050500, "服务器操作失败");
    errHash.put(9999, "系统内部错误");
    errHash.put(200000401, "鉴权失败");
    errHash.put(200000500, "服务器操作失败");
    errHash.put(200000501, "系统服务不可用（包括过载或者异常）");
    errHash.put(200000502, "数据库异常");
    errHash.put(9426, "开户失败");
  }

  /**
   * Always stores the application context of the argument, never the argument itself.
   */
  public void setContext(Context pContext){
    mContext = pContext.getApplicationContext(); 
  }
  
  /**
   * Only the first call configures the MyApp globals and creates the singleton; later calls do
   * nothing, even with another context. getInstance() returns null until init() has run.
   */
  public static void init(Context context) {
    if (manager == null) {
      MyApp.setAppContext(context.getApplicationContext());
      MyApp.PICE = 30;
      MyApp.backCount = 50;
      MyApp.isMmsUploadGzip = true;
      MyApp.fixedCode = "FIXED_CODE_PLACEHOLDER";
      manager = new MmsSyncManager(context.getApplicationContext());
    }
  }

  public static MmsSyncManager getInstance() {
    return manager;
  }

  /**
   * Loads Auth from ContactAccessor on first use and takes account from it, then issues
   * SetProperties (server addresses, Basic auth, timeout) followed by login. Both requests are
   * observed by this. Login is asynchronous: the token exists only after update() handles the
   * LoginResp, and the Auth session value is sent as the dynamic password.
   */
  public void login() {
    if (auth == null) {
      auth = ContactAccessor.getAuth(mContext);
      account = auth.getUsername();
    }
    LoginReq mLoginReq = new LoginReq();
    mLoginReq.setMsisdn(auth.getUsername());
    mLoginReq.setPintype("4");
    mLoginReq.setDycpwd(auth.getSession());
    mLoginReq.setVersion("1.0");
    mLoginReq.setClienttype("422");
    mLoginReq.setCpid("66");
    mLoginReq
        .setExtInfo("{\"appid\":\"APP_ID_PLACEHOLDER\",\"service\":\"http:\\/\\/auth.contacts.example\"}");
    NDRequest<?> request = new NDRequest<LoginReq>(mLoginReq);
    request.addObserver(this);
    SetPropertiesReq setPropertiesReq = new SetPropertiesReq();
    setPropertiesReq.setAasAddr(aasAddr);
    setPropertiesReq.setOseAddr(oseAddr);
    setPropertiesReq.setAccessKey("");
    setPropertiesReq.setAccessName("");
    setPropertiesReq.setAuthType("Basic");
    setPropertiesReq.setChannel("10000028");
    setPropertiesReq.setMidAddr("");
    setPropertiesReq.setTimeout(6000);
    NDRequest<?> setPropertiesRequest = new NDRequest<SetPropertiesReq>(
        setPropertiesReq);
    setPropertiesRequest.addObserver(this);
    ICMgr.Creator.newInstance().setProperties(setPropertiesRequest);
    ICMgr.Creator.newInstance().login(request);
  }

  /**
   * Only one listener is kept; setting a new one replaces the previous one.
   */
  public void setOnMmsSyncListener(OnMmsSyncListener lis) {
    listener = lis;
  }

  /**
   * Besides dropping the listener and dialog, clears the deferred queue so parked requests are
   * never replayed; an operation already sent keeps running, but its results go unreported.
   */
  public void removeMmsSyncListener() {
    destroyDialog();
    listener = null;
    taskDeque.clear();
  }

  public void setToken(String newToken) {
    token = newToken;
  }

  public void setAccount(String newAccount) {
    account = newAccount;
  }

  /**
   * Offline, it fails at once without starting a login; otherwise the result comes from
   * handleAuth(). Callers treat false as "defer this request".
   */
  public boolean beforeHandleAuth() {
    if (!ApplicationUtils.isNetworkAvailable(mContext)) {
      hideProgressDialog();
      showHitDialog("温馨提示", "网络异常,请检查网络", 1);
      return false;
    } else {
      return handleAuth();
    }
  }

  /**
   * Returns true only when a token is held and the cached Auth has the same user id as the one now
   * stored, meaning the same user is still signed in. In every other case it drops mNDRequest,
   * starts an asynchronous login() and returns false. For example, with a token held but a
   * different stored user, auth is cleared so login() reloads it and updates account.
   */
  public boolean handleAuth() {
    boolean islogin = false;
    if (TextUtils.isEmpty(token)) {
      mNDRequest = null;
      login();
    } else {
      if (auth != null) {
        Auth mAuth = ContactAccessor.getAuth(mContext);
        if (auth.getUserId().equals(mAuth.getUserId())) {
          islogin = true;
        } else {
          auth = null;
          mNDRequest = null;
          login();
        }
      } else {
        mNDRequest = null;
        login();
      }
    }
    return islogin;
  }

  /**
   * 彩云备份-上传短信
   */

  public void handleBackupMmsAll() {
    // interfaceType is set before the busy check, so even a refused call marks ALL_BACKUP as the
    // operation callInterface() repeats after the next login.
    interfaceType = ALL_BACKUP;
    if (!this.isBackuping) {
      isBackuping = true;
      BackupMMSReq req = new BackupMMSReq();
      req.setAccount(account);
      req.setUsrType(0);
      NDRequest<?> request = new NDRequest<BackupMMSReq>(req);
      request.addObserver(this);
      if (!beforeHandleAuth()) {
        RequetBody rb = new RequetBody();
        rb.action = ALL_BACKUP;
        rb.nDRequest = request;
        isBackuping = false;// callInterface() starts the backup again after the login
      } else {
        if (listener != null) {
          listener.OnMmsSyncStart("正在上传 : ");
        }
        // The token-bearing request from the last login is attached before the backup is sent.
        ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
        ICMms.Creator.getInstance().backupMMS(request);
        entity = new LogEntity();
        entity.setMode_type(8);
      }
    } else {
      // A full backup is already running, so the user is told to try later instead of starting a
      // second one.
      showPromoteDialog();
    }
  }
  
  public void handleMultipleMms(String[] mmsIds, String[] smsIds) {
    LogUtils.e(TAG, "handleMultipleMms");
    // Uploads the chosen MMS and SMS ids in one request, without checking isBackuping. Null or
    // empty MMS ids, and null SMS ids, are sent as a single empty-string id; an empty SMS array is
    // sent as it is.
    interfaceType = MULTI_BACKUP;
    if(mmsIds != null){
      for(int i = 0; i < mmsIds.length; i++){
        LogUtils.e(TAG, "mmsIds:"+mmsIds[i]);
      }
    }
    if(smsIds != null){
      for(int i = 0; i < smsIds.length; i++){
        LogUtils.e(TAG, "smsIds:"+smsIds[i]);
      }
    }
    
    
    UploadMultiMMSReq req = new UploadMultiMMSReq();
    if (mmsIds != null && mmsIds.length != 0) {
      req.setMmsids(mmsIds);
    } else {
      req.setMmsids(new String[] { "" });
    }
    if (smsIds != null) {
      req.setSmsids(smsIds);
    } else {
      req.setSmsids(new String[] { "" });
    }
    req.setUsr(account);
    NDRequest<?> request = new NDRequest<UploadMultiMMSReq>(req);
    request.addObserver(this);
    // When offline or not yet logged in, the request is parked at the front of the queue and
    // callPauseTaskList() sends it after login.
    if (!beforeHandleAuth()) {
      RequetBody rb = new RequetBody();
      rb.action = MULTI_BACKUP;
      rb.nDRequest = request;
      taskDeque.addFirst(rb);
    } else {
      ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
      ICMms.Creator.getInstance().uploadMultiMMS(request);
    }

  }

  /**
   * Builds a hint for an operation already in progress; a running restore is checked first, so it
   * wins when both flags are set.
   */
  private void showPromoteDialog(final ButtonListener buttonListener,
      final int style) {
    if (isRestoreing) {
      if (mContext != null) {
        dialog = new HintsDialog(
            mContext,
            "温馨提示",
            "你正在后台下载信息，请稍候再试");
        dialog.setpositive("我知道了");
        dialog.show();
      }
    } else if (isBackuping) {
      if (mContext != null) {
        dialog = new HintsDialog(
            mContext,
            "温馨提示",
            "你正在后台上传信息，请稍候再试");
        dialog.setpositive("我知道了");
        dialog.show();
      }
    } else {
      if (mContext != null) {
      }
    }
  }

  /**
   * Same choice as the overload above, but with a single-button style; any Throwable from building
   * or showing the dialog is printed and not passed to the caller.
   */
  private void showPromoteDialog() {
    try {
      if (isRestoreing) {
        if (mContext != null) {
          dialog = new HintsDialog(
              mContext,
              "温馨提示",
              "你正在后台下载信息，请稍候再试");
          dialog.setpositive("我知道了");
          dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
          dialog.show();
        }
      } else if (isBackuping) {
        if (mContext != null) {
          dialog = new HintsDialog(
              mContext,
              "温馨提示",
              "你正在后台上传信息，请稍候再试");
          dialog.setpositive("我知道了");
          dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
          dialog.show();
        }
      } else {
        if (mContext != null) {
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Uploads one message: mmsType goes into the request index and the id is sent as a string. When
   * not authenticated, it is parked as SYNC_MSG_UPLOADMMS and replayed after login.
   */
  private void uploadMMS(int mmsIds, int mmsType) {
    UploadMMSReq req = new UploadMMSReq();
    req.setUsr(account);
    req.setIndex(mmsType);
    req.setUsrType(0);
    req.setId(String.valueOf(mmsIds));
    NDRequest<?> request = new NDRequest<UploadMMSReq>(req);
    request.addObserver(this);
    LogUtils.e(TAG, mmsIds+" "+account+" add observer");
    if (!beforeHandleAuth()) {
      RequetBody rb = new RequetBody();
      rb.action = SYNC_MSG_UPLOADMMS;
      rb.nDRequest = request;
      taskDeque.addFirst(rb);
    } else {
      ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
      ICMms.Creator.getInstance().uploadMMS(request);
    }
  }

  /**
   * Queries one cursor per given id and collects the first column of every row in order, returning
   * them as strings; a null cursor adds nothing. For example, ids [7, 9] whose cursors yield 3 and
   * then 4, 5 give {"3", "4", "5"}.
   */
  private String[] getMmsIds(List<Integer> ids) {
    ArrayList<Integer> idss = new ArrayList<Integer>();
    for (int i = 0; i < ids.size(); i++) {
      int id = ids.get(i);
      Cursor cursor = ContactAccessor.getInstance().getMmsMessageListCursor(id);
      while (cursor != null && cursor.moveToNext()) {
        int mmsId = cursor.getInt(0);

        idss.add(mmsId);
      }
      if (cursor != null) {
        cursor.close();
      }
    }
    String[] mms = new String[idss.size()];
    for (int i = 0; i < idss.size(); i++) {
      int ids2 = idss.get(i);
      mms[i] = String.valueOf(ids2);
    }

    return mms;
  }

  /**
   * Same expansion as getMmsIds() but through the SMS message-list cursor; an empty input list
   * gives an empty array.
   */
  private String[] getSmsIds(List<Integer> ids) {
    ArrayList<Integer> idss = new ArrayList<Integer>();
    for (int i = 0; i < ids.size(); i++) {
      int id = ids.get(i);

      Cursor cursor = ContactAccessor.getInstance().getSmsMessageListCursor(id);
      while (cursor != null && cursor.moveToNext()) {
        int smsId = cursor.getInt(0);

        idss.add(smsId);
      }
      if (cursor != null) {
        cursor.close();
      }
    }
    String[] mms = new String[idss.size()];
    for (int i = 0; i < idss.size(); i++) {
      int ids2 = idss.get(i);
      mms[i] = String.valueOf(ids2);
    }

    return mms;
  }

  /**
   * 彩云备份-下载短信
   */
  public void handleRestoreMmsAll() {
    LogUtils.e(TAG, "handleRestoreMmsAll");
    // Mirrors handleBackupMmsAll(): interfaceType is recorded first so callInterface() can repeat
    // the restore after login. A call while a restore runs is ignored without any dialog, and the
    // start is reported only after restoreMMS() has been called.
    interfaceType = ALL_RESTORE;
    if (!isRestoreing) {
      isRestoreing = true;
      RestoreMMSReq req = new RestoreMMSReq();
      req.setAccount(account);
      NDRequest<?> request = new NDRequest<RestoreMMSReq>(req);
      request.addObserver(this);
      if (!beforeHandleAuth()) {
        RequetBody rb = new RequetBody();
        rb.action = ALL_RESTORE;
        rb.nDRequest = request;
        isRestoreing = false;// callInterface() starts the restore again after the login
      } else {
        ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
        ICMms.Creator.getInstance().restoreMMS(request);
        if (listener != null) {
          listener.OnMmsSyncStart("正在下载 : ");
        }
      }
    }
  }
  public void getCloudMmsCount() {
    // isQueryCount is set here and cleared when the count result or a login failure arrives. This
    // calls handleAuth() directly, so when offline it still starts a login instead of showing the
    // network hint.
    if (isQueryCount) {
      LogUtils.e(TAG, "正在查询数量");
      return;
    } else {
      isQueryCount = true;
    }
    interfaceType = QUERY_SMS_COUNTS;
    LogUtils.e(TAG, "getCloudMmsCount");
    GetMMSCountReq req = new GetMMSCountReq();
    req.setAccount(account);
    NDRequest<?> request = new NDRequest<GetMMSCountReq>(req);
    // The result goes to queryCloudMMSCountsListener, including when the request is replayed from
    // the queue.
    request.addObserver(queryCloudMMSCountsListener);
    if (!handleAuth()) {
      LogUtils.e(TAG, "getCloudMmsCount unlog");
      RequetBody rb = new RequetBody();
      rb.action = QUERY_SMS_COUNTS;
      rb.nDRequest = request;
      taskDeque.addFirst(rb);
    } else {
      ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
      ICMms.Creator.getInstance().getMMSCount(request);
    }
  }

  /**
   * Reports the server's message count, or -1 when the result code is negative; for example, code
   * 0 with num 120 reports 120. isQueryCount is cleared even when no listener is set.
   */
  public Observer queryCloudMMSCountsListener = new Observer() {

    @Override
    public void update(Observable observable, Object data) {
      // 得到查询结果就可以执行操作了
      if (((NDResponse) observable).getResponse() instanceof GetMMSCountResp) {
        GetMMSCountResp resp = (GetMMSCountResp) ((NDResponse) observable)
            .getResponse(); // 得到响应结果
        isQueryCount = false;
        if (listener != null) {
          LogUtils.e(TAG, "queryCloudMMSCountsListener GetMMSCountResp:"
              + resp.getNum() + " username:" + auth.getUsername() + " code:"
              + resp.getResultCode());
          if(resp.getResultCode() > -1) {
              listener.OnMmsGetServerMsgCount(resp.getNum());
            } else {
              listener.OnMmsGetServerMsgCount(-1);
            }
        }
      }
    }

  };

  /**
   * Asks the client to cancel the running backup or restore; the busy flags are left for the
   * following responses to update.
   */
  public View.OnClickListener cancel = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      ICMms.Creator.getInstance().CancelMsgBackupRestore();
    }

  };

  public void hideProgressDialog() {
  }
  
  public void showHitDialog(String title, String message) {
    if(mContext == null){
       return;
     }
  }

  public void showHitDialog(String title, String message, int style) {
    if(mContext == null){
      return;
    }
  }

  /**
   * Makes the next handleAuth() log in again and reload Auth from ContactAccessor.
   */
  public void clearToken() {
    auth = null;
    mNDRequest = null;
    token = null;
  }

  /**
   * Dispatches each callback on the concrete response type. The LoginResp test stands apart from
   * the else-if chain, so a login response also passes through the chain, where it matches no
   * branch. Any exception is printed and swallowed here.
   */
  @Override
  public void update(Observable observable, Object data) {
    try {
      if (observable instanceof NDResponse) {
        if (((NDResponse) observable).getResponse() instanceof LoginResp) {
          LoginResp lr = (LoginResp) ((NDResponse) observable).getResponse();
          // A non-zero code or a missing token counts as failure. When ErrorInfo data is present,
          // queued tasks are dropped and the backup log entry is written. The listener gets a
          // count of -1 in both cases, and all three flags are cleared so new operations can
          // start.
          if (lr.getResultCode() != 0 || lr.getToken() == null) {// 登录失败
            LogUtils.e(TAG, "LoginResp：code login action");
            if (data != null) {
              taskDeque.clear();
              ErrorInfo error = (ErrorInfo) data;
              LogUtils.e(TAG, "LoginResp：code" + error.getErrorCode());
              if (entity != null) {
                entity.setOperate_type("1");
                entity.setErro_code(error.getErrorCode() + "");
                LogDatabaseManager.getInstance().insert(entity);
              }
              hideProgressDialog();
              if (listener != null) {
                listener.OnMmsGetServerMsgCount(-1);
              }
            } else {
              if (listener != null) {
                listener.OnMmsGetServerMsgCount(-1);
              }
            }
            isBackuping = false;
            isRestoreing = false;
            isQueryCount = false;
          } else {
            // On success, the token is wrapped in the request later passed to setAuthentication().
            // callInterface() then re-runs an interrupted full backup or restore, and
            // callPauseTaskList() starts the newest queued task, so two requests may go out
            // together.
            token = lr.getToken();// 授权成功拿到token
            LogUtils.e(TAG, "token received");
            SetAuthenticationReq setAuthenticationReq = new SetAuthenticationReq();
            setAuthenticationReq.setAccount(account);// 手机号
            setAuthenticationReq.setToken(token);// token
            setAuthenticationReq.setSysName("mobile");// 客户端类型
            NDRequest<?> request = new NDRequest<SetAuthenticationReq>(
                setAuthenticationReq);
            request.addObserver(this);
            mNDRequest = request;
            // 调用哪个接口重新调用
            callInterface();
            callPauseTaskList();
          }
        }
        // SetAuthenticationResp
        if (((NDResponse) observable).getResponse() instanceof SetAuthenticationResp) {
          SetAuthenticationResp authResp = (SetAuthenticationResp) ((NDResponse) observable)
              .getResponse();
          LogUtils.e(TAG, "SetAuthenticationResp resultCode:"
              + authResp.getResultCode() + " description:"
              + authResp.getDescription());
        } else if (((NDResponse) observable).getResponse() instanceof BackupMMSResp)// 备份彩信接口要执行的方法
        {
          String errResultText = "";
          BackupMMSResp response = (BackupMMSResp) ((NDResponse) observable)
              .getResponse();
          LogUtils.e(TAG, "BackupMMSResp" + " "
              + " result:");

          // The last-sync description is saved whatever the outcome.
          String text = String.format("%s\n(%s)",
              mDateFormat.format(new Date()),
              "信息备份");
          SyncSP.saveLastSyncMmsDesc(mContext, text);
          // With result code 0, the text reports failure when backupCount equals a non-zero
          // failCounts or is 0; otherwise it reports the success count and failCounts. For
          // example, backupCount 12 with failCounts 0 gives "success 12, failed 0". Any other code
          // reports failure. isBackuping is then cleared and the next queued task starts.
          if (response.getResultCode() == 0) {
            if (failCounts > 0
                && response.getBackupCount() == failCounts) {
              errResultText = "手机上信息上传失败!";
              failCounts = 0;
            } else {
              hideProgressDialog();
              if (response.getBackupCount() == 0) {
                errResultText = "手机上信息上传失败!";
              } else {
                errResultText = "上传信息完成，成功" + response.getBackupCount();
                errResultText += "条，失败" + failCounts + "条"; 
              }
            }
          } else {
            errResultText = "手机上信息上传失败!";
          }
          if (listener != null) {
              listener.OnMmsSyncEnd(errResultText);
          }
          isBackuping = false;
          callPauseTaskList();

        } else if (((NDResponse) observable).getResponse() instanceof BackupProgressResp) {
          // Forwards total, success and fail counts with an "uploading success/total" text, and
          // sets isBackuping again so a running backup stays flagged.
          BackupProgressResp response = (BackupProgressResp) ((NDResponse) observable)
              .getResponse();
          LogUtils.e(TAG, "BackupProgressResp sCount:"
              + response.getSucCount() + " fCount:"
              + response.getFailCount() + " tCount:"
              + response.getTotalNum());
          if (listener != null) {
            String text = "正在上传 : " + response.getSucCount() + "/"
                + response.getTotalNum();
            listener.OnMmsSyncProgress(response.getTotalNum(),
                response.getSucCount(), response.getFailCount(), text);
          }
          isBackuping = true;
        }
        // 多条备份进度
        else if (((NDResponse) observable).getResponse() instanceof UploadMultiProgressResp) {
          // Forwards multi-upload progress the same way but leaves isBackuping untouched.
          UploadMultiProgressResp response = (UploadMultiProgressResp) ((NDResponse) observable)
              .getResponse();
          LogUtils.e(TAG,
              "BackupProgressResp sCount:" + response.getSucCount()
                  + "fCount:" + response.getFailCount() + " tCount:"
                  + response.getTotalNum());
          if (listener != null) {
            String text = "正在上传 : " + response.getSucCount() + "/"
                + response.getTotalNum();
            listener.OnMmsSyncProgress(response.getTotalNum(),
                response.getSucCount(), response.getFailCount(), text);
          }
        }
        // 多条备份彩信的返回结果
        else if (((NDResponse) observable).getResponse() instanceof UploadMultiMMSResp) {
          // The listener always gets an empty end text. A non-zero code goes to the hint routine;
          // multipleCounts is reset and the next queued task starts.
          UploadMultiMMSResp response = (UploadMultiMMSResp) ((NDResponse) observable)
              .getResponse();
          if (response.getResultCode() == 0) {
            String text = "上传信息完成，成功" + multipleCounts + "条，失败"
                + failCounts + "条";
          } else {
            showHitDialog("上传失败", "手机上信息上传失败!");
          }
          if (listener != null) {
            listener.OnMmsSyncEnd("");
          }
          multipleCounts = 0;
          callPauseTaskList();
        } else if (((NDResponse) observable).getResponse() instanceof RestoreMMSResp)// 还原彩信接口要执行的方法
        {
          // The failure count comes from the last RestoreProgressResp. A non-zero code gives the
          // network message. Code 0 with failures equal to restoreCount gives the failed message;
          // otherwise it reports both counts, for example restoreCount 20 with 2 failures gives
          // "success 20, failed 2". The next queued task starts before isRestoreing is cleared.
          RestoreMMSResp response = (RestoreMMSResp) ((NDResponse) observable)
              .getResponse();
          String errResultText = "";
          String text = String.format("%s\n(%s)",
              mDateFormat.format(new Date()),
              "信息还原");
          SyncSP.saveLastSyncMmsDesc(mContext, text);
          LogUtils.e(TAG,
              response.getRestoreCount() + " " + response.getResultCode());
          if (response.getResultCode() != 0) {
            errResultText = "当前无网络或者网络不稳定，请检查后重试!";
          } else {
            if (restorefailCounts == 0) {
              errResultText = "下载信息完成，成功" + response.getRestoreCount() + "条，失败"
                  + restorefailCounts + "条";
            } else {
              if (restorefailCounts == response.getRestoreCount()) {
                errResultText = "下载失败,当前无网络或者网络不稳定，请检查后重试!";
              } else {
                errResultText = "下载信息完成，成功" + response.getRestoreCount() + "条，失败"
                    + restorefailCounts + "条";
              }
            }
          }

          if (listener != null) {
            listener.OnMmsSyncEnd(errResultText);
          }
          callPauseTaskList();
          isRestoreing = false;
        }
        // 还原彩信进度接口要执行的方法
        else if (((NDResponse) observable).getResponse() instanceof RestoreProgressResp) {
          // restorefailCounts is updated only while a listener is set; isRestoreing is set again
          // so the restore stays flagged.
          RestoreProgressResp response = (RestoreProgressResp) ((NDResponse) observable)
              .getResponse();
          LogUtils.e(TAG, "RestoreProgressResp sCount:"
              + response.getSucCount() + "fCount:"
              + response.getFailCount() + " tCount:"
              + response.getTotalNum());
          if (listener != null) {
            String text = "正在下载 : " + response.getSucCount() + "/"
                + response.getTotalNum();
            LogUtils.e(TAG, text);
            restorefailCounts = response.getFailCount();
            listener.OnMmsSyncProgress(response.getTotalNum(),
                response.getSucCount(), response.getFailCount(), text);
          }
          isRestoreing = true;
        } else if (((NDResponse) observable).getResponse() instanceof UploadMMSResp) {
          UploadMMSResp response = (UploadMMSResp) ((NDResponse) observable)
              .getResponse();
          if (response.getResultCode() == 0) {
          }
        } else if (((NDResponse) observable).getResponse() instanceof GetMMSCountResp) {
          // Handles a count result the same way as queryCloudMMSCountsListener and then starts the
          // next queued task.
          GetMMSCountResp resp = (GetMMSCountResp) ((NDResponse) observable)
              .getResponse(); // 得到响应结果
          isQueryCount = false;
          if (listener != null) {
            LogUtils.e(TAG, "GetMMSCountResp:" + resp.getNum()
                + " username:" + auth.getUsername() + " code:"
                + resp.getResultCode());
            if(resp.getResultCode() > -1) {
              listener.OnMmsGetServerMsgCount(resp.getNum());
            } else {
              listener.OnMmsGetServerMsgCount(-1);
            }
          }
          callPauseTaskList();
        }
        else if (((NDResponse) observable).getResponse() instanceof AddMultiUniMsgResp) {
          // On code 0 a success/failure count text is built from the result arrays; the listener
          // still gets an empty end text, and the next queued task starts.
          AddMultiUniMsgResp response = (AddMultiUniMsgResp) ((NDResponse) observable)
              .getResponse();
          if (response.getResultCode() == 0) {
            hideProgressDialog();
            String text = "上传信息完成，成功"
                + response.getAddMultiMsgRt().getSuccAddMsgRt().length
                + "条，失败"
                + response.getAddMultiMsgRt().getFailMsgRt().length + "条";
          }
          if (listener != null) {
            listener.OnMmsSyncEnd("");
          }
          callPauseTaskList();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Checks the stored login entity, independent of any token held here; a null context gives
   * false.
   */
  public static boolean checkIfLogin(Context context) {
    if (context != null) {
      return ContactAccessor.getEntity(context).isResult();
    }
    return false;
  }

  public static void goLoginView(Activity activity, int requestCode) {
  }

  /**
   * Always starts a new login, even when a token is already held, and leaves mNDRequest as it is
   * until the response arrives.
   */
  public void checkToken() {
    login();
  }

  /**
   * Only the full backup and full restore are re-run. Both clear their busy flag before waiting
   * for login, so calling them again passes the guard and builds a fresh request. The other
   * operations rely on their queued RequetBody.
   */
  public void callInterface() {
    switch (interfaceType) {
    case MULTI_BACKUP:
       break;
    case SINGLE_BACKUP:
      break;
    case ALL_BACKUP:
      handleBackupMmsAll();
      break;
    case ALL_RESTORE:
      handleRestoreMmsAll();
      break;
    case QUERY_SMS_COUNTS:
      break;
    default:
      break;
    }
  }

  /**
   * Starts at most one deferred request per call, always the newest; the rest wait for the next
   * completion callback. mNDRequest is attached before dispatch and is still null if no login has
   * succeeded. Observers are added again for the multi upload, count and single upload, while the
   * full backup and restore keep the observer added when they were built.
   */
  public void callPauseTaskList() {
    if (taskDeque.size() > 0) {
      RequetBody rb = taskDeque.pollFirst();

      ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
      if (mNDRequest == null) {
        LogUtils.e(TAG, "Task action: mNDRequest null");
      } else {
        LogUtils.e(TAG, "Task action: mNDRequest not null");
      }
      LogUtils.e(TAG, "Task action:" + rb.action);
      currentTaskIndex = rb.action;
      switch (rb.action) {
      case MULTI_BACKUP:
        rb.nDRequest.addObserver(this);
        ICMms.Creator.getInstance().uploadMultiMMS(rb.nDRequest);
        break;
      case SINGLE_BACKUP:
        break;
      case ALL_RESTORE:
        ICMms.Creator.getInstance().restoreMMS(rb.nDRequest);
        break;
      case ALL_BACKUP:
        ICMms.Creator.getInstance().backupMMS(rb.nDRequest);
        break;
      case QUERY_SMS_COUNTS:
        isQueryCount = true;
        rb.nDRequest.addObserver(queryCloudMMSCountsListener);
        ICMms.Creator.getInstance().getMMSCount(rb.nDRequest);
        break;
      case SYNC_MSG_UPLOADMMS:
        rb.nDRequest.addObserver(this);
        ICMms.Creator.getInstance().uploadMMS(rb.nDRequest);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Dismisses any shown hint and drops the reference so the next dialog is built fresh.
   */
  public void destroyDialog() {
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = null;
  }

  /**
   * Pairs an action code with its prepared request so callPauseTaskList() can pick the matching
   * client call.
   */
  class RequetBody {
    int action;
    NDRequest<?> nDRequest;
  }

  public static class MultipleMessage {
    public String[] mmsIds;
    public String[] smsIds;

    public MultipleMessage(String[] mmsIds, String[] smsIds) {
      this.mmsIds = mmsIds;
      this.smsIds = smsIds;
    }

    /**
     * Drops both id arrays; the object can be refilled only by assigning the public fields.
     */
    public void clear() {
      if (mmsIds != null) {
        mmsIds = null;
      }
      if (smsIds != null) {
        smsIds = null;
      }
    }
  }

  /**
   * Unknown codes fall back to a generic message; for example, 200000401 maps to the
   * authentication-failure text, and a code missing from errHash gets "其他错误".
   */
  public String getErrorCodeDesc(int errCode) {
    String msg = errHash.get(errCode);
    if (msg == null) {
      msg = "其他错误";
    }
    return msg;
  }

  /**
   * Gives 0 when the client call throws, so 0 can mean either an empty store or a failed query.
   */
  public int getLocalMessageCounts() {
    int msgCount = 0;
    try {
      msgCount = ICMms.Creator.getInstance().GetLocalMsgCount();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return msgCount;
  }

  /**
   * Callback that receives the password string entered when the positive button is clicked.
   */
  public interface ButtonListener {
    void OnPositiveButtonClickListener(String password);
  }

  /**
   * Action codes here run from 0 to 5 and are separate from the class-level codes 1 to 6.
   */
  public interface SmsDialogButton extends ButtonListener {
    static final int MMS_BACKUP_ACTION = 0;
    static final int MMS_RESTORE_ACTION = 1;
    static final int SINGLE_SMS_UPLOAD = 2;
    static final int SINGLE_MMS_UPLOAD = 3;
    static final int MULTIPLE_SMS_UPLOAD = 4;
    static final int MULTIPLE_MMS_UPLOAD = 5;

    public void setObject(Object object, int position);

    void execute();

  }
  
  /**
   * True between the start of a full backup and its BackupMMSResp; a progress update sets it
   * again.
   */
  public boolean isRungback() {
    return isBackuping;
  }
  
  public boolean isRungRestore() {
    return isRestoreing;
  }
  
  /**
   * Returns true only when neither flag is set, so a running backup or restore gives false.
   */
  public boolean isRuningBackOrRestore(){
    return !(isRestoreing | isBackuping);
  }

}
