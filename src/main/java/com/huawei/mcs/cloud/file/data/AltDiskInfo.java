/*
 * Plain holder for three long size values, with a toString for logging.
 */
package com.huawei.mcs.cloud.file.data;

public class AltDiskInfo {
	
	public long cSize;
	public long oSize;
	public long sz;

	@Override
	public String toString() {
		return  "AltDiskInfo [cSize=" + cSize + ", oSize=" + oSize + ", sz=" + sz +"]";
	}
	
}
