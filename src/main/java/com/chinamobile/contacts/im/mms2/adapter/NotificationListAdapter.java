/*
 * Binds a cursor of archived notification conversations to list rows and drives the multi-select
 * action mode over them. onCreateActionMode turns on multi-choice. onPrepareActionMode refreshes
 * the checked count, the black-list button and the long-press on the second button.
 * onActionItemClicked sends each bottom-bar button to the NotificationButtomImp helper.
 * onDestroyActionMode resets the state. The label work in onPrepareActionMode also sets
 * blackListAction, which the black-list button later passes to the helper, so prepare has to run
 * after a selection change for the button to act on the current selection.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.NotificationButtomImp;
import com.chinamobile.contacts.im.mms2.view.ConversationListItem;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceSimpleCursorAdapter;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.Set;

/**
 * 通知信息归档页面适配器
 */
public class NotificationListAdapter extends MultiChoiceSimpleCursorAdapter {

	private final LayoutInflater inflater;
	/**
	 * Optional. It is told when the data changes and when action mode starts or ends.
	 */
	private ActionListener callback;
	private CheckedCountListener countListener;
	/**
	 * Passed to the helper on create and prepare, and reset to false when the mode is destroyed.
	 */
	private boolean actionModeActive;
	private ListView listView;
	//操作取消黑名单按键
	private boolean blackListAction = false;
	private Context context;
	
	public interface ActionListener {
		void onAdapterChanged(NotificationListAdapter adapter);

		void onActionModeToggled(boolean active);
	}

	public interface CheckedCountListener {
		void onCheckedCountChanged(int checkedCount);
	}

	private NotificationButtomImp buttonHelper;
	private final String tag = "NotificationListAdapter";

	public NotificationListAdapter(Bundle bundle, Context context, Cursor c) {
		super(bundle, context, c);
		inflater = LayoutInflater.from(context);
		// The helper gets this adapter so its actions can work on the same selection.
		buttonHelper = new NotificationButtomImp(context, this);
		this.context = context;
	}

	@Override
	public boolean onCreateActionMode(IcloudActionMode icloudMode,
			IcloudActionMenu icloudMenu) {
		// The inherited multi-choice flag stays on until onDestroyActionMode clears it.
		isMultiChoice = true;
		buttonHelper.onCreateActionMode(actionModeActive, icloudMenu);
		if (callback != null) {
			callback.onActionModeToggled(true);
		}
		return true;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode icloudMode,
			IcloudActionMenu icloudMenu) {	
		// The checked count is read again on every prepare, so the helper, the black-list label
		// and countListener all see the same number.
		int count = getCheckedItemCount();
		buttonHelper.onPrepareActionMode(actionModeActive, count, icloudMode,
				getCount());
		updateBlackButton(icloudMode, count);
		if (countListener != null) {
			countListener.onCheckedCountChanged(count);
		}
		if (icloudMode != null) {
			// Needs setListView to have been called. Otherwise listView is still null when it is
			// handed to the long-press setup.
			Button longPress = (Button) icloudMode.getViewById(R.id.doublebutton_2);
			DoubleClickHelper.getInstance().setupLongPress(listView,
					longPress, 13);
		}
		return false;
	}
	
	private void updateBlackButton(IcloudActionMode icloudMode, int count) {
		if (icloudMode == null)
			return;
		ImageView icon = (ImageView) icloudMode.getViewById(R.id.mca_add_black);
		TextView text = (TextView) icloudMode.getViewById(R.id.mca_contacts_txt);
		if (icon == null || text == null) return;
		
		// With nothing checked, the label goes back to "add", but blackListAction keeps its last
		// value.
		if (count >= 1) {
			updateBlackListLabel(icon, text);
		} else {
			icon.setImageResource(R.drawable.bottom_add_black_icon_state);
			text.setText("加入黑名单");
		}
	}

