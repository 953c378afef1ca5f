/*
 * Declares a settings contract: an enabled flag, version, token, user id, device id and URL. It
 * also has message string lists for six cleanup categories (notice, history, stranger, bank,
 * operator, verification codes), with index-based selection for four of them. Three menu groups
 * each have menus, a title, popup items and a click callback taking a position. An activity-result
 * hook takes a request code, alongside an optional phone number with its presence check and a port
 * title.
 */
package com.chinamobile.contacts.im.mms2.rpc;

import java.util.ArrayList;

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

	public abstract void selectStrangerMessages(int i);

	public abstract ArrayList<String> getBankMessages();

	public abstract void selectBankMessages(int i);

	public abstract ArrayList<String> getOperatorMessages();

	public abstract void selectOperatorMessages(int i);

	public abstract ArrayList<String> getVerifyCodes();

	public abstract void selectVerifyCodes(int i);

	// 公众号（端口号）会话的底部菜单：三个一级菜单，各带二级菜单；SentMmsView 在设置了监听时显示。

	public abstract ArrayList<String> getFirstMenus();

	public abstract String getFirstMenuTitle();

	public abstract ArrayList<String> getFirstPopItems();

	public abstract void onFirstMenuItemClick(int position);

	public abstract ArrayList<String> getSecondMenus();

	public abstract String getSecondMenuTitle();

	public abstract ArrayList<String> getSecondPopItems();

	public abstract void onSecondMenuItemClick(int position);

	public abstract ArrayList<String> getThirdMenus();

	public abstract String getThirdMenuTitle();

	public abstract ArrayList<String> getThirdPopItems();

	public abstract void onThirdMenuItemClick(int position);

	public abstract void onMpActivityResult(int requestCode);

	public abstract boolean hasMpPhone();

	public abstract String getMpPhone();

	public abstract String getPortTitle();
}
