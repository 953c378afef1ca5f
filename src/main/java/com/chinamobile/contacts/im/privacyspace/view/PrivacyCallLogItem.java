package com.chinamobile.contacts.im.privacyspace.view;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.log.CallRecord;

/**
 * One call of a privacy number in the privacy call-log tab (privacy_calllog_item): name or number
 * with the call count, the kind of call and its time.
 */
public class PrivacyCallLogItem extends LinearLayout {

    private TextView nameView;
    private TextView typeView;
    private TextView dateView;

    public PrivacyCallLogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.privacy_calllog_name);
        typeView = (TextView) findViewById(R.id.privacy_calllog_type);
        dateView = (TextView) findViewById(R.id.privacy_calllog_date);
    }

    public void bindData(CallRecord record, int position) {
        String name = TextUtils.isEmpty(record.getName()) ? record.getNumber() : record.getName();
        nameView.setText(record.getCount() > 1 ? name + " (" + record.getCount() + ")" : name);
        switch (record.getSystemCallType()) {
            case CallLog.Calls.INCOMING_TYPE:
                typeView.setText("来电");
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                typeView.setText("去电");
                break;
            default:
                typeView.setText("未接来电");
                break;
        }
        dateView.setText(DateFormat.format("yyyy-MM-dd kk:mm", record.getDate()));
    }
}
