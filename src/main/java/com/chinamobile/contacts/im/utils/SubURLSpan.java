/*
 * Makes a clickable link in text. Clicking a tel: link opens a ListDialog of actions for the
 * number, and clicking any other link opens it with an ACTION_VIEW intent. The static
 * skipNextClick flag is shared by every instance and can cancel one click before any of this runs.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.mms2.adapter.ListDialogAdapter;
import com.chinamobile.contacts.im.mms2.view.ListDialogItem;
import com.chinamobile.contacts.im.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class SubURLSpan extends URLSpan {

    // When set, the next click is consumed once and ignored.
    public static boolean skipNextClick = false;
    String phoneNumber;
    Context context;

    public SubURLSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The flag is cleared before returning, so exactly one click is swallowed for each time it
        // is set.
        if (skipNextClick) {
            skipNextClick = false;
            return;
        }
        Uri uri = Uri.parse(getURL());
        String scheme = uri.getScheme();
        if (scheme.equals("tel")) {
            // Cuts off the scheme and its colon. For example, "tel:10086" has scheme length 3, so
            // the substring starts at index 4 and gives "10086".
            phoneNumber = uri.toString().substring(scheme.length() + 1);
            List<ListDialogItem> items = new ArrayList<ListDialogItem>();
            // Item ids are 0 for call, 1 for message, 2 for view contact, 3 for add contact and 4
            // for copy. The listener tells the actions apart by these ids.
            items.add(new ListDialogItem(R.drawable.privacy_call, 0, 
                    context.getString(R.string.action_call)));
            items.add(new ListDialogItem(R.drawable.leader_sms, 1, 
                    context.getString(R.string.action_send_message)));
            // Only one of ids 2 and 3 is shown, depending on whether the number matches a contact
            // already stored.
            if (ContactManager.getInstance().findByNumber(phoneNumber) == null) {
                items.add(new ListDialogItem(R.drawable.privacy_contacts, 3, 
                        context.getString(R.string.action_add_contact)));
            } else {
                items.add(new ListDialogItem(R.drawable.privacy_contacts, 2, 
                        context.getString(R.string.menu_view_contact)));
            }
            items.add(new ListDialogItem(R.drawable.context_menu_copy_to_clip, 4, 
                    context.getString(R.string.copy_telephone)));
            ListDialogAdapter adapter = new ListDialogAdapter(items, context);
            DialogActionListener listener = new DialogActionListener(this);
            ListDialog dialog = new ListDialog(context, adapter, 
                    listener, phoneNumber);
            // The listener has to exist before the dialog is built, so the dialog is handed to it
            // afterwards. This happens before show().
            listener.setDialog(dialog);
            dialog.show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The browser's application-id extra lets the browser reuse one window for links that
            // come from this package.
            intent.putExtra("com.android.browser.application_id", 
                    context.getPackageName());
            context.startActivity(intent);
        }
    }
}
