package com.chinamobile.contacts.im.privacyspace.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.BaseContact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.privacyspace.bean.PrivacyContactInfo;

/**
 * One privacy number in the privacy contacts tab (privacy_contact_list_item): the phone book name
 * when the number is a contact, and the number.
 */
public class PrivacyContactListItem extends LinearLayout {

    private TextView nameView;
    private TextView numberView;

    public PrivacyContactListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.privacy_contact_name);
        numberView = (TextView) findViewById(R.id.privacy_contact_number);
    }

    public void bind(PrivacyContactInfo contact, int position) {
        show(contact.hasPhone() ? contact.getPhone(0).getNumber() : null);
    }

    public void bind(BaseContact contact, int position) {
        show(contact.getNumber());
    }

    private void show(String number) {
        ContactRecord2 record = TextUtils.isEmpty(number) ? null
                : ContactAccessor.getContactInfoForPhoneNumber(number, getContext());
        String name = record != null ? record.getDisplayName() : null;
        nameView.setText(TextUtils.isEmpty(name) ? number : name);
        numberView.setText(number);
    }
}
