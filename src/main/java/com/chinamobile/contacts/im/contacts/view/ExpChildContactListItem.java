/*
 * Builds the child row of the expandable contact list: name, first number, photo or SIM icon, and
 * a checkbox that mirrors the list view's selection map. bind stores the contact and child
 * position, then bindAll fills the views. The check listener writes the selection map keyed by the
 * contact id narrowed to int and reports to the list's item listener. toggleCheck clicks the
 * checkbox and then refreshes the whole adapter.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

/**
 * Child row of the expandable contact list. The checkbox is always visible.
 */
public class ExpChildContactListItem extends LinearLayout {

    private TextView numberView;
    private TextView nameView;
    private ImageView iconView;

    private CheckBox checkBox;

    private ContactRecord2 contact;
    private ExpandableContactListView listView;
    /**
     * Child index within its group; this is the position reported to the item listener.
     */
    private int position;

    public ExpChildContactListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpChildContactListItem(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews() {
        numberView = (TextView) findViewById(R.id.contact_number);
        nameView = (TextView) findViewById(R.id.contact_name);
        iconView = (ImageView) findViewById(R.id.contact_icon);

        checkBox = (CheckBox) findViewById(R.id.contact_check);
        checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * groupPosition is not stored, so the listener only receives the child index.
     */
    public void bind(ContactRecord2 contact, int groupPosition, int childPosition,
                     ExpandableContactListView expandableContactListView) {
        position = childPosition;
        this.contact = contact;
        listView = expandableContactListView;
        bindAll();
    }

    private void bindAll() {
        bindName();
        bindNumber();
        bindIcon();
        bindCheckBox();

    }

    private void bindCheckBox() {
        // The listener is set before setChecked, so a recycled row whose checked state changes
        // fires it during binding, which stores the same map value again and calls onItemSelected.
        checkBox.setOnCheckedChangeListener(checkChangeListener);
        // The selection map is keyed by the contact id narrowed to int, the same key the listener
        // writes.
        boolean isCecked = listView.getSelectionStates().get((int) contact.getContactId());
        checkBox.setChecked(isCecked);
    }

    private void bindName() {
        nameView.setText(contact.getDisplayName());

    }

    private void bindNumber() {
        StringBuilder numberBuilder = null;
        if (contact.getAddress(0) != null) {
            numberBuilder = new StringBuilder();
            // Shows the first address's number, with " 多号码" added when there are more.
            numberBuilder.append(contact.getAddress(0).getNumber());
            if (contact.getAddressCount() > 1) {
                numberBuilder.append(" 多号码");
            }
        }

        if (numberBuilder != null) {
            numberView.setText(numberBuilder.toString());
        } else {
            numberView.setText(null);
        }

    }

    /**
     * Unlike the base list row, SIM contacts here get no slot badge.
     */
    private void bindIcon() {
        if (contact.getAccountType() != null
                && contact.getAccountType().equals("ACCOUNT_SIM_CONTACT")) {
            iconView.setImageResource(R.drawable.sim_contact_icon);
        } else {
            ContactPhotoManager.getInstance().displayPhoto(iconView, contact.getContactId(), 0, contact.getPhoneNumber(), 0L);
        }
    }

    /**
     * Clicking toggles the checked state through the listener. The adapter is then refreshed so
     * other rows show the new selection.
     */
    public void toggleCheck() {
        checkBox.performClick();
        listView.getExpandableAdapter().notifyDataSetChanged();

    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking deletes the key rather than storing false, so the map only holds selected
            // ids.
            if (isChecked) {
                // The contact field is read when the event fires, so it acts on the contact the
                // row was last bound to.
                listView.getSelectionStates().put((int) contact.getContactId(), isChecked);
            } else {
                listView.getSelectionStates().delete((int) contact.getContactId());
            }
            if (listView.itemListener != null) {
                listView.itemListener.onItemSelected(position,
                        listView.getSelectionStates(),
                        ExpChildContactListItem.this);
            }
        }

    };
}
