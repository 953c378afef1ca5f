/*
 * Feeds a list view with conference records. changeDataSet swaps in a new list and notifies
 * observers. getView reuses or inflates a row and hands it the record at its position.
 */
package com.chinamobile.contacts.im.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.conference.view.ConferenceLogItem;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;

import java.util.ArrayList;

public class ConferenceLogAdapter extends BaseAdapter{

    /**
     * Null until changeDataSet is first called, so getCount reports 0 and no row is requested
     * before then.
     */
    private ArrayList<ConferenceInfo> mConferenceInfoList;
    private final LayoutInflater mFactory;

    public ConferenceLogAdapter(Context context) {
        mFactory = LayoutInflater.from(context);
    }

    /**
     * Adaptor客户端调用，修改数据集
     *
     * @param conferenceInfoList 会议记录
     */
    public void changeDataSet(ArrayList<ConferenceInfo> conferenceInfoList) {
        this.mConferenceInfoList = conferenceInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mConferenceInfoList != null ? mConferenceInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mConferenceInfoList != null ? mConferenceInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the conference's own id as the row id. It falls back to 0 when no list is set or
        // the entry at this position is null.
        return mConferenceInfoList != null && mConferenceInfoList.get(position) != null ? mConferenceInfoList
                .get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // Only a missing row is inflated. Recycled rows are reused as they are, and either way the
        // row is rebound below, so it never keeps a previous position's data.
        if (convertView == null) {
            view = newView(position, parent);
        } else {
            view = convertView;
        }
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {
        // Rows whose root is not a ConferenceLogItem are returned without any data bound.
        if (view instanceof ConferenceLogItem) {
            ((ConferenceLogItem)view).bindConference(mConferenceInfoList.get(position), position);
        }
    }
    
    private View newView(int position, ViewGroup parent) {
        return mFactory.inflate(R.layout.conference_log_list_item, parent, false);
    }
}
