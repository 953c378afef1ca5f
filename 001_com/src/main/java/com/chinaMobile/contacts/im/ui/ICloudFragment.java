package com.chinamobile.contacts.im.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments the main screen and the other tab hosts switch between. The host passes
 * the back and menu keys and the tab changes on to the fragment shown.
 */
public class ICloudFragment extends Fragment {

	/** Another tab is about to be shown instead of this one. */
	public void onTabChange() {
	}

	/** This tab is shown again. */
	public void onTabChangeBack() {
	}

	public void onBackPressed() {
	}

	/** True when the fragment handled the menu key. */
	public boolean onMenuPressed() {
		return false;
	}
}
