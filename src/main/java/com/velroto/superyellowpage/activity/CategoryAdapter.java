/*
 * Backs an expandable list in which each category is a group header with exactly one child row,
 * and that child row holds an inner list view that is refilled for its category on every bind.
 * Groups with a null id show custom menu entries. Groups with an id show shop items, cut down and
 * ended with a "more" entry that opens MoreCatListActivity. Before any navigation, each click
 * copies the stored "list_url" value into "forward_url" and then acts through the owning
 * activity's fields. The categories list is held by reference, so the activity edits it in place
 * and then calls notifyDataSetChanged.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.adapter.CustomMenuAdapter;
import com.velroto.superyellowpage.adapter.ShopListAdapter;
import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.entity.CustomMenu;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.MyListView;
import com.velroto.superyellowpage.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<Category> categories;
	Context context;
	/**
	 * Fixed at construction and never updated, so later loads don't change it; it chooses how far
	 * the shop rows are cut in getChildView.
	 */
	private int groupCount;
	
	/**
	 * The holders are fields reassigned on every bind, so they are only valid for the duration of
	 * a single getChildView or getGroupView call.
	 */
	private GroupHolder groupHolder;
	private ChildHolder childHolder;
	
	final CategoryListActivity activity;

	public CategoryAdapter(CategoryListActivity activity,
			List<Category> categories, Context context, int count) {
		this.activity = activity;
		this.categories = categories;
		this.context = context;
		this.groupCount = count;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child data is never fetched through getChild or getChildId; getChildView reads the
		// category straight from the categories list.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(context,"velroto_superyellowpage_list_child_item"), null);
			
			childHolder = new ChildHolder();
			childHolder.listView = (MyListView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_mListView"));
			convertView.setTag(childHolder);
		}else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		final Category disp = categories.get(groupPosition);
		// A null id marks a group built from custom menus rather than from shops.
		if (disp.getId() == null) {
			final List<CustomMenu> customList = disp.getCustomList();
			if (customList != null) {
				CustomMenuAdapter momenuAdapter = new CustomMenuAdapter(customList,context);
				childHolder.listView.setAdapter(momenuAdapter);
			} else {
				childHolder.listView.setAdapter(new CustomMenuAdapter(new ArrayList<CustomMenu>(),context));
			}
			
			childHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					// This listener is set even when customList is null, so the list is checked
					// before its size is read.
					if (customList != null && position < customList.size()) {
						CustomMenu tempCustomMenu = customList.get(position);
						if (tempCustomMenu.getUrl() != null) {
							activity.appMap.spUtil.putStringVal("forward_url",activity.appMap.spUtil.getStringVal("list_url",""));
							activity.yellowPageApi.startActivityByUrl(tempCustomMenu.getUrl(), tempCustomMenu.getTitle());
						}
					}
				}
			});
		} else {
			final List<ShopItem> disShopList = new ArrayList<ShopItem>();
			final List<ShopItem> disShopAllList = disp.getShopList();
			// With more than two groups, a list longer than 5 shows its first 4 shops plus "more",
			// so 7 shops give 5 rows. With exactly two groups, a list longer than 8 shows 7 plus
			// "more", so 9 shops give 8 rows. With one group, every shop is shown.
			if (disShopAllList.size() > 5 && groupCount > 2) {
				disShopList.addAll(disShopAllList.subList(0, 4));

				// The placeholder gets no id, and the click handler below relies on that null id
				// to recognise the "more" row.
				ShopItem tempItem = new ShopItem();
				tempItem.setName("更多" + disp.getName());
				disShopList.add(tempItem);
			} else {
				if (disShopAllList.size() > 8 && groupCount == 2) {
					disShopList.addAll(disShopAllList.subList(0, 7));

					ShopItem tempItem = new ShopItem();
					tempItem.setName("更多" + disp.getName());
					disShopList.add(tempItem);
				} else {
					disShopList.addAll(disShopAllList);
				}
			}
			ShopListAdapter disAdapter = new ShopListAdapter(disShopList,context);
			childHolder.listView.setAdapter(disAdapter);

			childHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View itemView, int i, long id) {
					// The index is checked so a click on a position past the shown rows does
					// nothing.
					if (i < disShopList.size()) {
						ShopItem info = disShopList.get(i);
						if (info.getId() != null) {
							activity.appMap.spUtil.putStringVal("forward_url",activity.appMap.spUtil.getStringVal("list_url",""));
							activity.yellowPageApi.startDetailActivity(info);
							
							activity.overridePendingTransition(VelrotoResourceMap.getAnimId(context,"velroto_superyellowpage_push_left_in"), VelrotoResourceMap.getAnimId(context,"velroto_superyellowpage_push_left_out"));
						} else {
							// the "more" entry opens the whole category
							activity.appMap.disCategory = disp;
							Intent mIntent = new Intent(context,MoreCatListActivity.class);
							// The context may be a non-activity context (the activity passes its
							// application context), and starting an activity from one needs
							// FLAG_ACTIVITY_NEW_TASK.
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
							activity.overridePendingTransition(VelrotoResourceMap.getAnimId(context,"velroto_superyellowpage_push_left_in"), VelrotoResourceMap.getAnimId(context,"velroto_superyellowpage_push_left_out"));
						}
					}
				}
			});
		}
		
		// This runs for both branches, after the new adapter is set, so the inner list is sized
		// for the rows it now holds.
		Utils.setListViewHeightBasedOnChildren(childHolder.listView);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child: the inner list that holds all of its rows.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, so inserting groups at the front changes the id of every group
		// after them.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(context,"velroto_superyellowpage_list_group_item"),null);
			groupHolder = new GroupHolder();
			
			groupHolder.nameView = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_dispgrp_name"));
			groupHolder.infoView = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_info"));
			convertView.setTag(groupHolder);
		}else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		Category disp = categories.get(groupPosition);
		// A group with a null or empty name shows no title, and only the first such group at
		// position 0 shows the info view.
		if (disp.getName() != null && disp.getName().length() > 0) {
			groupHolder.nameView.setText(disp.getName());
			groupHolder.nameView.setVisibility(View.VISIBLE);
		} else {
			if (groupPosition == 0) {
				groupHolder.infoView.setVisibility(View.VISIBLE);
			} else {
				groupHolder.infoView.setVisibility(View.GONE);
			}
			groupHolder.nameView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the inner list of a child row in the view's tag so a recycled row skips findViewById.
	 */
	final class ChildHolder {
		MyListView listView;
	}

	final class GroupHolder {
		TextView nameView;
		TextView infoView;
	}
}
