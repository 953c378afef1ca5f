/*
 * Holds the outcome of adding several messages at once as three arrays: succeeded, failed and
 * duplicate results. Each array field carries an ArrayDesc naming its list and element. Accessor
 * names are singular, yet each returns or stores the whole array, kept by reference with no copy.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class AddMultiMsgRt {
	@ArrayDesc(arrName = "succMsgRtList", eleName = "succAddMsgRt")
	private SuccAddMsgRt[] succAddMsgRts;
	@ArrayDesc(arrName = "failMsgRtList", eleName = "failMsgRt")
	private FailMsgRt[] failMsgRts;
	@ArrayDesc(arrName = "dupMsgRtList", eleName = "dupMsgRt")
	private DupMsgRt[] dupMsgRts;

	public SuccAddMsgRt[] getSuccAddMsgRt() {
		return succAddMsgRts;
	}
	public void setSuccAddMsgRt(SuccAddMsgRt[] succAddMsgRts) {
		this.succAddMsgRts = succAddMsgRts;
	}
	public FailMsgRt[] getFailMsgRt() {
		return failMsgRts;
	}
	public void setFailMsgRt(FailMsgRt[] failMsgRts) {
		this.failMsgRts = failMsgRts;
	}
	public DupMsgRt[] getDupMsgRt() {
		return dupMsgRts;
	}
	public void setDupMsgRt(DupMsgRt[] dupMsgRts) {
		this.dupMsgRts = dupMsgRts;
	}
}
