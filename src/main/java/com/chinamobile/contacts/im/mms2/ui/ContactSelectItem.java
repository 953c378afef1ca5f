/*
 * One checkable row for a contact. setData stores the contact, its position and the owning dialog,
 * then fills in the name, the check state and the avatar. Check changes write back into the
 * dialog's selection states, keyed by position: checking stores true and unchecking deletes the
 * key.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.model.ProfileInfo;
import com.chinamobile.contacts.im.view.BaseItem;
import com.chinamobile.contacts.im.view.CreateShortcutsDialog;

public class ContactSelectItem extends BaseItem implements
		CompoundButton.OnCheckedChangeListener {

	private TextView nameView;
	private CheckBox checkBox;
	private ImageView avatarView;
	private CreateShortcutsDialog dialog;
	private ProfileInfo contact;
	private int position;

	@Override
	public void bind(Object object, int position, Object object2) {
		setData((ProfileInfo) object, position, object2);
	}

	@Override
	public void unbind() {
	}

	public ContactSelectItem(Context context) {
		super(context, R.layout.cretae_item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Unchecking deletes the key instead of storing false, so only checked positions stay
			// in the states.
			dialog.getSelectionStates().put(position, isChecked);
		} else {
			dialog.getSelectionStates().delete(position);
		}
	}

	public void setData(ProfileInfo contact, int position, Object dialog) {
		this.contact = contact;
		this.position = position;
		this.dialog = (CreateShortcutsDialog) dialog;
		updateView();
	}

	private void updateView() {
		updateName();
		updateCheckState();
		// contact.getCount() is used directly as the drawable resource id for the avatar
		// background.
		avatarView.setBackgroundResource(contact.getCount());
	}

	private void updateCheckState() {
		// The listener is attached before setChecked, so the programmatic check goes back into the
		// states with the same value.
		checkBox.setOnCheckedChangeListener(this);
		boolean isChecked = dialog.getSelectionStates().get(position);
		checkBox.setChecked(isChecked);
	}

	private void updateName() {
		String name = contact.getTitle();
		nameView.setText(name);
	}

	@Override
	protected void initView() {
		nameView = (TextView) findViewById(R.id.contact_name);
		checkBox = (CheckBox) findViewById(R.id.contact_check);
		avatarView = (ImageView) findViewById(R.id.contact_img);
	}

	/**
	 * performClick toggles the box through onCheckedChanged, so the dialog's states follow.
	 */
	public void toggleCheck() {
		checkBox.performClick();
	}

	@Override
	protected void initVar() {
	}
}
