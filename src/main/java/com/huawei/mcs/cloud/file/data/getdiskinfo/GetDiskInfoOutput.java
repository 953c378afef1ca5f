/*
 * Maps a disk-info response: an optional resultCode attribute and an optional diskInfo element,
 * with other elements skipped because strict is false.
 */
package com.huawei.mcs.cloud.file.data.getdiskinfo;

import com.huawei.mcs.cloud.file.data.DiskInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetDiskInfoOutput {

	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Element(name = "diskInfo", required = false)
	public DiskInfo diskInfo;
	
	@Override
	public String toString() {
		return "GetDiskInfoOutput [resultCode=" + resultCode + " ,DiskInfo="
				+ diskInfo + "]";
	}
	
	
}
