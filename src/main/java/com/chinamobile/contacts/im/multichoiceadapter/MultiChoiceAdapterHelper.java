package com.chinamobile.contacts.im.multichoiceadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the checked item ids of a multi-choice adapter and drives the activity's IcloudActionMode:
 * a long click starts the mode, clicks in the mode toggle items, the mode ends with no item checked.
 */
class MultiChoiceAdapterHelper implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private static final String BUNDLE_KEY = "mca__selection";

    private final BaseAdapter owner;
    private final IcloudActionMode.Callback callback;
    private final Set<Long> checkedItems = new HashSet<Long>();
    private AdapterView<?> adapterView;
    private AdapterView.OnItemClickListener itemClickListener;
    private IcloudActionMode actionMode;
    private Context context;

    MultiChoiceAdapterHelper(BaseAdapter owner, IcloudActionMode.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    void restoreSelectionFromSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long[] ids = savedInstanceState.getLongArray(BUNDLE_KEY);
        if (ids != null) {
            for (long id : ids) {
                checkedItems.add(id);
            }
        }
    }

    void save(Bundle outState) {
        long[] ids = new long[checkedItems.size()];
        int i = 0;
        for (Long id : checkedItems) {
            ids[i++] = id;
        }
        outState.putLongArray(BUNDLE_KEY, ids);
    }

    void setAdapterView(AdapterView<?> adapterView) {
        this.adapterView = adapterView;
        this.context = adapterView.getContext();
        ((AdapterView<android.widget.ListAdapter>) adapterView).setAdapter(owner);
        adapterView.setOnItemClickListener(this);
        adapterView.setOnItemLongClickListener(this);
        if (!checkedItems.isEmpty()) {
            startActionMode();
        }
    }

    void setContext(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    Set<Long> getCheckedItems() {
        return new HashSet<Long>(checkedItems);
    }

    int getCheckedItemCount() {
        return checkedItems.size();
    }

    boolean isChecked(long itemId) {
        return checkedItems.contains(itemId);
    }

    void setItemChecked(long itemId, boolean checked) {
        if (checked) {
            checkedItems.add(itemId);
        } else {
            checkedItems.remove(itemId);
        }
        onCheckedChanged();
    }

    void setItemsChecked(Set<Long> itemIds, boolean checked) {
        // Callers pass null after a batch action to mean every checked item.
        if (itemIds == null) {
            itemIds = new HashSet<Long>(checkedItems);
        }
        if (checked) {
            checkedItems.addAll(itemIds);
        } else {
            checkedItems.removeAll(itemIds);
        }
        onCheckedChanged();
    }

    void clearChecked() {
        checkedItems.clear();
        owner.notifyDataSetChanged();
    }

    boolean isActionModeStarted() {
        return actionMode != null;
    }

    /** Checks every item or none, and starts the action mode if it is not running. */
    void checkAll(boolean checked, MultiChoiceCheckable checkable) {
        checkedItems.clear();
        if (checked) {
            for (int i = 0; i < owner.getCount(); i++) {
                if (checkable.isItemCheckable(i)) {
                    checkedItems.add(handleOf(i));
                }
            }
        }
        if (actionMode == null) {
            startActionMode();
        } else {
            onCheckedChanged();
        }
    }

    void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    void onDestroyActionMode() {
        checkedItems.clear();
        actionMode = null;
        owner.notifyDataSetChanged();
    }

    void prepareItemView(View view, int position) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(isChecked(handleOf(position)));
        }
    }

    private void onCheckedChanged() {
        owner.notifyDataSetChanged();
        if (actionMode != null) {
            callback.onPrepareActionMode(actionMode, null);
        }
    }

    /**
     * A MultiChoiceBaseAdapter's rows are checked by position (its subclasses index their lists
     * with the checked ids), a cursor adapter's by item id.
     */
    private long handleOf(int position) {
        return owner instanceof MultiChoiceBaseAdapter ? position : owner.getItemId(position);
    }

    private void startActionMode() {
        if (context instanceof ICloudActivity) {
            actionMode = ((ICloudActivity) context).startIcloudActionMode(callback);
        }
        owner.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode != null) {
            long itemId = handleOf(position);
            setItemChecked(itemId, !isChecked(itemId));
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode != null) {
            return false;
        }
        checkedItems.add(handleOf(position));
        startActionMode();
        return true;
    }

    /** Lets the helper ask the adapter which rows may be checked. */
    interface MultiChoiceCheckable {
        boolean isItemCheckable(int position);
    }
}
