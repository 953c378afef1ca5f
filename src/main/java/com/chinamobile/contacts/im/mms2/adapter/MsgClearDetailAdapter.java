/*
 * Shows messages grouped under expandable headers so the user can tick which ones to clear. The
 * selection lives in each SimpleSmsData.isSelected flag, not in the views. The two click listeners
 * change those flags in the caller's own lists, call notifyDataSetChanged so getGroupView and
 * getChildView redraw from the flags, and then pass the same lists to the optional
 * SelectionListener. groupNames and groups are parallel lists read by the same group index.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.SimpleSmsData;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 消息版本清理空间 一级条目和二级条目
 */
public class MsgClearDetailAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	// 文字内容
	private List<String> groupNames;
	/**
	 * Child lists, indexed like groupNames. The listeners write isSelected straight into these
	 * objects, so the caller's data changes too.
	 */
	private List<List<SimpleSmsData>> groups;
	/**
	 * Optional. When it is null, clicks still change the flags but nobody is told.
	 */
	private SelectionListener selectionListener;

	public static interface SelectionListener {
		/**
		 * Called after every group or child toggle with the adapter's own groups list, not a
		 * snapshot.
		 */
		void onSelectionChanged(List<List<SimpleSmsData>> groups);
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public MsgClearDetailAdapter(Context context, List<String> groupNames, List<List<SimpleSmsData>> groups) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupNames = groupNames;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from groupNames, while children are read from groups at the same
		// index, so groups needs at least as many entries as groupNames.
		return groupNames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return  groupNames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is only its position, so ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflates only when no recycled view is given, and caches the looked-up views in the
		// view's tag so later binds skip findViewById.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.msg_clear_detail_group_item, null);
			holder = new GroupViewHolder();
			holder.indicatorImage = (ImageView) convertView
					.findViewById(R.id.group_indicator);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			holder.countText = (TextView) convertView
					.findViewById(R.id.group_count_tv);
			holder.groupCheckBox = (CheckBox) convertView
					.findViewById(R.id.group_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// 设置标题
		if (isExpanded) {
			// The arrow points down for an expanded group and right for a collapsed one.
			holder.indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_clear_group_indicator_down));
		} else {
			holder.indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_clear_group_indicator_right));
		}
		// The title comes from the first message of the group; an empty group uses groupNames.
		if (groups.get(groupPosition).isEmpty()) {
			holder.nameText.setText(groupNames.get(groupPosition));
		} else {
			holder.nameText.setText(groups.get(groupPosition).get(0).mName);
		}
		if (groups.size() > groupPosition) {
			int size = groups.get(groupPosition).size();
			int selectCount = countSelected(groups.get(groupPosition));
			// For example, 2 of 5 selected gives the half drawable and "2/5". Selecting 0 or all 5
			// gives the normal checkbox drawable. Its tick then comes from hasSelectedChild below.
			// An empty group shows "0/0".
			if (selectCount == size || selectCount == 0) {
				holder.groupCheckBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.msg_clear_checkbox_state));
			} else {
				holder.groupCheckBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.msg_clear_group_half));
			}
			holder.countText.setText(selectCount + "/" + size);
		}
		// The box is ticked when at least one child is selected, so a partly selected group shows
		// a ticked box with the half drawable.
		holder.groupCheckBox.setChecked(hasSelectedChild(groupPosition));
		// The shared groupCheckListener reads this tag to find its group. It is set again on every
		// bind because recycled views move between groups.
		holder.groupCheckBox.setTag(groupPosition);
		holder.groupCheckBox.setOnClickListener(groupCheckListener);
		return convertView;
	}

	/**
	 * Position pair attached to a child checkbox so the shared childCheckListener can find the
	 * message it belongs to.
	 */
	private static class SelectionTag {
		int groupPosition;
		int childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.msg_clear_detail_child_item, null);
			holder = new ChildViewHolder();

			holder.contentText = (TextView) convertView
					.findViewById(R.id.child_content_tv);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// A fresh tag on each bind keeps a recycled checkbox from pointing at the row it showed
		// before.
		SelectionTag selectionTag = new SelectionTag();
		selectionTag.childPosition = childPosition;
		selectionTag.groupPosition = groupPosition;
		// 设置内容
		SimpleSmsData simpleSmsData = groups.get(groupPosition).get(childPosition);
		// A message with an empty or null subject shows a fixed placeholder label instead.
		if (TextUtils.isEmpty(simpleSmsData.mSubject)) {
			holder.contentText.setText("彩信<无主题>");
		} else {
			holder.contentText.setText(simpleSmsData.mSubject);
		}
		// The tick is reset from the model on every bind, so a recycled checkbox never keeps an
		// old tick.
		holder.checkBox.setChecked(simpleSmsData.isSelected);
		holder.checkBox.setTag(selectionTag);
		holder.checkBox.setOnClickListener(childCheckListener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 一级条目中是否有选中的条目
	private boolean hasSelectedChild(int groupPosition) {
		// A null or empty group counts as having nothing selected.
		if (null == groups.get(groupPosition)
				|| groups.get(groupPosition).size() == 0) {
			return false;
		}

		List<SimpleSmsData> allgroupData = groups.get(groupPosition);
		for (SimpleSmsData simpleSmsData : allgroupData) {
			if (simpleSmsData.isSelected) {
				return true;
			}
		}
		return false;
	}

	// 一级条目中，勾选的条目 数
	private int countSelected(List<SimpleSmsData> smsDatas) {
		int count = 0;
		for (int i = 0; i < smsDatas.size(); i++) {
			if (smsDatas.get(i).isSelected) {
				count += 1;
			}
		}
		return count;
	}

	View.OnClickListener groupCheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			Integer groupPosition = (Integer) v.getTag();
			int selectedCount = countSelected(groups.get(groupPosition));
			int allCount = groups.get(groupPosition).size();
			// Everything selected clears the group; any other count selects it all. For example, 2
			// of 5 ticked gives all 5 ticked, and 5 of 5 gives none. In an empty group 0 equals 0,
			// so the clearing loop runs over nothing.
			if (selectedCount == allCount) {
				// 全选状态 改变未不选中
				for (SimpleSmsData smsSimpleData : groups.get(groupPosition)) {
					smsSimpleData.isSelected = false;
				}
			} else if (selectedCount != allCount) {
				// 半选状态 改变未全选
				for (SimpleSmsData smsSimpleData : groups.get(groupPosition)) {
					smsSimpleData.isSelected = true;
				}
			} else {
				// 未选状态 改变为全选
				for (SimpleSmsData smsSimpleData : groups.get(groupPosition)) {
					smsSimpleData.isSelected = true;
				}
			}

			// Redraws from the changed flags before the listener hears about them.
			notifyDataSetChanged();
			if (null != selectionListener) {
				selectionListener.onSelectionChanged(groups);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	View.OnClickListener childCheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			try {
				SelectionTag tag = (SelectionTag) v.getTag();
				// Flips just the one message at the tagged group and child position.
				groups.get(tag.groupPosition).get(tag.childPosition)
						.isSelected = !groups.get(tag.groupPosition)
						.get(tag.childPosition).isSelected;
				notifyDataSetChanged();

				if (null != selectionListener) {
					selectionListener.onSelectionChanged(groups);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Cached child views of a group row, stored in the row's tag.
	 */
	static class GroupViewHolder {
		ImageView indicatorImage;
		TextView nameText;
		TextView countText;
		CheckBox groupCheckBox;
	}

	static class ChildViewHolder {
		TextView contentText;
		CheckBox checkBox;
	}
}
