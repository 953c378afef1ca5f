/*
 * Binds each SyncItem of a list to a row showing its change time, operation type, phone numbers
 * and e-mail addresses, with a button that restores that item's contact. getView reuses recycled
 * rows through a Holder kept in the view tag. The restore click casts the context to
 * TimeMachineContactsDetail and passes it the item's account, so the adapter must be built with
 * that screen as its context.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.TimeMachineContactsDetail;
import com.chinamobile.contacts.im.sync.model.SyncItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.List;

public class TimeContactsDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter keeps the caller's list reference and reads it on every getCount and getView
     * call, so changes to the list show after notifyDataSetChanged.
     */
    private List<SyncItem> list;

    public TimeContactsDetailAdapter(Context mContext, List<SyncItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once; recycled rows carry the same Holder
        // in their tag, so findViewById is not repeated while scrolling.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sync_time_detail_contact_detail, null);
            holder.time = (TextView) convertView.findViewById(R.id.sync_time_contact_detail_time);
            holder.phone = (TextView) convertView.findViewById(R.id.sync_time_contact_detail_phone);
            holder.email = (TextView) convertView.findViewById(R.id.sync_time_contact_detail_email);
            holder.type = (TextView) convertView.findViewById(R.id.sync_time_contact_detail_type);
            holder.phonelly = (LinearLayout) convertView.findViewById(R.id.sync_time_contact_detail_phone_lly);
            holder.emaillly = (LinearLayout) convertView.findViewById(R.id.sync_time_contact_detail_email_lly);
            holder.recoveryBtn = (Button) convertView.findViewById(R.id.sync_time_contact_detail_recovery_btn);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Captured as final so the click listener restores the item of this binding; each bind
        // replaces the listener, so a recycled row never restores the item it showed before.
        final SyncItem item = list.get(position);
        holder.recoveryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TimeMachineContactsDetail) mContext).saveContact(item.getAccount());
            }
        });
        // Only the first ten characters of the last-modified time are shown; a shorter string
        // makes substring throw.
        holder.time.setText(list.get(position).getLastModifiedTime().substring(0, 10));
        // Op types "1", "2" and "3" choose the added, modified and deleted labels; any other value
        // leaves the label's existing text.
        if ("1".equals(list.get(position).getOpType())) {
            holder.type.setText("新增");
        } else if ("2".equals(list.get(position).getOpType())) {
            holder.type.setText("修改");
        } else if ("3".equals(list.get(position).getOpType())) {
            holder.type.setText("删除");
        }
        List<ActivatableItem> phones = list.get(position).getAccount().getPhones();
        // An empty phone list hides the whole phone block instead of showing an empty label.
        if (phones.size() == 0) {
            holder.phonelly.setVisibility(View.GONE);
        } else {
            holder.phonelly.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            // Each number gets its own label prefix, and a line break goes between entries but not
            // after the last, so two numbers give exactly two lines with no trailing newline.
            for (int i = 0; i < phones.size(); i++) {
                sb.append("电话：");
                sb.append(phones.get(i).getValue());
                if (phones.size() != 1) {
                    if (i != phones.size() - 1) {
                        sb.append("\n");
                    }
                }
            }
            holder.phone.setText(sb.toString());
        }

        List<NamedSyncItem> emails = list.get(position).getAccount().getEmails();
        if (emails.size() == 0) {
            holder.emaillly.setVisibility(View.GONE);
        } else {
            holder.emaillly.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < emails.size(); i++) {
                String mail = emails.get(i).getValue();
                sb.append("邮箱：");
                // Addresses longer than 30 characters keep their first 28 and gain an ellipsis, so
                // a 35-character address is shown as 31 characters.
                if(mail.length()>30){
                	mail = mail.substring(0,28)+"...";
                }
                sb.append(mail);
                if (emails.size() != 1) {
                    if (i != emails.size() - 1) {
                        sb.append("\n");
                    }
                }
            }
            holder.email.setText(sb.toString());
        }

        return convertView;
    }

    private class Holder {
        public TextView time;
        public TextView phone;
        public TextView email;
        public TextView type;
        public LinearLayout phonelly;
        public LinearLayout emaillly;
        public Button recoveryBtn;
    }
}
