/*
 * Shows saved messages in a list. For each row it looks up the message by id in the system MMS or
 * SMS provider and fills in the sender, date and subject. MMS rows load the stored PDU through
 * PduPersister and read the subject from the provider cursor. SMS rows read address, date and body
 * straight from the cursor. The sender text is then resolved to a Contact, whose avatar and name
 * are applied to the recycled row's Holder from a Runnable posted on the main handler.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.CollectionMessage;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.utils.AddressUtils;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.util.SqliteWrapper;

import java.util.List;

public class CollectionMessageAdapter extends BaseAdapter implements AbsListView.RecyclerListener{

	private Context context;
	private List<CollectionMessage> list;
	private LayoutInflater inflater;
	private Handler mHandler = new Handler();
	public CollectionMessageAdapter(Context context, List<CollectionMessage> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, not the message id held in CollectionMessage.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null && inflater != null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.privacy_sms, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.icon = (ImageView) convertView.findViewById(R.id.contact_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CollectionMessage m = list.get(position);
		// These defaults remain when a field cannot be read, and the MMS catch block restores them
		// after a failure.
		long date = 0;
		String subject = "(无主题)";
		String from = "我";
		
		if (m.type.equals("mms")) {
			Cursor cursor = null;
			try {

				// MMS rows are fetched by appending the message id to the provider URI, and the
				// same URI is handed to PduPersister.load.
				Uri uri = ContentUris.withAppendedId(
						Telephony.Mms.CONTENT_URI, m.id);
				cursor = SqliteWrapper.query(context,
						context.getContentResolver(), uri, null,
						null, null, null);
				cursor.moveToFirst();
				PduPersister p = PduPersister.getPduPersister(context);
				GenericPdu pdu = p.load(uri);

				// A notification PDU has only a sender and an expiry time, so the expiry is shown
				// as the date.
				if (pdu instanceof NotificationInd) {
					NotificationInd no = (NotificationInd) pdu;
					from = AddressUtils.getFrom(no.getFrom(), uri,
							context);
					date = no.getExpiry();
					// PDU times are in seconds, while getFormatMmsDate receives milliseconds, so
					// 60 becomes 60000.
					date = date * 1000L;
				} else {
					MultimediaMessagePdu sendReq = (MultimediaMessagePdu) pdu;
					// A retrieved (incoming) PDU shows its sender, and any other multimedia PDU
					// shows its recipients joined into one string.
					if (sendReq instanceof RetrieveConf) {
						from = AddressUtils.getFrom(sendReq.getFrom(),
								uri, context);
					} else {
						from = EncodedStringValue.concat(sendReq.getTo());
					}
					date = sendReq.getDate();
					date = date * 1000L;
				}
				// The raw subject is turned back into bytes and decoded with the charset from the
				// sub_cs column.
				String s = cursor.getString(cursor.getColumnIndex("sub"));
				if (!TextUtils.isEmpty(s)) {
					int charset = cursor.getInt(cursor
							.getColumnIndex("sub_cs"));
					EncodedStringValue temp = new EncodedStringValue(charset,
							PduPersister.getBytes(s));
					subject = temp.getString();
					// If the decoded text is garbled, the subject is rebuilt from the raw column
					// string instead.
					if (ApplicationUtils.isGarbled(subject)) {
						subject = ApplicationUtils.getStringOfGarbled(s, 6);
					}

				} else {
					subject = "(无主题)";
				}

			} catch (Exception e) {
				Log.v("Collection", e.getMessage() + " ");
				subject = "(无主题)";
				from = "我";
				date = System.currentTimeMillis();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			Uri uri = ContentUris.withAppendedId(
					Telephony.Sms.CONTENT_URI, m.id);
			Cursor cursor = SqliteWrapper.query(context,
					context.getContentResolver(), uri, null,
					null, null, null);
			// SMS dates are already in milliseconds, and the body stands in for the subject.
			if (cursor.moveToFirst()) {
				from = cursor.getString(cursor.getColumnIndex("address"));
				date = cursor.getLong(cursor.getColumnIndex("date"));
				subject = cursor.getString(cursor.getColumnIndex("body"));
				ApplicationUtils.closeCursor(cursor);
			} else {
				// If there is no row, the view is returned without updating the date, subject or
				// sender.
				return convertView;
			}
		}
				
		// The contact is reloaded on each bind, so the avatar and name follow the current address
		// book.
		final Contact contact = Contact.get(from);
		contact.reload();
		final Holder itemHolder = holder;
		// Avatar and name are set on a later pass of the main message queue, after getView has
		// returned.
		mHandler.postAtTime(new Runnable(){
			public void run() {
				contact.getAvatar(itemHolder.icon, R.drawable.default_contact_head_icon);
				itemHolder.from.setText(contact.getName());
			}}, 100);
		holder.date.setText(MessageUtils.getFormatMmsDate(date));
		holder.subject.setText(subject);

		return convertView;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		
	}
	
	/**
	 * Caches the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	public class Holder{
		public TextView from;
		public TextView date;
		public TextView subject;
		public ImageView icon;
	}

}
