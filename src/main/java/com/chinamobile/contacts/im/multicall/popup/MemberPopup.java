/*
 * Builds a popup of actions for one conference member, chosen by its index in
 * App.callSession.members. The constructor inflates the layout, reads the member's speaking state
 * once to set each action icon's label, image and tag, and wraps the content in a focusable
 * PopupWindow. It then makes this object the click handler for the icons and the cancel button. A
 * caller should set a listener with setListener and then call showAtAnchor. A tap on an action
 * icon passes the tapped view, the constructor's anchor view and the member index to the listener,
 * then closes the popup.
 */
package com.chinamobile.contacts.im.multicall.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.multicall.api.DensityUtil;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MemberPopup implements View.OnClickListener {
    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private int memberIndex;
    private View speakButton;
    private View silenceButton;
    private TextView silenceText;
    private TextView speakText;
    private ImageView silenceImage;
    private ImageView speakImage;
    private View cancelButton;
    private View deleteImage;

    /**
     * Shares RecallPopup's listener type, so a single handler can tell the two popups' buttons
     * apart by the clicked view.
     */
    private RecallPopup.OnActionListener listener;

    /**
     * memberIndex is read from App.callSession.members while the constructor runs, so it must
     * point at an existing member before the popup is built.
     */
    public MemberPopup(Activity activity, View anchorView, int memberIndex) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.memberIndex = memberIndex;
        buildPopup();
    }

    /**
     * The steps run in this order because contentView must be inflated before initLayout sizes it
     * and before the PopupWindow wraps it. Clicks are bound last, once every view has been looked
     * up.
     */
    private void buildPopup() {
        initViews();
        initLayout();
        popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(activity, 840.0F),
                DensityUtil.dip2px(activity, 546.0F), true);
        // A background drawable lets the window handle outside touches and the back key, so a tap
        // outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        bindClicks();
    }

    private void initViews() {
        // The layout is inflated with a null parent, so the XML root keeps no layout params.
        // initLayout supplies them.
        contentView = LayoutInflater.from(activity).inflate(R.layout.multcall_setmem_popup, null);
        silenceButton = contentView.findViewById(R.id.multcall_popup_setsilence);
        deleteImage = contentView.findViewById(R.id.multcall_popup_deleteimg);
        speakButton = contentView.findViewById(R.id.multcall_popup_setspeak);
        silenceImage = (ImageView) contentView.findViewById(R.id.multcall_popup_setsilenceimg);
        speakImage = (ImageView) contentView.findViewById(R.id.multcall_popup_setspeakimg);
        silenceText = (TextView) contentView.findViewById(R.id.multcall_popup_setsilencetxt);
        speakText = (TextView) contentView.findViewById(R.id.multcall_popup_setspeaktxt);
        // The tag records the current action, 0 for mute and 1 for unmute, so the listener can
        // read which action the icon stands for. The state is read only once, so a popup left open
        // does not follow later state changes.
        if ("Speak".equals(App.callSession.members.get(memberIndex).speakState)) {
            silenceText.setText("静音");
            silenceImage.setImageResource(R.drawable.multcall_popup_muteicon);
            silenceImage.setTag(Integer.valueOf(0));
        } else {
            silenceText.setText("取消静音");
            silenceImage.setImageResource(R.drawable.multcall_popup_unmuteicon);
            silenceImage.setTag(Integer.valueOf(1));
        }
        // Cancel-speaking is offered only when this member is the single speaker and the meeting
        // is in Mute state. Any other case, such as two speakers, offers set-speaking with tag 0.
        if (MultCallControlUtil.countSpeaking() == 1
                && "Speak".equals(App.callSession.members.get(memberIndex).speakState)
                && "Mute".equals(App.callSession.selfParticipant.speakStatus)) {
            speakText.setText("取消发言");
            speakImage.setImageResource(R.drawable.multcall_popup_unspeakicon);
            speakImage.setTag(Integer.valueOf(1));
        } else {
            speakText.setText("设置发言");
            speakImage.setImageResource(R.drawable.multcall_popup_speakicon);
            speakImage.setTag(Integer.valueOf(0));
        }

        cancelButton = contentView.findViewById(R.id.multcall_popup_cancel);
    }

    /**
     * This gives the content the same 840 by 546 dip size, passed through DensityUtil.dip2px, that
     * buildPopup gives the window, so the content fills it.
     */
    private void initLayout() {
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
                DensityUtil.dip2px(activity, 840.0F), DensityUtil.dip2px(activity, 546.0F));
        contentView.setLayoutParams(contentParams);
    }

    /**
     * The listener gets silenceImage or speakImage itself as the clicked view, and each carries
     * the 0 or 1 action tag set in initViews.
     */
    private void bindClicks() {
        silenceImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        speakImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(RecallPopup.OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * anchor may differ from the anchorView given to the constructor. Only the constructor's view
     * is passed to the listener. For example, an anchor at screen y 300 with dip2px(20) returning
     * 60 gives a yOffset of 360.
     */
    public void showAtAnchor(View anchor) {
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        int yOffset = pos[1] + DensityUtil.dip2px(activity, 20.0F);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.TOP, 0, yOffset);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Cancel closes the popup without calling the listener, even when one is set.
        if (view == cancelButton) {
            popupWindow.dismiss();
        } else if (listener != null) {
            listener.onAction(view, anchorView, memberIndex);
            // The popup is dismissed only after onAction returns, so the listener runs while the
            // popup is still showing.
            popupWindow.dismiss();
        }

        NBSEventTraceEngine.onClickEventExit();
    }
}
