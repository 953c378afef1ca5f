/*
 * Asks the server whether a newer client version exists. A caller may supply a version through
 * option before exec. exec builds a CheckVersion request with ClientType and Version named
 * parameters, adds a routing header derived from an account, and sends it. mcsCallback accepts
 * only the reply to that request for this invoker; it copies the returned version details into
 * authNode and reports success, or routes errors to doError. mRequest is only created in exec, so
 * pause or cancel before exec cancel no request.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionOutput;
import com.huawei.mcs.auth.data.checkVersion.NamedParameter;
import com.huawei.mcs.auth.request.CheckVersion;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测版本更新
 */
public class CheckUpdate extends McsBaseOperation {

    private String mUserAccount;
    private CheckVersion mRequest;
    private McsAuthListener mCallback;
    private McsAuthNode authNode;
    /**
     * Version override set through option; when null or empty, exec sends applicationVersion from
     * the configuration.
     */
    private String clientVersion;

    public CheckUpdate(Object invoker, String userAccount, McsAuthListener callback) {
        super();
        init(invoker, userAccount, callback);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest mcsReq, McsEvent event, McsParam param) {
        // Replies from any other request or for another invoker are ignored and still return 0.
        if (mcsReq == mRequest && invoker == mInvoker) {
            CheckVersionOutput output = mRequest.output;
            if (output != null) {
                // Each field is copied into the node's existing clientVersion object rather than
                // replacing it; when the reply holds no clientVesion, the node keeps its current
                // values.
                if (output.clientVesion != null) {
                    authNode.clientVersion.description = output.clientVesion.description;
                    authNode.clientVersion.forceupdate = output.clientVesion.forceupdate;
                    authNode.clientVersion.md5 = output.clientVesion.md5;
                    authNode.clientVersion.name = output.clientVesion.name;
                    authNode.clientVersion.size = output.clientVesion.size;
                    authNode.clientVersion.updateMode = output.clientVesion.updateMode;
                    authNode.clientVersion.url = output.clientVesion.url;
                    authNode.clientVersion.version = output.clientVesion.version;
                }
                // The result code is turned into a string by concatenation with an empty string
                // before being stored.
                result.serverCode = output.resultCode + "";
                result.mcsDesc = output.desc;
                switch (event) {
                    case success:
                        status = McsStatus.succeed;
                        callback(event, null, output.desc, null);
                        break;
                    case error:
                        doError();
                        break;
                    // Events other than success and error, such as paused or canceled, are not
                    // forwarded from here.
                    default:
                        break;
                }
            } else {
                result.mcsDesc = "mRequest.output is null or mRequest.output.clientVersion is null!";
                result.mcsError = McsError.IllegalOutputParam;
                doError();
            }
        }
        return 0;
    }

    public void init(Object invoker, String userAccount, McsAuthListener callback) {
        if (!preInit()) {
            return;
        }
        mInvoker = invoker;
        mCallback = callback;
        authNode = new McsAuthNode();
        mUserAccount = userAccount;
    }


    @Override
    public void option(Map<String, String> item) {
        // Only the "version" key is read; other keys and a null or empty map are ignored.
        if (item != null && !item.isEmpty()) {
            if (item.containsKey("version")) {
                clientVersion = item.get("version");
            }
        }
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        NamedParameter clientTypeParam = new NamedParameter();
        clientTypeParam.key = "ClientType";
        clientTypeParam.value = McsConfig.get("applicationClientType");

        NamedParameter versionParam = new NamedParameter();
        versionParam.key = "Version";
        if (!StringUtil.isNullOrEmpty(clientVersion)) {
            versionParam.value = clientVersion;
        } else {
            versionParam.value = McsConfig.get("applicationVersion");
        }

        // A new request is created on every exec, and mRequest always points to the latest one,
        // which is the only one mcsCallback accepts.
        mRequest = new CheckVersion(mInvoker, this);
        mRequest.input = new CheckVersionInput();
        mRequest.input.namedParameters = new NamedParameter[]{clientTypeParam, versionParam};
        Map<String, String> heads = new HashMap<>();
        // The routing header prefers the account passed to the constructor and falls back to the
        // stored user_account. With account "abc" the header value is "routeCode=abc,type=2", and
        // no header is added when both are empty.
        if (!StringUtil.isNullOrEmpty(mUserAccount)) {
            heads.put("x-ExpRoute-Code", "routeCode=" + mUserAccount + ",type=2");
            mRequest.addRequestHead(heads);
        } else if (!StringUtil.isNullOrEmpty(McsConfig.get("user_account"))) {
            heads.put("x-ExpRoute-Code", "routeCode=" + McsConfig.get("user_account") + ",type=2");
            mRequest.addRequestHead(heads);
        }
        mRequest.send();
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * mcs 消息接口
     *
     * @param event 消息状态
     * @param param 消息内容
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        // Unlike the other event kinds, an error also marks the status failed and copies the given
        // error code and description into the result.
        if (event == McsEvent.error) {
            status = McsStatus.failed;
            result.mcsDesc = mcsDesc;
            result.mcsError = mcsError;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }
}
