// Stand-in for ActionBar-PullToRefresh (not served): a layout that starts a refresh when a pullable child, already at its top,
// is dragged down by a quarter of the layout's height.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    View[] pullable = new View[0];
    OnRefreshListener listener;
    private final DefaultHeaderTransformer headerTransformer = new DefaultHeaderTransformer();
    private View pulled;
    private float startY;
    private boolean refreshing;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    public void setRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulled = null;
                for (View view : pullable) {
                    if (view != null && isUnder(view, event) && !view.canScrollVertically(-1)) {
                        pulled = view;
                        startY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled != null && event.getY() - startY > getHeight() / 4f) {
                    refreshing = true;
                    View view = pulled;
                    pulled = null;
                    listener.onRefreshStarted(view);
                }
                break;
            default:
                pulled = null;
        }
        return false;
    }

    private boolean isUnder(View view, MotionEvent event) {
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationOnScreen(mine);
        view.getLocationOnScreen(its);
        float x = event.getX() + mine[0] - its[0];
        float y = event.getY() + mine[1] - its[1];
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }
}
