/*
 * Renders one row of the select-phone dialog: the name, the number followed by the text from
 * Jni.findLoc, and a checkbox that mirrors the dialog's selection map. bind stores the contact,
 * the position and the dialog, then fills the views; initView must already have found them.
 * Checkbox changes write back to the dialog's map under this row's position.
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

public class SelectPhoneDialogItem extends BaseItem<SimpleContact> implements
		CompoundButton.OnCheckedChangeListener {
	private SimpleContact mContact;
	private SelectPhoneDialog mDialog;
	private int mPosition;
	private TextView mName;
	private TextView mPhone;
	private CheckBox mBox;

	public SelectPhoneDialogItem(Context context) {
		super(context, R.layout.select_phone_dialog_item);
	}

	private void displayCheckBox() {
		// The listener is attached before setChecked, so restoring a recycled row's box also fires
		// onCheckedChanged for the new position, and the map stays consistent with what is shown.
		mBox.setOnCheckedChangeListener(this);
		// Returns false for positions with no entry, so unselected rows show unchecked.
		boolean checked = mDialog.getSelectionStates().get(mPosition);
		mBox.setChecked(checked);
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
		// A split contact holds exactly one address, at index 0.
		String phoneNumber = mContact.getAddress(0).getValue();
		Jni.getInstance();
		String local = Jni.findLoc(phoneNumber);
		StringBuilder buffer = new StringBuilder();
		buffer.append(phoneNumber);
		buffer.append(" ");
		buffer.append(local);
		mPhone.setText(buffer.toString());
	}

	@Override
	public void bind(SimpleContact contact, int position,
			Object attachedObject) {
		mContact = contact;
		mPosition = position;
		mDialog = (SelectPhoneDialog) attachedObject;
		displayData();
	}

	public void clickCheckBox() {
		// performClick toggles the box and fires onCheckedChanged, so the selection map is
		// updated.
		mBox.performClick();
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
		// Unchecked rows are removed rather than stored as false, so every key the dialog reads
		// means a selected row.
		if (isChecked) {
			mDialog.getSelectionStates().put(mPosition, isChecked);
		} else {
			mDialog.getSelectionStates().delete(mPosition);
		}
	}

	@Override
	public void unbind() {
	}
}
