/*
 * Callbacks for a view becoming visible, with current activities, or hidden.
 */
package com.chinamobile.contacts.im.interfaces;

import cn.evledex.iclear.api.activity.IActivity;

import java.util.ArrayList;

public interface ViewLifeCycle {
	public void onViewShow(ArrayList<IActivity> curActivityList);
	public void onViewHide();
}
