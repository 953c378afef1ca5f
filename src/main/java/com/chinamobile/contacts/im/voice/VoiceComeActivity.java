/*
 * Runs a hold-to-talk voice assistant screen: while the speak button is held, the speech
 * recognizer records, and the recognized text is parsed by VoiceUtils.parseVoiceAction into a
 * call, SMS, lookup or contact-sync command. addView dispatches that command, either opening Main
 * with a tag or looking up contacts and appending prompt bubbles to add_view and action rows
 * (contact lists, phone lists, an SMS form) to add_view_action. The bubble subtitles and the lists
 * are filled in by a Handler about 100 ms after the bubble is added, using the reqText and content
 * fields as a hand-off. Once an SMS form is shown, isWrittingSms sends the next recognition to
 * mSmsBodyListener, which appends dictated text to the body; the Sure button then sends through
 * SmsManager and records the message.
 */
package com.chinamobile.contacts.im.voice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceComeActivity extends Activity implements View.OnTouchListener,TextWatcher{
	/**
	 * Key of the last command dispatched by addView (2 call, 3 SMS, 4 lookup, and so on). It is
	 * static, so it is shared by every instance of this activity. onTouch reads it to clear the
	 * old action rows before a new command is heard.
	 */
	private static int id_key = -1;
	private Context context;
	private PhonePopWindow mPhonePopWin;
	private Button mSpeakBtn;
	private int screenWidth;
	private int screenHeight;
	private WindowManager mWindowManager;
	private LinearLayout add_view;
	private LinearLayout add_view_action;
	private SpeechRecognizer mRecognizer = null;
	private RelativeLayout rlVoice;
	private ImageView voicePromptImg;
	private ScrollView scroView;
	private EditText textViewSmsBody;
	private final int NO_CONTACT = 10; //没有此联系人
	/**
	 * Phone number the SMS form sends to. It is set when a contact or number is chosen, not from
	 * the label shown on the form.
	 */
	private String address;
	private TextView textViewSure;
	/**
	 * True while an SMS form is open. It makes the next press of the speak button dictate body
	 * text instead of a new command; Send and Cancel reset it.
	 */
	private boolean isWrittingSms = false;
	/**
	 * Hand-off fields for handler case 1: getTextView stores its text and comment here, and the
	 * delayed message reads them when it runs, so they hold the values from the most recent
	 * getTextView call.
	 */
	String content;
	String reqText;
	/**
	 * Name of the contact whose numbers getTextViews last listed; it is used as the label of an
	 * SMS form opened from one of those numbers.
	 */
	private String name;
	/**
	 * Action of the broadcast PendingIntent that sendRemoteClearCommand attaches to every sent
	 * message part.
	 */
	public static final String VOICE_MESSAGE_STATE_ACTION = "voice_message_state_action";
	
	/**
	 * Listener for command recognition; its results are turned into a VoiceAction and dispatched
	 * by addView.
	 */
	private RecognizerListener mRecoListener = new RecognizerListener()
	{
		public void onVolumeChanged(int volume)
		{}

		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast)
		{
			String text = "";
			// Concatenates the text of every result chunk in order, so a phrase split over several
			// chunks is parsed as one string.
			for (int i = 0; i < results.size(); i++)
			{
				RecognizerResult result = results.get(i);
				text +=  result.text;
				addSement(result);
			}
			Log.e("mRecoListener", "text:" + text);
			// Resets the button and closes the popup before parsing, so the UI is idle even if
			// dispatch opens another activity.
			handlerFinish();


			VoiceUtils.VoiceAction voicAction = VoiceUtils.parseVoiceAction(text);
			addView(voicAction);
		}

		@Override
		public void onEndOfSpeech()
		{
			BaseToast.makeText(context, "录音成功，请稍候！", Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onBeginOfSpeech()
		{}

		@Override
		public void onEnd(SpeechError error)
		{
			// A null error means recognition ended normally, and onResults has already handled it.
			if (error != null)
			{
				// Code 20001 adds a network-failure bubble; code 20019 adds nothing but still
				// scrolls. Codes 10118, 20009, 20002 and 10114 show the SDK description as a toast
				// and return early without adding a bubble.
				if (error.getErrorCode() == 20001)
				{
					add_view.addView(getTextView(context, "", "无法连接网络，请检查网络设置",null,5,View.GONE,View.VISIBLE));
					handlerFinish();
				}
				else if(error.getErrorCode() == 20019)
				{
				}
				else if(error.getErrorCode() == 10118){
					BaseToast.makeText(context, ""+error.getErrorDesc(),
							Toast.LENGTH_SHORT).show();
					changeButtonStatus(0);
					mPhonePopWin.dismiss();
					return;
				}else if(error.getErrorCode() == 20009){
					BaseToast.makeText(context, ""+error.getErrorDesc(),
							Toast.LENGTH_SHORT).show();
					changeButtonStatus(0);
					mPhonePopWin.dismiss();
					return;
				}else if(error.getErrorCode() == 20002){
					BaseToast.makeText(context, ""+error.getErrorDesc(),
							Toast.LENGTH_SHORT).show();
					changeButtonStatus(0);
					mPhonePopWin.dismiss();
					return;
				}else if(error.getErrorCode() == 10114){
					BaseToast.makeText(context, ""+error.getErrorDesc(),
							Toast.LENGTH_SHORT).show();
					changeButtonStatus(0);
					mPhonePopWin.dismiss();
					return;
				}
				else
				{
					// Any other code appears as a bubble titled with the SDK's error description,
					// with key 5, so the handler shows the reqText value as the subtitle.
					handlerFinish();
					add_view.addView(getTextView(context, error.getErrorDesc(), "", null,5,View.GONE,View.VISIBLE));
				}
				// Scrolls to the newest bubble; the early-returning branches skip this because
				// they add no bubble.
				postSor();
			}
		}

		@Override
		public void onCancel()
		{
		}
	};

	/**
	 * 切换说话按钮的状态：0 正常，1 说话中
	 */
	private void changeButtonStatus(int mode)
	{
		switch (mode)
		{
		case 0:
			mSpeakBtn.setBackgroundResource(R.drawable.voice_speak);
			mSpeakBtn.setTextColor(context.getResources().getColor(R.color.black));
			mSpeakBtn.setText("按住说话");
			break;
		case 1:
			mSpeakBtn.setBackgroundResource(R.drawable.voice_speak_down);
			mSpeakBtn.setTextColor(context.getResources().getColor(R.color.white));
			mSpeakBtn.setText("松开结束");
			break;

		// Modes other than 0 and 1 leave the button as it is.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_come_main);
		context = VoiceComeActivity.this;
		// Screen size is cached once; screenHeight places the recording popup in onTouch.
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		add_view = (LinearLayout)findViewById(R.id.add_view);
		add_view_action = (LinearLayout)findViewById(R.id.add_view_action);
		// One recognizer serves both listeners; onTouch picks which listener receives each
		// session.
		mRecognizer = SpeechRecognizer.createRecognizer(this,null);
		scroView = (ScrollView) findViewById(R.id.scroll);
		rlVoice = (RelativeLayout) findViewById(R.id.rl_voice);
		voicePromptImg = (ImageView) findViewById(R.id.voice_main_prompt_img);
		mSpeakBtn = (Button)findViewById(R.id.voice_speak_btn);
		mSpeakBtn.setOnTouchListener(this);
		// Starts with the button in its idle look, before any touch can switch it.
		changeButtonStatus(0);
		mPhonePopWin = new PhonePopWindow(context);


	}

	/**
	 * For each semantic map in a result, joins the values one per line and trims the final
	 * newline.
	 */
	private void addSement(RecognizerResult result)
	{
		for (int i = 0; i < result.semanteme.size(); i++)
		{
			HashMap<String, String> item = result.semanteme.get(i);
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> entry : item.entrySet())
			{
				builder.append(entry.getValue());
				builder.append('\n');
			}
			builder.deleteCharAt(builder.length() - 1);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Applies the transition to the parent activity when this one is hosted in a group, and also
	 * to itself.
	 */
	public void startAnimation(int animIn, int animOut) {
		Activity group = this.getParent();
		if (group != null) {
			group.overridePendingTransition(animIn, animOut);
		}
		overridePendingTransition(animIn, animOut);
	}

	/**
	 * Only touches that no child view consumes reach here; lifting such a touch finishes the
	 * activity, so tapping an empty area closes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			finish();
			break;
		}
		return true;
	}


	/**
	 * Both start methods call the same popup animation.
	 */
	public void startAniAdd()
	{
		mPhonePopWin.startAni();
	}
	public void startAniSub()
	{
		mPhonePopWin.startAni();
	}
	public void stopAni()
	{
		mPhonePopWin.stopAni();
	}


	/**
	 * Maps a parsed command to a key and a greeting, then dispatches on the key. A null action
	 * does nothing.
	 */
	private void addView(VoiceUtils.VoiceAction voicAction) {
		if(voicAction!=null){
			String greet = "";
			int key = -1;
			String mText = "";
			// Raw-text phrases are checked first, so a sync phrase wins over any parsed action.
			// For example, raw text containing 上传通讯录 gives key 10, which opens Main with voice=4.
			if(!TextUtils.isEmpty(voicAction.rawtext) && voicAction.rawtext.contains("上传通讯录")){
				key = 10;
			}else if(!TextUtils.isEmpty(voicAction.rawtext) && voicAction.rawtext.contains("下载通讯录")){
				key = 11;
			}else if(!TextUtils.isEmpty(voicAction.rawtext) && voicAction.rawtext.contains("合并通讯录")){
				key = 12;
			}else if(voicAction.action == null){
				greet = voicAction.name;
				mText = voicAction.content;
				key = 1;
			}else if (voicAction.action.equals("call")) {
				greet = "打电话给  "+voicAction.name;
				key = 2;
			}else if (voicAction.action.equals("send")) {
				key = 3;
				greet = "发短信给  "+voicAction.name;
			}else if (voicAction.action.equals("search")) {
				greet = "查询  "+voicAction.name;
				key = 4;
			}else if (voicAction.action.equals("query")) {
				greet = "查找  "+voicAction.name;
				key = 4;
			}else if(voicAction.action.equals("play")){
				greet = "暂不支持此功能";
				key = 6;
			}
			// Recorded before dispatch so the next press of the speak button knows which action
			// rows to clear. An unmatched action stays at -1 and matches no case.
			id_key = key;
			switch (key) {
			case 6:
				addCallView(greet,voicAction,6);
				break;
			case 1:
				add_view.addView(getTextView(context, greet,mText,null,1,View.VISIBLE,View.VISIBLE));
				postSor();
				break;
			case 2:
				addCallView(greet,voicAction,2);
				break;
			case 3:
				matchResult(voicAction.name,greet,key);
				break;
			case 4:
				addCallView(greet,voicAction,4);
				break;
			// Sync commands map to Main tags as follows: upload 10→4, download 11→5, merge 12→2.
			case 10:
				startMainActivity(4);
				break;
			case 11:
				startMainActivity(5);
				break;
			case 12:
				startMainActivity(2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转至主界面
	 */
	private void startMainActivity(int tag){
		Intent intent = new Intent(VoiceComeActivity.this,Main.class);
		intent.putExtra("voice", tag);
		startActivity(intent);
	}

	/**
	 * 根据通讯录信息匹配发短信的结果
	 */
	private void matchResult(String text,String greet,int key){
		// With no spoken name, shows the "send SMS to whom" prompt for key 3.
		if(text == null){
			add_view.addView(getTextViewAllAction(context, "", "", null,key,View.GONE,View.VISIBLE));
		}else{
			List<Model> voiceModels = VoiceUtils.getContactList(context, text);
			if(voiceModels!=null){
				// No match uses NO_CONTACT (10), so the handler sets the subtitle to the not-found
				// text.
				if(voiceModels.size() == 0)
				{
					add_view.addView(getTextView(context, greet,text,null,NO_CONTACT,View.VISIBLE,View.VISIBLE));
				}else if(voiceModels.size() == 1){
					// One contact with several numbers: a bubble shows the count of numbers, and
					// handler case 4 lists them so the user can choose.
					if(voiceModels.get(0).getPhone()!=null && voiceModels.get(0).getPhone().size() > 1){
						add_view.addView(getTextView(context, greet,text+voiceModels.get(0).getPhone().size()+VoiceComeActivity.this.getResources().getString(R.string.more_num_select),null,key,View.VISIBLE,View.VISIBLE));
						Message msg = new Message();
						msg.what = 4;
						msg.obj = voiceModels.get(0);
						msg.arg1 = key;
						handler.sendMessageDelayed(msg, 100);
					}else{
						add_view.addView(getTextView(context, greet,text,null,key,View.VISIBLE, View.GONE));
						add_view.addView(getTextView(context, null,null,"请说短信内容",3,View.GONE, View.VISIBLE));
						// One contact with one number: clears the old action rows, takes that
						// number as the recipient, stores the spoken name for the form label, and
						// switches the speak button to body dictation.
						add_view_action.removeAllViews();
						add_view_action.setBackgroundDrawable(null);
						address = voiceModels.get(0).getPhone().get(0).getVo_phone();
						this.reqText = text;
						isWrittingSms = true;
						Message msg = new Message();
						// Case 3 builds the SMS form 100 ms later, after the prompt bubbles are in
						// place.
						msg.what = 3;
						handler.sendMessageDelayed(msg, 100);
					}

				}else{
					// Several contacts: a bubble shows the match count, and handler case 2 lists
					// the contacts with the key so the list shows the right buttons.
					add_view.addView(getTextView(context, greet,voiceModels.size()+VoiceComeActivity.this.getResources().getString(R.string.more_contact_num),null,key,View.VISIBLE, View.VISIBLE));
					Message msg = new Message();
					msg.what = 2;
					msg.obj = voiceModels;
					msg.arg1 = key;
					handler.sendMessageDelayed(msg, 100);
				}
			}
		}

		// Runs on every path, including the null-name and null-list cases.
		postSor();
	}

	/**
	 * Delayed UI work posted by the builders. Case 1 fills a bubble's subtitle, case 2 lists
	 * several contacts, case 3 adds the SMS form, and case 4 lists one contact's numbers.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View view = null;
			switch (msg.what) {
			// arg1 is the key that picks the text, arg2 is the subtitle's visibility, and obj is
			// the bubble built by getTextView.
			case 1:
				view = (View) msg.obj;
				int sub = msg.arg2;
				int key = msg.arg1;
				TextView tvSub =((TextView)view.findViewById(R.id.tv_title1));
				tvSub.setVisibility(sub);
				// For example, with key 2 and reqText "张三" the subtitle reads 找到张三. With key 1 and
				// an empty reqText, the repeat_word string is shown.
				if(key == 1){
					if(reqText==null || reqText.equals("")){
						reqText = VoiceComeActivity.this.getResources().getString(R.string.repeat_word);
					}
					tvSub.setText(reqText);
				}else if(key == 2){
					tvSub.setText("找到"+reqText);
				}
				else if(key == 3){
					tvSub.setText("找到"+reqText);
					if(!TextUtils.isEmpty(content))
						tvSub.setText(content);
				}
				else if(key == 4){
					tvSub.setText("找到"+reqText);
				}else if(key == 10){
					tvSub.setText("未找到该联系人");
				}else if(key == 5){
					tvSub.setText(reqText);
				}
				postSor();
				break;
			// obj holds the matched contacts and arg1 the command key, which decides whether call
			// or SMS buttons appear.
			case 2:
				List<Model> models = (List<Model>) msg.obj;
				int kind = msg.arg1;
				getTextViewList(context,models,add_view_action,kind);
				postSor();
				break;
			// Labels the form with reqText, which matchResult set to the spoken name.
			case 3:
				add_view_action.addView(getSendSmsLayout(context,reqText));
				postSor();
				break;
			// obj is a single contact; its numbers are added as rows to add_view_action.
			case 4:
				Model model = (Model) msg.obj;
				int key1 = msg.arg1;
				getTextViews(context,model,add_view_action,key1);
				postSor();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posting the scroll puts it behind the pending layout of the views just added, so fullScroll
	 * sees the new height.
	 */
	public void postSor(){
		scroView.post(new Runnable() {
			@Override
			public void run() {
				scroView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}


	/**
	 * 根据联系人匹配结果显示打电话、查找等视图
	 */
	private void addCallView(final String text,final VoiceUtils.VoiceAction voicAction,final int key){
		// With no name, keys 2, 3 and 4 get a "to whom" prompt; key 6 adds nothing here.
		if(voicAction.name == null){
			if(key == 2 || key == 3 ||key == 4){
				add_view.addView(getTextViewAllAction(context, "", "", null,key,View.GONE,View.VISIBLE));
			}
		}
		else
		{
			// Unsupported commands show the not-supported text and skip the contact lookup.
			if(key == 6){
				add_view.addView(getTextViewAllAction(context, "", "", null,key,View.GONE,View.VISIBLE));
			}else{
				List<Model> models = VoiceUtils.getContactList(context, voicAction.name);
				if(models!=null){
					if(models.size() == 0){
						// No match passes key 10 so the handler shows the not-found text.
						add_view.addView(getTextView(context, text,voicAction.name,null,10,View.VISIBLE,View.VISIBLE));
					}else if(models.size() == 1){
						if(models.get(0).getPhone()!=null && models.get(0).getPhone().size() > 1){
							add_view.addView(getTextView(context, text,voicAction.name+models.get(0).getPhone().size()+VoiceComeActivity.this.getResources().getString(R.string.more_num_select),null,key,View.VISIBLE,View.VISIBLE));
							Message msg = new Message();
							msg.obj = models.get(0);
							msg.arg1 = key;
							msg.what = 4;
							handler.sendMessageDelayed(msg, 100);
						}else{
							add_view.addView(getTextView(context, text,voicAction.name,null,key, View.VISIBLE,View.VISIBLE));
							// A call to a contact with a single number dials it at once with
							// ACTION_CALL and clears any old action rows.
							if(key == 2){
								removeView(add_view_action);
								Intent callIntent = new Intent();
								callIntent.setAction(android.content.Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:"+models.get(0).getPhone().get(0).getVo_phone()));
								context.startActivity(callIntent);
							}else{
								// A lookup of a contact with a single number still shows that
								// number as a row, with both call and SMS buttons.
								Message msg = new Message();
								msg.obj = models.get(0);
								msg.arg1 = key;
								msg.what = 4;
								handler.sendMessageDelayed(msg, 100);
							}
						}

					}else{
						add_view.addView(getTextView(context, text,models.size()+VoiceComeActivity.this.getResources().getString(R.string.more_contact_num),null,key, View.VISIBLE,View.VISIBLE));
						Message msg = new Message();
						msg.obj = models;
						msg.arg1 = key;
						msg.what = 2;
						handler.sendMessageDelayed(msg, 100);
					}
				}

			}
		}

		postSor();
	}


	/**
	 * 发短信视图
	 */
	private View getSendSmsLayout(Context context,String address){
		View sendSmsView = LayoutInflater.from(context).inflate(R.layout.been_added_sms_layout_talk, null);
		TextView viewAddress = (TextView) sendSmsView.findViewById(R.id.address);
		// Overwrites the shared body and Sure fields, so sending, the text watcher and body
		// dictation all act on the newest form.
		textViewSmsBody = (EditText) sendSmsView.findViewById(R.id.sms_body);
		textViewSmsBody.addTextChangedListener(this);
		textViewSure = (TextView) sendSmsView.findViewById(R.id.sure);
		// Sure starts disabled; afterTextChanged enables it once the body is not empty.
		textViewSure.setEnabled(false);
		TextView textViewCancel = (TextView) sendSmsView.findViewById(R.id.cancel);

		viewAddress.setText(address);
		textViewSure.setOnClickListener(sendSms);
		textViewCancel.setOnClickListener(cancelSms);
		return sendSmsView;
	}
	/**
	 * Sends the body to address and replaces the form with a "sent" bubble; with an empty body it
	 * only shows a toast.
	 */
	private View.OnClickListener sendSms = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dictation mode ends even when the empty-body toast is shown, so the next press is
			// heard as a command.
			isWrittingSms = false;
			String sms_body = textViewSmsBody.getText().toString();
			if(!TextUtils.isEmpty(sms_body))
			{
				// Returns without sending if address or the body is empty.
				sendRemoteClearCommand(sms_body,address);
				add_view_action.removeAllViews();
				add_view_action.setBackgroundDrawable(null);
				View view = LayoutInflater.from(context).inflate(R.layout.advice_title_show, null);
				TextView tvSub =((TextView)view.findViewById(R.id.tv_title1));
				tvSub.setVisibility(View.VISIBLE);
				tvSub.setText("短信已发送");
				add_view.addView(view);
			}else{
				BaseToast.makeText(context, "请输入信息内容", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Discards the form, leaves dictation mode and records a "cancelled" bubble.
	 */
	private View.OnClickListener cancelSms = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isWrittingSms = false;
			add_view_action.removeAllViews();
			add_view_action.setBackgroundDrawable(null);
			View view = LayoutInflater.from(context).inflate(R.layout.advice_title_show, null);
			TextView tvSub =((TextView)view.findViewById(R.id.tv_title1));
			tvSub.setVisibility(View.VISIBLE);
			tvSub.setText("短信已取消");
			add_view.addView(view);
		}
	};

	/**
	 * Clears the action rows and their background; the same two steps are repeated inline
	 * elsewhere.
	 */
	private void removeView(LinearLayout layout){
		layout.removeAllViews();
		layout.setBackgroundDrawable(null);
	}

	/**
	 * Returns a bubble whose title is shown at once, while the subtitle is set 100 ms later by
	 * handler case 1. sub controls the title's visibility and statu the subtitle's.
	 */
	private View getTextView(Context context,String textVoice,String text ,String comment,int key,int sub,int statu){
		View view = LayoutInflater.from(context).inflate(R.layout.advice_title_show, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		if(textVoice!=null){
			if(textVoice.equals("")){
			}
		}

		title.setVisibility(sub);
		title.setText(textVoice);
		// The message carries only the view, key and visibility; the text comes from reqText and
		// content when it is handled.
		Message msg = new Message();
		this.content = comment;
		this.reqText = text;
		msg.what  = 1;
		msg.arg1 = key;
		msg.arg2 = statu;
		msg.obj = view;
		handler.sendMessageDelayed(msg, 100);
		return view;

	}

	/**
	 * Builds a bubble in one step, with no handler, for the prompt and not-supported cases where
	 * the text is fixed by the key.
	 */
	private View getTextViewAllAction(Context context,String textVoice,String text ,String comment,int key,int sub,int viuw){
		View view = LayoutInflater.from(context).inflate(R.layout.advice_title_show, null);

		TextView title = (TextView) view.findViewById(R.id.tv_title);

		if(textVoice!=null){
			if(textVoice.equals("")){
			}
		}
		title.setVisibility(sub);
		title.setText(textVoice);


		TextView tvSub =((TextView)view.findViewById(R.id.tv_title1));
		tvSub.setVisibility(viuw);
		// Key 1 falls back to repeat_word when the text is empty; other keys ignore text and use
		// fixed prompts. An unlisted key leaves the subtitle as the layout sets it.
		if(key == 1){
			if(text==null || text.equals("")){
				text = VoiceComeActivity.this.getResources().getString(R.string.repeat_word);
			}
			tvSub.setText(text);
		}else if(key == 2){
			tvSub.setText("打电话给谁");
		}
		else if(key == 3){
			tvSub.setText("发短信给谁");
		}
		else if(key == 4){
			tvSub.setText("查找谁");
		}else if(key == 10){
			tvSub.setText("未找到该联系人");
		}else if(key == 6){
			tvSub.setText("暂不支持此功能");
		}
		return view;

	}
	/**
	 * 显示匹配到的多个联系人，可以进行操作
	 */
	private void getTextViewList(Context context,List<Model> models,LinearLayout layout,int key){
		for (int i = 0; i < models.size(); i++) {
			final Context mContext = context;
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_contact, null);
			RelativeLayout listbg = ((RelativeLayout)view.findViewById(R.id.voice_list_bg_item));
			// The first row gets the title background, and the last row gets the bottom background
			// with its separator hidden. With a single model the first-row branch applies.
			if(i == 0){
				listbg.setBackgroundResource(R.drawable.name_title);
			}else if(i == models.size()-1){
				listbg.setBackgroundResource(R.drawable.voice_item_bottem_white);
				((ImageView)view.findViewById(R.id.voice_item_line_tag)).setVisibility(View.GONE);
			}

			ImageView headView = (ImageView) view.findViewById(R.id.image);
			// Falls back to the default head icon when no photo loads for the contact id.
			if(ContactAccessor.getInstance().loadContactPhoto(Long.valueOf(models.get(i).getId()))==null)
			{
				headView.setImageResource(R.drawable.default_contact_head_icon);
			}
			else
			{
				Bitmap Mphoto=ContactAccessor.getInstance().loadContactPhoto(Long.valueOf(models.get(i).getId()));
				headView.setImageBitmap(Mphoto);
			}

			TextView textView = (TextView) view.findViewById(R.id.tv_name);
			textView.setText(models.get(i).getName());

			final Model model = models.get(i);
			/************ 打电话/发短信按钮显示 *************/
			ImageView imageViewCall = (ImageView) view.findViewById(R.id.call);
			ImageView imageViewMMS = (ImageView) view.findViewById(R.id.mms);

			// The key is copied into a final variable so the click listeners can use it.
			final int dudu = key;
			imageViewCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With exactly one number, dials directly. Otherwise the list is replaced by a
					// count bubble and that contact's numbers.
					if(model.getPhone()!=null && model.getPhone().size() == 1){
						//发起一次通话
						removeView(add_view_action);
						Intent callIntent = new Intent();
						callIntent.setAction(android.content.Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+model.getPhone().get(0).getVo_phone()));
						mContext.startActivity(callIntent);
					}else{
						//添加电话列表
						removeView(add_view_action);
						add_view.addView(getTextView(mContext, "",model.getName()+model.getPhone().size()+VoiceComeActivity.this.getResources().getString(R.string.more_num_select),null,dudu,View.GONE,View.VISIBLE));
						getTextViews(mContext, model, add_view_action,dudu);
					}
				}
			});
			imageViewMMS.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With exactly one number, opens the SMS form, which is labeled with the
					// contact name and targets that number, and enters dictation mode.
					if(model.getPhone()!=null && model.getPhone().size() == 1){
						//添加发短信视图
						View view = LayoutInflater.from(mContext).inflate(R.layout.advice_title_show, null);
						TextView tvSub =((TextView)view.findViewById(R.id.tv_title1));
						tvSub.setVisibility(View.VISIBLE);
						tvSub.setText("请说短信内容");
						add_view.addView(view);
						add_view_action.removeAllViews();
						add_view_action.setBackgroundDrawable(null);
						// The recipient is the number; the form only shows the name.
						address = model.getPhone().get(0).getVo_phone();
						add_view_action.addView(getSendSmsLayout(mContext,model.getName()));
						isWrittingSms = true;
					}else{
						//添加短信列表
						removeView(add_view_action);
						add_view.addView(getTextView(mContext, "",model.getName()+model.getPhone().size()+VoiceComeActivity.this.getResources().getString(R.string.more_num_select),null,dudu,View.GONE,View.VISIBLE));
						getTextViews(mContext, model, add_view_action,dudu);
					}
				}
			});


			// Key 2 shows only call, key 3 only SMS, and key 4 hides both, leaving the row click
			// to show the numbers.
			if(key == 2){
				imageViewCall.setVisibility(View.VISIBLE);
				imageViewMMS.setVisibility(View.GONE);
			}else if(key == 3){
				imageViewMMS.setVisibility(View.VISIBLE);
				imageViewCall.setVisibility(View.GONE);
			}else if(key == 4){
				imageViewCall.setVisibility(View.GONE);
				imageViewMMS.setVisibility(View.GONE);
			}


			layout.addView(view);

			// Clicking a row always replaces the list with this contact's numbers, adding a count
			// bubble first when there is more than one.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeView(add_view_action);
					if(model.getPhone() !=null && model.getPhone().size()>1){

						View view = LayoutInflater.from(mContext).inflate(R.layout.advice_title_show, null);
						TextView tvSub =((TextView)view.findViewById(R.id.tv_title1));
						tvSub.setVisibility(View.VISIBLE);
						tvSub.setText(model.getName()+model.getPhone().size()+VoiceComeActivity.this.getResources().getString(R.string.more_num_select));
						add_view.addView(view);
					}

					getTextViews(mContext, model, add_view_action,dudu);
					postSor();
				}
			});


			postSor();
		}
	}

	/**
	 * Appends a header with the contact's photo and name, then one row per number with call and
	 * SMS buttons chosen by key. Returns the header view.
	 */
	private View getTextViews(Context context,Model models,LinearLayout layout,int key){
		View view = LayoutInflater.from(context).inflate(R.layout.simple_model, null);
		TextView name = (TextView)view.findViewById(R.id.tv_name);
		name.setText(models.getName());
		// Stored so an SMS form opened from one of these rows can be labeled with the name.
		this.name = models.getName();

		ImageView headView = (ImageView) view.findViewById(R.id.image_photo);
		if(ContactAccessor.getInstance().loadContactPhoto(Long.valueOf(models.getId()))==null)
		{
			headView.setImageResource(R.drawable.default_contact_head_icon);
		}
		else
		{
			Bitmap Mphoto=ContactAccessor.getInstance().loadContactPhoto(Long.valueOf(models.getId()));
			headView.setImageBitmap(Mphoto);
		}
		layout.addView(view);

		// Each row reads its number back from its TextView when clicked, so the closure needs no
		// index.
		for (int i = 0; i < models.getPhone().size(); i++) {
			final Context mContext = context;
			final View simpleDetail = LayoutInflater.from(mContext).inflate(R.layout.simple_detail, null);
			// The last row gets the bottom background and has its separator hidden.
			if(i == models.getPhone().size()-1){
				RelativeLayout listbg = ((RelativeLayout)simpleDetail.findViewById(R.id.voice_bg_item));
				listbg.setBackgroundResource(R.drawable.voice_item_bottem);
				((ImageView)simpleDetail.findViewById(R.id.voice_item_line_tag)).setVisibility(View.GONE);
			}
			final TextView tv_phone = (TextView) simpleDetail.findViewById(R.id.tv_phone);
			tv_phone.setText(models.getPhone().get(i).getVo_phone());
			TextView tv_place = (TextView) simpleDetail.findViewById(R.id.tv_address);
			tv_place.setText(models.getPhone().get(i).getVo_place());

			ImageView image_call = (ImageView) simpleDetail.findViewById(R.id.image_call);
			// Call is visible by default; only key 3 hides it below.
			image_call.setVisibility(View.VISIBLE);
			image_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					add_view_action.removeAllViews();
					add_view_action.setBackgroundDrawable(null);
					Intent callIntent = new Intent();
					callIntent.setAction(android.content.Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+tv_phone.getText().toString()));
					startActivity(callIntent);
				}
			});
			ImageView image_mms = (ImageView) simpleDetail.findViewById(R.id.image_mms);
			image_mms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the recipient to this row's number before building the form, which
					// shows the stored contact name.
					address = tv_phone.getText().toString();
					View view = LayoutInflater.from(mContext).inflate(R.layout.advice_title_show, null);
					TextView tvSub =((TextView)view.findViewById(R.id.tv_title1));
					tvSub.setVisibility(View.VISIBLE);
					tvSub.setText("请说短信内容");
					add_view.addView(view);
					add_view_action.removeAllViews();
					add_view_action.setBackgroundDrawable(null);
					add_view_action.addView(getSendSmsLayout(mContext,VoiceComeActivity.this.name));
					isWrittingSms = true;
					postSor();
				}
			});


			// Key 2 hides SMS, key 3 hides call, and key 4 shows both. Any other key keeps call
			// visible and leaves SMS as the layout sets it.
			if(key == 2){
				image_mms.setVisibility(View.GONE);
			}else if(key == 3){
				image_mms.setVisibility(View.VISIBLE);
				image_call.setVisibility(View.GONE);
			}else if(key == 4){
				image_mms.setVisibility(View.VISIBLE);
				image_call.setVisibility(View.VISIBLE);
			}

			layout.addView(simpleDetail);
		}
		postSor();
		return view;

	}

	/**
	 * Saves the sent body and recipient with the current time through ContactAccessor, reading the
	 * body from the current form.
	 */
	private void insertSmsToDatabase()
	{
		SmsMessage smsMessage = new SmsMessage();
		smsMessage.setBody(textViewSmsBody.getText().toString());
		smsMessage.setTo(address);
		smsMessage.setDate(new Date());
		smsMessage.setBoxType(2);
		smsMessage.setRead(1);
		ContactAccessor.getInstance().insertSmsMessage(smsMessage, false);
	}

	/************* 发短信***********************/
	public void sendRemoteClearCommand(String msg, String phoneNumber) {
		// Sends the text to the number and then records it; a missing number or body sends and
		// records nothing.
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(msg)) {
			return;
		}
		String sms = msg;
		SmsManager sm = SmsManager.getDefault();

		Intent smsIntent = new Intent(VOICE_MESSAGE_STATE_ACTION);
		// One broadcast PendingIntent with VOICE_MESSAGE_STATE_ACTION is reused as the sent
		// callback for every part.
		PendingIntent pi = PendingIntent.getBroadcast(VoiceComeActivity.this, 0,smsIntent,0);
		// if message length is too long messages are divided
		if (sms.length() > 70) {
			// Texts over 70 characters are split by divideMessage, and each part is sent as its
			// own message. For example, a 150-character text is sent as several parts, each with
			// the same callback.
			List<String> msgs = sm.divideMessage(sms);
			for (String msg1 : msgs) {
				sm.sendTextMessage(phoneNumber, null, msg1,pi, null);
			}
		} else {
			sm.sendTextMessage(phoneNumber, null, sms, pi, null);
		}

		// Recording happens after the send calls are issued, whatever the delivery result.
		insertSmsToDatabase();
	}

	/**
	 * Keeps Sure enabled only while the body has at least one character, whether it was typed or
	 * dictated.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(s!=null && s.length()>0){
			textViewSure.setEnabled(true);
		}else{
			textViewSure.setEnabled(false);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Drives recording from the speak button: pressing starts a session if the network is up,
		// and lifting only resets the button and switches the popup, leaving the recognizer to
		// finish and call back.
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			if (!ApplicationUtils.isNetworkAvailable(context))
			{
				BaseToast.makeText(context, "无法连接网络，请检查网络设置", 1000).show();
			}
			else
			{
				changeButtonStatus(1);
				// In dictation mode results go to mSmsBodyListener; otherwise to mRecoListener as
				// a new command.
				if(isWrittingSms){
					mRecognizer.startListening(mSmsBodyListener,"sms","plain_result=1,asr_sch=1",null);
				}else{
					// For call, SMS and lookup commands, clears their old action rows before the
					// next command is heard.
					if(id_key == 2 || id_key == 4 || id_key == 3 ){
						removeView(add_view_action);
					}
					mRecognizer.startListening(mRecoListener , "sms" , "plain_result=1,asr_sch=1" , null);
				}					
				// The popup is centered horizontally, one eighth of the screen height from the
				// top; on a 1280-pixel-high screen that is 160 pixels.
				mPhonePopWin.showAtLocation(rlVoice, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, screenHeight/8);
				mPhonePopWin.changeViewPop(1);
			}
		}else if(action == MotionEvent.ACTION_UP){
			// Lifting a finger without a started session still resets the button and the popup.
			changeButtonStatus(0);
			mPhonePopWin.changeViewPop(2);
		}

		// Returning false lets the button's own touch handling run as well.
		return false;
	}

	/**
	 * Returns the UI to idle after a result or error. The prompt image is hidden after the first
	 * result or handled error and is not shown again.
	 */
	private void handlerFinish(){
		changeButtonStatus(0);
		mPhonePopWin.dismiss();
		if(voicePromptImg.getVisibility() ==View.VISIBLE){
			voicePromptImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Listener for dictating the SMS body; it appends text and never dispatches commands.
	 */
	private RecognizerListener mSmsBodyListener = new RecognizerListener()
	{
		@Override
		public void onVolumeChanged(int volume)
		{}

		@Override
		public void onResults(ArrayList<RecognizerResult> results,
				boolean isLast)
		{
			String text = "";
			for (int i = 0; i < results.size(); i++)
			{
				RecognizerResult result = results.get(i);
				text += result.text;
				addSement(result);
			}
			Log.e("mSmsBodyListener", "text:" + text);
			handlerFinish();
			VoiceUtils.VoiceAction voicAction = VoiceUtils.parseVoiceAction(text);
			// Appends the parsed text with spaces removed and moves the cursor to the end. For
			// example, a body of 明天 plus 见 面 becomes 明天见面.
			if(!TextUtils.isEmpty(voicAction.parsedtext)){
				textViewSmsBody.setText(textViewSmsBody.getText().toString()+voicAction.parsedtext.replace(" ", ""));
				textViewSmsBody.setSelection(textViewSmsBody.getText().toString().length());
				postSor();
			}
		}

		@Override
		public void onEndOfSpeech()
		{
			BaseToast.makeText(context, "录音成功，请稍候！", Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onBeginOfSpeech()
		{}

		@Override
		public void onEnd(SpeechError error)
		{
			// Any error is shown as a toast and the UI is reset; the form and dictation mode stay
			// as they are.
			if (error != null)
			{
				BaseToast.makeText(context, "" + error.getErrorDesc(), Toast.LENGTH_SHORT).show();
				handlerFinish();
			}
		}

		@Override
		public void onCancel()
		{}
	};
}