	private void updateBlackListLabel(ImageView icon, TextView text) {
		boolean existContainsWhiteList = false;
		// Loads each checked conversation and checks its recipients' numbers. If any number
		// returns type 0, the button reads "add to black list". Only when no number does is it
		// "remove from black list". So one such number among many checked conversations is enough
		// to pick "add".
		for (long id : getCheckedItems()) {
			Conversation con = Conversation.get(context, id, false);
			// Conversations with no recipients add nothing to the decision.
			if (con.getRecipients().isEmpty())
				continue;
			ContactList contactList = con.getRecipients();
			if (contactList != null) {
				for (CachedContact contact : contactList) {
					if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
						int blackListType = BlackWhiteListDBManager
								.checkBlackOrWhiteByNumber(contact.getNumber(),0);
						if (blackListType == 0) {
							existContainsWhiteList = true;
							break;
						}
					}
				}
			}
		}
		// Both branches use the same icon. Only the text and the flag differ.
		if (existContainsWhiteList) {
			icon.setImageResource(R.drawable.bottom_add_black_icon_state);
			text.setText("加入黑名单");
			blackListAction = false;
		} else {
			icon.setImageResource(R.drawable.bottom_add_black_icon_state);
			text.setText("取消黑名单");
			blackListAction = true;
		}
	}

	@Override
	public void onDestroyActionMode(IcloudActionMode icloudMode) {
		isMultiChoice = false;
		actionModeActive = false;
		if (callback != null) {
			callback.onActionModeToggled(false);
		}
		super.onDestroyActionMode(icloudMode);
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode icloudMode, View item) {
		int id = item.getId();
		Set<Long> checkedItems = getCheckedItems();
		// With an empty selection, only the exit and select-all buttons go ahead. Every other
		// button shows a "choose a message" toast and consumes the click. A null set skips this
		// check.
		if (checkedItems != null && checkedItems.size() == 0) {
			if (id != R.id.mca_ex_area && id != R.id.mca_ib_select) {
				BaseToast.makeText(context, context.getString(R.string.sms_choose_one_msg),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		// Delete, confirm, select-all and mark return true. The other handled buttons and unknown
		// ids fall through to false.
		switch (id) {
		case R.id.mca_dial_layout:
			// 拨打电话
			buttonHelper.call(checkedItems);
			break;

		case R.id.mca_del_layout:
			buttonHelper.delete(checkedItems,-1L);
			return true;

		case R.id.mca_add_layout:
			buttonHelper.addBlack(checkedItems,blackListAction);
			break;

		case R.id.mca_ex_area:
			buttonHelper.back();
			break;
			
		case R.id.mca_ib_select:
			CheckBox ib = (CheckBox) item;
			buttonHelper.isTopSelect(ib.isChecked());
			return true;
			
		case R.id.mca_much_reply:
			BaseToast.makeText(context, "不支持群回归档短信", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.mca_mark_layout:
			// Marking needs this app to be the default messaging app. Otherwise the first press
			// only asks to make it default and marks nothing.
			if (!CommonTools.getInstance().isDefaultApp(context)) {
				CommonTools.getInstance().setDefaultApp(context);
			} else {
				buttonHelper.mark(checkedItems);
			}
			return true;
		
	    case R.id.mca_sure:
	    	buttonHelper.delete(checkedItems, -1L);
	    	return true;
	    case R.id.mca_del_class_layout:
	    	// Removing conversations from the archive changes the cursor's content, so the
	    	// callback is asked to refresh after the success toast.
	    	buttonHelper.delClass(checkedItems);
	    	BaseToast.makeText(context, "成功移出通知信息归档", Toast.LENGTH_SHORT).show();
	    	if (callback != null) {
				callback.onAdapterChanged(this);
			}
	    	break;	
		}
		return false;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Any other view type is logged and left unbound.
		if (!(view instanceof ConversationListItem)) {
			Logger2.error(tag, "Unexpected bound view: " + view);
			return;
		}

		// If no conversation can be built from the current cursor row, the view keeps whatever it
		// showed before.
		Conversation conversation = Conversation.from(
				context.getApplicationContext(), cursor);
		if (conversation != null) {
			ConversationListItemData headerData = new ConversationListItemData(
					context, conversation);
			((ConversationListItem) view).bind(context, headerData);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.conversation_list_item, parent, false);
	}

	public void setCallback(ActionListener callback) {
		this.callback = callback;
	}

	@Override
	protected void onContentChanged() {
		// Content-change notices are passed on only while the cursor is still open, so a closed
		// cursor does not trigger a reload.
		if (getCursor() != null && !getCursor().isClosed()) {
			if (callback != null) {
				callback.onAdapterChanged(this);
			}
		}
	}

	public void setListView(ListView lv) {
		this.listView = lv;
	}
}
