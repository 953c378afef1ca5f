package com.chinamobile.contacts.im.mms2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One send of a quick group-send session (extras "id" = the send's row id, "sid" = the session):
 * its text and, per recipient, whether it was sent. "删除" removes the send. The caller
 * (QuickSendHistoryActivity, request 1000) gets RESULT_OK with "id" and "delete".
 */
public class QuickSendHistoryDetailActivity extends ICloudActivity implements View.OnClickListener {

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_send_history_detail);
        id = getIntent().getIntExtra("id", 0);

        IcloudActionBar actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("群发详情");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);

        QuickSendSessionData session = QuickSendSessionData.getSessionFromId(id);
        ((TextView) findViewById(R.id.quick_detail_content)).setText(session != null ? session.content : "");

        List<QuickSendSessionRowData> rows = QuickSendSessionRowData.queryRowDataById(id);
        List<String> lines = new ArrayList<String>();
        for (QuickSendSessionRowData row : rows) {
            lines.add(nameOf(row.number) + "    " + stateText(row.state));
        }
        ((ListView) findViewById(R.id.quick_detail_list)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        findViewById(R.id.quick_detail_delete).setOnClickListener(this);
    }

    private static String nameOf(String number) {
        CachedContact contact = CachedContact.getContact(number);
        String name = contact != null ? contact.getDisplayNameOrEmpty() : "";
        return TextUtils.isEmpty(name) ? number : name + " " + number;
    }

    private static String stateText(int state) {
        switch (state) {
            case QuickSendSessionData.STATE_SUCCESS:
                return "已发送";
            case QuickSendSessionData.STATE_FAILUE:
                return "发送失败";
            default:
                return "发送中";
        }
    }

    private void finishWith(boolean deleted) {
        Intent result = new Intent();
        result.putExtra("id", id);
        result.putExtra("delete", deleted);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quick_detail_delete) {
            QuickSendSessionData.deleteSessionFromId(id);
            finishWith(true);
        } else if (v.getId() == R.id.iab_back_area) {
            onBackPressed();
        }
    }
}
