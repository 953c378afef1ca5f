package com.chinamobile.contacts.im.mms2.data;

/** 云端群发（sms/batch/send）的回应：result.fail_list 为没有发出的号码。 */
public class QuickSendResult {
    public Result result;

    public static class Result {
        public String[] fail_list;
    }
}
