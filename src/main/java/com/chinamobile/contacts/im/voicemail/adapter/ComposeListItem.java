/*
 * A voicemail list row that shows either a playable audio bubble or a text line for one
 * VoiceMailItem, and drives play-icon feedback for it. onFinishInflate caches the child views and
 * sizes the bubble, and bindItem then picks one of three layouts and attaches listeners. Tapping
 * the bubble calls playItem, which posts message codes to the row's handler; the handler swaps the
 * speaker icon and, after a stop, moves on to the next item in the activity's list. Every row
 * shares the static MediaPlayer, and the context must be a VoiceMailComposeActivity because it is
 * cast to one throughout.
 */
package com.chinamobile.contacts.im.voicemail.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.voicemail.VoiceMailComposeActivity;
import com.chinamobile.contacts.im.voicemail.data.VoicemailMsgDBManager;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ComposeListItem extends LinearLayout {

	// View references.
	private ImageView avatarView;
	private TextView timeText;

	private RelativeLayout imLayout; // voice mail layout
	private TextView rightTimeText;
	private RelativeLayout bgLayout;

	private ImageButton startButton;

	TextView contentText; // call or message

	ImageView unreadIcon;
	ProgressBar loadingBar;
	Context context;
	TextView translateText;
	private ImageView voiceToTextIcon;
	RelativeLayout translateFailLayout; // 转文字失败
	public ImageView leftImageView;// 左边喇叭
	/**
	 * Shared by every row, so a stop issued from one row affects whichever row started playback;
	 * playItem calls isPlaying() on it, so it must be assigned before any bubble is tapped.
	 */
	public static MediaPlayer mediaPlayer;
	static String playPath;
	static Boolean isPlaying = false;
	/**
	 * Handler code 0x702 starts its forward scan of the activity's items at index + 1.
	 */
	int index;
	/**
	 * Message codes: 0x700 shows the still speaker image, 0x701 shows and starts the animated one,
	 * and 0x702 shows the still image and then plays the next item that has an audio path.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0x700:
				leftImageView.setImageResource(R.drawable.voicemail_play_right);
				break;
			case 0x701:
				// R.anim.play must be an animation-list for the cast below to hold, and setting
				// the resource does not run the animation, hence the explicit start().
				leftImageView.setImageResource(R.anim.play);
				AnimationDrawable anim = (AnimationDrawable) leftImageView
						.getDrawable();
				anim.start();
				break;
			case 0x702:
				leftImageView.setImageResource(R.drawable.voicemail_play_right);
				// continue with the next item that has an audio file
				for (int i = index + 1; i < ((VoiceMailComposeActivity) context).items
						.size(); i++) {
					String audioPath = ((VoiceMailComposeActivity) context).items
							.get(i).getPath();
					if (!TextUtils.isEmpty(audioPath)) {
						playItem(((VoiceMailComposeActivity) context).items
								.get(i));
						break;
					}
				}
				break;
			}
		}
	};

	/**
	 * The context is kept because the listeners and the handler cast it to
	 * VoiceMailComposeActivity, and onFinishInflate casts it to Activity.
	 */
	public ComposeListItem(final Context context) {
		super(context);
		this.context = context;

	}

	public ComposeListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Only the audio-bubble branch of bindItem and its load-failure branch call this; the
	 * lost-file branch uses bindLongClickListener instead.
	 */
	private void bindListeners(final VoiceMailItem info) {
		voiceToTextIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (translateText.getVisibility() == View.VISIBLE) {
					translateText.setVisibility(View.GONE);
				} else {
					translateText.setVisibility(View.VISIBLE);
				}
			}
		});
		imLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playItem(info);
			}
		});
		imLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				/*
				 * long click will delete voice mail record.
				 */
				AlertDialog.Builder builer;
				builer = new AlertDialog.Builder(context);
				builer.setNegativeButton(R.string.cancel, null).setMessage(
						context.getString(R.string.delete_voice));
				builer.setPositiveButton(
						context.getString(R.string.ok),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Type "0" passes true to deleteRecord and every other type passes
								// false; a null type would throw here.
								if (info.getType().equals("0")) {
									((VoiceMailComposeActivity) context)
											.deleteRecord(info.getSeq(), true);
								} else {
									((VoiceMailComposeActivity) context)
											.deleteRecord(info.getSeq(), false);
								}
							}
						});
				builer.create().show();
				return true;
			}
		});
		contentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An isread value of 1 means unread in this class, matching the unread icon shown
				// in bindItem.
				if (info.getIsread() == 1) {
					markAsRead(info);
				}
			}
		});
	}

	private void bindLongClickListener(final VoiceMailItem info) {
		contentText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builer;
				builer = new AlertDialog.Builder(context);
				builer.setMessage("逻辑问题，请反馈给我们。")
						.setNegativeButton(R.string.cancel, null).create()
						.show();
				return true;
			}
		});
	}

	/**
	 * A zero length counts as invalid, including a missing file (getFileLength creates it empty,
	 * and it is then deleted here) and a read error (the length stays 0); a null path throws from
	 * the File constructor.
	 */
	private Boolean hasValidFile(VoiceMailItem info) {
		File file = null;
		String filepath = null;
		filepath = info.getPath();
		file = new File(filepath);
		long filelength = 0;
		try {
			filelength = this.getFileLength(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// an empty voice file is removed
		if (filelength == 0) {
			if (file.exists()) {
				file.delete();
			}
			return false;
		}

		return true;
	}

	/*
	 * mark voicemail as "read"
	 */
	final void markAsRead(final VoiceMailItem info) {
		if (info.getIsread() == 1) {
			info.setIsread(0);
			VoicemailMsgDBManager.update(info);
			new Thread() {
				@Override
				public void run() {
					Log.d("ComposeListItem", "voice mail marked as read");
				}
			}.start();
		}
	}

	/**
	 * 获取文件大小，文件不存在时创建空文件
	 */
	public long getFileLength(File file) throws IOException {
		long filelength = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			filelength = fis.available();
			fis.close();
		} else {
			file.createNewFile();
			System.out.println("文件夹不存在");
		}
		return filelength;
	}

	/**
	 * Example of branch choice: a non-empty file gives the audio bubble; an empty or missing file
	 * with times "0" gives a text row; an empty file with any other times gives the load-failure
	 * text.
	 */
	public void bindItem(final Context context, VoiceMailItem info, int index) {
		CachedContact contactModel = CachedContact.getContact(info.getNumber());
		contactModel.load();
		contactModel.loadPhoto(avatarView, R.drawable.default_contact_head_icon, false);

		// A zero duration is marked read and persisted before the file check, so those items never
		// show the unread icon.
		if (info.getTimes().equals("0")) {
			info.setIsread(0);
			VoicemailMsgDBManager.update(info);
		}
		if (hasValidFile(info)) {
			rightTimeText.setText(info.getTimes() + "s");
			rightTimeText.setVisibility(View.VISIBLE);
			// Times are always shown in UTC+8, whatever the device time zone, from the millisecond
			// value in getTime().
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

			String time = df.format(new Date(info.getTime()));
			timeText.setText(time);
			bindListeners(info);
			if (info.getIsread() == 1) {
				unreadIcon.setVisibility(View.VISIBLE);
			} else {
				unreadIcon.setVisibility(View.GONE);
			}
			leftImageView.setVisibility(View.VISIBLE);
			imLayout.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			voiceToTextIcon.setVisibility(View.VISIBLE);
			translateText.setVisibility(View.GONE);
			translateFailLayout.setVisibility(View.GONE);
		} else if (info.getTimes().equals("0")) { // if voice mail file is lost
			if (info.getIsread() == 1) {
				unreadIcon.setVisibility(View.VISIBLE);
			} else {
				unreadIcon.setVisibility(View.GONE);
			}
			bindLongClickListener(info);
			rightTimeText.setVisibility(View.GONE);
			imLayout.setVisibility(View.GONE);
			leftImageView.setVisibility(View.GONE);
			translateText.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			voiceToTextIcon.setVisibility(View.GONE);
			translateFailLayout.setVisibility(View.GONE);

			// For types other than "0" the text is a formatted timestamp plus a fixed suffix and
			// timeText is not set; for type "0" the body and the time are both shown.
			if (!info.getType().equals("0")) {
				contentText.setText(MessageUtils.formatTimeStampString(this.context,
						info.getTime(), true) + "给你来电");
			} else {
				contentText.setText(info.getBody());
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				String time = df.format(new Date(info.getTime()));
				timeText.setText(time);
			}

		} else {
			// Full listeners are bound here even though the bubble is hidden, so tapping the text
			// can still mark the item as read.
			bindListeners(info);
			rightTimeText.setVisibility(View.GONE);
			imLayout.setVisibility(View.GONE);
			leftImageView.setVisibility(View.GONE);
			translateText.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			voiceToTextIcon.setVisibility(View.GONE);
			translateFailLayout.setVisibility(View.GONE);
			leftImageView.setVisibility(View.GONE);
			contentText.setText("加载失败，请刷新");
		}
	}

	/**
	 * Always sends 0x700 first to reset the icon; then either stops the shared player on a new
	 * thread and sends 0x702 to advance, or sends 0x701 to animate this row.
	 */
	public void playItem(final VoiceMailItem info) {
		((VoiceMailComposeActivity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0x700);
			}
		});
		if (mediaPlayer.isPlaying()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					mediaPlayer.stop();
					handler.sendEmptyMessage(0x702);

				}
			}).start();
		} else {
			((VoiceMailComposeActivity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0x701);
				}
			});
		}
	}

	/*
	 * Deals with the view we have just constructed been inflated. Lookup and
	 * save away our views so we don't have look them up later.
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		// Every id looked up below must exist in the inflated layout, or the later setVisibility
		// calls throw.
		super.onFinishInflate();

		timeText = (TextView) findViewById(R.id.voicemail_list_item_time);
		avatarView = (ImageView) findViewById(R.id.voicemail_avatar);
		leftImageView = (ImageView) findViewById(R.id.voicemail_image_view_left);
		bgLayout = (RelativeLayout) findViewById(R.id.voicemail_item_layout_bg);

		rightTimeText = (TextView) findViewById(R.id.voicemail_audio_time_right);

		contentText = (TextView) findViewById(R.id.voicemail_txt);
		unreadIcon = (ImageView) findViewById(R.id.voicemail_audio_unread);
		loadingBar = (ProgressBar) findViewById(R.id.voicemail_loading);
		startButton = (ImageButton) findViewById(R.id.voicemail_start_imgbutton);
		translateText = (TextView) findViewById(R.id.voicemail_translate_txt);

		imLayout = (RelativeLayout) findViewById(R.id.voicemail_im_view);
		voiceToTextIcon = (ImageView) findViewById(R.id.voicemail_voicetotxt); // 转文字按钮
		translateFailLayout = (RelativeLayout) findViewById(R.id.voicemail_translate_fail);
		ViewGroup.LayoutParams param = bgLayout.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Half the screen width plus 10 dp; for example, a 1080 px wide screen gives 1080 * 80 /
		// 160 = 540 px plus dpToPx(10). The multiply comes before the divide in integer
		// arithmetic.
		param.width = dm.widthPixels
				* 80
				/ 160
				+ ApplicationUtils2.dpToPx(context, 10.0F);

		bgLayout.setLayoutParams(param);

	}

}
