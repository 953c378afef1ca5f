package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Reply of RegisterAndLogin.
 */
public class RegisterAndLoginResp extends ResultResp {
}
