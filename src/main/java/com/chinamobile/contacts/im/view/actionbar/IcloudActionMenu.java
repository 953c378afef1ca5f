/*
 * Holds two int menu values, both 0 until set, that are passed to the Callback's
 * onCreateActionMode and onPrepareActionMode.
 */
package com.chinamobile.contacts.im.view.actionbar;

public class IcloudActionMenu {
	private int topMenu;
	private int bottomMenu;
	
	public int getTopMenu() {
		return topMenu;
	}
	public int getBottomMenu() {
		return bottomMenu;
	}
	
	public void setTopMenu(int topMenu) {
		this.topMenu = topMenu;
	}
	public void setBottomMenu(int bottomMenu) {
		this.bottomMenu = bottomMenu;
	}

}
