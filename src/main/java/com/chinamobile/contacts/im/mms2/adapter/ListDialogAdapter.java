/*
 * Shows a list of items as icon-and-title rows for a dialog-style menu. getView reuses a recycled
 * row or inflates a new one, then bindItem fills it from the item at that position. A MessageItem
 * can be stored on the adapter and read back by whoever shows the list; the rows never use it.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.view.ListDialogItem;
import com.chinamobile.contacts.im.mms2.view.MessageItem;

import java.util.List;

public class  ListDialogAdapter <T> extends BaseAdapter{

    private List<T> items = null;
    private Context context;
    private TextView  titleView;
    private ImageView iconView;
    /**
     * Held only for callers through setMessageItem and getMessageItem; binding does not read it.
     */
    private MessageItem messageItem;
    
    public ListDialogAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow rows rather than items if the list
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view  =  convertView;
        // The view is inflated only when no recycled view is given. titleView and iconView are
        // looked up in the row being bound, recycled or new.
        if (view == null) {
            view = View.inflate(context, R.layout.context_menu_list_item, null);
        }
        iconView = (ImageView)view.findViewById(R.id.context_menu_icon);
        titleView = (TextView) view.findViewById(R.id.context_menu_title);
        bindItem(items.get(position),titleView,iconView);
        return view;

    }
    
    /**
     * Only items whose runtime class has the simple name ListDialogItem are drawn; any other item,
     * including a subclass with another simple name, leaves the row's title and icon as they were.
     * It writes to the titleView and iconView fields that getView just looked up, so it depends on
     * being called right after those lookups.
     */
    private void bindItem(T t,View titleView,View imageView) {

        String str = t.getClass().getSimpleName();
        if("ListDialogItem".equals(str)) {
           ListDialogItem item = (ListDialogItem)t;
           this.titleView.setText(item.getContent());
           iconView.setBackgroundResource(item.getIcon_Id());
        }
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public MessageItem getMessageItem() {
        return messageItem;
    }
}
