/*
 * A list row for choosing messages to delete. The adapter first hands it a shared selection map
 * through setSelection. Then bind fills in the text, the time, the checkbox and, for an MMS with
 * an attachment, a thumbnail area that is only built when needed. A click on the row flips the
 * checkbox and adds the bound item to, or removes it from, that map's set for the item's type.
 * Because bind reads the checked state back from the map, the state survives view recycling. Of
 * the slide callbacks, only setImage, setVideo and reset do anything.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.MessageItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DeleteMessageListItem extends LinearLayout implements View.OnClickListener,SlideViewInterface{

	private CheckBox check;
	private TextView content;
	private TextView time;
	private MessageItem mItem;
	/**
	 * Owned by the adapter and shared by every row. Keys are the MESSAGE_TYPE_* values, and each
	 * maps to the items checked for that type.
	 */
	private HashMap<Integer, HashSet<MessageItem>> selection;

	/**
	 * Keys into the selection map: bind and putOrRemoveFromDeleteList map type "mms" to 0, "wpm"
	 * to 1 and anything else to 2.
	 */
	public static final int MESSAGE_TYPE_MMS = 0;
	public static final int MESSAGE_TYPE_WPM = 1;
	public static final int MESSAGE_TYPE_SMS = 2;

	/**
	 * Null until inflateMmsView first runs, and a non-null value marks the stub as already
	 * inflated.
	 */
	private View mMmsView;
	private ImageView mImageView;
	private ImageButton mSlideShowButton;
    private Context mContext;
	
	public DeleteMessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public DeleteMessageListItem(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		if (check.isChecked()) {
			check.setChecked(false);
			putOrRemoveFromDeleteList(mItem, true);
		} else {
			check.setChecked(true);
			putOrRemoveFromDeleteList(mItem, false);
		}
	}

	/**
	 * Formats as month-day, two spaces, then zero-padded 24-hour time. MONTH is zero-based, hence
	 * the +1. For example, March 7 at 9:05 gives "3-7  09:05", and the day is not padded.
	 */
	private String getTimeString(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return "" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + "  "
				+ (cal.get(Calendar.HOUR_OF_DAY) > 9 ? cal.get(Calendar.HOUR_OF_DAY) : ("0" + cal.get(Calendar.HOUR_OF_DAY))) + ":"
				+ (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : ("0" + cal.get(Calendar.MINUTE)));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = (TextView) findViewById(R.id.message_content);
		time = (TextView) findViewById(R.id.message_time);
		check = (CheckBox) findViewById(R.id.message_check);
		// The whole row is the click target, so onClick handles the toggle rather than the
		// checkbox alone.
		setOnClickListener(this);
	}

	public void setSelection(HashMap<Integer, HashSet<MessageItem>> selection) {
		this.selection = selection;
	}

	public void bind(MessageItem mItem) {
		this.mItem = mItem;
		// A null item leaves the row showing whatever it showed before.
		if (mItem != null) {
			if (mItem.isSms()) {
				hideMmsViewIfNeeded();
			} else if (mItem.isPushMessage()) {
				hideMmsViewIfNeeded();
			} else {
				if (mItem.isPduLoaded()) {
					// The row's MMS thumbnail (loaded with the PDU) goes into the attachment view.
					setImage(null, mItem.thumbNail);
					// setImage above has already inflated the attachment area, so this check alone
					// decides whether it shows: only a nonzero attachment type makes it visible.
					if (mItem.mAttachmentType != 0) {
						inflateMmsView();
						mMmsView.setVisibility(View.VISIBLE);
					} else {
						hideMmsViewIfNeeded();
					}
				} else {
					hideMmsViewIfNeeded();
				}
			} 
			String msgContent = "";
			// Box ids below 2 get the "TA: " prefix and the others get "我: ". The body wins over
			// the subject, and "[无]" is shown when both are empty.
			if (mItem.getBoxId() < 2) {
				if (TextUtils.isEmpty(mItem.mBody) && TextUtils.isEmpty(mItem.mSubject)) {
					msgContent = "TA: [无]";
				} else if (!TextUtils.isEmpty(mItem.mBody)){
					msgContent = "TA: " + mItem.mBody;
				} else {
					msgContent = "TA: " + mItem.mSubject;

				}
			} else {
				if (TextUtils.isEmpty(mItem.mBody) && TextUtils.isEmpty(mItem.mSubject)) {
					msgContent = "我: [无]";
				} else if (!TextUtils.isEmpty(mItem.mBody)){
					msgContent = "我: " + mItem.mBody;
				} else {
					msgContent = "我: " + mItem.mSubject;
				}
			}
			content.setText(msgContent);
			// A date of zero or less hides the time field.
			if (mItem.date > 0) {
				time.setVisibility(View.VISIBLE);
				time.setText(getTimeString(mItem.date));
			} else {
				time.setVisibility(View.GONE);
			}
			// The checked state is read again from the shared selection on every bind, because a
			// recycled row would otherwise keep the previous item's checkmark. The selection must
			// be set before bind, since it is read without a null check.
			if ("mms".equals(mItem.mType)) {
				HashSet<MessageItem> h = selection.get(MESSAGE_TYPE_MMS);
				check.setChecked((h == null ? false : h.contains(mItem)));
			} else if ("wpm".equals(mItem.mType)) {
				HashSet<MessageItem> h = selection.get(MESSAGE_TYPE_WPM);
				check.setChecked((h == null ? false : h.contains(mItem)));
			} else {
				HashSet<MessageItem> h = selection.get(MESSAGE_TYPE_SMS);
				check.setChecked((h == null ? false : h.contains(mItem)));
			}
		}
	}

	private void hideMmsViewIfNeeded() {
		if (mMmsView != null) {
			mMmsView.setVisibility(View.GONE);
		}
	}

	private void inflateMmsView() {
		if (mMmsView == null) {
			// Making the stub visible inflates its layout, after which mms_view and its children
			// can be found.
			findViewById(R.id.mms_layout_view_stub).setVisibility(View.VISIBLE);
			mMmsView = findViewById(R.id.mms_view);
			mImageView = (ImageView) findViewById(R.id.image_view);
			mSlideShowButton = (ImageButton) findViewById(R.id.play_slideshow_button);
            mSlideShowButton.setVisibility(View.GONE);
		}
	}

	private void putOrRemoveFromDeleteList(MessageItem item, boolean remove) {
		// The bucket comes from the bound row's type. A missing set is created on first use and
		// stored back with put, so the adapter sees it.
		if ("mms".equals(mItem.mType)) {
			HashSet<MessageItem> h = selection.get(MESSAGE_TYPE_MMS);
			if (h == null) {
				h = new HashSet<MessageItem>();
			}
			if (remove) {
				h.remove(item);
			} else {
				h.add(item);
			}
			selection.put(MESSAGE_TYPE_MMS, h);
		} else if ("wpm".equals(mItem.mType)) {
			HashSet<MessageItem> h = selection.get(MESSAGE_TYPE_WPM);
			if (h == null) {
				h = new HashSet<MessageItem>();
			}
			if (remove) {
				h.remove(item);
			} else {
				h.add(item);
			}
			selection.put(MESSAGE_TYPE_WPM, h);
		} else {
			HashSet<MessageItem> h = selection.get(MESSAGE_TYPE_SMS);
			if (h == null) {
				h = new HashSet<MessageItem>();
			}
			if (remove) {
				h.remove(item);
			} else {
				h.add(item);
			}
			selection.put(MESSAGE_TYPE_SMS, h);
		}
	}

	@Override
	public void setAudio(Uri audio, String name, Map<String, ?> settings) {
	}

	@Override
	public void setImage(String name, Bitmap bitmap) {
		// Inflates the attachment area first so mImageView is non-null. A null bitmap falls back
		// to the missing-thumbnail drawable, and an OutOfMemoryError is logged, leaving the
		// previous image in place.
		inflateMmsView();
		try {
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_missing_thumbnail_picture);
			}
			mImageView.setImageBitmap(bitmap);
			mImageView.setVisibility(View.VISIBLE);
		} catch (java.lang.OutOfMemoryError e) {
			LogUtils.e("DeleteMessageListItem", "setImage: out of memory: ", e);
		}
	}

	@Override
	public void setImageRegionFit(String fit) {
	}

	@Override
	public void setImageVisibility(boolean visible) {
	}

	@Override
	public void setText(String name, String text) {
	}

	@Override
	public void setTextVisibility(boolean visible) {
	}

	@Override
	public void setVideo(String name, Uri video) {
		// Same pattern as setImage, using a frame from VideoAttachmentView and falling back to the
		// video drawable when none is produced.
		inflateMmsView();
		try {
			Bitmap bitmap = VideoAttachmentView.createVideoThumbnail(mContext, video);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mms_video_show);
			}
			mImageView.setImageBitmap(bitmap);
			mImageView.setVisibility(View.VISIBLE);
		} catch (java.lang.OutOfMemoryError e) {
			LogUtils.e("DeleteMessageListItem", "setVideo: out of memory: ", e);
		}
	}

	@Override
	public void setVideoVisibility(boolean visible) {
	}

	@Override
	public void setVisibility(boolean visible) {
	}

	@Override
	public void startVideo() {
	}

	@Override
	public void stopVideo() {
	}

	@Override
	public void pauseVideo() {
	}

	@Override
	public void seekVideo(int seekTo) {
	}

	@Override
	public void startAudio() {
	}

	@Override
	public void stopAudio() {
	}

	@Override
	public void pauseAudio() {
	}

	@Override
	public void seekAudio(int seekTo) {
	}

	@Override
	public void reset() {
		// Only hides the image; the attachment container's visibility is left to bind.
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
		}
	}

}
