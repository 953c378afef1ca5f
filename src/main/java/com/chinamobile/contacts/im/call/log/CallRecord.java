/*
 * Holds one call-log row, filled through setters by callers such as CallTipManager.loadCallLogs.
 * The phone number is not stored directly: setNumber resolves it to a CachedContact, and getNumber
 * and getOrder read it back from that contact. The count fields start at one and are bumped by
 * argument-less setters when further calls are merged into the same record. Call IDs are gathered
 * into a set that is created lazily. The multi-call fields carry the main and member models when
 * isMultiCall is set.
 */
package com.chinamobile.contacts.im.call.log;

import android.text.TextUtils;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.utils.OneCardUtils;

import java.util.HashSet;
import java.util.List;

/**
 * @description 通话详单记录
 */
public class CallRecord {
    /**
     * Negative means not yet derived; getOrder fills it from the contact number on first use.
     */
    private int order = -1;
    private long mDuration;
    private long mDate;
    private int type;
    private int mCount = 1;
    /**
     * Starts at one for this record's own call; setLastMissedCount adds to it only while isLast is
     * true.
     */
    private int mLastMissedCount = 1;
    private CachedContact contact;
    private int numberType;
    private String numberLabel;
    private String name;
    private int callerId;
    private StrangeCallResult markNumber;
    /**
     * Once setLastMissedMark sets this false, later setLastMissedCount calls leave the missed
     * count unchanged: it starts at 1, two increments make 3, and after the mark is cleared it
     * stays 3.
     */
    private boolean isLast = true;
    private HashSet<Integer> callIDSet;
    private int systemCallType;
    private boolean isMultiCall = false;
    private CallInfo multiCallMainModel;
    private List<MemberInfo> multiCallSubModelList;

    /**
     * 获取系统通话详单类型
     */
    public int getSystemCallType() {
        return systemCallType;
    }

    /**
     * 设置系统通话详单类型
     * @param callLogDBType
     */
    public void setSystemCallType(int callLogDBType) {
        this.systemCallType = callLogDBType;
    }

    public int getOrder() {
        // This is re-derived on each call while the stored value is negative, so a negative parse
        // result is not cached.
        if (contact != null && order < 0) {
            order = OneCardUtils.parseOrderDigit(contact.getNumber());
        }
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCallerId() {
        return callerId;
    }

    public void setCallerId(int i) {
        callerId = i;
    }

    /**
     * 获取通话详单类型
     * 
     * @return
     */
    public int getCallType() {
        return type;
    }

    /**
     * 设置通话详单类型
     */
    public void setCallType(int callType) {
        type = callType;
    }

    /**
     * 获取通话时长
     * 
     * @return
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * 设置通话详单联系人时长
     */
    public void setDuration(long time) {
        mDuration = time;
    }

    /**
     * 获取通话日期
     * 
     * @return
     */
    public long getDate() {
        return mDate;
    }

    /**
     * 设置通话日期
     */
    public void setDate(long date) {
        mDate = date;
    }

    /**
     * 获取通话个数
     * 
     * @return
     */
    public int getCount() {
        return mCount;
    }

    /**
     * Takes no value: each call adds one to the count, which began at one.
     */
    public void setCount() {
        mCount++;
    }

    /**
     * 设置未接来电个数
     */
    public void setLastMissedCount() {
        if (isLast) {
            mLastMissedCount++;
        }
    }

    public void setLastMissedMark(boolean is) {
        isLast = is;
    }

    /**
     * 获取未接来电个数
     * 
     * @return
     */
    public int getLastMissedCount() {
        return mLastMissedCount;
    }

    /**
     * 设置联系人
     * 
     * @param number
     */
    public void setNumber(String number) {
        // Replaces any earlier contact with the cached lookup for this number.
        contact = CachedContact.getContact(number);
    }

    /**
     * 获取号码
     * 
     * @return
     */
    public String getNumber() {
        // Returns the string -1 rather than null when there is no contact or its number is null or
        // empty, so callers always get a non-null string.
        if (contact == null || contact.getNumber() == null) {
            return "-1";
        } else {
            return TextUtils.isEmpty(contact.getNumber()) ? "-1" : contact.getNumber();
        }
    }

    /**
     * 获取联系人
     * @return
     */
    public CachedContact getContact() {
        return contact;
    }

    /**
     * 获取号码类型
     * 
     * @return
     */
    public int getNumberType() {
        return numberType;
    }

    /**
     * 设置号码类型
     */
    public void setNumberType(int type) {
        numberType = type;
    }

    /**
     * 获取号码标签
     * 
     * @return
     */
    public String getNumberLabel() {
        return numberLabel;
    }

    /**
     * 设置号码标签
     */
    public void setNumberLabel(String numberLabel) {
        this.numberLabel = numberLabel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StrangeCallResult getHmtNumber() {
        return markNumber;
    }

    /**
     * 添加改联系人对应的所有通话ID
     * 
     * @param id
     */
    public void addCallogID(int id) {
        // The set is created on the first ID; adding the same ID twice keeps one entry.
        if (callIDSet == null) {
            callIDSet = new HashSet<Integer>();
        }
        callIDSet.add(id);
    }

    /**
     * 获取改联系人对应的所有通话ID
     * 
     * @return
     */
    public HashSet<Integer> getIds() {
        // Null until addCallogID has run; the live set itself is returned.
        return callIDSet;
    }
    
    public boolean isMultiCall() {
        return isMultiCall;
    }

    public void setMultiCall(boolean isMultiCall) {
        this.isMultiCall = isMultiCall;
    }

    public CallInfo getMultiCallMainModel() {
        return multiCallMainModel;
    }

    public void setMultiCallMainModel(CallInfo multiCallMainModel) {
        this.multiCallMainModel = multiCallMainModel;
    }

    public List<MemberInfo> getMultiCallSubModelList() {
        return multiCallSubModelList;
    }

    public void setMultiCallSubModelList(List<MemberInfo> multiCallSubModelList) {
        this.multiCallSubModelList = multiCallSubModelList;
    }

}
