package com.chinamobile.contacts.im.mms2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.view.BaseDialog;

/**
 * “查看详情”：权限、短信等提示对话框和说明文字的按钮，打开帮助页里 section / item 对应的一节
 * （帮助页地址见 ServerUrls.helpUrl）。
 */
public class ContactGroupAction implements BaseDialog.ButtonListener, View.OnClickListener {

    private final Context context;
    private final int section;
    private final int item;

    public ContactGroupAction(Context context, int section, int item) {
        this.context = context;
        this.section = section;
        this.item = item;
    }

    @Override
    public void OnPositiveButtonClickListener(String value) {
        openHelp();
    }

    @Override
    public void onClick(View v) {
        openHelp();
    }

    private void openHelp() {
        String url = ServerUrls.helpUrl + "?os=android&inSec=" + section + "&inThird=" + item;
        Intent intent = BrowserActivity.createIntent(context, url, "帮助");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
