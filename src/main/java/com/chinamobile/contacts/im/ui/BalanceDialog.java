/*
 * Shows a two-button reminder dialog whose text and negative-button action depend on the type
 * passed to the constructor: type 0 gives a low phone-balance reminder, and any other value gives
 * a data-traffic reminder. The constructor stores the type before inflating the views, because
 * initViews reads it to choose the message.
 */
package com.chinamobile.contacts.im.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.BalanceReminder;
import com.chinamobile.contacts.im.view.BaseDialog;

public class BalanceDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    // content
    private TextView mTvContent;
    private Button btnPositiveBtn;
    private Button btnNegative;
    /**
     * Only 0 is special-cased; every other value takes the traffic branch in both initViews and
     * onClick.
     */
    private int type;

    public BalanceDialog(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.dialog_balance);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        btnPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
        btnNegative = (Button) findViewById(R.id.dialog_btn_negative);
        btnPositiveBtn.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        if (type == 0) {
            mTvContent.setText("您的话费余额已不足10元，请及时充值");
        } else {
            mTvContent.setText("您的流量即将用完，请及时充值");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The negative button hands off to the BalanceReminder handler that matches the type
            // before closing, while the positive button only closes the dialog.
            case R.id.dialog_btn_negative:
                if (type == 0) {
                    BalanceReminder.handleBalanceReminder(mContext);
                }else{
                    BalanceReminder.handleTrafficReminder(mContext);
                }
                dismiss();
                break;
            case R.id.dialog_btn_positive:
                dismiss();
                break;
        }
    }

}
