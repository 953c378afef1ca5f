/*
 * SyncInfo carries the state of one sync session on top of the credentials it inherits from Auth.
 * That state covers tokens, version, profile fields, error and retry state, paging and many flags.
 * It crosses Android process or component boundaries as a Parcelable. writeToParcel writes a fixed
 * subset of fields, and CREATOR reads them back in the same order into a fresh instance, so any
 * field left out of the parcel arrives at its default. clone and copy both produce a
 * field-by-field copy through super.clone().
 */
package com.chinamobile.icloud.im.sync.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncInfo extends Auth implements Parcelable, Cloneable {
    private String clientToken;
    private String tokenType;
    private String syncToken;
    private String version;
    private String sourceId;
    private boolean enableLog;
    private String nickname;
    private String email;
    private String phone;
    private boolean active;
    private boolean needUpdate = false;
    private String ackToken;
    /**
     * Travels through the parcel as a plain int, unlike most other int fields here.
     */
    int total;
    
    /**
     * No accessor appears here, and it is not parcelled, so a parcelled copy always gets this
     * default of true.
     */
    boolean autoRetry = true;
    int errorCode;
    /**
     * Only a setter exists, and the value is not parcelled, so it resets to 0 across a parcel.
     */
    int retryCount;
    String lastSyncTime;

    
    /**
     * Default message, replaceable through setNetworkErrorMsg. It is written to the parcel, so the
     * receiver gets this default or whatever was stored.
     */
    String networkErrorMsg = "网络异常，请检查网络连接后重试！";
    String hint;
    String region;
    String locale;
    String ua;
    private String extra;
    String sdkName;
    int pageSize;
    private boolean fixedVersion;
    private boolean fullSync;
    private boolean synced;
    private boolean autoSyncOn;
    private int loginState;
    private int loginFlag;
    private int thirdPartMarkStatus;
    private String pushSn;
    private String summary;
    private String ssoToken;
    
    

	/**
	 * Delegates to copy, which catches CloneNotSupportedException, so this method never actually
	 * throws the exception it declares.
	 */
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isEnableLog() {
		return this.enableLog;
	}

	public void setEnableLog(boolean enableLog) {
		this.enableLog = enableLog;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSdkName() {
		return this.sdkName;
	}

	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	public String getLastSyncTime() {
		return this.lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getNetworkErrorMsg() {
		return this.networkErrorMsg;
	}

	public void setNetworkErrorMsg(String networkErrorMsg) {
		this.networkErrorMsg = networkErrorMsg;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	


	
	public String getSyncToken() {
		return this.syncToken;
	}

	public void setSyncToken(String syncToken) {
		this.syncToken = syncToken;
	}








	public String getClientToken() {
		return this.clientToken;
	}

	public void setClientToken(String clientToken) {
		this.clientToken = clientToken;
	}

	public String getTokenType() {
		return this.tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}



	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}



	public String getExtra() {
		return this.extra;
	}



	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isNeedUpdate() {
		return this.needUpdate;
	}

	public String getAckToken() {
		return this.ackToken;
	}

	public void setAckToken(String ackToken) {
		this.ackToken = ackToken;
	}

	public boolean isFixedVersion() {
		return fixedVersion;
	}

	public void setFixedVersion(boolean fixedVersion) {
		this.fixedVersion = fixedVersion;
	}

	public boolean isFullSync() {
		return fullSync;
	}

	public boolean isSynced() {
		return synced;
	}

	/**
	 * Reads the enableLog flag, so it always agrees with isEnableLog.
	 */
	public boolean isSwitchOn() {
		return enableLog;
	}

	public boolean isAutoSyncOn() {
		return autoSyncOn;
	}

	public int getLoginState() {
		return loginState;
	}

	public int getLoginFlag() {
		return loginFlag;
	}

	public int getThirdPartMarkStatus() {
		return thirdPartMarkStatus;
	}

	public String getPushSn() {
		return pushSn;
	}

	public String getSummary() {
		return summary;
	}

	/** The text that tells how the sync ended (SyncManager sets it when the sync finishes). */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/** Why the sync check failed: the server's or the engine's error message. */
	public String getSyncNotice() {
		return getError_message();
	}

	public String getSsoToken() {
		return ssoToken;
	}

	/**
	 * The copy is shallow: reference fields point to the same objects as the original. A checked
	 * clone failure is rethrown as an AssertionError, so callers need no try block.
	 */
	public SyncInfo copy() {
		try {
			return (SyncInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is a contract with parseParcel. Each string and int must be read back at
		// the same position, so adding, removing or reordering a field here needs the same change
		// there, or every later field shifts. Booleans are encoded as 1 or 0.
		dest.writeString(getUsername());
		dest.writeString(getSession());
		dest.writeString(getToken());
		dest.writeString(getImei());
		dest.writeString(clientToken);
		dest.writeString(tokenType);
		dest.writeString(getDeviceId());
		dest.writeString(syncToken);
		dest.writeString(version);
		dest.writeString(sourceId);
		dest.writeInt(isAutoSync()?1:0);
		dest.writeInt(enableLog?1:0);
		dest.writeString(nickname);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeInt(active?1:0);
		dest.writeString(getFrom());
		dest.writeInt(needUpdate?1:0);
		dest.writeInt(total);
		dest.writeString(networkErrorMsg);
		dest.writeString(ackToken);
	}
	
	@Override
	public int describeContents() {
		return 1;
	}
	/**
	 * The raw Creator type makes newArray and createFromParcel return Object. They forward to the
	 * typed helpers createArray and parseParcel.
	 */
	public static final Parcelable.Creator<SyncInfo> CREATOR = new Parcelable.Creator() {
        public SyncInfo parseParcel(Parcel source) {
			// Starts from a new instance, so fields not in the parcel keep their declared
			// defaults. Examples are pageSize 0, autoRetry true and extra null.
			SyncInfo item = new SyncInfo();
			
			item.setUsername(source.readString());
			item.setSession(source.readString());
			item.setAuthToken(source.readString());
			item.setImei(source.readString());
			item.setClientToken(source.readString());
			item.setTokenType(source.readString());
			item.setDeviceId(source.readString());
			item.setSyncToken(source.readString());
			item.setVersion(source.readString());
			item.setSourceId(source.readString());
			// A boolean read is true for any positive int. The 1 written for true gives true, and
			// the 0 for false gives false.
			item.setAutoSync(source.readInt()>0);
			item.setEnableLog(source.readInt()>0);
			item.setNickname(source.readString());
			item.setEmail(source.readString());
			item.setPhone(source.readString());
			item.setActive(source.readInt()>0);
			item.setFrom(source.readString());
			item.setNeedUpdate(source.readInt()>0);
			item.setTotal(source.readInt());
			// Overwrites the default message with whatever the sender held, including null if the
			// sender had set it to null.
			item.setNetworkErrorMsg(source.readString());
			item.setAckToken(source.readString());
			return item;
        }

        public SyncInfo[] createArray(int size) {
			return new SyncInfo[size];
        }

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return parseParcel(source);
		}
	};

	/**
	 * Returns the same summary field as getSummary.
	 */
	public String getSyncSummary() {
		return summary;
	}
}
