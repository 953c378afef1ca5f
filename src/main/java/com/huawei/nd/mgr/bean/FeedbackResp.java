package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Reply of Feedback.
 */
public class FeedbackResp extends ResultResp {
}
