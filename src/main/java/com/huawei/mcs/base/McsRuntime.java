/*
 * Keeps the application Context and performs platform setup. init stores the context, initialises
 * McsConfig with it and sets the HttpConfig thread counts and timeouts. finish empties the McsTask
 * queue.
 */
package com.huawei.mcs.base;

import android.content.Context;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.component.net.http.HttpConfig;

/**
 * <br>类描述: 运行时类, 只有运行时才有的信息
 */
public final class McsRuntime
{
    /**
     * Null until init runs, so getContext returns null before then.
     */
    private static Context mContext = null;
    /**
     * 获取Context
     * @return 初始化时传入的Context
     */
    public static Context getContext(){
        return mContext;
    }
    
    /**
     * 平台初始化
     * @param context   Context
     */
    public static void init(Context context)
    {
        mContext = context;
        McsConfig.init(mContext);
        HttpConfig.setDownloadThreadNum(5);
        HttpConfig.setUploadThreadNum(5);
        HttpConfig.setConnectTimeout(6000);
        HttpConfig.setReadTimeout(15000);
    }
    
    /**
     * 结束运行, 清空任务队列
     */
    public static void finish()
    {
        McsTask.clean();
    }
}
