/*
 * A list row that shows one contact's name and number together with a check box that mirrors the
 * dialog's selection at this row's position. initView finds the views. bind stores the contact,
 * the position and the dialog passed as the extra object, then fills the views. A check box change
 * writes the new value straight into the dialog's shared array.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.view.BaseItem;

public class GroupsSelectPhoneDialogItem extends BaseItem<Contact> implements CompoundButton.OnCheckedChangeListener {
	private TextView mName;
	private TextView mPhone;
	private CheckBox mBox;
	private Contact mContact;
	private GroupsSelectPhoneDialog mDialog;
	private int mPosition;
	
	public GroupsSelectPhoneDialogItem(Context context) {
		super(context, R.layout.groups_list_dialog_item);
	}

	private void displayCheckBox() {
		// The listener is attached before setChecked, so restoring a recycled row writes back the
		// same value it just read from the states.
		mBox.setOnCheckedChangeListener(this);
		// SparseBooleanArray.get returns false for a missing key, so a position outside the states
		// shows as unchecked.
		boolean checked = mDialog.getSelectionStates().get(mPosition);
		mBox.setChecked(checked);
	}
	
	private void displayData() {
		displayName();
		displayNumber();
		displayCheckBox();
	}
	
	private void displayName() {
		String name = mContact.getName();
		mName.setText(name);
	}
	
	private void displayNumber() {
		String number = mContact.getNumber();
		mPhone.setText(number);
	}
	
	@Override
	public void bind(Contact data, int position, Object ex) {
		mContact = data;
		mPosition = position;
		// The extra object must be the owning GroupsSelectPhoneDialog, or the cast throws.
		mDialog = (GroupsSelectPhoneDialog) ex;
		displayData();
	}

	@Override
	protected void initVar() {
		
	}

	@Override
	protected void initView() {
		mName = (TextView) findViewById(R.id.groups_contact_name);
		mPhone = (TextView) findViewById(R.id.groups_contact_phone);
		mBox = (CheckBox) findViewById(R.id.groups_contact_check);
	}

	@Override
	public void unbind() {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean newState) {
		// Both branches store newState, so true and false are recorded the same way under this
		// row's position.
		if (newState) {
			mDialog.getSelectionStates().put(mPosition, newState);
		} else {
			mDialog.getSelectionStates().put(mPosition, newState);
		}
	}

	public void clickCheckBox() {
		// performClick toggles the box and fires onCheckedChanged, which keeps the dialog's states
		// in step with a tap on the row.
		mBox.performClick();
	}
}
