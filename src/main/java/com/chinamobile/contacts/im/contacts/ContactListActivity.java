/*
 * Shows the members of one contact group in a list fragment. A bottom bar offers adding members,
 * removing members and group SMS, and an action-bar menu offers renaming, dismissing the group or
 * setting its ringtone. onCreate sends the user to Main if contact permissions are missing.
 * Otherwise it makes sure groups are loaded, loading them and the contacts on a background pool
 * when the cache is empty, and then runs initGroup before initFragment on the UI thread. initGroup
 * finds the group from the intent's group_id and builds both bars; the click handlers later read
 * groupId, group and popMenuItems. Rename and delete run on Main.executor and post their UI
 * updates back with runOnUiThread.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.contacts.im.view.bottombar.BottomBarItemView;
import com.chinamobile.contacts.im.view.bottombar.IcloudBottomBar;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactListActivity extends ICloudActivity implements
		View.OnClickListener, IcloudActionBarPopNavi.OnPopNaviItemClickListener {

	/**
	 * Found in initGroup, and replaced by a fresher cached copy in refreshBottomBar and in the
	 * remove-member click. It stays null if neither lookup finds the group.
	 */
	private ContactGroup group;

	private IcloudActionBar actionBar;
	private Context context;
	private IcloudBottomBar bottomBar;

	private ContactListFragment listFragment;
	/**
	 * Read from the "group_id" extra, which defaults to 0. The value -1 gets no add or remove
	 * items and a menu that only sets the ringtone.
	 */
	private int groupId;
	/**
	 * Filled once in initActionBar. Its size decides which branch OnPopNaviClick takes.
	 */
	private ArrayList<String> popMenuItems = new ArrayList<String>();

	/**
	 * Stays -1 unless INTENT_CARD_MODE holds a non-empty value.
	 */
	private int cardMode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Exceptions thrown directly in onCreate are printed and swallowed, so a failure leaves a
		// partly built page instead of crashing.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.contact_list_activity2);

			// Without contact permissions, Main is started and the method returns before any group
			// or fragment setup.
			if (!PermissionUtils.hasPermissions(this,
					PermissionUtils.contactsPermissions)) {
				Intent mainIntent = new Intent(this, Main.class);
				startActivity(mainIntent);
				return;
			}
			// groups not loaded yet: load them in the background first
			if (GroupManager.getInstance().getGroups().size() == 0) {
				// With an empty group cache, groups and contacts are loaded on a pool thread. The
				// two init steps are then posted to the UI thread because they touch views and the
				// fragment manager.
				ThreadPoolMms.getOrCreateCacheMmsThread().execute(
						new Runnable() {
							@Override
							public void run() {
								GroupManager.getInstance().loadGroups();
								ContactManager.getInstance().loadContacts();
								ContactManager.getInstance().reload();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// initGroup must come first: it sets groupId and context,
										// which initFragment and the bar listeners use.
										initGroup();
										initFragment();
									}
								});
							}
						});
			} else {
				initGroup();
				initFragment();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFragment() {
		listFragment = new ContactListFragment();
		listFragment.setLongClickEnabled(true);

		if (getIntent() != null) {
			String mode = getIntent().getStringExtra("INTENT_CARD_MODE");
			if (!TextUtils.isEmpty(mode)) {
				// A non-numeric extra makes Integer.valueOf throw NumberFormatException.
				cardMode = Integer.valueOf(mode);
				listFragment.setCurrentMood(cardMode);
			}
		}
		// Tells the fragment which group's members to show.
		listFragment.setGroupId(groupId);


		listFragment.setNavigationEnabled(true);
		listFragment.setIndexSpanHeight(215);
		listFragment.setHideStar(false);
		listFragment.setSearchEnabled(false);
		
		// Failures to add or commit the fragment are ignored, and the fragment is still configured
		// below.
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container,
					listFragment);

			ft.commit();

		} catch (Exception e) {
		}
		// Puts the list straight into multi-select, with the same two calls the remove-member
		// button makes.
		listFragment.OnPopNaviClick(2);
		listFragment.setMultiSelectMode(true);
	}

	private void initGroup() {
		// Stored here and used later by listeners, toasts and dialogs, so this must run before any
		// of them.
		context = this;
		bottomBar = getIcloudBottomBar();

		if (getIntent() != null)
			groupId = getIntent().getIntExtra("group_id", 0);
		// The cache is tried first, then ContactAccessor. If both fail, finish is requested but
		// setup continues with group null, which the null checks in initActionBar and
		// refreshBottomBar allow for.
		group = GroupManager.getInstance().getGroups().getById(groupId);
		if (group == null) {
			group = ContactAccessor.getInstance().getGroup(groupId);
			if (group == null) {
				finish();
			}
		}
		initActionBar();
		refreshBottomBar();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		if (group != null && group.getName() != null) {
			actionBar.setDisplayAsUpTitle(group.getName());
		} else
			actionBar.setDisplayAsUpTitle("");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleIBAction(-1, null);
			// System groups and groupId -1 get iab_group_list_more2; other groups get
			// iab_group_list_more. OnPopNaviClick treats a one-item list as ringtone only.
			if (groupId != -1) {
				if (group != null && group.isSystemGroup()) {
					popMenuItems.addAll(Arrays.asList(getResources()
							.getStringArray(R.array.iab_group_list_more2)));

				} else {
					popMenuItems.addAll(Arrays.asList(getResources()
							.getStringArray(R.array.iab_group_list_more)));
				}
			} else {
				popMenuItems.addAll(Arrays.asList(getResources()
						.getStringArray(R.array.iab_group_list_more2)));
			}
		// On one specific device model the more button is not added, so the menu cannot be opened
		// there.
		if (!"Lenovo A320t".equals(Build.MODEL))
			actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// A new adapter and popup are built on each tap and shown below the
							// button, shifted 5 dp to the right.
							IcloudActionBarPopAdapter adapter = new IcloudActionBarPopAdapter(
									context, popMenuItems);
							IcloudActionBarPopNavi popNavi = new IcloudActionBarPopNavi(
									context, adapter);
							popNavi.setOnPopNaviItemClickListener(ContactListActivity.this);
							popNavi.showAsDropDown(
									view,
									AppUtils.dip2px(context, 5.0F), 0);
						}
					});
	}

	/**
	 * Clears the bar and rebuilds it. Add and remove appear only when groupId is not -1, and
	 * remove and SMS are disabled and greyed out when the group has fewer than one member. Items
	 * are keyed by drawable id, and onClick switches on those same ids.
	 */
	public void refreshBottomBar() {
		bottomBar.removeAllBottomItemView();
			if (groupId != -1) {
				bottomBar.addBottomItem(R.drawable.ibb_item_add_member,
						"添加成员", R.drawable.ibb_item_add_member, this);
				if (group != null && group.getMemberCount() < 1) {
					// For an empty group, the pressed icon differs and the item is disabled right
					// after it is added.
					bottomBar.addBottomItem(R.drawable.bottom_add_black_icon,
							"移除成员", R.drawable.ic_remove_member_press, this);
					BottomBarItemView bs = (BottomBarItemView) bottomBar
							.findBottomItemView(R.drawable.bottom_add_black_icon);
					bs.setEnabled(false);
					bs.setItemTxColor(R.color.mca_title_unenable);
				} else {
					bottomBar.addBottomItem(R.drawable.bottom_add_black_icon,
							"移除成员", R.drawable.bottom_add_black_icon, this);
					BottomBarItemView bs = (BottomBarItemView) bottomBar
							.findBottomItemView(R.drawable.bottom_add_black_icon);
					bs.setEnabled(true);
					bs.setItemTxColor(R.color.mca_title_normal);
				}
			}

			if (group != null && group.getMemberCount() < 1) {
				bottomBar.addBottomItem(R.drawable.mca_msg_icon, "群发短信",
						R.drawable.ic_sms_press, this);
				BottomBarItemView bs = (BottomBarItemView) bottomBar
						.findBottomItemView(R.drawable.mca_msg_icon);
				bs.setEnabled(false);
				bs.setItemTxColor(R.color.mca_title_unenable);
			} else {
				bottomBar.addBottomItem(R.drawable.mca_msg_icon, "群发短信",
						R.drawable.mca_msg_icon, this);
				BottomBarItemView bs = (BottomBarItemView) bottomBar
						.findBottomItemView(R.drawable.mca_msg_icon);
				bs.setEnabled(true);
				bs.setItemTxColor(R.color.mca_title_normal);
			}
		// The items above were built from the previous group object; the cached copy, if any, is
		// what later clicks see.
		ContactGroup cached = GroupManager.getInstance().getGroups().getById(groupId);
		if (cached != null)
			group = cached;
	}

	/**
	 * Builds the intent whose "group_id" extra initGroup reads back.
	 */
	public static Intent newIntent(Context context, int groupId) {
		Intent intent = new Intent(context, ContactListActivity.class);
		intent.putExtra("group_id", groupId);

		return intent;
	}

	@Override
	public void onBackPressed() {
		// While the fragment is in multi-select, back goes to the fragment instead of closing the
		// page.
		if (listFragment != null && listFragment.isMultiSelect()) {
			listFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.drawable.ibb_item_add_member:
			EventTracker.onEvent(context, "group_click_addMember");
			listFragment.addGroupMembers();
			break;
		case R.drawable.bottom_add_black_icon:
			EventTracker.onEvent(context, "group_click_removeMember");
			// Refetched so the member count is current. The known group is kept if it is not in
			// the cache.
			ContactGroup cachedGroup = GroupManager.getInstance().getGroups().getById(groupId);
			if (cachedGroup != null)
				group = cachedGroup;
			// For example, a count of 0 shows the toast and leaves the list as it is.
			if (group.getMemberCount() < 1) {
				BaseToast.makeText(context, "当前分组暂无联系人，不可移除", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			listFragment.OnPopNaviClick(2);
			listFragment.setMultiSelectMode(true);
			break;
		case R.drawable.mca_msg_icon:
			EventTracker.onEvent(context,"group_click_group_semdSMS");
             ContactSelectionActivity.lastResumeTime = groupId;
             try {
                 // Sends to every id in the current list; any exception is printed and the click
                 // ends.
                 listFragment.sendSmsToContacts(listFragment.getContactListView().getContactList().getIds());
             } catch (Exception e) {
                 e.printStackTrace();
             }
			break;
		default:
			break;
		}
	}

	@Override
	public void OnPopNaviClick(int index) {
			// With groupId -1, only index 0 (the ringtone) does anything; other indexes are
			// ignored.
			if (groupId == -1) {
				if (index == 0) {
					EventTracker.onEvent(context,
							"group_detail_right_pop_ring");
					if (group.getMemberCount() == 0) {
						BaseToast.makeText(this, "请先为分组添加成员", Toast.LENGTH_SHORT).show();
						return;
					}
					listFragment.setGroupRingtone();
				}
				return;
			}
			// A one-item menu holds only the ringtone entry, so any index sets the ringtone.
			if (popMenuItems.size() == 1) {
				EventTracker.onEvent(context,
						"group_detail_right_pop_ring");
				if (group.getMemberCount() == 0) {
					BaseToast.makeText(this, "请先为分组添加成员", Toast.LENGTH_SHORT).show();
					return;
				}
				listFragment.setGroupRingtone();
				return;
			}
			// With the full menu, 0 renames, 1 dismisses and 2 sets the ringtone; case 2 logs two
			// events.
			switch (index) {
			case 0:
				EventTracker.onEvent(context,
						"group_click_more_renameGroup");
				showRenameDialog(group.getName());
				break;
			case 1:
				EventTracker.onEvent(context,
						"group_click_more_dismissGroup");
				showDismissDialog();
				break;
			case 2:
				EventTracker.onEvent(context,
						"group_click_more_setRing");
				EventTracker.onEvent(context,
						"group_detail_right_pop_ring");
				if (group.getMemberCount() == 0) {
					BaseToast.makeText(this, "请先为分组添加成员", Toast.LENGTH_SHORT).show();
					return;
				}
				listFragment.setGroupRingtone();
				break;
			}

	}

	/**
	 * Confirming the dialog starts deleteGroup on the background executor.
	 */
	public void showDismissDialog() {
		HintsDialog dialog = new HintsDialog(context,
				getString(R.string.group_delete_tip_title),
				getString(R.string.group_remove_content));

		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String content) {
				deleteGroup();
			}
		}, R.string.contact_separate_confirm, R.string.cancel);
		dialog.show();
	}

	/**
	 * Runs off the UI thread. On success it finishes the page on the UI thread; on failure the
	 * error is printed and the page stays open.
	 */
	private class DeleteGroupTask implements Runnable {

		@Override
		public void run() {
			try {
				GroupManager.getInstance().deleteGroup(
						groupId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteGroup() {
		Main.executor.execute(new DeleteGroupTask());
	}

	private class RenameGroupTask implements Runnable {

		private String newName;

		public RenameGroupTask(String newName) {
			this.newName = newName;
		}

		@Override
		public void run() {
			// Renames the group in the manager and updates the local name on the worker thread,
			// then sets the title on the UI thread.
			GroupManager.getInstance().renameGroup(groupId, newName);
			group.setName(newName);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					actionBar.setDisplayAsUpTitle(group.getName());
				}
			});
		}
	}

	public void showRenameDialog(String groupName) {

		final String oldName = groupName;

		InputDialog dialog = new InputDialog(this.context, "修改分组名称",
				"请输入分组名称");
		dialog.setLimitedSize(true, 1, 50);
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String content) {
				// Checks run in order: empty text does nothing, whitespace-only shows a toast, an
				// unchanged name does nothing, and an existing name gets a toast from
				// isGroupNameExists. For example, "  " has trimmed length 0 and shows the toast.
				if (TextUtils.isEmpty(content)) {
					return;
				} else if (content.trim().length() == 0) {
					showToast("请输入分组名称");
				} else if (oldName.equals(content)) {
					return;
				} else if (isGroupNameExists(content)) {
					return;
				} else {
					renameGroup(content);
				}
			}
		});
		// The field starts with the current name, so confirming it unchanged hits the oldName
		// check and does nothing.
		dialog.setEditContent(groupName);
		dialog.show();
	}

	private boolean isGroupNameExists(String newName) {
		// isExistGroup returns -1 when no group has that name; any other value counts as taken and
		// also shows a toast.
		if (ContactAccessor.getInstance().isExistGroup(newName) != -1) {
			showToast("分组存在");
			return true;
		}

		return false;
	}

	private void showToast(String text) {
		BaseToast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private void renameGroup(String newName) {
		RenameGroupTask renameGroupTask = new RenameGroupTask(newName);

		Main.executor.execute(renameGroupTask);
	}

	@Override
	public IcloudActionMode startIcloudActionMode(
			IcloudActionMode.Callback callback) {

		// The bottom bar is hidden while the action mode is active and shown again in
		// destoryIcloudActionMode.
		bottomBar.setBottomBarVisility(View.INVISIBLE, false);
		return super.startIcloudActionMode(callback);
	}

	@Override
	public void destoryIcloudActionMode() {
		bottomBar.setBottomBarVisility(View.VISIBLE, false);
		super.destoryIcloudActionMode();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
