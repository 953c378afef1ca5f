package com.chinamobile.contacts.im.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.utils.PermissionUtils;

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

	/** Asks for the permissions the tab needs; the callback hears the answer. */
	public void requestPermission(String[] permissions, PermissionUtils.PermissionResultCallback callback) {
		if (getActivity() != null) {
			PermissionUtils.requestPermissions(getActivity(), permissions, callback);
		}
	}

	/** Opens or closes the main screen's side menu. */
	public void toggleSlidingMenu() {
		if (getActivity() instanceof Main) {
			((Main) getActivity()).toggleSlidingMenu();
		}
	}

	/** Swipes on this view stay with it instead of pulling the side menu. */
	public void ignoredView(View view) {
		if (getActivity() instanceof Main) {
			((Main) getActivity()).addIgnoredView(view);
		}
	}

	public void removeIgnoredView(View view) {
		if (getActivity() instanceof Main) {
			((Main) getActivity()).removeIgnoredView(view);
		}
	}
}
