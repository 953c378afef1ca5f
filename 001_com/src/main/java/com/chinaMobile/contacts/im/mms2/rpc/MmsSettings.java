package com.chinamobile.contacts.im.mms2.rpc;

import java.util.ArrayList;

/**
 * Settings for message clearing that an RPC client reads. Each category has a getter that returns
 * its message list and a select method that takes an int.
 */
public interface MmsSettings {
	public abstract boolean isEnabled();

	public abstract String getVersion();

	public abstract String getToken();

	public abstract String getUserId();

	public abstract String getDeviceId();

	public abstract String getUrl();

	public abstract ArrayList<String> getNoticeMessages();

	public abstract ArrayList<String> getHistoryMessages();

	public abstract ArrayList<String> getStrangerMessages();

	/**
	 * The interface does not define what the int argument selects.
	 */
	public abstract void selectStrangerMessages(int i);

	public abstract ArrayList<String> getBankMessages();

	public abstract void selectBankMessages(int i);

	public abstract ArrayList<String> getOperatorMessages();

	public abstract void selectOperatorMessages(int i);

	public abstract ArrayList<String> getVerifyCodes();

	public abstract void selectVerifyCodes(int i);
}
