package com.chinamobile.contacts.im.utils;

import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * The search header of the contact list: its hint tells how many contacts there are ("128个联系人"),
 * it is cleared while the user searches, and its close button (a view "close" in the header, where the
 * layout has one) lets the user leave an empty local search. The search's cancel button is not it:
 * shown, that one means a search is open.
 */
public class HeaderHelper {

	private final TextView hintView;
	private final View closeView;
	private CharSequence hint;

	public HeaderHelper(View root) {
		hintView = (TextView) root.findViewById(R.id.contact_search_bar);
		closeView = root.findViewById(R.id.close);
	}

	public void setHint(String hint) {
		this.hint = hint;
		if (hintView != null) {
			hintView.setHint(hint);
		}
	}

	public void setCloseVisible(boolean visible) {
		if (closeView != null) {
			closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** The count shows again when the search ends. */
	public void show() {
		if (hintView != null) {
			hintView.setHint(hint);
		}
	}

	public void hide() {
		if (hintView != null) {
			hintView.setHint(null);
		}
	}
}
