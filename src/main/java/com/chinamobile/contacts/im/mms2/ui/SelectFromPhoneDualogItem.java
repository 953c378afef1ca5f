/*
 * Binds one dialog row to a single-number contact, showing the name, the number with its location
 * from Jni.findLoc, and a checkbox kept in step with the owning dialog's selection states at this
 * row's position.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.view.BaseItem;

public class SelectFromPhoneDualogItem extends BaseItem<SimpleContact> implements
		CompoundButton.OnCheckedChangeListener {

	private TextView mName, mPhone;
	private CheckBox mBox;
	private SimpleContact mContact;
	private SelectFromPhoneDialog mDialog;
	/**
	 * The row's position in the dialog's list, used as its key into the selection states.
	 */
	private int mPosition;

	public SelectFromPhoneDualogItem(Context context) {
		super(context, R.layout.select_phone_dialog_item);
	}

	private void displayCheckBox() {
		// The listener is attached before setChecked, so restoring the box also writes the same
		// value back into the states.
		mBox.setOnCheckedChangeListener(this);
		boolean selected = mDialog.getSelectionStates().get(mPosition);
		mBox.setChecked(selected);
	}

	private void displayData() {
		displayName();
		displayNumberAndLocal();
		displayCheckBox();
	}

	private void displayName() {
		String name = mContact.getName();
		mName.setText(name);
	}

	private void displayNumberAndLocal() {
		// Entries are flattened to one number each, so the first address is the contact's number.
		String number = mContact.getAddress(0).getValue();
		Jni.getInstance();
		String location = Jni.findLoc(number);
		mPhone.setText(number + " " + location);
	}

	@Override
	public void bind(SimpleContact contact, int position, Object extra) {
		mContact = contact;
		mPosition = position;
		// The extra must be the owning dialog, or this cast fails.
		mDialog = (SelectFromPhoneDialog) extra;
		displayData();
	}

	@Override
	protected void initVar() {

	}

	@Override
	protected void initView() {
		mName = (TextView) findViewById(R.id.contact_name);
		mPhone = (TextView) findViewById(R.id.contact_number);
		mBox = (CheckBox) findViewById(R.id.contact_check);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Unchecked positions are deleted rather than stored as false, so the dialog's confirm
			// loop sees only selected positions.
			mDialog.getSelectionStates().put(mPosition, isChecked);
		} else {
			mDialog.getSelectionStates().delete(mPosition);
		}
	}

	public void clickCheckBox() {
		// performClick toggles the box and fires onCheckedChanged, so a row tap updates the states
		// just as a tap on the box does.
		mBox.performClick();
	}

	@Override
	public void unbind() {

	}

}
