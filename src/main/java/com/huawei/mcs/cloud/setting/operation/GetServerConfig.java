/*
 * Fetches the common configuration from the server and stores it in McsConfig under keys prefixed
 * "ComConf_". exec sends a GetCommConfig request with this operation as its response handler.
 * mcsCallback then saves the returned pairs and reports success, or passes failures to dealError.
 * pause and cancel abort the in-flight request and report their own event. Every event reaches the
 * McsConfListener through the overridden callback.
 */
package com.huawei.mcs.cloud.setting.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.setting.data.getCommConfig.ConfigInfo;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigInput;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigOutput;
import com.huawei.mcs.cloud.setting.request.GetCommConfig;
import com.huawei.tep.utils.Logger;

import java.util.Map;
import java.util.Set;

/**
 * @描述 [获取服务器配置信息]
 */
public class GetServerConfig extends McsBaseOperation
{
    private static final String T_GetServerConfig = "GetServerConfig";
    
    private McsConfListener mCallback;
    
    private GetCommConfig request;
    
    /**
     * When true, exec leaves the stored config version out of the request input.
     */
    private boolean mReset;
    
    public GetServerConfig(Object mInvoker, McsConfListener mCallback, boolean mReset)
    {
        init(mInvoker, mCallback, mReset);
    }
    
    public void init(Object mInvoker, McsConfListener mCallback, boolean mReset)
    {
        this.mCallback = mCallback;
        this.mInvoker = mInvoker;
        this.mReset = mReset;
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param)
    {
        // Only events from the request this operation sent are handled; events from any other
        // request are ignored and still return 0.
        if (req == request)
        {
            // Copies the request's result so that error details recorded by the request are
            // visible on this operation.
            result = request.result;
            switch (event)
            {
                case success:
                    GetCommConfigOutput output = request.output;
                    // A success event still counts as a failure unless the server's resultCode is
                    // 0; for example, resultCode 5 reaches dealError with "resultCode = 5".
                    if (output.resultCode == 0)
                    {
                        // The config is saved before success is reported, so a listener reacting
                        // to the event can already read the new values.
                        saveConf(output.configInfo);
                        callback(event, null, "success", null);
                    }
                    else
                    {
                        dealError("GetServerConfig failed. resultCode = " + output.resultCode);
                    }
                    break;
                
                case error:
                    dealError("GetServerConfig failed.");
                    break;
                
                default:
                    break;
            }
        }
        
        return 0;
    }
    
    @Override
    public void exec()
    {
        //开始执行
        if (!preExec())
        {
            return;
        }
        
        GetCommConfigInput input = new GetCommConfigInput();
        
        //版本号
        if (!mReset)
        {
            // Without a reset, the version saved by the last successful fetch is sent along with
            // the request.
            input.version = McsConfig.get("ComConf_Version");
        }
        
        // The request is stored in the field before send() so that the identity check in
        // mcsCallback matches its events.
        request = new GetCommConfig(mInvoker, this);
        request.input = input;
        request.send();
        
    }
    
    @Override
    public void pause()
    {
        if (!prePause())
        {
            return;
        }
        
        // request is still null if exec was never called or returned early.
        if (request != null)
        {
            request.cancel();
        }
        
        callback(McsEvent.paused, null, null, null);
    }
    
    @Override
    public void cancel()
    {
        if (!preCancel())
        {
            return;
        }
        
        if (request != null)
        {
            request.cancel();
        }
        
        callback(McsEvent.canceled, null, null, null);
    }
    
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam)
    {
        // The error code and description go into result only for error events; the listener always
        // receives a null param and must read result for the details.
        if (mcsEvent == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mCallback != null)
        {
            mCallback.onMcsConfEvent(mInvoker, this, mcsEvent, null);
        }
        
        Logger.d(T_GetServerConfig, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + mcsEvent);
    }
    
    /***
     * 保存配置
     */
    private void saveConf(ConfigInfo configInfo)
    {
        //公共配置版本号
        McsConfig.setString("ComConf_Version", configInfo.version);
        
        //公共配置
        if (configInfo.pairsItemList != null)
        {
            Set<Map.Entry<String, String>> ss = configInfo.pairsItemList.entrySet();
            for (Map.Entry<String, String> e : ss)
            {
                // Each server pair is stored with a "ComConf_" prefix; for example, key "timeout"
                // becomes "ComConf_timeout". Keys that the server omits keep their old values.
                McsConfig.setString("ComConf_" + e.getKey(), e.getValue());
            }
        }
    }
    
    private void dealError(String desc)
    {
        // A stateError on an operation already in canceled status is only logged, so a cancelled
        // operation does not also report a failure.
        if (result.mcsError == McsError.stateError && status == McsStatus.canceled)
        {
            Logger.w(T_GetServerConfig,
                "event = error, mcsError = stateError and this.status == McsStatus.canceled");
        }
        else
        {
            // Status is set to failed before the listener is notified.
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.McsError, desc, null);
        }
    }
    
}
