/*
 * Feeds a list view with FeaturedMessageInfo entries, one row per entry showing its sms text on a
 * background that alternates between two drawables. Data arrives only through setMessages, which
 * stores the list, sets dataValid from whether it is null and notifies observers. Until then every
 * count is zero. getView reuses a recycled row or builds one through createView, which inflates
 * the layout and stores a ViewHolder as the view's tag. bindView then reads that tag, so a row
 * must go through createView before it is bound.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessageInfo;

import java.util.List;

public class FeaturedMessageAdapter2 extends BaseAdapter {

    protected Context context;
    protected boolean dataValid;
    private List<FeaturedMessageInfo> messages;

    public FeaturedMessageAdapter2(Context context) {
        this.context = context;
        // messages is still null here, so dataValid always starts false and getCount returns 0
        // until setMessages supplies a list.
        this.dataValid = this.messages != null;
    }

    @Override
    public int getCount() {
        if (dataValid && messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (dataValid && messages != null) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself for a non-null entry and 0 for a null one, so the entries
        // [a, null] get ids 0 and 0.
        if (dataValid && messages != null) {
            if (messages.get(position) != null) {
                return position;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (!dataValid) {
            // Reached only if rows are requested while dataValid is false; getCount returning 0 in
            // that state keeps a list view from asking.
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (convertView == null) {
            convertView = createView(context, parent);
        }
        bindView(context, convertView, parent, position);
        return convertView;
    }

    public View createView(Context context, ViewGroup parent) {
        // A null root with attachToRoot false leaves the parent out of inflation, so the layout
        // root's own layout parameters are not resolved against it.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.featured_message,
                        null, false);
        initViewHolder(view);
        return view;
    }

    public void bindView(Context context, View view, ViewGroup parent, int position) {
        FeaturedMessageInfo info = messages.get(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Odd positions get holidaymmsbg2 and even ones holidaymmsbg1; for example, position 3
        // gives 3 % 2 == 1, so it gets holidaymmsbg2.
        if (position % 2 == 1) {
            holder.detailLayout.setBackgroundResource(R.drawable.holidaymmsbg2);
        } else {
            holder.detailLayout.setBackgroundResource(R.drawable.holidaymmsbg1);
        }
        holder.textView.setText(info.sms);
    }

    /**
     * 设置数据
     */
    public void setMessages(List<FeaturedMessageInfo> messages) {
        // The previous list is cleared before the new one is taken, unless the caller passes the
        // same list object back.
        if (this.messages != null && this.messages != messages) {
            this.messages.clear();
            this.messages = null;
        }
        this.messages = messages;
        // A null argument leaves dataValid false and triggers notifyDataSetInvalidated, so
        // attached views treat the data as gone rather than merely changed.
        this.dataValid = this.messages != null;
        if (dataValid) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    private void initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.textView = (TextView) view.findViewById(R.id.text);
        holder.detailLayout = (LinearLayout) view.findViewById(R.id.detailmessage);
        view.setTag(holder);
    }

    static class ViewHolder {
        TextView textView;
        LinearLayout detailLayout;
    }
}
