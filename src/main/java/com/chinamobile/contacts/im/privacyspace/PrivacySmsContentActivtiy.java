/*
 * Shows one intercepted SMS conversation stored in the privacy space and lets the user send,
 * resend, forward, copy, inspect or delete messages in it. onCreate reads the phone number, thread
 * id, SIM type and an optional draft from the launching intent, loads the intercepted messages for
 * that number and binds them to the list through PrivacySmsAdapter. Sending goes from the send
 * button or a per-SIM callback through a permission check to sendMessage, which saves the message
 * first and then passes its parts to MultiSimCardAccessor with a status broadcast per part.
 * Blacklist changes reload the shared message list in place and a Handler message refreshes the
 * adapter. The SIM-change receiver is registered in onResume and removed in onPause.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.manager.BlackListManager;
import com.chinamobile.contacts.im.mms2.adapter.ListDialogAdapter;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.transaction.NotificationIds;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.view.ListDialogItem;
import com.chinamobile.contacts.im.mms2.view.MultipleCardsView;
import com.chinamobile.contacts.im.mms2.view.SettingDefaultAppView;
import com.chinamobile.contacts.im.permission.PermissionCallback;
import com.chinamobile.contacts.im.permission.PermissionChecker;
import com.chinamobile.contacts.im.permission.PermissionListCallback;
import com.chinamobile.contacts.im.permission.PermissionRequester;
import com.chinamobile.contacts.im.privacyspace.adapter.PrivacySmsAdapter;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.StringUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 此类用作隐私空间短信对话的详细显示
 */
