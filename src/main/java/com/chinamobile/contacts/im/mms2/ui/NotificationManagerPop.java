/*
 * Shows incoming SMS and MMS messages one at a time in a floating system-alert window, where the
 * user can page through them, delete, mark as read, reply or close. One shared instance is used:
 * show copies the given list, builds and attaches the window on the first call or after a close,
 * and otherwise updates the window's layout. It then renders the first message through initDate.
 * The position field indexes msg, and current holds the message on screen. Each action changes msg
 * and position and then renders again. Contact lookups and provider deletes run on one background
 * executor and post their UI work back, while umTj broadcasts a numeric code for each displayed
 * message and each button action.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.model.MmsMessage;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.view.NotificationTextView;
import com.chinamobile.contacts.im.offline.utils.OfflineDataUpload;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class NotificationManagerPop implements View.OnClickListener {
	
	public static final String NOTIFICATION = "com.chinamobile.conatacts.im.notification";
	public static final String SMS = "content";
	private  final String TAG = NotificationManagerPop.class.getSimpleName();
	/**
	 * The messages being paged; show replaces the whole content, and delete and read remove
	 * entries.
	 */
	private List<Message> msg = new ArrayList<Message>();
	private WindowManager mWinManager;
	private Context mContext;
	
	private View mView;
	private ImageView av, close;
	private TextView name;
	private TextView location, mTimes;
	private NotificationTextView content;
	private LinearLayout right ,left;
	private CheckBox mchBox;
	private GestureDetector detector;
	private View mDialog;
	private ScrollView mScrollView;
	/**
	 * Index into msg of the message on screen; initDate ignores values outside the list.
	 */
	private int position;
	/**
	 * The message on screen; reply, delete, read and updateListener all act on it.
	 */
	private Message current;
	private Contact currentContact;
	private TextView time;
	private LinearLayout delete, read ,reply;
	/**
	 * Bound to the looper of the thread that creates the instance; UI updates are posted through
	 * it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One shared instance, created on the first getInstance call.
	 */
	private static NotificationManagerPop instance = null;
	/**
	 * One worker thread, so contact refreshes and deletes run in the order they are submitted.
	 */
	private ExecutorService executors = Executors.newSingleThreadExecutor();
	private Button sure, cancel;
	private View mSetting;
	private ImageView setting_messge_xinxi_close, setting_messge_xinxi_open, zhuomian_close, zhuomian_open;
	private LinearLayout mNotificationMessageBg;
	private FrameLayout ftc;
	
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning false lets the ScrollView keep scrolling while the detector also sees
			// every event.
			detector.onTouchEvent(event);
			return false;
		}
	};
	
	/**
	 * On a contact change, the sender's contact is looked up again only when none is cached, and
	 * the name and avatar are then refreshed on the handler's thread.
	 */
	private Contact.UpdateListener updateListener = new Contact.UpdateListener() {
        @Override
        public void onUpdate() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentContact == null) {
                        currentContact = Contact.getByDb(current.getFrom());
                    }
                    updateContact(currentContact);
                }
            });
        }
    };
	
	public static NotificationManagerPop getInstance() {
		if(instance == null) {
			instance = new NotificationManagerPop();
		}
		return instance;
	}
	
	/**
	 * Called from show only while mWinManager is null; mContext must be set before init reads
	 * preferences and resources.
	 */
	private void onCreate(Context context) {
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.notification_manager, null);
		mWinManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		init(mView);
	}
	
	/**
	 * true builds the delete dialog window, 300 dp wide and wrapping its height; false builds the
	 * full-screen popup. FLAG_NOT_FOCUSABLE keeps key input away from these windows, and
	 * FLAG_NOT_TOUCH_MODAL passes touches outside them to the windows behind.
	 */
	private WindowManager.LayoutParams setParams(boolean isOK) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.CENTER;
		
		if (isOK) {
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = ApplicationUtils.dip2px(mContext, 300.0F);
		} else {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		return params;
	}

	private int getWidth() {
		int width = -1;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		return width;
	}

	/**
	 * Inflated once per window creation; both buttons route to onClick, and the dialog is attached
	 * as its own window only when delete is pressed.
	 */
	private void createDialog() {
		
		mDialog= LayoutInflater.from(mContext).inflate(R.layout.hints_dialog, null);
		((TextView) mDialog.findViewById(R.id.title)).setText("删除");
		((TextView) mDialog.findViewById(R.id.hints)).setText("删除此信息？");
		Button btnPositive = (Button) mDialog.findViewById(R.id.dialog_btn_positive);
		Button btnNegative = (Button) mDialog.findViewById(R.id.dialog_btn_negative);
		btnNegative.setVisibility(View.VISIBLE);
		btnPositive.setText("删除");
		btnNegative.setText("取消");
		btnPositive.setOnClickListener(this);
		btnNegative.setOnClickListener(this);
	}
	
	/**
	 * Codes used in this class: 0 close, 1 reply, 2 delete, 3 read, and 88 for each message shown.
	 */
	private void umTj(int val) {
		Intent intent = new Intent("com.chinamobile.contacts.im.MainProcessAction");
		intent.putExtra("extra_action", 4);
		intent.putExtra("tj", val);
		mContext.sendBroadcast(intent);
	}

	public void show(Context context,List<Message> msg) {
		
		// Copying into the field keeps later removals from touching the caller's list.
		if (this.msg != null) {
			this.msg.clear();
		}
		this.msg.addAll(msg);
		// A null window manager means the window is not attached, either on the first call or
		// after close.
		if(mWinManager == null) {
			onCreate(context);
			mWinManager.addView(mView, setParams(false));
		} else {
			mWinManager.updateViewLayout(mView, setParams(false));
		}
		// Every show starts again from the first message.
		position = 0;
		initDate(position);
	}

	private void init(View view) {
		// The count is read before the checkbox logic below may increase it.
		int times = MessagePrefs.getNotificationShowTimes(mContext); 
		av = (ImageView) view.findViewById(R.id.av);
		name = (TextView) view.findViewById(R.id.name);
		location = (TextView) view.findViewById(R.id.num);
		close = (ImageView) view.findViewById(R.id.close);
		right = (LinearLayout) view.findViewById(R.id.right);
		left = (LinearLayout) view.findViewById(R.id.left);
		content = (NotificationTextView) view.findViewById(R.id.content);
		time = (TextView) view.findViewById(R.id.time);
		delete = (LinearLayout) view.findViewById(R.id.delete);
		read = (LinearLayout) view.findViewById(R.id.read);
		reply = (LinearLayout) view.findViewById(R.id.reply);
		mTimes = (TextView) view.findViewById(R.id.times);
		mchBox = (CheckBox) view.findViewById(R.id.check);
		mNotificationMessageBg = (LinearLayout) view.findViewById(R.id.message_notifaction_bg);
		ftc = (FrameLayout) view.findViewById(R.id.ftc);
		mchBox.setPadding(mchBox.getPaddingLeft()/2+5, mchBox.getPaddingTop(), mchBox.getPaddingRight(), mchBox.getPaddingBottom());
		LinearLayout.LayoutParams params = 
				(LinearLayout.LayoutParams)mNotificationMessageBg.getLayoutParams ();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The card is 95% of the shorter screen side; on a 1080×1920 screen it is 1026 px either
		// way round.
		if (width > height) {
			params.width = height * 95/100;
		} else {
			params.width = width * 95/100;
		}
		params.topMargin += 50;
		mchBox.setOnClickListener(this);
		
		// The "stop showing" checkbox is offered only while the receive-notify preference is on.
		// With a stored count of 0 or 1 it shows and the count goes to 1 or 2; from 2 on it stays
		// hidden.
		if (MessagePrefs.getPrefs(mContext).getBoolean("is_notify_message_receive", true)) {
			mchBox.setVisibility(View.VISIBLE);
			if (times > 1) {
				//已出现过，就不再出现
				mchBox.setVisibility(View.INVISIBLE);
			} else {
				//保存交互次数，用ＳＰ保存
				++times;
				MessagePrefs.getPrefs(mContext).edit().putInt("notification_show_times", times).apply();
			}
		} else {
			mchBox.setVisibility(View.INVISIBLE);
		}
		close.setOnClickListener(this);
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		delete.setOnClickListener(this);
		read.setOnClickListener(this);
		reply.setOnClickListener(this);
		detector = new GestureDetector(mContext, gestureListener);
		mScrollView = (ScrollView) view.findViewById(R.id.tc_s);
		mScrollView.setOnTouchListener(mOnTouchListener);
		// A single line of content is centered, and longer text is aligned left.
		content.setLineCallback(new NotificationTextView.LineCallback() {
			
			@Override
			public void onLineCallback() {
				if (content.getLineCount() == 1) {
					content.setGravity(Gravity.CENTER);
				} else {
					content.setGravity(Gravity.LEFT);
				}
			}
		});
		createDialog();
		// close unregisters this receiver; its broadcast action also triggers close.
		try{
		    IntentFilter filter = new IntentFilter("com.chinamobile.contact.im.windownNotfication");
    		mContext.registerReceiver(mBroadcastReceiver, filter);
		}catch(Exception e){
		    LogUtils.d(TAG, " "+e.getMessage());
		}
	}

	private void initDate(int position) {
		// Callers such as delete and read may pass stale or clamped positions, so empty lists and
		// out-of-range indexes are ignored here.
		if (msg == null || msg.isEmpty() || position < 0 || position >= msg.size()) { //没有数据或者越界
			return;
		}
		
		// The arrows hide at the ends; with three messages at position 2, left shows, right hides
		// and the counter reads "3/3".
		if (position == 0) {
			left.setVisibility(View.INVISIBLE);
		} else {
			left.setVisibility(View.VISIBLE);
		}
		
		if (position == msg.size() -1) {
			right.setVisibility(View.INVISIBLE);
		} else {
			right.setVisibility(View.VISIBLE);
		}
		
		Contact.addListener(updateListener);
		final Message item = msg.get(position);
		current = item;
		mTimes.setText((position + 1) + "/" + msg.size());
		//如果是短信，展示联系人信息，短信内容，时间即可
		if (item instanceof SmsMessage) {
			SmsMessage sm = (SmsMessage) item;
			Contact contact = Contact.getByDb(sm.getFrom());
			updateContact(contact);
			currentContact = contact;
			content.setVisibility(View.VISIBLE);
			content.setText(sm.getBody());
			String loc = null;
			// A leading "+86" or "12520" is stripped before the location lookup, so "+86" followed
			// by a number looks up only that number.
			loc = Pattern.compile("^((\\+86)|(12520))").matcher(item.getFrom()).replaceAll("");
			loc = Jni.findLoc(loc);
			String formatMmsDate = MessageUtils.getFormatMmsDate(sm.getDate().getTime(), false);
			time.setText(formatMmsDate);
			final String fLoc = loc;
			// The location text is set 200 ms later on the handler.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					StringBuffer sb = new StringBuffer();
					sb.append(fLoc);
					location.setText(sb.toString());
				}
			}, 200);
		} else {//彩信
			Contact contact = Contact.getByDb(((MmsMessage)item).getFrom());
			updateContact(contact);
			currentContact = contact;
			String loc = null;
			loc = Pattern.compile("^((\\+86)|(12520))").matcher(item.getFrom()).replaceAll("");
			loc = Jni.findLoc(loc);
			content.setText("你收到一条彩信，点此查看详情");
			final String fLoc = loc;
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					StringBuffer sb = new StringBuffer();
					sb.append(item.getFrom() + "\t" + fLoc);
					location.setText(sb.toString());
				}
			}, 200);
			
			String formatMmsDate = MessageUtils.getFormatMmsDate(item.getDate().getTime(), false);
			time.setText(formatMmsDate);
		}
		// Sent on every render, including renders after paging, delete and read.
		umTj(88);//message for total show
		
	}

	public void close() {
		if(mWinManager != null){
		    // Each removal sits in its own try, so a view that is not attached does not stop the
		    // later steps.
		    try {
                mWinManager.removeView(mView);
            } catch (Exception e2) {
            }
			
			try {
				mWinManager.removeView(mDialog);
			} catch (Exception e) {
			}
			
			try {
			    mContext.unregisterReceiver(mBroadcastReceiver);
			}catch(Exception e){
			}
			// Clearing the window manager marks the popup as closed, so the next show rebuilds
			// everything.
			mWinManager = null;
		}
		//新信息提示，不再展示
		if (mchBox != null && mchBox.isChecked()) {
			MessagePrefs.setXinxiNotify(mContext, true);
			MessagePrefs.setNotifyMessageReceive(mContext, false);
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.chinamobile.contact.im.windownNotfication")){
				close();
			}
		}
		
	};

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.dialog_btn_negative:
			if(mWinManager != null){
			    // Cancel only detaches the dialog window.
			    mWinManager.removeView(mDialog);
			}
			break;
		case R.id.dialog_btn_positive:
			//删除数据库
			delete();
			if(mWinManager != null){
				mWinManager.removeView(mDialog);
			}
			break;
		case R.id.delete:
			// The parent check keeps the dialog from being added as a window a second time.
			if(mWinManager != null && mDialog.getParent() == null){
				mWinManager.addView(mDialog, setParams(true));
			}
			umTj(2);
			break;
		case R.id.reply:
			reply();
			umTj(1);
			break;
		case R.id.close:
			close();
			umTj(0);
			break;
		case R.id.left:
			left();
			break;
		case R.id.right:
			right();
			break;
		case R.id.read:
			read();
			umTj(3);
			break;

		default:
			break;
		}

		
	}
	
	//向前
	private void left() {
		// At the first message nothing is rendered; the arrow is just hidden.
		if (position <= 0) {
			left.setVisibility(View.INVISIBLE);
		} else {
			if (right.getVisibility() == View.INVISIBLE) {
				right.setVisibility(View.VISIBLE);
			}
			left.setVisibility(View.VISIBLE);
			--position;
			initDate(position);
		}
	}
	
	//向后
	private void right() {
		// At the last message nothing is rendered; the arrow is just hidden.
		if (position >= msg.size() - 1) {
			right.setVisibility(View.INVISIBLE);
		} else {
			if (left.getVisibility() == View.INVISIBLE) {
				left.setVisibility(View.VISIBLE);
			}
			++position;
			right.setVisibility(View.VISIBLE);
			initDate(position);
		}
	}
	
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The framework can pass a null start event, so such a fling is consumed without
			// paging.
			if(e1 == null || e2 == null) {
				return true;
			}
			// x is start minus end, so a swipe from 50 to 200 gives -150 and pages back. A swipe
			// must move more than 100 px in either direction to page.
			float x = e1.getX() - e2.getX();
			if (x < 0) {
				if (Math.abs(x) > 100) {
					left();
					return false;
				}
			} else {
				if (x > 100) {
					right();
					return false;
				}
			}
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent arg0) {
			// Returning true here is needed for the detector to keep tracking and report flings
			// and taps.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap on the content opens the conversation, just like the reply button.
			reply();
			//打点
			OfflineDataUpload.getInstance().getDataSP().addStartClient();
			return false;
		}
	};
	
	/**
	 * The name and avatar are set at once on the caller's thread. The background task applies them
	 * again through MmsUiThreads when the contact has a number but no base contact or an empty
	 * name.
	 */
	private void updateContact(final Contact contact) {
		executors.execute(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(contact.getNumber())
						&& (contact.getBaseContact() == null ||
								contact.getName().equals(""))) { 
					MmsUiThreads.getInstance().action(mContext, new Runnable() {
						@Override
						public void run() {
							name.setText(contact.getName());
							CommonTools.getInstance().isCommonAvatar(contact, av);
						}
					});
				} 
			}
		});
		name.setText(contact.getName());
		contact.getAvatar(av, R.drawable.default_contact_head_icon);
	}
	
	//进入会话
	private void reply() {
		Intent intent = ComposeMessageActivity.createIntent(mContext, current.getThreadId());
		// NEW_TASK is required when mContext is not an Activity; the popup is then closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		close();
	}
	
	//删除信息
	private void delete() {
		// An SMS is removed from the list by object and an MMS by index. position then steps back,
		// so deleting index 1 of three messages shows index 0. The provider row is deleted later
		// on the executor.
		Uri uri = null;
		if (current instanceof SmsMessage) {
			uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, current.getId()); 
			msg.remove(current);
			--position;
		} else {
			uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, current.getId()); 
			msg.remove(position);
			--position;
		}
		final Uri temp = uri;
		executors.execute(new Runnable() {
			
			@Override
			public void run() {
				mContext.getContentResolver().delete(temp, null, null);
			}
		});
		if (position< 0) {
			position = 0;
		}
		if (position > msg.size()) {
			position = msg.size() - 1;
		}
		// When the list is empty the window closes, and the initDate call that follows returns at
		// its guard.
		if (msg.isEmpty()) {
			close();
		}
		initDate(position);
		
	}
	
	//标记为已读
	private void read() {
		// The manufacturer string decides whether the "seen" column is written: it is left out for
		// Ophone and for names containing MOT, YULONG or 8150.
		String ext = ApplicationUtils.getMobileManufacturer();
		// The update targets the thread URI and narrows it to the message with an _id selection.
		Uri uri = ContentUris.withAppendedId(android.provider.Telephony.Threads.CONTENT_URI, current.getThreadId()); 
		ContentValues values;
		if (current instanceof SmsMessage) { 
			values = new ContentValues();
			values.put("read", 1);
			if(!ApplicationUtils.isOphone() && 
			        !ext.contains("MOT")&&!ext.contains("YULONG") && !ext.contains("8150")){
			    values.put("seen", 1);
			}
			mContext.getContentResolver().update(uri, values, "_id="+current.getId(), null);
			// This branch is taken only when msg is already empty; otherwise the read message is
			// removed and position steps back.
			if (msg.isEmpty()) {
				sendMainCloseNotify();
				close();
				return ;
			} else {
				//还有数据，去除已读的，然后展示下一个，但是不是新来的数据，不能通知
				msg.remove(position);
				--position;
			}
			
		} else {
			values = new ContentValues();
			if(!ApplicationUtils.isOphone() && !ext.contains("MOT")
			        && !ext.contains("YULONG") && !ext.contains("8150")){
			    values.put("seen", 1);
			}
			values.put("read", 1);
			mContext.getContentResolver().update(uri, values, "_id="+current.getId(), null);
			if (msg.isEmpty()) {
				sendMainCloseNotify();
				close();
				return ;
			} else {
				//还有数据，去除已读的，然后展示下一个，但是不是新来的数据，不能通知
				msg.remove(position);
				--position;
			}
		}
		

		// The same clamping as in delete, followed by a close and an unread reset when nothing is
		// left.
		if (position < 0) {
			position = 0;
		}
		if (position > msg.size()) {
			position = msg.size() - 1;
		}
		if (msg.isEmpty()) {
			//页面关闭的时候，更新未读状态
			sendMainCloseNotify();
			close();
		}
		initDate(position);
	}

    /**
     * Clears the stored unread flag and notifies observers with code 8210.
     */
    private void sendMainCloseNotify() {
        MessagePrefs.setHasUnreadMessage(mContext, false);
        AutoSyncNotifier.getInstance().notifyObservers(8210);
    }
	
}
