/*
 * Holds a contact backup configuration: user and device ids, server URL, client version, sync
 * mode, server timestamp and token, last change id, conflict policy, delete flag, sync times,
 * contact count, backup id and several local fields. The on/off switch is kept as a string code
 * that setSwitchOn and isSwitchOn translate. writeToParcel and CREATOR carry 15 of the string
 * fields in one shared order. localVersion, groupId, accountType, regionCode and needSync are not
 * carried, so an unparcelled copy has them null or false.
 */
package com.chinamobile.contacts.im.sync.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 通讯录备份设置
 *
 */
public class SyncSettings implements Parcelable {
	/** 用户id */
	private String userId;
	
	/** 服务器地址 */
	private String serverUrl;
	/** 终端标识 */
	private String deviceId;
	/** 同步版本号 */
	private String clientVersion;
	/** 备份模式名称 */
	private String syncMode;
	/** 服务器时间戳 */
	private String timestamp;
	/** 服务器提供同步标识 */
	private String syncToken;
	/** 最有效服务变更标识 */
	private String lastChangeId;
	/** 冲突处理策略 */
	private String conflictPolicy;
	/** 是否物理删除 */
	private String deleteFlag;
	/** 最后一次同步时间 */
	private String lastSyncTime;
	/** 开关选项 */
	private String switchState = "0";
	/** 是否需要同步 */
	private boolean needSync = false;
	private String syncTime;
	/** 同步通讯录数量 */
	private String contactCount;
	/** 备份ID */
	private String backupId;
	/** 本地版本号 */
	private String localVersion;
	/** 群组ID */
	private String groupId;
    /** 账户类型 */
    private String accountType;
    /** 电话区域码 */
	private String regionCode;

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

    public String getAccountType() 	{
		return accountType;
	}
	
    public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
    public String getRegionCode() {
		return regionCode;
	}
	
    public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	
    public String getLocalVersion() {
		return localVersion;
	}

	public void setLocalVersion(String localVersion) {
		this.localVersion = localVersion;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSyncMode() {
		return syncMode;
	}

	public void setSyncMode(String mode) {
		this.syncMode = mode;
	}

	public String getSyncToken() {
		return syncToken;
	}

	public void setSyncToken(String syncToken) {
		this.syncToken = syncToken;
	}

	public String getLastChangeId() {
		return lastChangeId;
	}

	public void setLastChangeId(String lastChangeId) {
		this.lastChangeId = lastChangeId;
	}

	public String getConflictPolicy() {
		return conflictPolicy;
	}

	public void setConflictPolicy(String conflictPolicy) {
		this.conflictPolicy = conflictPolicy;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getContactCount() {
		return contactCount;
	}

	public void setContactCount(String contactCount) {
		this.contactCount = contactCount;
	}

	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	public void setNeedSync(boolean needSync) {
		this.needSync = needSync;
	}

	public boolean isNeedSync() {
		return needSync;
	}

	/**
	 * Inverted code: true stores "0", false stores "1".
	 */
	public void setSwitchOn(boolean on) {
		this.switchState = on ? "0" : "1";
	}

	public boolean isSwitchOn() {
		// Only the exact string "0" counts as on. null, "1" or any other value parcelled in reads
		// as off.
		return TextUtils.equals("0", switchState);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		// The write order must match createFromParcel line for line. Here switchState is written
		// as its raw code, not as a boolean.
		arg0.writeString(userId);
		arg0.writeString(deviceId);
		arg0.writeString(syncTime);
		arg0.writeString(lastSyncTime);
		arg0.writeString(syncMode);
		arg0.writeString(serverUrl);
		arg0.writeString(clientVersion);
		arg0.writeString(timestamp);
		arg0.writeString(switchState);
		arg0.writeString(syncToken);
		arg0.writeString(lastChangeId);
		arg0.writeString(conflictPolicy);
		arg0.writeString(deleteFlag);
		arg0.writeString(contactCount);
		arg0.writeString(backupId);
	}

	public static final Parcelable.Creator<SyncSettings> CREATOR = new Parcelable.Creator<SyncSettings>() {
		@Override
		public SyncSettings createFromParcel(Parcel source) {
			// Reads back in write order. switchState is restored as whatever string was written,
			// so its on or off reading survives the round trip. Fields that are not parcelled keep
			// their defaults, for example needSync stays false.
			SyncSettings settings = new SyncSettings();
			settings.userId = source.readString();
			settings.deviceId = source.readString();
			settings.syncTime = source.readString();
			settings.lastSyncTime = source.readString();
			settings.syncMode = source.readString();
			settings.serverUrl = source.readString();
			settings.clientVersion = source.readString();
			settings.timestamp = source.readString();
			settings.switchState = source.readString();
			settings.syncToken = source.readString();
			settings.lastChangeId = source.readString();
			settings.conflictPolicy = source.readString();
			settings.deleteFlag = source.readString();
			settings.contactCount = source.readString();
			settings.backupId = source.readString();
			return settings;
		}

		@Override
		public SyncSettings[] newArray(int size) {
			return new SyncSettings[size];
		}
	};
}
