package com.chinamobile.contacts.im.points.bean;

/**
 * <p>Description : 积分接口返回的head部分（请求的head带accessToken和requestId）</p>
 */

public class PointsHeadBean {
}
