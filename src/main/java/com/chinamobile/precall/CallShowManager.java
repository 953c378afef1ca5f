/*
 * Decides, after a call ends, whether to show anything for the remote number and what to show, and
 * also opens the ring-back and incoming-call views behind per-account switches. showHandupCallView
 * asks the server through getCardInfoByPhoneNumber and CallInfoHttp. On success the raw reply is
 * cached per phone in a personal or enterprise table; on failure the cached reply is read back.
 * Either way toHandupCallView receives the data-object JSON, checks switches, an enable flag, a
 * date window and a per-day count and hour gap stored in HandUpShowRule, and opens PreDialogAc for
 * enterprise media or CardDialogAc for a personal card. Media is downloaded into a handUp folder
 * on external storage, named by the link's hashCode, and reused when present. The singleton shares
 * mExisted, mType, mVideoUri and the download fields across calls, so each result depends on which
 * calls came before.
 */
package com.chinamobile.precall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chinamobile.callview.RCallInfoShowManager;
import com.chinamobile.precall.common.db.DbUtils;
import com.chinamobile.precall.common.db.exception.DbException;
import com.chinamobile.precall.common.db.sqlite.Selector;
import com.chinamobile.precall.downloader.DownloadService;
import com.chinamobile.precall.downloader.callback.DownloadManager;
import com.chinamobile.precall.downloader.config.Config;
import com.chinamobile.precall.downloader.domain.DownloadInfo;
import com.chinamobile.precall.entity.CallInfoEntity;
import com.chinamobile.precall.entity.EnterpriseHandUpResponseJson;
import com.chinamobile.precall.entity.HandUpEntity;
import com.chinamobile.precall.entity.HandUpShowRule;
import com.chinamobile.precall.entity.PersonalHandUpResponseJson;
import com.chinamobile.precall.netReq.CallInfoHttp;
import com.chinamobile.precall.ringbackshow.RingBackViewShowListener;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.ContactManager;
import com.chinamobile.precall.utils.FloatWindowManager;
import com.chinamobile.precall.utils.LogUtils;
import com.chinamobile.precall.utils.SPUtils;
import com.chinamobile.precall.view.PreDialogAc;
import com.chinamobile.precall.view.RingBackCallView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/***
 * 来电秀、回铃秀、挂电秀展示管理类
 */
@NBSInstrumented
public class CallShowManager {
    private static final String TAG = "CallShowManager";

    /**
     * Application context taken once in the constructor; every Intent, Glide load, database and
     * preference access in this class goes through it.
     */
    private Context mContext;
    private static CallShowManager mManager;
    /**
     * 1 when the number was found among local contacts, else 0. It is sent to CallInfoHttp, and on
     * lower EMUI versions it is not recomputed there but left as showRingbackView or an earlier
     * call set it.
     */
    private int mExisted = 0;
    /**
     * Chooses the branch in toHandupCallView and the cache table read in onFail. It is set first
     * from the contact check, then replaced by the server's data.type on success.
     */
    private int mType = 0;//type 为0时为用户，type 为1时为企业用户。
    /**
     * Address handed to PreDialogAc by preGif and preVideo: a local file path when the download is
     * already on disk, otherwise the remote link. The posted Runnable reads the field when it
     * runs, not when it is posted.
     */
    private String mVideoUri;
    /**
     * Replaced on each getCardInfoByPhoneNumber, preGif and preVideo call, and used later by the
     * Runnable that createDownload posts.
     */
    private DownloadManager downloadManager;
    /**
     * Last download looked up or created; preGif and preVideo read its status to decide whether to
     * resume, pause or restart it.
     */
    private DownloadInfo downloadInfo;

    /***
     * 单例模式
     *
     * @param context
     * @return
     */
    public static synchronized CallShowManager getInstance(Context context) {
        // Synchronized so that concurrent first calls build only one instance; only the first
        // caller's context is used, and the context argument of later calls is ignored.
        if (null == mManager) {
            mManager = new CallShowManager(context);
        }
        return mManager;
    }

