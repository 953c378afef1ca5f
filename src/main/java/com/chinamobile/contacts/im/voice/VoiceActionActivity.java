/*
 * Hosts a voice assistant screen. Tapping the microphone starts the speech recognizer, and
 * VoiceUtils parses the result into an action. The action becomes result cards added to add_view,
 * while contact and number rows go into add_view_action. Call rows dial at once. SMS rows open an
 * inline compose panel whose body is filled by more dictation through a second recognizer
 * listener, then sent through SmsManager and stored through ContactAccessor. Fields carry state
 * between steps: isWrittingSms picks the listener for the next tap, the static id_key keeps the
 * last action kind, and name and address carry the chosen contact and number into the compose
 * panel.
 */
package com.chinamobile.contacts.im.voice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.voice.VoiceUtils.VoiceAction;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechRecognizer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the microphone and the top-bar back button. It is also the
 * TextWatcher of the SMS body field, so the send button tracks whether the body has text.
 */
public class VoiceActionActivity extends Activity implements OnClickListener,
		TextWatcher {

	private TopBarView mTopBarView;

	private SpeechRecognizer mRecognizer = null;
	private Toast mToast = null;
	private Context context;
	private ImageView cycle;
	private ImageView btn_search;
	private LinearLayout add_view;
	private LinearLayout add_view_action;
	private EditText textViewSmsBody;
	private TextView textViewSure;
	private RelativeLayout tl_voice;
	private ScrollView scroView;
	/**
	 * Static, so it is shared by every instance and outlives activity recreation. Holds the code
	 * set by the last addView call: 1 no action, 2 call, 3 SMS, 4 search or query, -1 none.
	 * onClick reads it to decide whether old action rows must be cleared.
	 */
	private static int id_key = -1;
	/**
	 * Recipient number for the compose panel. smsTo sets it just before writeSms runs, and it is
	 * read when sending and when storing the message.
	 */
	private String address;
	/**
	 * Display name of the contact last rendered by getTextViews; writeSms shows it as the
	 * recipient label.
	 */
	private String name;
	/**
	 * Type code for getTextView meaning no matching contact, kept apart from the 1 to 4 action
	 * codes.
	 */
	private final int NO_CONTACT = 10;

	/**
	 * When true, the next microphone tap dictates into the SMS body instead of parsing a new
	 * command. Set by writeSms and cleared by sendSms and cancelSms.
	 */
	private boolean isWrittingSms = false;
	/**
	 * Action of the broadcast PendingIntent attached to every sent SMS part.
	 */
	public final static String VOICE_MESSAGE_STATE_ACTION = "voice_message_state_action";

	SpeechListener searchListener = new SpeechListener() {

		@Override
		public void onEvent(int arg0, Bundle arg1) {
		}

		@Override
		public void onData(byte[] data) {
		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null) {
				mToast.setText(error.toString());
				mToast.show();
			} else {
				mToast.setText("搜索完成");
				mToast.show();
			}
		}
	};

	SpeechListener uploadListener = new SpeechListener() {

		@Override
		public void onEvent(int arg0, Bundle arg1) {
		}

		@Override
		public void onData(byte[] arg0) {
		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null) {
				mToast.setText(error.toString());
				mToast.show();
			} else {
				mToast.setText("上传成功");
				mToast.show();
			}
		}
	};

	/**
	 * Handles command dictation. It joins all result texts in order, stops the spinner, parses the
	 * whole text into one VoiceAction and renders it through addView.
	 */
	private RecognizerListener mRecoListener = new RecognizerListener() {

		public void onBeginOfSpeech() {
		}

		public void onResults(ArrayList<RecognizerResult> results,
				boolean islast) {

			String text = "";
			for (int i = 0; i < results.size(); i++) {
				RecognizerResult result = results.get(i);
				text += result.text;
				addSement(result);
			}

			VoiceUtils.stopAnimation(cycle);
			VoiceAction action = VoiceUtils.parseVoiceAction(text);
			addView(action);
		}

		public void onEndOfSpeech() {
			mToast.setText("录音已停止");
			mToast.show();
		}

		public void onCancel() {
		}

		public void onVolumeChanged(int v) {
			mToast.setText("音量:" + v);
			mToast.show();
		}

		public void onEnd(SpeechError error) {
			if (error != null) {
				mToast.setText(error.toString());
				mToast.show();
			}
		}

	};

	/**
	 * Handles dictation while composing an SMS. Parsed text is appended to the body rather than
	 * treated as a command, so earlier dictation is kept.
	 */
	private RecognizerListener mSmsBodyListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onResults(ArrayList<RecognizerResult> results,
				boolean islast) {
			String text = "";
			for (int i = 0; i < results.size(); i++) {
				RecognizerResult result = results.get(i);
				text += result.text;
				addSement(result);
			}

			VoiceUtils.stopAnimation(cycle);
			VoiceAction action = VoiceUtils.parseVoiceAction(text);
			// An empty parse leaves the body untouched. All spaces are stripped from the new text:
			// with body "Hi" and parsed "see you", the field becomes "Hiseeyou".
			if (!TextUtils.isEmpty(action.parsedtext)) {
				textViewSmsBody.setText(textViewSmsBody.getText().toString()
						+ action.parsedtext.replace(" ", ""));
				// Moves the cursor to the end so the next typed or dictated text follows the
				// appended part.
				textViewSmsBody.setSelection(textViewSmsBody.getText()
						.toString().length());
				// The scroll is posted so it runs after layout, when the grown field's new height
				// is known.
				scroView.post(new Runnable() {

					@Override
					public void run() {
						scroView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}

		}

		@Override
		public void onVolumeChanged(int v) {
			mToast.setText("音量:" + v);
			mToast.show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null) {
				mToast.setText(error.toString());
				mToast.show();
			}
		}

		@Override
		public void onEndOfSpeech() {
			mToast.setText("录音已停止");
			mToast.show();
		}
	};

	/**
	 * 登录监听器。
	 */
	private SpeechListener loginListener = new SpeechListener() {

		public void onEvent(int event, Bundle bundle) {
		}

		public void onData(byte[] bytes) {
			System.out.println(bytes.toString());
		}

		// On success it uploads contacts through VoiceUtils. Any exception from that is only
		// printed, and the toast still reports success.
		public void onEnd(SpeechError error) {

			if (error != null)
				mToast.setText("登录失败");
			else {
				mToast.setText("登录成功");
				try {
					VoiceUtils.uploadContacts(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mToast.show();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, since Android rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.voice_main);
		context = this;
		initTopbar();
		// Any touch on the top bar finishes the activity with the slide-down transition. Returning
		// false lets the bar still handle the event itself.
		mTopBarView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				VoiceActionActivity.this.finish();
				startAnimation(R.anim.slide_top_to_bottom, R.anim.my_alpha_action);
				return false;
			}
		});

		cycle = (ImageView) this.findViewById(R.id.cycle);
		btn_search = (ImageView) this.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		add_view = (LinearLayout) this.findViewById(R.id.add_view);
		add_view_action = (LinearLayout) this
				.findViewById(R.id.add_view_action);
		// One recognizer serves both listeners; each startListening call picks which listener
		// receives results.
		mRecognizer = SpeechRecognizer.createRecognizer(this, null);
		// A single reused toast, so each status update replaces the previous text instead of
		// queueing new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		scroView = (ScrollView) this.findViewById(R.id.scroll);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * For each semantic entry of the result, builds a newline-separated string of the map's
	 * values, with the trailing newline removed.
	 */
	private void addSement(RecognizerResult result) {
		for (int i = 0; i < result.semanteme.size(); i++) {
			HashMap<String, String> item = result.semanteme.get(i);
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> entry : item.entrySet()) {
				builder.append(entry.getValue());
				builder.append('\n');
			}
			builder.deleteCharAt(builder.length() - 1);
		}
	}

	/**
	 * Maps the parsed action to a type code and title: a null action gives 1 with name and content
	 * shown as is, call gives 2, send gives 3, and search and query both give 4. Any other action
	 * string leaves the code at -1, so no card is added but id_key is still reset to -1.
	 */
	public void addView(VoiceAction action) {

		int id = -1;
		String title = "";
		String title1 = "";
		if (action.action == null) {
			title = action.name;
			title1 = action.content;
			System.out.println("title==" + title1);
			id = 1;
		} else if (action.action.equals("call")) {
			title = "打电话给  " + action.name;
			id = 2;
		} else if (action.action.equals("send")) {
			id = 3;
			title = "发短信给  " + action.name;
		} else if (action.action.equals("search")) {
			title = "查询  " + action.name;
			id = 4;
		} else if (action.action.equals("query")) {
			title = "查找  " + action.name;
			id = 4;
		}

		System.out.println("id==" + id);
		System.out.println("title==" + title);
		id_key = id;
		switch (id) {
		case 1:

			add_view.addView(getTextView(this, title, title1, null, 1, 0));
			scroView.post(new Runnable() {

				@Override
				public void run() {
					scroView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;
		case 2:

			addCallView(title, action, 2);

			break;

		case 3: // 写短信

			matchResult(action.name, title, id);
			break;

		case 4:

			addCallView(title, action, 4);

			break;

		}
	}

	/**
	 * Looks up contacts matching the spoken name and adds a header card. No match gives a
	 * not-found card. One contact shows its name, plus a pick-a-number hint when it has several
	 * numbers, followed by its number rows. Several contacts give a count header, e.g. 3 matches
	 * shows "3" before the prompt and getTextViewList adds three rows. A null list adds nothing
	 * but still scrolls.
	 */
	private void addCallView(String title, VoiceAction action, int type) {
		View view;
		List<Model> list = VoiceUtils.getContactList(context, action.name);
	
		
		if(list != null){
			if (list.size() == 0) {
				view = getTextView(context, title, action.name, null, NO_CONTACT,
						0);
				add_view.addView(view);
			} else if (list.size() == 1) {
	
				if (list.get(0).getPhone() != null
						&& list.get(0).getPhone().size() > 1) {
					add_view.addView(getTextView(context, title, action.name
							+ "有多个号码，请点击选择", null, type, 0));
				} else {
					add_view.addView(getTextView(context, title, action.name,
							null, type, 0));
				}
				getTextViews(context, list.get(0), add_view_action, type);
			} else {
	
				add_view.addView(getTextView(context, title, list.size()
						+ "个类似的联系人,请点击选择", null, type, 0));
				getTextViewList(context, list, add_view_action, type);
	
			}
		}
		// Posted so the scroll happens after the new cards are laid out and their height is
		// counted.
		scroView.post(new Runnable() {

			@Override
			public void run() {
				scroView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Same branching as addCallView, for the SMS case, except that the several-contacts header
	 * uses a fixed text rather than the count.
	 */
	private void matchResult(String name, String title, int id) {
		View view;
		List<Model> list = VoiceUtils.getContactList(context, name);
		
		if(list != null){
			if (list.size() == 0) {
				view = getTextView(context, title, name, null, NO_CONTACT, 0);
				add_view.addView(view);
			} else if (list.size() == 1) {
	
				if (list.get(0).getPhone() != null
						&& list.get(0).getPhone().size() > 1) {
					add_view.addView(getTextView(context, title, name
							+ "有多个号码，请点击选择", null, id, 0));
				} else {
					add_view.addView(getTextView(context, title, name, null, id, 0));
				}
	
				getTextViews(context, list.get(0), add_view_action, id);
			} else {
	
				add_view.addView(getTextView(context, title, "多个类似的联系人", null, id,0));
				getTextViewList(context, list, add_view_action, id);
	
			}
		}
		scroView.post(new Runnable() {

			@Override
			public void run() {
				scroView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Inflates a two-line card. ispay goes straight to setVisibility of the title, so 0
	 * (View.VISIBLE) shows it and View.GONE hides it; an empty title is first replaced by a retry
	 * prompt. The second line depends on type: 1 shows text or the retry prompt; 2 and 4 prefix
	 * text with a found marker; 3 prefers content, then the found text, then the retry prompt;
	 * NO_CONTACT shows a not-found text; any other code leaves the layout's text.
	 */
	private View getTextView(Context context, String title, String text,
			String content, int type, int ispay) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.advice_title_show, null);
		TextView text_ = (TextView) view.findViewById(R.id.tv_title);
		if (title == null || title.equals("")) {
			title = "没听清楚，请重新输入";
		}

		text_.setVisibility(ispay);
		text_.setText(title);
		TextView text1 = (TextView) view.findViewById(R.id.tv_title1);
		text1.setVisibility(View.VISIBLE);
		if (type == 1) {
			if (text == null || text.equals("")) {
				text = "没听清楚，请重新输入";
			}

			text1.setText(text);
		} else if (type == 2) {

			text1.setText("找到" + text);

		} else if (type == 3) {
			if (!TextUtils.isEmpty(content)) {
				text1.setText(content);
			} else {
				if (TextUtils.isEmpty(text)) {
					text1.setText("没听清楚，请重新输入");
				} else {
					text1.setText("找到" + text);
				}
			}
		} else if (type == 4) {

			text1.setText("找到" + text);

		} else if (type == NO_CONTACT) {
			text1.setText("未找到该联系人");
		}
		return view;
	}

	/**
	 * Adds one tappable row per candidate contact, with its photo or the default head icon and its
	 * name. The button shows the SMS image for type 3 and the call image otherwise. Tapping a row
	 * clears the panel and shows that contact's numbers, first adding a hint card with a hidden
	 * title when there is more than one.
	 */
	private void getTextViewList(Context context, List<Model> list,
			LinearLayout view, int id) {

		for (int k = 0; k < list.size(); k++) {
			final int i = k;
			View view1 = LayoutInflater.from(context).inflate(
					R.layout.list_item_contact, null);
			ImageView img = (ImageView) view1.findViewById(R.id.image);
			if (ContactAccessor.getInstance().loadContactPhoto(
					Long.valueOf(list.get(i).getId())) == null) {
				img.setImageResource(R.drawable.default_contact_head_icon);
			} else {
				img.setImageBitmap(ContactAccessor.getInstance()
						.loadContactPhoto(Long.valueOf(list.get(i).getId())));
			}

			TextView tv_name = (TextView) view1.findViewById(R.id.tv_name);
			tv_name.setText(list.get(i).getName());
			ImageView btn_call = (ImageView) view1.findViewById(R.id.call);
			if (id == 3) {
				btn_call.setBackgroundResource(R.drawable.mms_schedule);
			} else {
				btn_call.setBackgroundResource(R.drawable.call_voice);
			}

			view.setBackgroundResource(R.drawable.contact_detail_info_bg);

			view.addView(view1);
			final Model model = list.get(i);
			view1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeView(add_view_action);
					if (model.getPhone() != null && model.getPhone().size() > 1) {
						add_view.addView(getTextView(context, "", model
								.getName() + "有多个号码，请点击选择", null, id, View.GONE));
					}
					getTextViews(context, model, add_view_action, id);
				}
			});

		}
	}

	/**
	 * Appends a header with the contact's name and photo, then one row per phone number showing
	 * the number and place. It also records the name in the name field for the compose panel.
	 * Returns the header view, while the number rows go straight into the given layout.
	 */
	private View getTextViews(Context context, Model model,
			LinearLayout view, int id) {

		View view1 = LayoutInflater.from(context).inflate(R.layout.simple_model,
				null);

		TextView tv_name = (TextView) view1.findViewById(R.id.tv_name);
		tv_name.setText(model.getName());
		name = model.getName();
		ImageView img = (ImageView) view1.findViewById(R.id.image_photo);
		if (ContactAccessor.getInstance().loadContactPhoto(Long.valueOf(model.getId())) == null) {
			img.setImageResource(R.drawable.default_contact_head_icon);
		} else {
			img.setImageBitmap(ContactAccessor.getInstance()
					.loadContactPhoto(Long.valueOf(model.getId())));
		}

		view.addView(view1);
		view.setBackgroundResource(R.drawable.contact_detail_info_bg);
		for (int i = 0; i < model.getPhone().size(); i++) {
			View phone_view = LayoutInflater.from(context).inflate(
					R.layout.simple_detail, null);
			TextView tv_phone = (TextView) phone_view
					.findViewById(R.id.tv_phone);
			tv_phone.setText(model.getPhone().get(i).getVo_phone());
			TextView tv_address = (TextView) phone_view
					.findViewById(R.id.tv_address);
			tv_address.setText(model.getPhone().get(i).getVo_place());

			ImageView img_mms = (ImageView) phone_view
					.findViewById(R.id.image_mms);
			ImageView img_call = (ImageView) phone_view
					.findViewById(R.id.image_call);
			// The per-row buttons depend on id: 2 shows only call, 3 only SMS, 4 both.
			if (id == 2) {

				// Captured per iteration so each call button dials its own row's number.
				final int index = i;
				img_mms.setVisibility(View.GONE);
				img_call.setVisibility(View.VISIBLE);
				img_call.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						removeView(add_view_action);
						// 拨打系统电话
						Intent intent = new Intent();
						// ACTION_CALL places the call directly rather than opening the dialer, and
						// it needs the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"
								+ model.getPhone().get(index).getVo_phone()));
						VoiceActionActivity.this.startActivity(intent);
						Toast.makeText(context, "拨打电话", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (id == 3) {

				img_mms.setVisibility(View.VISIBLE);
				img_call.setVisibility(View.GONE);
				// The row's own number becomes the recipient when its button is tapped.
				img_mms.setOnClickListener(smsTo(model.getPhone().get(i).getVo_phone()));

			} else if (id == 4) {

				// For query and search results each row's buttons act on that row's number.
				img_mms.setVisibility(View.VISIBLE);
				img_call.setVisibility(View.VISIBLE);
				img_mms.setOnClickListener(smsTo(model.getPhone().get(i).getVo_phone()));
				img_call.setOnClickListener(callTo(model.getPhone().get(i).getVo_phone()));
			}
			view.setBackgroundResource(R.drawable.contact_detail_info_bg);
			view.addView(phone_view);
		}
		return view1;
	}

	/**
	 * Stores the row's number in address and then runs writeSms, so the compose panel opens for
	 * that number.
	 */
	private OnClickListener smsTo(final String phone) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				address = phone;
				writeSms.onClick(v);
			}
		};
	}

	/**
	 * Works like the inline type-2 call handler: it clears the action rows, then dials the
	 * captured number.
	 */
	private OnClickListener callTo(final String phone) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(add_view_action);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				VoiceActionActivity.this.startActivity(intent);
				Toast.makeText(context, "拨打电话", Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Clearing the background as well as the children means an emptied panel leaves no framed box
	 * behind.
	 */
	public void removeView(LinearLayout view) {
		view.removeAllViews();
		view.setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The spinner keeps running until a listener's onResults stops it.
			AnimationSet animationSet = (AnimationSet) AnimationUtils
					.loadAnimation(this, R.anim.voice_ground_cycle);

			cycle.setAnimation(animationSet);
			cycle.startAnimation(animationSet);

			// While composing, a tap only dictates more body text and keeps the compose panel.
			// Otherwise, leftover contact rows from a previous call, SMS or search result are
			// cleared before a new command is heard.
			if (isWrittingSms) {
				mRecognizer.startListening(mSmsBodyListener, "sms",
						"plain_result=1,asr_sch=1", null);
			} else {
				if (id_key == 2 || id_key == 4 || id_key == 3) {
					removeView(add_view_action);
				}
				mRecognizer.startListening(mRecoListener, "sms",
						"plain_result=1,asr_sch=1", null);
			}
			break;
		case R.id.btn_top_bar_left:

			onBackPressed();
			break;
		}
	}

	/**
	 * Adds a prompt card with a hidden title and swaps the action panel for the compose layout
	 * addressed to name. It then enters composing mode and starts body dictation at once, so no
	 * extra microphone tap is needed.
	 */
	private OnClickListener writeSms = new OnClickListener() {
		@Override
		public void onClick(View v) {

			add_view.addView(getTextView(context, null, null, "请说短信内容",
					3, View.GONE));

			// The background is cleared and then set again, so the panel ends up with the info
			// background under the compose layout only.
			add_view_action.removeAllViews();
			add_view_action.setBackgroundDrawable(null);
			add_view_action.setBackgroundResource(R.drawable.contact_detail_info_bg);
			View view = getSendSmsLayout(context, name);
			add_view_action.addView(view);
			isWrittingSms = true;

			mRecognizer.startListening(mSmsBodyListener, "sms",
					"plain_result=1,asr_sch=1", null);
			scroView.post(new Runnable() {

				@Override
				public void run() {
					scroView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	};

	/**
	 * Rebinds textViewSmsBody and textViewSure to the new layout on every call. The send button
	 * starts disabled until afterTextChanged sees text.
	 */
	private View getSendSmsLayout(Context context, String name) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.been_added_sms_layout_talk, null);

		TextView tv_address = (TextView) view
				.findViewById(R.id.address);
		textViewSmsBody = (EditText) view.findViewById(R.id.sms_body);
		textViewSmsBody.addTextChangedListener(this);
		textViewSure = (TextView) view.findViewById(R.id.sure);
		textViewSure.setEnabled(false);
		TextView textViewCancel = (TextView) view.findViewById(R.id.cancel);

		tv_address.setText(name);
		textViewSure.setOnClickListener(sendSms);
		textViewCancel.setOnClickListener(cancelSms);
		return view;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Null or empty text disables send; any character enables it.
		if (s != null && s.length() > 0) {
			textViewSure.setEnabled(true);
		} else {
			textViewSure.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Leaves composing mode first, then sends only a non-empty body. After sending, the panel is
	 * cleared and a sent card is appended; an empty body keeps the panel and shows a toast
	 * instead.
	 */
	private OnClickListener sendSms = new OnClickListener() {

		@Override
		public void onClick(View v) {

			isWrittingSms = false;
			String smsBody = textViewSmsBody.getText().toString();

			if (!TextUtils.isEmpty(smsBody)) {
				sendRemoteClearCommand(smsBody, address);
				add_view_action.removeAllViews();
				add_view_action.setBackgroundDrawable(null);

				View view = getTextView(context, null, null, "短信已发送", 3,
						View.GONE);
				add_view.addView(view);

			} else {
				BaseToast.makeText(context, "请输入信息内容", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Leaves composing mode and discards the compose panel and its text without sending anything.
	 */
	private OnClickListener cancelSms = new OnClickListener() {

		@Override
		public void onClick(View v) {

			isWrittingSms = false;
			

			add_view_action.removeAllViews();
			add_view_action.setBackgroundDrawable(null);

			View view = getTextView(context, null, null, "短信已取消", 3, View.GONE);
			add_view.addView(view);
		}
	};

	/**
	 * Sends sms to destinationNumber. An empty number or body returns before anything is sent or
	 * stored. Bodies longer than 70 chars are split by divideMessage and each part is sent on its
	 * own; a body of 70 chars or fewer goes as one message. Every part carries the same
	 * sent-status PendingIntent.
	 */
	public void sendRemoteClearCommand(String sms, String destinationNumber) {
		if (TextUtils.isEmpty(destinationNumber) || TextUtils.isEmpty(sms)) {
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent(VOICE_MESSAGE_STATE_ACTION);
		// Request code 0 with the same action yields one PendingIntent shared by every part and
		// every message.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, 0);
		int bodyLength = sms.length();
		if (bodyLength > 70) {
			ArrayList<String> msgs = smsManager.divideMessage(sms);
			for (String msg : msgs) {
				smsManager.sendTextMessage(destinationNumber, null, msg,
						sentPI, null);
			}
		} else {
			smsManager.sendTextMessage(destinationNumber, null, sms, sentPI,
					null);
		}
		// Runs only after the send calls return. The stored body is read again from the field
		// rather than taken from sms.
		insertSmsToDatabase();

	}

	/**
	 * Records the message with the current time, the body from the field and the address, passing
	 * box type 2 and read flag 1 to SmsMessage.
	 */
	private void insertSmsToDatabase() {
		SmsMessage smsMsg = new SmsMessage();
		smsMsg.setBody(textViewSmsBody.getText().toString());
		smsMsg.setTo(address);
		Date date = new Date();
		smsMsg.setDate(date);
		smsMsg.setBoxType(2);
		smsMsg.setRead(1);
		ContactAccessor.getInstance().insertSmsMessage(smsMsg, false);
	}

	/**
	 * Calls overridePendingTransition on the parent activity when there is one and on this
	 * activity, so the in and out animations apply whether or not the screen is embedded.
	 */
	public void startAnimation(int in, int out) {
		Activity parent = getParent();
		if (parent != null) {
			parent.overridePendingTransition(in, out);
		}
		this.overridePendingTransition(in, out);
	}

	/**
	 * Registers this activity as the left button's listener, so its taps reach onClick.
	 */
	private void initTopbar() {

		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle("语音助手");
	}

}
