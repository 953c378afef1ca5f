/*
 * Banner with a text line and a right-hand button, inflated from XML. onFinishInflate looks up the
 * child views and wires the button, and button clicks are passed on to a RightBtnListener if one
 * is set.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.view.NotificationTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class YellowTabView extends RelativeLayout implements
        android.view.View.OnClickListener {

    private Button mButton;
    private NotificationTextView mNotificationTextView;
    private ImageView mNotice;
    RightBtnListener mRightListener;
    private Context mContext;
    public YellowTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setContent and setBtnContent use these fields, so they work only after inflation has
        // finished.
        mButton=(Button)findViewById(R.id.set_default_app);
        mButton.setOnClickListener(this);
        mNotificationTextView=(NotificationTextView)findViewById(R.id.text);
        mNotice=(ImageView)findViewById(R.id.notice);
        mNotificationTextView.setLineCallback(new NotificationTextView.LineCallback() {
            @Override
            public void onLineCallback() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Without a listener the click has no effect beyond tracing.
        if (mRightListener!=null) {
            mRightListener.callBack(v);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    public void setContent(String content) {
        mNotificationTextView.setText(content);
    }
    public void setRightBtnListener(RightBtnListener listener) {
        mRightListener=listener;
    }
    public void setBtnContent(String content) {
        mButton.setText(content);
    }
    /**
     * Receives the clicked view, which lets one listener tell buttons apart.
     */
    public interface RightBtnListener {
        void callBack(View v);
    }
}
