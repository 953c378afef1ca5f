/*
 * Link span whose click shows a phone-number action dialog for tel: links and sends any other link
 * to a view intent. For tel links, onClick stores the number in mPhone, fills a MmsCloudDialog
 * with items whose ids select the action, and attaches an ItemListener. That listener dismisses
 * the dialog and dispatches by id to calling, composing an SMS, adding to contacts or copying the
 * number. The context given to the constructor is used for dialogs, intents, the clipboard and
 * toasts.
 */
package com.chinamobile.contacts.im.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.ListDialogItem;
import com.chinamobile.contacts.im.mms2.ui.MessageListDialogAdapter;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.MmsCloudDialog;

import java.util.ArrayList;
import java.util.List;

public class SubURLSpan extends URLSpan
{
	private Context mContext;
	/**
	 * Set by onClick before the dialog is shown, and read by ItemListener when an item is picked.
	 */
	private String mPhone;

	/**
	 * Dispatches on each item's _id rather than its position, so the order of items in the list
	 * does not matter. It acts only when the adapter's class is exactly MessageListDialogAdapter,
	 * because it uses class equality rather than instanceof.
	 */
	private class ItemListener implements AdapterView.OnItemClickListener
	{

		private Dialog dialog;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (dialog != null)
				dialog.dismiss();
			if (parent.getAdapter().getClass().equals(MessageListDialogAdapter.class))
			{
				MessageListDialogAdapter adapter = (MessageListDialogAdapter) parent.getAdapter();
				ListDialogItem item = (ListDialogItem) adapter.getItem(position);
				Intent it;
				switch (item._id)
				{
				case 0:
					it = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + MessageUtils.addressFilter(mPhone)));
					mContext.startActivity(it);
					break;
				// Casting mContext to Activity means this path needs an activity context. The
				// compose screen is started from the AutoSyncNotifier context, which needs
				// FLAG_ACTIVITY_NEW_TASK because it is not an activity.
				case 1: // 发短信
					((Activity) mContext).finish();
					it = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", mPhone, null));
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setClass(AutoSyncNotifier.getInstance().getContext(), ComposeMessageActivity.class);
					AutoSyncNotifier.getInstance().getContext().startActivity(it);
					break;
				case 2:
					ContactsUtils.addContacts(mContext, mPhone);
					break;
				case 3:// 添加至已有联系人
					ContactsUtils.addToContacts(mContext, mPhone);
					break;

				case 4://复制文本
					copyToClipboard(mPhone);
					break;

				default:
					break;
				}
			}

		}

		public void setDialog(Dialog dialog)
		{
			this.dialog = dialog;
		}

	}

	/**
	 * Builds an options dialog titled with msg_menu_options whose rows come from the given
	 * adapter.
	 */
	private Dialog createContextMenu(ContextAdapter adapter, DialogInterface.OnClickListener onClickListener)
	{
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.msg_menu_options)).setAdapter(adapter, onClickListener)
				.create();
		return dialog;
	}

	private void copyToClipboard(String text)
	{	
		// Uses the text-only android.text.ClipboardManager, which replaces any current clip.
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text);
		Toast.makeText(mContext, "文本已复制", Toast.LENGTH_SHORT).show();
	}

	public SubURLSpan(Context mContext, String url)
	{
		super(url);
		this.mContext = mContext;
	}

	public SubURLSpan(Parcel src)
	{
		super(src);
	}

	@Override
	public void onClick(View widget)
	{
		Uri uri = Uri.parse(getURL());
		String scheme = uri.getScheme();
		if (scheme.equals("tel"))
		{
			// Drops the scheme and its colon, so "tel:12345" gives "12345".
			mPhone = uri.toString().substring(scheme.length() + 1);
			MmsCloudDialog dialog = new MmsCloudDialog(mContext, mPhone, "");
			dialog.setStyle(21078);
			// Item ids are 0, 1, 3 and 4, and they must match the cases in ItemListener.
			List<ListDialogItem> list = new ArrayList<ListDialogItem>();
			list.add(new ListDialogItem(R.drawable.context_menu_call, 0, mContext
					.getString(R.string.msg_menu_call_phone)));
			list.add(new ListDialogItem(R.drawable.context_menu_message, 1, mContext
					.getString(R.string.msg_menu_sender_sms)));
			list.add(new ListDialogItem(R.drawable.add_to_exist_contact_icon, 3, mContext
					.getString(R.string.msg_menu_add_existing_contact)));
			list.add(new ListDialogItem(R.drawable.context_menu_copy_to_clip, 4, "复制号码"));
			dialog.setAdapter(new MessageListDialogAdapter<ListDialogItem>(list, mContext));
			ItemListener listener = new ItemListener();
			dialog.setItem_listener(listener);
			// The listener keeps the dialog so it can dismiss it before acting on a choice.
			listener.setDialog(dialog);
			dialog.show();
		} else
		{
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            // Tags the intent with this app's package name so a browser that honours the extra can
            // reuse one window for links from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
            mContext.startActivity(intent);
		}
	}
}
