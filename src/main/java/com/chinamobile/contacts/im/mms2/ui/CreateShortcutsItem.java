/*
 * Shows one row of the shortcut list: a name, an icon and a checkbox. The check state is not kept
 * in the row but in the dialog's selection states, keyed by list position, so it survives row
 * recycling. bind stores the model, position and dialog first and only then draws, because drawing
 * reads and writes the dialog's state for mPosition.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.model.CreateShortModel;
import com.chinamobile.contacts.im.view.BaseItem;
import com.chinamobile.contacts.im.view.CreateShortcutsDialog;

public class CreateShortcutsItem extends BaseItem<CreateShortModel> implements CompoundButton.OnCheckedChangeListener{

	private CreateShortModel createModel;
	private TextView mName;
	private CheckBox mBox;
	private ImageView mIcon;
	private CreateShortcutsDialog mDialog;
	private int mPosition;
	
	public CreateShortcutsItem(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	public CreateShortcutsItem(Context context) {
		// Default constructor uses the fixed item layout; the other constructor lets a caller pick
		// one.
		super(context, R.layout.cretae_item);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checkId) {
		// A checked row is stored as true; an unchecked row has its key removed, so only checked
		// positions are kept.
		if (checkId) {
			mDialog.getSelectionStates().put(mPosition, checkId);
		} else {
			mDialog.getSelectionStates().delete(mPosition);
		}
		
	}

	@Override
	public void bind(CreateShortModel c, int position, Object obj) {
		createModel = c;
		// Must be set before displayData, or a recycled row would read and write the state of its
		// previous position.
		mPosition = position;
		mDialog = (CreateShortcutsDialog) obj;
		displayData();
	}

	private void displayData() {
		displayName();
		displayCheckBox();
		mIcon.setBackgroundResource(createModel.getDrawables());
	}

	private void displayCheckBox() {
		// The listener is attached before setChecked, so restoring the state also fires
		// onCheckedChanged and writes the same value back for the current mPosition.
		mBox.setOnCheckedChangeListener(this);
		boolean ischecked = mDialog.getSelectionStates().get(mPosition);
		mBox.setChecked(ischecked);
	}

	private void displayName() {
		String mName_s = createModel.getName();
		mName.setText(mName_s);
	}

	@Override
	public void unbind() {

	}

	@Override
	protected void initVar() {

	}

	@Override
	protected void initView() {
		// These views are only assigned here; bind and displayData dereference them and rely on
		// this having run first.
		mName  		  = (TextView) findViewById(R.id.contact_name);
		mBox  		  = (CheckBox) findViewById(R.id.contact_check);
		mIcon		  = (ImageView) findViewById(R.id.contact_img);
		

	}
	
	/**
	 * performClick toggles the box and fires onCheckedChanged, so the dialog's selection state is
	 * updated as for a user tap.
	 */
	public void clickCheckBox() {
		mBox.performClick();
	}

}
