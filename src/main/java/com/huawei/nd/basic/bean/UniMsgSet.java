package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * A page of the message box (uniMsgSet): the total of the query, its unread messages and the
 * messages of the page.
 */
@ValueObject
public class UniMsgSet {
    private int count;
    private int unrdMsgSum;
    @ArrayDesc(arrName = "msgLst", eleName = "uniMsg")
    private UniMsg[] msgLst;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUnrdMsgSum() {
        return unrdMsgSum;
    }

    public void setUnrdMsgSum(int unrdMsgSum) {
        this.unrdMsgSum = unrdMsgSum;
    }

    public UniMsg[] getMsgLst() {
        return msgLst;
    }

    public void setMsgLst(UniMsg[] msgLst) {
        this.msgLst = msgLst;
    }
}
