/*
 * Shows one address's intercepted SMS messages as a conversation, and lets the user reply, call,
 * delete entries or restore them. onCreate reads the address and thread ID from the launching
 * intent, binds the views and loads the list from KeyWordListDBManager. It then registers itself
 * as that manager's change listener, and from then on onContentChange reloads the same list and
 * closes the screen once it is empty. Replies are recorded in the intercept store and then sent
 * through SmsManager. A long press stores the chosen row in message, and the delete or restore
 * confirmation later acts on that stored row.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms.util.MessageReceiver;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.observer.MessagesObserver;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmsInterceptActivity extends Activity implements View.OnClickListener,
        KeyWordListDBManager.OnContentChangeListener, AdapterView.OnItemLongClickListener {
    private ListView message_list; // 短信内容展示列表
    private Button message_img_call;// 呼叫
    private TextView message_txt_name;// 姓名显示
    private TextView message_txt_number;// 电话号码显示
    private EditText embedded_text_editor;// 编辑框
    private TextView text_counter;// 编辑框 字数显示
    private Button send_button;// 发送按钮
    /**
     * Peer number from the "address" intent extra, used for loading, sending and calling; it is
     * null when the extra is absent.
     */
    private String address;
    /**
     * Thread ID from the intent extra, or -1 when the extra is missing; it is copied into each
     * reply sent from this screen.
     */
    private int thread_ID;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged then shows the new rows.
     */
    private List<SmsMessage> list = new ArrayList<SmsMessage>();
    private ContactList contactList;

    private SmsInterceptAdapter adapter;
    /**
     * Row picked by the last long press; both confirmation listeners read it, so it must be set
     * before either dialog is confirmed.
     */
    private SmsMessage message;

    /**
     * Creates the adapter on first use and attaches the long-click handler only then; later calls
     * just refill list and refresh the existing adapter.
     */
    private void initAdapter() {
        list.clear();
        list.addAll(KeyWordListDBManager.getInterceptSmsList(address, false));
        if (adapter == null) {
            adapter = new SmsInterceptAdapter(SmsInterceptActivity.this, list);
            message_list.setAdapter(adapter);
            message_list.setOnItemLongClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header from the first entry of contactList built in onCreate. A null or empty
     * display name is replaced with a fixed fallback label, and the number line shows the raw
     * address.
     */
    private void initData() {
        String phonenumber = address;
        String displayName = contactList.get(0).getDisplayNameOrEmpty();
        if (displayName == null || displayName.equals("")) {
            displayName = "陌生人";
        }
        message_txt_name.setText(displayName);
        message_txt_number.setText(phonenumber);
    }

    private void initRes() {
        message_img_call = (Button) findViewById(R.id.message_img_call);
        message_txt_name = (TextView) findViewById(R.id.message_txt_name);
        message_txt_number = (TextView) findViewById(R.id.message_txt_number);
        message_list = (ListView) findViewById(R.id.message_list);
        message_list.setDividerHeight(0);

        embedded_text_editor = (EditText) findViewById(R.id.embedded_text_editor);
        send_button = (Button) findViewById(R.id.send_button);
        text_counter = (TextView) findViewById(R.id.text_counter);

        message_img_call.setOnClickListener(this);
        send_button.setOnClickListener(this);
        // Each edit of the compose box reaches updateCounter through mTextWatcher.
        embedded_text_editor.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            updateCounter(s, start, before, count);
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Update the number of characters remaining and number of messages required
     * when composing a message.
     * 
     * @param text
     *            the text entered in the embedded text editor.
     */
    private void updateCounter(CharSequence text, int start, int before,
            int count) {
        int[] params = android.telephony.SmsMessage.calculateLength(text, false);
        // SmsMessage.calculateLength returns an int[4] with:
        // int[0] being the number of SMS's required,
        // int[1] the number of code units used,
        // int[2] the number of code units remaining until the next SMS,
        // int[3] the encoding type that should be used for the message.
        int msgCount = params[0];
        int remainingInCurrentMessage = params[2];

        // The counter appears only once the editor wraps to three or more lines, and it is hidden
        // below that. For example, msgCount 2 with 50 units remaining gives "(50) / 2", while a
        // zero count shows only the remaining number.
        boolean needSplit = embedded_text_editor.getLineCount() >= 3;
        if (needSplit) {
            String counterText = (msgCount > 0) ? "("
                    + remainingInCurrentMessage + ") / " + msgCount : String
                    .valueOf(remainingInCurrentMessage);
            text_counter.setText(counterText);
            text_counter.setVisibility(View.VISIBLE);
        } else {
            text_counter.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects empty text with a toast; otherwise records the reply in the intercept store before
     * handing it to SmsManager, so the row is written whatever the send outcome.
     */
    private void send() {
        String content = embedded_text_editor.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(SmsInterceptActivity.this, "短信不能为空",
                    Toast.LENGTH_LONG).show();
            return;
        }
        SmsMessage smsmessage = new SmsMessage();
        smsmessage.setThreadId(thread_ID);
        smsmessage.setTo(address);
        // Box type 2 takes the adapter's outgoing branch with neither the pending label nor the
        // error icon, so the reply shows as a plain right-hand bubble.
        smsmessage.setBoxType(2);
        smsmessage.setStatus(0);
        smsmessage.setRead(1);
        Date date = new Date();
        smsmessage.setDate(date);
        smsmessage.setBody(content);

        KeyWordListDBManager.insertSmsMessage(smsmessage);

        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent();
        PendingIntent sentPI = PendingIntent.getBroadcast(
                SmsInterceptActivity.this, 0, sentIntent, 0);
        // 发送短信
        ArrayList<String> parts = smsManager.divideMessage(content);
        // One sent PendingIntent is needed for each part from divideMessage, so the same broadcast
        // intent is repeated per part; no delivery intents are requested.
        ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
            sentPIs.add(sentPI);
        }
        smsManager.sendMultipartTextMessage(address, null, parts, sentPIs, null);
        // Clearing the editor also runs updateCounter through mTextWatcher.
        embedded_text_editor.setText("");
    }

    /**
     * The observer is closed before the insert so that writing into the system store is not picked
     * up and intercepted again; it is reopened with a 5000 ms delay once the insert returns.
     */
    private void recoverSystemSms(SmsMessage smsMessage) {
        Date date = new Date();
        // The restored copy is stamped with the current time, not its original time.
        smsMessage.setDate(date);
        MessagesObserver observer = MessagesObserver.getInstance();
        if (observer != null) {
            observer.close();
        }
        long smsId = ContactAccessor.getInstance().insertSmsMessage(smsMessage, false);
        if (observer != null) {
            observer.reopenAfter(5000L);
        }
        // The intercepted copy is removed only after a successful insert, so a failed insert
        // leaves the message where it was.
        if (smsId > 0) {
            KeyWordListDBManager.deleteInsertSmsMessage(smsMessage.getId());
            MessageReceiver.getInstance().updateLastSmsId();
            MessageReceiver.getInstance().updateLastMmsId();

            BaseToast.makeText(SmsInterceptActivity.this, "已恢复至系统记录!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // 呼叫
        case R.id.message_img_call:
            // The address stays null when the launching intent had no address extra. The toast
            // duration 1 is the value of Toast.LENGTH_LONG.
            if (address == null) {
                Toast.makeText(SmsInterceptActivity.this, "该号码不可使用", 1).show();
            } else {
                // ACTION_CALL places the call directly instead of opening the dialer, so the app
                // needs the CALL_PHONE permission for this to start.
                Intent callIntent = new Intent(Intent.ACTION_CALL,
                        Uri.fromParts("tel", address, null));
                startActivity(callIntent);
            }
            break;
        case R.id.send_button:
            send();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_intercept_activity);
        // initRes must run before initAdapter, because initAdapter uses message_list.
        initRes();
        address = this.getIntent().getStringExtra("address");
        thread_ID = this.getIntent().getIntExtra("_intercept_sms_threadID", -1);

        // The address must be read first, because ContactList.getByNumbers and initAdapter both
        // use it.
        contactList = ContactList.getByNumbers(address, true, true);

        initAdapter();
        // The field holds a single listener, so any later assignment replaces this activity as the
        // target of onContentChange.
        KeyWordListDBManager.changeListener = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is refilled from contactList every time the activity resumes, not only at
        // creation.
        initData();
    }

    /**
     * Runs the same reload as initAdapter, but does not attach the long-click handler when it has
     * to create the adapter. It then scrolls and finishes the activity once a reload finds no
     * intercepted messages for this address.
     */
    public void onContentChange() {
        list.clear();
        list.addAll(KeyWordListDBManager.getInterceptSmsList(address, false));
        if (adapter == null) {
            adapter = new SmsInterceptAdapter(SmsInterceptActivity.this, list);
            message_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (!list.isEmpty()) {
            // Selecting at the list size, one past the last index, moves the view to the end of
            // the list.
            message_list.setSelection(list.size());
        }
        int size = list.size();
        if (size == 0) {
            finish();
        }
    }

    public void showMenuDialog(String[] items, String title,
            AdapterView.OnItemClickListener listener) {
        ContextAdapter adapter = new ContextAdapter(this, items);
        adapter.setNoIcon(true);
        new ContextMenuDialog(this, adapter, listener, title).show();
    }

    /**
     * Shared confirmation step for delete and restore, so neither action runs on a single menu
     * tap; only the positive button reaches buttonListener.
     */
    private void showTwiceAffirm(String textTitle, String textContent,
            BaseDialog.ButtonListener buttonListener, int resIdPositive,
            int resIdNegative) {
        HintsDialog dialog = new HintsDialog(this, textTitle, textContent);
        dialog.setButton(buttonListener, resIdPositive, resIdNegative);
        dialog.show();
    }

    private AdapterView.OnItemClickListener mListMenuListenerForLook = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Position 0 means delete and 1 means restore, matching the order of the menu array
            // built in onItemLongClick; the two must be changed together.
            switch (position) {
            case 0:
                // 删除
                showTwiceAffirm(getString(R.string.contact_delete_confirm),
                        getString(R.string.setting_delete_record),
                        buttonListenerForDelete,
                        R.string.contact_delete_confirm, R.string.cancel);
                break;
            case 1:
                // 恢复到系统记录
                showTwiceAffirm(getString(R.string.setting_recover),
                        getString(R.string.setting_recover_to_system),
                        buttonListenerForRestore, R.string.setting_recover,
                        R.string.cancel);
                break;
            }
        }
    };

    private BaseDialog.ButtonListener buttonListenerForRestore = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String s) {
            // Restores the row saved in message by the last long press.
            recoverSystemSms(message);
        }
    };

    private BaseDialog.ButtonListener buttonListenerForDelete = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String s) {
            // Removes the row from the intercept store only. Unlike restore, it writes nothing to
            // the system store, and this listener does not reload list itself.
            KeyWordListDBManager.deleteInsertSmsMessage(message.getId());
            BaseToast.makeText(SmsInterceptActivity.this, "已删除该记录!",
                    Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Saving the row here is what both confirmation listeners rely on later; a null entry
        // opens no menu.
        message = list.get(position);
        if (message != null) {
            String[] menu = new String[] { "删除", "恢复至系统记录" };
            showMenuDialog(menu, "选择操作", mListMenuListenerForLook);
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
