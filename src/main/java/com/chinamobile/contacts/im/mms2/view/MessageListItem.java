/*
 * Renders one row of a conversation screen and drives every action a user can take on that
 * message. The adapter calls setAdapter, setSearchId and bind for each MessageItem; bind tags the
 * child views with the item and then chooses between the MMS-notification path (bindNotifInd) and
 * the normal path (bindCommonMessage). The normal path picks the content views for plain text, MMS
 * thumbnails, network image, audio and location posts, timed SMS, voice-mail notices and special
 * mail-sender cards, then messageShow sets the bubble side, colours and widths. Clicks and long
 * clicks read the item back from the view tag, build ListDialog menus and route choices through
 * mMsgListOnLongItemListerner, which deletes, forwards, copies, resends, collects or enters batch
 * mode. Load callbacks, voice downloads and collection work complete later, so each callback first
 * checks that this row still holds the same item before it rebinds.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorCOOLPAD8729D;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorLenovoK920;
import com.chinamobile.contacts.im.data.simcard.ReflectHelper;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mms139.Message139ListItem;
import com.chinamobile.contacts.im.mms139.MessageParser;
import com.chinamobile.contacts.im.mms139.MessageRecord;
import com.chinamobile.contacts.im.mms2.adapter.ListDialogAdapter;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;
import com.chinamobile.contacts.im.mms2.action.Refreshable;
import com.chinamobile.contacts.im.mms2.data.CollectionMessageDB;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.lbs.LocationInfo;
import com.chinamobile.contacts.im.mms2.pseudolbs.ACache;
import com.chinamobile.contacts.im.mms2.pseudolbs.LacSP;
import com.chinamobile.contacts.im.mms2.transaction.TransactionService;
import com.chinamobile.contacts.im.mms2.ui.CollectMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity2;
import com.chinamobile.contacts.im.mms2.ui.DisplayImage;
import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.DeleteMessageUtil;
import com.chinamobile.contacts.im.mms2.utils.DownloadManager;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.utils.SmileyParser;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.mms2.utils.TimingSmsUtil;
import com.chinamobile.contacts.im.mms2.view.timePickerView.TimingSmsPickerDialog;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsBindManager;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsFileManager;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsParser;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsView;
import com.chinamobile.contacts.im.enterpriseContact.utils.HttpUtils2;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.LinkifyHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class provides view of a message in the messages list.
 */
@NBSInstrumented
public class MessageListItem extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {
	private static final String TAG = "MessageListItem";
	private Context mContext;
	/**
	 * Start time in milliseconds of the MMS download shown in this row; bindNotifInd subtracts it
	 * from the clock to decide whether a download has run longer than six minutes, the download
	 * button sets it to now, and bindCommonMessage resets it to 0 when the row is reused for an
	 * ordinary message.
	 */
	private long currentTime = 0;
	/**
	 * Set true by initYellowpageView when the body is shown as a template card, and back to false
	 * whenever bindCommonMessage shows the body as plain text.
	 */
	private boolean msg_model = false;
	private TextView m139From;
	private TextView m139Subject;
	private TextView m139Body;
	private TextView m139Date;
	private TextView m139Reply;
	private ImageView head_collection;
	/**
	 * Root view of the row; it gets this class's touch and click listeners in onFinishInflate so
	 * that a tap selects the message while the selection checkbox is visible.
	 */
	private View mMsgListItem;
	private View mMmsView;
	private View mNetImView;
	/**
	 * Template-card header, inflated once without a parent; initYellowpageView re-adds it to
	 * msg_model_item, and the removeAllViews call in bindCommonMessage detaches it again so it can
	 * be added on the next bind.
	 */
	private View headView;
	private ImageView mreceiver_indicator;
	private RelativeLayout msg_139_exception_item;
	private View mDot139Line;
	private LinearLayout msg_model_item;
	private RelativeLayout msg_model_item_parent;
	private TextView myellowpageview;
	private ImageView viewsmsoriginal;
	private TextView yellowpage_title_view_1;
	private TextView yellowpage_text_view_1;
	private Button yellowpagebottom1;
	private Button yellowpagebottom2;
	private Button yellowpagebottom3;
	/**
	 * Template name and JSON text of key/value rows, filled by getYellowpageData and read by
	 * initYellowpageView; keyvaluejson is reset to null when a map has no such key, templatename
	 * is not.
	 */
	private String templatename = null;
	private String keyvaluejson = null;
	/**
	 * Raw service entries and the filtered name/url pairs built from them; only entries with a
	 * non-empty path reach serviceList, which decides how many bottom buttons the card shows.
	 */
	private List<HashMap<String, String>> service;
	private List<Map<String, String>> serviceList;
	/**
	 * Raw activity entries and the filtered copies that keep only entries with a non-empty
	 * act_URL; each filtered entry becomes one advertisement row in the card.
	 */
	private List<HashMap<String, String>> activity;
	private List<Map<String, String>> activityList;
	private ImageView mImageView;
	private ImageView mNetImageViewLeft;
	private ImageButton mSlideShowButton;
	private TextView mPhoneType;
	private CheckBox mCheckBox;
	private TextView mTypeTextView;
	private TextView mTimingTextView;
	private TextView mBodyTextView;
	private ImageView mDeliveredIndicator;
	private RelativeLayout mTop;
	private TextView towho;
	private RelativeLayout message_content_layout;
	/**
	 * Item currently bound to this row; thumbnail and PDU callbacks compare against it by
	 * reference and id so that a late result for a recycled row is ignored instead of overwriting
	 * another message.
	 */
	private MessageItem mMessageItem;
	private MessageItem mSMSItem;
	private TextView time;
	private TextView mDownloadingLabel;
	private Button mDownloadButton;
	private TextView mGTime;
	private TextView subview;
	private ImageView collection;
	/**
	 * Static, so it is shared by every row: each call to setViewGroup or setConvertView replaces
	 * the value for all instances, and the last caller wins.
	 */
	private static ViewGroup mParentViewGroup;
	private static View mConverView;
	/**
	 * Show types compared as decimal strings against act_show_type when an advertisement row is
	 * clicked: types 1 and 3 open the in-app browser, type 2 does nothing.
	 */
	private final static int SHOW_TYPE_NONE = 0;
	private final static int SHOW_TYPE_CLIENT = 1;
	private final static int SHOW_TYPE_YELLOW = 2;
	private final static int SHOW_TYPE_NORMAL = 3;

	/**
	 * Public static flag; mHandler sets it back to false each time a non-network message is queued
	 * for collection backup.
	 */
	public static boolean isCloseCollectNotify = false;
	/**
	 * Id of the message to highlight; messageShow gives the bubble with this mMsgId a yellow
	 * background and treats -1 as no highlight.
	 */
	private long searchId;

	/**
	 * Layout params of message_content_layout, fetched again by messageShow on every bind and
	 * changed there to align the content left or right.
	 */
	private RelativeLayout.LayoutParams params;
	private ImageView mAudio_unread;

	private TextView mNetAudioTimeLeft;
	private TextView mNetAudioTimeRight;
	private ImageView mNetImageViewRight;

	/**
	 * Bubble icons for audio posts, decoded from resources the first time an audio message is
	 * bound to this row and then reused across binds.
	 */
	private Bitmap mAudioBitmapLeft;
	private Bitmap mAudioBitmapRight;
	/**
	 * Fallback bitmaps for network image and location posts that have no thumbnail yet;
	 * inflateNetImView also sizes the stub to the fallback's width.
	 */
	private Bitmap mDefautBitmap;
	private Bitmap mDefautLocationBitmap;
	private TextView mNetLocation;

	/**
	 * Main-thread handler whose only job is the "MMS in use, try later" toast; the download click
	 * sends it an empty message when the data connection cannot be switched to the message's SIM.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseToast.makeText(mContext, "正在使用彩信，请稍后再试", Toast.LENGTH_SHORT).show();
		};
	};
	private RelativeLayout msg_safe_layout;
	private TextView mSafePrompt;
	private TextView mSafeNone;
	private ImageView mSmsModelCollect;
	private MessageListAdapter mAdapter;

	public static List<Uri> uris = new ArrayList<Uri>();

	/**
	 * Stays null until the network image/audio stub is first inflated; several methods use null as
	 * the sign that these views do not exist yet.
	 */
	private ViewStub mNetViewStub;

	/**
	 * Ids of the ListDialogItem entries built by onLongClick and netOnLongClickListener;
	 * mMsgListOnLongItemListerner switches on them, so each must stay unique.
	 */
	private static final int MENU_COPY_MESSAGE_TEXT = 24;
	private static final int MENU_FORWARD_MESSAGE = 21;
	private static final int MENU_VIEW_MESSAGE_DETAILS = 17;
	private static final int MENU_DELETE_MESSAGE = 18;
	private static final int MENU_SEND_AGAIN = 31;
	private static final int MENU_MMS_SEND_AGAIN = 32;
	private static final int MENU_COLLECTION_MESSAGE = 38;
	private static final int MENU_COLLECTION_MESSAGE_UN = 39;
	private static final int MENU_SEND_AGAIN_OUTBOX = 40;
	private static final int MENU_BATCH_OPER = 44;
	/**
	 * Box id that drawLeftOrRightIndicator treats like the inbox, drawing the bubble on the left.
	 */
	public static final int WPM_MESSGAE_TYPE = 28;
	private static final int MENU_SEND_RIGHTNOW = 45;

	/**
	 * Line-height span that lowers each line's ascent by 10 pixels, which adds 10 pixels of space
	 * above every line it covers.
	 */
	private LineHeightSpan mSpan = new LineHeightSpan() {
		@Override
		public void chooseHeight(CharSequence text, int start, int end,
				int spanstartv, int v, Paint.FontMetricsInt fm) {
			fm.ascent -= 10;
		}
	};

	public MessageListItem(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Constructor used for layout inflation; besides the context it prepares the timestamp colour
	 * span that formatMessage attaches to the trailing space of each message.
	 */
	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		int timestampColor = mContext.getResources().getColor(
				R.color.timestamp_color);
		mColorSpan = new ForegroundColorSpan(timestampColor);
	}

	/**
	 * The adapter holds the voice-SMS views and the read and download status maps; setvoiceSmsView
	 * and the voice callbacks dereference it, so it must be set before a voice-mail notice is
	 * bound.
	 */
	public void setAdapter(MessageListAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		subview = (TextView) findViewById(R.id.subview);

		mMsgListItem = findViewById(R.id.msg_list_item);
		mMsgListItem.setOnTouchListener(this);
		mMsgListItem.setOnClickListener(this);

		// The bubble background view carries the message tag and the long-click menu; showCheckBox
		// later swaps its listeners when selection mode changes.
		sms_item_bg = (LinearLayout) findViewById(R.id.mms_item_layout_bg);
		sms_item_bg.setOnLongClickListener(this);

		mBodyTextView = (TextView) findViewById(R.id.text_view);

		mDeliveredIndicator = (ImageView) findViewById(R.id.delivered_indicator);
		mreceiver_indicator = (ImageView) findViewById(R.id.receiver_indicator);
		mAudio_unread = (ImageView) findViewById(R.id.audio_unread);

		message_content_layout = (RelativeLayout) findViewById(R.id.message_content);

		mVoiceSmsView = (VoiceSmsView) findViewById(R.id.voice_sms_view);
		mVoiceSmsDividerLineView = findViewById(R.id.voice_sms_divider_line);

		// 安全助手
		msg_safe_layout = (RelativeLayout) findViewById(R.id.msg_safe_layout);
		mSafePrompt = (TextView) findViewById(R.id.msg_safe_prompt);
		mSafeNone = (TextView) findViewById(R.id.msg_safe_none);

		mTop = (RelativeLayout) findViewById(R.id.top);
		time = (TextView) findViewById(R.id.msg_list_item_time);
		towho = (TextView) findViewById(R.id.to_contact_name);
		sending_icon = (TextView) findViewById(R.id.message_sending_icon);
		receiving_icon = (TextView) findViewById(R.id.message_receiving_icon);

		mDeliveredIndicator.setOnClickListener(this);
		mreceiver_indicator.setOnClickListener(this);

		collection = (ImageView) findViewById(R.id.collection);
		mTypeTextView = (TextView) findViewById(R.id.type_text_view);
		mPhoneType = (TextView) findViewById(R.id.sim_card);

		mTimingTextView = (TextView) findViewById(R.id.timing_text_view);
		mTimingTextView.setOnClickListener(this);

		msg_model_item_parent = (RelativeLayout) findViewById(R.id.msg_model_item_parent);
		msg_model_item = (LinearLayout) findViewById(R.id.msg_model_item);
		msg_model_item.setOnClickListener(this);
		mSmsModelCollect = (ImageView) findViewById(R.id.sms_model_collection);

		// The missing-picture fallback is decoded once and scaled with 65% of the screen width as
		// the target, so on a 1080-pixel screen the target is 702 pixels; inflateNetImView later
		// sizes the stub to this bitmap's width.
		if (null == mDefautBitmap) {
			mDefautBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_missing_thumbnail_picture);
			int screenWidth = ApplicationUtils2.getScreenWidth(mContext);
			mDefautBitmap = FeiliaoHelper.scaleBitmap(mDefautBitmap,
					screenWidth * 0.65f, true);
		}

