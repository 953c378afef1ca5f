/*
 * Awards and tracks user points: the show methods claim points for a finished task on a background
 * executor, show a PointsMallShowDialog on the Activity's UI thread when the server grants more
 * than zero, then refresh the stored total. The sign-info methods read the daily sign task status
 * and store it with flags saying whether the sign prompts should show today. The open methods
 * launch an in-app browser on the points center or mall with session and device details in the
 * query string. Contexts passed to the dialog paths must be Activities.
 */
package com.chinamobile.contacts.im.points;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.points.bean.GetPointsRes;
import com.chinamobile.contacts.im.points.bean.GetTaskStatusRes;
import com.chinamobile.contacts.im.points.bean.QueryPointsRes;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 积分商城工具类
 */

@NBSInstrumented
public class PointsMallUtils {

    /**
     * 每日签到任务
     */
    public static final String TASKTYPE_SIGN = "1";

    /**
     * 标记任务
     */
    public static final String TASKTYPE_MARK = "2";

    /**
     * 通讯录同步
     */
    public static final String TASKTYPE_SYNC = "5";

    /**
     *  通讯录清理
     */
    public static final String TASKTYPE_CLEAR = "7";

    /**
     *  联系人整理
     */
    public static final String TASKTYPE_CONTACTMERGE = "8";

    public static final String POINTS_TASK_COMPLETION = "pointsTaskCompletion";

