package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Reply of Feedback2.
 */
public class FeedbackResp2 extends ResultResp {
}
