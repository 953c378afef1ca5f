/*
 * Binds the conversation cursor into ConversationListItem rows. Each cursor position becomes a
 * Conversation, which is wrapped in ConversationListItemData for the row's bind call. A
 * conversation whose single recipient starts with the 139 prefix may instead be hidden while the
 * owning fragment reloads its data, but only for a few passes per conversation. Check box
 * visibility follows setShowCheckBox, content changes are passed to an optional listener, and rows
 * moved to the scrap heap are unbound.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.mms2.view.ConversationListItem;
import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.interfaces.ConversionListCallback;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class ConversationListAdapter extends CursorAdapter implements
		AbsListView.RecyclerListener {

	private final String TAG = "ConversationListAdapter";
	@SuppressWarnings("unused")
	private final boolean LOCAL_LOGV = false;
	private ConversionListCallback callback;
	private final LayoutInflater mFactory;
	private HashSet<Long> delete_conversations;
	private boolean showcheck = false;
	public boolean hasUnReadMessage = false;
	private OnContentChangedListener mOnContentChangedListener;
	/**
	 * These static fields are shared by every instance of this adapter.
	 */
	public static boolean isScrolling = false;
	private ConversationListFragment conList;
	public static Set<Integer> unread_ID = new HashSet<Integer>();
	private Context context;
	

	public ConversationListAdapter(Context context2, Cursor cursor,
			ConversationListFragment con) {
		// With autoRequery set to false, the cursor is not requeried automatically, and changes
		// arrive through onContentChanged.
		super(context2, cursor, false );
		mFactory = LayoutInflater.from(context2);
		this.context = context2;
		this.conList = con;

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Passing false lets the parent supply layout params without attaching the row yet.
		return mFactory.inflate(R.layout.conversation_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		if (!(view instanceof ConversationListItem)) {
			LogUtils.e(TAG, "Unexpected bound view: " + view);
			return;
		}

		Conversation conversation = Conversation.from(
				context.getApplicationContext(), cursor);
		final ConversationListItemData fromdata = new ConversationListItemData(
				context, conversation);

		// The pass counter is kept on the Conversation. The counts go 1 through 5 while the row
		// stays hidden, and at 6 (greater than 5) the row is bound normally, so a reload cannot
		// repeat without end.
		boolean need139Query = check139Appear(conversation);
		if (need139Query) {
			int queryEcho = conversation.get139QueryCount();
			queryEcho++;
			conversation.set139QueryCount(queryEcho);
			LogUtils.e(TAG, "139 Query count " + queryEcho);
			if (queryEcho > 5) {
				need139Query = false;
			}
		}

		final ConversationListItem headerView = (ConversationListItem) view;
		headerView.setCallback(this.callback);

		final CheckBox checkBox = headerView.getCheckBox();

		if (showcheck) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}

		// The row is hidden and the fragment reloads, which leads to another bind and another
		// increment.
		if (need139Query) {
			LogUtils.e(TAG, "has 139 message");
			headerView.hideView(context, fromdata);
			conList.reLoadMsgData();
		} else {
			headerView.bind(context, fromdata);
		}

	}

	/**
	 * True only when the conversation has no draft, setting item 1 is visible, the fragment exists
	 * and is at position 0, and there is exactly one non-null recipient starting with
	 * preFixFor139.
	 */
	private boolean check139Appear(Conversation conversastion) {

		boolean result = false;
		if (!conversastion.hasDraft()
				&& SettingManager.getIntance()
						.getItemIsVisable(1)
				&& this.conList != null && this.conList.getCurrentPostion() == 0)
		{
			String[] numbers = conversastion.getRecipients().getNumbers();
			if (numbers != null && numbers.length == 1 && numbers[0] != null
					&& numbers[0].startsWith(RecipientIdCache.preFixFor139)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Notifications are dropped once the cursor is null or closed, so the listener never sees a
	 * dead cursor.
	 */
	@Override
	protected void onContentChanged() {

		if (getCursor() != null && !getCursor().isClosed()) {
			if (mOnContentChangedListener != null) {
				mOnContentChangedListener.onContentChanged(this);
			}
		}
	}

	public void setOnContentChangedListener(
			OnContentChangedListener mOnContentChangedListener) {
		this.mOnContentChangedListener = mOnContentChangedListener;
	}

	public static interface OnContentChangedListener {
		void onContentChanged(ConversationListAdapter adapter);
	}

	public void setCallback(ConversionListCallback callback) {
		this.callback = callback;
	}

	public HashSet<Long> getDeleteData() {
		return delete_conversations;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	public void setShowCheckBox(boolean showcheck) {
		this.showcheck = showcheck;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Unbinding here lets the recycled row release what bind attached before it is reused.
		ConversationListItem headerView = (ConversationListItem) view;
		headerView.unbind();
	}
}
