/*
 * Public entry point of the SDK. createSDKInstance returns the SDKImpl implementation, and callers
 * bind to get a uid and token that they then pass to the query and order calls. Those calls throw
 * IOException on network problems and VVMException on error responses. The class also holds
 * process-wide static settings, such as the protocol version that VVMRequest sends as ver and the
 * connect and read timeouts.
 */
package com.jaldedor.vvmsdk.keep;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldedor.vvmsdk.core.SDKImpl;
import com.jaldedor.vvmsdk.core.VoiceMailMessage;

import java.io.IOException;

public abstract class SDK {

    /**
     * 协议版本
     */
    public static final int SDK_VERSION = 3;

    public static boolean DEBUG = true;

    /**
     * sdk 的appid
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Mutable statics, so any change applies to every SDK instance in the process.
     */
    public static int CONN_TIMEOUT = 8000;

    public static int READ_TIMEOUT = 30000;

    Context context;

    public Context getContext() {
        return context;
    }

    public SDK(Context context) {
        this.context = context;
    }

    /**
     * Builds a new SDKImpl on every call; nothing here caches the instance.
     */
    public static SDK createSDKInstance(Context context) {
        return new SDKImpl(context);
    }

    /**
     * 以包名com.vvm判断VVM客户端是否已安装
     * @return boolean
     */
    public static boolean isVVMClientInstalled(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is absent; the exception is
        // printed, packageInfo stays null and the method returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.vvm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 激活动作
     *
     * @param listener 绑定回调
     */
    public abstract void bind(BindCallback listener);

    /**
     * 绑定uid,token到SDK
     *
     * @param uid      uid
     * @param token    token
     * @param callback 绑定结果
     */
    public abstract void bindWithToken(String uid, String token, BindCallback callback);

    /**
     * 修改呼叫转移信息
     *
     * @param uid    uid
     * @param token  token
     * @param type   修改的呼叫类型
     * @param enable 呼叫状态
     * @throws IOException     网络连接相关问题
     * @throws VVMException    响应码问题,比如鉴权失败等
     */
    public abstract void modifyCallforward(String uid, String token, CallforwardType type, boolean enable) throws IOException, VVMException;

    /**
     * 查询呼叫转移信息
     *
     * @param uid   uid
     * @param token token
     * @return Callforward
     * @throws IOException     网络连接相关问题
     * @throws VVMException    响应码问题,比如鉴权失败等
     */
    public abstract Callforward queryCallforward(String uid, String token) throws IOException, VVMException;

    /**
     * 查询当前服务配置
     * @param uid uid
     * @param token token
     * @return ServiceInfo
     * @throws IOException  网络连接相关问题
     * @throws VVMException 响应码问题,比如鉴权失败等
     */
    public abstract ServiceInfo queryService(String uid, String token) throws IOException, VVMException;

    /**
     * 服务器开启/关闭服务
     * @param uid uid
     * @param token token
     * @param enable enable
     * @throws IOException  网络连接相关问题
     * @throws VVMException 响应码问题,比如鉴权失败等
     */
    public abstract void orderService(String uid, String token, boolean enable) throws IOException, VVMException;

    /**
     * 获取指定id语音信息
     *
     * @param token token
     * @param uid   uid
     * @param id    id
     * @return VoiceMailMessage
     * @throws IOException          网络连接相关问题
     * @throws VVMException         响应码问题,比如鉴权失败等
     */
    /** One page of the user's voicemail messages, as the parameters ask for. */
    public abstract MessageQueryResult queryMessage(VVMToken token, MessageQueryParameters parameters) throws IOException, VVMException;

    /**
     * Takes token before uid, the reverse of the uid, token order used by the other calls.
     */
    public abstract VoiceMailMessage queryVoiceUrl(String token, String uid, String id) throws IOException, VVMException;

    /**
     * 返回文件下载器
     *
     * @return VoiceFileManager
     */
    public abstract VoiceFileManager createFileManager();

}
