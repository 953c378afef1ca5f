package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.InputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * "保存为群组" of a quick group-send session: asks for the group's name and puts the contacts
 * among the session's numbers into a new contacts group (strangers are left out).
 */
public class QuickGroupDialog {

    private final Context context;

    public QuickGroupDialog(Context context) {
        this.context = context;
    }

    /**
     * @param label    the suggested name, e.g. "张三,李四等4人"
     * @param numbers  the session's numbers
     * @param negative runs when the dialog is cancelled
     */
    public void showCreateGroupDialog(final String label, final List<String> numbers,
            BaseDialog.NegativeButtonListener negative) {
        final InputDialog dialog = new InputDialog(context, "保存为群组", label);
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String input) {
                final String name = TextUtils.isEmpty(input) ? label : input.trim();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        createGroup(name, numbers);
                    }
                }).start();
                dialog.dismiss();
            }
        });
        if (negative != null) {
            dialog.setNegativeButton(negative);
        }
        dialog.show();
    }

    private void createGroup(String name, List<String> numbers) {
        List<Integer> rawIds = new ArrayList<Integer>();
        for (String number : numbers) {
            CachedContact contact = CachedContact.getContactFresh(number);
            if (contact != null && contact.getRawContactId() > 0
                    && !rawIds.contains((int) contact.getRawContactId())) {
                rawIds.add((int) contact.getRawContactId());
            }
        }
        final boolean ok;
        if (rawIds.isEmpty()) {
            ok = false;
        } else {
            int groupId = ContactAccessor.getInstance().createNewGroup(name);
            ok = groupId > 0 && ContactAccessor.getInstance().addContactsIntoGroup(groupId, rawIds) > 0;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseToast.makeText(context, ok ? "已保存为群组" : "保存群组失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
