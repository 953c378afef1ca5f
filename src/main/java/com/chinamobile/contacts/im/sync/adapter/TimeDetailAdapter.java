/*
 * Feeds an expandable list whose groups are SyncItemGroup headers and whose children are the
 * SyncItem list at the same index in childData, so both lists must keep the same length and order.
 * Each child row shows a contact name and a button that asks for confirmation before handing the
 * account to TimeMachineDetailActiviy.saveContact, which requires the context to be that activity.
 * The adapter also implements TimeDetailListView.QQHeaderAdapter. The list view asks
 * getQQHeaderState how to show the pinned group header and calls configureQQHeader to write the
 * current group's name into it.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.TimeMachineDetailActiviy;
import com.chinamobile.contacts.im.sync.model.SyncItem;
import com.chinamobile.contacts.im.sync.model.SyncItemGroup;
import com.chinamobile.contacts.im.sync.view.TimeDetailListView;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.List;

public class TimeDetailAdapter extends BaseExpandableListAdapter implements
		TimeDetailListView.QQHeaderAdapter{
	private List<List<SyncItem>> childData;
	private Context mContext;
	private List<SyncItemGroup> groupData;
	private TimeDetailListView mListview;

	public TimeDetailAdapter(Context mContext, TimeDetailListView mListview,
			List<SyncItemGroup> groupData,
			List<List<SyncItem>> childData) {
		this.childData = childData;
		this.mContext = mContext;
		this.groupData = groupData;
		this.mListview = mListview;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the item's hashCode while hasStableIds reports true, so the list relies on
		// each item's hash staying fixed between calls.
		return childData.get(groupPosition).get(childPosition).hashCode();
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sync_time_detail_child,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.sync_time_detail_child_name);
			holder.recoveryBtn = (Button) convertView
					.findViewById(R.id.sync_time_detail_child_btn);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final SyncItem childItem = childData.get(groupPosition).get(
				childPosition);
		// The display name is used when it is not empty. Otherwise the family, middle and given
		// names are joined with no separator, skipping empty parts; for example, family "Li", no
		// middle name and given "Na" give "LiNa". With no structured name, or with every part
		// empty, a placeholder is shown.
		if (childItem.getAccount().getStructuredName() != null) {
			if (!TextUtils.isEmpty(childItem.getAccount()
					.getStructuredName().getDisplayName())) {
				holder.name.setText(childItem.getAccount()
						.getStructuredName().getDisplayName());
			} else {
				String displayName = "";
				String familyName = childItem.getAccount()
						.getStructuredName().getFamilyName();
				String midddleName = childItem.getAccount()
						.getStructuredName().getMiddleName();
				String givenName = childItem.getAccount()
						.getStructuredName().getGivenName();
				if (!TextUtils.isEmpty(familyName)) {
					displayName = displayName + familyName;
				}
				if (!TextUtils.isEmpty(midddleName)) {
					displayName = displayName + midddleName;
				}
				if (!TextUtils.isEmpty(givenName)) {
					displayName = displayName + givenName;
				}

				if (TextUtils.isEmpty(displayName)) {
					displayName = "未命名";
				}
				holder.name.setText(displayName);
			}
		} else {
			holder.name.setText("未命名");
		}

		// The listener is rebound on every call, so a recycled row's button always refers to the
		// child it now shows; the contact is saved only from the dialog's positive button.
		holder.recoveryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HintsDialog dialog = new HintsDialog(mContext, "存为联系人",
						"确定保存此联系人到手机通讯录?");
				dialog.setpositive("保存");
				dialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String content) {
						((TimeMachineDetailActiviy) mContext)
								.saveContact(childItem.getAccount());
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	public int getGroupCount() {
		return groupData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupData.get(groupPosition).hashCode();
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are inflated afresh on each call, and convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.sync_time_group, null);
		TextView tv = (TextView) convertView
				.findViewById(R.id.sync_recovery_list_item_date);
		tv.setText(groupData.get(groupPosition).getGroupName());

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	private class Holder {
		public TextView name;
		public Button recoveryBtn;
	}

	// 2: header pushed up, 0: header gone, 1: header visible
	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// Take a group with 4 children: child 3, the last, yields 2; the row of a collapsed group
		// (childPosition -1) yields 0; children 0 to 2 and the row of an expanded group yield 1.
		// For a group with no children, the group row (-1) equals childCount - 1 and so yields 2.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !mListview.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureQQHeader(View view, int groupPosition,
			int childPosition, int alpha) {
		// The header view passed in must contain a TextView with the same id used in
		// getGroupView's layout; it receives the group's name.
		TextView tv = (TextView) view
				.findViewById(R.id.sync_recovery_list_item_date);
		tv.setText(groupData.get(groupPosition).getGroupName());
	}
}
