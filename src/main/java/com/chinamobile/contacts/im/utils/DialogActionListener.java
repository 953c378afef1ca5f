package com.chinamobile.contacts.im.utils;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.chinamobile.contacts.im.mms2.view.ListDialogItem;

/**
 * The actions of a phone link's menu ({@link SubURLSpan}): the item ids are 0 call, 1 message,
 * 2 view the contact, 3 add a contact, 4 copy the number. The dialog is closed first.
 */
public class DialogActionListener implements AdapterView.OnItemClickListener {

	private final SubURLSpan span;
	private Dialog dialog;

	public DialogActionListener(SubURLSpan span) {
		this.span = span;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dialog != null) {
			dialog.dismiss();
		}
		Object item = parent.getAdapter().getItem(position);
		if (!(item instanceof ListDialogItem)) {
			return;
		}
		Context context = span.context;
		String number = span.phoneNumber;
		if (context == null || TextUtils.isEmpty(number)) {
			return;
		}
		switch (((ListDialogItem) item).get_id()) {
		case 0:
			ApplicationUtils2.callNumber(context, number);
			break;
		case 1:
			ContactsUtils.initiateSms(context, number);
			break;
		case 2:
			String contactId = CallLogQueryUtil.getContactIdByNumber(number, true);
			if (contactId != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} else {
				ContactsUtils.addToContacts(context, number);
			}
			break;
		case 3:
			ContactsUtils.addToContacts(context, number);
			break;
		case 4:
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, number));
				Toast.makeText(context, "文本已复制", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
