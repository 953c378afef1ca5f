/*
 * Shows a fixed-size popup near a conference member's view, offering recall, delete and cancel for
 * that member. The constructor stores the anchor and member index and builds the window at once:
 * inflate the views, size the content, create the focusable window, then wire the clicks. This
 * means showAtAnchor can be called right after construction. Recall and delete taps go to the
 * registered OnActionListener with the stored anchor and index, and the popup then closes; cancel
 * only closes it.
 */
package com.chinamobile.contacts.im.multicall.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.multicall.api.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RecallPopup implements View.OnClickListener {
    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private int memberIndex;
    private int recallMode;
    private View cancelButton;
    private View recallButton;
    private View recallImage;
    private View deleteImage;

    /**
     * May stay null, in which case onClick ignores recall and delete taps and leaves the popup
     * open.
     */
    private OnActionListener listener;

    public interface OnActionListener {
        void onAction(View view, View anchorView, int memberIndex);
    }

    public RecallPopup(Activity activity, View anchorView, int memberIndex, int recallMode) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.memberIndex = memberIndex;
        this.recallMode = recallMode;
        buildPopup();
    }

    private void buildPopup() {
        initViews();
        initLayout();
        // The window size matches the content params set in initLayout: 840 by 546 dip, converted
        // to pixels by DensityUtil.
        popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(activity, 840.0F),
                DensityUtil.dip2px(activity, 546.0F), true);
        // A background drawable is set so that outside touches can close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Clicks are bound last because bindClicks reads the views that initViews has just looked
        // up.
        bindClicks();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.multcall_recall_popup, null);
        recallButton = contentView.findViewById(R.id.multcall_popup_recall);
        recallImage = contentView.findViewById(R.id.multcall_popup_recallimg);
        deleteImage = contentView.findViewById(R.id.multcall_popup_deleteimg);
        cancelButton = contentView.findViewById(R.id.multcall_popup_cancel);
    }

    private void initLayout() {
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
                DensityUtil.dip2px(activity, 840.0F), DensityUtil.dip2px(activity, 546.0F));
        contentView.setLayoutParams(contentParams);

        // the recall entry is only offered in mode 0
        if (recallMode == 0) {
            recallButton.setVisibility(View.VISIBLE);
        } else {
            recallButton.setVisibility(View.GONE);
        }
    }

    private void bindClicks() {
        // Only these three views get the listener; recallButton itself has none, so taps are
        // recognized only here.
        recallImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void showAtAnchor(View anchor) {
        int[] pos = new int[2];
        // getLocationOnScreen fills pos with the anchor's x and y in screen pixels; only y is
        // used.
        anchor.getLocationOnScreen(pos);
        // Example: if dip2px turns 20 dip into 60 px and the anchor's top is at 600 px, yOffset is
        // 660, placing the popup 20 dip below the anchor's top edge.
        int yOffset = pos[1] + DensityUtil.dip2px(activity, 20.0F);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.TOP, 0, yOffset);
    }

    @Override
    public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
        // Cancel is checked first, so it closes the popup even when no listener is set.
        if (view == cancelButton) {
            popupWindow.dismiss();
        } else if (listener != null) {
            // The listener gets the tapped view to tell recall from delete, plus the constructor's
            // anchor rather than the view passed to showAtAnchor.
            listener.onAction(view, anchorView, memberIndex);
            popupWindow.dismiss();
        }
		NBSEventTraceEngine.onClickEventExit();
    }
}