    //通讯录同步展示积分
    public static void showPointsContactSyncInfoDialog(final Context context, final String local_remote_detail, final String addCounts, final String modifyCounts, final String deleteCounts,
                                                       final String filterCounts, PointsCallBack callBack) {
        // Network calls run on Main.executor, off the caller's thread; only the dialog goes back
        // to the UI thread.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // Always claims the sync task, type 5; the counts passed in only feed the
                    // dialog.
                    String points = PointsHttpUtil.getPoints(context, TASKTYPE_SYNC);
                    // An empty response, a missing body, a missing data section, zero or negative
                    // points, or any exception all report pointsResult(false); a successful award
                    // never calls the callback.
                    if (!TextUtils.isEmpty(points)) {
                        GetPointsRes pointsGetEvent = NBSGsonInstrumentation.fromJson(gson, points, GetPointsRes.class);
                        if (pointsGetEvent == null) {
                            if (callBack != null) {
                                callBack.pointsResult(false);
                            }
                            return;
                        }
                        GetPointsRes.DataBean event = pointsGetEvent.getData();
                        if (event == null) {
                            if (callBack != null) {
                                callBack.pointsResult(false);
                            }
                            return;
                        }
                        // Only a strictly positive award shows the dialog and refreshes the total.
                        final int pointsCount = event.getPoints();
                        if (pointsCount > 0) {
                            // context is cast to Activity, so a non-Activity context throws
                            // ClassCastException, which the outer catch reports as false before
                            // the total is refreshed.
                            if(context != null){
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(context == null){
                                            return;
                                        }
                                        try {
                                            // A finishing Activity gets no dialog, but the total
                                            // is still refreshed below.
                                            if (!((Activity) context).isFinishing()) {
                                                // local_remote_detail becomes the sync heading, and
                                                // the main title here is always COMMON_TITLE.
                                                new PointsMallShowDialog(context,local_remote_detail, PointsMallShowDialog.COMMON_TITLE,pointsCount,addCounts,modifyCounts,deleteCounts,filterCounts).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                            // Runs on the executor thread right after posting the dialog, without
                            // waiting for it to show.
                            querySumPoints(context);
                        } else if (callBack != null) {
                            callBack.pointsResult(false);
                        }
                    } else if (callBack != null) {
                        callBack.pointsResult(false);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.pointsResult(false);
                    }
                }
            }
        });
    }

    /**
     * 展示积分 顶部加分弹框
     */
    public static void showPointsDialog(final Context context, final String taskType, PointsCallBack callBack) {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    String points = PointsHttpUtil.getPoints(context, taskType);
                    if (!TextUtils.isEmpty(points)) {
                        GetPointsRes pointsGetEvent = NBSGsonInstrumentation.fromJson(gson, points, GetPointsRes.class);
                        if (pointsGetEvent == null) {
                            if (callBack != null) {
                                callBack.pointsResult(false);
                            }
                            return;
                        }
                        GetPointsRes.DataBean event = pointsGetEvent.getData();
                        if (event == null) {
                            if (callBack != null) {
                                callBack.pointsResult(false);
                            }
                            return;
                        }
                        final int pointsCount = event.getPoints();
                        if (pointsCount > 0) {
                            if (context != null) {
                                final Activity activity = (Activity) context;
                                // This variant checks isDestroyed rather than isFinishing, here on
                                // the worker thread and again on the UI thread, since the Activity
                                // may be destroyed before the Runnable runs.
                                if (activity != null && !activity.isDestroyed()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Title choice: task 2 gives MARK_TITLE, 7 gives
                                            // CLEAR_TITLE, 8 gives CONTACT_MERGE; 5 and any other
                                            // type, including sign-in 1, keep COMMON_TITLE.
                                            String title = PointsMallShowDialog.COMMON_TITLE;
                                            if (TASKTYPE_MARK.equals(taskType)) {
                                                title = PointsMallShowDialog.MARK_TITLE;
                                            } else if (TASKTYPE_SYNC.equals(taskType)) {
                                                title = PointsMallShowDialog.COMMON_TITLE;
                                            }
                                            else if(TASKTYPE_CLEAR.equals(taskType)){
                                                title = PointsMallShowDialog.CLEAR_TITLE;
                                            }
                                            else if(TASKTYPE_CONTACTMERGE.equals(taskType)){
                                                title = PointsMallShowDialog.CONTACT_MERGE;
                                            }
                                            if (activity == null || activity.isDestroyed()) {
                                                return;
                                            }
                                            // This constructor does not make the sync section
                                            // visible.
                                            new PointsMallShowDialog(activity, title, pointsCount).show();
                                        }
                                    });
                                }
                            }
                            querySumPoints(context);
                        } else if (callBack != null) {
                            callBack.pointsResult(false);
                        }
                    } else if (callBack != null) {
                        callBack.pointsResult(false);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.pointsResult(false);
                    }
                }
            }
        });
    }

    /**
     * Offline, only a toast is shown and nothing opens. The query values are appended as returned,
     * after a question mark on the configured URL.
     */
    public static void openPointsCenter(Activity context) {
        if (!SyncNetwork.isNetworkAvailable(context)) {
            BaseToast.makeText(context, "网络异常，请稍后再试~", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(BrowserActivity.createIntent(context,
                SideBarPrefs.getPointCenterUrl(context)
                        + "?token=" + LoginPrefs.getSession(context)
                        + "&endpointId=" + ApplicationUtils2.getSavedDeviceId(context)
                        + "&version=" + ApplicationUtils2.getVersionName(context)
                        + "&channel=" + ApplicationUtils2.getMobileChannel(context),
                        SideBarPrefs.getPointCenterTitle(context)));
    }

    /**
     * Same flow as openPointsCenter but with the mall URL and title from SideBarPrefs; the confirm
     * button of PointsMallShowDialog comes here.
     */
    public static void openPointMall(Activity context) {

        if (!SyncNetwork.isNetworkAvailable(context)) {
            BaseToast.makeText(context, "网络异常，请稍后再试~", Toast.LENGTH_SHORT).show();
            return;
        }

        context.startActivity(BrowserActivity.createIntent(context,
                SideBarPrefs.getPointMallUrl(context)
                        + "?token=" + LoginPrefs.getSession(context)
                        + "&endpointId=" + ApplicationUtils2.getSavedDeviceId(context)
                        + "&version=" + ApplicationUtils2.getVersionName(context)
                        + "&channel=" + ApplicationUtils2.getMobileChannel(context),
                        SideBarPrefs.getPointMallTitle(context)));

    }

    /**
     * 查询积分
     */
    private static void querySumPoints(Context context) {
        // Makes a blocking network call on the calling thread; the show methods reach it from the
        // executor.
        if (context == null) {
            return;
        }
        String response = PointsHttpUtil.queryPoints(context, "-1");
        Gson gson = new Gson();
        // A null or empty response makes Gson return null and ends the method; malformed JSON
        // throws to the caller, whose catch handles it.
        QueryPointsRes queryPointsResponse = NBSGsonInstrumentation.fromJson(gson, response, QueryPointsRes.class);
        if (queryPointsResponse == null) {
            return;
        }
        QueryPointsRes.DataBean responseData = queryPointsResponse.getData();
        if (responseData == null) {
            return;
        }
        QueryPointsRes.DataBean.ActivePointsBean activePoints = responseData.getActivePoints();
        if (activePoints == null) {
            return;
        }
        // The saved total is active plus consumed points, e.g. 30 active and 20 consumed saves 50;
        // a missing consume section saves just the 30.
        int points = activePoints.getPoints();
        if (responseData.getConsumePoints() != null){
            points += responseData.getConsumePoints().getPoints(); //必须得加上已使用的
        }
        PointsSP.savePoints(context, points);
    }

    /**
     * The show methods call this only with false, on a failed or non-positive award.
     */
    public interface PointsCallBack {
        void pointsResult(boolean isSucess);
    }

    /**
     * Blocking version of the sign-status refresh: the request and parsing run on the calling
     * thread.
     */
    public static void syncGetPointsSignInfo(Context context) {
        if (context == null) {
            return;
        }
        // Task type 1 is TASKTYPE_SIGN written as a literal.
        String response = PointsHttpUtil.getTaskStatus(context, "1");
        try {
            Gson gson = new Gson();
            // A null response makes getTaskStatusRes null, and the resulting NullPointerException,
            // like any parse error, is swallowed, leaving all stored values as they were.
            GetTaskStatusRes getTaskStatusRes = NBSGsonInstrumentation.fromJson(gson, response, GetTaskStatusRes.class);

            int signStatus=getTaskStatusRes.getData();
            PointsSP.saveSignStatus(context, signStatus);
            // Status 1 re-arms each prompt flag only when its last-shown day is not today, so a
            // prompt already shown today stays off; any other status turns both flags off.
            if (1 == signStatus) {
                if (!isToday(PointsSP.getLastShowSignDay(context))) {
                    PointsSP.saveShowSignStatus(context, true);
                }
                if (!isToday(PointsSP.getLastShowSlideSignDay(context))) {
                    PointsSP.saveShowSlideSignStatus(context, true);
                }
            } else {
                PointsSP.saveShowSignStatus(context, false);
                PointsSP.saveShowSlideSignStatus(context, false);
            }
            // The total is refreshed only after the status has been parsed and saved.
            querySumPoints(context);
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as syncGetPointsSignInfo but run on Main.executor, and with status 1 it also
     * posts the string AutoLoginedSuccess on the default EventBus after the flag updates.
     */
    public static void asyncGetPointsSignInfo(Context context) {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = PointsHttpUtil.getTaskStatus(context, "1");
                try {
                    Gson gson = new Gson();
                    GetTaskStatusRes getTaskStatusRes = NBSGsonInstrumentation.fromJson(gson, response, GetTaskStatusRes.class);

                    int signStatus=getTaskStatusRes.getData();
                    PointsSP.saveSignStatus(context, signStatus);
                    if (1 == signStatus) {
                        if (!isToday(PointsSP.getLastShowSignDay(context))) {
                            PointsSP.saveShowSignStatus(context, true);
                        }
                        if (!isToday(PointsSP.getLastShowSlideSignDay(context))) {
                            PointsSP.saveShowSlideSignStatus(context, true);
                        }
                        // Posted even when neither flag changed, so subscribers learn only that
                        // the status is 1.
                        EventBus.getDefault().post("AutoLoginedSuccess");

                    } else {
                        PointsSP.saveShowSignStatus(context, false);
                        PointsSP.saveShowSlideSignStatus(context, false);
                    }

                    querySumPoints(context);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 是否是今天，判断时间戳即可
     */
    public static boolean isToday(long timeMills) {
        // Compares the yyyy-MM-dd strings of the timestamp and of now in the device's default time
        // zone, so times hours apart on the same local day match, while 23:59 and 00:01 of the
        // next day do not.
        Date date = new Date(timeMills); //获取timemillis的时间对象
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (format.format(date).toString().equals(format.format(new Date()).toString())) { //今年今月今日
            return true;
        } else {
            return false;
        }
    }
}
