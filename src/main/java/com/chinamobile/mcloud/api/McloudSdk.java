/*
 * Process-wide singleton that implements the SDK entry point on top of one McsApi object. On its
 * first call, init creates that object and sets fixed server addresses, client type, channel and
 * the app's version code on it, then reports success to the listener. The area getters each build
 * their sub-SDK lazily from that same McsApi and cache it, so init must run before check or any
 * getter; a getter called earlier hands null to its sub-SDK. Configuration set and get go to
 * McloudConfig, not to the McsApi.
 */
package com.chinamobile.mcloud.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.chinamobile.mcloud.api.auth.McloudAuthApi;
import com.chinamobile.mcloud.api.auth.McloudAuthSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudSdkType;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileSdk;
import com.chinamobile.mcloud.api.msg.McloudMsgApi;
import com.chinamobile.mcloud.api.msg.McloudMsgSdk;
import com.chinamobile.mcloud.api.oauth.McloudOAuthApi;
import com.chinamobile.mcloud.api.oauth.McloudOAuthSdk;
import com.chinamobile.mcloud.api.setting.McloudConfApi;
import com.chinamobile.mcloud.api.setting.McloudConfSdk;
import com.chinamobile.mcloud.api.share.McloudShareApi;
import com.chinamobile.mcloud.api.share.McloudShareSdk;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransSdk;
import com.huawei.mcs.McsSdk;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.base.config.McsConfig;

public class McloudSdk implements McloudApi
{
    
    /**
     * Created lazily by getInstance; the class lock stops two threads from each creating an
     * instance.
     */
    private static McloudSdk instance;
    
    /**
     * Null until the first init; check and every area getter read it.
     */
    private McsApi mcsSdk;
    
    private McloudSdkListener mcloudSdkListener;
    
    /**
     * Records which load path init took; stays None until init runs, and after the first init it
     * is always Static.
     */
    private McloudSdkType sdkType = McloudSdkType.None;
    
    private McloudAuthSdk mcloudAuthSdk;
    
    private McloudFileSdk mcloudFileSdk;
    
    private McloudMsgSdk mcloudMsgSdk;
    
    private McloudShareSdk mcloudShareSdk;
    
    private McloudConfSdk mcloudConfSdk;
    
    private McloudTransSdk mcloudTransSdk;
    
    private McloudOAuthSdk mcloudOAuthSdk;
    
    private McloudSdk()
    {
    }
    
    public static synchronized McloudSdk getInstance()
    {
        if (instance == null)
        {
            instance = new McloudSdk();
        }
        return instance;
    }
    
    @Override
    public void init(Context context, McloudSdkListener listener)
    {
        // The listener is replaced on every call, even when the SDK is already initialised and
        // nothing below runs.
        this.mcloudSdkListener = listener;
        
        // 动态库版本找不到，尝试服务版本
        if (mcsSdk == null)
        {
            if (mcsSdk == null)
            {
                sdkType = McloudSdkType.Service;
            }
            
            // 静态库版本不支持时，尝试静态库
            if (mcsSdk == null)
            {
                // The first call always reaches this point, so the type ends as Static rather than
                // Service.
                mcsSdk = new McsSdk();
                sdkType = McloudSdkType.Static;
            }
            
            if (mcsSdk != null)
            {
                mcsSdk.init(context);
                
                switch (sdkType)
                {
                    case Static:
                    case Service:
                    case Plugin:
                        // Both the plain and the https auth address use the same base URL with a
                        // trailing slash.
                        mcsSdk.set("addr_aas", com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/");
                        mcsSdk.set("addr_aas_https", com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/");
                        mcsSdk.set("applicationClientType", "414");
                        
                        McsConfig.setString("AppChannel", "10000023");
                        try
                        {
                            // The app's integer versionCode, turned into a string by
                            // concatenation, is sent as the application version; if the package
                            // lookup fails, the error is only logged and the version stays unset.
                            String version = context.getPackageManager()
                                .getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode + "";
                            mcsSdk.set("applicationVersion", version);
                        }
                        catch (PackageManager.NameNotFoundException e)
                        {
                            Log.e("McloudSdk", e.getMessage());
                        }
                        
                        mcsSdk.set("hiCloud_userroot_id", "00019700101000000001");
                        mcsSdk.set("hiCloud_Folder_Preset_ID", "00019700101000000001");
                        
                        // Success is reported only on this path and only when a listener was
                        // given; the param argument is null.
                        if (McloudSdk.this.mcloudSdkListener != null)
                        {
                            McloudSdk.this.mcloudSdkListener.onMcloudSdkEvent(McloudEvent.success, sdkType, null);
                        }
                        break;
                    
                    default:
                        Log.d("Sdk", "load error");
                }
            }
        }
    }
    
    @Override
    public void set(String key, String value)
    {
        McloudConfig.set(key, value);
    }
    
    @Override
    public String get(String key)
    {
        return McloudConfig.get(key);
    }
    
    @Override
    public boolean check(String tag, String args)
    {
        // Throws NullPointerException if called before init, because mcsSdk is still null then.
        return mcsSdk.check(tag, args);
    }
    
    @Override
    public McloudAuthApi mCloudAuthApi()
    {
        if (mcloudAuthSdk == null)
        {
            // Created on first request from the current mcsSdk and cached in this field, so later
            // calls return the same object; the other area getters below follow the same pattern.
            mcloudAuthSdk = McloudAuthSdk.getInstance(mcsSdk);
        }
        return mcloudAuthSdk;
    }
    
    @Override
    public McloudFileApi mCloudFileApi()
    {
        if (mcloudFileSdk == null)
        {
            mcloudFileSdk = McloudFileSdk.getInstance(mcsSdk);
        }
        return mcloudFileSdk;
    }
    
    @Override
    public McloudMsgApi mCloudMsgApi()
    {
        if (mcloudMsgSdk == null)
        {
            mcloudMsgSdk = McloudMsgSdk.getInstance(mcsSdk);
        }
        return mcloudMsgSdk;
    }
    
    @Override
    public McloudShareApi mCloudShareApi()
    {
        if (mcloudShareSdk == null)
        {
            mcloudShareSdk = McloudShareSdk.getInstance(mcsSdk);
        }
        return mcloudShareSdk;
    }
    
    @Override
    public McloudTransApi mCloudTransApi()
    {
        if (mcloudTransSdk == null)
        {
            mcloudTransSdk = McloudTransSdk.getInstance(mcsSdk);
        }
        return mcloudTransSdk;
    }
    
    @Override
    public McloudConfApi mCloudConfApi()
    {
        if (mcloudConfSdk == null)
        {
            mcloudConfSdk = McloudConfSdk.getInstance(mcsSdk);
        }
        return mcloudConfSdk;
    }

	@Override
	public McloudOAuthApi mCloudOAuthApi() {
        if (mcloudOAuthSdk == null)
        {
        	mcloudOAuthSdk = McloudOAuthSdk.getInstance(mcsSdk);
        }
        return mcloudOAuthSdk;
	}

}
