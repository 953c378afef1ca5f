/*
 * Copies the selected row's SMS text to the clipboard when the C shortcut arrives in a message
 * list. Other keys, an empty selection and non-SMS items fall through to the standard ListView
 * shortcut handling.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * Subclass of ListView that copies the selected SMS body to the clipboard on the copy shortcut.
 */
public final class MessageListView extends ListView {
    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // onKeyShortcut is called for key presses made with a shortcut modifier, so this branch
        // handles the modified C key, that is, copy.
        if (keyCode == KeyEvent.KEYCODE_C) {
            MessageListItem mli = (MessageListItem) getSelectedView();
            if (mli != null) {
                MessageItem msgItem = mli.getMessageItem();
                if (msgItem != null && msgItem.isSms()) {
                    ClipboardManager clipboard =
                        (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(msgItem.mBody);
                    // Returning true marks the shortcut as consumed, so the default ListView
                    // handling does not also run.
                    return true;
                }
            }
        }
        return super.onKeyShortcut(keyCode, event);
    }
}
