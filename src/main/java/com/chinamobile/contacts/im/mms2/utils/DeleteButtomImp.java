/*
 * Implements the delete-only action set for a multi-select message list. delete() records the
 * selected row ids and tells the base class whether any of them is locked. A later
 * preMmsButtomOperation(500) shows a progress dialog and runs deleteMessages, which turns those
 * ids into sms or mms content URIs and hands them to MessageTools. deleteMessage then closes the
 * dialog and reloads the adapter from the database. The other actions return false, and
 * onPrepareActionMode keeps the action mode title, back view and select-all checkbox in step with
 * the selection count.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.Telephony;
import android.view.View;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.DeleteMessagesAdapter;
import com.chinamobile.contacts.im.mms2.interfaces.MmsButtomCallback;
import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 删除按钮的实现
 * 
 * 
 */
public class DeleteButtomImp extends MmsButtomCallback implements
		View.OnClickListener {

	private DeleteMessagesAdapter cma;
	/**
	 * Selected _ID values from the latest delete() call. deleteMessages walks this set, so
	 * delete() must run before preMmsButtomOperation(500).
	 */
	private Set<Long> set;
	/**
	 * Progress dialog shown while deleting; null when none is open.
	 */
	private ProgressDialog pd;

	public DeleteButtomImp(Context mContext, DeleteMessagesAdapter cma) {
		super(mContext, cma);
		this.cma = cma;
	}

	@Override
	public void deleteMessage() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
		cma.setRefreshFromDB(true);
		cma.refresh();

	}

	@Override
	protected void preMmsButtomOperation(int what) {
		// Code 500 turns off database refresh during the delete, shows a non-cancelable progress
		// dialog and starts deletion. Any other code turns database refresh back on. In both cases
		// the base class still handles the code afterwards.
		switch (what) {
		case 500:
			cma.setRefreshFromDB(false);
			pd = new ProgressDialog(mContext, mContext.getResources()
					.getString(R.string.message_deleting));
			pd.setCancelable(false);
			pd.show();
			deleteMessages();
			break;

		default:
			cma.setRefreshFromDB(true);
			break;
		}
		super.preMmsButtomOperation(what);
	}

	/**
	 * For each selected id, scans every adapter row for a matching _ID, so the cost grows with
	 * selected count times row count. Ids with no matching row add no URI.
	 */
	private void deleteMessages() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (long id : set) {
			MessageItem messageItem = null;
			for (int i = 0; i < cma.getCount(); i++) {
				Cursor cs = (Cursor) cma.getItem(i);
				long key = cs
						.getLong(cs.getColumnIndex(BaseColumns._ID));
				if (id == key) {
					messageItem = cma.getMessageItem(cs);
					break;
				}
			}
			if (messageItem != null) {
				if (messageItem.mType.equals("mms")) {
					addUri(Telephony.Mms.CONTENT_URI, messageItem, uris);
				} else {
					addUri(Telephony.Sms.CONTENT_URI, messageItem, uris);
				}
			}
		}
		Message message = mHandler
				.obtainMessage(500);
		MessageTools.getInstance().deleteConverstion(mContext, cma, uris,
				message, deleteLocked, false, -1L, false);
	}

	private void addUri(Uri uri, MessageItem messageItem, List<Uri> uris) {
		// When deleteLocked is false, locked messages are left out. For example, three selected
		// items with one locked give two URIs.
		if (deleteLocked) {
			uris.add(ContentUris.withAppendedId(uri,
					messageItem.mMsgId));
		} else {
			if (!messageItem.mLocked) {
				uris.add(ContentUris.withAppendedId(uri,
						messageItem.mMsgId));
			}
		}
	}

	@Override
	public boolean delete(Set<Long> set, long totalcount) {
		this.set = set;
		List<Uri> uris = new ArrayList<Uri>();
		boolean hasLocked = false;
		for (long id : set) {
			MessageItem messageItem = null;
			for (int i = 0; i < cma.getCount(); i++) {
				Cursor cs = (Cursor) cma.getItem(i);

				long key = cs
						.getLong(cs.getColumnIndex(BaseColumns._ID));
				if (id == key) {
					messageItem = cma.getMessageItem(cs);
					break;
				}
			}
			if (messageItem != null) {
				if (messageItem.mLocked && !hasLocked) {
					hasLocked = true;
				}
			}
		}
		return super.delete(hasLocked, false);
	}

	@Override
	public boolean mark(Set<Long> list) {
		return false;
	}

	@Override
	public boolean call(Set<Long> list) {
		return false;
	}

	@Override
	public boolean addBlack(Set<Long> list) {
		return false;
	}

	/** 删除页只有删除：转发、收藏、复制不做。 */
	@Override
	public boolean addToFavo(Set<Long> list) {
		return false;
	}

	@Override
	public boolean copyMsgs(Set<Long> list) {
		return false;
	}

	@Override
	public boolean fowardMsg(Set<Long> list) {
		return false;
	}

	@Override
	public void refreshData() {
		cma.refresh();
	}

	@Override
	public void onPrepareActionMode(boolean cleared, int count,
			IcloudActionMode actionMode, int totalCount) {
		LogUtils.i("king",
				"DeleteButtomImp totalcount count " + totalCount + " "
						+ count);

		// Without an action mode there is nothing to update.
		if (actionMode == null) {
			return;
		}

		actionMode.setTitle(mContext.getResources().getString(
				R.string.batch_delete_mms, "（" + count) + "）");

		// The back view is shown and given this listener only while it is still GONE, so the
		// listener is set once.
		if (actionMode.getViewById(R.id.mca_back).getVisibility() == View.GONE) {
			actionMode.getViewById(R.id.mca_back).setVisibility(View.VISIBLE);
			actionMode.getViewById(R.id.mca_back).setOnClickListener(this);
		}

		CheckBox checkBox = (CheckBox) actionMode
				.getViewById(R.id.mca_ib_select);
		// The checkbox is cleared when every row is selected (e.g. 5 of 5) and checked otherwise,
		// including when the list is empty. isTopSelect follows the same sense, checking all rows
		// when passed false.
		if (totalCount != 0 && totalCount == count) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}

		// On the first showing the checkbox is forced checked whatever the count.
		if (isFirstCommeOn()) {
			checkBox.setChecked(true);
			setFirstCommeOn(false);
		}
		setButtom(actionMode, count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mca_ex_area:
			cma.back();
			break;

		default:
			break;
		}

	}

	@Override
	public void isTopSelect(boolean select) {
		Set<Long> set = new HashSet<Long>();
		for (int i = 0; i < cma.getCount(); i++) {
			Cursor cs = (Cursor) cma.getItem(i);
			long key = cs.getLong(cs.getColumnIndex(BaseColumns._ID));
			set.add(key);
		}
		cma.setMultiItemChecked(set, !select);

	}
}
