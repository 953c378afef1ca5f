/*
 * Runs the push client's registration state machine: onStateChanged receives each state change and
 * either moves to the next stage or acts on the connection. Business events move through DNS
 * lookup, passkey fetch and gateway registration, and end in an open data connection served by an
 * AoeUpMsgSender. Socket disconnects are turned into the timeout event that matches the business
 * stage in progress. Failed stages retry up to three times with growing delays, then close the
 * connection and arm a ten-minute wake alarm. The connectionManager, keepAliveThread and
 * sleepIntent fields are shared by all these paths, and release ends the use of connectionManager.
 */
package com.cmcc.aoe.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcc.aoe.constant.ReportType;
import com.cmcc.aoe.datastore.AoiAddress;
import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.datastore.DisconnectReason;
import com.cmcc.aoe.datastore.ModuleHolder;
import com.cmcc.aoe.datastore.ServiceMode;
import com.cmcc.aoe.datastore.SocketState;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.datastore.StateObserver;
import com.cmcc.aoe.state.prefs.DeviceTokenStore;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.DeviceWakeUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;
import com.cmcc.aoe.util.Sha256Util;
import com.cmcc.aoe.util.SimCardUtil;
import com.cmcc.aoe.util.WifiUtil;

import java.sql.Timestamp;

/**
 * Registered as a StateObserver; every transition it starts goes back through
 * StateHolder.stateMachine.setServiceState, so it can cause further calls to onStateChanged.
 */
public final class StatusMachineChecker implements StateObserver{

    /**
     * 上下文
     */
    private Context context = null;
    
    /**
     * 长连接控制
     */
    private ConnectionManager connectionManager;
    
    /**
     * 数据发送线程
     * 
     */
    private AoeUpMsgSender keepAliveThread;

    /**
     * Creates one ConnectionManager for the instance's lifetime; it stays in use until release
     * sets it to null.
     */
    public StatusMachineChecker(Context c)
    {
        this.context = c;
        connectionManager = new ConnectionManager(c);
    }
    
