/*
 * Holds one sync or backup version for the history and time-machine screens. SyncLogFetchTask
 * fills it from a server reply, and the list screens add change counts, success and restore flags,
 * and row state. It is Parcelable: writeToParcel and CREATOR move a fixed subset of fields in one
 * agreed order. Producer, model, sourceType, createDate, checked and selectable are not carried,
 * so an unparcelled copy has them null, false or true by default.
 */
package com.chinamobile.contacts.im.sync.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 同步历史记录
 *
 */
public class SyncHistoryItem implements Parcelable {

	/** 版本 */
	private String versionId;
	/** 设备标识 */
	private String deviceId;
	/** 方式 */
	private String mode;
	/** 创建日期 */
	private String createDate;
	/** 备份时间点 */
	private String createTime;
	/** 生产商 */
	private String producer;
	/** 设备型号 */
	private String model;
	/** 来源类型 */
	private String sourceType;
	/** 新增的数据量 */
	private String serverAddCount;
	/** 修改的数据量 */
	private String serverUpdateCount;
	/** 删除的数据量 */
	private String serverDeleteCount;
	/** 操作后的数据总量 */
	private String afterCount;
	/** 本地新增、修改、删除的数据量 */
	private String addCount;
	private String updateCount;
	private String deleteCount;
	/** "0": the backup failed */
	private String isSuccess;
	/** "0": this version cannot be restored */
	private String restoreable;
	/** Smart sync flag of this version is off (restore sends "0"). */
	private boolean flagOff;
	/** Row state in the time machine list. */
	private boolean checked;
	/**
	 * Starts true, so a new row can be selected until a caller turns it off.
	 */
	private boolean selectable = true;
	/** The change summary the list row shows ("无变化" when nothing changed). */
	private String changeString;

	/**
	 * tag and note have no accessors; they are set and read only when the object is parcelled.
	 */
	private String tag;
	private String note;

	public String getVersionId() {
		return versionId;
	}

	/** The row id in the time machine list: the version. */
	public String getId() {
		return versionId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getProducer() {
		return producer;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getAddCount() {
		return addCount;
	}

	public void setAddCount(String addCount) {
		this.addCount = addCount;
	}

	public String getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(String updateCount) {
		this.updateCount = updateCount;
	}

	public String getDeleteCount() {
		return deleteCount;
	}

	public void setDeleteCount(String deleteCount) {
		this.deleteCount = deleteCount;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getRestoreable() {
		return restoreable;
	}

	public void setRestoreable(String restoreable) {
		this.restoreable = restoreable;
	}

	public boolean isFlagOff() {
		return flagOff;
	}

	public void setFlagOff(boolean flagOff) {
		this.flagOff = flagOff;
	}

	public String getChangeString() {
		return changeString;
	}

	public void setChangeString(String changeString) {
		this.changeString = changeString;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAfterCount() {
		return afterCount;
	}

	public void setAfterCount(String afterCount) {
		this.afterCount = afterCount;
	}

	public String getServerAddCount() {
		return serverAddCount;
	}

	public void setServerAddCount(String serverAddCount) {
		this.serverAddCount = serverAddCount;
	}

	public String getServerUpdateCount() {
		return serverUpdateCount;
	}

	public void setServerUpdateCount(String serverUpdateCount) {
		this.serverUpdateCount = serverUpdateCount;
	}

	public String getServerDeleteCount() {
		return serverDeleteCount;
	}

	public void setServerDeleteCount(String serverDeleteCount) {
		this.serverDeleteCount = serverDeleteCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		// The order of writes here is the contract with createFromParcel: 16 strings and then one
		// int. A field added, dropped or moved here must change there in the same spot, or every
		// later read picks up the wrong value.
		arg0.writeString(versionId);
		arg0.writeString(deviceId);
		arg0.writeString(mode);
		arg0.writeString(afterCount);
		arg0.writeString(tag);
		arg0.writeString(note);
		// What the time machine detail page reads.
		arg0.writeString(createTime);
		arg0.writeString(addCount);
		arg0.writeString(updateCount);
		arg0.writeString(deleteCount);
		arg0.writeString(serverAddCount);
		arg0.writeString(serverUpdateCount);
		arg0.writeString(serverDeleteCount);
		arg0.writeString(isSuccess);
		arg0.writeString(restoreable);
		arg0.writeString(changeString);
		// Parcel has no boolean write in this code, so the flag travels as 1 for true and 0 for
		// false.
		arg0.writeInt(flagOff ? 1 : 0);
	}

	public static final Parcelable.Creator<SyncHistoryItem> CREATOR = new Parcelable.Creator<SyncHistoryItem>() {
		@Override
		public SyncHistoryItem createFromParcel(Parcel source) {
			// Reads back in exactly the order writeToParcel wrote. Fields that are not parcelled
			// keep their defaults: producer, model, sourceType and createDate are null, checked is
			// false and selectable is true.
			SyncHistoryItem item = new SyncHistoryItem();
			item.versionId = source.readString();
			item.deviceId = source.readString();
			item.mode = source.readString();
			item.afterCount = source.readString();
			item.tag = source.readString();
			item.note = source.readString();
			item.createTime = source.readString();
			item.addCount = source.readString();
			item.updateCount = source.readString();
			item.deleteCount = source.readString();
			item.serverAddCount = source.readString();
			item.serverUpdateCount = source.readString();
			item.serverDeleteCount = source.readString();
			item.isSuccess = source.readString();
			item.restoreable = source.readString();
			item.changeString = source.readString();
			// Only 1 turns back into true; 0 or any other int gives false.
			item.flagOff = source.readInt() == 1;
			return item;
		}

		@Override
		public SyncHistoryItem[] newArray(int size) {
			return new SyncHistoryItem[size];
		}
	};
}
