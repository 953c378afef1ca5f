/*
 * In-memory holder shared across the process. Two public static lists are created when the class
 * loads. The SMS model list exists only after the first getInstance call.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs;

import com.chinamobile.contacts.im.mms2.pseudolbs.bean.LacModel;
import com.chinamobile.contacts.im.mms2.pseudolbs.bean.ProvinceLacBean;
import com.chinamobile.contacts.im.mms2.pseudolbs.bean.SmsModel;

import java.util.ArrayList;

public class PCacheData {
    public static ArrayList<LacModel> lacModelArrayList = new ArrayList<LacModel>();
    private static ArrayList<SmsModel> smsModelArrayList;
    public static ArrayList<ProvinceLacBean> provinceLacBeanArrayList = new ArrayList<ProvinceLacBean>();
    private static PCacheData mPCacheData;

    /**
     * Synchronized lazy singleton. smsModelArrayList is created together with the first instance,
     * so before that call the static field is null.
     */
    public static synchronized PCacheData getInstance() {
        if (mPCacheData == null) {
            mPCacheData = new PCacheData();
            smsModelArrayList = new ArrayList<>();
        }
        return mPCacheData;
    }

    public ArrayList<SmsModel> getSmsModelArrayList() {
        return smsModelArrayList;
    }
}
