/*
 * Holds one caller's aggregated call-log entry: its resolved contact, call type, date, duration,
 * display name and number type or label, plus two counters. mCount starts at 1 and each setCount
 * call adds one. mLastMissedCount also starts at 1 but grows only while the last-missed mark is
 * set. setNumber must run before getNumber or getContact, because the contact is resolved from the
 * number only there.
 */
package com.chinamobile.contacts.im.call.model;

import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.model.Contact;
import com.evrovan.hmt.sdk.manager.HMTNumber;

public class CallerInfoQuery
{
    private Contact aContact;
    private int    mCount;
    private long   mDate;
    private long   mDuration;
    private int    mLastMissedCount;
    private boolean isLast;

    public CallerInfoQuery()
    {
        // The object stands for one call already, so both counters start at 1 rather than 0.
        mCount = 1;
        mLastMissedCount = 1;
        isLast = true;
    }

    private String name;
    private int    numberType;
    private String numberLabel;
    private int type;
    private int callerId;
    private HMTNumber mHtmNumber;        //骚扰电话号码信息

    public int getCallerId()
    {
        return callerId;
    }

    public void setCallerId(int callerId)
    {
        this.callerId = callerId;
    }

    public int getCallType()
    {
        return type;
    }
    public void setCallType(int type)
    {
        this.type = type;
    }
    public long getDuration()
    {
        return mDuration;
    }

    public void setDuration(long aDuration)
    {
        mDuration = aDuration;
    }

    public long getDate()
    {
        return mDate;
    }

    public void setDate(long aDate)
    {
        mDate = aDate;
    }

    public int getCount()
    {
        return mCount;
    }

    public void setCount()
    {
        mCount++;
    }

    /**
     * Adds one only while isLast is true. After setLastMissedMark(false), later calls leave the
     * count unchanged; for example, 1 becomes 2, then stays 2.
     */
    public void setLastMissedCount()
    {
        if (isLast)
        {
            mLastMissedCount++;
        }
    }
    
    public void setLastMissedMark(boolean isLastMarked)
    {
        isLast = isLastMarked;
    }
    public int getLastMissedCount()
    {
        return mLastMissedCount;
    }

    /**
     * 根据号码设置Contact
     * @param number 号码
     */
    public void setNumber( String number )
    {
        aContact = Contact.get(number);
    }

    public String getNumber()
    {
        // An empty or null contact number is reported as the string "-1" rather than as an empty
        // value.
        if(TextUtils.isEmpty(aContact.getNumber()))
            return "-1";
        return aContact.getNumber();
    }
    
    public Contact getContact()
    {
        return aContact;
    }

    public int getNumberType()
    {
        return numberType;
    }

    public void setNumberType(int type)
    {
        numberType = type;
    }

    public String getNumberLabel()
    {
        return numberLabel;
    }

    public void setNumberLabel(String aLabel)
    {
        numberLabel = aLabel;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String aName)
    {
        name = aName;
    }

    public HMTNumber getHmtNumber()
    {
        return mHtmNumber;
    }
}
