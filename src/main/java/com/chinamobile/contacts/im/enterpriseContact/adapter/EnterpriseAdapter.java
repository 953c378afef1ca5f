/*
 * Shows organisation records and enterprise contact records as one Android list, in one of three
 * layouts chosen by want2showType. changeDataSet copies both lists in and sets the layout.
 * getCount, newView, bindView and the getItem* accessors then map a position in the same way:
 * organisations take positions 0 to orgCount-1, the divider (type 1 with at least one contact)
 * sits at orgCount, and contacts follow. Positions shift whenever either list changes, so callers
 * should read rows through the accessors after each changeDataSet.
 */
package com.chinamobile.contacts.im.enterpriseContact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyDepartVO;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContactVO;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseContactItem;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseOrgItem;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAdapter extends BaseAdapter {
    private final LayoutInflater mFactory;
    /**
     * The adapter owns both lists: changeDataSet copies the caller's elements into them, so later
     * changes to the caller's lists do not show until the next changeDataSet.
     */
    private List<CompanyDepartVO> mCommList = new ArrayList<CompanyDepartVO>();
    private List<EnterpriseContactVO> mContactList = new ArrayList<EnterpriseContactVO>();
    // 0: organisations only, 1: organisations + divider + contacts, 2: contacts only
    private int want2showType;
    Context mcontext;

    public EnterpriseAdapter(Context context) {
        this.mFactory = LayoutInflater.from(context);
        this.mcontext = context;
    }

    /**
     * 当搜索条件改变的时候，重置adapter
     * 
     * @param commlist
     * @param contactlist
     */
    public void changeDataSet(List<CompanyDepartVO> commlist,
            List<EnterpriseContactVO> contactlist, int want2showType) {
        // Clearing and then adding replaces the old contents. A null argument makes addAll throw
        // after the list has already been cleared.
        mCommList.clear();
        mCommList.addAll(commlist);
        mContactList.clear();
        mContactList.addAll(contactlist);
        this.want2showType = want2showType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example in type 1 with 3 organisations and 2 contacts: 3 + 2 + 1 = 6 rows, where
        // position 3 is the divider and positions 4 and 5 are contacts 0 and 1.
        return mCommList.size() + mContactList.size() + getAdapterLen();
    }

    public int getCommListSize() {
        return mCommList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // In type 1, rows with three different layouts share one list and the adapter declares no
        // view types, so a recycled view could have the wrong layout; every row in that mode gets
        // a freshly inflated view. In types 0 and 2 all rows share one layout, so convertView is
        // reused.
        if (convertView == null || want2showType == 1) {
            v = newView(parent, position);
        } else {
            v = convertView;
        }
        bindView(v, position);
        return v;
    }

    /**
     * ntype is the list position. In type 1 it chooses between an organisation row, a contact row
     * and the divider, which is the position equal to the organisation count.
     */
    private View newView(ViewGroup parent, int ntype) {
        View v;
        if (want2showType == 0) {
            v = mFactory.inflate(R.layout.enterprise_main_org_item, parent, false);
        } else if (want2showType == 1) {
            if (ntype < mCommList.size())
                v = mFactory
                        .inflate(R.layout.enterprise_main_org_item, parent, false);
            else if (ntype > mCommList.size())
                v = mFactory.inflate(R.layout.enterprise_main_contact_item,
                        parent, false);
            else
                v = mFactory.inflate(
                        R.layout.enterprise_main_mainperson_divide, parent,
                        false);
        } else if (want2showType == 2) {
            v = mFactory
                    .inflate(R.layout.enterprise_main_contact_item, parent, false);
        } else {
            // Any want2showType other than 0, 1 or 2 yields a plain TextView, which bindView
            // leaves untouched.
            v = new TextView(mcontext);
            ((TextView) v).setText("error");
        }

        return v;
    }

    /**
     * Number of divider rows: 1 in type 1 when there is at least one contact, otherwise 0. Contact
     * indexes are the position minus the organisation count minus this value.
     */
    private int getAdapterLen() {
        if (want2showType == 1
                && mContactList.size() > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Chooses what to bind by the view's class rather than by position, so any other view,
     * including the divider, passes through unbound. Organisation rows use the position directly
     * because organisations come first. Contact rows subtract the organisations and the divider:
     * for example, position 5 with 3 organisations and a divider binds contact 1.
     */
    private void bindView(View v, int ntype) {
        if (v instanceof EnterpriseOrgItem) {
            final EnterpriseOrgItem bindableItem = (EnterpriseOrgItem) v;

            bindableItem.bind((CompanyDepartVO) mCommList.get(ntype - 0));
            bindableItem.setBackgroundDrawable(null);
        } else if (v instanceof EnterpriseContactItem) {
            final EnterpriseContactItem bindableItem = (EnterpriseContactItem) v;
            bindableItem.bind((EnterpriseContactVO) mContactList.get(ntype
                    - mCommList.size() - getAdapterLen()), ntype);
        }
    }

    /**
     * Returns null for the divider position and for an unknown type.
     */
    @Override
    public Object getItem(int position) {
        if (want2showType == 0)
            return mCommList.get(position);
        else if (want2showType == 1) {

            if (position < mCommList.size())
                return mCommList.get(position);
            else if (position > mCommList.size()) {
                return mContactList.get(position - mCommList.size()
                        - getAdapterLen());
            }
        } else if (want2showType == 2) {
            return mContactList.get(position);
        }

        return null;
    }

    /**
     * Uses the same position mapping as getItem, but the divider position or an unknown type
     * yields an empty string instead of null.
     */
    public String getItemEtag(int position) {
        if (want2showType == 0)
            return mCommList.get(position).getEtag();
        else if (want2showType == 1) {

            if (position < mCommList.size())
                return mCommList.get(position).getEtag();
            else if (position > mCommList.size()) {
                return mContactList.get(position - mCommList.size()
                        - getAdapterLen()).getEtag();
            }
        } else if (want2showType == 2) {
            return mContactList.get(position).getEtag();
        }

        return "";
    }

    /**
     * For a contact, the name comes from the structured name of its remote contact.
     */
    public String getItemName(int position) {
        if (want2showType == 0)
            return mCommList.get(position).getName();
        else if (want2showType == 1) {

            if (position < mCommList.size())
                return mCommList.get(position).getName();
            else if (position > mCommList.size()) {
                return mContactList.get(position - mCommList.size()
                        - getAdapterLen()).getRemoteContact()
                        .getStructuredName().getValue();
            }
        } else if (want2showType == 2) {
            return mContactList.get(position).getRemoteContact()
                    .getStructuredName().getValue();
        }

        return "";
    }

    /**
     * The id is the position itself, so ids change whenever the data set changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Applies only in types 0 and 1; type 2 always yields an empty string. The contact index here
     * subtracts a fixed 1 for the divider rather than calling getAdapterLen.
     */
    public String getItemOrgID(int position) {
        if (want2showType == 1
                || want2showType == 0) {
            if (position < mCommList.size())
                return mCommList.get(position).getOrgid();
            else if (position > mCommList.size())
                return mContactList.get(position - mCommList.size()
                        - 1).getOrgid();
        }

        return "";
    }

    /**
     * There is no type 2 branch, so contact rows in that mode yield an empty string.
     */
    public String getItemCompanyID(int position) {
        if (want2showType == 0)
            return mCommList.get(position).getCompanyid();
        else if (want2showType == 1) {

            if (position < mCommList.size())
                return mCommList.get(position).getCompanyid();
            else if (position > mCommList.size()) {
                return mContactList.get(position - mCommList.size()
                        - getAdapterLen()).getCompanyid();
            }
        }

        return "";
    }

    
    /**
     * Only contact rows carry a JSON string; organisation rows, the divider and type 0 all yield
     * an empty string.
     */
    public String getItemJsonStr(int position) {
        if (want2showType == 1) {

            if (position > mCommList.size()) {
                return mContactList.get(position - mCommList.size()
                        - getAdapterLen()).getJsonstr();
            }
        } else if (want2showType == 2) {
            return mContactList.get(position).getJsonstr();
        }

        return "";
    }
}
