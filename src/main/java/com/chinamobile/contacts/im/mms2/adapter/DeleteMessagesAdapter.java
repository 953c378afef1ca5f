/*
 * Cursor-backed list adapter for the multi-select message deletion screen, mixing SMS and MMS
 * rows. getViewImpl turns each cursor row into a MessageItem through a cache keyed by type and id,
 * then binds it to a DeleteMessageListItem. Action-mode callbacks are forwarded to a
 * DeleteButtomImp, which receives the checked ids and mThreadID when deletion is confirmed. Cursor
 * content changes reach the hosting context through refresh, but only while bRrefreshFromDB is
 * set.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.interfaces.MmsButtomCallback;
import com.chinamobile.contacts.im.mms2.interfaces.MmsChange;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.DeleteButtomImp;
import com.chinamobile.contacts.im.mms2.view.DeleteMessageListItem;
import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceSimpleCursorAdapter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.google.android.mms.MmsException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 短信删除时使用的adapter
 * 
 */
public class DeleteMessagesAdapter extends MultiChoiceSimpleCursorAdapter {
	private final String TAG = "DeleteMessagesAdapter";
	protected LayoutInflater mInflater;
	/**
	 * Access-ordered map (third constructor argument true): each get moves an entry to the end, so
	 * the eldest entry is the least recently used.
	 */
	private LinkedHashMap<Long, MessageItem> mMessageItemCache;
	private final MessageListAdapter.ColumnMap mColumnsMap;
	private long mThreadID; // 短信线程ID，如果为-1表示不是删除某个线程的所有短信
	private Context mContext;
	private boolean bRrefreshFromDB; // 从数据表中选择更新
	private MmsButtomCallback mbc;

	public DeleteMessagesAdapter(Context context, Cursor cursor) {
		super(null, context, cursor);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mColumnsMap = new MessageListAdapter.ColumnMap();
		mContext = context;
		initData(cursor);
		mbc = new DeleteButtomImp(mContext, this);
		// Defaults: not tied to one thread, and refreshes on content change until
		// setRefreshFromDB(false) is called.
		mThreadID = -1;
		bRrefreshFromDB = true;
	}

	public void setThreadID(long id) {
		mThreadID = id;
	}

	@SuppressWarnings("serial")
	private void initData(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		// Created only once. Later cursors keep this map and its entries, and the eviction check
		// below keeps reading the cursor captured on this first call.
		if (mMessageItemCache == null) {
			mMessageItemCache = new LinkedHashMap<Long, MessageItem>(10, 0.75f,
					true) {
				@Override
				protected boolean removeEldestEntry(
						Map.Entry<Long, MessageItem> eldest) {
					// Evicts the least recently used item once the cache holds more entries than
					// the cursor has rows. Nothing is evicted while that cursor is null or closed.
					return (cursor != null && !cursor.isClosed() && size() > cursor
							.getCount());
				}
			};
		}
	}

	@Override
	protected View getViewImpl(final int position, View convertView,
			ViewGroup parent) {
		Cursor cursor = (Cursor) getItem(position);
		View v;
		if (convertView == null) {
			// 获取布局文件
			v = newView(mContext, cursor, parent);
		} else {
			v = convertView;
		}
		// The cast assumes the root of delete_message_item is a DeleteMessageListItem, since both
		// new and recycled views come from newView.
		DeleteMessageListItem item = (DeleteMessageListItem) v;
		MessageItem msgItem = getMessageItem(cursor);
		item.bind(msgItem);
		return v;
	}

