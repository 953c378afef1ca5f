/*
 * Request bean whose @RequestObject command "getDiskInfo" becomes the XML root element when
 * NDWrapper.wrap serializes it, with its single field nested under that root.
 */
package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.GetDiskInfo;

@RequestObject(command="getDiskInfo",hwPath="/richlifeApp/devapp/IUser")
public class GetDiskInfoReq {
	private GetDiskInfo getDiskInfo;

	public GetDiskInfo getGetDiskInfo() {
		return this.getDiskInfo;
	}

	public void setGetDiskInfo(GetDiskInfo getDiskInfo) {
		this.getDiskInfo = getDiskInfo;
	}

}
