/*
 * Renders one enterprise contact as a list row showing the name, the first phone number, a job
 * line taken from the first organization, a default avatar chosen by an index, and a selection
 * control. The child views are looked up in onFinishInflate, so bind only works on a row inflated
 * from XML. bind reads the highlight switch and keyword from EnterprisePrefs. When highlighting is
 * on, the first match of the keyword in the name and in the number is colored. It then passes two
 * flags to updateCheckState: whether the entry is in the checked list, and whether it is in the
 * already-saved list.
 */
package com.chinamobile.contacts.im.enterpriseContact.view;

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
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;

/**
 *  企业子联系人item
 */
public class EnterpriseContactItem extends LinearLayout {

    private TextView nameView;
    private TextView numberView;
    private TextView jobView;
    private ImageView photoView;
    private CheckBox checkBox;
    private TextView savedView;
    private boolean highlightEnabled;

    private Context context;

    private boolean selectMode;

    public EnterpriseContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        this.nameView = (TextView) findViewById(R.id.remote_contact_name);
        this.numberView = (TextView) findViewById(R.id.remote_contact_number);
        this.jobView = (TextView) findViewById(R.id.remote_contact_job);
        this.photoView = (ImageView) findViewById(R.id.contact_icon);
        this.checkBox = (CheckBox) findViewById(R.id.remote_checkbox);
        savedView = (TextView) findViewById(R.id.tx_remote_saved);
    }

    /**
     * The index is widened to long and passed to ContactPhotoManager, so rows bound with different
     * indexes can get different default head icons.
     */
    private void loadPhoto(int newDrawable) {
        // 默认头像；
        if (photoView != null) {
            photoView.setImageResource(ContactPhotoManager.getInstance().getDefaultHeadIcon((long) newDrawable));
        }
    }

    /**
     * b means the entry is currently checked and partial means it was saved earlier. The saved
     * label is hidden first so that a recycled row never keeps it. In select mode a saved entry
     * shows the label instead of the checkbox and returns before the check state is touched.
     * Outside select mode the checkbox is hidden and the background is left as it is.
     */
    private void updateCheckState(boolean b, boolean partial) {
        savedView.setVisibility(View.GONE);
        if (selectMode) {
            checkBox.setVisibility(View.VISIBLE);
            if (partial) {
                savedView.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.common_list_item_bg_state);
                return;
            }
            setBackgroundResource(R.drawable.common_list_item_bg_state);
            if (b) {

                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Lets a caller flip the box directly after a tap without rebinding the whole row.
     */
    public void setCheckBoxChecked( boolean check) {
        checkBox.setChecked(check);
    }

    /**
     * checkedContacts must not be null because contains is called on it at the end. alreadyChecked
     * may be null. Both membership tests rely on ContactEntry equality.
     */
    public void bind(ContactEntry item, final int indexer, final boolean selectMode,
                     final ArrayList<ContactEntry> checkedContacts, final ArrayList<ContactEntry> alreadyChecked, final boolean isShowOrgAbbreviation) {

        this.selectMode = selectMode;
        //获取企业通讯录搜索的高亮设置
        highlightEnabled = EnterprisePrefs.isOpenHighlight(context);

        // Both values stay empty when the contact has no structured name or no phones, and the
        // setText calls below then show an empty string.
        String listName = "";
        String listNumber = "";

        if (item.getContactData().getStructuredName() != null) {
            listName = item.getContactData().getStructuredName().getDisplayName();
            nameView.setText(item.getContactData().getStructuredName().getDisplayName());
        }

        // This log call runs after the null check on getPhones().
        if (item.getContactData().getPhones() != null && item.getContactData().getPhones().size() > 0) {
            Logger2.info("king", "getPhones().size() " + item.getContactData().getPhones().size());
            // Only the first phone is shown, even when the contact has several.
            listNumber = item.getContactData().getPhones().get(0).getNumber();

        }

        // Only the first organization entry feeds the job line; with none, jobView is cleared.
        if (!item.getContactData().getOrganizations().isEmpty()) {
            String position = item.getContactData().getOrganizations().get(0).getPosition();
            String job = item.getContactData().getOrganizations().get(0).getJob();

            // In abbreviation mode the company is shortened with formatCompanyName and prefixed to
            // the position. For example, abbreviation "ABC" and position "Manager" give
            // "ABC-Manager". With an empty position the line is cleared even when a company
            // exists.
            if (isShowOrgAbbreviation) {
                String abbreviation = "";
                if (!TextUtils.isEmpty(position)) {
                    if (item != null && item.getContactData() != null && item.getContactData().getOrganizations() != null
                            && item.getContactData().getOrganizations().get(0) != null) {
                        abbreviation =
                                EnterpriseContactUtils.formatCompanyName(item.getContactData().getOrganizations()
                                        .get(0).getCompany());
                        Logger2.info("gyptest", "simpleName=" + abbreviation);
                    }
                    if (TextUtils.isEmpty(abbreviation)) {
                        jobView.setText(position);
                    } else {
                        jobView.setText(abbreviation + "-" + position);
                    }
                } else {
                    jobView.setText("");
                }
            } else {
                // Without abbreviation, a non-empty job overrides the position. For example,
                // position "Engineer" and job "Lead" show "Lead", while an empty job leaves
                // "Engineer".
                if (!TextUtils.isEmpty(position)) {
                    jobView.setText(position);
                } else {
                    jobView.setText("");
                }
                if (!TextUtils.isEmpty(job)) {
                    jobView.setText(job);
                }
            }
        } else {
            jobView.setText("");
        }

        // Visibility is restored on every bind because each branch below may hide the number when
        // there is none.
        numberView.setVisibility(View.VISIBLE);
        if (highlightEnabled) {
            //高亮设置颜色
            int color =getResources().getColor(R.color.contact_list_resutl_high_light);
            //搜索设置的String，和联系人比较 高亮t显示
            String searchString = EnterprisePrefs.getHighlightKeyWord(context);
            // An empty keyword falls through to plain text, the same as when highlighting is off.
            if (searchString.length() > 0) {
                //名字匹配高亮
                if (listName != null && listName.length() > 0) {
                    // indexOf is case-sensitive and finds only the first occurrence. For example,
                    // name "Zhang San" with keyword "San" gives start 6, so the span covers
                    // characters 6 to 9.
                    int start = listName.indexOf(searchString);
                    if (start != -1) {
                        SpannableString set = new SpannableString(listName);
                        set.setSpan(new ForegroundColorSpan(color), start, start + searchString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(set);
                    } else {
                        nameView.setText(listName);
                    }
                }

                //号码匹配高亮
                if (listNumber != null && listNumber.length() > 0) {
                    int start = listNumber.indexOf(searchString);
                    if (start != -1) {
                        SpannableString set = new SpannableString(listNumber);
                        set.setSpan(new ForegroundColorSpan(color), start, start + searchString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!TextUtils.isEmpty(set)) {
                            // The trailing space matches the plain branches, so numbers look the
                            // same with and without a highlight.
                            numberView.setText(TextUtils.concat(set, " "));
                        } else {
                            numberView.setText("");
                            // The number view is made visible again at the start of each bind.
                            numberView.setVisibility(View.GONE);
                        }
                    } else {
                        //没有高亮匹配的 直接写出来
                        if (!TextUtils.isEmpty(listNumber)) {
                            numberView.setText(listNumber + " ");
                        } else {
                            numberView.setText("");
                            numberView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                nameView.setText(listName);
                if (!TextUtils.isEmpty(listNumber)) {
                    numberView.setText(listNumber + " ");
                } else {
                    numberView.setText("");
                    numberView.setVisibility(View.GONE);
                }

            }

            //关闭高亮模式，把普通模式写出来
        } else {
            nameView.setText(listName);
            if (!TextUtils.isEmpty(listNumber)) {
                numberView.setText(listNumber + " ");
            } else {
                numberView.setText("");
                numberView.setVisibility(View.GONE);
            }
        }


        // The row position passed in as indexer picks the default avatar through loadPhoto.
        loadPhoto(indexer);
        ArrayList<ContactEntry> alreadyCheckedContacts = alreadyChecked;
        boolean partiallySaved = false;
        if (alreadyCheckedContacts != null && alreadyCheckedContacts.contains(item)) {
            partiallySaved = true;
        }
        // If an entry is in both lists, the already-saved state wins inside updateCheckState.
        updateCheckState(checkedContacts.contains(item), partiallySaved);

    }


}
