/*
 * Maps the createFileLinkRes element of the reply. It holds an optional fileLink and extParam,
 * each null when absent.
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CreateFileLinkRes",strict = false)
public class CreateFileLinkRes {
	@Element(name = "fileLink", required = false)
	public String fileLink;
	
	@Element(name = "extParam", required = false)
	public String extParam;

	@Override
	public String toString() {
		return "CreateFileLinkRes [fileLink=" + fileLink + ", extParam=" + extParam + "]";
	}
}
