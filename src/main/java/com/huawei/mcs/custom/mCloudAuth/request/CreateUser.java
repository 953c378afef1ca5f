/*
 * Builds the create-account request as overrides of the AuthRequest hooks. The owning operation
 * fills input. getRequestBody packs that input, setRequestHead adds optional gzip and route-code
 * headers based on config, and getRequestUrl supplies the path. When a response is handled,
 * onSuccess parses the XML into output; a parse failure is recorded in result instead of being
 * thrown.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserInput;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 创建账号请求类
 */
public class CreateUser extends AuthRequest {

    private static final String TAG = "CreateUser";

	/**
	 * 输入数据结构
	 */
    public CreateUserInput input;

	/**
	 * 输出数据结构
	 */
    public CreateUserOutput output;

	/**
	 * 构造函数
	 * 
	 * @param invoker
	 *            外部调用对象
	 * @param interFace
	 *            回调函数
	 */
    public CreateUser(Object invoker, McsResponse interFace) {
        super(invoker, interFace);
    }

	/**
	 * 将输入对象转成合法的网路输入格式
	 */
    @Override
    protected String getRequestBody() throws McsException {
        // A missing input becomes an McsException with IllegalInputParam rather than a
        // NullPointerException.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "CreateUser pack() input is null.", 0);
        }
        return input.pack();
    }

	/**
	 * 请求成功的解析方法
	 */
    @Override
    protected int onSuccess() {
        try {
            // A new parser is created per response. If parsing fails, output keeps its previous
            // value, and the failure shows only in result.
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(CreateUserOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        // Returns 0 whether parsing succeeded or failed.
        return 0;
    }


	/**
	 * 设置请求头部
	 */
    @Override
    protected void setRequestHead() throws McsException {

        // The config value is cast to Boolean and unboxed, so the key must hold a Boolean.
        boolean isGZip = (Boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (isGZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean routeFill = (Boolean) McsConfig.getObject("autoFillRouteCode");
        // The route header is added only when auto-fill is on and no x-ExpRoute-Code header is
        // present yet; an existing header is kept.
        if (routeFill && StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
            if (StringUtil.isNullOrEmpty(input.msisdn)) {
                // Auto-fill needs a msisdn, and its absence fails the request as
                // IllegalInputParam.
                throw new McsException(McsError.IllegalInputParam, "CreateUser setRequestHead() msisdn is null or empty.", 0);
            }
            String account = input.msisdn;
            String routeCodeType = null;

            int accountType = AuthUtil.getMsisdnType(input.msisdn);
            // Type 1 maps to "10" and type 2 to "11". Type 3 and any other value add no header.
            // For a type-1 account "X", the header is "routeCode=X,type=10".
            switch (accountType) {
            case 1:
                routeCodeType = "10";
                break;
            case 2:
                routeCodeType = "11";
                break;
            case 3:
                routeCodeType = null;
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
	 * 获取url后面的继续连接
	 */
    @Override
    protected String getRequestUrl() throws McsException {
        // Only the path part is returned.
        return "/tellin/createUser.do";
    }
}
