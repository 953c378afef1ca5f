/*
 * Builds the password-reset request as overrides of the AuthRequest hooks. The owning operation
 * sets input. getRequestBody packs it, setRequestHead adds gzip and route-code headers based on
 * config, and getRequestUrl names the path. onSuccess turns the XML reply into output and, on
 * failure, writes an error into result instead of throwing.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.mCloudAuth.data.modifyPwd.ModifyPwdInput;
import com.huawei.mcs.custom.mCloudAuth.data.modifyPwd.ModifyPwdOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 动态重设密码类
 */
public class ModifyPwd extends AuthRequest {

    private static final String TAG = "ModifyPwd";

    /**
     * Set by the owning operation before sending; getRequestBody rejects null.
     */
    public ModifyPwdInput input;

    /**
     * Filled by onSuccess from the XML reply.
     */
    public ModifyPwdOutput output;
	
	/**
	 * 构造函数
	 * 
	 * @param invoker
	 *            外部调用对象
	 * @param response
	 *            回调函数
	 */
    public ModifyPwd(Object invoker, McsResponse response) {
        super(invoker, response);
    }

	/**
	 * 将输入数据对象数据转换成合法的请求数据格式
	 */
    @Override
    protected String getRequestBody() throws McsException {
        // A null input is reported as IllegalInputParam instead of failing with a
        // NullPointerException.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "ModifyPwd pack() input is null.", 0);
        }
        return input.pack();
    }

	/**
	 * 请求成功后的数据解析方法
	 */
    @Override
    protected int onSuccess() {
        try {
            // A fresh parser is used per response. On a parse error, output is left unchanged and
            // only result records the failure.
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(ModifyPwdOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        // The return value is 0 in both the success and the failure path.
        return 0;
    }

	/**
	 * 配置必要的请求头参数
	 */
    @Override
    protected void setRequestHead() throws McsException {

        // Requires a Boolean under this config key, since the value is cast and unboxed.
        boolean isGZip = (Boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (isGZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean routeFill = (Boolean) McsConfig.getObject("autoFillRouteCode");
        // Fills the route header only when enabled and not already set, so a header set earlier
        // wins.
        if (routeFill && StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
            // msisdn is needed only in this branch, and a missing one is thrown as
            // IllegalInputParam.
            if (StringUtil.isNullOrEmpty(input.msisdn)) {
                throw new McsException(McsError.IllegalInputParam, "ModifyPwd setRequestHead() msisdn is null or empty.", 0);
            }
            String account = input.msisdn;
            String routeCodeType = null;

            int accountType = AuthUtil.getMsisdnType(input.msisdn);
            // Type 1 maps to "10", 2 to "11" and 3 to "5"; other types add no header. A type-3
            // account "X" yields "routeCode=X,type=5".
            switch (accountType) {
            case 1:
                routeCodeType = "10";
                break;
            case 2:
                routeCodeType = "11";
                break;
            case 3:
                routeCodeType = "5";
                break;
            default:
                break;
            }
            if (routeCodeType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(account);
                sb.append(",").append("type=").append(routeCodeType).toString();
                mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }

        }

    }

	/**
	 * 接口名
	 */
    @Override
    protected String getRequestUrl() throws McsException {
        // Returns only the path part of the address.
        return "/tellin/modifyPWD.do";
    }
}
