/*
 * Holds a disk size and a free disk size as ints, zero until set; nothing here checks that the
 * free size stays within the total.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class DiskInfo {
	private int diskSize;
	private int freeDiskSize;

	public int getFreeDiskSize() {
		return freeDiskSize;
	}

	public void setFreeDiskSize(int freeDiskSize) {
		this.freeDiskSize = freeDiskSize;
	}

	public int getDiskSize() {
		return diskSize;
	}

	public void setDiskSize(int diskSize) {
		this.diskSize = diskSize;
	}
}
