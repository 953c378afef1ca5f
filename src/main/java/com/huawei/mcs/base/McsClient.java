/*
 * Lazily creates and caches the shared HttpClient instances used by the MCS layer. Four are bound
 * to base addresses read from McsConfig (addr_rif, addr_rif_https, addr_aas, addr_aas_https), and
 * one transfer client has an empty base. Every getter is static synchronized, so all of them lock
 * on McsClient.class, and a first build in one blocks the others. A cached address client is
 * rebuilt whenever its base URL is null or empty. Default headers are read from McsConfig at build
 * time, so later config changes reach a client only when it is rebuilt.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class McsClient
{
    
    /**
     * Each cached client below is replaced only by its own getter, when it is null or its base URL
     * is empty; nothing in this class resets them otherwise.
     */
    private static HttpClient oseClient;
    
    private static HttpClient oseHttpsClient;
    
    private static HttpClient transHttpClient;
    
    private static HttpClient aasClient;

    private static HttpClient aasHttpsClient;
    
    /**
     * The first branch builds the plain RIF client, and the second replaces a client whose base
     * URL is null or empty. Otherwise the cached instance is returned untouched.
     */
    public static synchronized HttpClient getOseClient()
    {
        if (oseClient == null)
        {
            String ADDR_RIF = McsConfig.get("addr_rif");
            if (ADDR_RIF != null && ADDR_RIF.endsWith("/"))
            {
                ADDR_RIF = ADDR_RIF.substring(0, ADDR_RIF.length() - 1);
            }
            
            oseClient = new HttpClient(ADDR_RIF);
            oseClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            oseClient.addDefaultHeader("Accept-Charset", "UTF-8");
            oseClient.addDefaultHeader("Connection", "keep-alive");
            // The user agent value is read once here, so a change to hiCloud_X_UserAgent after
            // this point is not seen by this client.
            oseClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            
            // The channel header is added only for a non-empty AppChannel, so a client built
            // without it never carries x-huawei-channelSrc.
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(oseClient.getBaseUrl()))
        {
            // Cancels what the old client still holds before the reference is overwritten, after
            // which the old client is no longer reachable through this class.
            oseClient.cancelAll();
            String ADDR_RIF = McsConfig.get("addr_rif");
            if (ADDR_RIF != null && ADDR_RIF.endsWith("/"))
            {
                ADDR_RIF = ADDR_RIF.substring(0, ADDR_RIF.length() - 1);
            }
            // The replacement gets the full default header set again, because the headers were
            // added to the old instance.
            oseClient = new HttpClient(ADDR_RIF);
            oseClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            oseClient.addDefaultHeader("Accept-Charset", "UTF-8");
            oseClient.addDefaultHeader("Connection", "keep-alive");
            oseClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        
        return oseClient;
    }
    
    public static synchronized HttpClient getOseHttpsClient()
    {
        
        // Logs the configured HTTPS address on every call, including calls that return the cached
        // client.
        Logger.d("McsClient", "ADDR_RIF_HTTPS--->" + McsConfig.get("addr_rif_https"));
        if (oseHttpsClient == null)
        {
            // Same build as the plain RIF client, but from addr_rif_https. The rebuild branch
            // below repeats it, so any header change must be made in both branches.
            String ADDR_RIF = McsConfig.get("addr_rif_https");
            if (ADDR_RIF != null && ADDR_RIF.endsWith("/"))
            {
                ADDR_RIF = ADDR_RIF.substring(0, ADDR_RIF.length() - 1);
            }
            oseHttpsClient = new HttpClient(ADDR_RIF);
            oseHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            oseHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
            oseHttpsClient.addDefaultHeader("Connection", "keep-alive");
            oseHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(oseHttpsClient.getBaseUrl()))
        {
            oseHttpsClient.cancelAll();
            String ADDR_RIF = McsConfig.get("addr_rif_https");
            if (ADDR_RIF != null && ADDR_RIF.endsWith("/"))
            {
                ADDR_RIF = ADDR_RIF.substring(0, ADDR_RIF.length() - 1);
            }
            oseHttpsClient = new HttpClient(ADDR_RIF);
            oseHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            oseHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
            oseHttpsClient.addDefaultHeader("Connection", "keep-alive");
            oseHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        
        return oseHttpsClient;
    }

    /**
     * Returns the AAS client for addr_aas, with the same headers, slash trimming and rebuild rule
     * as the RIF clients.
     */
    public static synchronized HttpClient getAasClient()
    {
        if (aasClient == null)
        {
            String ADDR_AAS = McsConfig.get("addr_aas");
            if (ADDR_AAS != null && ADDR_AAS.endsWith("/"))
            {
                ADDR_AAS = ADDR_AAS.substring(0, ADDR_AAS.length() - 1);
            }
            
            aasClient = new HttpClient(ADDR_AAS);
            aasClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            aasClient.addDefaultHeader("Accept-Charset", "UTF-8");
            aasClient.addDefaultHeader("Connection", "keep-alive");
            aasClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(aasClient.getBaseUrl()))
        {
            aasClient.cancelAll();
            String ADDR_AAS = McsConfig.get("addr_aas");
            if (ADDR_AAS != null && ADDR_AAS.endsWith("/"))
            {
                ADDR_AAS = ADDR_AAS.substring(0, ADDR_AAS.length() - 1);
            }
            aasClient = new HttpClient(ADDR_AAS);
            aasClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            aasClient.addDefaultHeader("Accept-Charset", "UTF-8");
            aasClient.addDefaultHeader("Connection", "keep-alive");
            aasClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        
        return aasClient;
    }

    /**
     * HTTPS variant for addr_aas_https, identical to getAasClient apart from the config key.
     */
    public static synchronized HttpClient getAasHttpsClient()
    {
        if (aasHttpsClient == null)
        {
            String URL_HTTPS_AAS = McsConfig.get("addr_aas_https");
            if (URL_HTTPS_AAS != null && URL_HTTPS_AAS.endsWith("/"))
            {
                URL_HTTPS_AAS = URL_HTTPS_AAS.substring(0, URL_HTTPS_AAS.length() - 1);
            }
            
            aasHttpsClient = new HttpClient(URL_HTTPS_AAS);
            aasHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            aasHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
            aasHttpsClient.addDefaultHeader("Connection", "keep-alive");
            aasHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(aasHttpsClient.getBaseUrl()))
        {
            aasHttpsClient.cancelAll();
            String URL_HTTPS_AAS = McsConfig.get("addr_aas_https");
            if (URL_HTTPS_AAS != null && URL_HTTPS_AAS.endsWith("/"))
            {
                URL_HTTPS_AAS = URL_HTTPS_AAS.substring(0, URL_HTTPS_AAS.length() - 1);
            }
            aasHttpsClient = new HttpClient(URL_HTTPS_AAS);
            aasHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
            aasHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
            aasHttpsClient.addDefaultHeader("Connection", "keep-alive");
            aasHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
        }
        
        return aasHttpsClient;
    }
    
    /**
     * Returns the transfer client, which has no empty-base rebuild branch: its base URL is empty
     * from the start, so such a check would rebuild it on every call.
     */
    public static synchronized HttpClient getTransHttpClient()
    {
        if (transHttpClient == null)
        {
            transHttpClient = new HttpClient("");
            // Unlike the address clients, it gets no Accept or Accept-Charset default headers.
            transHttpClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            transHttpClient.addDefaultHeader("Connection", "keep-alive");
            
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                transHttpClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
            }
            
            // The progress interval is applied to the global HttpConfig only when this client is
            // first built; later changes to Mcs_ProgressInterval are not reapplied here.
            HttpConfig.setStateUpdateInterval((Integer)McsConfig.getObject("Mcs_ProgressInterval"));
        }
        
        return transHttpClient;
    }
}
