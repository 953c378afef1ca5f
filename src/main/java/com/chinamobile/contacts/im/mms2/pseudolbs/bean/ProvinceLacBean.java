/*
 * Pairs a location string with its list of big/mini integer pairs.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs.bean;

import java.util.List;

public class ProvinceLacBean {
    public String location;
    public List<LacMiniBigBean> lacMiniBigBeanList;
}
