package com.chinamobile.contacts.im.mms2.pseudolbs.bean;

/**
 * Plain upload holder; lacTime is a String here, unlike the long in LacModel, so callers must
 * convert it.
 */
public class LacUploadBean {

    /**
     * @param lacTime    时间戳
     * @param lac        实际上是位置区码
     * @param cellId     位置区内小区码
     * @param networktype 网络制式
     */
    public String lacTime;
    public int lac, cellId;
    public String networktype;
}