    private CallShowManager(Context context) {
        // The singleton lives as long as the process, so it keeps the application-wide context
        // rather than the caller's, which may be an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * True when both dates fall on the same year and day-of-year of the default calendar. For
     * example, 23:59 and 00:01 of the next day differ in DAY_OF_YEAR and give false. One Calendar
     * is reused by resetting its time.
     */
    private static boolean isSameDay(Date d1, Date d2) {
            Calendar calendarA = Calendar.getInstance();
            calendarA.setTime(d1);

            int year1 = calendarA.get(Calendar.YEAR);
            int day1 = calendarA.get(Calendar.DAY_OF_YEAR);

            calendarA.setTime(d2);
            int year2 = calendarA.get(Calendar.YEAR);
            int day2 = calendarA.get(Calendar.DAY_OF_YEAR);
            if (year1 == year2 && day1 == day2) {
                return true;
            }
            return false;
    }
    /**
     * 根据号码获取名片详情
     *
     * @param incomePhoneNumber
     * @param phone
     * @param listener
     */
    public void getCardInfoByPhoneNumber(final String incomePhoneNumber, String phone,
            final OnCallShowListener listener) {
        // Download pool settings: three downloads at once, two threads each, and 10000 ms connect
        // and read timeouts. Only this call passes a config; preGif and preVideo fetch the manager
        // without one.
        Config config = new Config();
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10000);
        config.setReadTimeout(10000);
        downloadManager = DownloadService.getDownloadManager(mContext.getApplicationContext(), config);
        // On lower EMUI versions the contact lookup is skipped and mType simply follows mExisted
        // as last set. Elsewhere both come from the lookup, so a saved contact gives 1 and 1, and
        // an unknown number gives 0 and 0.
        if (ContactManager.isHuaweiEMUI_LowerVersion()) {
            if(mExisted == 0) {
                mType = 0;
            } else {
                mType = 1;
            }
        } else {
            if (!hasLocalContact(incomePhoneNumber)) {
                mExisted = 0;
                mType = 0;
            } else {
                mExisted = 1;
                mType = 1;
            }
        }
        // The reply arrives through listener; mExisted is passed as it stands after the branch
        // above.
        new CallInfoHttp(mContext, incomePhoneNumber, phone, mExisted, listener)
                .runThread();
    }

