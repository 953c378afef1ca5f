package com.chinamobile.precall.view.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose last child is a panel that slides up over the others. The panel is dragged by
 * its top and goes EXPANDED (offset 1) or COLLAPSED (offset 0, slid down); listeners hear each
 * offset and each state change. A collapsed panel keeps no height on screen.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<PanelSlideListener>();
    private PanelState state = PanelState.EXPANDED;
    private float downY;
    private float downOffset = 1f;
    private float slideOffset = 1f;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return state;
    }

    private View panel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING) {
            return;
        }
        setSlideOffset(newState == PanelState.EXPANDED || newState == PanelState.ANCHORED ? 1f : 0f);
        changeState(newState);
    }

    private void changeState(PanelState newState) {
        PanelState previous = state;
        state = newState;
        if (previous != newState) {
            for (PanelSlideListener l : new ArrayList<PanelSlideListener>(listeners)) {
                l.onPanelStateChanged(panel(), previous, newState);
            }
        }
    }

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        View panel = panel();
        if (panel != null) {
            panel.setTranslationY((1f - slideOffset) * panel.getHeight());
            panel.setVisibility(slideOffset == 0f ? View.INVISIBLE : View.VISIBLE);
        }
        for (PanelSlideListener l : new ArrayList<PanelSlideListener>(listeners)) {
            l.onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downOffset = slideOffset;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = panel();
        if (panel == null || panel.getHeight() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                changeState(PanelState.DRAGGING);
                setSlideOffset(downOffset - (ev.getY() - downY) / panel.getHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPanelState(slideOffset < 0.5f ? PanelState.COLLAPSED : PanelState.EXPANDED);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
