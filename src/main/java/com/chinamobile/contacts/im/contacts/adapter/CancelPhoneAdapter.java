/*
 * Backs a list of contact phone numbers shown with check boxes. setHolders swaps in the list and
 * asks for a redraw. getView inflates a row or reuses a recycled one, caches its four child views
 * in a ViewHolder tag, and bindRow fills the row from the ContactHolder at that position. Contacts
 * whose account type is the SIM literal get a fixed icon and a hidden check box. Other contacts
 * load a photo through ContactPhotoManager and show the box only when the holder is checkable.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.ContactHolder;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.List;

public class CancelPhoneAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ContactHolder> holders;
    public CancelPhoneAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * The list reference is stored as given, so later changes to that same list only appear after
     * another notifyDataSetChanged.
     */
    public void setHolders(List<ContactHolder> holders){
        this.holders = holders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached to a list before
        // setHolders is first called.
        if(holders != null){
            return this.holders.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(holders != null){
            return this.holders.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids do not stay attached to a contact when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            // Inflated with a null parent, so the root layout_* attributes of the item XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.cancelphonenum_manager_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (android.widget.CheckBox)convertView.findViewById(R.id.contact_check);
            viewHolder.icon = (android.widget.ImageView)convertView.findViewById(R.id.contact_icon);
            viewHolder.name = (android.widget.TextView)convertView.findViewById(R.id.contact_name);
            viewHolder.number = (android.widget.TextView)convertView.findViewById(R.id.contact_number);
            // The holder is kept as the row's tag so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        bindRow(viewHolder,position);
        return convertView;
    }

    /**
     * Caches the check box, icon and two text views of one row so they are looked up only once,
     * when the row is inflated.
     */
    class ViewHolder{
        public CheckBox checkBox;
        public ImageView icon;
        public TextView name;
        public TextView number;
    }

    /**
     * A null holder, or a holder without a simple contact, only logs and returns, so a recycled
     * row keeps the text, icon and check box from its previous binding.
     */
    private void bindRow(ViewHolder viewHolder, int position){
        ContactHolder contactHolder = this.holders.get(position);
        if(contactHolder == null)
        {
            Logger2.info("gyptest", "mContact is null");
            return;
        }

        if(contactHolder.getSimpleContact() == null)
        {
            Logger2.info("gyptest", "mContact.getSimpleContact is null");
            return;
        }
        viewHolder.name.setText(contactHolder.getSimpleContact().getName());
        viewHolder.number.setText(contactHolder.getNumber());
        this.bindIcon(contactHolder, viewHolder);
        this.bindCheckBox(contactHolder,viewHolder);
    }

    protected void bindIcon(ContactHolder contactHolder,ViewHolder viewHolder){
        // Compares the account type with a fixed literal; a null account type falls through to the
        // photo path.
        if(null!= contactHolder.getSimpleContact().getAccountType() &&  contactHolder.getSimpleContact().getAccountType().equals("ACCOUNT_SIM_CONTACT")){
            viewHolder.icon.setImageResource(R.drawable.sim_contact_icon);
        }
        else{
            ContactPhotoManager.getInstance().displayPhoto(viewHolder.icon, contactHolder.getSimpleContact().getId(), 0, contactHolder.getSimpleContact().getName(), 0);
        }

    }

    /**
     * INVISIBLE keeps the box's space, so names stay aligned across rows. The checked state is
     * only written when the box is shown, so a hidden box keeps whatever state the recycled row
     * had.
     */
    private void bindCheckBox(ContactHolder contactHolder,ViewHolder viewHolder){
        if((null!= contactHolder.getSimpleContact().getAccountType()) && contactHolder.getSimpleContact().getAccountType().equals("ACCOUNT_SIM_CONTACT"))
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        else{
            if(contactHolder.isCheckable()){
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(contactHolder.isChecked());
            }
            else{
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }
}
