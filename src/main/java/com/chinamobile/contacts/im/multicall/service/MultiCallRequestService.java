/*
 * Polls the conference status of App.callSession every three seconds on Main.executor. Once the
 * server reports End, it stops the floating and notification services and stores the call record.
 * Command 0 resets the heartbeat counter and starts the poll loop unless one is already running;
 * command 1 asks the loop to stop. Each poll posts a ValueHolder with first set to 0 on EventBus
 * and may start a second loop that posts the running duration every second with first set to 2.
 * Both loops exit once stopRequested or destroyed is true.
 */
package com.chinamobile.contacts.im.multicall.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.mms2.pseudolbs.PseCommonUtils;
import com.chinamobile.contacts.im.multicall.holder.ValueHolder;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.multicall.db.CallDao;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MultiCallRequestService extends Service {

    /**
     * Set by cmd 1 and by the poll loop when the conference ends or confId is "-1", cleared when a
     * loop starts; the heartbeat loop also watches it.
     */
    private boolean stopRequested;
    private boolean destroyed;

    private Context context = this;
    /**
     * True while a poll loop runs; cmd 0 checks it so a running loop is not started again.
     */
    private boolean requesting;
    /**
     * Seconds shown by the heartbeat; zero means no heartbeat has been started, which
     * startHeartbeat requires before starting one.
     */
    private int heartbeatCount;

    @Override
    public void onCreate() {
        destroyed = false;
        stopRequested = false;
        heartbeatCount = 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int cmd = intent.getIntExtra("cmd", -1);
            if (cmd == 0) {
                // Resetting to zero lets the next poll that reports Ready start a heartbeat.
                heartbeatCount = 0;
                if (!requesting) {
                    startRequestLoop();
                }
            } else if (cmd == 1) {
                stopRequested = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startRequestLoop() {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                requesting = true;
                // Clears any earlier stop so this new loop runs.
                stopRequested = false;
                ValueHolder vh = new ValueHolder();
                // This same holder is posted after every poll and after every failed network
                // check.
                vh.first = 0;
                String requester = LoginPrefs.getUsername(context);
                while (!stopRequested && !destroyed) {
                    // A confId of "-1" ends polling at once, without posting or saving anything.
                    if (App.callSession.confId.equals("-1")) {
                        stopRequested = true;
                        break;
                    }
                    try {
                        // without a usable connection mark everyone as unreachable and retry later
                        if (!ApplicationUtils2.isNetworkAvailable(context)
                                || (PseCommonUtils.getNetWorkType(context) == 2 && !ApplicationUtils2.isWifiConnected(context))) {
                            // Every participant is given status -3 and subscribers are notified,
                            // then the loop waits three seconds and checks again.
                            MultiCallApi.setAllStatus(App.callSession, -3);
                            EventBus.getDefault().post(vh);
                            Thread.sleep(3000L);
                            continue;
                        }
                        Map<String, Object> maps = new HashMap<String, Object>();
                        maps.put("session", LoginPrefs.getSession(context));
                        maps.put("conferenceId", App.callSession.confId);
                        // Sends the session and conference id with two 5000 timeouts; the reply is
                        // parsed into App.callSession for the current user, and participant states
                        // are then updated from it.
                        String str = MultiCallApi.postWithParamsAndTimeout(context, "multitalk/info/conference", maps, 5000, 5000);
                        MultiCallApi.parseConferenceStatus(requester, str, App.callSession);
                        MultiCallApi.updateParticipantStates(App.callSession);
                        // Does nothing unless the counter is zero and the status is Ready.
                        startHeartbeat();
                        EventBus.getDefault().post(vh);
                        // Any status other than End, including null, keeps polling after a three
                        // second pause.
                        if (!"End".equals(App.callSession.confStatus)) {
                            Thread.sleep(3000L);
                            continue;
                        }
                        // Ends this loop and any heartbeat, since the heartbeat watches the same
                        // flag.
                        stopRequested = true;

                        ValueHolder vhp = new ValueHolder();
                        vhp.first = 107;
                        // Posts first set to 107 with the final duration.
                        vhp.second = App.callSession.duration;
                        EventBus.getDefault().post(vhp);
                        // Sends cmd 1 to both services; for the floating service this removes the
                        // window.
                        MultCallControlUtil.startServiceCompat(context, 1, MultCallFloatingService.class);
                        MultCallControlUtil.startServiceCompat(context, 1, MultCallNotificationService.class);

                        List<CallInfo> chatList = new ArrayList<CallInfo>();
                        CallInfo cinfo = new CallInfo();
                        cinfo.callId = App.callSession.confId;
                        cinfo.callName = LoginPrefs.getUsername(context);
                        // callStatus receives the session start time; the record is saved through
                        // CallDao.updateCalls as a one-element list.
                        cinfo.callStatus = App.callSession.startTime;
                        cinfo.callDuration = App.callSession.duration;
                        chatList.add(cinfo);
                        CallDao.getInstance(context).updateCalls(chatList);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Reached only after End has been handled, which ends the loop.
                    break;
                }
                // Lets a later cmd 0 start a new loop.
                requesting = false;
            }
        });
    }

    private void startHeartbeat() {
        // Example: a Ready poll with duration 42 and a counter of 0 sets the counter to 43, and
        // the heartbeat posts 43, 44 and so on; a nonzero counter blocks a second heartbeat.
        if (heartbeatCount == 0 && "Ready".equals(App.callSession.confStatus)) {
            heartbeatCount = App.callSession.duration;
            heartbeatCount++;
            // One holder is reused for every tick, so subscribers see its second value change with
            // each later post.
            final ValueHolder vhh = new ValueHolder();
            vhh.first = 2;
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            if (!stopRequested && !destroyed) {
                                // resync the local timer when it lags the server duration
                                if (heartbeatCount <= App.callSession.duration - 5) {
                                    heartbeatCount = App.callSession.duration;
                                }
                                vhh.second = heartbeatCount;
                                EventBus.getDefault().post(vhh);
                                heartbeatCount++;
                                Thread.sleep(1000L);
                            } else {
                                // Resetting to zero on exit lets a later Ready poll start a new
                                // heartbeat.
                                heartbeatCount = 0;
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }
}
