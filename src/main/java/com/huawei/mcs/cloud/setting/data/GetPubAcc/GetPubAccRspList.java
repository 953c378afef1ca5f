/*
 * Simple XML binding for the list part of the getPubAcc response. It holds the account entries and
 * a total count, and both are optional.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getPubAccRspList", strict = false)
public class GetPubAccRspList {
    
	/**
	 * Each child element named getPubAccListRsp is bound to a GetPubAccRsp, overriding that
	 * class's own root name.
	 */
	@ElementArray(required = false, entry = "getPubAccListRsp")
    public GetPubAccRsp[] getPubAccListRsp;
	/**
	 * Primitive, so it reads as 0 when absent; nothing here compares it with the array length.
	 */
	@Element(required = false)
	public int totalNum;

    @Override
    public String toString() {
        return "GetPubAccOutput [GetPubAccListRsp=" + Arrays.toString(getPubAccListRsp) + " ," 
                +"totalNum = " + totalNum +"]";
    }
    
}
