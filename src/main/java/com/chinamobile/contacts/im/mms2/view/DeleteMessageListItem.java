/*
 * Displays one message row in the delete list. bind fills a sender-prefixed content line and a
 * formatted date. For messages that are neither sms nor push, it also shows an mms thumbnail,
 * creating that part of the view on first use. When the thumbnail is not loaded yet, bind
 * registers a callback on the MessageItem that rebinds the row once a thumbnail exists for the
 * same message. The text views are looked up in onFinishInflate, so bind must only be called on an
 * inflated view.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

/**
 * ListView中的item类，每一个item都对应于一个MessageItem
 */
public class DeleteMessageListItem extends LinearLayout {

    private TextView content;
    private TextView time;

    /** 0 彩信 1 云信 2 短信 */
    public static final int MESSAGE_TYPE_MMS = 0;
    public static final int MESSAGE_TYPE_WPM = 1;
    public static final int MESSAGE_TYPE_SMS = 2;


    // For MmsView
    private View mMmsView;
    private ImageView mImageView;
    private ImageButton mSlideShowButton;


    private Context mContext;

    public DeleteMessageListItem(Context context) {
        super(context);
    }

    public DeleteMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        content = (TextView) findViewById(R.id.message_content);
        time = (TextView) findViewById(R.id.message_time);
    }

    private void hideMmsViewIfNeeded() {
        if (mMmsView != null) {
            mMmsView.setVisibility(View.GONE);
        }
    }

    /**
     * Message currently shown. The thumbnail callback compares against it because the row may show
     * another message before loading ends.
     */
    private MessageItem mItem;

    /**
     *
     * @param mItem
     *            装载数据
     *
     */
    public void bind(MessageItem mItem) {
        this.mItem = mItem;

        // The new item is stored before this check, so a null bind also keeps a pending thumbnail
        // callback from rebinding.
        if(mItem==null) return;

        if (mItem.isSms()) {
            // Since we're using this view for both mms and sms,
            // hide the mms_view if we don't need it.
            hideMmsViewIfNeeded();
        } else if (mItem.isPushMessage()) {//推送消息，隐藏彩云视图
            hideMmsViewIfNeeded();
        } else {
            // Shows the placeholder picture until thumbNail is set.
            setImage("", mItem.thumbNail);

            if (mItem.thumbNail == null) {
                mItem.addThumbNailLoadedCallBack(new MessageItem.PduThumbNailLoadedCallback() {

                    @Override
                    public void onThumbNailLoaded(MessageItem m) {
                        // Rebind only if this view still shows the same message
                        if (DeleteMessageListItem.this.mItem != null
                                && m.getMessageId() == DeleteMessageListItem.this.mItem.getMessageId()
                                && DeleteMessageListItem.this.mItem.thumbNail != null) {
                            bind(DeleteMessageListItem.this.mItem);
                        }
                    }
                });
            }
        }
        // Content, prefixed by the sending side
        String msg;
        // Box ids of 2 and above are shown as sent by "我", lower ones as from "TA". The body wins
        // over the subject, and "[无]" appears when both are empty; e.g. an empty body with subject
        // "hi" in box 2 gives "我: hi".
        if (mItem.getBoxId() >= 2) {
	        if (TextUtils.isEmpty(mItem.mBody) && TextUtils.isEmpty(mItem.mSubject)) {
	        	msg = "我: " + "[无]";
	        } else if (!TextUtils.isEmpty(mItem.mBody)) {
	        	msg = "我: " + mItem.mBody;
	        } else {
	        	msg = "我: " + mItem.mSubject;
	        }
        } else {
        	if (TextUtils.isEmpty(mItem.mBody) && TextUtils.isEmpty(mItem.mSubject)) {
	        	msg = "TA: " + "[无]";
	        } else if (!TextUtils.isEmpty(mItem.mBody)) {
	        	msg = "TA: " + mItem.mBody;
	        } else {
	        	msg = "TA: " + mItem.mSubject;
	        }
        }
        content.setText(msg);

        // Date
		if (mItem.date > 0) {
			time.setVisibility(View.VISIBLE);
			time.setText(MessageUtils.getFormatMmsDate(mItem.date));
		} else {
			time.setVisibility(View.GONE);
		}
    }

    private void inflateMmsView() {
        // The first call makes the stub view visible and looks up the mms views inside it; later
        // calls only show the cached view again. The slide-show button stays hidden in this list.
        if (mMmsView == null) {
            // Need to inflate mms view.
            findViewById(R.id.mms_layout_view_stub).setVisibility(View.VISIBLE);
            mMmsView = findViewById(R.id.mms_view);
            mImageView = (ImageView) findViewById(R.id.image_view);
            mSlideShowButton = (ImageButton) findViewById(R.id.play_slideshow_button);
            mSlideShowButton.setVisibility(View.GONE);
        } else {
            mMmsView.setVisibility(View.VISIBLE);
        }
    }

    public void setImage(String regionId, Bitmap bitmap) {

        inflateMmsView();

        // An OutOfMemoryError while setting the image is logged and swallowed, so the row still
        // draws without the picture.
        try {
            if (bitmap == null) {
                mImageView.setImageResource(R.drawable.ic_missing_thumbnail_picture);
            } else {
                mImageView.setImageBitmap(bitmap);
            }

            mImageView.setVisibility(View.VISIBLE);
        } catch (java.lang.OutOfMemoryError e) {
            LogUtils.e("DeleteMessageListItem", "setImage: out of memory: ", e);
        }
    }
}
