package com.chinaMobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/** Asks the user for feedback and records it as a "feedback" event of the statistics SDK. */
final class FeedbackDialog extends AlertDialog {

    FeedbackDialog(final Context context) {
        super(context);
        final EditText input = new EditText(context);
        input.setHint("请输入您的意见或建议");
        setTitle("意见反馈");
        setView(input);
        setButton(BUTTON_POSITIVE, "提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    MobileAgent.onEvent(context, "feedback", text);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
