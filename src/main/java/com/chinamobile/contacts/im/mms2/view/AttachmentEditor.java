package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.model.SlideshowModel;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

/**
 * 写信框上方的附件栏：显示正在编写的彩信的图片，点图片查看，可以去掉附件或直接发送。
 * 操作以消息发给写信框（SentMmsView）的 handler。
 */
public class AttachmentEditor extends LinearLayout implements View.OnClickListener {

    public static final int MSG_EDIT_SLIDESHOW = 1;
    public static final int MSG_SEND_SLIDESHOW = 2;
    public static final int MSG_PLAY_SLIDESHOW = 3;
    public static final int MSG_REPLACE_IMAGE = 4;
    public static final int MSG_REPLACE_VIDEO = 5;
    public static final int MSG_REPLACE_AUDIO = 6;
    public static final int MSG_PLAY_VIDEO = 7;
    public static final int MSG_PLAY_AUDIO = 8;
    public static final int MSG_VIEW_IMAGE = 9;
    public static final int MSG_REMOVE_ATTACHMENT = 10;
    public static final int MSG_DELETE_MESSAGE = 11;

    /** 正在编写的是彩信（有附件）。 */
    public static boolean ismmsBoolean = false;

    private Handler handler;
    private ImageView image;
    private Button sendButton;

    public AttachmentEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ImageView) findViewById(R.id.attachment_image);
        sendButton = (Button) findViewById(R.id.attachment_send_button);
        image.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.attachment_remove_button).setOnClickListener(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** 按信息的附件显示或收起附件栏。 */
    public void update(WorkingMessage msg) {
        SlideshowModel slideshow = msg.hasAttachment() ? msg.getSlideshow() : null;
        if (slideshow == null || slideshow.isEmpty() || slideshow.get(0).isEmpty()) {
            hideView();
            return;
        }
        ismmsBoolean = true;
        Bitmap bitmap = MessageUtils.getMmsImage(slideshow.get(0).get(0).getUri(), getContext(), true, 480, 480);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.ic_missing_thumbnail_picture);
        }
        setVisibility(View.VISIBLE);
    }

    /** 转发的彩信：显示附件和附件栏自己的发送按钮。 */
    public void updateForward(WorkingMessage msg) {
        update(msg);
        sendButtonVisible();
    }

    public void updateSendButton() {
        sendButton.setEnabled(isShow());
    }

    public void sendButtonVisible() {
        sendButton.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (handler == null) {
            return;
        }
        if (v == image) {
            handler.sendEmptyMessage(MSG_VIEW_IMAGE);
        } else if (v == sendButton) {
            handler.sendEmptyMessage(MSG_SEND_SLIDESHOW);
        } else {
            handler.sendEmptyMessage(MSG_REMOVE_ATTACHMENT);
        }
    }
}