public class PrivacySmsContentActivtiy extends ICloudActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, BlackListManager.BlackListListener,
        MultipleCardsView.MultipleCardsViewCallBack {

    private ListView historyList;
    private Contact contactHelper;
    private Button sendButton;
    private EditText editor;
    private TextView counterText;
    private LinearLayout counterButtonLayout;
    private String phoneNumber;
    private IcloudActionBar actionBar;
    private Context context;
    /**
     * Stays -1 when the launching intent has no "thread_id"; it is cast to int when stored on a
     * new message.
     */
    private long threadId = -1;
    /**
     * Starts from the intent's "phoneType" extra and is overwritten by sendBySimCardOne/Two, so
     * later sends and resends use the last chosen SIM.
     */
    private int phoneType = -1;
    /**
     * The same list instance is handed to the adapter, so onBlackListChanged refills it in place
     * rather than replacing it, keeping the adapter's view of the data current.
     */
    private List<SmsMessage> messages;
    private PrivacySmsAdapter adapter;
    private MultipleCardsView multipleCards;
    private SettingDefaultAppView defaultAppSetting;
    private String expiredHint = "亲，你的隐私空间权益已过期！";

    /**
     * Created without a Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may touch the adapter and views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 0 is the only code posted, by onBlackListChanged. The notification is cleared
            // because the new messages are now on screen.
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
                NotificationManager.getInstance().cancel(context, NotificationIds.PRIVACY_NOTIFY);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Only checked at runtime on API 23 and above; older versions send without a check.
     */
    private String[] sendPermissions = {
            Manifest.permission.SEND_SMS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_sms_content);
        // Registers for blacklist changes. Those changes call onBlackListChanged, which rereads the
        // intercepted messages for this number.
        BlackListManager.getInstance().addListener(this);
        phoneNumber = getIntent().getStringExtra("phone");
        contactHelper = Contact.get(phoneNumber);
        // initActionBar needs contactHelper from the line above, and initViews must follow it
        // because it configures buttons on actionBar.
        initActionBar();
        initViews();

        threadId = getIntent().getLongExtra("thread_id", -1);
        phoneType = getIntent().getIntExtra("phoneType", -1);
        // Messages must be loaded before initAdapter, which wraps this exact list.
        messages = KeyWordListDBManager.getInterceptMsgByAdress(phoneNumber);
        initAdapter();
        context = this;
        // 接收的短信argument为短信内容
        String defaultMessage = getIntent().getStringExtra("sms_content");
        if (defaultMessage != null) {
            editor.setText(defaultMessage);
            editor.setSelection(editor.getText().length());
        }
        // Jumps to the last row; with an empty list the position passed is -1.
        historyList.setSelection(adapter.getCount() - 1);
        // 始终滚动到最新一条
        historyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Sets up the title bar from the contact: a fallback label when the contact has no name,
     * smaller title fonts, a grey subtitle holding the raw number, and the contact avatar.
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        setHasOptionsMenu(false);
        String displayName = contactHelper.getName();
        if(TextUtils.isEmpty(displayName)) displayName = "陌生人";
        TextView title = (TextView) actionBar.findViewById(R.id.iab_title);
        TextView subTitle = (TextView) actionBar.findViewById(R.id.iab_sub_title);
        title.setTextSize(13);
        subTitle.setTextSize(12);
        subTitle.setTextColor(Color.parseColor("#999999"));
        // The title here drops the last character of the name; onResume calls updateTitle, which
        // sets the full name afterwards.
        actionBar.setDisplayAsUpTitle(displayName.substring(0, displayName.length() - 1));
        actionBar.setDisplayAsUpSubTitle(phoneNumber);
        actionBar.getTiltleAvatar().setVisibility(View.VISIBLE);
        contactHelper.getAvatar(actionBar.getTiltleAvatar(), R.drawable.default_contact_head_icon);
    }

    /**
     * Only phone and thread id are set, so an activity opened this way starts with phoneType -1
     * and no draft text.
     */
    public static Intent createIntent(Context context, String phone, long threadId) {
        Intent intent = new Intent(context, PrivacySmsContentActivtiy.class);
        intent.putExtra("phone", phone);
        intent.putExtra("thread_id", threadId);
        return intent;
    }

    private void initViews() {
        defaultAppSetting = (SettingDefaultAppView) findViewById(R.id.setting_default);
        defaultAppSetting.setVisibility(View.GONE);
        counterText = (TextView) findViewById(R.id.text_counter);
        historyList = (ListView) findViewById(R.id.history);
        editor = (EditText) findViewById(R.id.embedded_text_editor);
        counterButtonLayout = (LinearLayout) findViewById(R.id.button_with_counter);
        sendButton = (Button) findViewById(R.id.send_button);
        historyList.setDividerHeight(0);

        actionBar.setDisplayAsUpTitleIBAction(0, null);
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_call_icon, this);
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);

        sendButton.setOnClickListener(this);
        editor.addTextChangedListener(textWatcher);
        multipleCards = (MultipleCardsView) findViewById(R.id.multiple_card);
        multipleCards.setOnMultipleSend(this);
        refreshCardView();

        // The button stays disabled until onResume finds this app is the default SMS app and
        // enables it.
        if (!CommonTools.getInstance().isDefaultApp(this)) {
            sendButton.setEnabled(false);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCounter(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Decides whether to show the remaining-characters counter. The local messages and counterText
     * shadow the fields, which is why the view is reached through this. Example: text needing 2
     * parts with 40 units left in the current part shows "(40) / 2"; a single short one-line text
     * with 50 left hides the counter.
     */
    public void updateCounter(CharSequence text, int start, int before, int count) {
        int[] params = android.telephony.SmsMessage.calculateLength(text, false);
        /*
         * SmsMessage.calculateLength returns an int[4] with: int[0] being the
         * number of SMS's required, int[1] the number of code units used, int[2]
         * is the number of code units remaining until the next message. int[3]
         * is the encoding type that should be used for the message.
         */
        int messages = params[0];
        int remainingInCurrentMessage = params[2];

        // The counter appears when more than one part is needed, the editor has three or more
        // lines, or 10 or fewer units remain in the current part.
        if (messages > 1 || editor.getLineCount() >= 3 || remainingInCurrentMessage <= 10) {
            // show the counter
            String counterText = messages > 0 ? remainingInCurrentMessage + ") / " + messages
                    : "" + remainingInCurrentMessage;
            if (messages > 0) {
                counterText = "(" + counterText;
            }
            this.counterText.setText(counterText);
            this.counterText.setVisibility(View.VISIBLE);
        } else {
            this.counterText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitle();
        // Clears the privacy notification because the conversation is now on screen.
        NotificationManager.getInstance().cancel(context, NotificationIds.PRIVACY_NOTIFY);
        try {
            // Registered on every resume and unregistered in onPause, so SIM changes only refresh
            // the card view while visible.
            IntentFilter filter = new IntentFilter("com.chinamobile.contacts.im.ACTION_SIM_CHANGED");
            registerReceiver(simChangedReceiver, filter);
        } catch (Exception e) {

        }
        // When this app is not the default SMS app a dialog asks the user to change it; the send
        // button is only re-enabled once it is the default.
        if (!CommonTools.getInstance().isDefaultApp(context)) {
            HintsDialog dialog = new HintsDialog(context, "提示", "请将和通讯录设为默认应用，才能正常使用短信发送功能");
            dialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String msg) {
                    CommonTools.getInstance().setDefaultApp(context);
                }
            }, R.string.setting, 0);
            dialog.show();
        }else {
            sendButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the title with the full name and the subtitle with the number, appending a
     * formatted form when formatAddress yields one.
     */
    private void updateTitle() {
        String displayName = contactHelper.getName();
        if(TextUtils.isEmpty(displayName)) displayName = "陌生人";
        actionBar.setDisplayAsUpTitle(displayName);
        if (phoneNumber != null) {
            String address = phoneNumber.toString();
            // The number is cut to at most 17 characters first (then "..."). A comma in it means several
            // recipients, and in that case the subtitle is left unchanged.
            address = StringUtils.ellipsize(address, 17);
            // Formatted from the full number, not the shortened one, and appended after it.
            String dispalyAddress = formatAddress(phoneNumber);
            String[] signStrs = address.split(",");
            if (!TextUtils.isEmpty(dispalyAddress)) {
                address = address + dispalyAddress;
            }
            if (address != null && signStrs.length == 1) {

                actionBar.setDisplayAsUpSubTitle(address);
            }

        }
    }

    /**
     * 格式化号码显示
     */
    private String formatAddress(String address) {
        if (address.startsWith("10658139")) {
            return null;
        }

        if (address.length() > 11) {
            address = address.substring(address.length() - 11);
        }

        return AppUtils.isPhoneNumber(address) ? AppUtils.formatPhoneNumber(address) : null;
    }

    /**
     * The null check ensures a single adapter and long-click listener are attached even if this is
     * called again.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new PrivacySmsAdapter(this, messages, phoneNumber);
            historyList.setAdapter(adapter);
            historyList.setOnItemLongClickListener(this);
        }
    }

    /**
     * Asks the user for the still-denied permissions. Only when all are granted is the pending
     * text sent; otherwise a toast points to system settings.
     */
    private void requestSendPermission(List<String> deniedPermissions) {
        String[] strings = new String[deniedPermissions.size()];
        deniedPermissions.toArray(strings);
        PermissionRequester.create(this).permissions(strings).requestPermissions(new PermissionCallback() {
            @Override
            public void onDenied(String[] resultDenyPermission) {
                List<String> authorizeDeniedPermission = new ArrayList<String>(Arrays.asList(resultDenyPermission));
                if(authorizeDeniedPermission.size()>0){
                    BaseToast.makeText(PrivacySmsContentActivtiy.this, "短信相关权限未申请，请前往设置页开启！", 500).show();
                }
            }

            @Override
            public void onAllGranted() {
                // Sending reads the editor and updates views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendInputMessage();
                    }
                });
            }
        });
    }

    /**
     * Back finishes the activity; the call and send buttons both require a valid privacy-space
     * entitlement and otherwise show the expiry toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                finish();
                break;
            case R.id.iab_ib_more:
                if (AppUtils.isPrivacySpaceValid(this)) {
                    AppUtils.callNumber(this, phoneNumber);
                } else {
                    BaseToast.makeText(this, expiredHint, 500).show();
                }
                break;
            case R.id.send_button:
                if (AppUtils.isPrivacySpaceValid(this)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Sends at once when nothing is denied; otherwise the send waits on the
                        // permission request.
                        PermissionChecker.create(this).permissions(sendPermissions).check(new PermissionListCallback() {
                            @Override
                            public void result(List<String> deniedPermissions) {
                                if (!deniedPermissions.isEmpty()) {
                                    requestSendPermission(deniedPermissions);
                                }else {
                                    sendInputMessage();
                                }
                            }
                        });
                    } else {
                        sendInputMessage();
                    }
                } else {
                    BaseToast.makeText(this, expiredHint, 500).show();
                }
                break;
        }
    }

    /**
     * Empty text only shows a toast and stores nothing. The message is saved before sending so its
     * store id can travel in the status broadcast to PrivacySmsReceiver, which receives the send
     * result for that record.
     */
    private void sendMessage(String text) {
        historyList.setSelection(adapter.getCount() - 1);
        // 始终滚动到最新一条
        historyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        if (TextUtils.isEmpty(text)) {
            BaseToast.makeText(this, "短信不能为空", 1).show();
            return;
        }
        SmsMessage msg = new SmsMessage();

        msg.setThreadId((int) threadId);
        msg.setTo(phoneNumber);
        // Box type 6 is also what resendMessage writes back before sending again.
        msg.setBoxType(6);
        msg.setStatus(0);
        msg.setRead(1);

        msg.setDate(new Date());
        msg.setBody(text);
        msg.setSecurity(1);
        msg.setPhoneType(phoneType);

        PrivacySmsManager store = PrivacySmsManager.getInstance(this);
        long id = store.saveSms(msg);

        SmsManager smsManager = SmsManager.getDefault();
        // Splits the text into parts that each fit one SMS; one status PendingIntent is needed per
        // part.
        ArrayList<String> messages = smsManager.divideMessage(text);

        ArrayList<PendingIntent> sentPi = new ArrayList<PendingIntent>();
        Intent intentStatus = new Intent("com.chinamobile.contacts.im.privacy_receiver");
        intentStatus.putExtra("privacy_sms_content", (int) id);
        intentStatus.setComponent(new ComponentName(getPackageName(),
                "com.chinamobile.contacts.im.privacyspace.PrivacySmsReceiver"));
        // On one specific device model the SIM type is added to the status intent as "phone_id".
        if(Build.MODEL.equals("K-Touch L930")){
            intentStatus.putExtra("phone_id", phoneType);
            LogUtils2.d("aaaaaa", "privacy send() phoneType:" + phoneType);
        }

        for (int i = 0; i < messages.size(); i++) {
            // Intent and request code are the same for every part, so each entry is the same
            // PendingIntent and each part reports under the same message id.
            sentPi.add(PendingIntent.getBroadcast(this, 0, intentStatus, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // 发送短信
        MultiSimCardAccessor.getInstance().sendSms(phoneNumber, messages, null, sentPi, null, phoneType);
        // Cleared only after the parts are handed off, which also resets the counter through the
        // text watcher.
        editor.setText("");
    }

    private BroadcastReceiver simChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the action even though the filter registered in onResume allows only this
            // one.
            if (intent.getAction().equals("com.chinamobile.contacts.im.ACTION_SIM_CHANGED")) {
                refreshCardView();
            }
        }

    };

    /**
     * Common entry point for the send button, the permission grant callback and both SIM-card
     * callbacks.
     */
    private void sendInputMessage() {
        String text = editor.getText().toString();
        sendMessage(text);
    }

    /**
     * Reloads the intercepted messages for this number, copies them into the shared list on the UI
     * thread and posts what 0 so the handler notifies the adapter and clears the notification.
     */
    @Override
    public void onBlackListChanged(Object msg) {
        final List<SmsMessage> loaded = KeyWordListDBManager.getInterceptMsgByAdress(phoneNumber, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messages != null) {
                    messages.clear();
                    messages.addAll(loaded);
                } else {
                    messages = loaded;
                }
            }
        });
        handler.sendEmptyMessage(0);
    }

    /**
     * Builds a context menu for the pressed message. Resend is offered only for box type 5;
     * forward, copy, details and delete are always offered. The numeric item ids are what
     * MessageMenuListener switches on.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 判断onItem的长按状态
        SmsMessage message = messages.get(position);
        MessageMenuListener menuListener = new MessageMenuListener();
        List<ListDialogItem> items = new ArrayList<ListDialogItem>();
        if (null == message) {
            return true;
        }
        // Add available options for the selected message.
        if (message.getBoxType() == 5) {
            items.add(new ListDialogItem(R.drawable.context_menu_send_again, 1, "重发"));
        }
        items.add(new ListDialogItem(R.drawable.context_menu_forward, 2, "转发"));
        // 复制文本
        items.add(new ListDialogItem(R.drawable.context_menu_copy_to_clip, 5, "复制文本"));
        items.add(new ListDialogItem(R.drawable.context_menu_message_detail, 3, "查看信息详情"));
        items.add(new ListDialogItem(R.drawable.context_menu_delete, 4, "删除"));
        // This local adapter shadows the list adapter field and only feeds the menu dialog.
        ListDialogAdapter adapter = new ListDialogAdapter<>(items, this);
        ContextMenuDialog menuDialog = new ContextMenuDialog(this, adapter, menuListener,
                getResources().getString(R.string.message_options));
        menuListener.setDialog(menuDialog);
        menuListener.setMessage(message);
        menuDialog.show();
        return true;
    }

    /**
     * Removes the intercepted record from the privacy store by its id.
     */
    private void deleteMessage(int messageId) {
        PrivacySmsManager store = PrivacySmsManager.getInstance(this);
        store.deleteInterceptById(messageId);
    }

    /**
     * Opens the compose screen with no recipient and the body pre-filled, flagged as a forward.
     */
    private void forwardMessage(String text) {
        Intent intent = CreateMmsActivity.createIntent(this, null, -1);
        intent.putExtra("sms_body", text);
        intent.putExtra("isForward", true);
        startActivity(intent);
    }

    /**
     * Marks the stored record as box type 6 again, then sends its body with the same
     * status-broadcast setup as sendMessage, keyed by the existing id. It uses the activity's
     * current phoneType, not a SIM type from the message.
     */
    private void resendMessage(SmsMessage message) {
        PrivacySmsManager store = PrivacySmsManager.getInstance(this);
        store.updateBoxType(message.getId(), 6);
        SmsManager smsManager = SmsManager.getDefault();
        Intent intentStatus = new Intent("com.chinamobile.contacts.im.privacy_receiver");
        intentStatus.putExtra("privacy_sms_content", message.getId());
        intentStatus.setComponent(new ComponentName(getPackageName(),
                "com.chinamobile.contacts.im.privacyspace.PrivacySmsReceiver"));
        if(Build.MODEL.equals("K-Touch L930")){
            intentStatus.putExtra("phone_id", phoneType);
        }
        ArrayList<String> messages = smsManager.divideMessage(message.getBody());
        ArrayList<PendingIntent> sentPI = new ArrayList<PendingIntent>();
        for (int i = 0; i < messages.size(); i++) {
            sentPI.add(PendingIntent.getBroadcast(this, 0, intentStatus, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        MultiSimCardAccessor.getInstance().sendSms(phoneNumber, messages, null, sentPI, null, phoneType);
    }

    /**
     * Handles a choice in the long-press menu; setDialog and setMessage are called before the
     * dialog is shown, so both are set by the time an item is clicked.
     */
    private class MessageMenuListener implements android.widget.AdapterView.OnItemClickListener {

        private SmsMessage message;
        private Dialog dialog;

        public void setMessage(SmsMessage message) {
            this.message = message;
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the menu before acting so detail dialogs and new screens are not stacked on
            // it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dispatches on the item's id rather than its position, because positions shift when
            // the resend entry is absent.
            int itemId = ((ListDialogItem) parent.getAdapter().getItem(position)).get_id();
            switch (itemId) {
                case 1:
                    resendMessage(message);
                    break;
                case 2:
                    forwardMessage(message.getBody());
                    break;
                case 3:
                    showMessageDetails();
                    break;
                case 4:
                    deleteMessage(message.getId());
                    break;
                case 5:
                    copyToClipboard(message.getBody());
                default:
                    break;
            }
        }

        /**
         * Uses the android.text ClipboardManager, which takes plain text through setText.
         */
        private void copyToClipboard(String msg) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(msg);
            BaseToast.makeText(PrivacySmsContentActivtiy.this, "文本已复制", 0).show();
        }

        /**
         * Shows type, party and formatted time in a dialog. Box type 1 is labelled with sender and
         * receive time; every other box type is labelled with recipient and send time.
         */
        private void showMessageDetails() {
            if (null == message) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("类型:" + "短信" + "\n");
            String date = MessageUtils.formatTimeStampString(PrivacySmsContentActivtiy.this, message.getDate().getTime(),
                    true);
            if (message.getBoxType() == 1) {
                buffer.append("发送者:" + message.getFrom() + "\n");
                buffer.append("接收时间:" + date);
            } else {
                buffer.append("接收者:" + message.getFrom() + "\n");
                buffer.append("发送时间:" + date);
            }
            HintsDialog hintsDialog = new HintsDialog(context,
                    context.getString(R.string.message_details_title), buffer.toString());
            hintsDialog.setpositive("确定");
            hintsDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(simChangedReceiver);
    }

    /**
     * Sends through the first SIM slot, storing its phone type in phoneType. On two specific
     * device models the slot number 1 is used as the type instead.
     */
    @Override
    public void sendBySimCardOne() {
        phoneType = MultiSimCardAccessor.getInstance().getPhoneTypeBySlot(1);
        if (MultiSimCardAccessor.model.equals("Coolpad 8675-HD") || MultiSimCardAccessor.model.equals("Coolpad 8690_T00")) {
            phoneType = 1;
        }
        sendInputMessage();
    }

    /**
     * Same as sendBySimCardOne for slot 2; on the same two models the type becomes 2.
     */
    @Override
    public void sendBySimCardTwo() {
        phoneType = MultiSimCardAccessor.getInstance().getPhoneTypeBySlot(2);
        if (MultiSimCardAccessor.model.equals("Coolpad 8675-HD") || MultiSimCardAccessor.model.equals("Coolpad 8690_T00")) {
            phoneType = 2;
        }
        sendInputMessage();
    }

    /**
     * With multiple SIM cards the per-card send view replaces the counter and single send button;
     * otherwise the reverse. It runs at start-up and on each SIM-change broadcast.
     */
    public void refreshCardView() {

        if (CommonTools.getInstance().isMultipleCard()) {
            multipleCards.setVisibility(View.VISIBLE);
            counterButtonLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        } else {
            multipleCards.setVisibility(View.GONE);
            counterButtonLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);

        }

    }

}
