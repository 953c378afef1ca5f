/*
 * Shows one intercepted SMS, found by the id passed in the intent, with its sender, time and body.
 * The top bar can go back or call the sender. For bottom-bar layout type 44, button 35 deletes the
 * intercepted record and button 36 restores it and opens the sender's conversation. A long press
 * on the body offers restoring to the inbox. Both restore paths send a close broadcast, reinsert
 * the message through ContactAccessor, delete the intercepted copy only if the insert succeeded,
 * and then send an open broadcast.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.TopBarView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DisturbeMmSDetailActivity extends Activity implements BottomBarView.OnBottomBarClickListener,
        View.OnClickListener, View.OnLongClickListener {
    private TextView tx_top_bar;// 顶栏标题
    private TextView tx_top_bar_phone;// 顶栏手机号码
    private SmsMessage smsMessage;
    private TopBarView mTopBarView;
    private Button btn_top_bar_left, btn_top_bar_right;
    private BottomBarView mBottomBarView;
    private Context mContext;
    /**
     * Intent extra key shared by CreatIntent, which writes it, and initVar, which reads it.
     */
    private static final String SMS_ID = "sms_id";
    private int smsId = -1;
    private LinearLayout mLiner;
    private SimpleDateFormat sDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView tv_mms_time, tv_mms_detail;
    private boolean mIsBindService;
    private final int UPDATE_DATA = 8980;

    /**
     * Packs the intercepted message id so initVar can load the record.
     */
    public static Intent CreatIntent(Context context, int sms_id) {
        Intent intent = new Intent(context, DisturbeMmSDetailActivity.class);
        intent.putExtra(SMS_ID, sms_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dis_mms_detail);
        // initView must run before displayTitle, because the title TextViews are bound in
        // initTopbar, which initView calls.
        initVar();
        initView();
        displayTitle();
        displayTimeAndBody();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void initVar() {
        mContext = this;
        smsId = getIntent().getIntExtra(SMS_ID, -1);
        // The message is loaded once here. Every later action (title, call, delete, restore) uses
        // this same object and smsId.
        smsMessage = KeyWordListDBManager.getInterceptSmsById(smsId);
    }

    private void initView() {
        mBottomBarView = (BottomBarView) findViewById(R.id.contact_bottom_bar);
        mBottomBarView.setOnBottomBarClickListener(this);
        tv_mms_time = (TextView) findViewById(R.id.tv_mms_time);
        tv_mms_detail = (TextView) findViewById(R.id.tv_mms_detail);
        tv_mms_detail.setOnLongClickListener(this);
        initTopbar();
    }

    private void displayTitle() {
        String hPhoneNumber = smsMessage.getFrom();
        String hName = ContactAccessor.getInstance().getContactInfoForPhoneNumber(hPhoneNumber)
                .getName();
        // Without a stored contact name, the number becomes the title and the subtitle is hidden;
        // with a name, the name is the title and the number is shown below it.
        if (TextUtils.isEmpty(hName)) {
            tx_top_bar_phone.setVisibility(View.GONE);
            tx_top_bar.setText(hPhoneNumber);
        } else {
            tx_top_bar.setText(hName);
            tx_top_bar_phone.setVisibility(View.VISIBLE);
            tx_top_bar_phone.setText(hPhoneNumber);
        }
    }

    /**
     * 初始化topbar
     */
    private void initTopbar() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回", this);
        mTopBarView.setButtonRight("呼叫", this);

        tx_top_bar = (TextView) findViewById(R.id.tx_top_bar);
        tx_top_bar_phone = (TextView) findViewById(R.id.tx_top_bar_sub);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                finish();
                break;
            case R.id.btn_top_bar_right:// 呼叫发件人
                String mPhoneNumber = smsMessage.getFrom();
                // A "+86" prefix is stripped before dialing, e.g. "+86123" dials "123", and a
                // number without the prefix is used as is.
                if (mPhoneNumber.startsWith("+86")) {
                    mPhoneNumber = mPhoneNumber.substring("+86".length());
                }
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNumber)));
                break;
        }
    }

    @Override
    public void onBarButtonClick(int buttonId) {
        // Buttons are acted on only when the bar's layout type is 44, and only ids 35 and 36 do
        // anything.
        if (mBottomBarView.getLayoutType() == 44) {
            switch (buttonId) {
                case 35:
                    // Removes the intercepted record by id, then leaves the screen without
                    // restoring it.
                    KeyWordListDBManager.deleteInsertSmsMessage(smsId);
                    onBackPressed();
                    break;
                case 36:
                    // The close broadcast goes out before the insert; recoverSystemSms sends the
                    // matching open broadcast afterwards, so the two bracket the write.
                    Intent intent = new Intent("close_onserver_broadcast_action");
                    sendBroadcast(intent);
                    recoverSystemSms(smsMessage);
                    break;
                default:
                    break;
            }
        }
    }

    private void displayTimeAndBody() {
        String smsTime = sDF.format(smsMessage.getDate());
        tv_mms_time.setText("" + smsTime);
        tv_mms_detail.setTextSize(18);
        tv_mms_detail.setText(smsMessage.getBody());
    }

    private void recoverSystemSms(SmsMessage curSms) {
        // Sets box type 1, read flag 1 and the current time on the loaded object before inserting
        // it, so the restored copy carries the restore time rather than the original one.
        curSms.setBoxType(1);
        curSms.setDate(new Date());
        curSms.setRead(1);
        int result = ContactAccessor.getInstance().insertSmsMessage(curSms, false);
        // Only a positive insert result deletes the intercepted copy. On failure the record stays,
        // but the open broadcast and the navigation below still happen.
        if (result > 0) {
            KeyWordListDBManager.deleteInsertSmsMessage(curSms.getId());
        }
        Intent intentOver = new Intent("open_onserver_broadcast_action");
        sendBroadcast(intentOver);
        // Finds or builds the conversation for the sender's number, opens its thread in the
        // compose screen, then closes this detail screen.
        Conversation conv = Conversation.get(this,
                ContactList.getByNumbers(curSms.getFrom(), true, true), false);
        startActivity(ComposeMessageActivity.createIntent(this, conv.getThreadId()));
        finish();
    }

    /**
     * Same reinsert and delete steps as recoverSystemSms, but it reports success or failure with a
     * toast and leaves closing the screen to its caller.
     */
    private void recoverDisturbeSms(SmsMessage curSms) {
        curSms.setBoxType(1);
        curSms.setDate(new Date());
        curSms.setRead(1);
        int result = ContactAccessor.getInstance().insertSmsMessage(curSms, false);
        if (result > 0) {
            KeyWordListDBManager.deleteInsertSmsMessage(curSms.getId());
            Toast.makeText(this, "恢复成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "恢复失败，请重试！", Toast.LENGTH_SHORT).show();
        }
        Intent intentOver = new Intent("open_onserver_broadcast_action");
        sendBroadcast(intentOver);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mms_detail:
                createContextDialog();
                break;
            default:
                // 未知编号的view
                LogUtils.i(getClass().getName(), "unknown view id");
                break;
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
    /** 上下文选项弹出对话框 */
    private void createContextDialog() {
        // The menu has a single entry, so position 0 in the listener is the only case that acts.
        String[] items = new String[] {
            "恢复至收件箱"
        };
        ContextAdapter adapter = new ContextAdapter(mContext, items);
        adapter.setNoIcon(true);
        new ContextMenuDialog(mContext, adapter, listener, "操作选项").show();
    }
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // 恢复至收件箱
                    Intent intent = new Intent("close_onserver_broadcast_action");
                    sendBroadcast(intent);
                    recoverDisturbeSms(smsMessage);
                    DisturbeMmSDetailActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
