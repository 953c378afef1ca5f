/*
 * Mutable record of one transfer of any listed kind, holding progress, paths, status and server
 * identifiers. Ordering, equality and hashing all depend only on the order field, so two nodes
 * with different ids but the same order count as equal and collapse into one entry in hash sets.
 */
package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

/**
 * <p>McsTransNode class.</p>
 *
 */
public class McsTransNode implements Comparable<McsTransNode> {
	public Type type;
	public String id;
	public long completeSize;/*远端已转成功大小*/
	public int speed;
	public int percent;
	public String url;/*远程地址*/
	public String localPath;
	public String param;/*服务端参数*/
	public McsFileNode.Type mode;//get File content type
	public McsStatus status;
	public long order;
	public McsFileNode file;
	public boolean isSuccess;
	public Map<String, String> fields;
	public String uploadID;
	public String batchID;
	public McsResult result;

	@Override
	public int compareTo(McsTransNode another) {
		if (order < another.order) {
			return -1;
		}
		else if (order == another.order) {
			return 0;
		}
		else {
			return 1;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj instanceof McsTransNode) {
			return compareTo((McsTransNode) obj) == 0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit order into 32 bits by XOR of its halves; equal orders always give equal
		// hashes.
		return (int) (order ^ (order >>> 32));
	}

	@Override
	public String toString() {
		return "TransNode [id=" + id + ", completeSize=" + completeSize + ", url=" + url + ", localPath=" + localPath + ", type=" + type + ", file=" + file + ", status=" + status + ", isSuccess=" + isSuccess + ", uploadID=" + uploadID + ", batchID=" + batchID + ", speed=" + speed + ", percent=" + percent + ", mode=" + mode + ", param=" + param + ", order=" + order + "]";
	}

	public enum Type {
		upload,
		download,
		downloadThumbnail,
		downloadURL,
		backup, // 备份
		restore, // 恢复
		shoot
	}

	public enum Oper {
		NEW, // 创建新文件转存
		OVER_WRITE, // 同名文件创建转存
		RESUME, // 断点续转
		GET_INFO, // 获取相关远端信息
	}
}
