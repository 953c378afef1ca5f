/*
 * List adapter that shows a list of voicemail entries through VoiceMailListItem rows. Data arrives
 * only through changeDataSource, which also sets mDataValid; until then the count is zero. getView
 * reuses a recycled row or inflates a new one. It then passes the row its item, the shared
 * visibility flag, its position and the select listener. setVisible refreshes the list so that
 * every row is rebound with the new flag.
 */
package com.chinamobile.contacts.im.voicemail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.voicemail.listener.VoiceMailSelectListener;

import java.util.ArrayList;

public class VoiceMailListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Element type is unchecked; each item reaches VoiceMailListItem.bind as a plain Object.
     */
    private ArrayList<?> mObjects;
    private Context mContext;
    private boolean mDataValid;
    private VoiceMailSelectListener itemEventListener;

    public void setSelectListener(VoiceMailSelectListener eventListener) {
        itemEventListener = eventListener;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        this.notifyDataSetChanged();
        
    }
    
    /**
     * Passed to every row when it is bound; change it through setVisible so that the rows get
     * refreshed.
     */
    private boolean isVisible;

    public VoiceMailListAdapter(Context context) {
        mContext = context;
        // mObjects is always null at this point, so a new adapter starts invalid and empty.
        mDataValid = mObjects != null;
    }

    public int getCount() {
        if (mDataValid && mObjects != null) {
            return mObjects.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if (mDataValid && mObjects != null) {
            return mObjects.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        if (mDataValid && mObjects != null) {
            // Ids are just positions, so they change whenever the list is replaced.
            return position;
        } else {
            return 0;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount returns 0 while the data is invalid, so a list view should not reach this in
        // that state.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View v;
        if (convertView == null) {
            v = newView(mContext, parent);
        } else {
            v = convertView;
        }
        bindView(mContext, v, parent, position);
        return v;
    }

    public void bindView(Context context, View view, ViewGroup parent, int position) {

        // The inflated layout's root must be a VoiceMailListItem, or this cast fails.
        VoiceMailListItem headerItem = (VoiceMailListItem) view;
        headerItem.bind(mContext, getItem(position), isVisible, position, itemEventListener);

    }

    public View newView(Context context, ViewGroup parent) {
        // Inflated without a parent, so layout params declared on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.voicemail_list_item, null, false);
        ItemViews views = new ItemViews();
        views.nameView = (TextView) view.findViewById(R.id.name);
        views.count = (TextView) view.findViewById(R.id.count);
        views.voicetype = (TextView) view.findViewById(R.id.description);
        // The ItemViews holder is stored as the tag, but bindView works on the row view itself.
        view.setTag(views);
        return view;
    }

    /**
     * Replaces the list by reference. Passing null marks the data invalid and tells observers to
     * drop their views, while any other list triggers a normal refresh.
     */
    public void changeDataSource(ArrayList<?> dataSource) {
        if (mObjects != null) {
            mObjects = null;
        }
        mObjects = dataSource;
        mDataValid = mObjects != null ? true : false;
        if (mDataValid) {
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetInvalidated();
        }
    }

    /**
     * Called when a view created by this adapter has been recycled.
     * 
     * <p>
     * A view is recycled when a new view is needed for a different item. If a
     * view is removed from a parent for other reasons, it is not considered to
     * be recycled.
     * </p>
     * 
     * @param view A view that was previously created by this adapter
     */
    @Override
    public void onMovedToScrapHeap(View view) {

    }

    private static final class ItemViews implements View.OnClickListener {
        private TextView nameView;
        private TextView count;
        private TextView voicetype;
        private TextView wherefrom;

        @Override
        public void onClick(View view) {

        }
    }

}
