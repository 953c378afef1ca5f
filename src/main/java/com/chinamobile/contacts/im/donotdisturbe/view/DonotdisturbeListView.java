/*
 * Tracks which rows are visible and toggles a single selected row in whichever of four intercept
 * adapters was stored with setMyAdapter. Each click goes to the ItemClickListener first. The
 * selection then flips, and if a new row was selected near the bottom of the visible window, the
 * list scrolls down one or two rows. Click and scroll handling are registered only by the
 * constructor that takes attributes.
 */
package com.chinamobile.contacts.im.donotdisturbe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptCardAdapter;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptGridAdapter;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptListAdapter;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptRecordAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class DonotdisturbeListView extends ListView implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private int visibleCount;
    private int firstVisible;
    private BaseAdapter adapter;
    private ItemClickListener itemlistener;

    /**
     * Registers no click or scroll listener, so selection toggling and scroll tracking stay off
     * unless the caller registers them.
     */
    public DonotdisturbeListView(Context paramContext) {
        super(paramContext);
        visibleCount = 0;
        firstVisible = 0;
        adapter = null;
    }

    public DonotdisturbeListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        visibleCount = 0;
        firstVisible = 0;
        adapter = null;
        setOnItemClickListener(this);
        setOnScrollListener(this);
    }

    /**
     * Only stores the reference used for selection; it does not attach the adapter to the list.
     */
    public void setMyAdapter(BaseAdapter ba) {
        this.adapter = ba;
    }

    /**
     * These two values feed the check that scrolls the list after a selection near the bottom.
     */
    public void onScroll(AbsListView paramAbsListView, int firstItem, int vc,
            int itemCount) {
        this.firstVisible = firstItem;
        this.visibleCount = vc;
    }

    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
        NBSEventTraceEngine.onItemClickEnter(paramView, position, this);
        // setItemClickListener must be called before the first click, because the listener is
        // invoked without a null check.
        itemlistener.onItemClicked(paramAdapterView, paramView, position, paramLong);
        boolean flag = false;

        // Every branch follows the same rule: clicking the selected row clears the selection to
        // -1, and clicking another row selects it and sets flag. Any other adapter type leaves
        // selection and scrolling alone.
        if (this.adapter instanceof InterceptCardAdapter) {
            InterceptCardAdapter cardAdapter = (InterceptCardAdapter) this.adapter;
            if (((InterceptCardAdapter) adapter).getSelectedPosition() == position) {
                // 取消选中
                cardAdapter.setSelectedPosition(-1);
                cardAdapter.notifyDataSetChanged();
            } else {
                // 选中
                cardAdapter.setSelectedPosition(position);
                cardAdapter.notifyDataSetChanged();
                flag = true;
            }
        } else if (adapter instanceof InterceptListAdapter) {
            InterceptListAdapter listAdapter = (InterceptListAdapter) adapter;
            if (((InterceptListAdapter) adapter).getSelectedPosition() == position) {
                // 取消选中
                listAdapter.setSelectedPosition(-1);
                listAdapter.notifyDataSetChanged();
            } else {
                // 选中
                listAdapter.setSelectedPosition(position);
                listAdapter.notifyDataSetChanged();
                flag = true;
            }
        } else if (adapter instanceof InterceptRecordAdapter) {
            InterceptRecordAdapter interceptRecordAdapter = (InterceptRecordAdapter) adapter;
            if (((InterceptRecordAdapter) adapter).getSelectedPosition() == position) {
                // 取消选中
                interceptRecordAdapter.setSelectedPosition(-1);
                interceptRecordAdapter.notifyDataSetChanged();
            } else {
                // 选中
                interceptRecordAdapter.setSelectedPosition(position);
                interceptRecordAdapter.notifyDataSetChanged();
                flag = true;
            }
        } else if (adapter instanceof InterceptGridAdapter) {
            InterceptGridAdapter gridAdapter = (InterceptGridAdapter) adapter;
            if (((InterceptGridAdapter) adapter).getSelectedPosition() == position) {
                // 取消选中
                gridAdapter.setSelectedPosition(-1);
                gridAdapter.notifyDataSetChanged();
            } else {
                // 选中
                gridAdapter.setSelectedPosition(position);
                gridAdapter.notifyDataSetChanged();
                flag = true;
            }
        }
        if (flag) {
            // With firstVisible 10 and visibleCount 6, row 15 is the last visible one, so clicking
            // it calls setSelection(12). Clicking row 14 calls setSelection(11), which moves the
            // list down one row.
            if (position == firstVisible + visibleCount - 1) {
                // 若点了最后一项，则向下滚动2格
                setSelection(firstVisible + 2);
            } else if (position == firstVisible + visibleCount - 2) {
                // 若点了倒数第二项，则向下滚动1格
                setSelection(firstVisible + 1);
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemlistener = listener;
    }

    /**
     * Gets the raw click arguments before this view changes the selection.
     */
    public interface ItemClickListener {
        public void onItemClicked(AdapterView<?> parent, View v, int position, long id);
    }
}
