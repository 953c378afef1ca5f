/*
 * A message list view that copies the selected SMS body to the clipboard when the C shortcut is
 * pressed. Any other key, and a C press with nothing selected or a non-SMS message selected, goes
 * to the default ListView shortcut handling. The view returns that handling's result in those
 * cases. It returns true only after a copy.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.mms2.view.MessageListItem;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public final class MessageListView extends ListView {
	
	private String TAG="MessageListView" ;
    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        MessageListItem mli;
        boolean handled = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_C:
            // The cast assumes every selected row is a MessageListItem; a row of another view type
            // would throw here.
            mli = (MessageListItem)getSelectedView();
            if (mli != null) {
                MessageItem msgItem = mli.getMessageItem();
                if (msgItem != null && msgItem.isSms()) {
                    ClipboardManager cm = (ClipboardManager)getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(msgItem.mBody);
                    // Breaking only after a successful copy is what keeps handled at true; every
                    // other path falls through to the default case.
                    break;
                } 
            }
            // nothing copied: let the default handling take the key
        default:
            handled = super.onKeyShortcut(keyCode, event);
            break;

        }
        return handled;
    }
}
