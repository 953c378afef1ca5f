/*
 * Turns a list of grouped sync changes into one flat list of rows, each showing a contact's name,
 * the name of the group it came from, and a matching local contact photo when one exists. The
 * constructor flattens every group's items into entries, keeping group order and then item order,
 * and getView reads those entries by position. Each row's button opens a confirmation dialog whose
 * positive action hands the change's account back to the hosting TimeMachineDetailActiviy, so the
 * Context passed in must be that activity.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.TimeMachineDetailActiviy;
import com.chinamobile.contacts.im.sync.model.SyncItem;
import com.chinamobile.contacts.im.sync.model.SyncItemGroup;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SyncDetailAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * One flattened row: the change itself plus the name of the group it was taken from, which
	 * getView shows as the change type.
	 */
	public class DetailEntry {
		public String groupName;
		public SyncItem change;
	}
	
	private class ViewHolder {
		ImageView contactIcon;
		Drawable defaultIcon;
		TextView nameText;
		TextView changeTypeText;
		Button actionButton;
	}
	
	/**
	 * Filled only by the constructor; getEntries hands out this same list, so changes made through
	 * it show up in getCount and getView.
	 */
	private List<DetailEntry> entries = new ArrayList<DetailEntry>();
	
	/**
	 * An empty group list, or groups with no items, leaves entries empty and the list shows no
	 * rows.
	 */
	public SyncDetailAdapter(Context ctx, List<SyncItemGroup> aLists) {
		context = ctx;
		
		// join these lists.
		for (SyncItemGroup group : aLists) {
			String groupName = group.getGroupName();
			List<SyncItem> changes = group.getItems();
			for (SyncItem change : changes) {
				DetailEntry item = new DetailEntry();
				item.groupName = groupName;
				item.change = change;
				entries.add(item);
			}
		}
	}
	
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int index) {
		return entries.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag is inflated again, so every view reaching the else branch
		// carries a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.sync_time_detail_item, null);
			holder.contactIcon = (ImageView) convertView.findViewById(R.id.contact_icon);
			// The layout's original drawable is kept once per inflated row so a recycled row can
			// be reset when no local contact photo matches.
			holder.defaultIcon = holder.contactIcon.getDrawable();
			holder.nameText = (TextView)convertView.findViewById(R.id.sync_time_detail_child_name);
			holder.changeTypeText = (TextView)convertView.findViewById(R.id.change_type);
			holder.actionButton = (Button)convertView.findViewById(R.id.sync_time_detail_child_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Name fallback order: the display name if it is non-empty; otherwise family, middle and
		// given names joined with no separator (family "Li" and given "Ming" give "LiMing");
		// otherwise the fixed placeholder text.
		if (entries.get(position).change.getAccount().getStructuredName() != null &&
				!TextUtils.isEmpty(entries.get(position).change.getAccount().getStructuredName().getDisplayName())) {
			holder.nameText.setText(entries.get(position).change.getAccount().getStructuredName().getDisplayName());
		} else if(entries.get(position).change.getAccount().getStructuredName() !=null){
			String displayName = "";
			String familyName = entries.get(position).change.getAccount().getStructuredName().getFamilyName();
			String middleName = entries.get(position).change.getAccount().getStructuredName().getMiddleName();
			String givenName = entries.get(position).change.getAccount().getStructuredName().getGivenName();
			if(!TextUtils.isEmpty(familyName)){
				displayName = displayName + familyName;
			}
			if(!TextUtils.isEmpty(middleName)){
				displayName = displayName + middleName;
			}
			if(!TextUtils.isEmpty(givenName)){
				displayName = displayName + givenName;
			}
			if(TextUtils.isEmpty(displayName)){
				displayName = "未命名";
			}
			holder.nameText.setText(displayName);
		} else{
			holder.nameText.setText("未命名");
		}
		holder.changeTypeText.setText(entries.get(position).groupName);
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				HintsDialog mDialog = new HintsDialog(context,"存为联系人","确定保存此联系人到手机通讯录?");
				mDialog.setpositive("保存");
				// Position is captured from getView, so a confirmed save always uses the entry
				// that was bound when this listener was set.
				mDialog.setButton(new BaseDialog.ButtonListener() {
					
					@Override
					public void OnPositiveButtonClickListener(String str) {
						((TimeMachineDetailActiviy)context).saveContact(entries.get(position).change.getAccount());
						
					}
				});
				mDialog.show();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		ContactRecord2 mContact = null;
		// Only the first phone number is used to look up a local contact; an account with no
		// phones skips the lookup and gets the default icon.
		if (entries.get(position).change.getAccount().getPhones() != null &&
				entries.get(position).change.getAccount().getPhones().size() > 0) {
			
			mContact = ContactAccessor.getContactInfoForPhoneNumber(entries.get(position).change.getAccount().getPhones().get(0).getNumber(),
					context);
		}
		
		// If no local contact matches, the icon goes back to the one the layout started with.
		if (mContact != null) {
			ContactPhotoManager.getInstance().displayPhoto(holder.contactIcon,
					mContact.getContactId(), 0, mContact.getDisplayName(), 0);
		} else {
			holder.contactIcon.setImageDrawable(holder.defaultIcon);
		}
		return convertView;
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<DetailEntry> getEntries() {
		return entries;
	}
}
