package com.evledex.scanlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row with a hidden action (its last child, e.g. a delete button) that openMenu shows over
 * the row's right end and closeMenu hides again.
 */
public class ScanSwipeMenuLayout extends FrameLayout {

    public ScanSwipeMenuLayout(Context context) {
        super(context);
    }

    public ScanSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            menu().setVisibility(View.GONE);
        }
    }

    public void openMenu() {
        if (getChildCount() > 1) {
            menu().setVisibility(View.VISIBLE);
        }
    }

    public void closeMenu() {
        if (getChildCount() > 1) {
            menu().setVisibility(View.GONE);
        }
    }

    private View menu() {
        return getChildAt(getChildCount() - 1);
    }
}
