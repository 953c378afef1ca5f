/*
 * Renders one special contact as a list row. onFinishInflate looks up the child views once the
 * layout is inflated, and each bind call stores the contact and position, then fills the icon and
 * both text lines from that contact. bind uses the cached child views, so it can only run after
 * inflation has finished.
 */
package com.chinamobile.contacts.im.specialcontact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.utils.ContactPhotoLoader;
import com.chinamobile.contacts.im.specialcontact.model.SpecialContact;

public class SpecialContactListItem extends LinearLayout {
    
    private SpecialContact mSpecialContact;
    private int mPosition;
    
    private TextView mNameOrNumber;
    private TextView mNumber;
    private ImageView mIconView;

    public SpecialContactListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * A nonzero raw id shows the name on top and the first address's number below, with a suffix
     * when there is more than one address. A zero raw id puts the first address's number on top
     * and hides the second line, so that case needs at least one address.
     */
    private void displayData() {
        if (mSpecialContact.getRawId() != 0) {
            mNameOrNumber.setText(mSpecialContact.getName());
            if (mSpecialContact.getAddressCount() == 0) {
                mNumber.setText("");
            } else {
                mNumber.setText(mSpecialContact.getAddress(0).getNumber());
                if (mSpecialContact.getAddressCount() > 1) {
                    mNumber.append(" 多号码");
                }
                // Restored because an earlier bind on this same view may have hidden the line in
                // the zero-raw-id branch.
                mNumber.setVisibility(View.VISIBLE);
            }
        } else {
            mNameOrNumber.setText(mSpecialContact.getAddress(0).getNumber());
            mNumber.setVisibility(View.GONE);
        }
    }
    
    /**
     * Only an account type equal to the SIM marker gets the fixed drawable. Every other contact,
     * including one with a null account type, goes through the shared photo loader keyed by
     * contact id and number.
     */
    private void displayPhoto() {
        if (mSpecialContact.getAccountType() != null
                && mSpecialContact.getAccountType().equals("ACCOUNT_SIM_CONTACT")) {
            mIconView.setImageResource(R.drawable.sim_contact_icon);
        } else {
            ContactPhotoLoader.getInstance().loadPhoto(mIconView,
                    mSpecialContact.getId(), 0, mSpecialContact.getNumber(), 0);
        }
    }
    
    private void initView() {
        mNameOrNumber = (TextView) findViewById(R.id.special_contact_name_or_number);
        mNumber = (TextView) findViewById(R.id.special_contact_number);
        mIconView = (ImageView)findViewById(R.id.contact_icon);
    }
    
    public void bind(SpecialContact specialContact, int position) {
        mSpecialContact = specialContact;
        mPosition = position;
        
        displayPhoto();
        displayData();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }
}
