/*
 * Shows incoming SMS and MMS messages in a pop-up activity, one at a time, from a serialized array
 * passed under the "message" extra. The messages list is the shared state. onCreate fills it,
 * onNewIntent puts newer batches in front, onStop moves it into cachedMessages, and onStart
 * restores it; currentIndex picks the entry showMessage draws. Horizontal flings move the index, a
 * tap opens the full conversation, and the option panel offers delete or reply. Delete goes
 * through a confirmation dialog and a background provider delete; reply is an inline SMS sent on
 * Main.executor or a mail view outside the app. Each shown message is marked read in the threads
 * provider, and unsent reply text is saved as a draft on destroy.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.contacts.model.CachedContact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify.MatchFilter;
import android.text.util.Linkify.TransformFilter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms139.MessageParser;
import com.chinamobile.contacts.im.mms139.MessageRecord;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.model.MmsMessage;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.pseudolbs.LacSP;
import com.chinamobile.contacts.im.mms2.transaction.SmsReplySender;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.utils.Recycler;
import com.chinamobile.contacts.im.mms2.view.NotificationTextView;
import com.chinamobile.contacts.im.push.PushUtils;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.manager.RecycleBinManager;
import com.chinamobile.contacts.im.sync.recyclebin.SmsRecycleBinDao;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import android.util.Patterns;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.WebStatsUtils;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi.OnPopNaviItemClickListener;
import com.google.android.mms.util.SqliteWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationManagerPopMain extends Activity implements OnClickListener,OnPopNaviItemClickListener {
	private final String tag = NotificationManagerPopMain.class
			.getSimpleName();
	/**
	 * Messages on screen. Index 0 is the newest because onNewIntent inserts at the front. The list
	 * is emptied in onStop and refilled from cachedMessages in onStart.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * Position in messages of the message on screen. showMessage ignores values outside 0..size-1,
	 * so every caller clamps it before drawing.
	 */
	private int currentIndex = 0;
	private Handler handler = new Handler();
	/**
	 * Thread of the pending reply. prepareSend sets it on the UI thread, and sendReplySms reads it
	 * later on the executor thread.
	 */
	private long threadId = 0;

	private TextView deleteText;
	private TextView replyText;
	private LinearLayout optionPanel;

	// H5显示的页面
	private WebView adWebView;
	/**
	 * showMessage clears both lists, when set, at the start of every call.
	 */
	private List<Map<String, String>> oldAdListA;
	private List<Map<String, String>> oldAdListB;

	private View dialogView;
	private RelativeLayout typesLayout;
	private RelativeLayout infoLayout;
	private TextView mmTypes;
	private ImageView avatar;
	private TextView nameText;
	private TextView numberText;
	private ImageView spotOne, spotTwo, spotThree, spotFour;
	private LinearLayout spotsLayout;
	private ImageButton closeButton;
	private NotificationTextView contentText;
	private TextView timeText;
	private TextView timesText;
	private RelativeLayout bottomPanelLayout;
	private LinearLayout bottomPanel;
	/**
	 * Contact of the current sender. showMessage sets it, and contactUpdateListener reloads it
	 * from currentMessage only when it is still null.
	 */
	private CachedContact currentContact;
	private Message currentMessage;
	private GestureDetector gestureDetector;
	private EditText replyEditor;
	private Context context;
	/**
	 * Reply body. prepareSend and onDestroy copy it from the editor; sendReplySms sends it,
	 * saveDraft stores it, and the send runnable resets it to empty.
	 */
	private String draftText = "";
	private String pendingSubject = "";
	/**
	 * Sender of the message being answered. It is the only destination of the reply.
	 */
	private String recipient = "";
	private String pendingExtra = "";
	private String pendingTag = "";
	/**
	 * SIM selector handed to SmsReplySender. prepareSend derives it when the message reports a
	 * negative value.
	 */
	private int phoneType = 0;
	/**
	 * Keeps the list across a stop/start cycle. onStart restores it only when messages is empty,
	 * and onNewIntent appends it behind new arrivals.
	 */
	private List<Message> cachedMessages = new ArrayList<Message>();
	/**
	 * Filled in initViews with one SIM name per slot that ContactsFlags.getSimCount reports.
	 */
	private ArrayList<String> quickReplies;
	private TextView viceNumberText;
	private ScrollView scrollView;
	private LinearLayout bottomLayout;
	private String lastBody = null;
	private String lastSender = null;
	private String lastAddress = null;
	/**
	 * 阅信相关页面
	 */
	private LinearLayout adImageLayout;
	private ImageView adImage;
	private TextView adTitle;
	private TextView adSummary;
	private LinearLayout portSmsLayout;
	private LinearLayout notificationTextLayout;
	private RelativeLayout safePromptLayout;
	/**
	 * 139邮箱的控件
	 */
	private TextView sender139Text;
	private TextView subject139Text;
	private TextView content139Text;
	private String detailUrl;

	private boolean pageStarted = false;
	private TextView yellowPageName = null;
	/**
	 * "0" for ordinary senders and "1" for senders matched by the 139 checks in showMessage. The
	 * iv_reply case of onClick switches on this value.
	 */
	private String replyType = "0";
	private float lastTouchX = 0.0F;
	private float lastTouchY = 0.0F;
	// 阅信A
	private LinearLayout yellowPageOneLayout;
	private TextView yellowPageOneText;
	// 阅信b
	private LinearLayout yellowPageTwoLayout;
	private TextView yellowPageTwoOneText;
	private TextView yellowPageTwoTwoText;
	// 阅信c
	private LinearLayout yellowPageThreeLayout;
	private TextView yellowPageThreeOneText;
	private TextView yellowPageThreeTwoText;
	private TextView yellowPageThreeThreeText;
	// 阅信广告数据
	private List<Map<String, String>> adList;
	private LinearLayout sendButtonLayout;
	private TextView sendImage;

	private IcloudActionBarPopAdapter naviAdapter;

	/**
	 * Reads the message array before initViews, then draws and marks read the message at index 0.
	 * The default-app check and MultiSimCardAccessor.init run after the first message is on
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.logEvent(context, "mms_pop_oncreate");
		ClickStatistics.upload(this);
		setContentView(R.layout.notification_manager);
		// Later calls go through this application context rather than the activity, including
		// registerReceiver, content provider updates and started activities, which is why those
		// intents carry FLAG_ACTIVITY_NEW_TASK.
		context = getApplicationContext();
		// 设置能不能点击外部，关闭NotificationManagerPop
		if (AppUtils.getSdkInt() >= 11) {
			setFinishOnTouchOutside(false);
		}
		Intent intent = getIntent();
		// The extra is an Object[] whose elements are cast to Message. Without it the list stays
		// empty, and showMessage then returns without drawing anything.
		Object[] msgList = (Object[]) intent.getSerializableExtra("message");
		if (msgList != null) {
			for (Object msg : msgList) {
				messages.add((Message) msg);
			}
		}
		initViews();
		showMessage(currentIndex);
		markCurrentAsRead();
		CommonTools.getInstance().isDefaultApp(context);
		ClickStatistics.flush(context);
		MultiSimCardAccessor.init(App.getInstance());
	}

	/**
	 * Each new message is inserted at index 0, so an array [a, b] arriving while [x] is shown
	 * gives [b, a, x]. When the activity was stopped, onStop had emptied messages, so appending
	 * cachedMessages rebuilds the old list behind the arrivals. Clearing the cache afterwards
	 * keeps onStart from adding it a second time.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			Object[] msgList = (Object[]) intent
					.getSerializableExtra("message");
			if (msgList != null) {
				for (Object msg : msgList) {
					messages.add(0, (Message) msg);
				}
				if (cachedMessages != null && cachedMessages.size() > 0) {
					messages.addAll(cachedMessages);
				}
				// currentIndex is not reset here. After onStop it is 0, so the newest arrival is
				// shown. In a running pop-up, the same index now points at whichever message moved
				// into that slot.
				showMessage(currentIndex);
				LogUtils2.logDebug("jordan", "onNewIntent msg.size "
						+ messages.size());
			}
			if (cachedMessages != null) {
				cachedMessages.clear();
			}
		}
	}

	/**
	 * Looks up every view, wires listeners and registers refreshReceiver. It must run before
	 * showMessage, which uses spotViews and the text views directly.
	 */
	private void initViews() {
		bottomPanelLayout = (RelativeLayout) findViewById(R.id.bottom_panel_rl);
		infoLayout = (RelativeLayout) findViewById(R.id.info);
		typesLayout = (RelativeLayout) findViewById(R.id.layout_types);
		mmTypes = (TextView) findViewById(R.id.mm_types);
		ContactsFlags.init(context);
		avatar = (ImageView) findViewById(R.id.av);
		nameText = (TextView) findViewById(R.id.name);
		numberText = (TextView) findViewById(R.id.num);
		closeButton = (ImageButton) findViewById(R.id.close);
		contentText = (NotificationTextView) findViewById(R.id.content);
		notificationTextLayout = (LinearLayout) findViewById(R.id.notification_text);
		timeText = (TextView) findViewById(R.id.time);
		timesText = (TextView) findViewById(R.id.times);
		yellowPageName = (TextView) findViewById(R.id.yellowpagename);
		spotsLayout = (LinearLayout) findViewById(R.id.spot_times);
		spotOne = (ImageView) spotsLayout.findViewById(R.id.spot1);
		spotTwo = (ImageView) spotsLayout.findViewById(R.id.spot2);
		spotThree = (ImageView) spotsLayout.findViewById(R.id.spot3);
		spotFour = (ImageView) spotsLayout.findViewById(R.id.spot4);
		// The order of these adds ties dot i to message i in showMessage.
		spotViews.add(spotOne);
		spotViews.add(spotTwo);
		spotViews.add(spotThree);
		spotViews.add(spotFour);
		portSmsLayout = (LinearLayout) findViewById(R.id.notification_portsms);


		// Asks for a full-width window by setting the width in the window attributes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		closeButton.setOnClickListener(this);

		// Touches on the scroll view are fed to this detector; gestureListener turns them into
		// taps and flings.
		gestureDetector = new GestureDetector(context, gestureListener);
		scrollView = (ScrollView) findViewById(R.id.tc_s);
		scrollView.setOnTouchListener(scrollTouchListener);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		// Once the view knows its line count, a one-line body is centred and a longer one is
		// left-aligned.
		contentText.setLineCallback(new NotificationTextView.LineCallback() {
			@Override
			public void onLineCallback() {

				if (contentText.getLineCount() == 1) {
					contentText.setGravity(Gravity.CENTER);
				} else {
					contentText.setGravity(Gravity.LEFT);
				}
			}
		});
		// The inflated dialog's buttons route back into onClick.
		initDeleteDialog();
		// A failed registration is only logged. onDestroy unregisters inside a matching try block,
		// so a missing registration does not stop teardown.
		try {
			IntentFilter intentRefreshFilter = new IntentFilter();
			intentRefreshFilter
					.addAction("com.chinamobile.contact.im.windownNotfication");
			context.registerReceiver(refreshReceiver, intentRefreshFilter);
		} catch (Exception e) {
			LogUtils2.logWarn(tag, " " + e.getMessage());
		}
		bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
		replyEditor = (EditText) findViewById(R.id.embedded_text_editor);
		// Keeps the send button enabled only while the editor holds text. onClick checks for empty
		// text again before sending.
		replyEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(s)) {
					sendButtonLayout.setEnabled(false);
					sendImage.setEnabled(false);

				} else {
					sendButtonLayout.setEnabled(true);
					sendImage.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		optionPanel = (LinearLayout) findViewById(R.id.option_panel);
		deleteText = (TextView) findViewById(R.id.iv_delete);
		replyText = (TextView) findViewById(R.id.iv_reply);
        deleteText.setOnClickListener(this);
        replyText.setOnClickListener(this);

		yellowPageOneLayout = (LinearLayout) findViewById(R.id.yellowpage_pannel_one);
		yellowPageTwoLayout = (LinearLayout) findViewById(R.id.yellowpage_pannel_two);
		yellowPageThreeLayout = (LinearLayout) findViewById(R.id.yellowpage_pannel_three);
		
		yellowPageOneText = (TextView) findViewById(R.id.tv_yellowpage_one_one);
		
		yellowPageTwoOneText = (TextView) findViewById(R.id.tv_yellowpage_two_one);
		yellowPageTwoTwoText = (TextView) findViewById(R.id.tv_yellowpage_two_two);
		
		yellowPageThreeOneText = (TextView) findViewById(R.id.tv_yellowpage_three_one);
		yellowPageThreeTwoText = (TextView) findViewById(R.id.tv_yellowpage_three_two);
		yellowPageThreeThreeText = (TextView) findViewById(R.id.tv_yellowpage_three_three);
		
		yellowPageOneText.setOnClickListener(this);
		yellowPageTwoOneText.setOnClickListener(this);
		yellowPageTwoTwoText.setOnClickListener(this);
		yellowPageThreeOneText.setOnClickListener(this);
		yellowPageThreeTwoText.setOnClickListener(this);
		yellowPageThreeThreeText.setOnClickListener(this);
		
		adImageLayout = (LinearLayout) findViewById(R.id.ad_image_LinearLayout);
		adImageLayout.setOnClickListener(this);
		adImage = (ImageView) findViewById(R.id.image_iv);
		adTitle = (TextView) findViewById(R.id.tv_ad_title);
		adSummary = (TextView) findViewById(R.id.tv_ad_summary);
		sendButtonLayout = (LinearLayout) findViewById(R.id.send_button);
		sendImage = (TextView) findViewById(R.id.send_image);

		sendButtonLayout.setOnClickListener(this);
		sendButtonLayout.setEnabled(false);
		quickReplies = new ArrayList<String>();
		// One entry per SIM. For example, a count of 2 adds the names for slots 0 and 1.
		int simCount = ContactsFlags.getSimCount(context);
		for (int i = 0; i < simCount; i++) {
			String simName = ContactsFlags.getSimName(context, i);
			quickReplies.add(simName);
		}
		sender139Text = (TextView) findViewById(R.id.sender139);
		subject139Text = (TextView) findViewById(R.id.subject139);
		content139Text = (TextView) findViewById(R.id.content139);
		safePromptLayout = (RelativeLayout) findViewById(R.id.safe_prompt);
		adWebView = (WebView) findViewById(R.id.ad_webview);

		// 清除特制js
		adWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		adWebView.removeJavascriptInterface("accessibility");
		adWebView.removeJavascriptInterface("accessibilityTraversal");
		adWebView.getSettings().setDefaultTextEncodingName("utf-8");
		WebStatsUtils.trackWebView(adWebView, "006", context);

	}

	/**
	 * One handler for close, delete, reply, send and the ad views. When the app is not the default
	 * SMS app, send and delete first ask to become the default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:
			// Without default-app status, this only requests it and sends nothing; the user has to
			// tap send again.
			if (!CommonTools.getInstance().isDefaultApp(context)) {
				CommonTools.getInstance().setDefaultApp(context);

			} else {
				if (TextUtils.isEmpty(replyEditor.getText().toString())) {
					MmsUiThreads.getInstance().mmsToast(context, "短信内容不能为空");

					break;
				}

				// prepareSend must read currentMessage and the editor before removeCurrentMessage
				// moves the pop-up to another message.
				prepareSend();
				removeCurrentMessage();
				EventTracker.logEvent(context, "mms_pop_read");
				ClickStatistics.flush(context);
			}
			break;

		case R.id.tv_yellowpage_one_one:
		case R.id.tv_yellowpage_two_one:
		case R.id.tv_yellowpage_three_one:
			// The first text of each ad panel and the ad image use entry 0 of adList. The second
			// and third texts use entries 1 and 2.
			openAdPage(adList.get(0).get("openStyle"), adList.get(0).get("definedAdName"), adList.get(0).get("definedAdUrl"), adList.get(0).get("packageName"));
			break;
		case R.id.tv_yellowpage_two_two:
		case R.id.tv_yellowpage_three_two:
			openAdPage(adList.get(1).get("openStyle"), adList.get(1).get("definedAdName"), adList.get(1).get("definedAdUrl"), adList.get(0).get("packageName"));
			break;
		case R.id.tv_yellowpage_three_three:
			openAdPage(adList.get(2).get("openStyle"), adList.get(2).get("definedAdName"), adList.get(2).get("definedAdUrl"), adList.get(0).get("packageName"));
			break;
		case R.id.ad_image_LinearLayout:
			openAdPage(adList.get(0).get("openStyle"), adList.get(0).get("definedAdName"), adList.get(0).get("definedAdUrl"), adList.get(0).get("packageName"));
			break;
		case R.id.close:
			closePopup();
			EventTracker.logEvent(context, "mms_pop_close");
			break;
		case R.id.delete:
			EventTracker.logEvent(context, "mms_pop_delete");
			ClickStatistics.flush(context);
			showDeleteDialog();
			break;
		// These ids belong to the view built in initDeleteDialog; both buttons just finish the
		// activity.
		case R.id.dialog_btn_negative:
			finish();
			break;
		case R.id.dialog_btn_positive:
			finish();
			break;
		case R.id.iv_delete:
			// Unlike send, delete still shows the dialog after asking for default-app status. The
			// dialog's positive button checks the status again.
			if (!CommonTools.getInstance().isDefaultApp(context)) {
				CommonTools.getInstance().setDefaultApp(context);

			}
			EventTracker.logEvent(context, "mms_pop_delete");
			ClickStatistics.flush(context);
			showDeleteDialog();

			break;

		case R.id.reply:
			openConversation();
			EventTracker.logEvent(context, "mms_pop_reply");
			ClickStatistics.flush(context);
			break;
		case R.id.iv_reply:
			// Without default-app status, an SMS opens the compose screen of its thread instead of
			// the inline reply, and an MMS does nothing. The return skips the replyType switch.
			if (!CommonTools.getInstance().isDefaultApp(context)) {
				if (currentMessage instanceof SmsMessage) {
					SmsMessage sms = (SmsMessage) currentMessage;
					Intent composeIntent = ComposeMessageActivity.createIntent(
							context, sms.getThreadId());
					startActivity(composeIntent);
				}

				return;
			}
			switch (replyType) {
			case "0":
				// For replyType "0", senders matched by MessageParser.isChaozhouMobile open
				// detailUrl. Other senders get the inline editor: bottomPanel is shown, the option
				// panel is hidden and the keyboard is raised.
				if (MessageParser.isChaozhouMobile(currentMessage.getFrom())) {
					openDetailPage();
				} else {
					if (!CommonTools.getInstance().isDefaultApp(context)) {
						CommonTools.getInstance().setDefaultApp(context);

					}

					EventTracker
							.logEvent(context, "mms_pop_reply");
					ClickStatistics.flush(context);
					bottomPanel.setVisibility(View.VISIBLE);

					optionPanel.setVisibility(View.INVISIBLE);
					replyEditor.requestFocus();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.showSoftInput(replyEditor, 0);
				}
				break;
			case "1":
				// For replyType "1" with an SMS, the named package is launched when it is
				// installed and has a launch intent. Otherwise the first web URL in the body is
				// opened with ACTION_VIEW, falling back to BrowserActivity when that start throws.
				// The pop-up finishes in both cases.
				if (currentMessage instanceof SmsMessage) {
					if (isPackageInstalled(context, "cn.cj.pe")
							&& getPackageManager().getLaunchIntentForPackage("cn.cj.pe") != null) {
						Intent intent = new Intent();
						intent = getPackageManager().getLaunchIntentForPackage(
								"cn.cj.pe");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(intent);
					} else {
						String text = ((SmsMessage) currentMessage).getBody();
						// This takes the body from the first "查看：" marker to the end. If the
						// marker is missing, the whole body is used.
						String mailActionUrl = text.substring(
								Math.max(text.indexOf("查看："), 0), text.length());
						String email139Url = extractUrl(mailActionUrl, Patterns.WEB_URL,
								new String[] { "http://", "https://",
										"rtsp://" }, new MatchFilter() {

									// 跳过紧跟在'@'之后的匹配（邮箱地址）
									@Override
									public final boolean acceptMatch(
											CharSequence s, int start, int end) {
										if (start == 0) {
											return true;
										}

										return s.charAt(start - 1) != '@';
									}
								}, null);
						Uri uri = Uri.parse(email139Url);
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
							Intent intent = BrowserActivity.createIntent(
									context, email139Url, "139邮箱");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
					finish();
				}

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks only at the first match of pattern in text. If matchFilter rejects it, the result is
	 * null; later matches are not tried. transformFilter is applied in makeUrl.
	 */
	private String extractUrl(String text, Pattern pattern, String[] schemes,
			MatchFilter matchFilter, TransformFilter transformFilter) {
		String url = null;
		Matcher m = pattern.matcher(text);
		if (m.find()) {
			int start = m.start();
			int end = m.end();
			if (matchFilter == null || matchFilter.acceptMatch(text, start, end)) {
				url = makeUrl(m.group(0), schemes, m, transformFilter);
			}
		}
		LogUtils2.logWarn("casey", "url----->>"+url);
		return url;
	}

	private String makeUrl(String url, String[] prefixes, Matcher matcher,
			TransformFilter filter) {
		if (filter != null) {
			url = filter.transformUrl(matcher, url);
		}

		boolean hasPrefix = false;

		for (int i = 0; i < prefixes.length; i++) {
			if (url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length())) {
				hasPrefix = true;

				// Fix capitalization if necessary
				if (!url.regionMatches(false, 0, prefixes[i], 0,
						prefixes[i].length())) {
					url = prefixes[i] + url.substring(prefixes[i].length());
				}

				break;
			}
		}

		if (!hasPrefix) {
			url = prefixes[0] + url;
		}

		return url;
	}

	/**
	 * Replaces the literal "token=1" in the URL with "token=" plus the account token. Only
	 * openStyle "1" starts BrowserActivity in a new task with the title and URL; any other value
	 * only logs the event.
	 */
	private void openAdPage(String openStyle,String title,String url,String packageName){
		EventTracker.logEvent(context, "mms_pop_yellowpage");
		if (!TextUtils.isEmpty(url)&&url.contains("token=1")) {
			url = url.replace("token=1", "token="+AccountUtils.getToken(context));
		}
		switch (openStyle) {
            case "1": // 站内h5页
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                break;
		}
	}
	
	/**
	 * A down press outside the window is consumed here. Together with
	 * setFinishOnTouchOutside(false), this keeps the pop-up open.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutside(NotificationManagerPopMain.this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Event coordinates are relative to the window. A touch counts as outside when it lies beyond
	 * the decor view's bounds by more than the window touch slop. With a slop of 16 on a 720-wide
	 * view, x = 740 is outside and x = 730 is inside.
	 */
	private boolean isTouchOutside(Activity act, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(act).getScaledWindowTouchSlop();
		View decorView = act.getWindow().getDecorView();
		return (x < -slop)
				|| (y < -slop)
				|| (x > slop + decorView.getWidth())
				|| (y > slop + decorView.getHeight());

	}

	/**
	 * Sets the display name at once and loads the contact photo into the avatar view with type 0.
	 */
	private void showContact(CachedContact contact) {
		nameText.setText(contact.getDisplayName());
		contact.loadPhotoByType(avatar, 0);

	}

	/**
	 * Clears the editor, opens ComposeMessageActivity on the sender's thread with select_id_msg
	 * pointing at the message, and closes the pop-up. On dual-mode phones whose model contains HTC
	 * or htc, the thread id is looked up or created from the address through MultiSimCardAccessor
	 * instead of taken from the message. Without a sender, the pop-up just closes.
	 */
	private void openConversation() {
		replyEditor.setText("");
		if (currentMessage != null && currentMessage.getFrom() != null) {
			long id=-1l;
			String model = AppUtils.getDeviceModel();
			if (MultiSimCardAccessor.getInstance().isDualModePhone()
					&& (model.contains("HTC") || model.contains("htc"))) {
				Set<String> addressSet = new HashSet<String>();
				addressSet.add(currentMessage.getFrom());
				id = MultiSimCardAccessor.getInstance()
						.getOrCreateThreadId(NotificationManagerPopMain.this,
								addressSet, 1);
			}else{
				id = currentMessage.getThreadId();
			}
			Intent intent = ComposeMessageActivity.createIntent(context, id);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("select_id_msg", currentMessage.getId());
			context.startActivity(intent);
			closePopup();
		} else {
			closePopup();
		}
	}

	private void openDetailPage() {
		if (TextUtils.isEmpty(detailUrl)) {
			detailUrl = "http://portal.example/";
		} else if (!detailUrl.contains("http")) {
			detailUrl = "http://" + detailUrl;
		}
		Intent intent = BrowserActivity
				.createIntent(context, detailUrl, "", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Runs on Main.executor. It sends draftText to recipient in threadId with the chosen
	 * phoneType, then trims old messages of that thread through Recycler. A failure is only
	 * logged.
	 */
	private void sendReplySms() {
		String[] dests = { recipient };
		SmsReplySender transaction = new SmsReplySender(
				context, dests, draftText, threadId);
		transaction.setPhoneType(phoneType);
		try {
			transaction.send(threadId);

			Recycler.getSmsRecycler().deleteOldMessagesByThreadId(
					context, threadId);
		} catch (Exception e) {
			LogUtils2.logError(tag, "Failed to send SMS message, threadId="
					+ threadId, e);
		}
	}

	/**
	 * Copies the editor text, SIM choice, recipient and thread into fields, then sends on the
	 * executor and clears the editor. A negative phoneType on a dual-mode, multi-card device
	 * becomes 1 if SIM one is active, otherwise 2 if SIM two is active, and otherwise stays
	 * negative. On other devices it becomes 0.
	 */
	private void prepareSend() {
		String model = AppUtils.getDeviceModel();
		draftText = replyEditor.getText().toString();
		phoneType = currentMessage.getPhoneType();
		if (phoneType < 0) {
			if (MultiSimCardAccessor.getInstance().isDualModePhone()
					&& CommonTools.getInstance().isMultipleCard()) {
				if (MultiSimCardAccessor.getInstance().getSimCardOneStatus()) {
					phoneType = 1;
				} else if (MultiSimCardAccessor.getInstance()
						.getSimCardTwoStatus()) {
					phoneType = 2;
				}
			} else {
				phoneType = 0;
			}

		}
		recipient = currentMessage.getFrom();
		if (MultiSimCardAccessor.getInstance().isDualModePhone()
				&& (model.contains("HTC") || model.contains("htc"))) {
			Set<String> addressSet = new HashSet<String>();
			addressSet.add(currentMessage.getFrom());
			threadId = MultiSimCardAccessor.getInstance().getOrCreateThreadId(
					NotificationManagerPopMain.this, addressSet, 1);
		} else {
			threadId = currentMessage.getThreadId();
		}
		// The runnable resets draftText after the send. The editor is cleared right away on the UI
		// thread, so onDestroy will not save the sent text as a draft.
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				sendReplySms();
				draftText = "";
			}
		});
		
		replyEditor.setText("");
		NotificationManager.getInstance().cancel(context, 123);
	}

	/**
	 * Removes the current message from the list and steps the index back one; SMS entries are
	 * removed by object and MMS entries by index. The provider work runs on the executor: an
	 * optional recycle-bin backup chosen by syncDelete, the delete itself, a result message and an
	 * upload of trashed messages. The UI then shows the message at the clamped index.
	 */
	private void deleteMessage(final boolean syncDelete) {
		final Uri uri;
		if (currentMessage instanceof SmsMessage) {
			uri = ContentUris.withAppendedId(Sms.CONTENT_URI,
					currentMessage.getId());
			try {
				messages.remove(currentMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: with [a, b, c] at index 1, removing b gives [a, c] and index 0, so a is
			// shown. Starting from index 0, the index becomes -1 and is clamped back to 0.
			currentIndex--;
		} else {
			uri = ContentUris.withAppendedId(android.provider.Telephony.Mms.CONTENT_URI,
					currentMessage.getId());
			messages.remove(currentIndex);
			currentIndex--;
		}
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				// The stored backup flag is overwritten with the dialog's checkbox state only when
				// backup is already enabled.
				if (ContactsFlags.isBackupEnabled(context)) {
					ContactsFlags.setBackupEnabled(context,
							syncDelete);
				}

				SmsRecycleBinDao.backupMessages(
						uri,
						context,
						true, syncDelete);
				context.getContentResolver().delete(uri,
						null, null);

				if (syncDelete) {
					RecycleBinManager.showDeleteResult(context, true);
				} else {
					MmsUiThreads.getInstance().mmsToast(context,
							"信息删除成功");
				}
				RecycleBinManager.getInstance().uploadTrashMsgs();
			}
		});

		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (currentIndex > messages.size()) {
			currentIndex = messages.size() - 1;
		}
		// closePopup only finishes the activity, and showMessage still runs; it returns early
		// because the list is empty.
		if (messages.isEmpty()) {
			closePopup();
		}
		showMessage(currentIndex);
		markCurrentAsRead();
	}

	/**
	 * Called after a reply is sent. It marks the message read and drops it from the list, stepping
	 * the index back one as deleteMessage does. An empty list resets the notify state and closes
	 * the pop-up.
	 */
	private void removeCurrentMessage() {
		LogUtils2.logInfo("morgan", "read1");
		if (currentMessage instanceof SmsMessage) {
			markRead(true);
		} else {
			markRead(false);
		}
		if (messages.isEmpty()) {
			resetNotifyState();
			closePopup();
			return;
		}
		
		// An index past the end is first moved to the last entry. Example: with [a, b] at index 1,
		// b is removed, the index becomes 0 and a is shown.
		if (currentIndex >= messages.size()) {
			currentIndex = messages.size() - 1;
		}
		if (currentIndex >= 0) {
			messages.remove(currentIndex);
			currentIndex--;
		}
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (currentIndex > messages.size()) {
			currentIndex = messages.size() - 1;
		}
		if (messages.isEmpty()) {
			resetNotifyState();
			closePopup();
		}
		showMessage(currentIndex);
	}

	/**
	 * Sets read and seen to 1 on the row of the current thread URI whose _id matches the message
	 * id. If that update throws, it retries with read alone.
	 */
	private void markRead(boolean sms) {
		Uri uri = ContentUris.withAppendedId(Threads.CONTENT_URI,
				currentMessage.getThreadId());
		ContentValues values = new ContentValues();
		values.put("read", 1);
		values.put("seen", 1);
		try {
			context.getContentResolver().update(uri, values,
					"_id=" + currentMessage.getId(), null);
			LogUtils2.logInfo("morgan", currentMessage.getId() + "==");
		} catch (Exception e) {
			LogUtils2.logInfo("morgan", e.toString() + "==");
			e.printStackTrace();
			// 重试时只更新read字段
			ContentValues values2 = new ContentValues();
			values2.put("read", 1);
			context.getContentResolver().update(uri, values2,
					"_id=" + currentMessage.getId(), null);
		}
	}

	/**
	 * Clears the notify flag and tells AutoSyncNotifier observers with the code 8210.
	 */
	private void resetNotifyState() {
		ContactsFlags.setNotifyFlag(context, false);
		AutoSyncNotifier.getInstance().notifyObservers(Integer.valueOf(8210));
	}

	/**
	 * Passes touches to the detector and returns false, so the scroll view still scrolls normally.
	 */
	OnTouchListener scrollTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			gestureDetector.onTouchEvent(event);
			return false;
		}
	};

	/**
	 * A single tap opens the conversation. onDown returns true so the detector keeps tracking the
	 * rest of the gesture and can report flings.
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public void onShowPress(MotionEvent motionEvent) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent) {
			openConversation();
			ClickStatistics.flush(context);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent motionEvent,
				MotionEvent motionEvent1, float v, float v1) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent motionEvent) {
		}

		// A fling counts only when the horizontal distance exceeds the vertical one. A
		// left-to-right fling of more than 100 px calls showNextMessage (toward index 0), and a
		// right-to-left one calls showPreviousMessage. For example, x from 300 to 450 with y
		// changing by 20 moves to the next message. A null event ends the fling with no change.
		@Override
		public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

			if(motionEvent==null||motionEvent1==null){
				return true;
			}
			
			float startX = motionEvent.getX();
			float endX = motionEvent1.getX();
			float startY = motionEvent.getY();
			float endY = motionEvent1.getY();

			// 横向滑动超过100像素时切换消息
			if(Math.abs(startX - endX)>Math.abs(startY - endY)){
				if (startX - endX < 0) {
					if (Math.abs(startX - endX) > 100) {
						showNextMessage();
						return false;
					}
				} else {
					if (startX - endX > 100) {
						showPreviousMessage();
						return false;
					}
				}	
			}
			
			return true;
		}

		@Override
		public boolean onDown(MotionEvent motionEvent) {
				return true;
			
		}
	};

	/**
	 * Closes the pop-up when the action registered in initViews is broadcast.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.chinamobile.contact.im.windownNotfication")) {
				closePopup();
			}
		}
	};
	/**
	 * Posts the refresh to handler, which is created with the activity on the main thread, so
	 * showContact touches views on that thread whichever thread onUpdate arrives on.
	 */
	private CachedContact.ContactListener contactUpdateListener = new CachedContact.ContactListener() {
		@Override
		public void onUpdate() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(currentContact == null) {
						CachedContact contact = CachedContact.getContact(currentMessage.getFrom());
						currentContact = contact;
					}
					showContact(currentContact);
				}
			});
		}
	};

	/**
	 * Steps toward index 0, the newest message. At index 0 the index stays and the current
	 * message is shown again.
	 */
	private void showNextMessage() {
		if (currentIndex > 0) {
			currentIndex -= 1;
		}
		showMessage(currentIndex);
		markCurrentAsRead();
		LogUtils2.logInfo("morgan", "827");
	}

	/**
	 * Example: with 3 messages at index 1 the index becomes 2, and at index 2 it stays 2.
	 */
	private void showPreviousMessage() {
		// At index 0 the current message is shown again before stepping forward. At the last
		// message the index stays where it is.
		if (currentIndex == 0) {
			showMessage(currentIndex);
			markCurrentAsRead();
		}
		if (currentIndex < messages.size() - 1) {
			currentIndex += 1;
		}
		showMessage(currentIndex);
		markCurrentAsRead();
	}

	private List<ImageView> spotViews = new ArrayList<ImageView>();

	/**
	 * Draws the message at index. It clears the old ad lists, checks the index, registers the
	 * contact listener, updates the position indicator, fills contact, body, time and panels for
	 * an SMS or MMS, and finally shows or hides the safe prompt. It also sets currentMessage,
	 * which reply, delete and markRead act on.
	 */
	private void showMessage(int index) {
		if (oldAdListA != null) {
			oldAdListA.clear();
		}
		if (oldAdListB != null) {
			oldAdListB.clear();
		}
		if (messages == null || messages.isEmpty() || index < 0
				|| index >= messages.size()) {
			return;
		}

		CachedContact.addListener(contactUpdateListener);
		final Message m = messages.get(index);
		currentMessage = m;

		// More than 4 messages shows a counter, such as "3/7" for index 2 of 7. Two to four
		// messages show one dot each with the current one checked. A single message shows neither.
		if (messages.size() > 4) {
			timesText.setVisibility(View.VISIBLE);
			spotsLayout.setVisibility(View.GONE);
			timesText.setText((index + 1) + "/" + messages.size());
		} else if (messages.size() == 1) {
			timesText.setVisibility(View.GONE);
			spotsLayout.setVisibility(View.GONE);
		} else {
			timesText.setVisibility(View.GONE);
			spotsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < 4; i++) {

				if (i < messages.size()) {

					spotViews.get(i).setVisibility(View.VISIBLE);
				} else {
					spotViews.get(i).setVisibility(View.GONE);
				}

				spotViews.get(i).setBackgroundResource(
						R.drawable.nochecked_spot);
			}
			spotViews.get(index).setBackgroundResource(R.drawable.checked_spot);
		}
		
		notificationTextLayout.setGravity(Gravity.LEFT
				| Gravity.CENTER_HORIZONTAL);
		replyText.setText("回复");
		contentText.setVisibility(View.VISIBLE);
		bottomPanelLayout.setVisibility(View.VISIBLE);
		portSmsLayout.setVisibility(View.GONE);
		// Any message that is not an SmsMessage is cast to MmsMessage in the else branch.
		if (m instanceof SmsMessage) {
			SmsMessage smsMessage = (SmsMessage) m;
			CachedContact contact = CachedContact.getContact(smsMessage.getFrom());
			showContact(contact);
			currentContact = contact;
			contentText.setVisibility(View.VISIBLE);
			portSmsLayout.setVisibility(View.GONE);
			contentText.setText(smsMessage.getBody());
			String address = m.getFrom();
			// Strips a leading "+86" or "12520" before the area and location lookup, so "+86123"
			// becomes "123".
			Pattern p = Pattern.compile("^((\\+86)|(12520))");
			Matcher match = p.matcher(address);
			String number = match.replaceAll("");
			String contactContent = "";
			if (contact != null && contact.getContactId() > 0) {
				contactContent = contact.getDisplayName() + " ";
			}
			String date = MessageUtils.getFormatMmsDate(smsMessage.getDate()
					.getTime(), false);
			timeText.setText(date);
			yellowPageOneLayout.setVisibility(View.GONE);
			yellowPageTwoLayout.setVisibility(View.GONE);
			yellowPageThreeLayout.setVisibility(View.GONE);
			adImageLayout.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			optionPanel.setVisibility(View.VISIBLE);
			final String contactLabel = AppUtils.getAreaCode(number)
					+ ApplicationUtils2.getNumberLocation(number);
			final StringBuffer referContact = new StringBuffer(contactLabel);
			numberText.setText(referContact.toString());
			replyType = "0";
			// For 139 senders, replyType is set to "1". The button reads as view-mail only if the
			// body contains a web URL; the loop sets the same text once per match. MessageParser
			// fills a MessageRecord from the body. Without a parsed sender, only the body line is
			// shown; otherwise sender, subject and body labels are set.
			if (RecipientIdCache.is139MailNumber(smsMessage.getFrom())
					|| MessageParser.isPrefix139Exception(smsMessage.getFrom())) {
				contentText.setVisibility(View.GONE);
				portSmsLayout.setVisibility(View.GONE);
				replyType = "1";
				Matcher matcher = Patterns.WEB_URL.matcher(smsMessage.getBody());
				while (matcher.find()) {
					replyText.setText("查看邮件");
				}
				avatar.setImageResource(R.drawable.icon_139);
				nameText.setText("139邮箱提醒");
				MessageParser details = new MessageParser();
				MessageRecord detailInfo = new MessageRecord();
				detailInfo.threadId = smsMessage.getThreadId();
				detailInfo.msgId = smsMessage.getId();
				detailInfo.body = smsMessage.getBody();
				detailInfo.date = smsMessage.getDate().getTime();
				detailInfo.portNumber = smsMessage.getFrom();
				details.parseBody(detailInfo);
				if (TextUtils.isEmpty(detailInfo.getFrom())) {
					sender139Text.setVisibility(View.GONE);
					subject139Text.setVisibility(View.GONE);
					content139Text.setVisibility(View.VISIBLE);
					content139Text.setText(detailInfo.getBody());
				} else {
					subject139Text
							.setText("主题: " + detailInfo.getSubject());
					content139Text.setText("正文: " + detailInfo.getBody());
					sender139Text.setText("发件人: " + detailInfo.getFrom());
					setMail139Visibility(true);
				}
			} else if (RecipientIdCache.chaozhouMobile.equals(smsMessage
					.getFrom())) {
				contentText.setVisibility(View.GONE);
				portSmsLayout.setVisibility(View.GONE);
				content139Text.setVisibility(View.VISIBLE);
				sender139Text.setVisibility(View.GONE);
				subject139Text.setVisibility(View.GONE);
				ContactLoader.getInstance().loadAvatar(avatar, 0l, 0, "10086",
						0l);
				nameText.setText("示例运营商");
				MessageParser details = new MessageParser();
				MessageRecord detailInfo = new MessageRecord();
				detailInfo.threadId = smsMessage.getThreadId();
				detailInfo.msgId = smsMessage.getId();
				detailInfo.body = smsMessage.getBody();
				detailInfo.date = smsMessage.getDate().getTime();
				detailInfo.portNumber = smsMessage.getFrom();
				MessageParser.splitUrlFromBody(detailInfo);
				detailUrl = detailInfo.getUrl();
				if (!TextUtils.isEmpty(detailInfo.getUrl())) {
					replyText.setText("查看详情");
				} else {
					replyText.setText("查看邮件");
				}
				content139Text.setText(detailInfo.getBody());
				content139Text.setMaxLines(15);
			} else {
				setMail139Visibility(false);
			}
			// An order of 1 to 3 from OneCardUtils shows a receiving-number label in that order's
			// colour; any other value hides it.
			viceNumberText = (TextView) findViewById(R.id.message_view_vice_number_text);
			int id = OneCardUtils.getOrderFromNumber(m.getFrom());
			if (id > 0 && id < 4) {
				viceNumberText.setText(OneCardUtils.getOrderLabel(id + "")
						+ "接收 ");
				OneCardUtils.setOrderTextColor(id, viceNumberText);
				viceNumberText.setVisibility(View.VISIBLE);
			} else {
				viceNumberText.setVisibility(View.GONE);
			}
		} else {
			MmsMessage mmsMessage = (MmsMessage) m;
			CachedContact contact = CachedContact.getContact(mmsMessage.getFrom());
			showContact(contact);
			currentContact = contact;
			String address = m.getFrom();
			Pattern p = Pattern.compile("^((\\+86)|(12520))");
			Matcher match = p.matcher(address);
			String number = match.replaceAll("");
			String contactContent = "";
			if (contact != null && contact.getContactId() > 0) {
				contactContent = contact.getDisplayName() + " ";
			}
			final String contactLabel = contactContent
					+ AppUtils.getAreaCode(number)
					+ ApplicationUtils2.getNumberLocation(number);
			contentText.setText("你收到一条彩信，点此查看详情");

			// For an MMS, the number label is set 200 ms later through handler and starts with the
			// contact's name when the sender is a saved contact.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					StringBuffer referContact = new StringBuffer(contactLabel);
					numberText.setText(referContact.toString());
				}
			}, 200);
			viceNumberText = (TextView) findViewById(R.id.message_view_vice_number_text);
			int id = OneCardUtils.getOrderFromNumber(m.getFrom());
			if (id > 0 && id < 4) {
				viceNumberText.setText(OneCardUtils.getOrderLabel(id + "")
						+ "接收 ");
				OneCardUtils.setOrderTextColor(id, viceNumberText);
				viceNumberText.setVisibility(View.VISIBLE);
			} else {
				viceNumberText.setVisibility(View.GONE);
			}
			String date = MessageUtils.getFormatMmsDate(m.getDate().getTime(),
					false);
			timeText.setText(date);
		}

		LogUtils2.log("casey",
				"notification--->" + LacSP.getMsgId(context) + "||"
						+ Main.pendingText);
		LogUtils2.log("casey",
				"String.valueOf(m.getId())--->" + String.valueOf(m.getId()));
		// The message id must appear in Main.pendingText wrapped in commas: ",12,15," contains
		// ",15," for id 15 but not ",1," for id 1. The LacSP value is checked with a plain
		// substring test.
		if (Main.pendingText.contains("," + String.valueOf(m.getId()) + ",")
				|| LacSP.getMsgId(context).contains(String.valueOf(m.getId()))) {
			EventTracker.logEvent(context,
					"mms_pop_safe_prompt");
			safePromptLayout.setVisibility(View.VISIBLE);
		} else {
			safePromptLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * true shows the sender and subject lines and hides content139Text; false hides them and shows
	 * content139Text.
	 */
	private void setMail139Visibility(boolean type) {
		sender139Text.setVisibility(type ? View.VISIBLE : View.GONE);
		subject139Text.setVisibility(type ? View.VISIBLE : View.GONE);
		content139Text.setVisibility(type ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only finishes the activity. onDestroy then saves any draft and unregisters the receiver and
	 * listener.
	 */
	public void closePopup() {
		LogUtils2.logInfo("casey", "关闭弹窗");
		finish();
	}

	/**
	 * Inflates a hint layout and wires its positive and negative buttons to onClick, where either
	 * one finishes the activity.
	 */
	private void initDeleteDialog() {
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.hints_dialog, null);
		((TextView) dialogView.findViewById(R.id.title)).setText("删除");
		((TextView) dialogView.findViewById(R.id.hints)).setText("删除此信息？");
		Button btnPositive = (Button) dialogView
				.findViewById(R.id.dialog_btn_positive);
		Button btnNegative = (Button) dialogView
				.findViewById(R.id.dialog_btn_negative);
		btnNegative.setVisibility(View.VISIBLE);
		btnPositive.setText("删除");
		btnNegative.setText("取消");
		btnPositive.setOnClickListener(this);
		btnNegative.setOnClickListener(this);
	}

	/**
	 * Builds a confirmation dialog. The backup checkbox appears only when backup is enabled and
	 * PermissionUtils reports permission. On confirm without default-app status, it only requests
	 * that status. Otherwise it deletes with the checkbox state as syncDelete and stores that
	 * state as the backup flag.
	 */
	private void showDeleteDialog() {
		final HintsDialog dialog = new HintsDialog(this, "温馨提示",
				"您确认要删除此信息？");
		dialog.setStyle(HintsDialog.STYLE_DEFAULT);
		dialog.setpositive("删除");
		dialog.setnegativeName("取消");
		if (ContactsFlags.isBackupEnabled(context)
				&& PermissionUtils.hasPermission(context)) {
			dialog.setShowCheckBox2();
			dialog.setCheckBox2State(ContactsFlags.isBackupChecked(context));
			dialog.setCheckBox2Text(context.getResources().getString(
					R.string.delete_backup_recycle));
		}
		dialog.setButton(new ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String name) {
				if (!CommonTools.getInstance().isDefaultApp(context)) {
					CommonTools.getInstance().setDefaultApp(context);

				} else {
					deleteMessage(dialog.getCheckBox2().isChecked());
					ContactsFlags.setBackupEnabled(context, dialog
							.getCheckBox2().isChecked());
				}
			}
		});
		dialog.show();
	}

	/**
	 * Restores cachedMessages only when messages is empty, resets an out-of-range index to 0 and
	 * redraws. The cache is cleared either way, so a later restart cannot restore it twice.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (messages != null && messages.size() <= 0 && cachedMessages != null
				&& cachedMessages.size() > 0) {
			messages.addAll(cachedMessages);
			if (currentIndex >= messages.size()) {
				currentIndex = 0;
			}
			showMessage(currentIndex);
		}
		LogUtils2.logDebug("jordan", "onStart msg.size() " + messages.size());
		if (cachedMessages != null) {
			cachedMessages.clear();
		}
	}

	/**
	 * Moves the list into the cache and resets the index to 0, so after a restart the first,
	 * newest message is shown.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		cachedMessages.clear();
		cachedMessages.addAll(messages);
		currentIndex = 0;
		LogUtils2.logDebug("jordan", "onStop oldMsg.size() "
				+ cachedMessages.size());
		if (messages != null) {
			messages.clear();
		}
	}

	/**
	 * Inserts the chosen item's text at the cursor and then moves the cursor to the end. For
	 * example, "abc" with the cursor at 2 and "X" gives "abXc" with the cursor at 4.
	 */
	@Override
	public void OnPopNaviClick(int position) {
		EventTracker.logEvent(context, "mms_pop_usefulMsg_reply");
		String naviText = naviAdapter.getItem(position); // 获取文本

		int index = replyEditor.getSelectionStart();
		StringBuilder builder = new StringBuilder(replyEditor.getText());
		builder.insert(index, naviText);
		replyEditor.setText(builder);
		replyEditor.setSelection(builder.length());
	}

	/**
	 * Sets the in-memory read flag and then updates the provider through markRead. It does nothing
	 * when no message is shown.
	 */
	private void markCurrentAsRead() {
		LogUtils2.logInfo("morgan", "cread1");
		if (currentMessage != null) {
			currentMessage.setRead(1);
			if (currentMessage instanceof SmsMessage) {
				LogUtils2.logInfo("morgan", "cread1true");
				markRead(true);
			} else {
				LogUtils2.logInfo("morgan", "cread1false");
				markRead(false);
			}
		}
	}

	/**
	 * Resolves the thread as openConversation does. It returns when the id is not positive or a
	 * draft already exists for that thread. Otherwise it inserts an SMS row of draft type holding
	 * draftText. A failed insert is only logged.
	 */
	private void saveDraft() {
		if (currentMessage != null && currentMessage.getFrom() != null) {
			long id=-1l;
			String model = AppUtils.getDeviceModel();
			if (MultiSimCardAccessor.getInstance().isDualModePhone()
					&& (model.contains("HTC") || model.contains("htc"))) {
				Set<String> addressSet = new HashSet<String>();
				addressSet.add(currentMessage.getFrom());
				id = MultiSimCardAccessor.getInstance()
						.getOrCreateThreadId(NotificationManagerPopMain.this,
								addressSet, 1);
			}else{
				id = currentMessage.getThreadId();
			}
			if (id <= 0) {
				return;
			}
			Cursor cursor = null;
			try {
				cursor = SqliteWrapper.query(context,
						context.getContentResolver(),
						Sms.Draft.CONTENT_URI, null,
						"thread_id=" + id, null, null);
				// An existing draft ends the method here; the finally block still closes the
				// cursor.
				if (cursor != null && cursor.moveToFirst()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtils.closeCursor(cursor);
			}

			ContentValues values = new ContentValues();
			values.put("thread_id", id);
			values.put("body", draftText);
			values.put("type", Sms.MESSAGE_TYPE_DRAFT);
			try {
				long newId = ContentUris.parseId(context.getContentResolver()
						.insert(Sms.CONTENT_URI, values));
			} catch (Exception e) {
				LogUtils2.logWarn("SmsInsert", e.getMessage() + "  ");
			}

		}
	}

	/**
	 * The editor text is copied into draftText before saveDraft reads it. The contact listener and
	 * broadcast receiver are released before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		LogUtils2.logDebug("jordan", "onDestroy");
		draftText = replyEditor.getText().toString();
		if (!TextUtils.isEmpty(draftText)) {
			saveDraft();
		}
		PushUtils.release(this);
		CachedContact.removeListener(contactUpdateListener);
		try {
			context.unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
			LogUtils2.logWarn(tag, " " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * getPackageInfo throws when the package is not installed; the empty catch turns that into
	 * false.
	 */
	public static Boolean isPackageInstalled(Context context, String pkName) {
		Boolean flag = false;
		try {
			if (context.getPackageManager().getPackageInfo(pkName, 0) != null) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * An analytics failure is logged and does not block the resume. pageStarted goes back to
	 * false.
	 */
	@Override
	public void onResume() {
		try {
			EventTracker.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils2.log("AspMobclickAgent", e.toString());
		}

		pageStarted = false;
		super.onResume();
	}

	/**
	 * Mirrors onResume: an analytics failure is logged, and pageStarted is set to false before the
	 * pause completes.
	 */
	@Override
	public void onPause() {
		try {
			EventTracker.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils2.log("AspMobclickAgent", e.toString());
		}

		pageStarted = false;
		super.onPause();
	}
}
