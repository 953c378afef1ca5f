/*
 * Shows groups of cards that share a number, one group per entry of the copied key list, with each
 * group's cards as its children. The user picks one card per group. setChoosePosition marks the
 * chosen child with state 1 and the rest with state 0, then redraws, and getChooseAlumniCards
 * later collects the picks. Group rows only toggle a title strip, while child rows are inflated
 * here and filled by AlumniExpandItem.bindCard, which is also given this adapter and the child
 * index.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.AlumniMoreAdministratorActivity;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlumniExpandInfoAdapter extends BaseExpandableListAdapter {

	protected Context mContext;
	protected boolean mDataValid;
	/**
	 * Maps a number to its cards. Every entry of keys is expected to have a list here, because the
	 * group and child lookups index into it without a null check.
	 */
	private HashMap<String, ArrayList<AlumniCard>> mMap;
	/**
	 * Sets the group order: group position n is keys.get(n), so this list fixes the order in which
	 * groups are shown.
	 */
	private ArrayList<String> keys;

	public AlumniExpandInfoAdapter(Context context) {
		this.mContext = context;
		// Copies of the static list and map (the cards themselves are shared): the screen clears
		// those when it is left, while this list may still be laid out.
		keys = new ArrayList<String>(AlumniMoreAdministratorActivity.duplicateNumbers);
		mMap = new HashMap<String, ArrayList<AlumniCard>>(AlumniMoreAdministratorActivity.duplicateCards);
		mDataValid = mMap != null;
		LogUtils.e("mmap", mMap.size()+"");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		 return mMap.get(keys.get(groupPosition)).get(childPosition);
	}
	
	/**
	 * 将该组中指定的child设为选中，其余设为未选中
	 * @param groupPosition
	 * @param childPosition
	 */
	public void setChoosePosition(int groupPosition,int childPosition){
		// Example: for a group of three cards and childPosition 1, the states end as 0, 1, 0. A
		// childPosition outside 0..size-1 leaves the whole group at 0. Other groups are not
		// touched.
		int size = mMap.get(keys.get(groupPosition)).size();
		for(int i=0;i<size;i++){
			if(i==childPosition){
				mMap.get(keys.get(groupPosition)).get(i).setState(1);
			}else{
				mMap.get(keys.get(groupPosition)).get(i).setState(0);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 提供每组中第一个选中的AlumniCard
	 */
	public ArrayList<AlumniCard> getChooseAlumniCards(){
		ArrayList<AlumniCard> AlumniCard_list = new ArrayList<AlumniCard>();
		// Walks the map rather than keys, so the result follows HashMap order, not the order of
		// the groups on screen. A group with no card in state 1 adds nothing, and only the first
		// such card of a group is taken.
		for (String key : mMap.keySet()) {
			ArrayList<AlumniCard> mlist = mMap.get(key);
			int size = mlist.size();
			for(int i=0;i<size;i++){
				if(mlist.get(i).getState() == 1){
					AlumniCard_list.add(mlist.get(i));
					break;
				}
			}
		}
		return AlumniCard_list;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		LogUtils.e("getchildID", "getchildID");
		// The id is only the index within its group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LogUtils.e("getChildView", "getChildView");
		View v;
        // A recycled row is reused as is; bindView overwrites its content for the new position.
        if (convertView == null) {
            v = newView(mContext, parent);
        } else {
            v = convertView;
        }
        bindView(mContext, v, parent, groupPosition, childPosition);
        return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mMap.get(keys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mMap.get(keys.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return keys.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View v;
        LinearLayout tTile;
        // A new group row stores its title strip in the tag, so recycled rows read it back instead
        // of searching the view again.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.alumni_chooseadd_cards_group, null);
            tTile = (LinearLayout) v.findViewById(R.id.titile_top);
            v.setTag(tTile);
        } else {
            v = convertView; 
            tTile = (LinearLayout) convertView.getTag();
        }
        // The strip is hidden above the first group and shown above every later one, so it works
        // as a divider between groups.
        if(groupPosition == 0){
        	tTile.setVisibility(View.GONE);
        }else{
        	tTile.setVisibility(View.VISIBLE);
        }
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

    public View newView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.alumni_chooseadd_cards_item, null,
                false);
        return v;
    }

    public void bindView(Context context, View view, ViewGroup parent,int groupPosition,int childPosition) {
        // Only a view of type AlumniExpandItem is filled; any other view is returned unchanged.
        if (view instanceof AlumniExpandItem) {
            final AlumniExpandItem alumni_person_item = (AlumniExpandItem) view;
            alumni_person_item.bindCard(context, mMap.get(keys.get(groupPosition)).get(childPosition),this,childPosition);
        }
    }

}
