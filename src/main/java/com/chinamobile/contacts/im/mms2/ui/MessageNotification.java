/*
 * A pop-up activity that shows an incoming SMS. It reads the sender number, body and message URI
 * from intent extras, then resolves the conversation and its first recipient to show a contact
 * name and the current time. onResume then loads that recipient's photo, or a default picture, and
 * looks up a location for the number. Reply opens the compose screen for the conversation's
 * thread. Mark-as-read sets read to 1 on the message URI. The close icon only finishes the
 * activity, and so does a broadcast with the DELETE action. onNewIntent reruns initData so a newer
 * message replaces the shown one.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.google.android.mms.util.SqliteWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信通知窗
 */
public class MessageNotification extends Activity {
	/**
	 * Action that any sender can broadcast to close an open pop-up.
	 */
	public static final String DELETE = "com.chinamobile.contacts.im.delete";

	private TextView telephone, content, guishu, time,nameTextView;
	private ImageView headImage, delete;
	private Button  bhf, byd;
	private LinearLayout hf, yd;
	private Uri uri;
	private String name;
	private Conversation mConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tanchu);
		init();
		initData();
		regBroadCast();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent is what makes getIntent inside initData return the new
		// message rather than the first one.
		setIntent(intent);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate or onNewIntent, so it depends on initData having set mConversation
		// and name.
		initResume();
	}

	private void init() {
		telephone = (TextView) findViewById(R.id.telephone);
		content = (TextView) findViewById(R.id.content);
		hf = (LinearLayout) findViewById(R.id.hf);
		yd = (LinearLayout) findViewById(R.id.yd);
		headImage = (ImageView) findViewById(R.id.headImage);
		guishu = (TextView) findViewById(R.id.guishu);
		delete = (ImageView) findViewById(R.id.delete);
		time = (TextView) findViewById(R.id.time);
		bhf = (Button) findViewById(R.id.bhf);
		byd = (Button) findViewById(R.id.byd);
		nameTextView =(TextView) findViewById(R.id.name);
		
		byd.setOnClickListener(listener);
		bhf.setOnClickListener(listener);
		hf.setOnClickListener(listener);
		yd.setOnClickListener(listener);
		delete.setOnClickListener(listener);
	}
	

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The phone number is kept in name; it is shown as the number, used for the contact
			// lookup and reused by the location lookup and reply.
			name = intent.getStringExtra("_telephone");
			telephone.setText(name);
			content.setText(intent.getStringExtra("_content"));
			uri = ((Uri) intent.getParcelableExtra("_uri"));
			mConversation = Conversation.get(this,
					ContactList.getByNumbers(name,
							true, false), true);
			// Only the first recipient is used for the displayed name and, in initResume, the
			// photo.
			CachedContact contact  = mConversation.getRecipients().get(0);
			// The time shown is when the pop-up was filled in, not a time taken from the message.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeString = format.format(new Date());
			time.setText(timeString);
			if(TextUtils.isEmpty(contact.getDisplayNameOrEmpty())){
				// Fallback label used when the contact has no display name.
				nameTextView.setText("陌生人");
			}else{
				nameTextView.setText(contact.getDisplayNameOrEmpty());
			}
		}
	}

	private void initResume() {
		CachedContact contact  = mConversation.getRecipients().get(0);
		Bitmap bmp = ContactAccessor.getInstance().loadContactPhoto(contact.getContactId()) ;// 加载联系人头像
		if(bmp == null){
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.default_contact_head_icon);
		}
		// Called before the static findLoc; its return value is not kept.
		Jni.getInstance();
		String guishu1 = Jni.findLoc(name);
		// An empty result clears the view so a previous message's location is not left showing.
		if(TextUtils.isEmpty(guishu1)){
			guishu.setText("");
		}else{
			guishu.setText(guishu1);
		}
		headImage.setImageBitmap(bmp);
	}

	private void regBroadCast() {
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						MessageNotification.DELETE)) {
					MessageNotification.this.finish();
				}
			}

		}, new IntentFilter(DELETE));
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.hf:
			case R.id.bhf:
					// The conversation is looked up again with different flags, only to obtain the
					// thread id passed to the compose screen.
					long threadId = Conversation.get(MessageNotification.this,
							ContactList.getByNumbers(name, true, true), false)
							.getThreadId();
				Intent intent = new Intent(MessageNotification.this,
						ComposeMessageActivity.class);
				intent.putExtra("thread_id", threadId);
				startActivity(intent);
				MessageNotification.this.finish();
				break;
			case R.id.yd:
			case R.id.byd:
				ContentValues values = new ContentValues();
				values.put("read", 1);
				// Null selection arguments mean the update is limited only by the message URI from
				// the intent.
				SqliteWrapper.update(MessageNotification.this,
						getContentResolver(), uri, values, null, null);
				MessageNotification.this.finish();
				break;
			case R.id.delete:

				// Only closes the pop-up; the message itself is left untouched.
				MessageNotification.this.finish();
				break;

			default:
				break;
			}

		}
	};

}