    // 获取本机号码
    private String getLocalPhone() {
        // Reads the SIM's line number and removes every +86 prefix, so +86 followed by eleven
        // digits keeps only the eleven digits; a null or empty value is returned as is.
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = telephonyManager.getLine1Number();
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("+86")) {
            phoneNumber = phoneNumber.replace("+86", "");
        }
        return phoneNumber;
    }

    private boolean hasLocalContact(final String incomePhoneNumber) {
        // Used only by getCardInfoByPhoneNumber, outside lower EMUI versions.
        boolean exist = ContactManager.isExistoLocalTelPhone(mContext, incomePhoneNumber);
        return exist;
    }

    private static String getDownloadLink(HandUpEntity entity) {
        // Type 11 downloads the audio link and every other type the video link. preGif handles
        // type 11 and checks the audio link, while preVideo handles type 13 and checks the video
        // link, so createDownload fetches the same file each of them looks for.
        return "11".equals(entity.getType()) ? entity.getAudioLink() : entity.getVideoLink();
    }

    private void createDownload(final HandUpEntity entity) {
        // A Handler built without a Looper attaches to the calling thread's Looper, so the caller
        // must be on a thread that has one; the Runnable runs later from that thread's queue.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The handUp folder is created before the null check, so it exists even when there
                // is nothing to download.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "handUp");
                if (!dir.exists())
                    dir.mkdirs();

                if (entity == null || TextUtils.isEmpty(getDownloadLink(entity)))
                    return;
                String link = getDownloadLink(entity);

                // The target is handUp/<hashCode of link>, the same path that preGif and preVideo
                // test with File.exists; that is how a finished download is found on the next
                // show.
                String target = dir.getAbsolutePath().concat("/").concat("" + link.hashCode());
                downloadInfo = new DownloadInfo.Builder().setUrl(link)
                        .setPath(target).build();
                downloadManager.download(downloadInfo);
            }
        });
    }

    private void prePic(final HandUpEntity entity, final String incomePhoneNumber) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final SimpleTarget target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Started only when Glide delivers the bitmap, so the picture is already
                        // in Glide's disk cache (the SOURCE strategy keeps the original data)
                        // before PreDialogAc opens. The bitmap itself is not passed, only the
                        // links.
                        Intent intent = new Intent(mContext, PreDialogAc.class);
                        intent.putExtra("type", entity.getType());
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("staticlink", entity.getStaticLink());
                        intent.putExtra("phone", incomePhoneNumber);
                        intent.putExtra("cardid", entity.getId());
                        // NEW_TASK is required because mContext is the application context, not an
                        // Activity; CLEAR_TOP clears anything above an existing PreDialogAc in the
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                };

                // Without a static link nothing is loaded and no dialog opens, although
                // toHandupCallView has already reported success.
                if (entity != null && entity.getStaticLink() != null) {
                    Glide.with(mContext).load(entity.getStaticLink())
                            .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(target);
                }
            }
        });
    }

    private void preGif(final HandUpEntity entity, final String incomePhoneNumber) {
        // Finds an earlier download of the audio link by its hashCode, the same number
        // createDownload uses as the file name.
        downloadManager = DownloadService.getDownloadManager(mContext.getApplicationContext());
        if (!TextUtils.isEmpty(entity.getAudioLink())) {
            downloadInfo = downloadManager.getDownloadById(entity.getAudioLink().hashCode());
        }

        boolean exists;
        int currentState;
        // String.valueOf turns a null audio link into the text null, so this path is built without
        // throwing even when there is no audio.
        String handpath = Environment.getExternalStorageDirectory().getPath()
                + "/handUp/" + String.valueOf(entity.getAudioLink()).hashCode();
        File file = new File(handpath);
        // exists ends up true only when no file is at the path; a cached file is preferred so that
        // a finished download plays locally.
        if (file.exists()) {
            exists = false;
            mVideoUri = file.getPath();
        } else {
            exists = true;
            mVideoUri = entity.getAudioLink();
        }

        // With no recorded download yet, a new one is started and the dialog gets the remote link
        // meanwhile.
        if (downloadInfo == null && !TextUtils.isEmpty(entity.getAudioLink())) {
            // 创建下载任务
            createDownload(entity);
            mVideoUri = entity.getAudioLink();
        } else if (!TextUtils.isEmpty(entity.getAudioLink())){
            // Statuses 0, 4 and 6 resume, and 1 to 3 pause. Status 5 removes and re-downloads only
            // when the file is absent; other values change nothing. Unlike preVideo, mVideoUri
            // keeps the value chosen by the file check.
            currentState = downloadInfo.getStatus();
            switch (currentState) {
                case 0:
                case 4:
                case 6:
                    downloadManager.resume(downloadInfo);
                    break;
                case 1:
                case 2:
                case 3:
                    // 暂停正在下载
                    downloadManager.pause(downloadInfo);
                    break;
                case 5:
                    if (exists) {
                        downloadManager.remove(downloadInfo);
                        createDownload(entity);
                    }
                    break;
                default:
                    break;
            }
        }

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog gets the audio address as mp3url and the cartoon link as url.
                Intent intent = new Intent(mContext, PreDialogAc.class);
                intent.putExtra("mp3url", mVideoUri);
                intent.putExtra("type", entity.getType());
                intent.putExtra("url", entity.getCatoonLink());
                intent.putExtra("phone", incomePhoneNumber);
                intent.putExtra("cardid", entity.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    private void preVideo(final HandUpEntity entity, final String incomePhoneNumber) {
        downloadManager = DownloadService.getDownloadManager(mContext.getApplicationContext());
        // Looks up an earlier download of the video link by its hashCode, the same hash that names
        // the cached file checked below.
        downloadInfo = downloadManager.getDownloadById(entity.getVideoLink().hashCode());

        boolean exists;
        int currentState;
        String handpath = Environment.getExternalStorageDirectory().getPath()
                + "/handUp/" + entity.getVideoLink().hashCode();
        File file = new File(handpath);
        // As in preGif, exists is true only when no cached file is present.
        if (file.exists()) {
            exists = false;
            mVideoUri = file.getPath();
        } else {
            exists = true;
            mVideoUri = entity.getVideoLink();
        }

        if (downloadInfo == null) {
            // 创建下载任务
            createDownload(entity);
            mVideoUri = entity.getVideoLink();
        } else {
            // For 0, 4 and 6 (resume) and for 1 to 3 (pause), the dialog streams the remote link.
            // For 5 it keeps the local path when the file exists; when the file is missing, the
            // download is recreated and the remote link from the check above is used.
            currentState = downloadInfo.getStatus();
            switch (currentState) {
                case 0:
                case 4:
                case 6:
                    downloadManager.resume(downloadInfo);
                    mVideoUri = entity.getVideoLink();
                    break;
                case 1:
                case 2:
                case 3:
                    // 暂停正在下载
                    downloadManager.pause(downloadInfo);
                    mVideoUri = entity.getVideoLink();
                    break;
                case 5:
                    if (exists) {
                        downloadManager.remove(downloadInfo);
                        createDownload(entity);
                    }
                    break;
                default:
                    break;
            }
        }

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, PreDialogAc.class);
                // The video address travels as url, where preGif uses mp3url.
                intent.putExtra("url", mVideoUri);
                intent.putExtra("type", entity.getType());
                intent.putExtra("phone", incomePhoneNumber);
                intent.putExtra("cardid", entity.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * callInfoEntity is the data-object JSON text, and a null or empty one reports failure at
     * once. With mType 1 it is parsed as a HandUpEntity and filtered; otherwise it is parsed as a
     * CallInfoEntity card.
     */
    private void toHandupCallView(final String callInfoEntity, final String incomePhoneNumber,
                                  final HangUpShowListener hangUpShowListener) {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(callInfoEntity)) {
            if (mType == 1) {
                // Each refusal below records its reason through LogUtils.saveHangupShowData before
                // calling the failure callback and returning.
                if (!getHandupShowSwitch()) {
                    String tel = LogUtils.getHandupShow(incomePhoneNumber, "挂电秀设置开关关", "", "");
                    LogUtils.saveHangupShowData(mContext, tel);
                    hangUpShowFailed(hangUpShowListener);
                    return;
                }

                // gson is always a Gson here, so parsing goes through
                // NBSGsonInstrumentation.fromJson.
                HandUpEntity entity = (HandUpEntity) (!(gson instanceof Gson)
                        ? gson.fromJson(callInfoEntity, HandUpEntity.class)
                        : NBSGsonInstrumentation.fromJson((Gson) gson, callInfoEntity, HandUpEntity.class));
                // A zero enable flag stops the show before any date or count check.
                if (entity.eablement == 0) {
                    Log.d(TAG, "toHandupCallView close:entity.eablement == 0");
                    String tel = LogUtils.getHandupShow(incomePhoneNumber, "挂电秀未启用", entity.getId(), "无");
                    LogUtils.saveHangupShowData(mContext, tel);
                    hangUpShowFailed(hangUpShowListener);
                    return;
                }

                try {
                    // Both bounds parse to midnight at the start of their day, so the window runs
                    // from the begin day up to the midnight that opens the end day. For example,
                    // with begin and end on the same date only that midnight instant passes. A
                    // parse failure skips every check below and falls through to showing.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date start = df.parse(entity.effective_beginTime);
                    Date end = df.parse(entity.effective_endTime);
                    Date current = Calendar.getInstance().getTime();

                    if (current.before(start) || current.after(end)) {
                        Log.d(TAG, "toHandupCallView close:current < before || current > end current:" + current.toString()
                                + " start:" + start.toString() + " end:" + end.toString());
                        String tel = LogUtils.getHandupShow(incomePhoneNumber, "挂电秀时间未生效", entity.getId(), "无");
                        LogUtils.saveHangupShowData(mContext, tel);
                        hangUpShowFailed(hangUpShowListener);
                        return;
                    }

                    // Frequency limits apply only when showcasing_time is positive; otherwise the
                    // count and gap are neither checked nor recorded.
                    if (entity.showcasing_time > 0) {
                        try {
                            long lastshow_count = 0;
                            long lastshow_time = 0;

                            // One HandUpShowRule row per entity id keeps the count and time of the
                            // last show.
                            final DbUtils db = DbUtils.createWithDbNameVersion(mContext);
                            HandUpShowRule rule = db.findFirst(Selector.from(HandUpShowRule.class).where("id",
                                    "=", entity.getId()));

                            if (rule != null) {
                                lastshow_count = rule.getLastshow_count();
                                lastshow_time = rule.getLastshow_time();
                                Date lastShowDate = new Date();
                                lastShowDate.setTime(lastshow_time);
                                // A last show on an earlier day resets both values, so the count
                                // is per calendar day. Because lastshow_time becomes 0, the gap
                                // check below compares against the epoch and passes.
                                if (!isSameDay(current, lastShowDate)) {
                                    lastshow_time = 0;
                                    lastshow_count = 0;
                                }
                            }

                            // Example: with showcasing 3, the first three shows of the day pass,
                            // and the count of 3 then blocks the fourth. A missing rule counts as
                            // zero shows.
                            if (lastshow_count >= entity.showcasing) {
                                Log.d(TAG, "toHandupCallView close:lastshow_cnt >= entity.showcasing lastshow_cnt:"+lastshow_count +" entity.showcasing:"+entity.showcasing);
                                String tel = LogUtils.getHandupShow(incomePhoneNumber, "挂电秀展示次数超限制次数", entity.getId(), "无");
                                LogUtils.saveHangupShowData(mContext, tel);
                                hangUpShowFailed(hangUpShowListener);
                                return;
                            }

                            final long current_time = current.getTime();
                            // showcasing_time is in hours: 2 gives 2*3600*1000 = 7,200,000 ms, so
                            // a show 90 minutes after the last one on the same day is refused.
                            if (current_time - lastshow_time < entity.showcasing_time*3600*1000) {
                                Date current_time_d = new Date(current_time);
                                Date lastshow_time_d = new Date(lastshow_time);
                                Log.d(TAG, "toHandupCallView close:current_time - lastshow_time < (entity.showcasing_time*3600*1000) current_time:"
                                        +current_time_d.toString() + " lastshow_time:" + lastshow_time_d.toString() + " entity.showcasing_time:"+entity.showcasing_time);
                                String tel = LogUtils.getHandupShow(incomePhoneNumber, "挂电秀展示间隔小于限制间隔", entity.getId(), "无");
                                LogUtils.saveHangupShowData(mContext, tel);
                                hangUpShowFailed(hangUpShowListener);
                                return;
                            }

                            // The row is written only after every check passes, so refused
                            // attempts are not counted; the saved time is this show's.
                            lastshow_count++;
                            if (rule == null) {
                                rule = new HandUpShowRule();
                                rule.setId(entity.getId());
                            }
                            rule.setLastshow_count(lastshow_count);
                            rule.setLastshow_time(current_time);
                            db.saveOrUpdate(rule);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "toHandupCallView exception1");
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d(TAG, "toHandupCallView exception2");
                }

                // 13 goes to preVideo, 12 to prePic and 11 to preGif; any other type fails.
                // Success is reported once the work is queued, before any dialog opens.
                String resourceType = entity.getType();
                if ("13".equals(resourceType)) {
                    preVideo(entity, incomePhoneNumber);
                    hangUpShowSuccess(hangUpShowListener);
                } else if ("12".equals(resourceType)) {
                    prePic(entity, incomePhoneNumber);
                    hangUpShowSuccess(hangUpShowListener);
                } else if ("11".equals(resourceType)) {
                    preGif(entity, incomePhoneNumber);
                    hangUpShowSuccess(hangUpShowListener);
                } else {
                    hangUpShowFailed(hangUpShowListener);
                }
            } else {
                // The personal branch is guarded by the separate card switch.
                if (!getHandupCardSwitch()) {
                    String tel = LogUtils.getTelCard(incomePhoneNumber, "电后名片设置开关关", 0, "");
                    LogUtils.saveHangupShowData(mContext, tel);
                    hangUpShowFailed(hangUpShowListener);
                    return;
                }

                Gson gson2 = new Gson();
                final CallInfoEntity entity = (CallInfoEntity) (!(gson2 instanceof Gson)
                        ? gson2.fromJson(callInfoEntity, CallInfoEntity.class)
                        : NBSGsonInstrumentation.fromJson((Gson) gson2, callInfoEntity, CallInfoEntity.class));
                // Here success is reported only from the Glide callback after the card image
                // loads, so a load that never completes calls neither callback. CardDialogAc
                // receives the raw JSON string, not the parsed entity.
                if (entity != null && entity.getCardUrl() != null) {
                    final SimpleTarget target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap> glideAnimation) {
                            Intent intent = new Intent(mContext, CardDialogAc.class);
                            intent.putExtra("callinfo", callInfoEntity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            hangUpShowSuccess(hangUpShowListener);
                        }
                    };

                    Glide.with(mContext.getApplicationContext()).load(entity.getCardUrl()).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
                } else {
                    hangUpShowFailed(hangUpShowListener);
                }
            }
        }else {
            hangUpShowFailed(hangUpShowListener);
        }
    }

    /**
     * Rebuilds an enterprise entity from the last cached server reply for this number by pulling
     * data.dataObject out of the stored text and parsing it. Returns null when nothing is cached
     * or any step throws.
     */
    private HandUpEntity getEnCallInfoEntityByDb(String incomePhoneNumber) {
        HandUpEntity enCallInfoEntity = null;

        try {
            final DbUtils db = DbUtils.createWithDbNameVersion(mContext);
            EnterpriseHandUpResponseJson response = db.findFirst(Selector.from(
                    EnterpriseHandUpResponseJson.class).where("phone", "=", incomePhoneNumber));

            if (response != null) {
                Gson gson = new Gson();
                JSONObject responseObj = NBSJSONObjectInstrumentation.init(response.getResponse());
                JSONObject jsonObj = responseObj.optJSONObject("data");
                JSONObject dataOject = jsonObj.optJSONObject("dataObject");

                String enCallInfo;
                if (!(dataOject instanceof JSONObject)) {
                    enCallInfo = dataOject.toString();
                } else {
                    enCallInfo = NBSJSONObjectInstrumentation.toString((JSONObject) dataOject);
                }

                enCallInfoEntity = (HandUpEntity) (!(gson instanceof Gson)
                        ? gson.fromJson(enCallInfo, HandUpEntity.class)
                        : NBSGsonInstrumentation.fromJson((Gson) gson, enCallInfo, HandUpEntity.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return enCallInfoEntity;
    }

    /**
     * Same steps as getEnCallInfoEntityByDb, but reading the personal table and producing a
     * CallInfoEntity.
     */
    private CallInfoEntity getCallInfoEntityByDb(String incomePhoneNumber) {
        CallInfoEntity callInfoEntity = null;

        try {
            final DbUtils db = DbUtils.createWithDbNameVersion(mContext);
            PersonalHandUpResponseJson response = db.findFirst(Selector.from(
                    PersonalHandUpResponseJson.class).where("phone", "=", incomePhoneNumber));

            if (response != null) {
                Gson gson = new Gson();
                JSONObject responseObj = NBSJSONObjectInstrumentation.init(response.getResponse());
                JSONObject jsonObj = responseObj.optJSONObject("data");
                JSONObject dataOject = jsonObj.optJSONObject("dataObject");
                String callinfo;
                if (!(dataOject instanceof JSONObject)) {
                    callinfo = dataOject.toString();
                } else {
                    callinfo = NBSJSONObjectInstrumentation.toString((JSONObject) dataOject);
                }
                callInfoEntity = (CallInfoEntity) (!(gson instanceof Gson)
                        ? gson.fromJson(callinfo, CallInfoEntity.class)
                        : NBSGsonInstrumentation.fromJson((Gson) gson, callinfo, CallInfoEntity.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return callInfoEntity;
    }

    /**
     * 启动挂电秀界面
     *
     * @param incomePhoneNumber
     */
    public void showHandupCallView(final String incomePhoneNumber,
                                   final OnCallShowListener onCallListener, final HangUpShowListener hangUpShowListener) {
        // Passes the logged-in account's number as the second argument.
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        showHandupCallView(incomePhoneNumber, loginPhone, onCallListener, hangUpShowListener);
    }

    /**
     * Asks the server first. Both callbacks end in toHandupCallView: onSuccess uses the fresh
     * reply, and onFail uses the cached one.
     */
    public void showHandupCallView(final String incomePhoneNumber, String loginPhone,
                                   final OnCallShowListener onCallListener, final HangUpShowListener hangUpShowListener) {
        try {
            getCardInfoByPhoneNumber(incomePhoneNumber, loginPhone, new OnCallShowListener() {
                @Override
                public void onSuccess(String message) {
                    int type = 0;
                    String callinfoStr = null;
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
                        JSONObject dataOject = jsonObject.getJSONObject("data");
                        // A missing type reads as 0, so a reply without one is handled and cached
                        // as personal.
                        type = dataOject.optInt("type");
                        JSONObject callinfo = dataOject.optJSONObject("dataObject");
                        if (!(callinfo instanceof JSONObject)) {
                            callinfoStr = callinfo.toString();
                        } else {
                            callinfoStr = NBSJSONObjectInstrumentation.toString((JSONObject) callinfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // mType must be set before toHandupCallView, which reads it to pick the
                    // branch. If parsing threw, type is 0 and callinfoStr is null, which reports
                    // failure.
                    mType = type;
                    toHandupCallView(callinfoStr, incomePhoneNumber, hangUpShowListener);
                    // The whole raw reply is cached per phone in the table matching its type, so
                    // onFail can replay it later.
                    DbUtils db = DbUtils.createWithDbNameVersion(mContext);
                    try {
                        if (type == 1) {
                            EnterpriseHandUpResponseJson response = new EnterpriseHandUpResponseJson();
                            response.setPhone(incomePhoneNumber);
                            response.setResponse(message);
                            db.saveOrUpdate(response);
                        } else {
                            PersonalHandUpResponseJson response = new PersonalHandUpResponseJson();
                            response.setPhone(incomePhoneNumber);
                            response.setResponse(message);
                            db.saveOrUpdate(response);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (onCallListener != null) {
                        onCallListener.onSuccess(message);
                    }
                }

                @Override
                public void onFail(String message) {
                    // The caller learns of the failure before the cached fallback runs.
                    if (onCallListener != null) {
                        onCallListener.onFail(message);
                    }

                    String callinfoStr = "";
                    final Gson gson = new Gson();
                    // mType still holds the value from getCardInfoByPhoneNumber or an earlier
                    // success. The cached entity is turned back into JSON because toHandupCallView
                    // takes a string, and an empty string ends in failure.
                    if (mType == 0) {
                        CallInfoEntity callInfoEntity = getCallInfoEntityByDb(incomePhoneNumber);
                        if (callInfoEntity != null) {
                            if (!(gson instanceof Gson)) {
                                callinfoStr = gson.toJson(callInfoEntity);
                            } else {
                                callinfoStr = NBSGsonInstrumentation.toJson(gson, callInfoEntity);
                            }
                        }
                    } else {
                        HandUpEntity handUpEntity = getEnCallInfoEntityByDb(incomePhoneNumber);
                        if (handUpEntity != null) {
                            if (!(gson instanceof Gson)) {
                                callinfoStr = gson.toJson(handUpEntity);
                            } else {
                                callinfoStr = NBSGsonInstrumentation.toJson(gson, handUpEntity);
                            }
                        }
                    }

                    toHandupCallView(callinfoStr, incomePhoneNumber, hangUpShowListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onCallListener.onFail(e.getMessage());
        }
    }

    /**
     * Each switch is stored per logged-in number under its key plus that number, and reads as true
     * until set.
     */
    public boolean getHandupCardSwitch() {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        boolean bool = (boolean) SPUtils.get(mContext, "key_switch_handupcard" + loginPhone, true);
        return bool;
    }

    public void setHandupCardSwitch(boolean isOn) {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        SPUtils.put(mContext, "key_switch_handupcard" + loginPhone, isOn);
        // Each setter also calls LogUtils.saveEnrichCallData after storing the new value.
        LogUtils.saveEnrichCallData(mContext);
    }

    public boolean getHandupShowSwitch() {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        boolean bool = (boolean) SPUtils.get(mContext, "key_switch_handupshow" + loginPhone, true);
        return bool;
    }

    public void setHandupShowSwitch(boolean isOn) {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        SPUtils.put(mContext, "key_switch_handupshow" + loginPhone, isOn);
        LogUtils.saveEnrichCallData(mContext);
    }

    public boolean getRingbackShowSwitch() {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        boolean bool = (boolean) SPUtils.get(mContext, "key_switch_ringbackshow" + loginPhone, true);
        return bool;
    }

    public void setRingbackShowSwitch(boolean isOn) {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        SPUtils.put(mContext, "key_switch_ringbackshow" + loginPhone, isOn);
        LogUtils.saveEnrichCallData(mContext);
    }

    public boolean getIncomeCallShowSwitch() {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        boolean bool = (boolean) SPUtils.get(mContext, "key_switch_incomeshow" + loginPhone, true);
        return bool;
    }

    public void setIncomeCallShowSwitch(boolean isOn) {
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        SPUtils.put(mContext, "key_switch_incomeshow" + loginPhone, isOn);
        LogUtils.saveEnrichCallData(mContext);
    }

    /**
     * 启动回铃音界面
     *
     * @param phoneNumber
     */
    public void showRingbackView(final String phoneNumber, final RingBackViewShowListener ringBackViewShowListener) {
        // Without overlay permission this returns with no listener call; the two-argument overload
        // checks again and does notify the listener.
        if (!FloatWindowManager.checkPermission(mContext)) {
            return;
        }
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        showRingbackView(phoneNumber, loginPhone, ringBackViewShowListener);
    }

    public void showRingbackView(final String phoneNumber, String loginPhone, final RingBackViewShowListener ringBackViewShowListener) {
        // A switch that is off is logged and reported as a failure.
        if (!getRingbackShowSwitch()) {
            String tel = LogUtils.getCallbackShow(phoneNumber, "回玲秀开关", "", "", "", 0L);
            LogUtils.saveCallbackShowData(mContext, tel);
            if (ringBackViewShowListener != null) ringBackViewShowListener.onFailed();
            return;
        }

        if (!FloatWindowManager.checkPermission(mContext)) {
            if (ringBackViewShowListener != null) ringBackViewShowListener.onFailed();
            return;
        }

        // On lower EMUI versions mExisted is refreshed here from the contact name, and
        // getCardInfoByPhoneNumber later reads it instead of checking contacts itself.
        if (ContactManager.isHuaweiEMUI_LowerVersion()) {
            String localContactName = ContactManager.getContactNameByTelPhone(mContext, phoneNumber);
            if (TextUtils.isEmpty(localContactName)) {
                mExisted = 0;
            } else {
                mExisted = 1;
            }
        }
        RingBackCallView.getInstance(mContext).show(phoneNumber, loginPhone, ringBackViewShowListener);
    }

    public void closeRingbackView() {
        RingBackCallView.getInstance(mContext).dissmiss();
    }

    /**
     * Shows the incoming-call view without consulting the income-show switch, unlike the
     * two-argument overload.
     */
    public void showIncomeCallView(final String incomePhoneNumber) {
        if (!FloatWindowManager.checkPermission(mContext)) {
            return;
        }
        String loginPhone = ApplicationUtils.getMobileByLogin(mContext);
        RCallInfoShowManager.getInstance(mContext).showCallInfo(incomePhoneNumber, loginPhone, null);
    }

    public void showIncomeCallView(final String incomePhoneNumber, String loginPhone) {
        if (!FloatWindowManager.checkPermission(mContext)) {
            return;
        }

        // Shows only when the switch is on, recording an entry with LogUtils.savePreCallData
        // first; when the switch is off, nothing happens.
        if (getIncomeCallShowSwitch()) {
            String pre = LogUtils.getIncomingShow(incomePhoneNumber, "", "来电秀设置开关关", "");
            LogUtils.savePreCallData(mContext, pre);
            RCallInfoShowManager.getInstance(mContext).showCallInfo(incomePhoneNumber, loginPhone, null);
        }
    }

    public void closeIncomeCallView() {
        RCallInfoShowManager.getInstance(mContext).release();
    }

    /**
     * The callback is posted to the calling thread's Looper queue rather than run inline, so the
     * listener runs after the current work finishes; a null listener is skipped.
     */
    private void hangUpShowFailed(final HangUpShowListener listener) {
        if (listener != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.showFailed();
                }
            });
        }
    }

    private void hangUpShowSuccess(final HangUpShowListener listener) {
        if (listener != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.showSuccess();
                }
            });
        }
    }

    /**
     * 挂电秀展示结果回调接口
     *
     */
    public interface HangUpShowListener {
        /**
         * Both methods are invoked through a Handler posted on the thread that ran
         * toHandupCallView or the Glide callback.
         */
        void showSuccess();

        void showFailed();
    }
}
