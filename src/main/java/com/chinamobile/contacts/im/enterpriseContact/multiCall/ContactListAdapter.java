/*
 * Feeds companies, departments and contacts to a contact picker used with a conference call,
 * laying them out by display mode and tracking which contacts are ticked. setData replaces all
 * three lists and the mode, and getCount adds at most one divider row. getView always builds a
 * fresh row through createView, and bindView then maps the position back into the matching list.
 * Modes 0 and 4 show companies, a divider and departments; mode 1 shows departments, a divider and
 * contacts; modes 2 and 3 show contacts only. toggleSelection, selectAll and clearSelection change
 * the shared selectedContacts list, which each contact row reads while binding, and report through
 * SelectionListener whether every contact is ticked.
 */
package com.chinamobile.contacts.im.enterpriseContact.multiCall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseCompanyItem;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseFristDepItem;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseOrgItem;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;

/** 企业通讯录-选择联系人adapter
 */
public class ContactListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<DeptInfo> companies = new ArrayList<DeptInfo>();
    private List<EnterpriseInfo> departments = new ArrayList<EnterpriseInfo>();
    private List<ContactEntry> contacts = new ArrayList<ContactEntry>();
    /**
     * Passed through to every contact row when binding; setAllContacts also records its size in
     * allCount.
     */
    private ArrayList<ContactEntry> allContacts;
    /**
     * Any value other than 0 to 4 makes createView return a plain error text row and getItem
     * return null.
     */
    private int displayMode;

    /**
     * Passed to each contact row; turning it off also empties the selection.
     */
    private boolean multiSelect;

    /**
     * Matched against rows by contact id in toggleSelection and in each row's bind, but by equals
     * in selectAll.
     */
    private ArrayList<ContactEntry> selectedContacts = new ArrayList<ContactEntry>();
    private SelectionListener selectionListener;
    private int allCount;
    /**
     * Upper bound used by selectAll; while a call is running, the connected parties are subtracted
     * from it.
     */
    private int maxSelect = 8;
    Context context;

    public ContactListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

    }

    /**
     * The given lists are copied into the adapter's own lists, so later changes to the caller's
     * lists do not show until setData runs again; none of the three may be null, and the current
     * selection is kept.
     */
    public void setData(List<DeptInfo> companies,
            List<EnterpriseInfo> departments, List<ContactEntry> contacts,
            int mode) {
        this.companies.clear();
        this.companies.addAll(companies);

        this.departments.clear();
        this.departments.addAll(departments);

        this.contacts.clear();
        this.contacts.addAll(contacts);

        displayMode = mode;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: mode 1 with no companies, 3 departments and 5 contacts gives 3 + 0 + 5 + 1
        // divider = 9 rows.
        int count = companies.size() + departments.size() + contacts.size()
                + getHeaderCount();
        return count;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (!multiSelect) {
            selectedContacts.clear();
        }
    }

    public int getSelectedCount() {
        return selectedContacts.size();
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and their changes
     * affect the adapter.
     */
    public ArrayList<ContactEntry> getSelectedContacts() {
        return selectedContacts;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setAllContacts(ArrayList<ContactEntry> allContacts) {
        this.allContacts = allContacts;
        // A null list leaves allCount at its previous value.
        if(this.allContacts != null) {
            allCount = this.allContacts.size();
        }
    }

    public void toggleSelection(int position, View v) {
        // In mode 1, contacts follow the departments and one divider row, so position 4 with 3
        // departments maps to contact 0; every other mode is treated as a contacts-only list.
        final int index = displayMode == 1 ? position - departments.size() - 1
                : position;
        ContactEntry contactEntity = contacts.get(index);
        if (contactEntity == null) {
            return;
        }
        // The first phone number, or an empty string, is used to check whether this contact is
        // already in the call.
        String number = "";
        if (contactEntity.getContactData().getPhones() != null
                && contactEntity.getContactData().getPhones().size() > 0) {
            number = contactEntity.getContactData().getPhones().get(0).getNumber();
        }
        // While a call is running, a contact whose number is already in it can be neither ticked
        // nor unticked.
        if (MultCallChooseContactNewActivity.callback != null) {
            if (MultCallControlUtil.isInConference(number)) {
                return;
            }
        }

        ContactEntry selectedEntry = new ContactEntry();
        boolean selected = false;
        // Matching by contact id rather than by object lets an equal entry from another list count
        // as selected; ids of 0 or below are never matched, so such contacts are always added.
        if (contactEntity.getContactData().getContactId() > 0) {
            for (ContactEntry obj : selectedContacts) {
                if (obj != null) {
                    if (obj.getContactData().getContactId() == contactEntity.getContactData()
                            .getContactId()) {
                        selected = true;
                        selectedEntry = obj;
                    }
                }
            }
        }

        // The row view is updated directly instead of through notifyDataSetChanged, so v must be
        // the MultiCalllChooseContactItem shown at this position.
        if (selected) {
            selectedContacts.remove(selectedEntry);
            ((MultiCalllChooseContactItem) v).setCheckBoxChecked(false);

        } else {
            selectedContacts.add(contactEntity);
            ((MultiCalllChooseContactItem) v).setCheckBoxChecked(true);
        }

        // A listener must be set before the first toggle; it receives true only when the number of
        // ticked entries equals the number of contacts.
        this.selectionListener
                .onSelectionChanged(selectedContacts.size() == contacts.size());
    }

    private void showMaxSelectToast(int max) {
        // Shows a short toast stating max as the limit, counting parties already added.
        BaseToast.makeText(context,
                "可添加人数(包括已添加)不超过" + max + "人", Toast.LENGTH_SHORT).show();
    }

    public void clearSelection() {
        // Like toggleSelection, this needs a listener to be set.
        selectedContacts.clear();
        selectionListener.onSelectionChanged(false);
         notifyDataSetChanged();
    }

    public void selectAll() {
        // Example: with 2 parties connected, max becomes 8 - 2 = 6, so a list of 7 contacts shows
        // the limit toast and selects nothing.
        int max = maxSelect;
        if (MultCallChooseContactNewActivity.callback != null) {
            max = maxSelect - MultCallControlUtil.countConnected();
        }
        Logger2.debug("whj", "selectedContact" + selectedContacts.size() + "-"
                + contacts.size());
        // The whole list is refused rather than selecting the first max entries.
        if(contacts.size() > max) {
            showMaxSelectToast(max);
            return;
        }
        for (ContactEntry contactEntity : contacts) {
            // contains compares with equals, not by contact id as toggleSelection does.
            if (!selectedContacts.contains(contactEntity)) {
                selectedContacts.add(contactEntity);
            }
        }

        // These checks run after the loop, so with no contacts nothing changes and the list is not
        // redrawn.
        if(contacts.size() == 0) {
            BaseToast.makeText(context,
                    "并无可选联系人", 1000).show();
            return;
        }
        if(selectedContacts.size() == 0) {
            BaseToast.makeText(context,
                    "请先选择联系人", 1000).show();
            return;
        }
        // A partial selection does not call the listener here.
        if(selectedContacts.size() == contacts.size()) {
            this.selectionListener.onSelectionChanged(true);
        }
        // Redraws so that each rebuilt row reads its ticked state from selectedContacts.
        notifyDataSetChanged();
    }

    public int getDepartmentCount() {
        return departments.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Every branch calls createView, so convertView is never reused and each row is built
        // afresh with the layout its position needs.
        if (convertView == null
                || (displayMode == 1)) {
            view = createView(parent, position);
        } else {
            switch (displayMode) {
            case 0:
            case 4:
                view = createView(parent, position);
                break;

            case 1:
            case 3:
                view = createView(parent, position);
                break;

            default:
                view = createView(parent, position);
                break;
            }
        }
        bindView(view, position);
        return view;
    }

    // 按显示模式创建列表项视图
    private View createView(ViewGroup parent, int position) {
        View view;
        // The slot at position companies.size() in modes 0 and 4, or departments.size() in mode 1,
        // is the divider between the two groups.
        switch (displayMode) {
        case 0:
        case 4:
            if (position < companies.size()) {
                view = inflater.inflate(R.layout.enterprise_main_company_item,
                        parent, false);
            } else if (position > companies.size()) {
                view = inflater.inflate(R.layout.enterprise_main_frist_dep_item,
                        parent, false);
            } else {
                view = inflater.inflate(
                        R.layout.enterprise_main_mainperson_divide, parent,
                        false);
            }
            break;

        case 1:
            if (position < departments.size()) {
                view = inflater.inflate(R.layout.enterprise_main_org_item,
                        parent, false);
            } else if (position > departments.size()) {
                view = inflater.inflate(
                        R.layout.enterprise_multicall_contact_item, parent,
                        false);
            } else {
                view = inflater.inflate(
                        R.layout.enterprise_main_mainperson_divide, parent,
                        false);
            }
            break;

        case 3:
        case 2:
            view = inflater.inflate(R.layout.enterprise_multicall_contact_item,
                    parent, false);
            break;

        default:
            // Unknown modes get a plain text row, so the list still has a view to show.
            TextView v = new TextView(context);
            v.setText("error");
            view = v;
            break;
        }
        return view;
    }

    private int getHeaderCount() {
        // At most one divider row is counted: in modes 0 and 4 when there are departments, in mode
        // 1 when there are contacts; modes 2 and 3 never have one.
        int count = 0;
        if (displayMode == 4 && departments.size() > 0) {
            count = 1;
        }
        if (displayMode == 0 && departments.size() > 0) { // 根节点部门
            count = 1;
        }

        if (displayMode == 1 && contacts.size() > 0) { // 部门 有联系人
            count = 1;
        }
        return count;
    }

    private void bindView(View view, int position) {
        // The row's class decides which list it reads; a view of none of these classes, such as
        // the error row, is returned unbound.
        if (view instanceof EnterpriseCompanyItem) {
            EnterpriseCompanyItem item = (EnterpriseCompanyItem) view;
            // Company rows come first, so the position is the index.
            item.bind(companies.get(position), 1);
            item.setBackgroundDrawable(null);
        } else if (view instanceof EnterpriseFristDepItem) {
            EnterpriseFristDepItem item = (EnterpriseFristDepItem) view;
            // Example: 2 companies and a divider put position 3 at department 0.
            item.bind(departments.get(position - companies.size()
                    - getHeaderCount()));
            item.setBackgroundDrawable(null);
        } else if (view instanceof EnterpriseOrgItem) {
            EnterpriseOrgItem item = (EnterpriseOrgItem) view;
            // Department rows come first in mode 1, so the position is the index.
            item.bind(departments.get(position));
            item.setBackgroundDrawable(null);
        } else if (view instanceof MultiCalllChooseContactItem) {
            // Mode 3 rows also show the shortened company name in front of the department.
            boolean showSimpleName = displayMode == 3;
            ((MultiCalllChooseContactItem) view).bind(
                    contacts.get(position - departments.size()
                            - getHeaderCount()), position, multiSelect,
                    selectedContacts, allContacts, showSimpleName);
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns a DeptInfo, an EnterpriseInfo or a ContactEntry depending on mode and position;
        // the divider row and unknown modes give null.
        switch (displayMode) {
        case 0:
        case 4:
            if (position < companies.size()) {
                return companies.get(position);
            } else if (position > companies.size()) {
                return departments.get(position - companies.size() - 1);
            }
            break;

        case 1:
            if (position < departments.size()) {
                return departments.get(position);
            } else if (position > departments.size()) {
                return contacts.get(position - departments.size() - 1);
            }
            break;
        case 3:
        case 2:
            return contacts.get(position);

        default:
            return null;
        }
        return null;
    }

    public String getName(int position) {
        // Uses the same position mapping as getItem and returns the company name, the department
        // full name or the contact display name; the divider gives an empty string.
        switch (displayMode) {
        case 0:
        case 4:
            if (position < companies.size()) {
                return companies.get(position).getName();
            } else if (position > companies.size()) {
                return departments.get(position - companies.size() - 1).getFullName();
            }
            break;

        case 1:
            if (position < departments.size()) {
                return departments.get(position).getFullName();
            } else if (position > departments.size()) {
                return contacts.get(position - departments.size() - 1).getContactData()
                        .getStructuredName().getDisplayName();
            }
            break;
        case 3:
        case 2:
            return contacts.get(position).getContactData().getStructuredName().getDisplayName();

        default:
            return "";
        }
        return "";
    }

    public String getSubtitle(int position) {
        // Only department rows in modes 0 and 4 have a subtitle, which is their position field.
        switch (displayMode) {
        case 0:
        case 4:
            if (position < companies.size()) {
                return "";
            } else if (position > companies.size()) {
                return departments.get(position - companies.size() - 1).getPosition();
            }
            break;

        default:
            return "";
        }
        return "";
    }

    public String getNumber(int position) {
        // Company rows give "0"; in mode 1 a contact row gives its pinyin rather than a phone
        // number.
        switch (displayMode) {
        case 0:
        case 4:
            if (position < companies.size()) {
                return "0";
            } else if (position > companies.size()) {
                return departments.get(position - companies.size() - 1).getPhone();
            }
            break;

        case 1:
            if (position < departments.size()) {
                return departments.get(position).getPhone();
            } else if (position > departments.size()) {
                return contacts.get(position - departments.size() - 1).getPinyin();
            }
            break;

        default:
            return "";
        }
        return "";
    }

    public String getDescription(int position) {
        // Company rows give the company name, department rows their dept code, and mode 1 contact
        // rows their summary.
        switch (displayMode) {
        case 0:
        case 4:
            if (position < companies.size()) {
                return companies.get(position).getName();
            } else if (position > companies.size()) {
                return departments.get(position - companies.size() - 1).getDeptCode();
            }
            break;

        case 1:
            if (position < departments.size()) {
                return departments.get(position).getDeptCode();
            } else if (position > departments.size()) {
                return contacts.get(position - departments.size() - 1).getSummary();
            }
            break;

        default:
            return "";
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change whenever setData changes the lists.
        return position;
    }

    public interface SelectionListener {
        /**
         * toggleSelection calls this with true when every contact is ticked and false otherwise,
         * clearSelection always calls it with false, and selectAll only ever calls it with true.
         */
        void onSelectionChanged(boolean selectedAll);
    }

    /** The company a company or department row opens. */
    public String getCompanyId(int position) {
        // Divider and contact rows give an empty string; a department whose company id is empty
        // falls back to its email.
        Object item = getItem(position);
        if (item instanceof DeptInfo) {
            return ((DeptInfo) item).getCode();
        } else if (item instanceof EnterpriseInfo) {
            EnterpriseInfo info = (EnterpriseInfo) item;
            return info.getCompanyId().length() > 0 ? info.getCompanyId() : info.getEmail();
        }
        return "";
    }

    /** The department a row opens: "0" for a whole company. */
    public String getOrgId(int position) {
        // Any row that is not an EnterpriseInfo, including company rows, gives "0"; for a
        // department the id is read from its phone field.
        Object item = getItem(position);
        return item instanceof EnterpriseInfo ? ((EnterpriseInfo) item).getPhone() : "0";
    }
}
