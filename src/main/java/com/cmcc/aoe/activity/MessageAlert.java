package com.cmcc.aoe.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog for a push of type "dialog URL" (NotifyCationReceiver): the push's title and message,
 * a left button that closes it and a right button that opens the push's page.
 */
public class MessageAlert extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        setTitle(text(in.getStringExtra("dialogTitle"), ""));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(this);
        message.setText(text(in.getStringExtra("dialogMsg"), ""));
        root.addView(message);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button left = new Button(this);
        left.setText(text(in.getStringExtra("leftButton"), "取消"));
        left.setOnClickListener(new FinishClickListener(this));
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button right = new Button(this);
        right.setText(text(in.getStringExtra("rightButton"), "查看"));
        String url = in.getStringExtra("url");
        Intent open = TextUtils.isEmpty(url) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        right.setOnClickListener(open == null ? new FinishClickListener(this) : new IntentClickListener(this, open));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    /** Opens the push's page and closes the dialog. */
    void openIntent(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            com.cmcc.aoe.util.Log.showTestInfo("MessageAlert", "open failed: " + e.getMessage());
        }
        finish();
    }

    private static String text(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }
}
