/*
 * One row of the phone-picker dialog, showing the contact name, the number with its sub-number
 * label and location, an active mark and a checkbox. bind stores the record, its row position and
 * the owning dialog, then redraws from the record. onCheckedChanged writes that position into the
 * dialog's selection map, which the dialog counts when its positive button is pressed.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.OneCardUtils;

public class SelectPhoneNewDialogItem extends BaseItem<ContactRecord2> implements CompoundButton.OnCheckedChangeListener {

    private TextView mName;
    private TextView mPhone;
    private ImageView mMark;
    private CheckBox mBox;
    private ContactRecord2 mContact;
    private int mPosition;
    private String mDisableReg = null;
    private String mFilterReg;
    private SelectPhoneNewDialog mDialog;

    public SelectPhoneNewDialogItem(Context context) {
        super(context, R.layout.select_phone_dialog_item);

    }

    public void setReg(String disableReg, String filterReg) {
        mDisableReg = disableReg;
        mFilterReg = filterReg;
    }

    public ContactRecord2 getSimpleContact() {
        return mContact;
    }

    @Override
    public void bind(ContactRecord2 data, int position, Object source) {
        mContact = data;
        mPosition = position;
        // source must be a SelectPhoneNewDialog or the cast throws.
        mDialog = (SelectPhoneNewDialog) source;
        displayData();
    }

    private void displayData() {
        displayName();
        displayNumberAndLocal();
        displayCheckBox();
    }

    private void displayCheckBox() {

        // Reset first because a recycled row still carries the previous row's checked state.
        mBox.setChecked(false);
        if (mContact.getCheckState() == 1) {
            mBox.setChecked(true);
        }
        // The box is made non-clickable; the record's check state, reapplied on each bind, decides
        // what it shows.
        mBox.setClickable(false);
    }

    private void displayNumberAndLocal() {
        String phone = mContact.getPhone(0).getDisplayNumber();
        // The sub-number label (empty for a number that is not a sub-number).
        int order = OneCardUtils.getOrderFromNumber(phone);
        // Example: a number whose order is 2 gets the label for "2"; an order of 0 or less gives
        // an empty label, which leaves two spaces between the number and the location.
        String num = order > 0 ? OneCardUtils.getOrderLabel(String.valueOf(order)) : "";
        String location = ApplicationUtils2.getNumberLocation(phone);
        mPhone.setText(phone + " " + num + " " + location);
        // The mark is shown only when the number is active, as in SelectPhoneDialogItem.
        if (mContact.getPhone(0).isActive()) {
            mMark.setVisibility(View.VISIBLE);
        } else {
            mMark.setVisibility(View.GONE);
        }
    }

    private void displayName() {
        String s = null;
        s = mContact.getName();
        mName.setText(s);
    }

    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        mName = (TextView) findViewById(R.id.contact_name);
        mPhone = (TextView) findViewById(R.id.contact_number);
        mBox = (CheckBox) findViewById(R.id.contact_check);
        mMark = (ImageView) findViewById(R.id.contact_mark);
    }

    @Override
    public void unbind() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Deleting on uncheck, instead of storing false, keeps the map's size equal to the
            // number of checked positions.
            mDialog.getSelectionStates().put(mPosition, isChecked);
        } else {
            mDialog.getSelectionStates().delete(mPosition);
        }
    }

    public void clickCheckBox() {
        mBox.performClick();
    }

    public void setEnableCheckBox(boolean enable) {
        // mBox is found in initView, so it can still be null if this runs before the view is set
        // up.
        if (mBox != null) {
            mBox.setEnabled(enable);
        }
    }
}
