package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Reply of MLogout.
 */
public class MLogoutResp extends ResultResp {
}