	/**
	 * Left empty because binding is done in getViewImpl with the cached MessageItem.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	public MessageItem getMessageItem(Cursor cursor) {
		// Locks the cursor so the position check and the two column reads all see the same row.
		synchronized (cursor) {
			// A cursor moved past its last row yields null instead of reading a row that does not
			// exist.
			if (cursor.getPosition() == cursor.getCount()) {
				return null;
			}

			String type = cursor.getString(mColumnsMap.transportType);
			long msgId = cursor.getLong(mColumnsMap.messageId);

			return getCachedMessageItem(type, msgId, cursor);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.delete_message_item, null);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		initData(cursor);
	}

	/**
	 * 根据编码 获取 MessageItem
	 * 
	 * @param type
	 *            消息类型 sms or mms
	 * @param msgId
	 *            消息ID
	 * @param cursor
	 *            数据cursor
	 * @return 缓存或新建的 MessageItem，无法创建时为 null
	 */
	private MessageItem getCachedMessageItem(String type, long msgId,
			Cursor cursor) {
		// On a miss, a new MessageItem is built from the current cursor row and cached under the
		// key of its own mType and mMsgId.
		MessageItem item = mMessageItemCache.get(getKey(type, msgId));
		if (item == null) {
			try {
				if (cursor != null
						&& CommonTools.getInstance().isCursorValid(cursor)) {
					item = new MessageItem(mContext, type, cursor,
							mColumnsMap, null);
					mMessageItemCache.put(getKey(item.mType, item.mMsgId), item);
				}
			} catch (MmsException e) {
				// A failed MMS load leaves item null. Null is returned and not cached, so the next
				// lookup tries again.
				LogUtils.e(TAG, "getCachedMessageItem: ", e);
			}
		}
		return item;
	}

	/**
	 * Example: SMS 42 maps to key 42 and MMS 42 to key -42, so both can live in one map.
	 */
	private static long getKey(String type, long id) {
		if (type.equals("mms")) {
			// 用负数区分id 值可能重复
			return -id;
		} else {
			return id;
		}
	}

	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		// Sets the first-entry flag and isMultiChoice before delegating, so the helper builds the
		// menu in multi-choice mode.
		mbc.setFirstCommeOn(true);
		isMultiChoice = true;
		mbc.onCreateActionMode(isMultiChoice, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		mbc.onPrepareActionMode(isMultiChoice, getCheckedItemCount(), mode,
				getCount());
		// Returns false after passing the checked count and total row count to the helper.
		return false;
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View view) {
		boolean result = true;
		// Checked row ids are read up front; only the confirm case uses them.
		Set<Long> list = getCheckedItems();
		switch (view.getId()) {
		case R.id.mca_sure: {
			mbc.delete(list, mThreadID);
		}
			break;
		case R.id.mca_ib_select: {
			boolean ischecked = ((CheckBox) view).isChecked();
			mbc.isTopSelect(ischecked);
		}
			break;
		case R.id.mca_ex_area: {
			back();
			// The exit case is the only one that returns false.
			result = false;
		}
			break;
		default: {
			LogUtils.e("ConversationListAdapter", "Unknow View ID");
		}
		}
		return result;
	}

	/**
	 * 后退
	 */
	public void back() {
		// Does nothing unless the context is an ICloudActivity. Otherwise it clears the action
		// mode, sets RESULT_OK and finishes that activity.
		if (mContext instanceof ICloudActivity) {
			// 去除全选状态
			CommonTools.getInstance().destoryIcloudActionMode(mContext);
			ICloudActivity ma = (ICloudActivity) mContext;
			ma.setResult(Activity.RESULT_OK);
			ma.finish();
		}
	}	
	public void refresh() {
		LogUtils.d(TAG, "refresh");
		// Reloading is left to the host; nothing happens if the context does not implement
		// MmsChange.
		if (mContext instanceof MmsChange) {
			MmsChange mmsChange = (MmsChange) mContext;
			mmsChange.onChange();
		}
	}

	/**
	 * 数据源改变时 更新UI
	 */
	@Override
	protected void onContentChanged() {
		LogUtils.d(TAG, "onContentChanged:" + bRrefreshFromDB);
		// With the flag off, content changes are dropped here and no refresh happens.
		if (bRrefreshFromDB) {
			refresh();
		}
	}

	/**
	 * 设置为是否从数据库中获取
	 * 
	 * @param bfromDB 是否从数据库刷新
	 */
	public void setRefreshFromDB(boolean bfromDB) {
		bRrefreshFromDB = bfromDB;
	}
}
