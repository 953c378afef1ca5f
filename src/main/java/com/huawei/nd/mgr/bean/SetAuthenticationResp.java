package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of ICMgr.setAuthentication.
 */
public class SetAuthenticationResp extends ResultResp {
}
