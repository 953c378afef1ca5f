/*
 * Renders one contact row of the picker: the name, the first phone number, the department or
 * title, a default avatar, and either a checkbox or a saved marker. Child views are looked up once
 * inflation finishes, so bind may only run after that. bind fills in the texts and optionally
 * colors the stored highlight keyword inside the name and number. It then works out whether the
 * contact is in the caller's selection list and whether its number is already in a running call,
 * and passes both to updateState. setCheckBoxChecked lets the adapter flip the checkbox directly
 * without rebinding.
 */
package com.chinamobile.contacts.im.enterpriseContact.multiCall;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;

import java.util.ArrayList;

/** 多方通话选择联系人项列表中Item条目
 */
public class MultiCalllChooseContactItem extends LinearLayout {
    private TextView nameView;
    private TextView numberView;
    private CheckBox checkBox;
    private ImageView avatarView;
    private boolean checkable;
    /**
     * Read from EnterprisePrefs on every bind, so a change to the setting shows on the next bind.
     */
    private boolean highlightEnabled;
    private Context context;
    private TextView jobView;
    private TextView savedView;

    public MultiCalllChooseContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        nameView = (TextView) findViewById(R.id.remote_contact_name);
        numberView = (TextView) findViewById(R.id.remote_contact_number);
        jobView = (TextView) findViewById(R.id.remote_contact_job);
        avatarView = (ImageView) findViewById(R.id.contact_icon);
        checkBox = (CheckBox) findViewById(R.id.remote_checkbox);
        savedView = (TextView) findViewById(R.id.tx_remote_saved);
    }

    private void bindAvatar(int position) {
        if (avatarView != null) {
            // The icon is chosen by the row position, not by the contact.
            int resId = ContactPhotoManager.getInstance().getDefaultHeadIcon(
                    position);
            avatarView.setImageResource(resId);
        }
    }

    private void updateState(boolean selected, boolean saved) {
        // Both views are reset first so the result depends only on the arguments: a saved contact
        // shows the saved marker instead of a checkbox, and otherwise the checkbox shows the
        // selection.
        savedView.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        if (saved) {
            savedView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.common_list_item_bg_state);
        } else {
            setBackgroundResource(R.drawable.common_list_item_bg_state);
            if (selected) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    public void setCheckBoxChecked(boolean isCheck) {
        checkBox.setChecked(isCheck);
    }

    public void bind(ContactEntry contactEntry, int position,
            boolean checkable, ArrayList<ContactEntry> contacts,
            ArrayList<ContactEntry> allContacts, boolean showSimpleName) {
        this.checkable = checkable;
        highlightEnabled = EnterprisePrefs.isOpenHighlight(context);

        String name = "";
        String number = "";

        if (contactEntry.getContactData().getStructuredName() != null) {
            // name is kept for the highlight step below, which may overwrite this text with a
            // colored copy.
            name = contactEntry.getContactData().getStructuredName().getDisplayName();
            nameView.setText(contactEntry.getContactData().getStructuredName().getDisplayName());
        }

        if (contactEntry.getContactData().getPhones() != null
                && contactEntry.getContactData().getPhones().size() > 0) {
            // Only the first phone is shown, matched against the keyword and checked against the
            // call.
            number = contactEntry.getContactData().getPhones().get(0).getNumber();
        }

        // Cleared first so a contact without organizations shows no job text; getOrganizations
        // must not return null here.
        jobView.setText("");
        if (!contactEntry.getContactData().getOrganizations().isEmpty()) {
            // Only the first organization is used.
            String org = contactEntry.getContactData().getOrganizations().get(0).getDepartment();
            String job2 = contactEntry.getContactData().getOrganizations().get(0).getTitle();

            String simpleName = "";
            // Example with showSimpleName: a company formatted to the short name "Acme" and
            // department "Sales" show "Acme-Sales"; an empty short name shows "Sales" alone, and
            // an empty department shows nothing.
            if (showSimpleName) {
                if (!TextUtils.isEmpty(org)) {
                    if (contactEntry != null
                            && contactEntry.getContactData() != null
                            && contactEntry.getContactData().getOrganizations() != null
                            && contactEntry.getContactData().getOrganizations().get(0) != null) {
                        simpleName = EnterpriseContactUtils
                                .formatCompanyName(((OrganizationInfo) contactEntry.getContactData()
                                        .getOrganizations().get(0)).getCompany());
                        Logger2.debug("gyptest", "mult simpleName=" + simpleName);
                    }

                    if (TextUtils.isEmpty(simpleName)) {
                        jobView.setText(org);
                    } else {
                        jobView.setText(simpleName + "-" + org);
                    }
                } else {
                    jobView.setText("");
                }
            } else {
                // When showSimpleName is false, a non-empty title replaces the department, so
                // "Sales" with the title "Manager" shows "Manager".
                if (!TextUtils.isEmpty(org)) {
                    jobView.setText(org);
                } else {
                    jobView.setText("");
                }

                if (!TextUtils.isEmpty(job2)) {
                    jobView.setText(job2);
                }
            }
        }

        numberView.setVisibility(View.VISIBLE);
        if (highlightEnabled) {
            int color = getResources().getColor(
                    R.color.contact_list_resutl_high_light);
            String keyString = EnterprisePrefs
                    .getHighlightKeyWord(context);

            // An empty keyword falls back to plain text.
            if (keyString.length() > 0) {
                if (null != name && name.length() > 0) {
                    // Only the first occurrence is colored; for example, the name "Front Desk"
                    // with the keyword "Desk" gives index 6 and colors the characters from 6 up to
                    // 10.
                    int index = name.indexOf(keyString);
                    if (index != -1) {
                        SpannableString spannableString = new SpannableString(
                                name);
                        spannableString.setSpan(new ForegroundColorSpan(color),
                                index, index + keyString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(spannableString);
                    } else {
                        nameView.setText(name);
                    }
                }
                // Numbers get the same treatment, and a trailing space is appended whenever text
                // is shown.
                if (null != number && number.length() > 0) {
                    int index = number.indexOf(keyString);
                    if (index != -1) {
                        SpannableString spannableString2 = new SpannableString(
                                number);
                        spannableString2.setSpan(
                                new ForegroundColorSpan(color), index,
                                index + keyString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!TextUtils.isEmpty(spannableString2)) {
                            numberView.setText(TextUtils.concat(spannableString2, " "));
                        } else {
                            numberView.setText("");
                            // An empty number hides the number view until the next bind makes it
                            // visible again.
                            numberView.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(number)) {
                            numberView.setText(number + " ");
                        } else {
                            numberView.setText("");
                            numberView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // With highlighting on but no keyword, the row shows plain text.
                nameView.setText(name);
                if (!TextUtils.isEmpty(number)) {
                    numberView.setText(number + " ");
                } else {
                    numberView.setText("");
                    numberView.setVisibility(View.GONE);
                }
            }
        } else {
            // With highlighting off, the name and number are shown as they are.
            nameView.setText(name);
            if (!TextUtils.isEmpty(number)) {
                numberView.setText(number + " ");
            } else {
                numberView.setText("");
                numberView.setVisibility(View.GONE);
            }
        }

        bindAvatar(position);
        boolean selected = false;

        // Selection is decided by contact id, matching toggleSelection; ids of 0 or below never
        // count as selected.
        if (contactEntry.getContactData().getContactId() > 0) {
            for (ContactEntry entry : contacts) {
                if (entry != null) {
                    if (entry.getContactData().getContactId() == contactEntry.getContactData()
                            .getContactId()) {
                        selected = true;
                    }
                }
            }
        }
        boolean saved = false;
        // saved is true only while a call is running and this number is already in it; such a row
        // shows the saved marker and no checkbox.
        if (MultCallChooseContactNewActivity.callback != null) {
            if (MultCallControlUtil.isInConference(number)) {
                saved = true;
            } else {
                saved = false;
            }
        }

        updateState(selected, saved);
    }
}
