/*
 * Drives a recycle-bin list of contacts kept on the sync server, with restore to the phone's
 * contacts and permanent delete on the server, for one row or for a multi-choice selection. The
 * adapter keeps two lists: contacts is the backing list, and displayContacts is the copy the list
 * view shows, refilled by refreshList. Checked item ids are list positions, so they index straight
 * into contacts. Button actions do contact-provider or network work on Main.executor and then send
 * numbered messages to handler, which trims lists, redraws and sends broadcasts. The handler also
 * keeps the static allContacts, searchActive and pageFull of ContactsRecycleFragment in step.
 * ContactViewHolder binds each row and handles its own restore button.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.mms2.ContactGroupAction;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.ContactsRecycleFragment;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.model.AccountState;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contact.SyncChangeSet;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item ids equal positions (see getItemId), so restore and delete read contacts.get(id); this
 * matches the shown rows only while displayContacts is a copy of contacts.
 */
public class ContactsRecycleAdapter extends MultiChoiceBaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * Rows the list actually shows; getCount and getItem read this, and refreshList replaces its
	 * contents.
	 */
	private ArrayList<AccountState> displayContacts;
	/**
	 * Backing list set by setContacts; restore and delete look up checked positions here and
	 * remove the handled entries before refreshList copies it again.
	 */
	private ArrayList<AccountState> contacts;
	/**
	 * 进度条
	 */
	private ProgressDialog progressDialog;

	/**
	 * Checked positions captured when restore or delete is clicked; the background restore task,
	 * deleteRunnable and the restore toast all read this later.
	 */
	private Set<Long> checkedItemIds;
	/**
	 * Entries gathered by the multi-restore task; message 102 reads them to rebuild selectedIds.
	 */
	private ArrayList<AccountState> selectedContacts;

	private ListView listView;

	private OnEmptyListener emptyListener;

	/**
	 * Built without a looper argument, so it runs on the thread that created the adapter; worker
	 * tasks send here to get back to that thread. Codes: 100 redraw after lists were trimmed, 101
	 * plain redraw, 102 send restored names to the server, 103 restore toast then 102, 104
	 * single-row restore finished.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Rebuilds selectedIds from the restored entries so refreshRunnable sends their
				// account names in the trash-delete request; during a search the same names are
				// also dropped from allContacts.
				case 102:
					selectedIds.clear();
					for (int i = 0; i < selectedContacts.size(); i++) {
						selectedIds.add(selectedContacts.get(i).getAccountName());
						if (ContactsRecycleFragment.searchActive) {
							List<AccountState> all = ContactsRecycleFragment.allContacts;
							for (int j = 0; j < all.size(); j++) {
								if (all.get(j).getAccountName().equals(selectedContacts.get(i).getAccountName())) {
									ContactsRecycleFragment.allContacts.remove(j);
								}
							}
						}
					}
					// refreshRunnable reads selectedIds, so the names must be filled in before it
					// is queued.
					Main.executor.execute(refreshRunnable);
					break;
				case 103:
				{
					// The count comes from the click-time snapshot, so it includes the first
					// contact that was restored on its own.
					BaseToast.makeText(context, "已成功还原" + checkedItemIds.size() + "个联系人到手机通讯录", 1000).show();
					Message msg1 = new Message();
					msg1.what = 102;
					msg1.obj = selectedContacts;
					// Queued after the toast, so the server request for the restored names is
					// started only once the toast has been shown.
					handler.sendMessage(msg1);
					break;
				}
				// Result of a single-row restore from showRestoreDialog; restoredContacts holds
				// exactly the one restored entry.
				case 104:
					selectedIds.clear();
					if (restoredContacts != null) {
						for (int i=0; i<restoredContacts.size(); i++) {   
							selectedIds.add(restoredContacts.get(i).getAccountName());
							contacts.remove(restoredContacts.get(i));
							if (ContactsRecycleFragment.searchActive) {
								List<AccountState> all = ContactsRecycleFragment.allContacts;
								for (int j = 0; j < all.size(); j++) {
									if (all.get(j).getAccountName().equals(restoredContacts.get(i).getAccountName())) {
										ContactsRecycleFragment.allContacts.remove(j);
									}
								}
							}
						}
						refreshList(contacts);
						
						// Outside a search, an empty allContacts sends one of two broadcasts:
						// update_emptylayout_action when pageFull is false, getmore_contacts when
						// it is true.
						if (!ContactsRecycleFragment.searchActive && ContactsRecycleFragment.allContacts.size() == 0) {
							Intent intent = new Intent();
							if (!ContactsRecycleFragment.pageFull) {
								intent.setAction("update_emptylayout_action");
								context.sendBroadcast(intent);
							} else {
								intent.setAction("getmore_contacts");
								context.sendBroadcast(intent);
							}
						}
						
						Main.executor.execute(refreshRunnable);
					}
					break;
				// Sent once contacts has already been trimmed by restore or delete; this copies it
				// into the shown list and handles the empty cases.
				case 100:
					refreshList(contacts);
					
					if (!ContactsRecycleFragment.searchActive && ContactsRecycleFragment.allContacts.size() == 0) {
						Intent intent = new Intent();
						if (!ContactsRecycleFragment.pageFull) {
							intent.setAction("update_emptylayout_action");
							context.sendBroadcast(intent);
						} else {
							intent.setAction("getmore_contacts");
							context.sendBroadcast(intent);
						}
					}
					if (ContactsRecycleFragment.searchActive) {
						if (contacts.size() <= 0) {
							// emptyListener must have been set through setEmptyListener, or this
							// line throws a NullPointerException when a search ends with no rows.
							emptyListener.onListEmpty();
						}
					}
					break;
				// Sent by refreshRunnable after the server accepted the request; the local lists
				// were already updated, so only a redraw is needed.
				case 101:
					notifyDataSetChanged();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Called only from message 100, while a search is active and contacts has become empty.
	 */
	public interface OnEmptyListener {
		void onListEmpty();
	}

	public void setEmptyListener(OnEmptyListener emptyListener) {
		this.emptyListener = emptyListener;
	}

	/**
	 * Text to highlight in names and phone rows while ContactsRecycleFragment.searchActive is set;
	 * read by ContactViewHolder.
	 */
	private String searchKeyword;

	/**
	 * Account names sent to the server by deleteRunnable and refreshRunnable; each flow clears and
	 * refills it before queuing its task.
	 */
	private List<String> selectedIds;

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	/**
	 * Stores the caller's list itself, so the removals done by restore and delete are visible to
	 * the caller as well.
	 */
	public void setContacts(ArrayList<AccountState> contacts) {
		this.contacts = contacts;
	}

	// 操作单个子条目
	private ArrayList<AccountState> restoredContacts;

	/**
	 * Starts with an empty display list, so getCount returns 0 until refreshList is called.
	 */
	public ContactsRecycleAdapter(Bundle bundle, Context context) {
		super(bundle);
		this.context = context;
		this.displayContacts = new ArrayList<AccountState>();
		selectedIds = new ArrayList<String>();
	}

	/**
	 * Copies into the same displayContacts object instead of replacing it. It resets
	 * lastCheckedPosition to -1 and makes a fresh all-false checkedStates sized to the new list,
	 * so every row binds as unchecked afterwards.
	 */
	public void refreshList(ArrayList<AccountState> contacts) {
		if (displayContacts!=null) {
			displayContacts.clear();
		}
		displayContacts.addAll(contacts);
		lastCheckedPosition = -1;
		checkedStates = new boolean[displayContacts.size()];
		notifyDataSetChanged();
	}

	/**
	 * Per-position check flags used by getViewImpl; rebuilt by refreshList, with
	 * lastCheckedPosition as the position they apply to (-1 for none).
	 */
	private boolean[] checkedStates;
	private boolean isMultiChoice;
	private int lastCheckedPosition;
	private ActionModeListener actionModeListener;

	/**
	 * Sets isMultiChoice before notifying the listener, because rows read it in
	 * updateActionVisibility to hide their recover button at the next bind.
	 */
	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		isMultiChoice = true;
		menu.setTopMenu(R.layout.mca_custom_top_select);
		menu.setBottomMenu(R.layout.sync_crecycle_bottom_action);
		if(actionModeListener!=null) {
			actionModeListener.onMultiChoiceChanged(isMultiChoice);
		}
		hideTabLayout ();
		return false;
	}
	/**
	 * Needs context to be an Activity whose layout contains tab_layout; the cast or the lookup
	 * fails otherwise.
	 */
	public void hideTabLayout () {
		LinearLayout tabLayout = (LinearLayout) ((Activity) context).findViewById(R.id.tab_layout);
		tabLayout.setVisibility(View.GONE);
	}
	/**
	 * Runs each time the selection changes. It updates the title with the checked count and
	 * rebinds the bottom buttons, which is where their enabled state follows the selection.
	 */
	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		if (mode == null)
			return false;
		Button doubleButton = (Button) mode.getViewById(R.id.doublebutton_2);
		DoubleClickHelper.getInstance().setupLongPress(listView, doubleButton, 14);
		mode.setTitle("已选（" + getCheckedItemCount() + "）");
		bindActionButtons(mode);
		return true;
	}

	/**
	 * Restore and delete are enabled together when at least one item is checked and disabled
	 * together when none is.
	 */
	private void bindActionButtons(IcloudActionMode mode) {
		RelativeLayout restoreLayout = (RelativeLayout) mode.getViewById(R.id.sync_contact_recover_layout);
		restoreLayout.setOnClickListener(restoreClickListener);
		RelativeLayout deleteLayout = (RelativeLayout) mode.getViewById(R.id.sync_contact_delete_layout);
		deleteLayout.setOnClickListener(deleteClickListener);
		int checkedCount = getCheckedItemCount();
		if (checkedCount == 0) {
			setGroupEnabled(restoreLayout, false);
			setGroupEnabled(deleteLayout, false);
		} else {
			setGroupEnabled(restoreLayout, true);
			setGroupEnabled(deleteLayout, true);
		}
	}

	/**
	 * Disabling a ViewGroup does not change how its children look, so each direct child is set as
	 * well; deeper descendants are left alone.
	 */
	private void setGroupEnabled(ViewGroup group, boolean enable) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setEnabled(enable);
		}
		group.setEnabled(enable);
	}

	/**
	 * Writes one vCard into the phone's contacts and returns whether it succeeded; callers show
	 * the permission dialog on false.
	 */
	private boolean restoreContact(VCardContact contact) {
		return SyncRpc.refreshIfRawContactsChanged(context, contact);
	}

	/**
	 * Multi-choice restore: checks the selection, then the contacts permission, then asks for
	 * confirmation before any work starts.
	 */
	OnClickListener restoreClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			NBSEventTraceEngine.onClickEventEnter(arg0, this);
			EventTracker.record(context, "contactList_recycle_longclick_restore");
			// Captured at click time; the worker task below reads this field and not the live
			// checked state.
			checkedItemIds = getCheckedItems();
			if (checkedItemIds.size() > 0) {
				if (PermissionUtils.hasPermissions((Activity) context, PermissionUtils.contactsPermissions)) {
					final HintsDialog dialog = new HintsDialog(context, "还原联系人", "确定将选中的" + getCheckedItemCount() + "个联系人还原至手机通讯录？");
					dialog.setButton(new ButtonListener() {

						@Override
						public void OnPositiveButtonClickListener(String text) {
							finishActionMode();
							showProgress("正在还原...");
							Main.executor.execute(new Runnable() {

								@Override
								public void run() {
									// Runs on Main.executor, off the UI thread; its results reach
									// the UI only through handler messages.
									SyncChangeSet syncs = new SyncChangeSet();
									ArrayList<VCardContact> vcards = new ArrayList<VCardContact>();
									selectedContacts = new ArrayList<AccountState>();
									Iterator<Long> iterator = checkedItemIds.iterator();
									while (iterator.hasNext()) {
										long id = iterator.next();
										// The id is a position, so the cast indexes contacts
										// directly.
										AccountState contactState = contacts.get((int) id);
										vcards.add(contactState.getAccount());
										selectedContacts.add(contactState);
									}

									// 先单独还原第一个联系人，失败时提示权限
									VCardContact contact = vcards.remove(0);
									// The first vCard is restored alone as a permission probe; if
									// it fails, nothing else is written. Example: with 3 checked,
									// 1 goes through restoreContact and the other 2 go as added
									// contacts in one change set.
									if (!restoreContact(contact)) {
										showCompetenceDialog();
										dismissProgress();
										return;
									}
									syncs.setAddedContacts(vcards);
									ContactAccessor.getInstance().updateContacts(context, syncs);
									// Reloads the contact cache so the restored entries appear in
									// the phone's contact list.
									ContactCache.getInstance().reload();

									// Both lists are trimmed here, before message 100 copies
									// contacts into the shown rows.
									contacts.removeAll(selectedContacts);
									ContactsRecycleFragment.allContacts.removeAll(selectedContacts);

									dismissProgress();
									Message msg = new Message();
									msg.what = 100;
									// 100 is queued before 103, so the list redraws first, then
									// the toast appears and 102 sends the server request.
									handler.sendMessage(msg);

									Message msg1 = new Message();
									msg1.what = 103;
									handler.sendMessage(msg1);

								}
							});
						}
					});
					dialog.setpositive("还原");
					dialog.setNegtiveButton(new ButtonListener() {

						@Override
						public void OnPositiveButtonClickListener(String text) {
							dialog.dismiss();

						}
					});
					dialog.show();
				} else {
					// No permission: shows only a tip and opens no dialog.
					PermissionUtils.showPermissionTip("联系人", "还原");
				}

			} else {
				BaseToast.makeText(context, "请至少选择一个联系人", 500).show();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Multi-choice delete: same gating as restore, but it needs the network and removes entries on
	 * the server.
	 */
	OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			NBSEventTraceEngine.onClickEventEnter(arg0, this);
			Logger2.info("king", "ContactsRecycleAdapter_longclick_delete");
			EventTracker.record(context, "ContactsRecycleAdapter_longclick_delete");
			
			checkedItemIds = getCheckedItems();
			if (checkedItemIds.size() > 0) {
				if (PermissionUtils.hasPermissions((Activity) context, PermissionUtils.contactsPermissions)) {
					final HintsDialog dialog = new HintsDialog(context, "删除联系人", "彻底删除联系人将无法恢复，确定删除选中的" + getCheckedItemCount() + "个联系人吗?");
					dialog.setButton(new ButtonListener() {
	
						@Override
						public void OnPositiveButtonClickListener(String text) {
	
							// Names are collected before finishActionMode, while the checked
							// positions can still be read.
							selectedIds.clear();
							Iterator<Long> iterator = getCheckedItems().iterator();
							while(iterator.hasNext()) {
								long id = iterator.next();
								selectedIds.add(contacts.get((int) id).getAccountName());
							}
							finishActionMode();
							// Without a network only a toast is shown; selectedIds stays filled,
							// but no request is sent.
							if (!ApplicationUtils2.isNetworkAvailable(context)) {
								BaseToast.makeText(context,
										context.getString(R.string.netword_error),
										500).show();
							} else {
								showProgress("正在删除...");
								Main.executor.execute(deleteRunnable);
							}
						}
					});
					dialog.show();
				} else {
					PermissionUtils.showPermissionTip("联系人", "删除");
				}

			} else {
				BaseToast.makeText(context, "请至少选择一个联系人", 500)
						.show();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Only the select-all box is handled here; other views return false.
	 */
	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View view) {
		switch (view.getId()) {
			case R.id.mca_ib_select:
				toggleSelectAll(mode, view);
				return true;
		}
		return false;
	}

	public void onActionModeFinished() {
	}

	/**
	 * Clears the flag and notifies the listener before handing off to the base class.
	 */
	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		isMultiChoice = false;
		if(actionModeListener!=null) {
			actionModeListener.onMultiChoiceChanged(isMultiChoice);
		}
		onActionModeFinished();
		super.onDestroyActionMode(mode);
	}

	public boolean isMultiChoiceMode() {
		return isMultiChoice;
	}

	@Override
	public int getCount() {
		if (displayContacts != null) {
			return displayContacts.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (displayContacts != null) {
			return displayContacts.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (displayContacts == null) {
			return 0;
		} else {
			return position;
		}
	}

	/**
	 * Reuses convertView when given; otherwise newView inflates a row and attaches its holder.
	 */
	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {

		if (displayContacts == null) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		View v;
		if (convertView == null) {
			v = newView(context, parent);
		} else {
			v = convertView;
		}
		boolean checked;
		// With lastCheckedPosition at -1 or no states, the row is unchecked. When it matches this
		// row, the stored flag is used. Any other row has its flag cleared; for example, with
		// lastCheckedPosition 3, drawing row 5 sets checkedStates[5] to false.
		if (lastCheckedPosition == -1 || lastCheckedPosition == position || checkedStates == null) {
			checked = lastCheckedPosition == -1 || checkedStates == null ? false : checkedStates[position];
		} else {
			checked = checkedStates[position] = false;
		}
		// Guards against a position past the end of the list after it shrinks.
		if (displayContacts != null && displayContacts.size() > position) {
			bindView(context, v, parent, displayContacts.get(position), checked);
		}
		return v;

	}

	/**
	 * The row's state comes from the holder that initHolder stored in the view's tag, so only
	 * views made by newView can be bound.
	 */
	private void bindView(Context context, View view, ViewGroup parent, AccountState contact, boolean checked) {
		final ContactViewHolder holder = (ContactViewHolder) view.getTag();
		holder.contact = contact;
		holder.bindView(context);

	}

	/**
	 * Inflated without a parent, so the item layout's own layout params are not applied here.
	 */
	public View newView(Context context, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.sync_contactrecycle_list_item, null, false);
		initHolder(context, view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initHolder(Context context, View view) {
		// The holder is the row's recover-button listener and is stored in the tag, so recycled
		// views keep their wiring.
		final ContactViewHolder holder = new ContactViewHolder();
		holder.listItemLayout = (LinearLayout) view.findViewById(R.id.listview_rl);
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.dateView = (TextView) view.findViewById(R.id.recdata);
		holder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
		holder.recoverButton = view.findViewById(R.id.contact_recycle);
		holder.moreIcon = (ImageView) view.findViewById(R.id.async_phonenum_more);
		holder.recoverButton.setOnClickListener(holder);
		holder.parentPhoneLayout = (LinearLayout) view.findViewById(R.id.layout_parent_phone);
		holder.moreLayout = (RelativeLayout) view.findViewById(R.id.async_layout_more);
		view.setTag(holder);
	}

	public void setActionModeListener(ActionModeListener actionModeListener) {
		this.actionModeListener = actionModeListener;
	}

	public interface ActionModeListener {
		public void onMultiChoiceChanged(boolean isMultiChoice);
	}

	/**
	 * Toggles the entry at position and clears every other entry, so at most one is flagged.
	 * bindView reads isLoggedIn to decide whether the extra phone and email rows are expanded.
	 */
	public void setSingleChecked(List<AccountState> checkedAccount, int position) {
		int num = checkedAccount.size();
		for (int i = 0; i < num; i++) {
			AccountState temp = checkedAccount.get(i);
			if (i != position) {
				temp.setLoggedIn(false);
			} else {
				temp.setLoggedIn(!temp.isLoggedIn());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 联系人事项对应的UI控件（ViewHolder模式）
	 */
	@NBSInstrumented
	public final class ContactViewHolder implements OnClickListener {

		/**
		 * 上下文
		 */
		private Context context;
		/**
		 * 列表项
		 */
		public CheckBox checkBox;
		/**
		 * 列表项对应的数据
		 */
		private AccountState contact;

		/**
		 * 联系人名称
		 */
		private TextView nameView;

		/**
		 * 联系人列表布局
		 */
		private LinearLayout listItemLayout;

		/**
		 * 联系人恢复按钮
		 */
		private View recoverButton;

		/**
		 * 更多手机号码布局(上下)
		 */
		private LinearLayout parentPhoneLayout;

		private RelativeLayout moreLayout;
		private ImageView moreIcon;

		private TextView emailView;

		private TextView dateView;

		@SuppressWarnings("static-access")
		public void bindView(Context context) {
			this.context = context;
			if (this.context == null) {
				return;
			}
			parentPhoneLayout.removeAllViews();
			String text = contact.getNickname();
			if (text != null) {
				nameView.setText(text);
				// Highlights only when the name contains the keyword, so highlightKeyword always
				// finds a non-negative index.
				if (ContactsRecycleFragment.searchActive && !TextUtils.isEmpty(searchKeyword) && searchKeyword != null && text.contains(searchKeyword)) {
					highlightKeyword(nameView);
				}
			} else {
				nameView.setText("");
			}
			text = contact.getPhone();
			// Values longer than 10 characters show their first 10; an empty value or one of 10 or
			// fewer characters shows a single space. Example: a 12-character value shows its first
			// 10.
			if (!TextUtils.isEmpty(text) && text.length() > 10) {
				text = text.substring(0, 10);
			} else {
				text = " ";
			}
			dateView.setText(text);

			// Any exception from here on is swallowed, so the row keeps whatever was added before
			// the failure.
			try {
				if (contact.getAccount() != null) {

					// 显示手机号码数量
					List<ActivatableItem> phones = contact.getAccount().getPhones();
					List<NamedSyncItem> emails = contact.getAccount().getEmails();
					int emailCount = emails.size();
					int egroupCount = phones.size();
					// The more icon appears only when phones plus emails exceed two and the entry
					// is collapsed. Example: 2 phones and 1 email make 3, so the icon shows unless
					// isLoggedIn is true.
					if (egroupCount + emailCount <= 2) {
						moreIcon.setVisibility(View.GONE);
					} else {
						if (contact.isLoggedIn()) {
							moreIcon.setVisibility(View.GONE);
						} else {
							moreIcon.setVisibility(View.VISIBLE);
						}
					}

					LinearLayout moreeLayout = new LinearLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					moreeLayout.setOrientation(LinearLayout.VERTICAL);

					// The first phone always goes in the visible layout with the code-2 label,
					// whatever its own code. Later phones go in the hidden block with their own
					// labels. Dashes are removed from every number.
					for (int n = 0; n < egroupCount; n++) {
						String egroup = phones.get(n).getValue();
						egroup = egroup.replace("-", "");
						if (n == 0) {
							parentPhoneLayout.addView(createContactRow(getPhoneTypeLabel(2), egroup, contact, true));// 默认添加手机号
						} else {
							moreeLayout.addView(createContactRow(getPhoneTypeLabel(phones.get(n).getCode()), egroup, contact, true), params);
						}
					}
					// Same split for emails: the first is shown with the personal label, and the
					// rest go in the hidden block with labels from getEmailTypeLabel.
					for (int i = 0; i < emailCount; i++) {
						if (i == 0) {
							parentPhoneLayout.addView(createContactRow("个人：", emails.get(i).getName(), contact, false));// 默认添加个人邮箱
						} else {
							moreeLayout.addView(createContactRow(getEmailTypeLabel(emails.get(i).getCode()), emails.get(i).getName(), contact, false), params);
						}
					}
					parentPhoneLayout.addView(moreeLayout);

					// The hidden block's visibility is the opposite of the more icon: shown for
					// two or fewer entries or when expanded.
					if (emailCount + egroupCount <= 2) {
						moreeLayout.setVisibility(View.VISIBLE);
					} else {
						if (contact.isLoggedIn()) {
							moreeLayout.setVisibility(View.VISIBLE);
						} else {
							moreeLayout.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
			}

			recoverButton.setVisibility(View.VISIBLE);
			if (ContactsRecycleFragment.searchActive) {
				highlightContact(contact);
			}

			// Runs last so that multi-choice mode overrides the recover button made visible just
			// above.
			updateActionVisibility();
		}

		/**
		 * Colors the first occurrence of searchKeyword; callers check contains first, so index is
		 * never -1.
		 */
		private void highlightKeyword (TextView view) {
			String text = view.getText().toString();
			SpannableString spannableString;
			int index = text.indexOf(searchKeyword);
			int end = index + searchKeyword.length();
			spannableString = new SpannableString(text);
			try {
				int color = context.getResources().getColor(R.color.contact_list_resutl_high_light);
				spannableString.setSpan(new ForegroundColorSpan(color), index,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setText(spannableString);
		}

		/**
		 * Codes 1, 2, 3 and 4 map to the home, mobile, work and work-fax labels; 7 and any other
		 * code map to the other label.
		 */
		private String getPhoneTypeLabel(int code) {
			String codeString = "";
			switch (code) {
				case 1:
					codeString = "家庭：";
					break;
				case 2:
					codeString = "手机：";
					break;
				case 3:
					codeString = "工作：";
					break;
				case 4:
					codeString = "工作传真：";
					break;
				case 7:
					codeString = "其他：";
					break;
				default:
					codeString = "其他：";
					break;
			}
			return codeString;
		}

		/**
		 * Codes 1 and 2 map to the home and work email labels; every other code maps to the other
		 * label.
		 */
		private String getEmailTypeLabel(int code) {
			String codeString = "";
			switch (code) {
				case 1:
					codeString = "家庭邮箱：";
					break;
				case 2:
					codeString = "工作邮箱：";
					break;
				case 3:
					codeString = "其他：";
					break;
				default:
					codeString = "其他：";
					break;
			}
			return codeString;
		}

		/**
		 * Each call also reassigns emailView, so after bindView it points at the value view of the
		 * last row created, which is the one highlightText colors for number matches.
		 */
		private LinearLayout createContactRow(String label, String cantact, AccountState item, boolean b) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			TextView siLabel = new TextView(context);
			siLabel.setText(label);
			siLabel.setTextSize(14);
			siLabel.setTextColor(context.getResources().getColor(R.color.common_gray_sync));
			LinearLayout.LayoutParams paramsLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			emailView = new TextView(context);
			emailView.setText(cantact);
			emailView.setTextSize(14);
			emailView.setMaxEms(15);
			emailView.setEllipsize(TruncateAt.END);
			emailView.setTextColor(context.getResources().getColor(R.color.common_gray_sync));
			LinearLayout.LayoutParams paramsContact = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsContact.setMargins(0, 0, 0, 0);

			layout.addView(siLabel, paramsLabel);
			layout.addView(emailView, paramsContact);

			// Only phone rows (b true) are highlighted, and only during a search.
			if (b && ContactsRecycleFragment.searchActive) {
				if (cantact.contains(searchKeyword)) {
					highlightKeyword (emailView);
				}
			}

			return layout;
		}

		/**
		 * In multi-choice mode the recover button keeps its space (INVISIBLE), while the more area
		 * is removed (GONE).
		 */
		private void updateActionVisibility() {
			if (isMultiChoice) {
				recoverButton.setVisibility(View.INVISIBLE);
				moreLayout.setVisibility(View.GONE);
			} else {
				recoverButton.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * pendingContact is one adapter field shared by all rows, so it holds the account of the
		 * row clicked last.
		 */
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			int viewId = view.getId();
			if (viewId == R.id.contact_recycle) {
				Logger2.info("king", "contact_recycle");
				EventTracker.record(context, "ContactsRecycleAdapter_recover_btn");
				if (PermissionUtils.hasPermissions((Activity) context, PermissionUtils.contactsPermissions)) {
					pendingContact = contact.getAccount();// 获取这一条到手机里
					showRestoreDialog();
				} else {
					PermissionUtils.showPermissionTip("联系人", "还原");
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}

		/**
		 * 显示还原单个联系人dialog
		 */
		private void showRestoreDialog() {
			// The confirm callback restores on the calling thread, then reloads the cache and
			// sends 104 with the single restored entry; on failure it shows the permission dialog.
			final HintsDialog dialog = new HintsDialog(context, "还原联系人", "确认将联系人还原至手机通讯录？");
			dialog.setButton(new ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String text) {
					VCardContact vCardContact = pendingContact;
					if (SyncRpc.refreshIfRawContactsChanged(context, vCardContact)) {
						ContactCache.getInstance().reload();
						BaseToast.makeText(ContactViewHolder.this.context, "已成功还原到手机通讯录", 1000).show();
						Message msg = new Message();
						msg.what = 104;
						restoredContacts = new ArrayList<>();
						restoredContacts.add(contact);
						msg.obj = restoredContacts;
						handler.sendMessage(msg);
					} else {
						showCompetenceDialog();
					}
				}
			});
			dialog.setNegtiveButton(new ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String text) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		/**
		 * Catches Throwable so that a bad match index never breaks the row bind.
		 */
		private void highlightContact(AccountState contact) {
			try {
				if (!TextUtils.isEmpty(searchKeyword)) {
					highlightText(searchKeyword, contact);
				}

			} catch (Throwable e) {

				e.printStackTrace();
			}
		}

		/**
		 * Match type 1 colors the name at nameMatchIndex, 2 colors single pinyin-matched
		 * characters, and 3 colors emailView at numberMatchIndex, each span as long as the
		 * keyword.
		 */
		private void highlightText(String highlightWords, AccountState vcContact) {
			int color = context.getResources().getColor(R.color.contact_list_resutl_high_light);
			if (vcContact.getMatchType() == 1) {
				// 匹配名字
				SpannableString spannableString = new SpannableString(nameView.getText());
				try {
					spannableString.setSpan(new ForegroundColorSpan(color), vcContact.getNameMatchIndex(), vcContact.getNameMatchIndex() + highlightWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				nameView.setText(spannableString);
			} else if (vcContact.getMatchType() == 2) {
				// 匹配pinyin
				String nameViewText = nameView.getText().toString();
				SpannableString spannableString = new SpannableString(nameView.getText());
				for (int i = 0; i < vcContact.getMatchPositions().size(); i++) {
					// 匹配第几个字 从0开始
					int matchingStart = vcContact.getMatchPositions().get(i);

					// Match positions count non-space characters, so the loop below counts the
					// spaces before that character and shifts the span past them.
					int matchingEnd = matchingStart + 1;
					// 被查询的词太长了，超字符串了，直接返回就行了
					if (matchingEnd > spannableString.length()) {
						// Returns before setText, so spans added for earlier positions in this
						// call are not shown.
						return;
					}
					// 算出空格补偿
					int index = 0;// 索引
					int blank = 0;// 此索引前面有多少空格
					// Example: name "A B C" with position 2 gives matchingEnd 3. The scan counts
					// A, a space, B, a space, then C, so blank is 2 and the span covers offset 4,
					// which is 'C'.
					for (int j = 0; j < nameViewText.length(); j++) {
						char c = nameViewText.charAt(j);
						if (c != ' ') {
							index++;
							if (index == matchingEnd) {
								break;
							}
						} else {
							blank++;
						}
					}
					try {
						spannableString.setSpan(new ForegroundColorSpan(color), matchingStart + blank, matchingStart + blank + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				nameView.setText(spannableString);
			} else if (vcContact.getMatchType() == 3) {
				SpannableString spannableString = new SpannableString(emailView.getText());
				try {
					spannableString.setSpan(new ForegroundColorSpan(color), vcContact.getNumberMatchIndex(), vcContact.getNumberMatchIndex() + highlightWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				emailView.setText(spannableString);
			}
		}
	}

	/**
	 * Posts to handler so it can be called from the worker thread, as the multi-restore task does.
	 */
	private void showCompetenceDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				final HintsDialog dialog = new HintsDialog(context, context.getString(R.string.competence_contact_reduction_title), context.getString(R.string.competence_contact_reduction));
				dialog.setButton(new ContactGroupAction(context, 1, 13), R.string.competence_details);
				dialog.setNegtiveButton(new ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String text) {
						dialog.dismiss();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * 切换全选与全不选状态
	 * 
	 * @param mode
	 *            当前操作模式
	 * @param view
	 *            全选按钮
	 */
	private void toggleSelectAll(IcloudActionMode mode, View view) {
		// When the box reads checked, every position is unchecked; otherwise every position is
		// checked. The ids 0 to size-1 match the position-based item ids.
		CheckBox ib = (CheckBox) mode.getViewById(R.id.mca_ib_select);
		boolean selected = ib.isChecked();
		Set<Long> items = new HashSet<Long>();
		for (long i = 0; i < displayContacts.size(); i++) {
			items.add(i);
		}
		if (selected) {
			setMultiItemChecked(items, false);
		} else {
			setMultiItemChecked(items, true);
		}

	}

	/**
	 * 显示进度条
	 * 
	 * @param info 提示文字
	 */
	private void showProgress(String info) {
		// Dismisses any earlier dialog first, so only one progress dialog exists; the new one
		// cannot be cancelled by the user.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(context, info);
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取消进度条
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Posts a trash-delete request for selectedIds to the server. A positive successCount in the
	 * result object removes the checked entries from contacts, and during a search also from
	 * allContacts, then sends 100.
	 */
	private Runnable deleteRunnable = new Runnable() {

		@Override
		public void run() {
			String rpcRequest =
					SyncRpc.buildTrashDeleteRequest(context, selectedIds);
			String[] requestParam = new String[2];
			requestParam[0] = ServerUrls.pimRpcUrl;
			requestParam[1] = rpcRequest;
			String response =
					SyncNetwork.postRequest(context, requestParam);
			JSONObject jsonObject;
			String tips;
			try {
				// A null response gives the failure toast; a missing key or bad JSON is caught
				// below and gives the same text.
				if (response != null) {
					jsonObject = NBSJSONObjectInstrumentation.init(response);
					JSONObject resultObject = jsonObject.getJSONObject("result");
					int successCount = resultObject.getInt("successCount");
					if (successCount > 0) {// 当成功删除同步联系人
						ArrayList<AccountState> all = ContactsRecycleFragment.allContacts;
						ArrayList<AccountState> selectedAccounts = new ArrayList<AccountState>();
						Iterator<Long> iterator = checkedItemIds.iterator();
						while (iterator.hasNext()) {
							long id = iterator.next();
							String accountName = contacts.get((int) id).getAccountName();
							selectedAccounts.add(contacts.get((int) id));
							if (ContactsRecycleFragment.searchActive) {
								for (int i = 0; i < all.size(); i++) {
									if (all.get(i).getAccountName().equals(accountName)) {
										all.remove(i);
										break;
									}
								}
							}
						}
						contacts.removeAll(selectedAccounts);
						ContactsRecycleFragment.allContacts = all;
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
					tips = "已成功删除" + successCount + "个联系人";
				} else {
					tips = "删除失败..";
				}
			} catch (Exception e) {
				tips = "删除失败..";
				e.printStackTrace();
			}
			// The toast and dismissProgress run on the UI thread, whatever the outcome.
			final String toastText = tips;
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					BaseToast.makeText(context, toastText, 1000).show();
					dismissProgress();
				}
			});
		}
	};

	/**
	 * Queued by message 102 after restores: it sends the same trash-delete request for the
	 * restored names and, when successCount is above zero, asks for a redraw through 101. Only
	 * JSONException is caught here.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			String rpcRequest =
					SyncRpc.buildTrashDeleteRequest(context, selectedIds);
			String[] requestParam = new String[2];
			requestParam[0] = ServerUrls.pimRpcUrl;
			requestParam[1] = rpcRequest;
			String response =
					SyncNetwork.postRequest(context, requestParam);
			JSONObject jsonObject;
			try {
				if (response != null) {
					jsonObject = NBSJSONObjectInstrumentation.init(response);
					JSONObject resultObject = jsonObject.getJSONObject("result");
					int successCount = resultObject.getInt("successCount");
					if (successCount > 0) {// 当成功删除同步联系人
						Message msg = new Message();
						msg.what = 101;
						handler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Restores pendingContact to the phone and reloads the contact cache, with no result check or
	 * UI update.
	 */
	private Runnable syncRunnable = new Runnable() {

		@Override
		public void run() {
			SyncRpc.refreshIfRawContactsChanged(context, pendingContact);
			ContactCache.getInstance().reload();
		}
	};
	
	/**
	 * Set by a row's recover click and read when the restore is confirmed and by syncRunnable.
	 */
	private VCardContact pendingContact;

	/**
	 * Keeps the first non-null list view it is given and ignores later calls; onPrepareActionMode
	 * passes this one to the long-press helper.
	 */
	public void setListView(ListView listView) {
		if (this.listView == null) {
			this.listView = listView;
		}
	}
}
