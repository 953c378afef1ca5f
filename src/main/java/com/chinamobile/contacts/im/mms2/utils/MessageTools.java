/*
 * Gathers message-screen helpers behind a lazily created singleton, covering clipboard copy,
 * forwarding, message details, deletion and read state, blacklist batches, favorites, contact
 * screens, bitmap scaling, the soft keyboard and several SMS send paths. Most helpers read or
 * write the SMS and MMS providers through a ContentResolver. Work that may block is moved onto
 * ThreadPoolMms, Main.executor or MmsUiThreads. Batch operations report back by filling arg1 of a
 * caller-supplied Message and sending it to its target. getMessageDetails dispatches by message
 * kind to builders that load the PDU through PduPersister and append labeled lines to a
 * StringBuilder. The mcontext field is shared state, written by the delete-failure callback and
 * read later by DelThread.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony.Sms;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.data.CollectionMessageDB;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.MmsPersister;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.model.SlideshowModel;
import com.chinamobile.contacts.im.mms2.transaction.SmsSender;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.pdu.SendReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MessageTools {
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static MessageTools instance;
	private final String TAG = MessageTools.class.getSimpleName();
	/**
	 * Set only by the delete-failure callback in deleteConverstion, just before a DelThread
	 * starts. The thread's handler reads it to show the failure dialog, so it must be assigned
	 * before start.
	 */
	private Context mcontext;
	
	private MessageTools() {

	}

	/**
	 * Synchronized on the class, so two threads making the first call at the same moment still end
	 * up sharing a single instance.
	 */
	public static synchronized MessageTools getInstance() {
		if (instance == null) {
			instance = new MessageTools();
		}
		return instance;
	}

	@SuppressLint({ "ServiceCast", "NewApi" })
	public void copyToClipboard(Context context, String content) {
		// Kept as Object because the service is cast either to the content ClipboardManager or to
		// the legacy text ClipboardManager, depending on the branch.
		Object clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE);
		// On API 11 and above the clip is set as plain text with no label. If that throws, the
		// legacy text clipboard is used instead, but only for non-empty content.
		if (ApplicationUtils2.getSdkVersion() >= 11) {
			try {
				if (clipboard instanceof ClipboardManager) {
					((ClipboardManager) clipboard)
							.setPrimaryClip(ClipData.newPlainText(null, content));
				}
			} catch (Exception e) {
				android.text.ClipboardManager cm = (android.text.ClipboardManager) clipboard;
				if (!TextUtils.isEmpty(content)) {
					cm.setText(content);
				}
			}
		} else {
			android.text.ClipboardManager cm = (android.text.ClipboardManager) clipboard;
			cm.setText(content);
		}
		// The confirmation toast is shown on every path, including when the instanceof check fails
		// and nothing is copied.
		BaseToast.makeText(context, "文本已复制", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 转发消息
	 */
	public void forwardMessage(final Context context, final MessageItem msgItem) {
		Intent intent = new Intent();
		intent.putExtra("forwarded_message", true);
		// The context must be an Activity, because both paths start CreateMmsActivity from it and
		// then finish it.
		final Activity ctx = (Activity) context;
		// SMS forwarding needs no copy: the formatted body goes into the sms_body extra and the
		// editor opens at once.
		if (msgItem.mType.equals("sms")) {
			intent.putExtra("sms_body", getForwardName(ctx, msgItem));
			intent.setClass(ctx, CreateMmsActivity.class);
			ctx.startActivity(intent);
			ctx.finish();
		} else {
			// On API 19 and above only the default SMS app may write to the provider. The MMS path
			// persists a draft, so without that role it stops here after a toast.
			if(ApplicationUtils2.getSdkVersion() >= 19
					&& !CommonTools.getInstance().isDefaultApp(context)){
				BaseToast.makeText(ctx, "请将和通讯录设为默认应用，才能正常使用短信功能", Toast.LENGTH_LONG).show();
				return;
			}
			
			final ProgressDialog progressDialog = new ProgressDialog(ctx, "彩信转发中.....");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			// Loading the PDU, building the slideshow and persisting the draft all touch the
			// provider. They run on the MMS thread while a non-cancelable progress dialog blocks
			// the screen.
			ThreadPoolMms.getOrCreateMmsThread().execute(new Runnable() {
				@Override
				public void run() {
					SendReq sendReq = new SendReq();
					// May be null for an MMS without a subject, in which case the SendReq carries
					// no subject.
					String messageBody = getForwardName(ctx, msgItem);
					if (messageBody != null) {
						sendReq.setSubject(new EncodedStringValue(messageBody));
					}
		
					MultimediaMessagePdu multimediaMessagePdu = null;
					SlideshowModel slideshowModel = null;
					try {
						multimediaMessagePdu = (MultimediaMessagePdu) PduPersister
								.getPduPersister(ctx).load(
										msgItem.mMessageUri);
		
						slideshowModel = SlideshowModel
								.createFromPduBody(ctx,
										multimediaMessagePdu.getBody());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A load or parse failure was already swallowed above, so a null slideshow is
					// the only signal of it. The activity is closed without opening the editor.
					if(slideshowModel == null){
						ctx.finish();
						return ;
					}

					// The slideshow is stored statically in MmsPersister before the draft is
					// persisted. It is cleared again when persisting fails.
					MmsPersister.setSlideshowModel(slideshowModel);

					// The body is a copy of the slideshow, so the original message's parts are
					// left as they are while the draft is saved.
					sendReq.setBody(slideshowModel.makeCopy(ctx));
		
					Uri copyFile = null;
					try {
						PduPersister persister = PduPersister
								.getPduPersister(ctx);
						copyFile = new MmsPersister(ctx).persistDraft(persister,
								sendReq, null, false);
					} catch (Exception e) {
		
					}
					if (copyFile == null) {
						MmsPersister.setSlideshowModel(null);
						//添加异常日志
						Logger2.error(TAG, "Failed to copy message: " + msgItem.mMessageUri);
						ctx.finish();
						return;
					}
					// The editor gets the URI of the newly persisted draft copy, not the source
					// message URI.
					intent.putExtra("msg_uri", copyFile);
					intent.putExtra("subject", messageBody);
					intent.setClass(ctx, CreateMmsActivity.class);
					ctx.startActivity(intent);
					// The dialog is dismissed and the activity finished on the UI thread, after
					// the editor has been started.
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(progressDialog != null){
								progressDialog.dismiss();
							}
							ctx.finish();
						}
					});
				}
			});
		}
	}

	/**
	 * 格式化转发内容
	 */
	public String getForwardName(Context ctx, MessageItem msgItem) {
		// Builds an optional "forwarded from" prefix followed by the SMS body or the MMS subject.
		// The contact display name is shown as name<number>, and the raw address is used when no
		// name is cached.
		StringBuffer msgBody=new StringBuffer();
		if (msgItem.mType.equals("sms")) {
			// Sms.MESSAGE_TYPE_SENT is 2, so the prefix is added only for box ids below it
			// (received or unspecified), and only when the preference is on.
			if (msgItem.getBoxId() < Sms.MESSAGE_TYPE_SENT
					&& MessagePrefs.getForwardAddPrefixMessageReceive(ctx)) {
		
				msgBody.append("转发自");
				CachedContact cc = CachedContact.getContact(msgItem.mAddress);
				if (TextUtils.isEmpty(cc.getDisplayName())) {
					msgBody.append(msgItem.mAddress);
				} else {
					msgBody.append(cc.getDisplayName());
					msgBody.append("<");
					msgBody.append(cc.getNumber());
					msgBody.append(">");
				}
				msgBody.append(":");
			}
			msgBody.append(msgItem.mBody);
		} else {
			if (msgItem.getBoxId() < Sms.MESSAGE_TYPE_SENT
					&& MessagePrefs.getForwardAddPrefixMessageReceive(ctx)) {
				msgBody.append("转发自");
				CachedContact cc = CachedContact.getContact(msgItem.mAddress);
				if (TextUtils.isEmpty(cc.getDisplayName())) {
					msgBody.append(msgItem.mAddress);
				} else {
					msgBody.append(cc.getDisplayName());
					msgBody.append("<");
					msgBody.append(cc.getNumber());
					msgBody.append(">");
				}
				msgBody.append(":");
			}
			// For MMS, a null subject returns null even when a prefix was already appended, so the
			// caller gets no text at all.
			if(msgItem.mSubject==null){
				return null;
			}
			msgBody.append(msgItem.mSubject);
		}
		return msgBody.toString();
	}

	/**
	 * The size argument is used only for MMS send and retrieve messages, where it is the starting
	 * value for the displayed size. Unknown MMS types return an empty string, and a null item
	 * returns null.
	 */
	public String getMessageDetails(Context context, MessageItem msgItem,
			int size) {
		if (msgItem == null) {
			return null;
		}
		if ("mms".equals(msgItem.mType)) {
			switch (msgItem.mMessageType) {
			case PduHeaders.MESSAGE_TYPE_SEND_REQ:
			case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:
				return getMultimediaMessageDetails(context, msgItem, size);
			case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
				return getNotificationIndDetails(context, msgItem);
			default:
				Logger2.warn(TAG, "No details could be retrieved.");
				return "";
			}
		} else {
			return getTextMessageDetails(context, msgItem);
		}
	}

	/**
	 * Returns a String containing details of the selected text message ready
	 * for display. The String contains from (address), send time, or
	 * receive time (depending on whether it was a sent or received message).
	 * 
	 * @return text message details
	 */
	private String getTextMessageDetails(Context context, MessageItem msgItem) {
		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();

		details.append(res.getString(R.string.message_type_label));
		details.append(res.getString(R.string.text_message));

		// Outgoing folders label the address as the recipient, and every other box labels it as
		// the sender.
		int boxId = msgItem.mBoxId;
		details.append('\n');
		if (MmsUris.SmsUri.isOutgoingFolder(boxId)) {
			details.append(res.getString(R.string.to_address_label));
			details.append(msgItem.mAddress);
		} else {
			details.append(res.getString(R.string.from_label));
			details.append(msgItem.mAddress);
		}

		details.append('\n');

		// Message status (sent, draft or inbox)
		if (boxId == Sms.MESSAGE_TYPE_DRAFT) {
			details.append(res.getString(R.string.saved_label));
		} else if (boxId == Sms.MESSAGE_TYPE_INBOX) {
			details.append(res.getString(R.string.received_label));
		} else {
			details.append(res.getString(R.string.sent_label));
		}

		details.append(MessageUtils.formatTimeStampString(context,
				msgItem.date, true));

		return details.toString();
	}

	/**
	 * Size is measured by rebuilding a slideshow from the PDU body. Any failure, including
	 * Throwable, yields 0, so the details still render.
	 */
	private int getMmsSize(Context context, MultimediaMessagePdu msg) {
		// add the size of the data.
		try {
			SlideshowModel slideshow = SlideshowModel.createFromPduBody(
					context, msg.getBody());
			return slideshow.getCurrentMessageSize();
		} catch (Throwable t) {
		}
		return 0;
	}

	/**
	 * Returns a String containing details of the selected multimedia message
	 * ready for display. The String contains the message type
	 * (sendreq or retrieveconf), subject, sender, received time, message size
	 * and priority.
	 * 
	 * @return multimedia message details
	 */
	private String getMultimediaMessageDetails(Context context,
			MessageItem msgItem, int size) {
		// Guard for a direct call with a notification; getMessageDetails already routes that type
		// elsewhere.
		if (msgItem.mMessageType == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
			return getNotificationIndDetails(context, msgItem);
		}
		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();
		// The PDU is loaded by message id. A load failure returns the "cannot get details" text
		// instead of a partial result.
		Uri uri = ContentUris.withAppendedId(
				MmsUris.EmailAddressUtils.CONTENT_URI, msgItem.mMsgId);

		MultimediaMessagePdu msg = null;
		try {
			msg = (MultimediaMessagePdu) PduPersister.getPduPersister(context)
					.load(uri);
		} catch (MmsException e) {
			Logger2.errorWithCause(TAG, "Failed to load the message: " + uri, e);
			return context.getResources().getString(
					R.string.cannot_get_details);
		}

		// Message Type: Multimedia message.
		details.append(res.getString(R.string.message_type_label));
		details.append(res.getString(R.string.multimedia_message));

		// Only a retrieved (received) message has a From header. An empty sender is shown as the
		// hidden-sender label.
		if (msg instanceof RetrieveConf) {
			// From: ***
			String from = extractEncStr(context, ((RetrieveConf) msg).getFrom());
			details.append('\n');
			details.append(res.getString(R.string.from_label));
			details.append(TextUtils.isEmpty(from) ? res
					.getString(R.string.hidden_sender_address) : from);
		}
		details.append('\n');
		
		// To: ***
		details.append(res.getString(R.string.to_address_label));
		EncodedStringValue[] recipients = msg.getTo();
		if (recipients != null) {
			details.append(EncodedStringValue.concat(recipients));
		} else {
			Logger2.warn(TAG, "recipient list is empty!");
		}
		// A Bcc line is added only for a send request that has at least one Bcc recipient.
		if (msg instanceof SendReq) {
			EncodedStringValue[] bcc = ((SendReq)msg).getBcc();
			if(bcc != null && bcc.length>0){
				details.append('\n');
				details.append(res.getString(R.string.bcc_label));
				details.append(EncodedStringValue.concat(bcc));
			}
		}
		details.append('\n');
		// Time: ***
		int boxId = msgItem.mBoxId;
		// 3 and 1 match the draft and inbox box values used with Sms in getTextMessageDetails.
		// Every other box is labeled as sent.
		if (boxId == 3) {
			details.append(res.getString(R.string.saved_label));
		} else if (boxId == 1) {
			details.append(res.getString(R.string.received_label));
		} else {
			details.append(res.getString(R.string.sent_label));
		}
		// The PDU date is in seconds, so it is multiplied by 1000 to get the milliseconds that the
		// formatter expects.
		details.append(MessageUtils.formatTimeStampString(context,
				msg.getDate() * 1000L, true));
		// size accumulates the caller's value, the slideshow size and the subject length.
		size += getMmsSize(context, msg);

		// Subject: ***
		EncodedStringValue sub = msg.getSubject();
		if (sub != null && !TextUtils.isEmpty(sub.getString())) {
			details.append('\n');
			details.append(res.getString(R.string.subject_label));
			String str = sub.getString();
			size += str.length();
			details.append(str);
		}
		// Priority: High, Normal, Low.
		details.append('\n');
		details.append(res.getString(R.string.priority_label));
		details.append(getPriorityDescription(context, msg.getPriority()));

		// Message size: *** KB.
		details.append('\n');
		details.append(res.getString(R.string.message_size_label));
		// Rounds up to whole units of 1000. For example, size 1500 gives 1499/1000+1 = 2, and 1000
		// gives 1. Size 0 gives -1/1000+1 = 1, because integer division truncates toward zero.
		details.append((size - 1) / 1000 + 1);
		details.append(" KB");
		return details.toString();
	}

	private String extractEncStr(Context context, EncodedStringValue value) {
		if (value != null) {
			return value.getString();
		} else {
			return "";
		}
	}

	/**
	 * Low and high get their own labels. Normal and any unrecognized value fall through to the
	 * normal label.
	 */
	private String getPriorityDescription(Context context, int PriorityValue) {
		Resources res = context.getResources();

		switch (PriorityValue) {
		case PduHeaders.PRIORITY_LOW:
			return res.getString(R.string.priority_low);

		case PduHeaders.PRIORITY_HIGH:
			return res.getString(R.string.priority_high);

		case PduHeaders.PRIORITY_NORMAL:
		default:
			return res.getString(R.string.priority_normal);
		}
	}

	/**
	 * Returns a string containing details of the selected multimedia
	 * notification, ready for display. The string contains the From field,
	 * Subject and Expires info.
	 * 
	 * @return multimedia message details
	 */
	private String getNotificationIndDetails(Context context, MessageItem msgItem) {
		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();
		// Loaded by message id like the multimedia details. On failure the same "cannot get
		// details" text is returned.
		Uri uri = ContentUris.withAppendedId(
				MmsUris.EmailAddressUtils.CONTENT_URI, msgItem.mMsgId);
		NotificationInd notification = null;
		try {
			notification = (NotificationInd) PduPersister.getPduPersister(
					context).load(uri);
		} catch (MmsException e) {
			Logger2.errorWithCause(TAG, "Failed to load the message: " + uri, e);
			return context.getResources().getString(
					R.string.cannot_get_details);
		}

		// Message Type: Multimedia notification.
		details.append(res.getString(R.string.message_type_label));
		details.append(res.getString(R.string.multimedia_notification));

		// From: ***
		String from = extractEncStr(context, notification.getFrom());
		details.append('\n');
		details.append(res.getString(R.string.from_label));
		details.append(TextUtils.isEmpty(from) ? res
				.getString(R.string.hidden_sender_address) : from);

		// Expires: ***
		details.append('\n');
		// Expiry is stored in seconds and scaled to milliseconds for formatting.
		details.append(res.getString(R.string.expire_on, MessageUtils
				.formatTimeStampString(context, notification.getExpiry() * 1000L,
						true)));

		// Subject: ***
		details.append('\n');
		details.append(res.getString(R.string.subject_label));
		EncodedStringValue subject = notification.getSubject();
		// The subject label is always written, and the value is appended only when present.
		if (subject != null) {
			details.append(subject.getString());
		}

		// Message class: personal, advertisement, etc.
		details.append('\n');
		details.append(res.getString(R.string.message_class_label));
		// The message class bytes are turned into text with the platform default charset.
		details.append(new String(notification.getMessageClass()));

		// Message size: *** KB.
		details.append('\n');
		details.append(res.getString(R.string.message_size_label));
		// Rounds the byte count up to whole kilobytes. For example, 1025 bytes gives 2048/1024 =
		// 2, and 0 gives 0.
		details.append((notification.getMessageSize() + 1023) / 1024);
		details.append(context.getString(R.string.kilobyte));
		return details.toString();
	}

	/**
	 * 删除短信确认对话框
	 */
	public void confirmDeleteDialog(Context mContext, BaseDialog.ButtonListener listener,
			boolean locked) {
		// The locked flag only changes the body text: locked items get the locked-message warning.
		HintsDialog cannotFindDialog = new HintsDialog(mContext,
				locked ? mContext.getString(R.string.delete_mms) : mContext
						.getString(R.string.delete_mms),
				locked ? mContext.getString(R.string.confirm_delete_locked_message)
						: mContext.getString(R.string.delete_checked_mms));
		// The "also keep in recycle bin" checkbox appears only when recycling is enabled. Its
		// initial state comes from the stored checkbox preference.
		if (MessagePrefs.getIsRecycleSms(mContext)) {
			cannotFindDialog.setShowCheckBox2();
			cannotFindDialog.setCheckBox2Text(mContext.getResources().getString(
					R.string.delete_backup_recycle));
			cannotFindDialog.setCheckBox2State(MessagePrefs
					.getCheckboxIsRecycleSms(mContext));
		}
		// The caller's listener receives the button clicks, and the buttons are relabeled as
		// delete and cancel.
		cannotFindDialog.setButton(listener);
		cannotFindDialog.setpositive("删除");
		cannotFindDialog.setnegativeName("取消");
		cannotFindDialog.show();
	}
	
	/**
	 * 全部置为已读 返回置为已读的条数
	 */
	public int mmsRead(Context context, List<Long> list) {
		// The meaning of the return value depends on the input. A null list returns the number of
		// rows updated in both inboxes. A non-null list returns the number of thread ids
		// processed, whether or not any row changed.
		int count = 0;
		if (list == null) {
			/** 当id为null时，将所有短信会话置为已读 */
			count = 0;
			ContentValues values1 = new ContentValues(1);
			values1.put(Sms.READ, 1);
			// The "read!=1" filter skips rows already read, so they are not counted again.
			count += context.getContentResolver().update(MmsUris.SmsUri.SmsInboxUris.CONTENT_URI, values1,
					"read!=1 ", null);
			ContentValues values = new ContentValues(1);
			values.put(Sms.READ, 1);
			count += context.getContentResolver().update(MmsUris.EmailAddressUtils.InboxUri.CONTENT_URI,
					values, "read!=1 ", null);
		} else {
			for (Long thrid : list) {
				// Each id is first mapped to the common thread id by the multi-SIM accessor, and
				// both the SMS and MMS inbox updates use that mapped id.
				long commonThrId = MultiSimCardAccessor.getInstance().getCommonThreadID(thrid);
				ContentValues values1 = new ContentValues(1);
				values1.put(Sms.READ, 1);
				context.getContentResolver().update(MmsUris.SmsUri.SmsInboxUris.CONTENT_URI, values1,
						"read!=1 and thread_id = " + commonThrId, null);
				ContentValues values = new ContentValues(1);
				values.put(Sms.READ, 1);
				context.getContentResolver().update(MmsUris.EmailAddressUtils.InboxUri.CONTENT_URI,
						values, "read!=1 and thread_id =" + commonThrId, null);
				count ++;
			}
		}
		return count;
	}
	
	public void call(Context context, String address) {
		// The number is stripped of one known prefix before dialing.
		ApplicationUtils2.dialNumber(context, addressFilter(address), 0,null);
	}

	/**
	 * Only the first matching prefix is removed, and null or empty input returns "". For example,
	 * "+8613800000000" becomes "13800000000", while "12520+8613800000000" becomes
	 * "+8613800000000".
	 */
	public String addressFilter(String filter) {
		if(TextUtils.isEmpty(filter)){
			return "";
		}
		String[] f = {"12520","+86"};
		for (String string : f) {
			if (filter.startsWith(string)) {
				filter = filter.substring(string.length(), filter.length());
				return filter;
			}
		}
		return filter;
	}
	
	// 批量加入黑名单
	private void addBackSync(Context mContext, ArrayList<String> selectedNumbers,Message message) {
		int add_back_number = BlackWhiteListDBManager.batchSaveBlackWhiteList(selectedNumbers,"", 0);
		message.arg1=add_back_number;
		message.sendToTarget();
	}

	public void addBack(final Context mContext, final ArrayList<String> selectedNumbers,final Message message) {
		// More than five numbers run on Main.executor, and five or fewer run on the calling
		// thread. In the background path a Throwable is swallowed, so no result message is sent.
		if(selectedNumbers.size()>5){
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						addBackSync(mContext, selectedNumbers, message);	
					} catch (Throwable e) {
					}
				}
			});
		}else{
			addBackSync(mContext, selectedNumbers, message);	
		}
	}
	
	// 取消批量加入黑名单
	public void cancelBack(final Context mContext,
			final ArrayList<String> selectedNumbers,final Message message) {
		// Uses the same five-number threshold as addBack. A background failure is swallowed and
		// sends no message.
		if(selectedNumbers.size()>5){
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						cancelBackSync(mContext, selectedNumbers, message);
					} catch (Throwable e) {
					}
				}
			});
		}else{
			cancelBackSync(mContext, selectedNumbers, message);
		}
	}

    private void cancelBackSync(Context mContext, ArrayList<String> selectedNumbers, Message message) {
        int cancel_back_number = BlackWhiteListDBManager.batchcancleBlackWhiteList(selectedNumbers, 0);
        message.arg1 = cancel_back_number;
        message.sendToTarget();
    }
	
	/**
	 * With a null id list every inbox row is marked read and the Message is never sent. Otherwise
	 * the count from mmsRead is delivered in arg1.
	 */
	public void markRead(Context context,BaseAdapter adapter, List<Long> id,Message message) {
		if(id==null){
			getInstance().mmsRead(context, null);
		}else{
			int markedReadCount=getInstance().mmsRead(context, id);
			message.arg1=markedReadCount;
			message.sendToTarget();
		}
	}
	
	/**
	 * The return value counts failures. The listed model uses per-URI inserts and sums their
	 * results, and every other model uses a single batch update.
	 */
	public int addToFavo(Context context,List<Uri> uris){
		int failed =0;
		if(!"1707-A01".equals(Build.MODEL)){
			failed = CollectionMessageDB.batchUpdate(uris, context);
		}else{
			for (Uri uri : uris) {
				failed+=CollectionMessageDB.insert(uri, context);
			}
		}
		return failed;
	}
	/**
	 * The deletion itself is carried out by DeleteMessageUtil. When it reports a failure, the
	 * context is saved in mcontext and a DelThread shows the permission hint.
	 */
	public void deleteConverstion(final Context mContext,final BaseAdapter adapter, List<Uri> id,final Message message,boolean locked,boolean allowBackSms,long threadId,boolean recyclerChecked) {

		DeleteMessageUtil deleteMessageUtil = new DeleteMessageUtil(mContext,id,locked,allowBackSms,recyclerChecked,threadId);
		deleteMessageUtil.setOnDeleteResultListener(new DeleteMessageUtil.OnDeleteResultListener() {
			@Override
			public void delFail() {
				mcontext = mContext;
				new DelThread().start();
				
			}
		});
		deleteMessageUtil.setHandler(message);
		deleteMessageUtil.execute();
	}
	// 删除提示
	class DelThread extends Thread {
		private Handler mDelHandler;

		@Override
		public void run() {
			// Looper.prepare must come before the Handler is constructed, or construction throws
			// on a thread without a looper.
			Looper.prepare();
			mDelHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String messageTitle = mcontext.getString(R.string.permission_sms_del_fail_title);
					String messageContent = mcontext.getString(R.string.permission_sms_del_fail_content);
					HintDialogHelper.showHintDialog(mcontext, messageTitle, messageContent, 8);
					super.handleMessage(msg);
				}
			};
			mDelHandler.sendEmptyMessage(0);
			// Blocks this thread to process the queued message that shows the dialog.
			Looper.loop();
		}

	}
	
	/**
	 * Returns true at the first id found in the shared collection set. An empty set returns false.
	 */
	public boolean isExistCollection(Context context, Set<Long> cIds) {
		for (long epId : cIds) {
			if (CommonTools.getInstance().getCollection().contains(epId)) {
				return true;
			}
		}
		return false;
	}
	
	public void viewContact(final Context mContext,final String num,final int requestCode){
		// The fresh contact lookup runs on the MMS thread pool rather than on the calling thread.
		ThreadPoolMms.getOrCreateMmsThread().execute(new Runnable() {
			@Override
			public void run() {
				CachedContact c = CachedContact.getContactFresh(num);
				// The raw contact id is narrowed from long to int for the intent.
				Intent intent = ContactDetailActivity.createIntent(mContext, (int)c.getRawContactId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// A requestCode of -1 starts the screen without expecting a result. Any other
				// value needs an Activity context for startActivityForResult.
				if (requestCode == -1) {
					mContext.startActivity(intent);
				} else {
					((Activity)mContext).startActivityForResult(intent, requestCode);
				}
			}
		});
	}
	
	/**
	 * Scales uniformly by the smaller of the two ratios, so the result fits in a roomSize square
	 * and keeps its aspect ratio. For example, 200x100 with roomSize 50 gives ratios 0.25 and 0.5,
	 * so 0.25 is used and the result is 50x25.
	 */
	public Bitmap zoomSize(Bitmap bitmap, Context mContext, int roomSize) {
		  int bitmapWidth = bitmap.getWidth();
		  int bitmapHeight = bitmap.getHeight();
		  // 缩放比例
		  float scaleWidth = roomSize * 1.0f / bitmapWidth;	
		  float scaleHeight = roomSize * 1.0f / bitmapHeight;
		  if(scaleHeight == 0){
			     scaleHeight = bitmapHeight * 1.0f / roomSize;
		  }
		  if(scaleWidth == 0){
			     scaleWidth = bitmapWidth * 1.0f / roomSize;
		  }
		  if(scaleHeight < scaleWidth){
			     scaleWidth = scaleHeight;
		  }else if(scaleWidth < scaleHeight){
			     scaleHeight = scaleWidth;
		  }
		   Matrix matrix = new Matrix();
		   matrix.postScale(scaleWidth, scaleHeight);
		  // 得到新的图片
		  Bitmap createBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
		  // createBitmap can return the same object when no scaling is needed, so the source is
		  // recycled only when a new bitmap was produced.
		  if(createBitmap2 != bitmap){
		  		bitmap.recycle();
		  }
		  return createBitmap2;
	}
	
	/**
	 * Emptiness is judged by the adapter's count. The toast is optional, and the result is the
	 * same either way.
	 */
	public boolean messageListIsEmpty(Context context,BaseAdapter adapter,boolean isToast) {
		if (adapter.getCount() == 0) {
			if (isToast) {
				MmsUiThreads.getInstance().mmsToast(context, context.getString(R.string.message_list_empty));
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The count is passed as the CURRENT_MOOD extra. The phone extra is set only for a non-empty
	 * number, and the context must be an Activity.
	 */
	public void addContact(Context context,String number, int requestCode,int count) {
		Intent intent = EditContactActivity.createIntent(context);
		intent.setAction(Intent.ACTION_INSERT);
		intent.putExtra("CURRENT_MOOD", count);
		if (!TextUtils.isEmpty(number)) {
			intent.putExtra("phone", number);
		}
		((Activity)context).startActivityForResult(intent, requestCode);
	}
	
	public void showOrHideSoft(final Context ctx, final boolean show,final boolean isFixed){
		if( !(ctx instanceof Activity) ){
			MmsUiThreads.getInstance().mmsToast(ctx, "Context is not Activity");
			return;
		}
		// Runs through MmsUiThreads.action. When no view has focus, the keyboard is left as it is.
		MmsUiThreads.getInstance().action(ctx, new Runnable() {
			@Override
			public void run() {
				try {
					View view = ((Activity)ctx).getCurrentFocus();
					if(view == null){
						return;
					}
					InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
					if(show){
						// isFixed picks forced show or not-always hide, and otherwise implicit
						// flags. If the window-based call returns false, the input-method-token
						// variant is tried with the same flags.
						if(!inputMethodManager.showSoftInput(view, isFixed?InputMethodManager.SHOW_FORCED:InputMethodManager.SHOW_IMPLICIT)){
							inputMethodManager.showSoftInputFromInputMethod(view.getApplicationWindowToken(), isFixed?InputMethodManager.SHOW_FORCED:InputMethodManager.SHOW_IMPLICIT);
						}
					}else{
						if(!inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), isFixed?InputMethodManager.HIDE_NOT_ALWAYS:InputMethodManager.HIDE_IMPLICIT_ONLY)){
							inputMethodManager.hideSoftInputFromInputMethod(view.getApplicationWindowToken(), isFixed?InputMethodManager.HIDE_NOT_ALWAYS:InputMethodManager.HIDE_IMPLICIT_ONLY);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Hides the keyboard using the decor view's window token, so it works even when no view has
	 * focus. A non-Activity context does nothing.
	 */
	public void forceHideSoft(final Context ctx){
		MmsUiThreads.getInstance().action(ctx, new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Hides the keyboard from the activity window; this does nothing when it is
				// already hidden.
				if (ctx instanceof Activity) {
					inputMethodManager.hideSoftInputFromWindow(((Activity) ctx).getWindow().getDecorView().getWindowToken(), 0);
				}
			}
		});
	}
	
	/**
	 * Defaults isFixed to true, which means forced show and not-always hide.
	 */
	public void showOrHideSoft(Context ctx,boolean show) {
		showOrHideSoft(ctx, show,true);
	}

	public boolean deleteSmsById(Context context, int msgId, int threadId) {
		// The thread id is appended to the provider URI, and the row is selected by _id. The
		// result is true only if at least one row was deleted.
		Uri deleteUri = ContentUris.withAppendedId(MmsUris.SmsUri.SmsProviderUris.CONTENT_URI, threadId);
		int count = context.getContentResolver()
				.delete(deleteUri, "_id=" + msgId, null);
		return count > 0;
	}

	public void sendTextMsgs(ContactList list,final Context context,final String msgText, final int subscription) {
		// The conversation and its recipients are resolved on the calling thread. Creating the
		// thread id and sending happen on Main.executor.
		final Conversation conversation = Conversation.get(context, list, false);
		conversation.setRecipients(list);
		
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				long threadId = conversation.ensureThreadId();

				// The recipients are serialized as a ";"-separated string and split back into an
				// array of numbers for SmsSender.
				String sendString = conversation.getRecipients().serialize();
				String[] sendNumber = TextUtils.split(sendString, ";");

				SmsSender smsMsgSender = new SmsSender(context, sendNumber, msgText,
						threadId);
				smsMsgSender.setSubscription(subscription);
				try {
					smsMsgSender.sendMessage(threadId);
		
					// Old messages in the thread are trimmed only after a send that did not throw.
					// A send failure is logged with the thread id.
					Recycler.getSmsRecycler().deleteOldMessagesByThreadId(
							context, threadId);
				} catch (Exception e) {
					Logger2.errorWithCause(TAG,
							"Failed to send SMS message, threadId=" + threadId, e);
				}
			}
		});
	}
	
	// 快捷名片批量发送
	public void sendSms(ContactList recipients, String message, QuickSendSessionData quickSendSessionData,Context context) {
		// A null or empty recipient list sends nothing.
		if (recipients == null || recipients.size() <= 0) {
			return;
		}
		List<String> addresses = new ArrayList<String>();
		for (int i = 0; i < recipients.size(); i++) {
			addresses.add(recipients.get(i).getNumber());
		}
		sendSms(addresses, message, quickSendSessionData,context);
	}
	
	// 快捷名片群发
	public void sendSms(List<String> addresses, String message, QuickSendSessionData quickSendSessionData,Context context) {
		sendSms(addresses, message, quickSendSessionData,context, true);
	}
	
	// 快捷名片群发
	public void sendSms(List<String> addresses, String message, QuickSendSessionData quickSendSessionData,Context context, boolean isNeedRow) {
		QuickSendSessionRowData quickSendSessionRowData = null;
		SmsManager smsManager = SmsManager.getDefault();
		for (int i = 0; i < addresses.size(); i++) {
			if (isNeedRow) {
				quickSendSessionRowData = new QuickSendSessionRowData(quickSendSessionData.sid, quickSendSessionData.id, addresses.get(i), "", message);
				quickSendSessionRowData.addRowData();
			} else {
				quickSendSessionRowData = QuickSendSessionRowData.getRowByPidAndNumber(quickSendSessionData.id, addresses.get(i));
			}
			
			//短信内容分成多条设置
			ArrayList<String> texts = smsManager.divideMessage(message);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
	
			int count = texts.size();
			for (int m = 0; m < count; m++) {
				Intent sendIntent = new Intent("quick_action_msg");
				sendIntent.putExtra("id", quickSendSessionRowData.id);
				if (m == count - 1)
					sendIntent.putExtra("LastMsg", true);
				// The request code i*count+m keeps each PendingIntent distinct. Otherwise intents
				// with the same action would match and reuse one. For example, the third part
				// (m=2) for the second address (i=1) with 3 parts gets code 5.
				PendingIntent sendPendingIntent = PendingIntent.getBroadcast(
						context, i*count + m,
						sendIntent, PendingIntent.FLAG_ONE_SHOT);
				sentIntents.add(sendPendingIntent);
			}
			// Only sent intents are supplied, and delivery reports are not requested.
			smsManager.sendMultipartTextMessage(addresses.get(i), null, texts,
					sentIntents, null);
		}
	}
    
    /**
     * Runs only after the first-agreement setting is set or while sync is enabled. Otherwise it
     * returns null without querying.
     */
    public static String getSmsPortWithin180Days(Context mContext) {  
    	if (SettingsPrefs.isFirstAgree(mContext) || AppConfig.isSyncEnabled) {
			// 获取收件箱中短信的端口号
    		String[] projection = { "_id", "address", "date" };
    		Cursor cursor = mContext
    				.getContentResolver()
    				.query(MmsUris.SmsUri.SmsInboxUris.CONTENT_URI, projection, null, null,
    						"date desc");
    		// A null or empty cursor returns null. An empty cursor is still closed.
    		if (null != cursor && cursor.getCount() > 0) {
    			// A LinkedHashSet removes repeated addresses and keeps the newest-first order from
    			// the "date desc" sort.
    			LinkedHashSet<String> linkedHashSet = new LinkedHashSet<String>();
    			while (cursor.moveToNext()) {
    				String address = cursor.getString(cursor
    						.getColumnIndex("address"));
    				Pattern pattern = Pattern
    						.compile("^1\\d{4}$|^(106)\\d{2,}$|^(10086)\\d{2,5}$|^95[0-9]{3,9}$");
    				if (null != pattern && null != address) {
    					Matcher matcher = pattern.matcher(address);
    					if (matcher.find()) {
    						linkedHashSet.add(address);
    					}
    				}
    			}
    			cursor.close();
    			Iterator<String> i = linkedHashSet.iterator();
    			StringBuilder spsb = new StringBuilder();
    			while (i.hasNext()) {
    				spsb.append(i.next() + ",");
    			}
    			// Drops the trailing comma. For example, matches 10658, 95123 and 10658 give
    			// "10658,95123". If nothing matched, the builder is empty and null is returned.
    			if(spsb.toString().length()>0){
    				return spsb.toString().substring(0, spsb.toString().length() - 1);
    			}
    		} else if (null != cursor) {
    			cursor.close();
    		}
    	}
		return null; 
    }
    
    public static void getNumberOpenSuccess(String address, String body) {
        //副号 12583办理了业务，那么返回信息若以【副号办理成功】开头则为true
        if("12583".equals(address)){
            if(body.startsWith("【副号办理成功】")){
                // Both SIM-contact-copy preferences are set together, true for a success reply and
                // false for any other reply from this address.
                DialerPrefs.setCopySimContact(App.getAppContext(), true);
                DialerPrefs.setHaveSimContactCopy(App.getAppContext(), true);
            }else{
                DialerPrefs.setCopySimContact(App.getAppContext(), false);
                DialerPrefs.setHaveSimContactCopy(App.getAppContext(), false);
            }
        }
    }
    
    /**
     * 将指定_id短信的subject置为1
     */
    public static void updateSmsMessagesByMsgId(Context context, long msgId) {
    	try{
	    	ContentResolver contentResolver = context.getContentResolver();
	    	ContentValues values = new ContentValues(1);
	    	values.put("subject", 1);
	    	// Only the inbox row with this _id is changed. The number of affected rows is logged
	    	// to both Logger2 and FeiliaoLogger, and exceptions are printed rather than thrown.
	    	int result = contentResolver.update(MmsUris.SmsUri.SmsInboxUris.CONTENT_URI, values, "_id = " + msgId, null);
	    	Logger2.error("su", "updateSmsMessagesByMsgId--->" + result);
	    	FeiliaoLogger.logError("su", "updateSmsMessagesByMsgId--->" + result);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public final String KEY_VERIFYCODE = "_verifycode";
    public final String KEY_VERIFYCODE_ARR = "_verifycode_arr";// 验证码列表
    // 渠道号 -> 渠道名
    public final Map<String, String> KEY_CHANNELNAME_MAP = new HashMap<String, String>();

    {
        KEY_CHANNELNAME_MAP.put("01", "_bankname");
        KEY_CHANNELNAME_MAP.put("02", "_opname");
        KEY_CHANNELNAME_MAP.put("03", "_ebankname");
        KEY_CHANNELNAME_MAP.put("05", "_channelname");
        KEY_CHANNELNAME_MAP.put("06", "_dailyname");
        KEY_CHANNELNAME_MAP.put("08", "_groupbuyingname");
        KEY_CHANNELNAME_MAP.put("11", "_channelname");
        KEY_CHANNELNAME_MAP.put("13", "_ecommercename");
        KEY_CHANNELNAME_MAP.put("15", "_channelname");
    }

    public final String channel = "YOUR_CHANNEL_ID";
    public final String SECRETKEY = "YOUR_SECRET_KEY";
    /**
     * A string option map filled by the initializer that follows when the instance is built.
     */
    public final HashMap<String, String> extend = new HashMap<String, String>();

    {
        extend.put("ONLINE_UPDATE_SDK", "1");
        extend.put("SUPPORT_NETWORK_TYPE", "2");//支持网络类型
        extend.put("SECRETKEY","YOUR_SECRET_KEY");
    }
}
