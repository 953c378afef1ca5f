/*
 * Performs an SSO login by delegating all work to a McloudSsoLogin that init builds from the
 * caller's listener, account and token plus fixed extra arguments. An optional uid from option is
 * added to a parameter map that already holds pintype, and exec hands that map to the delegate
 * just before running it. Events go from the delegate straight to the caller's listener, so this
 * class's own callback and mcsCallback do nothing. pause and cancel are forwarded to the delegate.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * sso登陆操作类
 */
public class PassportSsoLogin extends McsBaseOperation {

    private static final String TAG = "PassportSsoLogin";

    /**
     * The delegate that does the login; it stays null if preInit refused.
     */
    private McloudSsoLogin mcloudSsoLogin = null;

    /**
     * Extra parameters for the delegate: always pintype, plus uid once option supplies one.
     */
    private Map<String, String> newMap;

    /**
     * 构造函数
     *
     * @param invoker  外部调用对象
     * @param authIntf cmcc鉴权监听器
     * @param account  计费账号
     * @param password ssoToken
     */
    public PassportSsoLogin(Object invoker, McsAuthListener authIntf, String account, String password) {
        init(invoker, authIntf, account, password);
    }

    /**
     * 初始化sso登陆类
     *
     * @param invoker     外部调用对象
     * @param authIntf    cmcc鉴权监听器
     * @param account     计费账号
     * @param ssoToken    ssoToken
     */
    private void init(Object invoker, McsAuthListener authIntf, String account, String ssoToken) {
        if (!preInit()) {
            return;
        }
        // The release value must be set before initUserAgent runs, so the rebuilt user agent can
        // use it; an existing value is left untouched.
        if (StringUtil.isNullOrEmpty(McsConfig.get("mcs_application_release"))) {
            McsConfig.setString("mcs_application_release", "790");
            McsConfig.initUserAgent();
        }

        // The decoded bytes become a String in the platform default charset and are passed to the
        // delegate as its fifth argument.
        String decodedValue = new String(Base64.decode("a2QmRGYjI2RCc2s=", 2));
        newMap = new HashMap<String, String>();
        newMap.put("pintype", "10");
        mcloudSsoLogin = new McloudSsoLogin(invoker, authIntf, account, ssoToken, decodedValue, "", "481", "102", "",
                "10202600", null);
    }

    /**
     * 设置需要鉴权的参数，目前只需要设置uid的值
     */
    @Override
    public void option(Map<String, String> option) {
        // A null or empty map is ignored, and keys other than uid are ignored too; a later uid
        // replaces an earlier one.
        if (option == null || option.isEmpty()) {
            return;
        }

        if (option.containsKey("uid")) {
            newMap.put("uid", option.get("uid"));
        }
    }

    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        if (!preExec()) {
            return;
        }
        // The map is passed on every exec, so option must be called before exec for the uid to be
        // sent.
        mcloudSsoLogin.option(newMap);
        mcloudSsoLogin.exec();

    }


    /**
     * Intentionally empty: the delegate reports to the caller's listener directly.
     */
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
    }

    @Override
    public void pause() {
        // No prePause check here; the delegate applies its own.
        if (mcloudSsoLogin != null) {
            mcloudSsoLogin.pause();
        }
    }


    @Override
    public void cancel() {
        // Cancel is forwarded without any local check.
        if (mcloudSsoLogin != null) {
            mcloudSsoLogin.cancel();
        }

    }


    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Always returns 0; this operation sends no request of its own.
        return 0;
    }
}
