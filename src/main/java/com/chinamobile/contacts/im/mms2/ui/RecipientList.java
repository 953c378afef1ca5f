/*
 * Shows the recipients as a grid whose data lives in the RecipientListAdapter set as its adapter.
 * When the recipients editor changes, the contacts built from its input go to populate. populate
 * reloads the adapter, sets the grid's height from an estimated row count, and hides the grid when
 * there are no recipients. Without an adapter, getRecipients returns null and the grid stays
 * hidden.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.view.RecipientsEditor;
import com.chinamobile.contacts.im.util.ApplicationUtils;

public class RecipientList extends GridView implements RecipientsEditor.RecipientsEditorChanged {
	private final String TAG = RecipientList.class.getSimpleName();

	public RecipientList(Context context) {
		super(context);
	}

	public RecipientList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Spacing is set only in the constructor that takes an attribute set, the one used when
		// inflating from layout XML.
		setHorizontalSpacing(5);
		setVerticalSpacing(6);
	}

	public RecipientList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void adjustLayoutHigh() {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getLayoutParams();
		float rowHeight = ApplicationUtils.dip2px(getContext(), 80);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth() - getPaddingLeft()
				- getPaddingRight();
		// Column count is the usable width divided by dip2px(80), truncated. For example, with
		// dip2px(80) giving 240 and a width of 1080, colcount is 4.
		float colcount = (int) (width / rowHeight);
		// rows is a fractional ratio. With 4 columns, 9 recipients give 2.25, which selects
		// dip2px(90), and 5 recipients give 1.25, which selects dip2px(70). With no recipients no
		// branch runs and the previous height stays.
		float rows = this.getRecipients().size() / colcount;
		if (rows > 2) {
			param.height = ApplicationUtils.dip2px(getContext(), 90);
		} else if (rows > 1) {
			param.height = ApplicationUtils.dip2px(getContext(), 70);
		} else if (rows > 0) {
			param.height = ApplicationUtils.dip2px(getContext(), 40);
		}
	}

	private void hideOrShow(){
		ContactList data = getRecipients();
		if (data == null || data.isEmpty()) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null when no adapter is set; otherwise it returns the adapter's own list object.
	 */
	public ContactList getRecipients() {
		RecipientListAdapter adapter = (RecipientListAdapter) getAdapter();
		if (adapter != null) {
			return adapter.getRecipints();
		}
		return null;
	}

	public void populate(ContactList data) {
		RecipientListAdapter adapter = (RecipientListAdapter) getAdapter();
		if (adapter != null) {
			adapter.initDataList(data);
		}
		// Height and visibility run after the adapter reload so that they read the new recipient
		// count.
		adjustLayoutHigh();
		hideOrShow();
	}

	/** 收件人输入框变了：按输入框里的收件人重排列表。 */
	@Override
	public void onRecipientsEditorChanged(RecipientsEditor editor) {
		populate(editor.constructContactsFromInput());
	}
}
