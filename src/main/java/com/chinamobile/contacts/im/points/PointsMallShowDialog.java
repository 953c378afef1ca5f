/*
 * Shows a dialog announcing points just earned, with a confirm button that opens the points mall
 * and a close button that only dismisses. The three-argument constructor shows a title and the
 * points message; the eight-argument one also makes a sync section visible, filled with add,
 * modify and delete texts. Both constructors build the views at once through initView, so the
 * fields must be set before that call, as they are.
 */
package com.chinamobile.contacts.im.points;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 *  积分商城弹框
 */
public class PointsMallShowDialog extends BaseDialog {
    private String mTitle;
    private int mPoints = 0;
    private Context mContext;
    /**
     * Sync texts default to empty and are read only by initView(true).
     */
    private String mSyncAdd = "";
    private String mSyncModify = "";
    private String mSyncDelete = "";
    private String mSyncFilter = "";
    private String mAddTitle = "";
    public static final String MARK_TITLE = "标记成功";
    public static final String COMMON_TITLE = "温馨提示";
    public static final String CLEAR_TITLE = "清理完成";
    public static final String CONTACT_MERGE = "整理完成";

    public PointsMallShowDialog(Context context, String title, int points) {
        super(context);
        mContext = context;
        mTitle = title;
        mPoints = points;
        initView(false);
    }

    /**
     * titleA goes to the sync section heading and titleB to the main title; an empty titleA keeps
     * the layout's own heading text.
     */
    public PointsMallShowDialog(Context context,String titleA,String titleB, int points, String addString, String modifyString, String deleteString, String filterString) {
        super(context);
        mContext = context;
        mTitle = titleB;
        mPoints = points;
        mSyncAdd = addString;
        mSyncModify = modifyString;
        mSyncDelete = deleteString;
        mSyncFilter = filterString;
        mAddTitle = titleA;
        initView(true);
    }

    private void initView(boolean syncAdd) {
        setContentView(R.layout.points_mall_show_dialog);
        // The sync section is made visible only on this path; the three-argument constructor never
        // sets its visibility.
        if (syncAdd) {
            TextView addTv = findViewById(R.id.points_mall_dialog_contact_sync_add_title);
            if (!TextUtils.isEmpty(mAddTitle)) {
                addTv.setText(mAddTitle);
            }
            TextView syncAddTv = (TextView) findViewById(R.id.points_mall_dialog_contact_sync_add_tv);
            TextView syncModifyTv = (TextView) findViewById(R.id.points_mall_dialog_contact_sync_modify_tv);
            TextView syncDeleteTv = (TextView) findViewById(R.id.points_mall_dialog_contact_sync_delete_tv);
            findViewById(R.id.points_mall_dialog_contact_sync_layout).setVisibility(View.VISIBLE);
            syncAddTv.setText(mSyncAdd);
            syncModifyTv.setText(mSyncModify);
            syncDeleteTv.setText(mSyncDelete);
        }


        TextView pointsTv = (TextView) findViewById(R.id.points_mall_dialog_title_tv);
        TextView contentTv = (TextView) findViewById(R.id.points_mall_dialog_content_tv);
        pointsTv.setText(mTitle);
        // For example, points 20 yields a message saying 20 points were earned, followed by the
        // mall hint.
        contentTv.setText("恭喜你获得" + mPoints + "积分，可前往积分商城查看或兑换好礼哦");

        findViewById(R.id.points_mall_dialog_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace enter and exit calls bracket the handler body for the network
                // monitoring agent.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // mContext is cast to Activity here, so a dialog built with a non-Activity context
                // throws on confirm; the mall opens first, then the dialog closes.
                PointsMallUtils.openPointMall((Activity) mContext);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        findViewById(R.id.points_mall_dialog_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
