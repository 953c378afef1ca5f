/*
 * One selectable row showing a name, a number with location text, an active mark and a checkbox.
 * bind stores the record, its list position and the owning SelectPhoneDialog, then draws the row.
 * The checkbox writes to the dialog's selection states keyed by that position, so a recycled row
 * follows whichever position it was last bound to.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

public class SelectPhoneDialogItem extends BaseItem<ContactRecord2> 
									implements CompoundButton.OnCheckedChangeListener{
	private ContactRecord2 mContact;
	private TextView mName;
	private TextView mPhone;
	private CheckBox mBox;
	//视图图片
	private ImageView mMark;
	//条目在列表中的位置
	private int mPosition;
	private SelectPhoneDialog mDialog;
	private String mDisableReg = null;
	private String mFilterReg;
	
	public SelectPhoneDialogItem(Context context) {
		super(context, R.layout.select_phone_dialog_item);
	}

	public void setReg(String disable, String filter) {
		mDisableReg = disable;
		mFilterReg = filter;
	}

	
	public ContactRecord2 getSimpleContact(){
		return mContact;
	}

	@Override
	public void bind(ContactRecord2 ContactRecord2, int pos, Object obj) {
		mContact = ContactRecord2;
		mPosition = pos;
		mDialog = (SelectPhoneDialog)obj;
		
		displayData();
	}
	
	private void displayData(){
		displayName();
		displayNumberAndLocal();
		displayCheckBox();
	}
	
	/**
	 * The listener is attached before setChecked, so restoring the state also calls
	 * onCheckedChanged, which writes the same value back. A row whose number matches the disable
	 * regex or fails the filter is greyed and disabled, and the stored selection is not read.
	 */
	private void displayCheckBox(){
		mBox.setOnCheckedChangeListener(this);
		
		if((mDisableReg != null && mContact.getAddress(0).getValue().matches(mDisableReg)) 
				|| (mFilterReg != null && !mContact.getAddress(0).getValue().matches(mFilterReg))){
			this.setBackgroundResource(R.drawable.common_gray_rectangle);
			mBox.setEnabled(false);
			return;
		}else{
			// SparseBooleanArray.get returns false for a missing key, so positions never checked
			// read as unchecked.
			boolean isChecked = mDialog.getSelectionStates().get(mPosition);
			mBox.setChecked(isChecked);
			mBox.setEnabled(true);
			this.setBackgroundResource(R.drawable.common_list_item_bg_state);
		}
	}
	
	private void displayNumberAndLocal(){
		String number = mContact.getAddress(0).getValue();
		String subNumber = ApplicationUtils2.getNumberLocation(number);
        String local = ApplicationUtils2.getNumberLocation(number);
        mPhone.setText(number + " " + subNumber + " " + local);
        // The mark is shown only when the single address reports isActive.
        if (mContact.getAddress(0).isActive()){
        	mMark.setVisibility(VISIBLE);
        } else {
        	mMark.setVisibility(GONE);
        }
	}
	
	private void displayName(){
		String name = mContact.getDisplayName();
		mName.setText(name);
	}

	@Override
	protected void initView() {
		mName = (TextView)findViewById(R.id.contact_name);
		mPhone = (TextView)findViewById(R.id.contact_number);
		mBox = (CheckBox)findViewById(R.id.contact_check);
		mMark = (ImageView) findViewById(R.id.contact_mark);
		
	}

	@Override
	protected void initVar() {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only true is stored; unchecking deletes the key, so the dialog's size() counts the
		// checked rows.
		if(isChecked){
			mDialog.getSelectionStates().put(mPosition, isChecked);
		}else{
			mDialog.getSelectionStates().delete(mPosition);
		}

	}

	@Override
	public void unbind() {
		
	}
	
	/**
	 * performClick toggles the box and fires onCheckedChanged, so the selection state updates just
	 * as it does for a direct tap.
	 */
	public void clickCheckBox(){
		mBox.performClick();
	}
}
