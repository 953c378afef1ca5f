/*
 * A clickable link span: tel: links open a list dialog of phone actions, and any other link opens
 * with an ACTION_VIEW intent. onClick stores the number in the phoneNumber field, builds menu
 * items with fixed ids and wires a PhoneActionListener to the dialog. The listener later reads
 * that same field and maps the chosen id to a call, SMS, contact or clipboard action. Each click
 * path is wrapped in NBS trace enter and exit calls.
 */
package com.chinamobile.contacts.im.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.mms2.adapter.ListDialogAdapter;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.view.ListDialogItem;
import com.chinamobile.contacts.im.view.ListDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PhoneLinkSpan extends URLSpan {
    private Context context;
    private String phoneNumber;
    /**
     * When true, the next click is swallowed and the flag is reset.
     */
    private boolean ignoreNextClick = false;

    public PhoneLinkSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        NBSEventTraceEngine.onClickEventEnter(widget, this);
        ApplicationUtils2.getModel();
        // The exit trace call is repeated here so that this early return also closes the trace
        // opened above.
        if (ignoreNextClick) {
            ignoreNextClick = false;
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        Uri uri = Uri.parse(getURL());
        String scheme = uri.getScheme();
        // getScheme() is null for a URL without a scheme.
        if ("tel".equals(scheme)) {
            // Drops the scheme and colon: for "tel:123" the scheme length 3 plus 1 gives index 4,
            // which leaves "123".
            phoneNumber = uri.toString().substring(scheme.length() + 1);
            List<ListDialogItem> list = new ArrayList<ListDialogItem>();
            // Item ids 0 to 4 are the values PhoneActionListener switches on, so their order in
            // the list does not matter.
            list.add(new ListDialogItem(R.drawable.popwin_call,
                    0, context
                    .getString(R.string.action_call)));
            list.add(new ListDialogItem(R.drawable.leader_sms,
                    1, context
                    .getString(R.string.action_send_message)));
            ContactCache cache = ContactCache.getInstance();
            ListDialogItem viewOrAddContact = null;
            // Offers id 3 (add contact) when the cache finds no match and id 2 (view contact)
            // otherwise, so only one of the two ever appears.
            if (cache.findContact(phoneNumber) == null) {
                viewOrAddContact = new ListDialogItem(R.drawable.privacy_contacts,
                        3,
                        context.getString(R.string.action_add_contact));
            } else {
                viewOrAddContact = new ListDialogItem(R.drawable.privacy_contacts,
                        2,
                        context.getString(R.string.menu_view_contact));
            }
            list.add(viewOrAddContact);
            list.add(new ListDialogItem(R.drawable.context_menu_copy_to_clip,
                    4, context
                    .getString(R.string.copy_telephone)));
            ListDialogAdapter adapter = new ListDialogAdapter(list, context);
            PhoneActionListener listener = new PhoneActionListener();
            ListDialog dialog = new ListDialog(context, adapter, listener, phoneNumber);
            // The dialog takes the listener at construction, and the listener needs the dialog to
            // dismiss it on selection, so the link is set afterwards.
            listener.setDialog(dialog);
            dialog.show();
        } else {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tags the intent with this app's package name under the browser application-id extra
            // key.
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No activity can view this link.
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @NBSInstrumented
    public class PhoneActionListener implements AdapterView.OnItemClickListener {
        private Dialog dialog;

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            if (dialog != null) {
                dialog.dismiss();
            }
            // The action comes from the item's id, not from its position in the list.
            ListDialogItem item = (ListDialogItem) adapterView.getItemAtPosition(position);
            int action = item.get_id();
            switch (action) {
                case 0:
                    MessageTools.getInstance().call(context, phoneNumber);
                    break;
                case 1:
                    CommonTools.sendSms(context, phoneNumber);
                    break;
                case 2:
                    MessageTools.getInstance().viewContact(
                            context, phoneNumber, -1);
                    break;
                case 3:
                    MessageTools.getInstance().addContact(
                            context, phoneNumber, -1, 0);
                    break;
                case 4:
                    MessageTools.getInstance().copyToClipboard(
                            context, phoneNumber);
                    break;
                // Unknown ids do nothing; the dialog has already been dismissed above.
                default:
                    break;
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }
}
