/*
 * Holds the reply's array of link results; @ArrayDesc gives it the array name getOutLinkResSet and
 * the element name getOutLinkResOne, which differ from the Java field name.
 */
package com.huawei.nd.outlink.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class GetOutLinkRes {

    @ArrayDesc(arrName = "getOutLinkResSet", eleName = "getOutLinkResOne")
    private GetOutLinkResOne[] getOutLinkResOnes;

    public GetOutLinkResOne[] getGetOutLinkResOnes() {
        return getOutLinkResOnes;
    }

    public void setGetOutLinkResOnes(GetOutLinkResOne[] getOutLinkResOnes) {
        this.getOutLinkResOnes = getOutLinkResOnes;
    }
}
