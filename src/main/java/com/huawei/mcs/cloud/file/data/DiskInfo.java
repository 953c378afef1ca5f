/*
 * Maps the free and total disk size elements; a missing element leaves its field at 0.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**磁盘的信息
 *
 */
@Root(strict = false)
public class DiskInfo {
	
	@Element(required = false)
	public long freeDiskSize;
	
	@Element(required = false)
	public long diskSize;

	@Override
	public String toString() {
		return "DiskInfo [freeDiskSize=" + freeDiskSize 
				+ ", diskSize=" + diskSize +"]";
	}
	
}
