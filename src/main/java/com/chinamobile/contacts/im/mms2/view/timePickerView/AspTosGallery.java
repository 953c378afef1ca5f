package com.chinamobile.contacts.im.mms2.view.timePickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 竖向滚动选择列表：滚动停下时把离中线最近的一项滚到中间作为选中项，并通知 OnEndFlingListener。
 * 打开循环（setScrollCycle）后，在第一项再往上、最后一项再往下时转到另一头。
 */
public class AspTosGallery extends ListView implements AbsListView.OnScrollListener {

    public interface OnEndFlingListener {
        void onEndFling(AspTosGallery v);
    }

    private OnEndFlingListener onEndFlingListener;
    private boolean scrollCycle;
    private int selected;

    public AspTosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(this);
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        onEndFlingListener = listener;
    }

    public void setScrollCycle(boolean cycle) {
        scrollCycle = cycle;
    }

    @Override
    public int getSelectedItemPosition() {
        return selected;
    }

    /** 选中 position 并把它滚到中间。 */
    @Override
    public void setSelection(int position) {
        selected = Math.max(0, position);
        View first = getChildAt(0);
        int itemHeight = first != null ? first.getHeight() : 0;
        setSelectionFromTop(selected, Math.max(0, (getHeight() - itemHeight) / 2));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        int center = getHeight() / 2;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getFirstVisiblePosition() + i;
            }
        }
        select(best);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void select(int position) {
        setSelection(position);
        if (onEndFlingListener != null) {
            onEndFlingListener.onEndFling(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP && (selected > 0 || scrollCycle)) {
            select(selected > 0 ? selected - 1 : count - 1);
            return true;
        }
        if (count > 0 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (selected < count - 1 || scrollCycle)) {
            select(selected < count - 1 ? selected + 1 : 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
