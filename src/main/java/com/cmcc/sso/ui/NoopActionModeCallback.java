/*
 * Action mode callback whose onCreateActionMode returns false, which cancels the mode, so text
 * fields using it never show the selection toolbar.
 */
package com.cmcc.sso.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class NoopActionModeCallback implements ActionMode.Callback {
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	public final void onDestroyActionMode(ActionMode mode) {
	}

	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
}
