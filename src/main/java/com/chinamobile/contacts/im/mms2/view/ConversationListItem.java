package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;
import com.chinamobile.contacts.im.mms2.interfaces.ConversionListCallback;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;

/**
 * 会话列表的一行：头像、联系人、时间、最后一条信息的摘要、未读数，以及草稿、发送失败、附件的标记。
 */
public class ConversationListItem extends RelativeLayout {

    /** 等列表停止滚动后再执行的行绑定，按会话 id 存放（这里的行都是立即绑定的）。 */
    public static final java.util.HashMap<Long, Runnable> RunCache = new java.util.HashMap<Long, Runnable>();

    public CheckBox check;
    private ImageView avatarView;
    private TextView fromView;
    private TextView dateView;
    private TextView subjectView;
    private TextView unreadView;
    private View draftView;
    private View errorView;
    private View attachmentView;
    private ConversationListItemData data;
    private ConversionListCallback callback;
    private ThreadPoolMms threadPool;
    private Handler conversionHandler;

    public ConversationListItem(Context context) {
        super(context);
    }

    public ConversationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        check = (CheckBox) findViewById(R.id.conv_check);
        avatarView = (ImageView) findViewById(R.id.conv_avatar);
        fromView = (TextView) findViewById(R.id.conv_from);
        dateView = (TextView) findViewById(R.id.conv_date);
        subjectView = (TextView) findViewById(R.id.conv_subject);
        unreadView = (TextView) findViewById(R.id.conv_unread_count);
        draftView = findViewById(R.id.conv_draft);
        errorView = findViewById(R.id.conv_error);
        attachmentView = findViewById(R.id.conv_attachment);
    }

    public void setThreadPool(ThreadPoolMms pool) {
        threadPool = pool;
    }

    public void setConversionHandler(Handler handler) {
        conversionHandler = handler;
    }

    public void setCallback(ConversionListCallback callback) {
        this.callback = callback;
    }

    public CheckBox getCheckBox() {
        return check;
    }

    public ConversationListItemData getConversationData() {
        return data;
    }

    public void bind(Context context, ConversationListItemData item) {
        data = item;
        setVisibility(VISIBLE);
        fromView.setText(item.getFrom());
        dateView.setText(item.getDate());
        subjectView.setText(item.getSubject());
        avatarView.setImageResource(item.isGroupNumber() ? R.drawable.mms_group_avatar : R.drawable.default_contact_head_icon);
        draftView.setVisibility(item.hasDraft() ? VISIBLE : GONE);
        errorView.setVisibility(item.hasError() ? VISIBLE : GONE);
        attachmentView.setVisibility(item.hasAttachment() ? VISIBLE : GONE);
        unreadView.setVisibility(item.hasUnread() ? VISIBLE : GONE);
        unreadView.setText("");
        if (callback != null && check != null) {
            check.setChecked(callback.getSelectionStates().get((int) item.getThreadId()));
        }
    }

    /** 合并显示的 139 邮箱、通知归档或飞信会话。 */
    public void bindHeader(ConversationListItemData item) {
        bind(getContext(), item);
        int titleRes;
        int iconRes;
        if (item.is139Header()) {
            titleRes = R.string.mms_header_139;
            iconRes = R.drawable.icon_139;
        } else if (item.isNotificationHeader()) {
            titleRes = R.string.mms_header_notification;
            iconRes = R.drawable.mms_notification_avatar;
        } else {
            titleRes = R.string.mms_header_feixin;
            iconRes = R.drawable.mms_feixin_avatar;
        }
        fromView.setText(getContext().getString(titleRes) + " (" + item.getMessageCount() + ")");
        avatarView.setImageResource(iconRes);
        draftView.setVisibility(GONE);
    }

    /** 行被回收：不再持有这一行的数据。 */
    public void unbind() {
        data = null;
    }

    public void hideView(ConversationListItemData item) {
        data = item;
        setVisibility(GONE);
    }

    public void hideView(Context context, ConversationListItemData item) {
        hideView(item);
    }
}
