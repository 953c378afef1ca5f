/*
 * Callback for responding to a child view at a position.
 */
package com.chinamobile.contacts.im.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface IPartItemResp {
	public void handlePartItemResp(ViewGroup parent, View v, int position);
}