    @Override
    public final void onStateChanged(ModuleHolder aoeState) {
        ServiceMode type = aoeState.getMode();
        Log.showTestInfo("StatusMachineChecker","statechange:" + type);
        if(type == ServiceMode.EBusiness)
        {
            if(AoiEvent.NETWORK_AVAILABLE != aoeState.getBusinessModule())
            {
                Log.showTestInfo("StatusMachineChecker","AoeState BusinessState:" + aoeState.getBusinessModule());
            }
            AoiEvent state = aoeState.getBusinessModule();
            Log.showTestInfo("StatusMachineChecker","process BusinessStatus>>>" + state);
            switch(state)
            {
                case AOE_SERVICE_RUNNED:
                {
                    Log.showTestInfo("StatusMachineChecker","=====aoeRun====");
                    // Once the service runs, the next stage depends on the network:
                    // NETWORK_AVAILABLE leads to saveLidAndRegister, and NETWORK_NOT_AVAILABLE
                    // tears down and arms the sleep alarm.
                    if(NetworkUtil2.isNetworkAvailable(context))
                    {
                        StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
                    }
                    else
                    {
                        Log.showTestInfo("StatusMachineChecker","=====aoeRun====set net no");
                        StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
                    }
                }
                break;
                case NETWORK_AVAILABLE:
                {
                    saveLidAndRegister();
                }
                break;
                /**
                 * SMS短信区域
                 */
                case AOI_SMS_WAKEUP:
                break;
                case AOI_SMS_AUTH_FAILED:
                break;
                case AOI_SMS_REG_TIMEOUT:
                break;
                /**
                 * SMS短信区域 end
                 */
                /**
                 * DNS域名解析区域
                 */
                case AOI_DNS_REGING:
                {
                    // Each stage starts its exchange through startRegister with a ReportType code:
                    // DNS here, PASS for the passkey and LONG for the gateway.
                    startRegister(ReportType.DNS.code);
                }
                break;
                case AOI_DNS_REG_TIMEOUT:
                case AOI_DNS_REG_FAILED:
                {
                    // A timeout and a failure are handled the same way: retry the same stage,
                    // limited by the shared retry counter.
                    retryFailed(AoiEvent.AOI_DNS_REGING);
                }
                break;
                case AOI_DNS_REG_SUCC:
                {
                    // On success, setBusinessState closes the current connection before moving on,
                    // so each stage begins on a fresh one.
                    setBusinessState(AoiEvent.AOI_PASSKEY_GETTING);
                }
                break;
                /**
                 * DNS域名解析区域 end
                 */
                
                
                /**
                 * KEY 配置 区域
                 */
                case AOI_PASSKEY_GETTING:
                {
                    startRegister(ReportType.PASS.code);
                }
                break;
                case AOI_PASSKEY_GET_TIMEOUT:
                case AOI_PASSKEY_GET_FAILED:
                {
                    retryFailed(AoiEvent.AOI_PASSKEY_GETTING);
                }
                break;
                case AOI_PASSKEY_GET_SUCC:
                {
                    setBusinessState(AoiEvent.AOI_GW_REGING);
                }
                break;
                /**
                 * KEY 配置 区域 end
                 */
                case AOI_GW_REGING:
                {
                    startRegister(ReportType.LONG.code);
                }
                break;
                case AOI_GW_DATA_CONNECTION_OPEN:
                {
                    // stopKeepAlive always leaves keepAliveThread null, so the check below always
                    // creates a new sender bound to the connection after reset.
                    cancelSleep();
                    stopKeepAlive();
                    if(connectionManager != null)
                    {
                        connectionManager.reset();
                    }
                    if(keepAliveThread == null)
                    {
                        keepAliveThread = new AoeUpMsgSender(connectionManager.getConnection());
                    }
                    keepAliveThread.start();
                }
                break;
                case AOI_GW_REG_TIMEOUT:
                {
                    retryFailed(AoiEvent.AOI_GW_REGING);
                }
                break;
                case NETWORK_NOT_AVAILABLE:
                {
                    // Stops the sender and arms the ten-minute alarm before closing the
                    // connection.
                    stopKeepAlive();
                    scheduleSleep();
                    if(connectionManager != null)
                    {
                        connectionManager.close();
                    }
                }
                break;
                case AOE_SERVICE_NOT_RUNNED:
                break;
                default:
                break;
            }
        }
        else if(type == ServiceMode.ESocket)
        {
            Log.showTestInfo("StatusMachineChecker","AoeState SocketState is:" + aoeState.getSocketModule());
            if(SocketState.AOE_SOCK_DISCONNECTED == aoeState.getSocketModule())
            {
                Log.showTestInfo("StatusMachineChecker","AoeState AOE_SOCK_DISCONNECTED reason:" + aoeState.getDataModule());
            }
            SocketState socketState = aoeState.getSocketModule();
            AoiEvent bstate = aoeState.getBusinessModule();
            DisconnectReason reason = aoeState.getDataModule();
            // Only a disconnect has handling; other socket states fall through to the default and
            // do nothing.
            switch(socketState)
            {
                case AOE_SOCK_DISCONNECTED:
                {
                    switch(reason)
                    {
                        case AOE_SOCK_UNKNOWN:
                        case AOE_SOCK_READ_EXCEPTION:
                        case AOE_SOCK_WRITE_EXCEPTION:
                        case AOE_SOCK_IO_EXCEPTION:
                        case AOE_SOCK_CONNECT_EXCEPTION:
                        {
                            // A dropped link maps to the timeout of the stage in progress, so it
                            // uses the same retry path as a real timeout. For example, a read
                            // exception while the passkey is being fetched becomes
                            // AOI_PASSKEY_GET_TIMEOUT. An open data connection, or a bare
                            // network-available state, is treated as a gateway timeout.
                            if(bstate == AoiEvent.AOI_GW_DATA_CONNECTION_OPEN||bstate == AoiEvent.NETWORK_AVAILABLE)
                            {
                                StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
                                // With an open data connection, the gateway connection's alarm
                                // helper is also cancelled.
                                AoiGwConnection.instance.alarmHelper.cancel();
                            }
                            else if(bstate == AoiEvent.AOI_GW_REGING)
                            {
                                StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
                            }
                            else if(bstate == AoiEvent.AOI_PASSKEY_GETTING)
                            {
                                StateHolder.stateMachine.setServiceState(AoiEvent.AOI_PASSKEY_GET_TIMEOUT);
                            }
                            else if(bstate == AoiEvent.AOI_DNS_REGING)
                            {
                                StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REG_TIMEOUT);
                            }
                        }
                        break;
                        // Too many connects are handled as a lost network: the sender stops, the
                        // alarm is armed and the connection closes.
                        case AOE_SOCK_CONNECT_MUCH:
                        {
                            Log.showTestInfo("StatusMachineChecker","====CONNECT_MUCH====setstate net no");
                            StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
                        }
                        break;
                        case AOE_SOCK_CONNECT_ILLEGALARG_EXCEPTION:
                        {
                            // An illegal-argument connect error goes back to DNS lookup to get a
                            // new address.
                            StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REGING);
                        }
                        break;
                        default:return;
                    }
                }
                default:break;
            }
        }
        else
        {
            Log.showTestInfo("StatusMachineChecker","warn =====change !!!");
        }
    }
    /**
     * Synchronized so that two business events cannot build and store the local id at once. It
     * first makes sure a local id exists. It then derives a device token when the app uses the
     * private config, and finally picks the registration stage to start from the stored gateway
     * data.
     */
    private synchronized void saveLidAndRegister()
    {
        if(TextUtils.isEmpty(AoiPushSetting.readLidFace(context, false, null)))
        {
            String id = null;
            id = DeviceWakeUtil.getDeviceId4(context);
            // When getDeviceId4 returns an id, the local id is the SHA-256 of IMEI plus subscriber
            // id if both are present. Otherwise it is the SHA-256 of getDeviceId4 plus the current
            // time in milliseconds.
            if(id != null){
                //使用的是 手机类型的
                String smsid = SimCardUtil.getSubscriberId(context);
                String imei = AoeServiceUtil.getDeviceId(context);
                if(!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(smsid)){
                    id = Sha256Util.sha256(imei+smsid);
                    Log.showTestInfo("DeviceUtil","====make stringid");
                }else{
                    smsid = DeviceWakeUtil.getDeviceId4(context)+System.currentTimeMillis();
                    id = smsid == null?"":Sha256Util.sha256(smsid);
                }
            }else{
                //这里判断是不是手机平台
                boolean isPhone = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE ))!=null;
                if(isPhone){
                    String mac = null;
                    if(WifiUtil.getMacAddress(context)!= null){
                        mac = WifiUtil.getMacAddress(context);
                    long time=System.currentTimeMillis();
                    Timestamp ts = new Timestamp(time);
                    mac +=ts.toString();
                    }
                    id = mac == null?"":Sha256Util.sha256(mac);
                }else{
                    //其他平台没id 除了 mac 地址
                    id = null;
                }
            }
            AoiPushSetting.updateLid(id, context);
        }
        // The device token is made only once, while none is stored. It is the local id followed by
        // the package name, plus the current time when the local id is empty.
        if(AoeServiceUtil.isAoePrivate(context))
        {
            Log.showTestInfo("StatusMachineChecker","isPrivateAoeConfigInCurAPP");
            String deviceToken = DeviceTokenStore.getDeviceToken(context);
            if(TextUtils.isEmpty(deviceToken))
            {
                String stringid = AoiPushSetting.readLidFace(context, false, null);
                if(TextUtils.isEmpty(stringid))
                {
                    Log.showTestInfo("StatusMachineChecker","===== warn config!!!!");
                    stringid += context.getPackageName();
                    stringid += System.currentTimeMillis();
                }
                else
                {
                    stringid += context.getPackageName();
                }
                DeviceTokenStore.saveDeviceToken(stringid, context);
            }
        }
        // A missing AOP version is filled in here, so the version check below only sees a stored
        // version that differs.
        if(TextUtils.isEmpty(AoiPushSetting.readAOPVersion(context))){
            AoiPushSetting.updateAOPVersion("AOP/2.0", context);
        }
        Log.showTestInfo("StatusMachineChecker","saveLid end");
        Log.d("StatusMachineChecker","saveLid22");
        // Cancels any pending sleep alarm because registration is about to start.
        cancelSleep();
        AoiAddress gwinfo = AoiPushSetting.readAoiGwInfo(context);
        // Gateway info that was never stored means registration must start at DNS lookup.
        if(gwinfo == null)
        {
            Log.d("StatusMachineChecker","DNS info is null,reging dns");
            StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REGING);
        }
        else
        {
                Log.showTestInfo("StatusMachineChecker","AOP Version is:AOP/2.0, AOE SDK version is:1.2.4");
                // A stored protocol version other than AOP/2.0 makes all cached gateway data
                // suspect, so the version is rewritten and registration restarts at DNS.
                if(!"AOP/2.0".equals(AoiPushSetting.readAOPVersion(context))&&gwinfo != null){
                    AoiPushSetting.updateAOPVersion("AOP/2.0", context);
                    Log.showTestInfo("StatusMachineChecker","AOP Version is Change!");
                    StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REGING);
                    return ;
                }
                String ip = gwinfo.address;
                int sslport = gwinfo.sslPort;
                String key = AoiPushSetting.readAoiGwPasskey(context);
                // The stage is chosen from what is cached. If the address equals "gateway.example"
                // and a passkey exists, it goes straight to gateway registration. If the address
                // matches and the SSL port is nonzero, the passkey is fetched. Anything else, such
                // as an empty address or a port of 0 with no key, restarts DNS.
                if(!TextUtils.isEmpty(key) && (TextUtils.isEmpty(ip)?false:ip.equals("gateway.example")))
                {
                    StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REGING);
                }
                else
                {
                    if((TextUtils.isEmpty(ip)?false:ip.equals("gateway.example")) && sslport != 0)
                    {
                        StateHolder.stateMachine.setServiceState(AoiEvent.AOI_PASSKEY_GETTING);
                    }
                    else
                    {
                        StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REGING);
                    }
                }
            
        }
    }
    
    /**
     * Cancels the sleep alarm, then hands the report type code to the connection manager. After
     * release the manager is null, so this only logs and returns.
     */
    private void startRegister(int type) {
        cancelSleep();
        if(connectionManager == null)
        {
            Log.showTestInfo("StatusMachineChecker","Reg DNS is null");
            return;
        }
        Log.showTestInfo("StatusMachineChecker","Reging type is " + ReportType.fromCode(type));
        connectionManager.regType(type);
    }
    
    /**
     * Closes the connection before setting the next state, because the next stage opens its own
     * connection through startRegister.
     */
    private void setBusinessState(AoiEvent state){
        cancelSleep();
        if(connectionManager != null)
        {
            connectionManager.close();
        }
        StateHolder.stateMachine.setServiceState(state);
    }
    
    /**
     * Retries the given stage or gives up. It also reads and advances the counter in
     * connectionManager.retryCount.
     */
    private void retryFailed(AoiEvent current) {
        int maxRetry = 3;
        //重试计数
        int count = connectionManager == null || connectionManager.connection == null ? 0 : connectionManager.retryCount.getAndIncrement();
        Log.showTestInfo("StatusMachineChecker","dealFailed,state is " + current + ",maxRetry is 3,count:" + count);
        // With a limit of 3, counts 0, 1 and 2 retry and count 3 gives up.
        if(count < maxRetry)
        {
            if(connectionManager != null)
            {
                connectionManager.closeConnection();
            }
            //延时重试
            count = count + 1;//从第二次开始重试
            // The delay grows with the count. Count 0 waits 5000 ms, 1 waits 10000 ms and 2 waits
            // 15000 ms.
            long time = count * 5000;
            try {
                // Blocks the calling thread for the whole delay. An interrupt cuts the wait short
                // and retrying continues.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.showTestInfo("StatusMachineChecker","dealfailed,net is:" + NetworkUtil2.isNetworkAvailable(context));
            // The network is checked again after the wait, so a lost network leads to teardown
            // instead of another attempt.
            if(NetworkUtil2.isNetworkAvailable(context))
            {
                StateHolder.stateMachine.setServiceState(current);
            }else{
                Log.showTestInfo("StatusMachineChecker","setstatus122===== net no");
                StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
            }
        }
        else
        {
            // After the retries run out, the connection is closed and the only way back is the
            // ten-minute sleep alarm.
            if(connectionManager != null)
            {
                connectionManager.close();
            }
            scheduleSleep();
        }
    }
    
    /**
     * Returns the manager's current connection, or null when the manager has been released or
     * getConnection throws.
     */
    public final AoiConnectionBase getConnectionInfo()
    {
        AoiConnectionBase keepAliveConnection = null;
        try
        {
            if(connectionManager != null)
            {
                keepAliveConnection = connectionManager.getConnection();
            }
        }
        catch (Exception ex1)
        {
        }
        return keepAliveConnection;
    }
    
    /**
     * Only clears the running flag and drops the reference; it does not wait for the sender to
     * finish.
     */
    private void stopKeepAlive()
    {
        if(keepAliveThread != null)
        {
            keepAliveThread.running = false;
            keepAliveThread = null;
        }
    }
    
    /**
     * Holds the last scheduled sleep broadcast so cancelSleep can cancel the same PendingIntent
     * later.
     */
    private PendingIntent sleepIntent;
    
    /**
     * Arms a wake alarm for ten minutes from now. The broadcast is limited to this package and
     * carries the app id and the package name.
     */
    private void scheduleSleep()
    {
        Log.showTestInfo("StatusMachineChecker","IPPush reg fail,set sleep time delay");
        cancelSleep();
        Intent sleepIntent = new Intent("com.synolor.aoe.nocard.sleep");
        sleepIntent.putExtra("com.synolor.aoe.prod.wakeupsys", AoeServiceUtil.getAppIdFromManifest(context)+"");
        sleepIntent.putExtra("com.synolor.aoe.bundlekey.packname",context.getPackageName());
        sleepIntent.setPackage(context.getPackageName());
        // Request code 1004 with FLAG_CANCEL_CURRENT replaces any earlier intent for the same
        // code. Any older alarm is then cancelled before the new one is set.
        this.sleepIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1004, sleepIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(this.sleepIntent);
        // The time uses the elapsed-realtime clock: now plus 10 × 60 × 1000 = 600000 ms. Type 2 is
        // ELAPSED_REALTIME_WAKEUP, so the device is woken when it fires.
        long timerSleep = SystemClock.elapsedRealtime() + 10*60*1000L;
        alarms.set(2, timerSleep, this.sleepIntent);
        Log.showTestInfo("StatusMachineChecker", "sleep,next wakeup," + (context != null ? context.getPackageName() : "null"));
    }
    
    /**
     * Does nothing when no alarm was ever scheduled. Any exception is logged and swallowed, so
     * callers can always call it first. sleepIntent keeps its value, so later calls cancel the
     * same intent again.
     */
    private void cancelSleep()
    {
        Log.d("StatusMachineChecker", "unRegisterSleep start");
        try
        {
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(this.sleepIntent != null)
            {
                alarms.cancel(this.sleepIntent);
            }
        }
        catch (Exception ex1)
        {
            Log.e("StatusMachineChecker", "unRegisterSleep Exception >>> "+ ex1);
        }
        Log.d("StatusMachineChecker", "unRegisterSleep end");
    }
    
    /**
     * After this the instance cannot register again, since connectionManager is null; later
     * retryFailed calls treat it as having no connection.
     */
    public final void release()
    {
        // Cancels the alarm and stops the sender first, so neither can act on the connection being
        // closed.
        cancelSleep();
        stopKeepAlive();
        if(connectionManager != null)
        {
            connectionManager.close();
            connectionManager = null;
        }
    }
}
