/*
 * Row view for SelectPhoneDialog showing a name, the first number with its location text, a mark
 * for a major number and a checkbox. bind takes the owning dialog as its extra argument. The
 * checkbox reads and writes that dialog's selection states by row position, so checks survive row
 * reuse.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.view.BaseItem;

public class SelectPhoneDialogItem extends BaseItem<SimpleContact> implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	private TextView mName;
	private TextView mPhone;
	private CheckBox mBox;
	private View mMark;
	
	private SimpleContact mContact;
	private int mPosition;
	private SelectPhoneDialog mDialog;
	
	public SelectPhoneDialogItem(Context context) {
		super(context, R.layout.select_phone_dialog_item);
	}

	@Override
	public void bind(SimpleContact data,int position, Object arg) {
		
		mContact = data;
		mPosition = position;
		// arg must be the owning SelectPhoneDialog; any other object fails the cast.
		mDialog = (SelectPhoneDialog)arg;

		displayData();

	}
	
	/**
	 * 显示名称，号码，是否选中的checkbox
	 */
	private void displayData() {
		
		/*显示电话持有者名称*/
		displayName();
		
		/*显示电话号码和归属地*/
		displayNumberAndLocal();
		
		/*显示checkbox*/
		displayCheckBox();
	}

	/**
	 * 显示checkbox
	 */
	private void displayCheckBox() {
		
		// The listener is attached before setChecked, so restoring the state also runs
		// onCheckedChanged, which writes the same value back. A position missing from the array
		// reads as false.
		mBox.setOnCheckedChangeListener(this);
		
		/*从dialog中得到出事选中的状态*/
		boolean isSelected = mDialog.getSelectionStates().get(mPosition);
		mBox.setChecked(isSelected);
	}

	/**
	 * 显示电话号码和归属地
	 */
	private void displayNumberAndLocal() {

		// Entries are flattened to one number each, so address 0 is the only one.
		String phone = mContact.getAddress(0).getValue();
		
		Jni.getInstance();
		String local = Jni.findLoc(phone);
		
		mPhone.setText(phone + " " + local);
		
		if (mContact.getAddress(0).isMajor()) {
			
			mMark.setVisibility(View.VISIBLE);
		} else {

			mMark.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * 显示电话持有者名称
	 */
	private void displayName() {
		
		String name = mContact.getName();
		mName.setText(name);
	}

	@Override
	public void unbind() {
	}

	@Override
	protected void initVar() {
	}

	@Override
	protected void initView() {
		
		mName = (TextView)findViewById(R.id.contact_name);
		mPhone = (TextView)findViewById(R.id.contact_number);
		mBox = (CheckBox)findViewById(R.id.contact_check);
		mMark = findViewById(R.id.contact_mark);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Unchecking removes the key instead of storing false, so the dialog only ever sees
		// checked positions.
		if (isChecked) {
			mDialog.getSelectionStates().put(mPosition, isChecked);
		} else {
			mDialog.getSelectionStates().delete(mPosition);
		}
	}


	/**
	 * 点击checkbox.一般是低昂头条目时出发此方法，被父控件调用
	 */
	public void clickCheckBox() {
		// performClick toggles the box and fires onCheckedChanged just like a user tap.
		mBox.performClick();
	}
}
