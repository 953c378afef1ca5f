/*
 * Runs a voice assistant screen. A tap on the search button plays a start sound and opens an
 * iFlytek speech-understanding session, and each parsed result becomes chat-style cards for
 * calling, texting or finding contacts, or a jump to login or sync. Results go through
 * handleUnderstandResult, which picks an action id and hands off to handleListResult or
 * handleSmsResult. These add title cards at once and post delayed messages to uiHandler, which
 * builds answer bubbles, contact lists, contact cards or the SMS confirmation card. Shared fields
 * such as pendingName, phoneNumber, contactId and smsEditText carry data from the code that posts
 * or builds a card to the listeners that act on it later. While smsPending is set, the next
 * session goes to smsUnderstanderListener, which fills in the message body instead of running a
 * new command.
 */
package com.chinamobile.contacts.im.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements TextWatcher only to enable the send button of the SMS card. The activity is also the
 * click listener for the search container and the action bar back area.
 */
public class VoiceMainActivity extends ICloudActivity implements
		TextWatcher, View.OnClickListener {

	private String tag = "king";

	/**
	 * Set to the action id chosen by handleUnderstandResult. Because it is static, every instance
	 * of this screen shares it.
	 */
	static int currentAction = -1;

	public AudioManager audioManager;

	private IcloudActionBar actionBar;
	LinearLayout actionContainer;
	LinearLayout contentContainer;
	SpeechUnderstander speechUnderstander;

	ScrollView scrollView;
	private ImageView cycleImage;
	RelativeLayout searchContainer;
	private LinearLayout promptLayout;
	ImageView gifImage;
	Context context;
	String contactName;
	String pendingName;
	String pendingId;
	String phoneNumber;
	String contactId;
	String contactAddress;

	private final int defaultState = 0x000a;
	/**
	 * True from the moment a single recipient is chosen for a text until the next SMS result,
	 * confirm or cancel. RecordingThread reads it to decide which listener receives the next
	 * session.
	 */
	boolean smsPending = false;
	AnimationDrawable animation = null;
	/**
	 * Guards soundPlayer, which is touched both from RecordingThread and from soundHandler on the
	 * main thread.
	 */
	Object lock = new Object();
	/**
	 * True while a session is listening. updateVoiceState flips it, and the listeners check it so
	 * that a stop is handled only once.
	 */
	boolean isRecording = false;
	long startTime = 0;

	private MediaPlayer soundPlayer;

	private TextView sureButton;
	EditText smsEditText;
	private ImageView searchButton;

	/**
	 * Only logs the init code passed by the SDK.
	 */
	private InitListener initListener = new InitListener() {

		@Override
		public void onInit(int arg0) {
			Logger2.d(VoiceMainActivity.class.getSimpleName(), "" + arg0);
		}
	};

	/**
	 * Applied before every session, so each one uses Mandarin Chinese, the same speech start and
	 * end timeouts in milliseconds, and the same audio dump path.
	 */
	public void configureRecognizer() {
		speechUnderstander.setParameter("language", "zh_cn");
		speechUnderstander.setParameter("accent", "mandarin");

		speechUnderstander.setParameter("vad_bos", "4000");
		speechUnderstander.setParameter("vad_eos", "1000");

		speechUnderstander.setParameter("asr_ptt", "1");
		speechUnderstander.setParameter("asr_audio_path",
				"/sdcard/iflytek/wavaudio.pcm");
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_main);
		context = this;
		initActionBar();
		contentContainer = (LinearLayout) findViewById(R.id.add_view);
		actionContainer = (LinearLayout) findViewById(R.id.add_view_action);
		// 初始化识别对象
		speechUnderstander = SpeechUnderstander.createUnderstander(
				VoiceMainActivity.this, initListener);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		promptLayout = (LinearLayout) findViewById(R.id.voice_main_prompt_img);
		searchContainer = (RelativeLayout) findViewById(R.id.btn_search_sub);
		searchButton = (ImageView) findViewById(R.id.btn_search);
		// Clicks on the search container reach onClick below, which starts or stops a session.
		searchContainer.setOnClickListener(this);

		cycleImage = (ImageView) findViewById(R.id.voice_cycle);
		gifImage = (ImageView) findViewById(R.id.voice_gif_ani_play);
		// Marked active here and cleared again in onDestroy.
		AppPrefs2.setActive(VoiceMainActivity.this, true);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("语音助手");
		actionBar.setDisplayAsUpTitleBtnVisibility(View.GONE);
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
	}

	@Override
	protected void onDestroy() {
		AppPrefs2.setActive(context, false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iab_back_area: {
			finish();
		}
			break;
		case R.id.btn_search_sub:
			// Stops a running session by hand and shows the spinner while the result is awaited.
			if (isRecording) {
				setVoiceAnimating(true);
				updateVoiceState(0);
			} else {
				// Starting a session disables the container. setVoiceAnimating(false) enables it
				// again once a result or error arrives.
				updateVoiceState(5);
				// 设置这个按钮不能被点
				searchContainer.setClickable(false);
			}

			break;
		}
	}

	/**
	 * Only 5 (start) and 0 (stop) are handled. Both end by clearing the level image, which
	 * onVolumeChanged refills during a session.
	 */
	private void updateVoiceState(int arg0) {
		switch (arg0) {
		case 5:
				isRecording = true;
				gifImage.setVisibility(View.VISIBLE);
				searchButton.setBackgroundResource(R.drawable.voice_down_start);
				// The start sound and the session start run on a worker thread; see
				// RecordingThread.
				new RecordingThread().start();
			break;
		case 0:
			// 播放一声
				if (isRecording) {
					// The stop sound plays only when a session was actually running, so a stop
					// that follows another stop stays silent.
					playSoundEffect(0);
				}
				isRecording = false;
				gifImage.setVisibility(View.GONE);
				// Removes the pre-draw hook that onVolumeChanged adds on volume updates.
				gifImage.getViewTreeObserver().removeOnPreDrawListener(
						preDrawListener);
				searchButton.setBackgroundResource(R.drawable.voice_round);
			break;
		}
		gifImage.setImageResource(0);
	}

	/**
	 * Plays the start sound off the main thread, then returns to the main thread to open the
	 * session. The isRecording check skips the start if a stop came in meanwhile.
	 */
	private class RecordingThread extends Thread {

		@Override
		public void run() {
			playSoundEffect(5);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isRecording) {
						startTime = System.currentTimeMillis();
						configureRecognizer();
						// after a recipient was chosen the next utterance is the message body
						speechUnderstander.startUnderstanding(smsPending
								? smsUnderstanderListener
								: understanderListener);
					}
				}
			});
		}
	}

	/**
	 * Handles command sessions. smsUnderstanderListener forwards every callback here except
	 * onResult.
	 */
	SpeechUnderstanderListener understanderListener = new SpeechUnderstanderListener() {

		@Override
		public void onBeginOfSpeech() {
			Logger2.d(tag, "onBeginOfSpeech");
		}

		@Override
		public void onEndOfSpeech() {
			Logger2.d(tag, "onEndOfSpeech");
			// Speech ended without a tap, so recording stops the same way as from the button. The
			// spinner stays until onResult or onError.
			if (isRecording) {
				setVoiceAnimating(true);
				updateVoiceState(0);
			}
		}

		@Override
		public void onResult(UnderstanderResult result) {
			Logger2.d(tag, "onResult");
			// Clears the spinner and re-enables the button before the result is handled.
			setVoiceAnimating(false);
			hideVoicePrompt();
			hideKeyboard(smsEditText);
			if (result != null) {
				// A null result only clears the UI; otherwise the parsed action drives the cards.
				handleUnderstandResult(VoiceUtils.parseVoiceAction(result
						.getResultString()));
			}
		}

		@Override
		public void onVolumeChanged(int arg0) {
			Logger2.d(tag, "audio volume:" + arg0);
			// Rounds the volume down to a multiple of five to pick a level image. For example, 13
			// becomes 10 and loads the drawable voice_10; a missing name gives id 0, which clears
			// the image.
			int idx = arg0 / 5 * 5;
			// Lets preDrawListener start the level image looping if it is an AnimationDrawable.
			gifImage.getViewTreeObserver().addOnPreDrawListener(
					preDrawListener);
			int s = getResources().getIdentifier("voice_" + idx,"drawable", "com.chinamobile.contacts.im");
			gifImage.setImageResource(s);
		}

		@Override
		public void onError(SpeechError arg0) {
			Logger2.d(tag, "onError():" + arg0);
			if (isRecording) {
				updateVoiceState(0);
			}
			setVoiceAnimating(false);
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			Logger2.d(tag, "onEvent():" + arg0);

		}

	};

	/**
	 * Used for the session after a single recipient was chosen. Apart from onResult, it behaves
	 * exactly like understanderListener.
	 */
	SpeechUnderstanderListener smsUnderstanderListener = new SpeechUnderstanderListener() {

		@Override
		public void onBeginOfSpeech() {
			understanderListener.onBeginOfSpeech();
		}

		@Override
		public void onEndOfSpeech() {
			understanderListener.onEndOfSpeech();
		}

		@Override
		public void onResult(UnderstanderResult result) {
			setVoiceAnimating(false);
			// Clears smsPending whether or not text came back, so the next session is a command
			// again.
			smsPending = false;
			VoiceUtils.VoiceAction command = result == null ? null : VoiceUtils
					.parseVoiceAction(result.getResultString());
			// Only the raw text is used, and it is placed in the current SMS card's body for
			// review. Nothing is sent until the confirm button is pressed.
			if (command != null && command.rawtext != null && smsEditText != null) {
				smsEditText.setText(command.rawtext);
			}
		}

		@Override
		public void onVolumeChanged(int arg0) {
			understanderListener.onVolumeChanged(arg0);
		}

		@Override
		public void onError(SpeechError arg0) {
			understanderListener.onError(arg0);
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			understanderListener.onEvent(arg0, arg1, arg2, arg3);
		}

	};

	/**
	 * Runs the card updates that the handlers post with a 100 ms delay, so each one lands after
	 * the title card for the same answer. what picks the card and arg1 carries the action id.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// answer bubble below the title that was just added
				// arg2 is the visibility2 given to addAdviceTitle. The bubble text comes from
				// pendingName and pendingId as they are when the message runs, so an
				// addAdviceTitle call made in between changes it.
				if (msg.arg2 == View.VISIBLE) {
					contentContainer.addView(addStatusCard(context, "",
							pendingName, pendingId, msg.arg1, View.GONE,
							View.VISIBLE));
				}
				break;
			case 2:// several contacts matched
				clearLayout(actionContainer);
				addContactList(context, (List<Model>) msg.obj,
						actionContainer, msg.arg1);
				break;
			case 3:// message body input for the chosen contact
				clearLayout(actionContainer);
				// Only the first match is used. pendingName and phoneNumber were already set by
				// handleSmsResult before posting.
				Model contact = (Model) ((List<?>) msg.obj)
						.get(0);
				actionContainer.addView(addSmsConfirmCard(context,
						pendingName, phoneNumber, contact.getId()));
				break;
			case 4:// numbers of a single contact
				clearLayout(actionContainer);
				addContactCard(context, (Model) msg.obj,
						actionContainer, msg.arg1);
				break;
			}
			// Scrolls to the bottom after every handled message.
			refreshScroll();
		}
	};

	/**
	 * Shows a contact header and one row per number, with each row's tap, call and SMS buttons
	 * acting on that row's number. The item needs at least one number, since the first is read
	 * before the loop.
	 */
	private View addContactCard(Context context, Model item, LinearLayout layout,
			int operationType) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.voice_simple_model, null);
		((TextView) v.findViewById(R.id.tv_name)).setText(item.getName());
		// The row SMS listeners later read contactName and contactId to build the SMS card.
		// contactAddress ends up holding the last row's place.
		contactName = item.getName();
		contactAddress = item.getPhone().get(0).getVo_place();

		ImageView header = (ImageView) v.findViewById(R.id.image_photo);
		ContactPhotoManager.getInstance().displayPhoto(header,
				Long.valueOf(item.getId()), R.drawable.default_contact_head_icon,
				null, 0);
		layout.addView(v);

		for (int i = 0; i < item.getPhone().size(); i++) {
			View v2 = LayoutInflater.from(context).inflate(
					R.layout.voice_simple_detail, null);
			// The last row gets the plain background and no divider line.
			if (i == item.getPhone().size() - 1) {
				((RelativeLayout) v2.findViewById(R.id.voice_bg_item))
						.setBackgroundResource(R.drawable.edit_contact_item_normal);
				v2.findViewById(R.id.voice_item_line_tag).setVisibility(
						View.GONE);
			}
			TextView tv1 = (TextView) v2.findViewById(R.id.tv_phone);
			tv1.setText(item.getPhone().get(i).getVo_phone());

			TextView tv2 = (TextView) v2.findViewById(R.id.tv_address);
			contactAddress = item.getPhone().get(i).getVo_place();
			contactId = item.getId();
			tv2.setText(contactAddress);
			final ImageView call = (ImageView) v2.findViewById(R.id.image_call);
			call.setVisibility(View.VISIBLE);
			call.setOnClickListener(new MyOnclickListener(tv1));
			final ImageView sms = (ImageView) v2.findViewById(R.id.image_mms);
			sms.setOnClickListener(new MyOnclickListener2(tv1, context));
			LinearLayout layout1 = (LinearLayout) v2
					.findViewById(R.id.cao_ni_ma_layout);
			// A row tap opens the SMS card for action 3 and places a call otherwise.
			layout1.setOnClickListener(new MyOnclickListener3(operationType,
					tv1, context));
			// Buttons per action: 2 (call) hides SMS, 3 (text) hides call, and 4 (find) shows
			// both.
			if (operationType == 2) {
				sms.setVisibility(View.GONE);// 隐藏短信
			} else if (operationType == 3) {
				sms.setVisibility(View.VISIBLE);
				call.setVisibility(View.GONE);
			} else if (operationType == 4) {
				sms.setVisibility(View.VISIBLE);
				call.setVisibility(View.VISIBLE);
			}
			layout.addView(v2);
		}
		refreshScroll();
		return v;
	}

	/**
	 * Builds a title card whose time and text t1 follow visibility1, then posts message 1 so the
	 * answer bubble follows 100 ms later if visibility2 is VISIBLE. The bubble's wording depends
	 * on id and t2. For example, the no-match case passes id 10 and visibility2 0, so the handler
	 * adds a status card saying the contact was not found.
	 */
	final View addAdviceTitle(Context context, String t1, String t2,
			String pending, int id, int visibility1, int visibility2) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.voice_advice_title_show, null);
		final TextView tv1 = (TextView) v.findViewById(R.id.voice_right_time);
		TextView tv2 = (TextView) v.findViewById(R.id.tv_title);
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		String temp = format.format(date);
		if (t1 != null && t1.equals("")) {
		}
		tv1.setVisibility(visibility1);
		tv2.setVisibility(visibility1);

		tv1.setText(temp);
		tv2.setText(t1);

		Message msg = new Message();
		// Stored in fields because the message carries only ids; the handler reads these back.
		this.pendingId = pending;
		this.pendingName = t2;
		msg.what = 1;
		msg.arg1 = id;
		msg.arg2 = visibility2;
		msg.obj = v;
		uiHandler.sendMessageDelayed(msg, 100);
		return v;
	}

	/**
	 * Calls the number currently shown in the row's text view.
	 */
	class MyOnclickListener implements View.OnClickListener {

		public MyOnclickListener(TextView tv) {
			tv1 = tv;
		}

		TextView tv1;

		@Override
		public void onClick(View arg0) {
			ApplicationUtils2.callNumber(context, tv1.getText());
		}
	}

	/**
	 * Opens the SMS card for the row's number, using the contactName and contactId left by
	 * addContactCard.
	 */
	class MyOnclickListener2 implements View.OnClickListener {

		public MyOnclickListener2(TextView tv, Context context) {
			tv1 = tv;
			ctx = context;
		}

		TextView tv1;
		Context ctx;

		@Override
		public void onClick(View arg0) {
			phoneNumber = tv1.getText().toString();
			clearLayout(actionContainer);
			actionContainer.addView(addSmsConfirmCard(ctx, contactName,
					phoneNumber, contactId));
		}
	}

	/**
	 * Row tap handler. id is the action id: 3 opens the SMS card and any other value places a
	 * call.
	 */
	class MyOnclickListener3 implements View.OnClickListener {

		public MyOnclickListener3(int id, TextView tv, Context context) {
			this.id = id;
			tv1 = tv;
			ctx = context;
		}

		TextView tv1;
		int id;
		Context ctx;

		@Override
		public void onClick(View arg0) {
			if (id == 3) {
				// 发短信
				phoneNumber = tv1.getText().toString();
				clearLayout(actionContainer);
				actionContainer.addView(addSmsConfirmCard(ctx, contactName,
						phoneNumber, contactId));
			} else {
				ApplicationUtils2.callNumber(ctx, tv1.getText());
			}
		}
	}

	/**
	 * Passed to both request and abandon so that both refer to the same focus holder. Focus
	 * changes themselves are ignored.
	 */
	@SuppressLint("NewApi")
	public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int arg0) {

		}
	};

	/**
	 * Maps a parsed result to an action id. Raw-text keywords are checked first and win over any
	 * parsed action: 10, 11 and 12 for the upload, download and merge contact-book phrases.
	 * Otherwise: 1 for no action (plain answer), 2 call, 3 send, 4 search or query, and 6 play. An
	 * unknown action leaves id at -1 and nothing is shown.
	 */
	private void handleUnderstandResult(VoiceUtils.VoiceAction resultItem) {
		if (resultItem != null) {
			String title = "";
			String titleContent = "";
			int id = -1;
			if (!TextUtils.isEmpty(resultItem.rawtext)
					&& resultItem.rawtext.contains("上传通讯录")) {
				id = 10;
			} else if (!TextUtils.isEmpty(resultItem.rawtext)
					&& resultItem.rawtext.contains("下载通讯录")) {
				id = 11;
			} else if (!TextUtils.isEmpty(resultItem.rawtext)
					&& resultItem.rawtext.contains("合并通讯录")) {
				id = 12;
			} else if (resultItem.action == null) {
				title = resultItem.name;
				titleContent = resultItem.content;
				id = 1;
			} else if (resultItem.action.equals("call")) {
				id = 2;
				title = "打电话给  " + resultItem.name;
			} else if (resultItem.action.equals("send")) {
				id = 3;
				title = "发短信给  " + resultItem.name;
			} else if (resultItem.action.equals("search")) {
				title = "查询  " + resultItem.name;
				id = 4;
			} else if (resultItem.action.equals("query")) {
				title = "查找  " + resultItem.name;
				id = 4;
			} else if (resultItem.action.equals("play")) {
				title = "暂不支持此功能";
				id = 6;
			}
			Logger2.d(tag, "id " + id);
			Logger2.d(tag, "title+titleContent " + title + titleContent);
			currentAction = id;
			switch (id) {
			// Plain answer: name becomes the title, and content becomes the bubble text passed on
			// through pendingName.
			case 1:
				contentContainer.addView(addAdviceTitle(context, title,
						titleContent, null, 1, 0, 0));
				refreshScroll();
				break;
			case 4:
			case 2:
				handleListResult(title, resultItem, id);
				break;
			case 3:
				handleSmsResult(resultItem.name, title, id);
				break;
			case 6:
				handleListResult(title, resultItem, id);
				break;
			case 10:
			case 11:
			case 12:
				// This screen is closed once sync has been started; for login it stays open to
				// receive the result.
				openLoginOrSync(this);
				break;
			}
		}
	}

	/**
	 * When no account is logged in, context must be an Activity, because it is cast to start the
	 * login screen for a result.
	 */
	private void openLoginOrSync(Context context) {
		if (AccountUtils.isLoggedIn(context)) {
			context.startActivity(new Intent(context, SyncActivity.class));
			VoiceMainActivity.this.finish();
		} else {
			// onActivityResult checks request code 100 to open sync afterwards.
			Intent intent = new Intent(context,
					SettingNewLoginMainActivity.class);
			((Activity) context).startActivityForResult(intent, 100);
		}
	}

	/**
	 * Shared by call, find and unsupported actions. No name asks who; id 6 reports no support;
	 * otherwise the contacts matching the name decide between not found, one contact or a list.
	 */
	private void handleListResult(String title, VoiceUtils.VoiceAction resultItem, int id) {
		if (resultItem.name == null) {
			// Only ids 2 and 4 reach this point; the status card asks whom to call or find.
			if (id == 2 || id == 3 || id == 4) {
				contentContainer.addView(addStatusCard(context, "", "", null,
						id, View.GONE, 0));
			}
		} else if (id == 6) {
			contentContainer.addView(addStatusCard(context, "", "", null,
					id, View.GONE, 0));
		} else {
			List<Model> results = VoiceUtils.getContactList(context,
					resultItem.name);
			// A null list adds no card, and only the scroll runs.
			if (results != null) {
				if (results.size() == 0) {
					contentContainer.addView(addAdviceTitle(context,
							title, resultItem.name, null, 10, 0, 0));
				} else if (results.size() == 1) {
					// One contact with several numbers: the title appends the count, so a name
					// with 3 numbers reads as the name, then 3, then the select-number text. The
					// contact card follows via message 4.
					if (results.get(0).getPhone() != null
							&& results.get(0).getPhone().size() > 1) {
						contentContainer
								.addView(addAdviceTitle(
										context,
										title,
										resultItem.name
								+ results.get(0).getPhone().size()
												+ getResources()
														.getString(
																R.string.voice_more_num_select),
										null, id, 0, 0));
						Message msg = new Message();
						msg.what = 4;
						msg.obj = results.get(0);
						msg.arg1 = id;
						uiHandler.sendMessageDelayed(msg, 100);
					} else {
						contentContainer.addView(addAdviceTitle(context,
								title, resultItem.name, null, id, 0, 0));
						// With one number and a call request, the number is dialled at once and
						// the action area is left empty. For find, the contact card is shown
						// instead.
						if (id == 2) {
							clearLayout(actionContainer);
							ApplicationUtils2.callNumber(context,
									(CharSequence) results.get(0).getPhone().get(0).getVo_phone());
						} else {
							Message msg = new Message();
							msg.what = 4;
							msg.obj = results.get(0);
							msg.arg1 = id;
							uiHandler.sendMessageDelayed(msg, 100);
						}
					}
				} else {
					// Several contacts: the title shows the count, and message 2 lists the matches
					// with buttons chosen by the action id.
					contentContainer.addView(addAdviceTitle(context, title,
							results.size()
									+ getResources().getString(
											R.string.voice_more_contact_num),
							null, id, 0, 0));
					Message msg = new Message();
					msg.what = 2;
					msg.obj = results;
					msg.arg1 = id;
					uiHandler.sendMessageDelayed(msg, 100);
				}
			}
		}
		refreshScroll();
	}

	/**
	 * Same matching as handleListResult, except that a single contact with one number starts
	 * dictation of the message body.
	 */
	private void handleSmsResult(String name, String title, int id) {
		if (name == null) {
			contentContainer.addView(addStatusCard(context, "", "", null, id,
					View.GONE, 0));
		} else {
			List<Model> r = VoiceUtils.getContactList(context, name);
			if (r != null) {
				if (r.size() == 0) {
					contentContainer.addView(addAdviceTitle(context,
							title, name, null, 10, 0, 0));
				} else if (r.size() == 1) {
					if (r.get(0).getPhone() != null && r.get(0).getPhone().size() > 1) {
						contentContainer.addView(addAdviceTitle(context, title,
								name + r.get(0).getPhone().size()
										+ getResources().getString(
												R.string.voice_more_num_select),
								null, id, 0, 0));
						Message msg = new Message();
						msg.what = 4;
						msg.obj = r.get(0);
						msg.arg1 = id;
						uiHandler.sendMessageDelayed(msg, 100);
					} else {
						// visibility2 GONE suppresses the handler's answer bubble; the prompt to
						// speak the content is added directly instead.
						contentContainer.addView(addAdviceTitle(context, title,
								name, null, id, 0, View.GONE));
						contentContainer.addView(addStatusCard(context, "",
								"请说短信内容", null, 1, View.GONE, View.VISIBLE));
						actionContainer.removeAllViews();
						actionContainer.setBackgroundDrawable(null);

						phoneNumber = r.get(0).getPhone().get(0).getVo_phone();
						pendingName = name;
						// Routes the next session to smsUnderstanderListener, which fills in the
						// body of the card posted below.
						smsPending = true;

						Message msg = new Message();
						msg.obj = r;
						msg.what = 3;
						uiHandler.sendMessageDelayed(msg, 100);
					}
				} else {
					contentContainer
							.addView(addAdviceTitle(
									context,
									title,
									r.size()
											+ getResources()
													.getString(
															R.string.voice_more_contact_num),
									null, id, 0, 0));
					Message msg = new Message();
					msg.what = 2;
					msg.obj = r;
					msg.arg1 = id;
					uiHandler
							.sendMessageDelayed(msg, 100);
				}
			}
		}// name != null
		refreshScroll();
	}

	/**
	 * The right side shows status according to visibility1. The left bubble follows visibility2,
	 * with text chosen by id: 1 uses content, or a repeat prompt when content is empty; 2, 3 and 4
	 * ask whom; 10 says not found; 6 says unsupported. Other ids leave the bubble text as the
	 * layout has it.
	 */
	private View addStatusCard(Context context, String status, String content,
							   String pending, int id, int visibility1, int visibility2) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.voice_advice_title_show, null);
		TextView tv1 = (TextView) v.findViewById(R.id.voice_right_time);
		TextView tv2 = (TextView) v.findViewById(R.id.tv_title);
		if (status != null && status.equals("")) {
		}
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		String temp = format.format(date);

		tv1.setVisibility(visibility1);
		tv1.setText(temp);
		tv2.setVisibility(visibility1);
		tv2.setText(status);

		TextView tv3 = (TextView) v.findViewById(R.id.voice_left_time);
		TextView tv4 = (TextView) v.findViewById(R.id.tv_title1);
		tv4.setVisibility(visibility2);
		tv3.setVisibility(visibility2);
		tv3.setText(temp);
		if (id == 1) {
			if (content == null || content.equals("")) {
				tv4.setText(getResources().getString(R.string.voice_repeat_word));
			} else {
				tv4.setText(content);
			}
		} else if (id == 2) {
			tv4.setText("打电话给谁");
		} else if (id == 3) {
			tv4.setText("发短信给谁");
		} else if (id == 4) {
			tv4.setText("查找谁");
		}
		if (id == 10) {
			tv4.setText("未找到该联系人");
		}
		if (id == 6) {
			tv4.setText("暂不支持此功能");
		}
		return v;
	}

	/**
	 * Adds one row per match. Row taps open the contact card, while the call and SMS buttons are
	 * shown by action id: 2 call only, 3 SMS only, 4 neither.
	 */
	private void addContactList(Context context, List<Model> results,
			LinearLayout layout, int operationType) {
		for (int i = 0; i < results.size(); i++) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.voice_list_item_contact, null);
			RelativeLayout bg_item = (RelativeLayout) v
					.findViewById(R.id.voice_list_bg_item);
			
			// First and last rows get the plain background, but only the last loses its divider,
			// so a single row keeps it.
			if (i == 0) {
				bg_item.setBackgroundResource(R.drawable.edit_contact_item_normal);
			} else if (i == results.size() - 1) {
				bg_item.setBackgroundResource(R.drawable.edit_contact_item_normal);
				v.findViewById(R.id.voice_item_line_tag).setVisibility(View.GONE);
			}
			
			ImageView header = (ImageView) v.findViewById(R.id.image);
			ContactPhotoManager.getInstance().displayPhoto(header,
					Long.valueOf(results.get(i).getId()), 0, null, 0);
			((TextView) v.findViewById(R.id.tv_name))
					.setText(results.get(i).getName());
			Model r = results.get(i);
			final ImageView call = (ImageView) v.findViewById(R.id.call);
			final ImageView sms = (ImageView) v.findViewById(R.id.mms);
			MyOnclickListener1 l = new MyOnclickListener1(r, context,
					operationType);
			call.setOnClickListener(l);
			ContactSmsClickListener l2 = new ContactSmsClickListener(r, context,
					operationType);
			sms.setOnClickListener(l2);

			if (operationType == 2) {
				call.setVisibility(View.VISIBLE);
				sms.setVisibility(View.GONE);
			} else if (operationType == 3) {
				sms.setVisibility(View.VISIBLE);
				call.setVisibility(View.GONE);
			} else if (operationType == 4) {// 搜索列表
				call.setVisibility(View.GONE);
				sms.setVisibility(View.GONE);
			}
			layout.addView(v);
			v.setOnClickListener(new ContactItemClickListener(r, context,
					operationType));
			refreshScroll();
		}
	}

	/**
	 * Replaces the action area with the contact card for this row.
	 */
	class ContactItemClickListener implements View.OnClickListener {

		public ContactItemClickListener(Model item, Context ctx, int id) {
			this.item = item;
			this.ctx = ctx;
			this.id = id;
		}

		Model item;
		Context ctx;
		int id;

		@Override
		public void onClick(View arg0) {
			clearLayout(actionContainer);
			addContactCard(ctx, item, actionContainer, id);
		}
	}

	/**
	 * Call button: dials directly when the contact has one number, otherwise shows the numbers to
	 * choose from.
	 */
	class MyOnclickListener1 implements View.OnClickListener {

		public MyOnclickListener1(Model item, Context ctx, int id) {
			this.item = item;
			this.ctx = ctx;
			this.id = id;
		}

		Model item;
		Context ctx;
		int id;

		@Override
		public void onClick(View arg0) {
			clearLayout(actionContainer);
			if (item.getPhone().size() == 1) {
				ApplicationUtils2.callNumber(ctx,
						(CharSequence) item.getPhone().get(0).getVo_phone());
			} else {
				addContactCard(ctx, item, actionContainer, id);
			}
		}
	}

	/**
	 * SMS button: with one number it opens the SMS card directly; otherwise the contact card lets
	 * the user pick.
	 */
	class ContactSmsClickListener implements View.OnClickListener {

		public ContactSmsClickListener(Model item, Context ctx, int id) {
			this.item = item;
			this.ctx = ctx;
			this.id = id;
		}

		Model item;
		Context ctx;
		int id;

		@Override
		public void onClick(View arg0) {
			clearLayout(actionContainer);
			if (item.getPhone().size() == 1) {
				phoneNumber = item.getPhone().get(0).getVo_phone();
				actionContainer.addView(addSmsConfirmCard(ctx, item.getName(),
						phoneNumber, item.getId()));
			} else {
				addContactCard(ctx, item, actionContainer, id);
			}
		}
	}

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Empties an action area and drops its background.
	 */
	private void clearLayout(LinearLayout layout) {
		layout.removeAllViews();
		layout.setBackgroundDrawable(null);
	}

	/**
	 * Each new card replaces smsEditText and sureButton, so confirm, cancel, the text watcher and
	 * smsUnderstanderListener all act on the latest card. id must parse as a long for the photo
	 * lookup, or Long.valueOf throws.
	 */
	private View addSmsConfirmCard(Context context, String name, String from,
			String id) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.voice_been_added_sms_layout_talk, null);
		TextView address = (TextView) v.findViewById(R.id.address);
		TextView fromWhere = (TextView) v.findViewById(R.id.voice_from);
		ImageView headerImg = (ImageView) v.findViewById(R.id.phone_head);
		smsEditText = (EditText) v.findViewById(R.id.sms_body);
		smsEditText.addTextChangedListener(this);
		sureButton = (TextView) v.findViewById(R.id.sure);
		// Stays disabled until afterTextChanged sees a non-empty body.
		sureButton.setEnabled(false);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		ContactPhotoManager.getInstance().displayPhoto(headerImg,
				Long.valueOf(id), R.drawable.default_contact_head_icon, null,
				0);
		address.setText(name);
		fromWhere.setText(from);
		sureButton.setOnClickListener(confirmClickListener);
		cancel.setOnClickListener(cancelClickListener);

		return v;
	}

	/**
	 * Sends the body to phoneNumber, then closes the card and ends SMS dictation.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendSms(smsEditText.getText().toString(), phoneNumber);
			hideKeyboard(smsEditText);
			clearLayout(actionContainer);
			smsPending = false;
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard(smsEditText);
			clearLayout(actionContainer);
			smsPending = false;
		}
	};

	/**
	 * Does nothing if the number or body is empty. Bodies over 70 characters are split by
	 * SmsManager and each part is sent separately, with every send sharing one broadcast
	 * PendingIntent. After sending, the message is recorded by saveSmsToContacts.
	 */
	public void sendSms(String content, String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(content)) {
			SmsManager sms = SmsManager.getDefault();
			Intent intent = new Intent("voice_message_state_action");
			PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
					intent, 0);

			if (content.length() > 70) {
				List<String> messages = sms.divideMessage(content);
				for (String msg : messages) {
					sms.sendTextMessage(phoneNumber, null, msg, sentIntent,
							null);
				}
			} else {
				sms.sendTextMessage(phoneNumber, null, content, sentIntent,
						null);
			}
			saveSmsToContacts();
		}
	}

	/**
	 * Stores the sent message through ContactAccessor, using the current card's body and
	 * phoneNumber.
	 */
	private void saveSmsToContacts() {
		SmsMessage smsLogFordb = new SmsMessage();
		smsLogFordb.setBody(smsEditText.getText().toString());
		smsLogFordb.setTo(phoneNumber);
		smsLogFordb.setDate(new Date());
		smsLogFordb.setBoxType(2);
		smsLogFordb.setStatus(1);
		ContactAccessor ca = ContactAccessor.getInstance();
		ca.insertSmsMessage(smsLogFordb, false);
	}

	/**
	 * true disables the button and starts the rotating ring unless it is already shown. false
	 * re-enables the button and stops the ring.
	 */
	private void setVoiceAnimating(boolean flag) {
		if (flag) {
			searchContainer.setClickable(false);
			if (cycleImage.getVisibility() == View.GONE) {
				Animation mAnimation = AnimationUtils.loadAnimation(this,
						R.anim.voice_ground_cycle);
				searchButton.setBackgroundResource(R.drawable.voice_down_start);
				cycleImage.setVisibility(View.VISIBLE);
				cycleImage.setAnimation(mAnimation);
				cycleImage.startAnimation(mAnimation);
			}
		} else {
			searchContainer.setClickable(true);
			cycleImage.setVisibility(View.GONE);
			cycleImage.clearAnimation();
			searchButton.setBackgroundResource(R.drawable.voice_round);
		}
	}

	/**
	 * Posted so that the scroll happens after the views just added have been laid out.
	 */
	public void refreshScroll() {
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Created on the main thread along with the activity, so the release runs there while holding
	 * the same lock as playSoundEffect.
	 */
	Handler soundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// release the player once the short sound has been played
			if (msg.what == 1) {
				synchronized (lock) {
					stopSoundPlayback();
				}
			}
		}
	};

	/**
	 * Creates a player only when none exists. 5 takes transient audio focus and loads the start
	 * sound; 0 loads the stop sound and gives focus back. If a player is still held, it is simply
	 * started again.
	 */
	@SuppressLint("NewApi")
	private void startSoundPlayback(int recordingState) {
		if (soundPlayer == null) {
			switch (recordingState) {
			case 5:
				audioManager.requestAudioFocus(audioFocusListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				soundPlayer = MediaPlayer.create(this, R.raw.voice_on);
				break;
			case 0:
				soundPlayer = MediaPlayer.create(this, R.raw.voice_off);
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.abandonAudioFocus(audioFocusListener);
				break;
			}
			soundPlayer.setLooping(false);
			
		}
		soundPlayer.start();
	}

	/**
	 * Cancels any pending release, plays the sound, and schedules a release 500 ms later. A second
	 * sound inside that window therefore reuses the held player.
	 */
	final void playSoundEffect(int idx) {
		synchronized (lock) {

			soundHandler.removeMessages(1);
			startSoundPlayback(idx);
			soundHandler.sendEmptyMessageDelayed(1, 500);
		}
	}

	final void hideVoicePrompt() {
		if (promptLayout.getVisibility() == View.VISIBLE) {
			promptLayout.setVisibility(View.GONE);
		}
	}

	final void stopSoundPlayback() {
		if (soundPlayer != null) {
			soundPlayer.stop();
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	/**
	 * Starts the level image looping when it is an AnimationDrawable, but only while animation is
	 * null. Returning true lets drawing go on.
	 */
	ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			if (animation == null
					&& gifImage.getDrawable() instanceof AnimationDrawable) {
				animation = (AnimationDrawable) gifImage.getDrawable();
				animation.setOneShot(false);
				animation.start();
			}
			return true;
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Enables the send button only while the body is non-empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s != null && s.length() > 0) {
			sureButton.setEnabled(true);
		} else {
			sureButton.setEnabled(false);
		}
	}

	/**
	 * When the login screen started by openLoginOrSync returns, sync opens regardless of the
	 * result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			startActivity(new Intent(VoiceMainActivity.this, SyncActivity.class));
		}
	}

}
