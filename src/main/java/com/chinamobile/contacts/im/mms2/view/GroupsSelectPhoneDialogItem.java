/*
 * A list row for picking one of a group contact's phone numbers: it shows the name, falling back
 * to the contact_unknown_name string, then the number and a checkbox. bind stores the contact, the
 * row index and the owning GroupsSelectPhoneDialog before filling the views. The check state is
 * read from, and written back to, the dialog's selection-state map under that index, so every row
 * shares the dialog's map. The views come only from initView, so it must have run before bind.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.view.BaseItem;

/**
 * 群发短信中关于选择收件人中分组多个号码的每条item实现类
 * 
 */
public class GroupsSelectPhoneDialogItem extends BaseItem<CachedContact>
		implements CompoundButton.OnCheckedChangeListener {
	private CheckBox mBox;
	private TextView mName;
	private TextView mPhone;
	private CachedContact mContact;
	private Context mContext;
	private int mPosition;
	private GroupsSelectPhoneDialog mDialog;

	public GroupsSelectPhoneDialogItem(Context context) {
		super(context, R.layout.groups_list_dialog_item);
		mContext = context;
	}

	@Override
	protected void initView() {
		mName = (TextView) findViewById(R.id.groups_contact_name);
		mPhone = (TextView) findViewById(R.id.groups_contact_phone);
		mBox = (CheckBox) findViewById(R.id.groups_contact_check);
	}

	@Override
	protected void initVar() {

	}

	@Override
	public void bind(CachedContact contact, int index, Object object) {
		mContact = contact;
		mPosition = index;
		mDialog = (GroupsSelectPhoneDialog) object;
		displayData();
	}

	@Override
	public void unbind() {

	}

	private void displayData() {

		displayName();
		displayNumber();

		displayCheckBox();

	}

	private void displayCheckBox() {
		// The listener is attached before setChecked, so a changed state fires onCheckedChanged,
		// which writes back under mPosition the value just read.
		mBox.setOnCheckedChangeListener(this);
		boolean isChecked = mDialog.getSelectionStates().get(mPosition);
		mBox.setChecked(isChecked);

	}

	private void displayNumber() {
		String number = mContact.getNumber();
		mPhone.setText(number);

	}

	private void displayName() {
		String name = mContact.getNameOrDefault(mContext
				.getString(R.string.contact_unknown_name));
		mName.setText(name);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches store isChecked, so each toggle records the new state under this row's
		// index.
		if (isChecked) {
			mDialog.getSelectionStates().put(mPosition, isChecked);
		} else {
			mDialog.getSelectionStates().put(mPosition, isChecked);
		}

	}

	/**
	 * performClick toggles the box, and onCheckedChanged then updates this row's entry in the
	 * dialog's map.
	 */
	public void clickCheckBox() {
		mBox.performClick();

	}
}
