/*
 * A list of CallRecord values returned by CallInterceptDao.loadCallRecords.
 */
package com.chinamobile.contacts.im.privacyspace.model;

import com.chinamobile.contacts.im.call.log.CallRecord;

import java.util.ArrayList;

public class CallRecordList extends ArrayList<CallRecord> {
}
