package com.chinamobile.contacts.im.multichoiceadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.Set;

/**
 * BaseAdapter whose rows can be checked in the activity's IcloudActionMode. Row positions
 * identify the checked rows; subclasses draw rows in getViewImpl.
 */
public abstract class MultiChoiceBaseAdapter extends BaseAdapter implements IcloudActionMode.Callback,
        MultiChoiceAdapterHelper.MultiChoiceCheckable {

    private final MultiChoiceAdapterHelper helper = new MultiChoiceAdapterHelper(this, this);
    /** Set by subclasses while their rows show the selection boxes. */
    protected boolean isMultiChoice;

    public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
        helper.restoreSelectionFromSavedInstanceState(savedInstanceState);
    }

    public void setAdapterView(AdapterView<?> adapterView) {
        helper.setAdapterView(adapterView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        helper.setOnItemClickListener(listener);
    }

    public void save(Bundle outState) {
        helper.save(outState);
    }

    public Context getContext() {
        return helper.getContext();
    }

    public Set<Long> getCheckedItems() {
        return helper.getCheckedItems();
    }

    public int getCheckedItemCount() {
        return helper.getCheckedItemCount();
    }

    public boolean isChecked(long itemId) {
        return helper.isChecked(itemId);
    }

    public void setItemChecked(long itemId, boolean checked) {
        helper.setItemChecked(itemId, checked);
    }

    public void setMultiItemChecked(Set<Long> itemIds, boolean checked) {
        helper.setItemsChecked(itemIds, checked);
    }

    public void uncheckItem(Set<Long> itemIds) {
        helper.setItemsChecked(itemIds, false);
    }

    public void clearCheckedItem() {
        helper.clearChecked();
    }

    public void startAllChecked(boolean checked) {
        helper.checkAll(checked, this);
    }

    public boolean isInActionMode() {
        return helper.isActionModeStarted();
    }

    public void finishActionMode() {
        helper.finishActionMode();
    }

    public boolean isItemCheckable(int position) {
        return true;
    }

    public boolean isItemVisible(int position) {
        return true;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        helper.onDestroyActionMode();
    }

    @Override
    public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getViewImpl(position, convertView, parent);
        helper.prepareItemView(view, position);
        return view;
    }

    protected abstract View getViewImpl(int position, View convertView, ViewGroup parent);
}