		if (null == mDefautLocationBitmap) {
			mDefautLocationBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.map_location);
		}

		mCheckBox = (CheckBox) findViewById(android.R.id.checkbox);
		mCheckBox.setClickable(true);
		// Inflated with a null parent because the header is attached later by initYellowpageView,
		// not at inflation time.
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.message_mylinearlayout_list_head_item, null);
		myellowpageview = (TextView) headView
				.findViewById(R.id.yellowpage_text_view);
		viewsmsoriginal = (ImageView) headView
				.findViewById(R.id.viewsmsoriginal);
		head_collection = (ImageView) headView
				.findViewById(R.id.head_collection);

		// Card used for special mail-sender messages; it has its own click and long-click handling
		// and is shown or hidden per message in bindCommonMessage.
		msg_139_exception_item = (RelativeLayout) findViewById(R.id.msg_139_exception_item);
		msg_139_exception_item.setOnClickListener(this);
		msg_139_exception_item.setOnLongClickListener(this);
		m139Date = (TextView) findViewById(R.id.date);
		m139From = (TextView) findViewById(R.id.from);
		m139Subject = (TextView) findViewById(R.id.subject);
		m139Body = (TextView) findViewById(R.id.body);
		m139Reply = (TextView) findViewById(R.id.reply);
		m139Reply.setOnClickListener(this);

		mDot139Line = findViewById(R.id.dot_line_139);
	}

	/**
	 * Debug logging helper that writes nothing unless AppConfig.isDebugMode is set; the write runs
	 * on Main.executor so the caller never waits on file I/O.
	 */
	public static void writeToFileOfzhuhai(final String CategoryString,
			final String str1, final String str2) {
		if (AppConfig.isDebugMode) {
			Main.executor.execute(new Runnable() {
				public void run() {
					File file = null;
					FileOutputStream fos = null;
					try {
						// Creates the log folder under external storage, then creates the log file
						// or, once it exceeds 10 MB (1024 × 1024 × 10 = 10,485,760 bytes), deletes
						// and recreates it so the log never grows without bound.
						String dirPath = Environment.getExternalStorageDirectory() + "/Icloud/" + "Log" + "/";
						file = new File(dirPath);
						file.mkdirs();
						String filePath = Environment.getExternalStorageDirectory() + "/Icloud/" + "Log" + "/"
								+ "voicemail.log";
						File f = new File(filePath);
						if (!f.exists())
							f.createNewFile();
						else if (f.length() > 1024 * 1024 * 10) {
							f.delete();
							f.createNewFile();
						}
						fos = new FileOutputStream(f, true);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Any failure while preparing the file leaves fos null, and the whole entry is
					// skipped rather than written partially.
					if (fos == null) {
						return;
					}
					// Each entry is one line: the local time, two spaces, the category, "--", then
					// str1 ":" str2, ended with CRLF and encoded as UTF-8.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd   HH:mm:ss");
					String log = sdf.format(new Date()) + "  " + CategoryString
							+ "--" + str1 + ":" + str2;
					try {
						StringBuffer sb = new StringBuffer();
						sb.append(log.toString());
						sb.append("\r\n");
						fos.write(sb.toString().getBytes("utf-8"));
						fos.flush();
						fos.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * True when the number has a non-zero white-list entry or resolves to a saved contact with a
	 * non-zero contact id; a number that is neither returns false.
	 */
	public static boolean isCheckSms(String number) {
		return BlackWhiteListDBManager.checkWhiteByNumber(number) != 0
				|| ContactAccessor.getInstance()
						.getContactInfoForPhoneNumber(number).getContactId() != 0;
	}

	/**
	 * Entry point for every row: remembers the item, tags each clickable child with it so the
	 * shared onClick and onLongClick can read it back with getTag, and sends notification-type MMS
	 * to bindNotifInd and everything else to bindCommonMessage.
	 */
	public void bind(final MessageItem msgItem, boolean tomany) {
		if (mMessageItem != null && msgItem != null
				&& mMessageItem.getMessageId() != msgItem.getMessageId()) {
		}

		mMessageItem = msgItem;
		this.setLongClickable(true);

		mDeliveredIndicator.setTag(msgItem);
		mreceiver_indicator.setTag(msgItem);

		sms_item_bg.setTag(msgItem);
		mTimingTextView.setTag(msgItem);
		msg_model_item.setTag(msgItem);
		msg_139_exception_item.setTag(msgItem);
		m139Reply.setTag(msgItem);
		mSmsModelCollect.setTag(msgItem);
		if (msgItem.mMessageType != PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
			bindCommonMessage(msgItem, tomany);
		} else {
			bindNotifInd(msgItem);
		}
		// The SIM label is hidden first and only shown again when the phone is dual-mode with both
		// cards active; mPhoneType 1 or 2 shows that card's alias, while 11 and any other value
		// leave the label hidden.
		mPhoneType.setVisibility(View.GONE);

		if (MultiSimCardAccessor.getInstance().isDualModePhone()
				&& MultiSimCardAccessor.getInstance().getSimCardOneStatus()
				&& MultiSimCardAccessor.getInstance().getSimCardTwoStatus()) {
			switch (msgItem.mPhoneType) {
			case 11:
				mPhoneType.setVisibility(View.GONE);
				break;
			case 1:
				mPhoneType.setVisibility(View.VISIBLE);
				mPhoneType.setText(MultiSimCardAccessor.getInstance()
						.getAliasName(1));
				break;
			case 2:
				mPhoneType.setVisibility(View.VISIBLE);
				mPhoneType.setText(MultiSimCardAccessor.getInstance()
						.getAliasName(2));
				break;
			}
		}
		// Shows the safety prompt when the message id is listed as a whole number in the cached
		// "msgId" string (the digit lookarounds keep id 12 from matching inside 123) or appears
		// between commas in either LacSP list, e.g. id 12 matches ",5,12,30,".
		if (msg_safe_layout != null) {
			String socialIds = ACache.get(mContext).getAsString("msgId");
			if ((socialIds != null && Pattern.compile("(?<!\\d)" + String
					.valueOf(msgItem.getMessageId()) + "(?!\\d)").matcher(socialIds).find()
					|| LacSP.getMsgId(mContext).contains(
							","
									+ String.valueOf(msgItem.getMessageId())
									+ ",") || LacSP
						.getTempMsgId(mContext).contains(
								","
										+ String.valueOf(msgItem.getMessageId())
										+ ","))) {
				ClickStatistics.logEvent(mContext, "mms_safe_prompt");
				msg_safe_layout.setVisibility(View.VISIBLE);
			} else {
				msg_safe_layout.setVisibility(View.GONE);
			}
		}
	}

	public MessageItem getMessageItem() {
		return mMessageItem;
	}

	@SuppressLint("NewApi")
	private boolean isDefaultApp() {
		if (ApplicationUtils2.getSdkVersion() >= 19) {
			String defaultApp = Telephony.Sms.getDefaultSmsPackage(mContext);
			String myApp = mContext.getPackageName();
			if (defaultApp != null && defaultApp.equals(myApp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Binds a not-yet-downloaded MMS notification: the body shows the size and timestamp, and the
	 * download controls depend on the download state and on Build.MODEL.
	 */
	private void bindNotifInd(MessageItem msgItem) {
		drawTypeIndicator();
		hideMmsViewIfNeeded();
		hideNetImViewIfNeeded();
		// The body can still be loading; the callback rebinds only if this row still holds the
		// same item and the body has arrived, so a recycled row is not overwritten.
		if (msgItem.mBody == null) {
			mMessageItem
					.addPduLoadedCallBack(new MessageItem.PduLoadedCallback() {
						@Override
						public void onPduLoaded(MessageItem messageItem) {
							if (messageItem != null
									&& mMessageItem == messageItem
									&& ((Long) (messageItem.getMessageId()))
											.equals((Long) (mMessageItem
													.getMessageId()))
									&& mMessageItem.mBody != null) {
								bindNotifInd(mMessageItem);
							}
						}
					});
		}
		// Size is rounded up to whole kilobytes: (bytes + 1023) / 1024, so 1 byte and 1024 bytes
		// both give 1 and 1025 bytes gives 2.
		String messageSize = mContext
				.getString(R.string.message_size_label)
				+ String.valueOf((msgItem.mMessageSize + 1023) / 1024)
				+ mContext.getString(R.string.kilobyte);

		mBodyTextView.setText(formatMessage(msgItem, msgItem.mContact, null,
				msgItem.mBody, messageSize + "\n" + msgItem.mTimestamp,
				msgItem.mHighlight, msgItem.mTextContentType));
		// 129 is the state the download button marks in DownloadManager, so that case shows the
		// downloading label unless the attempt is considered stale.
		switch (DownloadManager.getInstance().getState(msgItem.mMessageUri)) {
		case 129:
			long mEndTime = System.currentTimeMillis();
			// As default app the start time is kept from the button click or, if unset, taken from
			// the message date; otherwise it is set to now, making the elapsed time 0 so the
			// attempt never counts as stale.
			if (isDefaultApp()) {
				if (currentTime <= 0) {
					currentTime = msgItem.date;
				}
			} else {
				currentTime = mEndTime;
			}
			long space = mEndTime - currentTime;
			// Beyond 6 × 60 × 1000 = 360,000 ms the download is treated as stalled and the button
			// and expiry time are shown again so the user can retry.
			if (space > 6 * 60 * 1000) {
				showNotDown(msgItem);
				setGTime();
				break;
			}
			inflateDownloadControls();
			mDownloadingLabel.setVisibility(View.VISIBLE);
			// Hide the download button
			mDownloadButton.setVisibility(View.GONE);
			mGTime.setVisibility(View.GONE);
			break;
		// Any other state shows the download button, except on the listed Build.MODEL values,
		// which only get the expiry line here and get the button for the three states below
		// instead.
		default:
			if (!android.os.Build.MODEL.equals("HTC D826t")
					&& !android.os.Build.MODEL.equals("HTC E9t")
					&& !android.os.Build.MODEL.equals("HTC E9pt")
					&& !android.os.Build.MODEL.equals("Coolpad 8106")
					&& !android.os.Build.MODEL.equals("GN9006")
					&& !android.os.Build.MODEL.equals("W900")) {
				showNotDown(msgItem);
			}
			setGTime();
			break;
		case 128:
		case 130:
		case 135:
			if (android.os.Build.MODEL.equals("HTC D826t")
					|| android.os.Build.MODEL.equals("HTC E9t")
					|| android.os.Build.MODEL.equals("HTC E9pt")
					|| android.os.Build.MODEL.equals("Coolpad 8106")
					|| android.os.Build.MODEL.equals("W900")
					|| android.os.Build.MODEL.equals("GN9006")) {
				showNotDown(msgItem);
				setGTime();
			}
			break;
		}
		// Notification rows never show delivery, receiving or unread indicators, whatever the
		// previous binding of this recycled row left visible.
		mDeliveredIndicator.setVisibility(View.GONE);
		mreceiver_indicator.setVisibility(View.GONE);
		receiving_icon.setVisibility(View.GONE);
		mAudio_unread.setVisibility(View.GONE);
		drawLeftOrRightIndicator(msgItem.mBoxId);
	}

	/**
	 * Replaces the body with the size label and shows the download button; its click handler
	 * starts the download through TransactionService and marks the state that bindNotifInd reads
	 * on the next bind.
	 */
	private void showNotDown(final MessageItem message) {
		this.setLongClickable(true);
		inflateDownloadControls();
		String messageSize = mContext
				.getString(R.string.message_size_label)
				+ String.valueOf((message.mMessageSize + 1023) / 1024)
				+ mContext.getString(R.string.kilobyte);
		mBodyTextView.setText(messageSize);
		mDownloadingLabel.setVisibility(View.GONE);
		mDownloadButton.setVisibility(View.VISIBLE);
		mDownloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// In offline mode the handler checks whether mobile data can be moved to the SIM
				// that received the message: when the data slot already equals that SIM, or the
				// system property is not "-1", it shows the busy toast and stops; otherwise it
				// asks MultiSimCardAccessor to switch data.
				if (AppConfig.isOfflineMode) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					int simid = MultiSimCardAccessor.getInstance()
							.getSimidByUri(mMessageItem.mMessageUri);
					int dataSlot = MultiSimCardAccessor.getInstance()
							.checkDefaultData();
					String prop = null;
					try {
						Class<?> systemProperties = Class
								.forName("android.os.SystemProperties");
						Method method = systemProperties.getMethod("get",
								new Class[] { String.class });
						method.setAccessible(true);
						prop = (String) method.invoke(method, new Object[] { "ril.datacross.slotid" });
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (dataSlot == simid || !prop.equals("-1")) {
						Logger2.info("aaaaaa", "正在使用彩信，return");
						handler.sendEmptyMessage(0);
						NBSEventTraceEngine.onClickEventExit();
						return;
					} else {
						Logger2.info("aaaaaa", "手动下载： " + "卡" + simid);
						MultiSimCardAccessor.getInstance().changeData(dataSlot,
								simid, true);
					}
				}
				MultiSimCardAccessor.getInstance()
						.getSimidByUri(mMessageItem.mMessageUri);
				// Recording the click time lets bindNotifInd measure the six-minute stale limit
				// from this attempt.
				currentTime = System.currentTimeMillis();
				mDownloadingLabel.setVisibility(View.VISIBLE);
				mDownloadButton.setVisibility(View.GONE);
				mGTime.setVisibility(View.GONE);
				// On one model with both cards active, the preferred data subscription is moved to
				// the message's SIM and the handler waits 2500 ms before the service is started.
				if (Build.MODEL.equals("ZTE Q5-T")
						&& MultiSimCardAccessor.getInstance()
								.getSimCardOneStatus()
						&& MultiSimCardAccessor.getInstance()
								.getSimCardTwoStatus()) {
					int sim = MultiSimCardAccessor.getInstance()
							.getSimidByUri(message.mMessageUri);
					setPreferedDataSubscription(sim);
					try {
						Thread.sleep(2500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Start service to finish the download.
				Intent svc = new Intent(mContext, TransactionService.class);
				// The service receives the message URI and type 1; the state is marked 129 before
				// startService so that a rebind during the download shows the downloading label.
				svc.putExtra("uri", message.mMessageUri.toString());
				svc.putExtra("type", 1);
				DownloadManager.getInstance().markState(mMessageItem.mMessageUri,
						129);
				mContext.startService(svc);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Calls setPreferredDataSubscription on the default MSimTelephonyManager through reflection;
	 * slot -1 means no SIM is known and nothing is called, and a missing class is only logged.
	 */
	private void setPreferedDataSubscription(int slot) {
		if (slot != -1) {
			try {
				Class<?> msimclass = Class
						.forName("android.telephony.MSimTelephonyManager");
				Class<?>[] paramsType2 = { int.class };
				Object[] params2 = { slot };
				Object msim = ReflectHelper.callStaticMethod(msimclass,
						"getDefault", new Class<?>[] {}, new Object[] {});
				ReflectHelper.callDeclaredMethod(msim,
						"setPreferredDataSubscription", paramsType2, params2);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the notification PDU for the bound message, multiplies its expiry by 1000 as seconds
	 * to milliseconds, and shows it as "expiry time"; any failure, including a missing PDU, is
	 * logged and leaves the label unchanged.
	 */
	private void setGTime() {
		long msgId = mMessageItem.mMsgId;
		Uri uri = ContentUris
				.withAppendedId(MmsUris.EmailAddressUtils.CONTENT_URI, msgId);
		try {
			NotificationInd nInd = (NotificationInd) PduPersister
					.getPduPersister(mContext).load(uri);
			long time = nInd.getExpiry() * 1000;
			String format = getTimeString(time);
			mGTime.setText("过期时间:" + format);
			mGTime.setVisibility(View.VISIBLE);
		} catch (Throwable t) {
			Logger2.errorWithCause(TAG, "Failed to load the message: " + uri,
					t);
		}
	}

	/**
	 * Puts the loaded thumbnail, or the missing-picture drawable when it is still null, into the
	 * MMS image view, inflating that view first if needed.
	 */
	private void PresentMsg(MessageItem msgItem) {
		setImage("", msgItem.thumbNail);
	}

	/**
	 * Binds every message that is not an MMS notification: it resets leftovers from earlier binds,
	 * chooses the content views by message kind, formats the body, picks one of the special sender
	 * layouts or the normal header, and finally draws bubble side and status.
	 */
	private void bindCommonMessage(final MessageItem msgItem, boolean tomany) {
		drawTypeIndicator();
		// Download controls survive view recycling, so a row that showed a notification before
		// must hide them and clear the stored start time.
		if (mDownloadButton != null) {
			mDownloadButton.setVisibility(View.GONE);
			mDownloadingLabel.setVisibility(View.GONE);
			mGTime.setVisibility(View.GONE);
			currentTime = 0;
		}
		mBodyTextView
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

		sms_item_bg.setTag(msgItem);
		if (msgItem.isMms())
			sms_item_bg.setOnClickListener(this);

		// In group conversations the recipient name is shown; names longer than 10 characters are
		// cut to 7 plus "...", so an 11-character name shows only its first 7 characters, and an
		// MMS whose contact resolves to "我" gets no name.
		if (tomany) {
			if (msgItem.isMms()) {
				towho.setVisibility(View.GONE);
			} else {
				towho.setVisibility(View.VISIBLE);
			}
			CachedContact conact = CachedContact
					.getContact(msgItem.mAddress);
			if (!"我".equals(conact.getDisplayName()) || !msgItem.isMms()) {
				if (conact.getDisplayName().length() > 10) {
					towho.setText("To  "
							+ conact.getDisplayName().substring(0, 7)
							+ "...");
				} else {
					towho.setText("To  " + conact.getDisplayName());
				}
			}
		}

		mBodyTextView.setVisibility(View.VISIBLE);
		mAudio_unread.setVisibility(View.GONE);
		mTimingTextView.setVisibility(View.GONE);
		mSmsModelCollect.setVisibility(View.GONE);

		// For SMS the subject marks network posts: an image subject without ';', an audio subject,
		// or a location prefix clears the body so formatMessage adds no text and the network view
		// is shown instead.
		if (msgItem.isSms()) {
			String subject = msgItem.mSmsSubject;
			if (FeiliaoHelper.isImageMessage(subject)
					&& !subject.contains(";")) {
				mMessageItem.mBody = "";
				inflateNetImView(mMessageItem, false);
			} else if (FeiliaoHelper.isAudioMessage(subject)) {
				mMessageItem.mBody = "";
				inflateNetImView(mMessageItem, true);
			} else if (subject != null
					&& (subject.startsWith(FeiliaoHelper.HE_LOCATION_PREFIX) || subject
							.startsWith(FeiliaoHelper.ICLOUD_LOCATION_PREFIX))) {
				mMessageItem.mBody = "";
				inflateNetImView(mMessageItem, false);
			} else {
				hideNetImViewIfNeeded();
			}
			hideMmsViewIfNeeded();
			// Timed SMS store their send time in milliseconds after the first ';' of the subject,
			// in the form TIMED_SMS_TEXT;<millis>; it is kept in timingTime for the picker and
			// shown as "will be sent at yyyy-MM-dd HH:mm".
			if (mMessageItem.mSmsSubject
					.startsWith(FeiliaoHelper.TIMED_SMS_TEXT)) {
				timingTime = Long.parseLong(mMessageItem.mSmsSubject
						.substring(mMessageItem.mSmsSubject.indexOf(";") + 1));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String timingTimeString = sdf.format(timingTime);
				mTimingTextView.setText("将于" + timingTimeString + "发送");
				mTimingTextView.setVisibility(View.VISIBLE);
			} else {
				mTimingTextView.setVisibility(View.GONE);
			}
		} else if (!msgItem.isPushMessage()) {
			hideNetImViewIfNeeded();
			if (msgItem.isMms()) {
				inflateMmsView();
			}
			// When the thumbnail is not loaded yet, a callback rebinds this row once it arrives,
			// but only if the row still holds the same item.
			if (mMessageItem.thumbNail == null) {
				mMessageItem
						.addThumbNailLoadedCallBack(new MessageItem.PduThumbNailLoadedCallback() {
							@Override
							public void onThumbNailLoaded(
									MessageItem messageItem) {
								if (messageItem != null
										&& mMessageItem == messageItem
										&& ((Long) (messageItem.getMessageId()))
												.equals((Long) (mMessageItem
														.getMessageId()))
										&& mMessageItem.thumbNail != null) {
									bindCommonMessage(mMessageItem, tomany);
								}
							}
						});
			}
			PresentMsg(mMessageItem);
			if (msgItem.isMms()) {
				mMmsView.setVisibility(View.VISIBLE);
				setOnClickListener(msgItem);
				drawPlaybackButton(msgItem);
			} else {
				hideMmsViewIfNeeded();
			}
		}
		// Reuses the item's cached formatted text when there is one; otherwise formatMessage
		// builds it, which also sets the sending and receiving icons as a side effect.
		CharSequence formattedMessage = msgItem.getCachedFormattedMessage();
		if (formattedMessage == null) {
			formattedMessage = formatMessage(msgItem, msgItem.mContact,
					msgItem.mBody, msgItem.mSubject, msgItem.mTimestamp,
					msgItem.mHighlight, msgItem.mTextContentType);
		}

		if (TextUtils.isEmpty(formattedMessage)) {
			mBodyTextView.setVisibility(View.GONE);
		} else {
			SpannableString mSpannableSms = new SpannableString(formattedMessage);
			// Only when links are found does the body get a long-click listener and
			// LinkMovementMethod, so links become tappable while long press still opens the
			// message menu.
			if (LinkifyHelper.addLinks(mContext, mSpannableSms, Linkify.ALL)) {
				Logger2.debug("MessageListItem", "the message what content is --"
						+ formattedMessage + "-- has link ");
				mBodyTextView.setOnLongClickListener(this);
				mBodyTextView.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
			mBodyTextView.setText(mSpannableSms);
			message_content_layout.setVisibility(View.VISIBLE);
			// Clears any template card from a previous bind and returns to plain-text mode.
			msg_model_item.setVisibility(View.GONE);
			msg_model_item.removeAllViews();
			msg_model = false;
			if (!msgItem.isMms()) {
				initSmsParseData(msgItem);
			}
			// For addresses that OneCardUtils maps to an order above 0 and that are longer than 6
			// characters, the character at index 5 is the sub-number, e.g. "12345678901" gives 6;
			// inbox messages show "sent to" that label aligned right, others show "sent from"
			// aligned left.
			if (msgItem != null
					&& msgItem.getAddress() != null
					&& OneCardUtils.getOrderFromNumber(msgItem.getAddress()) > 0
					&& msgItem.getAddress().length() > 6
					&& !"".equals(msgItem.getAddress().substring(5, 6))) {
				int subNum = Integer.parseInt(msgItem.getAddress()
						.substring(5, 6));
				if (msgItem.mBoxId == 1) {
					OneCardUtils.setViceNumTextColorB(2, subview);
					subview.setVisibility(View.VISIBLE);
					subview.setText("发送至"
							+ OneCardUtils.getOrderLabel("" + subNum));
					subview.setGravity(Gravity.END);
				} else {
					OneCardUtils.setViceNumTextColorB(1, subview);
					subview.setVisibility(View.VISIBLE);
					subview.setText(OneCardUtils.getOrderLabel("" + subNum)
							+ "发出");
					subview.setGravity(Gravity.START);
				}
			} else {
				subview.setVisibility(View.GONE);
			}
			// Voice-mail notices get the player only in the inbox and only when the voicemail
			// switch is on; when text display is off, the bracketed part of the notice is removed
			// from the body.
			if (msgItem.mBoxId == 1) {
				if (VoiceSmsParser.isVoiceSmsNotice(msgItem.mBody)) {
					if (SideBarPrefs.getVoicemailSwitch(mContext)) {
						showVoiceSmsView();
						if (!(VoiceMailPreferences.isTextShow(mContext))) {
							String desc = hindVoiceText(msgItem.mBody);
							mBodyTextView.setText(desc);
						}
						setvoiceSmsView(msgItem);
					} else {
						hideVoiceSmsView();
					}
				} else {
					hideVoiceSmsView();
				}
			} else {
				hideVoiceSmsView();
			}
			// Messages from the special mail senders replace the normal bubble with the exception
			// card, which is filled only for inbox messages; every branch also hides the header,
			// template card and normal content.
			if (MessageParser.isPrefix139Exception(msgItem.getAddress())) {
				if (msgItem.mBoxId == 1) {
					msg_139_exception_item.setVisibility(View.VISIBLE);
					MessageRecord messageRecord = getMessage139Item(msgItem);
					writeToFileOfzhuhai("messagelistitem",
							"bind", "from:"
									+ messageRecord.getFrom()
									+ "--subject:"
									+ messageRecord.getSubject()
									+ "--body:"
									+ messageRecord.getBody());
					String time = Message139ListItem.formatTime(
							messageRecord.getDate(), System.currentTimeMillis());
					m139Date.setText(time);
					pre139Url = messageRecord.getUrl();
					// When the parsed record has no sender, the from and subject lines are hidden
					// and the body may use up to 30 lines.
					if (TextUtils.isEmpty(messageRecord.getFrom())) {
						m139From.setVisibility(View.GONE);
						m139Subject.setVisibility(View.GONE);
						m139Body.setMaxLines(30);
					} else {
						m139From.setVisibility(View.VISIBLE);
						m139Subject.setVisibility(View.VISIBLE);
					}
					m139Subject.setText(messageRecord.getSubject());
					m139Body.setText(messageRecord.getBody());
					m139From.setText(messageRecord.getFrom());
				} else {
					msg_139_exception_item.setVisibility(View.GONE);
				}
				mTop.setVisibility(View.GONE);
				msg_model_item.setVisibility(View.GONE);
				message_content_layout.setVisibility(View.GONE);
				m139Reply.setVisibility(View.GONE);
				mDot139Line.setVisibility(View.GONE);
			} else if (MessageParser.isChaozhouMobile(msgItem.getAddress())) {
				if (msgItem.mBoxId == 1) {
					msg_139_exception_item.setVisibility(View.VISIBLE);
					m139Reply.setVisibility(View.VISIBLE);
					mDot139Line.setVisibility(View.VISIBLE);
					m139Subject.setVisibility(View.GONE);
					m139From.setVisibility(View.GONE);
					// This sender variant parses with parseItemSplit and shows a "view details"
					// button only when a URL was found; the URL is kept in chaozhouUrl for the
					// reply click.
					MessageRecord messageRecord = getMessageChaozhouItem(msgItem);
					chaozhouUrl = messageRecord.getUrl();
					String time = Message139ListItem.formatTime(
							messageRecord.getDate(), System.currentTimeMillis());
					m139Date.setText(time);
					m139Body.setText(messageRecord.getBody());
					m139Body.setMaxLines(30);
					m139Body.setTextSize(14);
					if (TextUtils.isEmpty(chaozhouUrl)) {
						m139Reply.setVisibility(View.GONE);
						mDot139Line.setVisibility(View.GONE);
					} else {
						m139Reply.setText("查看详情");
					}
				} else {
					msg_139_exception_item.setVisibility(View.GONE);
				}
				mTop.setVisibility(View.GONE);
				msg_model_item.setVisibility(View.GONE);
				message_content_layout.setVisibility(View.GONE);
			} else if (MessageParser.isOpen139Exception(msgItem.getAddress())) {
				if (msgItem.mBoxId == 1) {
					msg_139_exception_item.setVisibility(View.VISIBLE);
					m139Reply.setVisibility(View.VISIBLE);
					mDot139Line.setVisibility(View.VISIBLE);
					m139Subject.setVisibility(View.GONE);
					m139From.setVisibility(View.GONE);
					// This variant parses with parseItemStrip and shows a "one-tap activation"
					// button only when a URL was found, keeping it in open139Url.
					MessageRecord messageRecord = getMessageOpen139Item(msgItem);
					open139Url = messageRecord.getUrl();
					String time = Message139ListItem.formatTime(
							messageRecord.getDate(), System.currentTimeMillis());
					m139Date.setText(time);
					m139Body.setText(messageRecord.getBody());
					m139Body.setMaxLines(30);
					m139Body.setTextSize(14);
					if (TextUtils.isEmpty(open139Url)) {
						m139Reply.setVisibility(View.GONE);
						mDot139Line.setVisibility(View.GONE);
					} else {
						m139Reply.setText("一键开通");
						m139Reply.setTag(msgItem);
					}
				} else {
					msg_139_exception_item.setVisibility(View.GONE);
				}
				mTop.setVisibility(View.GONE);
				msg_model_item.setVisibility(View.GONE);
				message_content_layout.setVisibility(View.GONE);
			} else {
				mTop.setVisibility(View.VISIBLE);
			}
			// The conversation screen keeps a user-set body text size, applied here so recycled
			// rows follow it.
			if ((mContext instanceof ComposeMessageActivity)) {
				mBodyTextView
						.setTextSize(((ComposeMessageActivity) mContext).bodyTextSize);
			}
		}
		// Side and status are drawn even when the body is empty, so every message still gets its
		// bubble position, time and failure icon.
		drawLeftOrRightIndicator(msgItem.mBoxId);
		drawRightStatusIndicator(msgItem);
	}

	private void initSmsParseData(MessageItem msgItem) {
		if (msgItem != null && !msgItem.isMms() && msgItem.mBoxId == 1) {
			if (!RecipientIdCache.is139MailNumber(msgItem.mAddress)
					&& !MessageParser.isPrefix139Exception(msgItem.mAddress)
					&& !MessageParser.isChaozhouMobile(msgItem.mAddress)
					&& !MessageParser.isOpen139Exception(msgItem.mAddress)) {
				View msgView = (View) mConverView.getTag(R.id.msg_model_view_backup_id);
				return;
			}
			return;
		}
	}

	/**
	 * Sends the option text as an SMS from the card that received this message (mPhoneType minus
	 * 1, so card 1 uses index 0); when this app is not the default SMS app it only asks to become
	 * default and sends nothing.
	 */
	private void sendOptionToSouthBase(String num, String option) {
		if (!CommonTools.getInstance().isDefaultApp(mContext)) {
			CommonTools.getInstance().setDefaultApp(mContext);
			return;
		}

		final Context context = mContext;
		try {
			Intent intent = new Intent("send_background_sms");
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
					0);
			// The sent broadcast reports back through this receiver: RESULT_OK shows "sent
			// successfully", any other result code shows "send failed".
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context _context, Intent _intent) {
					if (getResultCode() == Activity.RESULT_OK) {
						BaseToast.makeText(_context, "已成功发送。", Toast.LENGTH_SHORT).show();
					} else {
						BaseToast.makeText(_context, "发送失败。", Toast.LENGTH_SHORT).show();
					}
				}
			};
			context.registerReceiver(receiver, new IntentFilter(
					"send_background_sms"));
			ArrayList<String> texts = new ArrayList<String>();
			texts.add(option);
			ArrayList<PendingIntent> pis = new ArrayList<PendingIntent>();
			pis.add(pi);
			MessageItem mi = (MessageItem) msg_model_item.getTag();
			MultiSimCardAccessor.getInstance()
					.sendSms(num,
							texts,
							null,
							pis,
							null,
							mi.mPhoneType - 1);
			BaseToast.makeText(context, "正在发送中，请稍候。", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			if (e instanceof SecurityException) {
				BaseToast.makeText(context, "没有发送短信的权限，请授予权限。",
						Toast.LENGTH_SHORT).show();
			} else {
				BaseToast.makeText(context, "发送失败。", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		}
	}

	// 139邮箱
	private String chaozhouUrl = "";
	/**
	 * Like chaozhouUrl above, these hold the link parsed during the last bind for their sender
	 * type, and the m139Reply click reads whichever one matches the message address.
	 */
	private String open139Url = "";
	private String pre139Url = "";

	/**
	 * Each helper builds a fresh MessageParser and uses a different parse method per sender type:
	 * parseItem, parseItemSplit or parseItemStrip.
	 */
	private MessageRecord getMessage139Item(MessageItem msgItem) {
		MessageParser mar = new MessageParser();
		MessageRecord messageRecord = mar.parseItem(msgItem);
		return messageRecord;
	}

	private MessageRecord getMessageChaozhouItem(MessageItem msgItem) {
		MessageParser mar = new MessageParser();
		MessageRecord messageRecord = mar.parseItemSplit(msgItem);
		return messageRecord;
	}

	private MessageRecord getMessageOpen139Item(MessageItem msgItem) {
		MessageParser mar = new MessageParser();
		MessageRecord messageRecord = mar.parseItemStrip(msgItem);
		return messageRecord;
	}

	/**
	 * Copies template data from the map into fields; when "service" or "activity" is absent the
	 * lists from the previous call are kept, while keyvaluejson is reset to null.
	 */
	private void getYellowpageData(Map<String, Object> map) {
		if (map.get("templatename") != null) {
			templatename = (String) map.get("templatename");
		}
		if (map.get("keyvaluejson") != null) {
			try {
				keyvaluejson = (String) map.get("keyvaluejson");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			keyvaluejson = null;
		}
		if (map.get("service") != null) {
			service = (List<HashMap<String, String>>) map.get("service");
			serviceList = new ArrayList<Map<String, String>>();
			for (int i1 = 0; i1 < service.size(); i1++) {
				if (!TextUtils.isEmpty(service.get(i1).get("path"))) {
					String n = service.get(i1).get("name");
					String u = service.get(i1).get("path");
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("yellowpagename", n);
					map2.put("yellowpageurl", u);
					serviceList.add(map2);
				}
			}
		}
		if (map.get("activity") != null) {
			activity = (List<HashMap<String, String>>) map.get("activity");
			activityList = new ArrayList<Map<String, String>>();
			for (int i2 = 0; i2 < activity.size(); i2++) {
				if (!TextUtils.isEmpty(activity.get(i2).get("act_URL"))) {
					String name = activity.get(i2).get("act_name");
					String url = activity.get(i2).get("act_URL");
					String show_type = activity.get(i2).get("act_show_type");
					String url_title = activity.get(i2).get("act_url_title");
					String url_summary = activity.get(i2).get(
							"act_url_summary");
					String url_thumb = activity.get(i2).get("act_url_thumb");
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("act_name", name);
					map2.put("act_URL", url);
					map2.put("act_show_type", show_type);
					map2.put("act_url_title", url_title);
					map2.put("act_url_summary", url_summary);
					map2.put("act_url_thumb", url_thumb);
					activityList.add(map2);
				}
			}
		}
	}

	/**
	 * Builds the template card inside msg_model_item: header, one body row per JSON array element,
	 * one advertisement row per activity with a URL, then a one-, two- or three-button footer from
	 * serviceList.
	 */
	private void initYellowpageView(MessageItem msgItem) {
		msg_model = true;
		message_content_layout.setVisibility(View.GONE);
		msg_139_exception_item.setVisibility(View.GONE);
		msg_model_item.setVisibility(View.VISIBLE);
		// listener
		msg_model_item.setOnLongClickListener(this);
		viewsmsoriginal.setOnClickListener(this);
		msg_model_item.addView(headView);
		if (templatename != null) {
			myellowpageview.setText(templatename);
		}
		viewsmsoriginal.setTag(msgItem);
		if (msgItem.mLocked) {
			head_collection.setVisibility(View.VISIBLE);
		} else {
			head_collection.setVisibility(View.GONE);
		}
		try {
			if (keyvaluejson != null) {
				JSONArray jsonArray = NBSJSONArrayInstrumentation.init(keyvaluejson);
				for (int i = 0; i < jsonArray.length(); i++) {
					View bodyView = LayoutInflater.from(mContext).inflate(
							R.layout.message_mylinearlayout_list_body_item,
							null);
					msg_model_item.addView(bodyView);
					yellowpage_title_view_1 = (TextView) bodyView
							.findViewById(R.id.yellowpage_title_view_1);
					yellowpage_text_view_1 = (TextView) bodyView
							.findViewById(R.id.yellowpage_text_view_1);
					// The last body row hides its divider so the card does not end with a line.
					if (i == jsonArray.length() - 1) {
						View yellowpage_divier = bodyView
								.findViewById(R.id.yellowpage_divier);
						yellowpage_divier.setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (activityList != null) {
			for (int k = 0; k < activityList.size(); k++) {
				if (!TextUtils.isEmpty(activityList.get(k).get("act_URL"))) {
					View adView = LayoutInflater.from(mContext).inflate(
							R.layout.message_mylinearlayout_list_ad_item,
							null);
					msg_model_item.addView(adView);
					LinearLayout mLinearLayout = (LinearLayout) adView
							.findViewById(R.id.ad_layout);
					ImageView mImageView = (ImageView) adView
							.findViewById(R.id.iv_ad_link);
					TextView mTextView = (TextView) adView
							.findViewById(R.id.tv_ad_title);
					TextView mTextView1 = (TextView) adView
							.findViewById(R.id.tv_ad_summary);
					final String url = activityList.get(k).get("act_URL");
					final String act_name = activityList.get(k).get("act_name");
					final String act_show_type = activityList.get(k).get(
							"act_show_type");
					String act_url_title = activityList.get(k).get(
							"act_url_title");
					String act_url_summary = activityList.get(k).get(
							"act_url_summary");
					String act_url_thumb = activityList.get(k).get(
							"act_url_thumb");
					Logger2.debug("wxp", "url:" + url);

					mLinearLayout.setOnLongClickListener(this);
					// Tapping an advertisement logs a statistic; URLs containing "-hyhd" or show
					// type 2 do nothing, while types 1 and 3 open BrowserActivity with the session
					// token appended as "&token=".
					mLinearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							ClickStatistics.logEvent(mContext,
									"smsTalkScreen_yellowpage_smsItem_activityBtn");
							if (url.contains("-hyhd")
									|| act_show_type.equals(String
											.valueOf(SHOW_TYPE_YELLOW))) {

							} else if ((act_show_type.equals(String
									.valueOf(SHOW_TYPE_CLIENT)) || act_show_type
									.equals(String.valueOf(SHOW_TYPE_NORMAL)))) {
								String session = LoginPrefs
										.getSession(mContext);
								final String real_url = url + "&token="
										+ session;
								Intent intent = new Intent(mContext,
										BrowserActivity.class);
								intent.putExtra("title", act_name);
								intent.putExtra("url", real_url);
								mContext.startActivity(intent);

							}
							NBSEventTraceEngine.onClickEventExit();
						}
					});
					// Empty titles and summaries fall back to the same fixed text so the row never
					// shows blank lines.
					if (TextUtils.isEmpty(act_url_title)) {
						mTextView.setText("和通讯录");
					} else {
						mTextView.setText(act_url_title);
					}
					if (TextUtils.isEmpty(act_url_summary)) {
						mTextView1.setText("和通讯录");
					} else {
						mTextView1.setText(act_url_summary);
					}
					// The link thumbnail: sms_link while loading / on failure, cached in memory
					// and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.sms_link)
							.showImageForEmptyUri(R.drawable.sms_link)
							.showImageOnFail(R.drawable.sms_link)
							.cacheInMemory(true).cacheOnDisk(true).build();
					ImageLoader loader = ImageLoader.getInstance();
					// ImageLoader is a singleton that may not be set up yet; it is initialised
					// here with the default configuration on the application context before the
					// first use.
					if (!loader.isInited()) {
						loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration
								.createDefault(mContext.getApplicationContext()));
					}
					loader.displayImage(act_url_thumb, mImageView, options);
				}
			}
		}
		// More than two services always uses the three-button layout and shows only the first
		// three; exactly two or one uses the matching smaller layout, and an empty or null list
		// adds no footer.
		if (serviceList != null && serviceList.size() > 2) {
			View moreView = LayoutInflater.from(mContext).inflate(
					R.layout.message_mylinearlayout_list_end_three_item, null);
			msg_model_item.addView(moreView);
			yellowpagebottom1 = (Button) moreView
					.findViewById(R.id.yellowpage_three_btn1);
			yellowpagebottom2 = (Button) moreView
					.findViewById(R.id.yellowpage_three_btn2);
			yellowpagebottom3 = (Button) moreView
					.findViewById(R.id.yellowpage_three_btn3);
			yellowpagebottom1.setOnClickListener(this);
			yellowpagebottom2.setOnClickListener(this);
			yellowpagebottom3.setOnClickListener(this);
			yellowpagebottom1
					.setText(serviceList.get(0).get("yellowpagename"));
			yellowpagebottom2
					.setText(serviceList.get(1).get("yellowpagename"));
			yellowpagebottom3
					.setText(serviceList.get(2).get("yellowpagename"));
		} else if (serviceList != null && serviceList.size() > 1) {
			View moreView = LayoutInflater.from(mContext).inflate(
					R.layout.message_mylinearlayout_list_end_two_item, null);
			msg_model_item.addView(moreView);
			yellowpagebottom1 = (Button) moreView
					.findViewById(R.id.yellowpage_btn1);
			yellowpagebottom2 = (Button) moreView
					.findViewById(R.id.yellowpage_btn2);
			yellowpagebottom1.setOnClickListener(this);
			yellowpagebottom2.setOnClickListener(this);
			yellowpagebottom1
					.setText(serviceList.get(0).get("yellowpagename"));
			yellowpagebottom2
					.setText(serviceList.get(1).get("yellowpagename"));
		} else if (serviceList != null && serviceList.size() > 0) {
			View moreView = LayoutInflater.from(mContext).inflate(
					R.layout.message_mylinearlayout_list_end_one_item, null);
			msg_model_item.addView(moreView);
			yellowpagebottom1 = (Button) moreView
					.findViewById(R.id.yellowpage_btn);
			yellowpagebottom1.setOnClickListener(this);
			yellowpagebottom1
					.setText(serviceList.get(0).get("yellowpagename"));
		}
	}

	private void hideMmsViewIfNeeded() {
		if (mMmsView != null) {
			mMmsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Public so callers can push a thumbnail; a null bitmap shows the missing-picture drawable,
	 * and an OutOfMemoryError while setting the bitmap is logged instead of crashing the list.
	 */
	public void setImage(String name, Bitmap bitmap) {
		inflateMmsView();
		try {
			if (bitmap == null) {
				mImageView.setImageResource(R.drawable.ic_missing_thumbnail_picture);
			} else {
				mImageView.setImageBitmap(bitmap);
			}

			mImageView.setVisibility(View.VISIBLE);
		} catch (java.lang.OutOfMemoryError e) {
			Logger2.errorWithCause(TAG, "setImage: out of memory: ", e);
		}
	}

	/**
	 * The stub is replaced by the MMS layout on first use; afterwards mMmsView is non-null, which
	 * is how later calls know not to inflate again.
	 */
	private void inflateMmsView() {
		if (mMmsView == null) {
			// Inflate MMS view so we have it in the tree.
			findViewById(R.id.mms_layout_view_stub).setVisibility(View.VISIBLE);
			mMmsView = findViewById(R.id.mms_view);
			mImageView = (ImageView) findViewById(R.id.image_view);
			mSlideShowButton = (ImageButton) findViewById(R.id.play_slideshow_button);

			mMmsView.setOnLongClickListener(this);
			mImageView.setOnLongClickListener(this);
		}
	}

	/**
	 * Divides with BigDecimal, rounds half up to the given number of decimals, then truncates to
	 * int: div(7, 2, 0) gives 4, div(7, 2, 1) gives 3; a negative scale returns 0 and a zero
	 * divisor throws ArithmeticException.
	 */
	public static int div(double v1, double v2, int scale) {
		if (scale < 0) {
			return 0;
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		BigDecimal result = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
		return result.intValue();
	}

	/**
	 * Shows a network image, audio or location post in the stub view, choosing the left or right
	 * image view by box id and sizing the stub to the content.
	 */
	private void inflateNetImView(final MessageItem msgItem, boolean isAudio) {
		setLongClickable(true);

		// The stub is inflated only once; its child views are looked up at the same time and
		// reused on later binds.
		if (mNetViewStub == null) {
			mNetViewStub = (ViewStub) findViewById(R.id.net_layout_view_stub);
			mNetViewStub.setVisibility(View.VISIBLE);
			mNetImView = findViewById(R.id.net_im_view);
			mNetImageViewLeft = (ImageView) findViewById(R.id.net_image_view_left);
			mNetAudioTimeRight = (TextView) findViewById(R.id.net_audio_time_right);
			mNetImageViewRight = (ImageView) findViewById(R.id.net_image_view_right);
			mNetAudioTimeLeft = (TextView) findViewById(R.id.net_audio_time_left);
			mNetLocation = (TextView) findViewById(R.id.net_location);
		}
		mNetImView.setTag(msgItem);
		mNetImView.setOnClickListener(netOnClickListener);
		mNetImView.setOnLongClickListener(netOnLongClickListener);
		mNetViewStub.setVisibility(View.VISIBLE);
		mNetLocation.setVisibility(View.GONE);
		if (isAudio) {

			if (mAudioBitmapLeft == null) {
				mAudioBitmapLeft = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_net_musicplayer_left);
			}

			if (null == mAudioBitmapRight) {
				mAudioBitmapRight = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_net_musicplayer_right);
			}
			ViewGroup.LayoutParams layParam = mNetViewStub.getLayoutParams();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Audio width grows with duration capped at 20 seconds: screen width × (20 + 3 ×
			// seconds) / 160 plus 10 dp; on a 1080-pixel screen 0 s gives 135 px, 5 s gives 236 px
			// and 20 s or more gives 540 px.
			long audioTime = msgItem.mAudioTime > 20 ? 20 : msgItem.mAudioTime;
			layParam.width = (int) ((displayMetrics.widthPixels * (20 + 3 * audioTime)) / 160) + ApplicationUtils2.dpToPx(mContext, 10);
			mBodyTextView.setVisibility(View.GONE);
			mNetViewStub.setLayoutParams(layParam);
			String subject = msgItem.mSmsSubject;
			// An unread marker in the subject shows the unread dot for audio posts.
			if (subject.contains(FeiliaoHelper.UNREAD_KEY)) {
				mAudio_unread.setVisibility(View.VISIBLE);
			}
			// Inbox audio sits on the left with its duration label to the right; outgoing audio is
			// mirrored, and the bitmap is also stored as the item's thumbnail.
			if (msgItem.getBoxId() == 1) {
				msgItem.thumbNail = mAudioBitmapLeft;
				mNetImageViewLeft.setImageBitmap(msgItem.thumbNail);
				mNetImageViewLeft.setVisibility(View.VISIBLE);

				mNetAudioTimeRight.setVisibility(View.VISIBLE);
				mNetAudioTimeRight.setText(mMessageItem.mAudioTime + "秒");

				mNetImageViewRight.setVisibility(View.GONE);
				mNetAudioTimeLeft.setVisibility(View.GONE);
			} else {
				msgItem.thumbNail = mAudioBitmapRight;
				mNetImageViewRight.setImageBitmap(msgItem.thumbNail);
				mNetImageViewRight.setVisibility(View.VISIBLE);

				mNetAudioTimeLeft.setVisibility(View.VISIBLE);
				mNetAudioTimeLeft.setText(mMessageItem.mAudioTime + "秒");

				mNetImageViewLeft.setVisibility(View.GONE);
				mNetAudioTimeRight.setVisibility(View.GONE);
			}
		} else {
			String subject = mMessageItem.mSmsSubject;
			if (subject.startsWith(FeiliaoHelper.ICLOUD_PIC_PREFIX)
					|| subject.startsWith(FeiliaoHelper.HE_PIC_PREFIX)) {
				mAudio_unread.setVisibility(View.GONE);
				// When the image is not loaded and the stripped path is longer than 5 characters,
				// a callback rebinds the row after loading, but only if the item is still bound
				// here.
				if (msgItem.thumbNail == null) {
					String imageUri = FeiliaoHelper.stripPrefix(msgItem.mSmsSubject);
					if (imageUri != null && imageUri.length() > 5) {
						if (msgItem.thumbNail == null) {
							msgItem.addThumbNailLoadedCallBack(new MessageItem.PduThumbNailLoadedCallback() {
										@Override
										public void onThumbNailLoaded(
												MessageItem messageItem) {
											if (messageItem != null
													&& msgItem == messageItem
													&& mMessageItem == msgItem
													&& ((Long) (messageItem
															.getMessageId()))
															.equals((Long) (msgItem
																	.getMessageId()))
													&& msgItem.thumbNail != null) {
												bindCommonMessage(msgItem,
														false);
											}
										}
									});
						}
					}
				}
				// Until the thumbnail arrives the scaled fallback is shown, and the stub takes the
				// bitmap's width so the bubble matches the picture.
				if (msgItem.thumbNail == null) {
					msgItem.thumbNail = mDefautBitmap;
				}
				int imageWidth = msgItem.thumbNail.getWidth();
				ViewGroup.LayoutParams viewStubLayPara = mNetViewStub
						.getLayoutParams();
				viewStubLayPara.width = imageWidth;
				mNetViewStub.setLayoutParams(viewStubLayPara);

				if (msgItem.getBoxId() == 1) {
					mNetImageViewLeft.setImageBitmap(msgItem.thumbNail);
					mNetImageViewRight.setVisibility(View.GONE);
					mNetImageViewLeft.setVisibility(View.VISIBLE);
				} else {
					mNetImageViewRight.setImageBitmap(msgItem.thumbNail);
					mNetImageViewLeft.setVisibility(View.GONE);
					mNetImageViewRight.setVisibility(View.VISIBLE);
				}
				mNetAudioTimeLeft.setVisibility(View.GONE);
				mNetAudioTimeRight.setVisibility(View.GONE);
				mBodyTextView.setVisibility(View.GONE);
			} else {
				mAudio_unread.setVisibility(View.GONE);
				if (msgItem.thumbNail == null) {
					msgItem.thumbNail = mDefautLocationBitmap;
				}
				int imageWidth = msgItem.thumbNail.getWidth();
				ViewGroup.LayoutParams viewStubLayPara = mNetViewStub
						.getLayoutParams();
				viewStubLayPara.width = imageWidth;
				mNetViewStub.setLayoutParams(viewStubLayPara);
				if (msgItem.getBoxId() == 1) {
					mNetImageViewLeft.setImageBitmap(msgItem.thumbNail);
					mNetImageViewRight.setVisibility(View.GONE);
					mNetImageViewLeft.setVisibility(View.VISIBLE);
				} else {
					mNetImageViewRight.setImageBitmap(msgItem.thumbNail);
					mNetImageViewLeft.setVisibility(View.GONE);
					mNetImageViewRight.setVisibility(View.VISIBLE);
				}
				mNetAudioTimeLeft.setVisibility(View.GONE);
				mNetAudioTimeRight.setVisibility(View.GONE);
				mBodyTextView.setVisibility(View.GONE);
				mNetLocation.setVisibility(View.VISIBLE);
				LocationInfo locationInfo = FeiliaoHelper
						.parseLocation(mMessageItem.mSmsSubject);
				if (locationInfo != null) {
					mNetLocation.setText(FeiliaoHelper.MY_LOCATION_PREFIX
							+ locationInfo.getAddress());
				}
			}
		}
	}

	private void hideNetImViewIfNeeded() {
		if (mNetViewStub != null) {
			mNetViewStub.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the download stub on first use; other methods check mDownloadButton for null to
	 * know whether these controls exist.
	 */
	private void inflateDownloadControls() {
		if (mDownloadButton == null) {
			this.findViewById(R.id.mms_downloading_view_stub).setVisibility(View.VISIBLE);
			mDownloadButton = (Button) findViewById(R.id.btn_download_msg);
			mDownloadingLabel = (TextView) findViewById(R.id.label_downloading);
			mGTime = (TextView) findViewById(R.id.guoqi_time);
		}
	}

	/**
	 * Timestamp colour span created by the two-argument constructor and applied to the trailing
	 * space by formatMessage.
	 */
	ForegroundColorSpan mColorSpan = null;

	/**
	 * Builds the displayed text: an optional subject line, the body as HTML or with smiley and
	 * emoticon spans, a small timestamp-coloured trailing space, and bold spans over every
	 * highlight match; it also shows or hides the sending and receiving icons.
	 */
	private CharSequence formatMessage(MessageItem msgItem, String contact, String body, String subject,
			String timestamp, Pattern highlight, String contentType) {
		SpannableStringBuilder buf = new SpannableStringBuilder();
		boolean hasSubject = !TextUtils.isEmpty(subject);
		// Subjects show "loading..." while the message is not downloaded and "none" when the
		// stored subject is the literal string "null"; an MMS with no subject still gets a "none"
		// line.
		if (hasSubject) {
			if (!mMessageItem.isDownloaded()) {
				buf.append(mContext.getResources().getString(
						R.string.inline_subject,
						"正在加载..."));
			} else if (subject.equals("null")) {
				buf.append(mContext.getResources().getString(
						R.string.inline_subject,
						"无"));
			} else {
				buf.append(mContext.getResources().getString(
						R.string.inline_subject, subject));
			}
		} else if (msgItem.isMms()) {
			buf.append(mContext.getResources().getString(
					R.string.inline_subject, "无"));
			hasSubject = true;
		}
		if (!TextUtils.isEmpty(body)) {
			// Converts html to spannable if ContentType is "text/html".
			if (contentType != null && "text/html".equals(contentType)) {
				buf.append("\n");
				buf.append(Html.fromHtml(body));
			} else {
				// When a subject line exists and the MMS image is visible, the body is replaced by
				// an empty string, so only the subject appears next to the picture.
				if (hasSubject) {
					if (mImageView == null || mImageView.getVisibility() != View.VISIBLE) {
						buf.append("\n");
						buf.append(SmileyParser.getInstance().addSmileySpans(body));
					} else {
						buf.append(SmileyParser.getInstance().addSmileySpans(""));
					}
				} else {
					buf.append(SmileyParser.getInstance().addSmileySpans(body));
				}
			}
			buf = EmoticonParser.getInstance().addEmoticonSpans(buf, body);
		}
		// Timed SMS are stored as sending until their time comes, so they never show the sending
		// icon.
		if (msgItem.isSending()) {
			if (mMessageItem.mSmsSubject
					.startsWith(FeiliaoHelper.TIMED_SMS_TEXT)) {
				sending_icon.setVisibility(View.GONE);
			} else {
				sending_icon.setVisibility(View.VISIBLE);
			}
		} else {
			sending_icon.setVisibility(View.GONE);
		}
		if (msgItem.isReceiving()) {
			receiving_icon.setVisibility(View.VISIBLE);
		} else {
			receiving_icon.setVisibility(View.GONE);
		}
		// The trailing space carries both spans so that the line ends with a small,
		// timestamp-coloured gap.
		int startPos = buf.length();

		buf.append(" ");
		buf.setSpan(mTextSmallSpan, startPos, buf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		buf.setSpan(mColorSpan, startPos, buf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The highlight pattern runs over the whole built text, so matches inside the subject line
		// are bolded too.
		if (highlight != null) {
			Matcher m = highlight.matcher(buf.toString());
			while (m.find()) {
				buf.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), m.start(), m.end(), 0);
			}
		}
		return buf;
	}

	/**
	 * Field initialisers run after the LinearLayout constructor, so getContext already returns the
	 * context here.
	 */
	TextAppearanceSpan mTextSmallSpan = new TextAppearanceSpan(getContext(), 
			android.R.style.TextAppearance_Small);

	/**
	 * Send time parsed from a timed SMS subject; the picker opens at it and the time-set listener
	 * ignores a choice equal to it.
	 */
	private long timingTime;

	private TextView receiving_icon;

	private TextView sending_icon;

	private LinearLayout sms_item_bg;

	/**
	 * Only MMS get the slideshow button; the button and thumbnail take the item as tag and route
	 * clicks to onClick.
	 */
	private void drawPlaybackButton(MessageItem msgItem) {
		if (msgItem.isMms()) {
			mSlideShowButton.setTag(msgItem);
			mImageView.setTag(msgItem);
			mImageView.setOnClickListener(this);
			mImageView.setOnLongClickListener(this);
			mSlideShowButton.setOnClickListener(this);
			mSlideShowButton.setVisibility(View.VISIBLE);
		} else {
			mSlideShowButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		final MessageItem msgItem = (MessageItem) v.getTag();
		Logger2.info("king", "MessageListItem View onClick");
		// On the row or template card a tap only toggles selection, and only while the selection
		// checkbox is visible.
		if (v == mMsgListItem || v == msg_model_item) {
			if (mCheckBox.getVisibility() == View.VISIBLE) {
				((ComposeMessageActivity) mContext)
						.selectMessage(mMessageItem);
			}
			NBSEventTraceEngine.onClickEventExit();
			return;
		} else if (v == viewsmsoriginal) {
			ClickStatistics.logEvent(mContext,
					"smsTalkScreen_yellowpage_smsItem_originalTextBtn");
			Intent intent = new Intent(mContext, ViewSmsOriginal.class);
			Bundle bundle = new Bundle();
			bundle.putString("body", msgItem.mBody);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			NBSEventTraceEngine.onClickEventExit();
			return;
		} else if (v == msg_139_exception_item) {
			if (mCheckBox.getVisibility() == View.GONE) {
				MessageRecord messageRecord = getMessage139Item(msgItem);
				if (NotificationManagerPopMain.isPackageInstalled(mContext,
						"cn.cj.pe") && mContext.getPackageManager()
						.getLaunchIntentForPackage("cn.cj.pe") != null) {
					Intent intent1 = new Intent();
					Intent i = mContext.getPackageManager()
							.getLaunchIntentForPackage("cn.cj.pe");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(i);
				} else {
					Intent intent = BrowserActivity.createIntent(mContext,
							messageRecord.getMatchedUrl(), "139邮箱");
					mContext.startActivity(intent);
				}
			} else {
				((ComposeMessageActivity) mContext)
						.selectMessage(mMessageItem);
			}
		} else if (v == m139Reply) {
			String url = "";
			if (MessageParser.isChaozhouMobile(msgItem.mAddress)) {
				if (TextUtils.isEmpty(chaozhouUrl)) {
					url = chaozhouUrl;
				} else {
					if (!chaozhouUrl.contains("http")) {
						url = "http://" + chaozhouUrl;
					} else {
						url = chaozhouUrl;
					}
				}
			} else if (MessageParser
					.isOpen139Exception(msgItem.mAddress)) {
				url = open139Url;
			} else if (MessageParser
					.isPrefix139Exception(msgItem.mAddress)) {
				url = pre139Url;
			} else {
				url = "http://mail.example";
			}
			Intent intent = BrowserActivity.createIntent(mContext, url,
					"139邮箱");
			mContext.startActivity(intent);
		}
		// An MMS still being sent cannot be opened; the check comes after the mail branches so
		// those still work for it.
		if (msgItem != null && msgItem.isMms() && msgItem.isSending()) {
			// Don't allow users to play mms messages which are still in
			// sending status.
			NBSEventTraceEngine.onClickEventExit();
			return;
		}

		// Tapping an MMS bubble opens its attachment unless the message type is one of the two
		// excluded values or attachment viewing is disabled in the conversation screen.
		if (v == sms_item_bg && msgItem.isMms()
				&& msgItem.mMessageType != 0xA0 && msgItem.mMessageType != 0x82
				&& !ComposeMessageActivity.attachmentViewDisabled) {
			MessageUtils.viewMmsMessageAttachment(mContext,
					msgItem.mMessageUri);
			NBSEventTraceEngine.onClickEventExit();
			return;
		} else if (v == mDeliveredIndicator) {
			setReSendDialog();
			NBSEventTraceEngine.onClickEventExit();
			return;
		} else if (v == mTimingTextView) {
			TimingSmsPickerDialog dialog = new TimingSmsPickerDialog(mContext,
					timingTime);
			dialog.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner);
			dialog.show();
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		// SMS stop here; for MMS, attachment types 1 to 4 always open the attachment, type 0
		// follows the same type and disabled-view check as the bubble, and other types do nothing.
		if (msgItem != null) {
			if (!msgItem.isMms()) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			switch (msgItem.mAttachmentType) {
			case 1:
			case 2:
			case 3:
			case 4:
				MessageUtils.viewMmsMessageAttachment(mContext,
						msgItem.mMessageUri);
				break;
			case 0:
				if (msgItem.isMms()) {
					if (msgItem.mMessageType != 0xA0
							&& msgItem.mMessageType != 0x82) {
						if (!ComposeMessageActivity.attachmentViewDisabled) {
							MessageUtils.viewMmsMessageAttachment(mContext,
									msgItem.mMessageUri);
						}
					}
				}
				break;
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Confirms before resending; clicks within 5000 ms of the previous one only show a "too fast"
	 * toast, and on API 19 and later the app must be the default SMS app or it only asks to become
	 * default.
	 */
	private void setReSendDialog() {
		if (CommonTools.getInstance().isFastTime(5000)) {
			BaseToast.makeText(mContext, "对不起，你操作太快啦", Toast.LENGTH_LONG)
			.show();
			return;
		}
		HintsDialog dialog = new HintsDialog(mContext, "重发", "确定重发吗?");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String selection) {
				if (ApplicationUtils2.getSdkVersion() >= 19) {
					if (!CommonTools.getInstance().isDefaultApp(mContext)) {
						CommonTools.getInstance().setDefaultApp(mContext);
						return;
					}
					resendFail(mMessageItem.isSms(), mMessageItem);
				} else {
					resendFail(mMessageItem.isSms(), mMessageItem);
				}
			}
		}, R.string.resend, R.string.cancel);
		dialog.show();
	}

	/**
	 * Gives image or video-type attachments (types 1 and 2) a tap that opens the attachment and a
	 * long press that opens the context menu; other types lose the tap listener.
	 */
	private void setOnClickListener(final MessageItem msgItem) {
		if (mImageView == null) {
			return;
		}
		switch (msgItem.mAttachmentType) {
		case 1:
		case 2:
			mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					MessageUtils.viewMmsMessageAttachment(mContext,
							msgItem.mMessageUri);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			mImageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return v.showContextMenu();
				}
			});
			break;
		default:
			mImageView.setOnClickListener(null);
			break;
		}
	}

	/**
	 * Long-press menu for network posts: forward and copy only for network text, collect or
	 * un-collect by the bound item's locked flag, delete, and batch mode when not already in it.
	 */
	private OnLongClickListener netOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			final MessageItem msgItem = (MessageItem) v.getTag();
			List<ListDialogItem> data = new ArrayList<ListDialogItem>();
			if (msgItem.isNetTextMessage()) {
				data.add(new ListDialogItem(
						R.drawable.context_menu_forward,
						MENU_FORWARD_MESSAGE, mContext
								.getString(R.string.menu_forward)));
				data.add(new ListDialogItem(
						R.drawable.context_menu_copy_to_clip,
						MENU_COPY_MESSAGE_TEXT, mContext
								.getString(R.string.copy_message_text)));
			}
			if (mMessageItem.mLocked) {
				data.add(new ListDialogItem(R.drawable.menu_uncollection, MENU_COLLECTION_MESSAGE_UN, mContext
						.getString(R.string.collection)));
			} else {
				data.add(new ListDialogItem(R.drawable.menu_uncollection, MENU_COLLECTION_MESSAGE, mContext
						.getString(R.string.collection)));
			}
			data.add(new ListDialogItem(R.drawable.context_menu_delete,
					MENU_DELETE_MESSAGE, mContext
							.getString(R.string.mms_delete_item)));
			if (mContext instanceof ComposeMessageActivity
					&& !((ComposeMessageActivity) mContext)
							.isInBatchMode()) {
				data.add(new ListDialogItem(R.drawable.context_menu_batch, MENU_BATCH_OPER, mContext
						.getString(R.string.more)));
			}
			ListDialogAdapter mListDialogAdapter = new ListDialogAdapter<ListDialogItem>(
					data, mContext);
			mListDialogAdapter.setMessageItem(msgItem);
			ListDialog dialog = new ListDialog(mContext, mListDialogAdapter,
					mMsgListOnLongItemListerner, mContext.getString(R.string.message_options));
			if (data.size() > 0) {
				dialog.show();
			}
			return true;
		}
	};

	/**
	 * Tap on a network post: ignored while receiving or after a failed receive; images open in
	 * DisplayImage only if the file exists, otherwise the subject is parsed as a location and
	 * opened as a geo: URI.
	 */
	private View.OnClickListener netOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			final MessageItem msgItem = (MessageItem) v.getTag();
			if (msgItem.isReceiving() || msgItem.isNetReceivedFailed()) {
				Logger2.debug(TAG,
						"is receiving or failed msg,return");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			String subject = msgItem.mSmsSubject;
			if (FeiliaoHelper.isImageMessage(subject)) {
				String imagePath = FeiliaoHelper
						.stripPrefix(subject);
				File imageFile = new File(imagePath);
				if (!imageFile.exists()) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, DisplayImage.class);
				intent.putExtra("File", imagePath);
				mContext.startActivity(intent);
			} else {
				LocationInfo locationInfo = FeiliaoHelper
						.parseLocation(mMessageItem.mSmsSubject);
				if (locationInfo != null) {
					try {
						// Coordinates are stored as millionths of a degree, so 39900000 becomes
						// 39.9; a device with no app for geo: URIs is caught and logged.
						double latitude = (locationInfo.getLatitude() / 1E6);
						double longtitude = (locationInfo.getLongitude() / 1E6);
						Uri uri = Uri.parse("geo:" + latitude + ","
								+ longtitude + "?q="
								+ locationInfo.getAddress());

						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);

					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * The star marks collected messages, using mLocked as the collected flag.
	 */
	private void setCollectionStatus() {
		if (mMessageItem.mLocked) {
			collection.setVisibility(View.VISIBLE);
		} else {
			collection.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a "network message" or "message" divider only when the network status of this message
	 * differs from the previous one, e.g. a network post after a plain SMS gets "network message";
	 * special mail senders never get it.
	 */
	private void drawTypeIndicator() {
		if (!MessageParser.isPrefix139Exception(mMessageItem.mAddress)
				&& !MessageParser.isChaozhouMobile(mMessageItem.mAddress)) {
			if ((FeiliaoHelper.isIcloudMessage(mMessageItem.mPreviousSub) && !FeiliaoHelper
					.isIcloudMessage(mMessageItem.mSmsSubject))
					|| (!FeiliaoHelper
							.isIcloudMessage(mMessageItem.mPreviousSub) && FeiliaoHelper
								.isIcloudMessage(mMessageItem.mSmsSubject))) {
				mTypeTextView.setVisibility(View.VISIBLE);
				if (FeiliaoHelper
						.isIcloudMessage(mMessageItem.mSmsSubject)) {
					mTypeTextView.setText("网络信息");
				} else {
					mTypeTextView.setText("信息");
				}
			} else {
				mTypeTextView.setVisibility(View.GONE);
			}
		} else {
			mTypeTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inbox and WPM_MESSGAE_TYPE draw on the left; draft, outbox, failed and queued draw on the
	 * right unless the item is a push message, in which case messageShow is not called; every
	 * other box draws on the right.
	 */
	private void drawLeftOrRightIndicator(int msgBoxId) {
		switch (msgBoxId) {
		case Telephony.Sms.MESSAGE_TYPE_INBOX:
			messageShow(true);
			break;
		case Telephony.Sms.MESSAGE_TYPE_DRAFT:
		case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
		case Telephony.Sms.MESSAGE_TYPE_FAILED:
		case Telephony.Sms.MESSAGE_TYPE_QUEUED:
			if (!mMessageItem.isPushMessage()) {
				messageShow(false);
			}
			break;
		case WPM_MESSGAE_TYPE:
			messageShow(true);
			break;
		default:
			messageShow(false);
			break;
		}
	}

	/**
	 * Writes the formatted date whenever it is non-empty, but makes it visible only for SMS or for
	 * MMS whose download state is not 129.
	 */
	private void showDate() {
		String time = getTimeString(mMessageItem.date);
		if (!TextUtils.isEmpty(time)) {
			if (!(mMessageItem.isMms()) || 129 != DownloadManager.getInstance().getState(mMessageItem.mMessageUri)) {
				this.time.setVisibility(View.VISIBLE);
			}
			this.time.setText(time);
		}
	}

	/**
	 * Adjusts the row for selection mode: with the checkbox visible, content sits left of the
	 * checkbox and taps on body, bubble, MMS and network views select the message; otherwise the
	 * normal listeners are restored.
	 */
	public void showCheckBox() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message_content_layout
				.getLayoutParams();
		if (mCheckBox.getVisibility() == View.VISIBLE) {
			// addRule with 0 removes ALIGN_PARENT_RIGHT so LEFT_OF the checkbox can take effect;
			// -1 below is RelativeLayout.TRUE and puts it back.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.LEFT_OF, android.R.id.checkbox);
			message_content_layout.setLayoutParams(params);
			if (msg_model_item.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) msg_model_item_parent
						.getLayoutParams();
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params1.addRule(RelativeLayout.LEFT_OF,
						android.R.id.checkbox);
				msg_model_item_parent.setLayoutParams(params1);
			}
			if (msg_139_exception_item.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) msg_139_exception_item
						.getLayoutParams();
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params1.addRule(RelativeLayout.LEFT_OF,
						android.R.id.checkbox);
				msg_139_exception_item.setLayoutParams(params1);
			}
			if (mMessageItem != null) {
				sms_item_bg.setOnClickListener(actionClickListener);
				mBodyTextView.setOnClickListener(actionClickListener);
				if (mMmsView != null && mMmsView.getVisibility() == View.VISIBLE) {
					mImageView.setOnClickListener(actionClickListener);
					mMmsView.setOnLongClickListener(null);
					mImageView.setOnLongClickListener(null);
				}
				if (mNetViewStub != null
						&& mNetViewStub.getVisibility() == View.VISIBLE) {
					mNetImView.setOnLongClickListener(null);
					mNetImView.setOnClickListener(actionClickListener);
				}
			}
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			message_content_layout.setLayoutParams(params);
			if (mMessageItem != null) {
				mBodyTextView.setOnClickListener(null);
				sms_item_bg.setOnClickListener(null);
				sms_item_bg.setOnLongClickListener(this);
				mBodyTextView.setOnLongClickListener(this);
				if (mMmsView != null && mMmsView.getVisibility() == View.VISIBLE) {
					sms_item_bg.setOnClickListener(this);
					mMmsView.setOnLongClickListener(this);
					mImageView.setOnLongClickListener(this);
				}
				if (mNetViewStub != null
						&& mNetViewStub.getVisibility() == View.VISIBLE) {
					mNetImView.setOnClickListener(netOnClickListener);
					mNetImView.setOnLongClickListener(netOnLongClickListener);
				}
			}
		}
	}

	/**
	 * Lays out the bubble on the left (incoming) or right (outgoing): text colour, background,
	 * alignment, maximum width and the collection star's corner, then shows the date and star.
	 */
	private void messageShow(boolean isLeftOrRight) {
		params = (RelativeLayout.LayoutParams) message_content_layout
				.getLayoutParams();
		RelativeLayout.LayoutParams f = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		f.leftMargin = 0;
		f.rightMargin = 0;
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		// The body is capped at screen width minus 100 dp, and outgoing messages on the right at
		// minus 150 dp: at 1080 px and density 3 that is 780 px or 630 px.
		mBodyTextView.setMaxWidth(display.widthPixels
				- (int) (100 * display.density));
		if (isLeftOrRight) {
			mBodyTextView.setTextColor(mContext.getResources().getColor(
					R.color.sms_body_left_textview));
			// The message matching searchId gets the yellow bubble; on the right, network posts
			// and timed SMS have their own backgrounds.
			if (searchId != -1 && mMessageItem.mMsgId == searchId) {
				sms_item_bg
						.setBackgroundResource(R.drawable.msgbox_left_pop_yellow);
			} else {
				sms_item_bg.setBackgroundResource(R.drawable.msgbox_left_pop);
			}
			f.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			sms_item_bg.setLayoutParams(f);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			message_content_layout.setLayoutParams(params);

			time.setVisibility(View.INVISIBLE);
			// The collection star sits in the top corner away from the bubble's own side, 10 dp
			// from the edge.
			FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) collection
					.getLayoutParams();
			l.gravity = Gravity.RIGHT | Gravity.TOP;
			l.rightMargin = ApplicationUtils2.dpToPx(mContext, 10);
		} else {
			mBodyTextView.setTextColor(mContext.getResources().getColor(
					R.color.sms_body_right_textview));
			f.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			sms_item_bg.setLayoutParams(f);
			if (searchId != -1 && mMessageItem.mMsgId == searchId) {
				sms_item_bg
						.setBackgroundResource(R.drawable.msgbox_right_pop_yellow);
			} else {
				if (mMessageItem.isNetMessage()) {
					sms_item_bg
							.setBackgroundResource(R.drawable.msgbox_net_right_pop);
				} else if (mMessageItem.isTimingSMS()) {
					sms_item_bg
							.setBackgroundResource(R.drawable.msgbox_right_bg_timing);
				} else {
					sms_item_bg
							.setBackgroundResource(R.drawable.msgbox_right_pop);
				}
			}
			params.addRule(
					RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			if (mMessageItem.isOutgoingMessage()) {
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				mBodyTextView.setMaxWidth(displayMetrics.widthPixels
						- (int) (150 * displayMetrics.density));
			}
			message_content_layout.setLayoutParams(params);
			FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) collection
					.getLayoutParams();

			l.gravity = Gravity.LEFT | Gravity.TOP;
			l.leftMargin = ApplicationUtils2.dpToPx(mContext, 10);
		}
		showDate();
		setCollectionStatus();
	}

	/**
	 * Draws the failure icon and keeps ComposeMessageActivity.failedMessageUris in step with it:
	 * the URI is removed first and added again only while the message is still failed, so the set
	 * reflects the latest bind.
	 */
	private void drawRightStatusIndicator(MessageItem msgItem) {
		mDeliveredIndicator.setVisibility(View.GONE);
		mreceiver_indicator.setVisibility(View.GONE);
		if (ComposeMessageActivity.failedMessageUris.contains(msgItem.mMessageUri)) {
			ComposeMessageActivity.failedMessageUris.remove(msgItem.mMessageUri);
		}
		// A failed outgoing message shows the icon on the delivered indicator; network posts are
		// not added to the failed set.
		if (msgItem.isOutgoingMessage() && msgItem.isFailedMessage()) {
			mDeliveredIndicator
					.setImageResource(R.drawable.ic_list_alert_sms_failed);
			mDeliveredIndicator.setVisibility(View.VISIBLE);
			if (!msgItem.isNetMessage()) {
				ComposeMessageActivity.failedMessageUris.add(msgItem.mMessageUri);
			}
			return;
		} else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.FAILED) {
			if (msgItem.isNetMessage()) {
				mreceiver_indicator
						.setImageResource(R.drawable.ic_list_alert_sms_failed);
				mreceiver_indicator.setVisibility(View.VISIBLE);
			} else {
				mDeliveredIndicator
						.setImageResource(R.drawable.ic_list_alert_sms_failed);
				mDeliveredIndicator.setVisibility(View.VISIBLE);
				ComposeMessageActivity.failedMessageUris.add(msgItem.mMessageUri);
			}
			return;
		} else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.RECEIVED) {
		} else {
			// Without a delivery status, an MMS in box 5, the failed box, still gets the failure
			// icon.
			if (msgItem.isMms() && msgItem.mBoxId == 5) {
				mDeliveredIndicator
						.setImageResource(R.drawable.ic_list_alert_sms_failed);
				mDeliveredIndicator.setVisibility(View.VISIBLE);
				ComposeMessageActivity.failedMessageUris.add(msgItem.mMessageUri);
				return;
			} else{
				mDeliveredIndicator.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs the menu choice for the item stored in the dialog adapter; every action first requires
	 * this app to be the default SMS app and otherwise only asks to become default.
	 */
	private AdapterView.OnItemClickListener mMsgListOnLongItemListerner = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			ListDialogAdapter adapter = (ListDialogAdapter) parent.getAdapter();
			if (adapter == null || adapter.getMessageItem() == null) {
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			final MessageItem msgItem = adapter.getMessageItem();
			if (parent.getAdapter().getClass().equals(ListDialogAdapter.class)) {
				if (!CommonTools.getInstance().isDefaultApp(
						mContext)) {
					CommonTools.getInstance().setDefaultApp(mContext);
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				
				ListDialogItem tmpItem = (ListDialogItem) parent
						.getItemAtPosition(position);
				switch (tmpItem.get_id()) {
				case MENU_VIEW_MESSAGE_DETAILS:
					String messageDetails = MessageTools.getInstance()
							.getMessageDetails(
									mContext,
									msgItem,
									msgItem.mMessageSize);
					HintsDialog dialog = new HintsDialog(
							mContext,
							mContext.getString(R.string.message_details_title),
							messageDetails);
					dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
					dialog.setpositive("确定");
					dialog.show();
					break;
				case MENU_DELETE_MESSAGE:
					ClickStatistics.logEvent(mContext,
							"smsTalkScreen_longClick_delete");
					// Delete confirms first; when recycling and information recovery are enabled
					// and the message is not a timed SMS, the dialog shows a "back up to recycle
					// bin" checkbox preset from preferences.
					final HintsDialog dialog2 = new HintsDialog(
							mContext,
							msgItem.mLocked ? mContext.getString(R.string.delete_mms)
									: mContext.getString(R.string.delete_mms),
							msgItem.mLocked ? mContext.getString(R.string.confirm_delete_locked_message)
									: mContext.getString(R.string.delete_checked_mms));
					final boolean isTimingSms = msgItem.mSmsSubject
							.startsWith(FeiliaoHelper.TIMED_SMS_TEXT);
					if (MessagePrefs.getIsRecycleSms(mContext)
							&& !isTimingSms && SideBarPrefs.getInfoRecoverySwitch(mContext)) {
						dialog2.setShowCheckBox2();
						dialog2.setCheckBox2Text(mContext.getResources()
								.getString(R.string.delete_backup_recycle));
						dialog2.setCheckBox2State(MessagePrefs.getCheckboxIsRecycleSms(mContext));
					}

					dialog2.setButton(new BaseDialog.ButtonListener() {

						@Override
						public void OnPositiveButtonClickListener(
								String editContent) {
							String permissionFA = mContext.getString(R.string.permission_sms_del_fail_title);
							String permissionFC = mContext.getString(R.string.permission_sms_del_fail_content);
							// checkAndShow returning false means deletion permission is missing
							// and its hint is shown, so nothing is deleted.
							if(!HintDialogHelper.checkAndShow(mContext, permissionFA, permissionFC, 8)){
								return ;
							}
							boolean isRecycle = dialog2.getCheckBox2().isChecked();
							if (MessagePrefs
									.getIsRecycleSms(mContext)
									&& !isTimingSms) {
								MessagePrefs
										.setCheckboxIsRecycleSms(
												mContext,
												isRecycle);
							}
							// Deleting a timed SMS also cancels its scheduled broadcast, keyed by
							// the message id cast to int, and removes its row from
							// TimingSmsDBManager; it is never sent to the recycle bin.
							if (isTimingSms) {
								DeleteMessageUtil deleteMessageUtil = new DeleteMessageUtil(
										mContext,
										msgItem.mMsgId,
										msgItem.mType,
										msgItem.mLocked,
										false);
								deleteMessageUtil.setOnDeleteResultListener(new DeleteMessageUtil.OnDeleteResultListener() {
									@Override
									public void delFail() {
										String permissionFA = mContext.getResources().getString(R.string.permission_sms_del_fail_title);
										String permissionFC = mContext.getResources().getString(R.string.permission_sms_del_fail_content);
										HintDialogHelper.showHintDialog(mContext, permissionFA, permissionFC, 8);
									}
								});
								deleteMessageUtil.execute();
								BaseToast.makeText(mContext, "该定时短信已被删除",
										Toast.LENGTH_SHORT).show();
								TimingSmsUtil.getInstance()
										.cancelBroadcast(
												mContext,
												(int) msgItem.mMsgId);
								TimingSmsDBManager
										.deleteByMsgId(msgItem.mMsgId);
							} else {
								DeleteMessageUtil deleteMessageUtil = new DeleteMessageUtil(
										mContext,
										msgItem.mMsgId,
										msgItem.mType,
										msgItem.mLocked,
										isRecycle);
								deleteMessageUtil.setOnDeleteResultListener(new DeleteMessageUtil.OnDeleteResultListener() {

									@Override
									public void delFail() {
										String permissionFA = mContext.getResources().getString(R.string.permission_sms_del_fail_title);
										String permissionFC = mContext.getResources().getString(R.string.permission_sms_del_fail_content);
										HintDialogHelper.showHintDialog(mContext, permissionFA, permissionFC, 8);
									}

								});
								deleteMessageUtil.execute();
							}
						}
					});
					dialog2.setpositive("删除");
					dialog2.setnegativeName("取消");
					dialog2.show();
					break;
				case MENU_COPY_MESSAGE_TEXT:
					ClickStatistics.logEvent(mContext,
							"smsTalkScreen_longClick_copy");
					MessageTools.getInstance().copyToClipboard(mContext,
							msgItem.mBody);

					break;
				case MENU_FORWARD_MESSAGE:
					ClickStatistics.logEvent(mContext,
							"smsTalkScreen_longClick_forward");
					MessageTools.getInstance().forwardMessage(
							mContext,
							msgItem);
					// Clears the conversation screen's pending-forward flag after the forward has
					// been started.
					ComposeMessageActivity.forwardPending = false;
					break;
				// Resends an SMS from the sent box as a new message: the screen's WorkingMessage
				// gets the old body and a conversation rebuilt from the address, plus the phone
				// type for the original slot.
				case MENU_SEND_AGAIN_OUTBOX:
					if (msgItem.isSms()) {
						ClickStatistics.logEvent(mContext,
								"smsTalkScreen_longClick_send_again");
						WorkingMessage workingMessage = ((ComposeMessageActivity2) mContext).workingMessage;

						Conversation conversation = ((ComposeMessageActivity2) mContext).conversation;

						workingMessage.setText(msgItem.mBody);

						ContactList phones = ContactList.getByNumbers(msgItem.getAddress(), false, false);

						conversation = Conversation.get(mContext, phones,
								false);
						conversation.setRecipients(phones);
						workingMessage.setConversation(conversation);
						int phoneType = MultiSimCardAccessor.getInstance()
								.getPhoneTypeBySlot(msgItem.mPhoneType);
						workingMessage.setPhoneType(phoneType);
						workingMessage.send(msgItem.getAddress());
					}
					break;
				// When the timed SMS cannot be deleted and sent by id, its system record is
				// updated to type 5 with the current time and resent through resendFail.
				case MENU_SEND_RIGHTNOW:
					if (!TimingSmsUtil.getInstance()
							.deleteAndSendTSmsByMsgId(mContext,
									msgItem.mMsgId)) {
						TimingSmsUtil.getInstance().updateSystemSmsSentType(
								mContext, msgItem.mMsgId,
								5,
								System.currentTimeMillis());
						resendFail(true, msgItem);
					}
					break;
				case MENU_SEND_AGAIN:
					ClickStatistics.logEvent(mContext,
							"smsTalkScreen_longClick_send_again");
					if (ApplicationUtils2.getSdkVersion() >= 19) {
						if (CommonTools.getInstance().isDefaultApp(
								mContext)) {
							resendFail(true, msgItem);
						}
					} else {
						resendFail(true, msgItem);
					}
					break;
				case MENU_MMS_SEND_AGAIN:
					ClickStatistics.logEvent(mContext,
							"smsTalkScreen_longClick_send_again");
					if (ApplicationUtils2.getSdkVersion() >= 19) {
						if (CommonTools.getInstance().isDefaultApp(
								mContext)) {
							resendFail(false, msgItem);
						}
					} else {
						resendFail(false, msgItem);
					}
					break;
				// Collecting inserts the message on a background pool thread, then mHandler shows
				// the result on the thread that created it with what = 1.
				case MENU_COLLECTION_MESSAGE:
					ThreadPoolMms.getOrCreateLower().execute(new Runnable() {

						@Override
						public void run() {
							ClickStatistics.logEvent(mContext,
									"smsTalkScreen_storeSms");
							CollectionMessageDB.insert(msgItem.mMessageUri,
									mContext);
							Message msg = new Message();
							msg.obj = msgItem;
							msg.what = 1;
							mHandler.sendMessage(msg);
							CollectionMessageDB.getAllCollectionMessageBak(mContext);
						}
					});
					break;
				// Un-collect only posts what = 0 to mHandler, which shows the "already collected"
				// toast and refreshes.
				case MENU_COLLECTION_MESSAGE_UN:
					ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.obj = msgItem;
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					});
					break;
				case MENU_BATCH_OPER:
					ClickStatistics.logEvent(mContext,
							"smsTalkScreen_longClick_more");
					ClickStatistics.logEvent(mContext,
							"smsTalkScreen_longClick_batch_oper");
					// Batch mode starts with this message preselected when the context is the
					// conversation screen.
					if (mContext instanceof ComposeMessageActivity) {
						((ComposeMessageActivity) mContext)
								.enterBatchMode(msgItem.mMsgId);
					}
					break;
				default:
					break;
				}
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	};

	@Override
	public boolean onLongClick(View v) {

		hideSoftInput();
		List<ListDialogItem> data = new ArrayList<ListDialogItem>();
		if (null == mMessageItem) {
			Logger2.error(TAG, "Cannot load message item is null");
			return true;
		}
		// Failed messages get a resend for SMS or MMS, timed SMS get send-now, and SMS in box 2
		// get resend from sent box; only one of these applies.
		if (!mMessageItem.isPushMessage()) {
			if (mMessageItem.isFailedMessage()) {
				if (mMessageItem.isMms()) {
					data.add(new ListDialogItem(
							R.drawable.context_menu_send_again,
							MENU_MMS_SEND_AGAIN, "重发"));
				} else {
					data.add(new ListDialogItem(
							R.drawable.context_menu_send_again,
							MENU_SEND_AGAIN, "重发"));
				}
			} else if (mMessageItem.isTimingSMS()) {
				data.add(new ListDialogItem(
						R.drawable.context_menu_send_again,
						MENU_SEND_RIGHTNOW, "立即发送"));
			} else if (mMessageItem.getBoxId() == 2
					&& mMessageItem.isSms()) {
				data.add(new ListDialogItem(
						R.drawable.context_menu_send_again,
						MENU_SEND_AGAIN_OUTBOX, "重发"));
			}
			if (mMessageItem.isDownloaded()) {
				data.add(new ListDialogItem(
								R.drawable.context_menu_forward,
								MENU_FORWARD_MESSAGE, mContext
										.getString(R.string.menu_forward)));
			}

			if (mMessageItem.isSms()) {
				data.add(new ListDialogItem(
						R.drawable.context_menu_copy_to_clip,
						MENU_COPY_MESSAGE_TEXT, mContext
								.getString(R.string.copy_message_text)));
			}
			data.add(new ListDialogItem(
					R.drawable.context_menu_message_detail,
					MENU_VIEW_MESSAGE_DETAILS, mContext
							.getString(R.string.view_message_details)));
		}

		if (!mMessageItem.isPushMessage()) {
			if (mMessageItem.mLocked) {
				data.add(new ListDialogItem(R.drawable.menu_uncollection, MENU_COLLECTION_MESSAGE_UN, mContext
						.getString(R.string.collection)));
			} else {
				data.add(new ListDialogItem(R.drawable.menu_uncollection, MENU_COLLECTION_MESSAGE, mContext
						.getString(R.string.collection)));
			}
		}

		// For network posts the list built so far is discarded, leaving forward and copy for text
		// posts plus the collect toggle.
		if (mMessageItem.isNetMessage()) {
			data.clear();
			if (mMessageItem.isNetTextMessage()) {
				data.add(new ListDialogItem(
						R.drawable.context_menu_forward,
						MENU_FORWARD_MESSAGE, mContext
								.getString(R.string.menu_forward)));
				data.add(new ListDialogItem(
						R.drawable.context_menu_copy_to_clip,
						MENU_COPY_MESSAGE_TEXT, mContext
								.getString(R.string.copy_message_text)));
			}
			if (mMessageItem.mLocked) {
				data.add(new ListDialogItem(R.drawable.menu_uncollection, MENU_COLLECTION_MESSAGE_UN, mContext
						.getString(R.string.collection)));
			} else {
				data.add(new ListDialogItem(R.drawable.menu_uncollection, MENU_COLLECTION_MESSAGE, mContext
						.getString(R.string.collection)));
			}
		}

		if (!mMessageItem.isPushMessage()) {
			data.add(new ListDialogItem(
					R.drawable.context_menu_delete, MENU_DELETE_MESSAGE,
					mContext.getString(R.string.mms_delete_item)));
		}
		// 批量操作
		if (mContext instanceof ComposeMessageActivity && !((ComposeMessageActivity) mContext).isInBatchMode()) {
			data.add(new ListDialogItem(R.drawable.context_menu_batch, MENU_BATCH_OPER, mContext
					.getString(R.string.more)));
		}
		ListDialogAdapter mListDialogAdapter = new ListDialogAdapter<ListDialogItem>(data, mContext);
		mListDialogAdapter.setMessageItem(mMessageItem);
		// Dismissing the dialog clears mIsMsgSettingDialogShow, which is set only when a non-empty
		// menu is shown.
		ListDialog dialog = new ListDialog(mContext, mListDialogAdapter,
				mMsgListOnLongItemListerner, mContext.getString(R.string.message_options)) {
			@Override
			public void dismiss() {
				mIsMsgSettingDialogShow = false;
				super.dismiss();
			}
		};

		if (data.size() > 0) {
			dialog.show();
			mIsMsgSettingDialogShow = true;
		}

		return true;
	}

	private boolean mIsMsgSettingDialogShow = false;

	/**
	 * Requires an Activity context; when nothing has focus the keyboard is left as it is.
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = ((Activity) mContext).getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Formats as year-month-day hour:minute with unpadded month and day but zero-padded hour and
	 * minute, so 9:07 becomes "09:07" and 14:30 stays "14:30"; Calendar months start at 0, hence
	 * the +1.
	 */
	private String getTimeString(long milliSeconds) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(milliSeconds);
		String timeString = "";
		// Zero or negative times give an empty string, which callers take as no date; a time that
		// falls in 1970 is replaced by the current time.
		if (milliSeconds > 0) {
			if (mCalendar.get(Calendar.YEAR) == 1970) {
				mCalendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
			}
			timeString = mCalendar.get(Calendar.YEAR) + "-" +
					(1 + mCalendar.get(Calendar.MONTH)) + "-"
					+ mCalendar.get(Calendar.DAY_OF_MONTH) + " "
					+ (mCalendar.get(Calendar.HOUR_OF_DAY) > 9 ? mCalendar.get(Calendar.HOUR_OF_DAY) : "0" + mCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
					+ (mCalendar.get(Calendar.MINUTE) > 9 ? mCalendar.get(Calendar.MINUTE) : "0" + mCalendar.get(Calendar.MINUTE));
		}
		return timeString;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mContext instanceof ComposeMessageActivity) {
			((ComposeMessageActivity) mContext).onTouch(v, event);
		}
		return false;
	}

	/**
	 * Refreshes the list through the context when it implements Refreshable; other contexts are
	 * left unchanged.
	 */
	private void refreshAdapter(){
		if(mContext instanceof Refreshable){
			((Refreshable)mContext).refresh();
		}
	}
	/**
	 * Resends a failed message and records its thread as the failed thread for notifications; SMS
	 * reuse the screen's WorkingMessage with retransmissionUri pointing at the failed record.
	 */
	private void resendFail(boolean isSms, MessageItem msgItem) {
		NotificationManager.getInstance().setFailedThreadId(msgItem.mThreadId);
		if (isSms) {
			WorkingMessage workingMessage = ((ComposeMessageActivity2) mContext).workingMessage;
			workingMessage.retransmissionUri = msgItem.mMessageUri;
			workingMessage.send(msgItem.getAddress());
		} else {
			// For MMS, the listed models store the original card in static fields of the SIM
			// accessors before sending, and one model also saves the default data subscription and
			// moves it to that card.
			String str = android.os.Build.MODEL;
			if (str.equals("Coolpad 8021D")
					|| str.equals("Coolpad 8297-T01")
					|| str.equals("Coolpad Y75")
					|| str.equals("CP8702D")
					|| str.equals("CP8712")
					|| str.equals("Coolpad 8675-HD")
					|| str.equals("Coolpad 8690_T00")
					|| str.equals("Coolpad 8675-F01")
					|| str.equals("Coolpad 8675-A")
					|| str.equals("Coolpad Y90")) {
				MultiSimCardAccessorCOOLPAD8729D.mmsType = msgItem.mPhoneType;
			}
			MultiSimCardAccessorCOOLPAD8729D.sss = msgItem.mPhoneType;
			if (str.equals("ZTE Q5-T")) {
				MultiSimCardAccessorLenovoK920.defaultSim_card = MultiSimCardAccessor.getInstance().getDefaultDataSubscription();
				MultiSimCardAccessor.getInstance().setPreferedDataSubscription(msgItem.mPhoneType);
			}
			Logger2.info("aaaaaa", "" + MultiSimCardAccessorCOOLPAD8729D.sss);
			WorkingMessage workingMessage = WorkingMessage.load(
					(ComposeMessageActivity2) mContext, msgItem.mMessageUri);
			if (!TextUtils.isEmpty(msgItem.mSubject)) {
				workingMessage.setSubject(msgItem.mSubject, false);
			}
			String to_num = msgItem.getAddress();
			// An MMS whose address is "我" was sent by this user, so recipients come from the PDU's
			// To field or from CommonTools; if loading fails a toast says the MMS cannot be resent
			// and nothing is sent.
			if (msgItem.getAddress().equals("我")) {
				try {
					MultimediaMessagePdu retrieve = (MultimediaMessagePdu) PduPersister
							.getPduPersister(mContext).load(msgItem.mMessageUri);
					if (retrieve.getTo() == null) {
						EncodedStringValue[] to_list = CommonTools.getInstance()
								.getPduTo(msgItem.mMessageUri, mContext);
						to_num = EncodedStringValue.concat(to_list);
					} else {
						to_num = EncodedStringValue.concat(retrieve.getTo());
					}
				} catch (Exception e) {
					Logger2.debug("MessageListItem", "" + e.getMessage());
					BaseToast.makeText(mContext,
							"彩信加载出错，无法重发", Toast.LENGTH_LONG).show();
					return;
				}
			}
			ContactList phones = ContactList.getByNumbers(to_num, false,
					false);
			Conversation conversation = Conversation.get(mContext,
					phones, false);
			workingMessage.setConversation(conversation);
			workingMessage.send(to_num);
		}
	}

	/**
	 * Applies a new time from the picker: the same time or -1 is ignored, otherwise the system SMS
	 * subject, the app's timed-SMS table and the scheduled broadcast (keyed by the id cast to int)
	 * are all updated.
	 */
	TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner onTimingSmsTimeSettedListerner = new TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner() {

		@Override
		public void onTimeSetted(long timeLong) {
			if (timeLong == timingTime) {
				return;
			} else if (timeLong == -1) {
				return;
			}
			TimingSmsUtil.getInstance().updateSystemSmsSubject(mContext,
					mMessageItem.mMsgId, timeLong);
			TimingSmsDBManager.updateSubject(mContext, mMessageItem.mMsgId,
					timeLong);
			TimingSmsUtil.getInstance().setBroadcast(mContext, timeLong,
					(int) mMessageItem.mMsgId);
		}
	};

	/**
	 * Used while selection mode is on, so taps on content select the message instead of opening
	 * it.
	 */
	private OnClickListener actionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (mContext instanceof ComposeMessageActivity) {
				((ComposeMessageActivity) mContext)
						.selectMessage(mMessageItem);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Handler created with the view on the UI thread; what = 1 means newly collected and what = 0
	 * already collected, and both show a toast, refresh and post a RefreshEvent.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MessageItem msgItem = (MessageItem) msg.obj;
			boolean isCollection = (msg.what == 1);
			refreshCollection(isCollection, msgItem.isNetMessage());
			EventBus.getDefault().post(new CollectMessageActivity.RefreshEvent(true));
			// With collection backup on, a newly collected non-network message has its SMS or MMS
			// URI added to the not-yet-uploaded set; when online and logged in, the first backup
			// initialises the sync manager and retries once after 10 seconds if login is not
			// ready.
			if (SyncPreferences.isCollectBackup(mContext) && !msgItem.isNetMessage() && msg.what != 0) {
				isCloseCollectNotify = false;
				Set<String> uris = SyncPreferences.getNoUploadCollectMsgUris(mContext);
				Uri uri = msgItem.isMms() ? ContentUris.withAppendedId(MmsUris.EmailAddressUtils.CONTENT_URI,
								msgItem.mMsgId) : ContentUris.withAppendedId(MmsUris.SmsUri.CONTENT_URI,
								msgItem.mMsgId);
				uris.add(uri.toString());
				SyncPreferences.setNoUploadCollectMsgUris(mContext, uris);
				if (ApplicationUtils2.isNetworkAvailable(mContext) && LoginPrefs.isLoggedIn(mContext)) {
					if (SyncPreferences.isFirstCollectBackup(mContext)) {
						MessageSyncManager.getInstance().init2(mContext);
						if (MessageSyncManager.getInstance().ensureLogin()) {
							MessageSyncManager.getInstance().backupCollectMessages();
						} else {
							Handler hh = new Handler();
							Runnable rr = new Runnable() {
								public void run() {
									if (MessageSyncManager.getInstance().ensureLogin()) {
										MessageSyncManager.getInstance().backupCollectMessages();
									}
								}
							};
							hh.postDelayed(rr, 1000 * 10);
						}
					} else {
						MessageSyncManager.getInstance().backupSelectedMessages(mContext);
					}
				}
			}
		}

	};

	/**
	 * Picks the toast: network posts are collected but not backed up to the cloud, logged-out
	 * users get the "not logged in" text, and an un-collect always reports "already in
	 * collection"; the adapter is then refreshed.
	 */
	private void refreshCollection(boolean isCollection, boolean isNetMessage) {
		if (SyncPreferences.isCollectBackup(mContext)) {
			if (isNetMessage) {
				BaseToast.makeText(mContext, isCollection ? "信息已收藏，网络信息暂不支持云端备份" : "信息已在收藏中", Toast.LENGTH_LONG).show();
			} else if (LoginPrefs.isLoggedIn(mContext)) {
				BaseToast.makeText(mContext, isCollection ? "收藏成功" : "信息已在收藏中", Toast.LENGTH_LONG).show();
			} else  {
				BaseToast.makeText(mContext, isCollection ? mContext.getResources().getString(R.string.collection_not_login) : "信息已在收藏中", Toast.LENGTH_LONG).show();
			}
		} else {
			BaseToast.makeText(mContext, isCollection ? "收藏成功" : "信息已在收藏中", Toast.LENGTH_LONG).show();
		}
		refreshAdapter();
	}

	private VoiceSmsView mVoiceSmsView; 
	private View mVoiceSmsDividerLineView;	

	/**
	 * The value is compared in messageShow to pick the yellow bubble; -1 disables highlighting.
	 */
	public void setSearchId(long searchId) {
		this.searchId = searchId;
	}

	private void showVoiceSmsView() {
		mVoiceSmsView.setVisibility(View.VISIBLE);
		mVoiceSmsDividerLineView.setVisibility(View.VISIBLE);
	}

	private void hideVoiceSmsView() {
		mVoiceSmsView.setVisibility(View.GONE);
		mVoiceSmsDividerLineView.setVisibility(View.GONE);
	}

	/**
	 * Sets the voice-mail player's state: a downloaded file shows its duration and is marked
	 * stopped if the adapter already holds this player or playable otherwise, with the read icon
	 * from the file manager.
	 */
	private void setvoiceSmsView(MessageItem msgItem) {
		mAdapter.registerVoiceSmsReceiver();
		String desc = msgItem.mBody;
		Logger2.info("zyu-MessageListItem", "method : setvoiceSmsView ." + desc);
		final String voiceId = VoiceSmsParser.extractCallbackCode(desc);
		final String msgId = msgItem.mMsgId + "";
		VoiceSmsFileManager voiceSmsFileManager = VoiceSmsFileManager.getInstance();
		mVoiceSmsView.setOnStateListener(new VoiceSmsStateListener(voiceId, msgId));
		if(voiceSmsFileManager.isDownloaded(voiceId)){
			mVoiceSmsView.setVoiceDuration(voiceSmsFileManager.getDurationText(voiceId));
			if(mAdapter.hasVoiceSmsView(msgId)){
				mVoiceSmsView.markStopped(msgId, mAdapter.getReadStatusMap());
			} else {
				mVoiceSmsView.markPlayable(msgId, mAdapter.getReadStatusMap());
			}
			if(voiceSmsFileManager.isRead(voiceId)){
				mVoiceSmsView.hideReadIcon();
			} else {
				mVoiceSmsView.showReadIcon();
			}
		} else {
			// Without a file, a state cached in the read-status map wins; otherwise a logged-in
			// user online sees failed after an earlier error, an automatic download for recently
			// bound numbers, or tap-to-download, while offline users get tap-to-download and
			// logged-out users see failed.
			if(mAdapter.getReadStatusMap().containsKey(msgId)){
				int state = mAdapter.getReadStatusMap().get(msgId);
				mVoiceSmsView.setState(state);
			} else {
				if(LoginPrefs.isLoggedIn(mContext)) {
					if(HttpUtils2.isNetworkAvailable(mContext)){
						if(mAdapter.getSendStatusMap().containsKey(msgId)){
							Logger2.info("zyu-MessageListItem", "method : setvoiceSmsView .mVoiceFileFailed contain msgId = " + voiceId + ", code = " + mAdapter.getSendStatusMap().get(msgId));
							mVoiceSmsView.markDownloadFailed(msgId, mAdapter.getReadStatusMap());
						} else if(VoiceSmsBindManager.getInstance().isRecentlyBound(msgItem.date)){
							// 自动下载
							Logger2.info("设置语音布局", "msgId = " + msgId + ", 自动下载");
							mVoiceSmsView.markProcessing(msgId, mAdapter.getReadStatusMap());
							downloadVoiceFile(voiceId, msgId);
						} else {
							// 提示点击下载
							Logger2.info("设置语音布局", "msgId = " + msgId + ", 非自动下载");
							mVoiceSmsView.markDownloading(msgId, mAdapter.getReadStatusMap());
						}
					} else {
						// 提示点击下载
						Logger2.info("设置语音布局", "msgId = " + msgId + ", 点击下载");
						mVoiceSmsView.markDownloading(msgId, mAdapter.getReadStatusMap());
					}
				} else {
					mVoiceSmsView.markDownloadFailed(msgId, mAdapter.getReadStatusMap());
				}
			}
		}
	}

	/**
	 * Removes everything from the first opening bracket to the last closing one, full- or
	 * half-width; the comma is also in both classes, so "a(b)c" becomes "ac" while "x, y (z)"
	 * becomes "x".
	 */
	private String hindVoiceText(String desc) {
		String pattern = "[\\（,\\(].*[\\）,\\)]";
		desc = desc.replaceAll(pattern, "");
		return desc;
	}
	
	/**
	 * Player callbacks for one message; play first clears other registered players in the adapter
	 * so only one voice mail plays at a time.
	 */
	private class VoiceSmsStateListener implements VoiceSmsView.VoiceSmsStateListener{
		String voiceId;
		String msgId;
		
		public VoiceSmsStateListener(String voiceId, String msgId){
			this.voiceId = voiceId;
			this.msgId = msgId;
		}

		@Override
		public void play() {
			mAdapter.clearVoiceSmsViews();
			mAdapter.putVoiceSmsView(msgId, mVoiceSmsView);
			mVoiceSmsView.markStopped(msgId, mAdapter.getReadStatusMap());
			VoiceSmsFileManager.getInstance().startVoicePlayback(mContext, voiceId, msgId);
			Logger2.info("voice service", "play msgId = " + msgId);
			ClickStatistics.logEvent(mContext, "sms_voicemail_play");
		}

		@Override
		public void stopPlay() {
			VoiceSmsFileManager.getInstance().stopVoicePlayback(mContext);
			mVoiceSmsView.markPaused(msgId, mAdapter.getReadStatusMap());
			
		}

		/**
		 * A manual download needs a network connection; offline it only shows a "poor network"
		 * toast.
		 */
		@Override
		public void download() {
			if(HttpUtils2.isNetworkAvailable(mContext)){
				downloadVoiceFile(voiceId, msgId);
				mVoiceSmsView.markProcessing(msgId, mAdapter.getReadStatusMap());
			} else {
				BaseToast.makeText(mContext, "网络不给力,请检查网络设置",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Failure taps explain why: logged-out users are asked to log in, otherwise the stored
		 * error code is turned into a message by the file manager.
		 */
		@Override
		public void onFailed() {
			 if(!LoginPrefs.isLoggedIn(mContext)){
				 BaseToast.makeText(mContext, "请登录接收该留言的号码",
							Toast.LENGTH_LONG).show();
			 } else if(mAdapter.getSendStatusMap().containsKey(msgId)){
				int code = mAdapter.getSendStatusMap().get(msgId);
				String msg = VoiceSmsFileManager.getInstance().getErrorMessage(code);
				BaseToast.makeText(mContext, msg,
					Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	/**
	 * Downloads for the logged-in number; success marks the player playable by the callback id,
	 * shows the duration and refreshes the list, while failure stores the code in the send-status
	 * map that setvoiceSmsView and onFailed read.
	 */
	private void downloadVoiceFile(String voiceId, final String msgId) {
		VoiceSmsFileManager.getInstance().downloadVoice(
				LoginPrefs.getMobile(mContext), voiceId,
				new VoiceSmsFileManager.VoiceSmsDownloadCallback() {

					@Override
					public void onSucceed(String callbackId, String fullFileName, int duration) {
						Logger2.info("zyu-downloadVoiceFile", "onSucceed : msgId = " + callbackId);
						mVoiceSmsView.markPlayable(callbackId, mAdapter.getReadStatusMap());
						String durationText = VoiceSmsFileManager.getInstance().formatSeconds((long) duration);
						mVoiceSmsView.setVoiceDuration(durationText);
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed(int code) {
						mVoiceSmsView.markDownloadFailed(msgId, mAdapter.getReadStatusMap());
						Logger2.info("zyu-MessageListItem", "method : downloadVoiceFile onFailed, msgId = " + msgId + ", code = " + code);
						mAdapter.getSendStatusMap().put(msgId, code);
					}
				});
	}
	
	/**
	 * Both setters write static fields, so the values are shared by every row and replaced by each
	 * call.
	 */
	public void setViewGroup(ViewGroup parentViewGroup) {
		mParentViewGroup = parentViewGroup;
	}
	
	public void setConvertView(View converView){
		mConverView = converView;
	}
}
