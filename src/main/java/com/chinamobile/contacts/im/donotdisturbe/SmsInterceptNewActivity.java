/*
 * Shows the box of intercepted SMS messages. On create and on each resume it reloads the
 * intercepted messages from KeyWordListDBManager into one shared list that backs
 * SmsInterceptAdapter, and it reloads again when ContactsObserver or DataObserver reports a
 * change. A tap opens a detail screen. A long press opens a menu for delete, move to inbox, call,
 * reply and add or view contact; each choice acts on the smsMessage field, so a tap or long press
 * must set that field before any menu or confirmation runs. Delete, restore and clear ask first in
 * a two-button HintsDialog, change the database and then reload the list. Two image toggles store
 * the SMS notify flag in DonotDisturbeSetting.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.adapter.SmsInterceptAdapter;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver.DataObserverInterface;
import com.chinamobile.contacts.im.donotdisturbe.util.DisturbeNotifactionManager;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms.util.MessageReceiver;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.ui.SmsInterceptActivity;
import com.chinamobile.contacts.im.observer.BaseContentObserver.OnContentChangeListener;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.observer.MessagesObserver;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 短信拦截箱页面
 */
public class SmsInterceptNewActivity extends Activity implements OnClickListener,
        BottomBarView.OnBottomBarClickListener, OnItemLongClickListener, OnItemClickListener,
        OnContentChangeListener, DataObserverInterface {

    /**
     * The adapter's backing list. It is created once in initView and then cleared and refilled in
     * place, so the adapter always holds the same object.
     */
    private ListView smsListView;
    private List<SmsMessage> smsList;
    private Context mContext;
    private SmsInterceptAdapter smsInterceptAdapter;
    private TopBarView mTopBarView;
    private ImageView mClose;
    private ImageView mOpen;
    private TextView check_record_text;
    private BottomBarView mBottomView;
    private DonotDisturbeSetting donotDisturbe;
    /**
     * Contacts matched to the number of the last expanded row; the view-contact branch of onClick
     * reads its first entry.
     */
    private ContactList contactList;
    /**
     * The message that menus, confirmation dialogs and row buttons act on. Item taps, long presses
     * and the view button set it.
     */
    private SmsMessage smsMessage;

    /**
     * -1 means no row is expanded; onResume resets it to -1.
     */
    private int currentPosition = -1;
    /**
     * True while a null placeholder row sits under an expanded item.
     */
    private boolean isOpen = false;

    /**
     * Builds an explicit intent with no extras that starts this screen.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, SmsInterceptNewActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, because Android refuses them
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.donot_disturbe_sms_intercept_activity);

        // The order matters: initView reads donotDisturbe, which initVar sets, and
        // loadingInterceptSmsData fills the list and adapter that initView creates.
        initVar();
        initView();
        loadingInterceptSmsData();
    }

    private void initTopbar() {
        mTopBarView = (TopBarView)findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回", this);
        mTopBarView.setTitle(getString(R.string.sms_intercept));
    }

    private void initVar() {
        mContext = this;
        donotDisturbe = DonotDisturbeSetting.getInstance(mContext);
        // The listener is registered here and removed in onDestroy, so contact changes reload the
        // list for the life of the activity.
        ContactsObserver.getInstance().addOnContentChangeListener(this);
    }

    private void initView() {
        initTopbar();
        check_record_text = (TextView)findViewById(R.id.check_record);
        mClose = (ImageView)findViewById(R.id.intercept_notify_close);
        mOpen = (ImageView)findViewById(R.id.intercept_notify_open);
        mClose.setOnClickListener(this);
        mOpen.setOnClickListener(this);

        mBottomView = (BottomBarView)findViewById(R.id.setting_bottom_bar);
        mBottomView.setOnBottomBarClickListener(this);


        smsListView = (ListView)findViewById(R.id.intercept_list);
        smsList = new ArrayList<SmsMessage>();
        // The adapter gets the same list instance that loadingInterceptSmsData clears and refills.
        smsInterceptAdapter = new SmsInterceptAdapter(mContext, smsList);
        smsListView.setAdapter(smsInterceptAdapter);
        // The empty_text view shows in place of the list whenever the adapter has no rows.
        smsListView.setEmptyView(findViewById(R.id.empty_text));

        smsListView.setOnItemClickListener(this);
        smsListView.setOnItemLongClickListener(this);


        // Buttons inside adapter rows report to this activity's onClick, which handles them by
        // view id.
        smsInterceptAdapter.setListenerForOnClick(this);

        // When the stored flag is true, the open icon shows and the hint text is hidden; when
        // false, the close icon and the hint show. onClick swaps the same three views when the
        // user taps them.
        boolean ifSmsNotify = donotDisturbe.getIfSmsNotify();
        if (ifSmsNotify == true) {
            mClose.setVisibility(View.GONE);
            check_record_text.setVisibility(View.GONE);
            mOpen.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.VISIBLE);
            mOpen.setVisibility(View.GONE);
            check_record_text.setVisibility(View.VISIBLE);
        }
    }

    /** 加载拦截的短信 */
    private void loadingInterceptSmsData() {
        // Clearing and refilling the list, rather than replacing it, keeps the adapter's reference
        // valid; notifyDataSetChanged then redraws the rows.
        smsList.clear();
        smsList.addAll(KeyWordListDBManager.getInterceptSmsList());
        smsInterceptAdapter.notifyDataSetChanged();
    }

    /** 恢复到系统信箱 */
    private void recoverSystemSms(SmsMessage sms) {
        // The restored copy is stamped with the current time, not its original date.
        sms.setDate(new Date());
        // The observer is flagged as recovering and closed before the insert into the system
        // store. It reopens 5000 ms later, whatever the insert returns.
        MessagesObserver.getInstance().isRecover = true;
        MessagesObserver.getInstance().close();
        long id = ContactAccessor.getInstance().insertSmsMessage(sms, false);
        MessagesObserver.getInstance().reopenAfter(5000L);
        // The cleanup below runs only when the insert returns a positive result. Otherwise the
        // intercepted record is kept.
        if (id > 0) {
            // Only this message's intercepted record is removed, so a message whose insert fails
            // stays in the intercepted list.
            KeyWordListDBManager.deleteInsertSmsMessage(sms.getId());
            loadingInterceptSmsData();
            // After a successful restore the receiver refreshes both its last SMS id and its last
            // MMS id.
            MessageReceiver.getInstance().updateLastSmsId();
            MessageReceiver.getInstance().updateLastMmsId();
        }
    }

    /**
     * Restores the messages one at a time, and each successful restore reloads the list. The toast
     * shows once at the end, however many inserts succeeded.
     */
    private void recoverSystemSmsByThreadID(List<SmsMessage> smsList) {
        for (SmsMessage sms : smsList) {
            recoverSystemSms(sms);
        }
        BaseToast.makeText(mContext, "已移至收件箱!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops the null placeholder entries that clickListener inserts to mark an expanded row.
     */
    private void removeNullSmsMessage() {
        for (int index = 0; index < smsList.size(); index++) {
            if (smsList.get(index) == null) {
                smsList.remove(index);
            }
        }
    }

    /** 单击监听器 **/
    private OnItemClickListener clickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            smsMessage = (SmsMessage)parent.getItemAtPosition(position);
            if (smsMessage != null) {
                if (isOpen) {
                    removeNullSmsMessage();
                }

                // A new row, or any row while nothing is open, is expanded by inserting a null
                // right after it. Example: with nothing open, a tap on row 2 inserts null at index
                // 3 and sets currentPosition 2 and isOpen true. A second tap on row 2 first
                // removes the null and then takes the else branch, which sets isOpen false.
                if (currentPosition != position || !isOpen) {
                    // A tap at an index equal to the list size takes its number from the entry
                    // before it (position - 1), and the placeholder is appended at that index.
                    if (position == smsList.size()) {
                        smsList.add(position, null);
                        // The sender address is used, or the recipient address when the sender is
                        // null.
                        String number = smsList.get(position - 1).getFrom();
                        if (number == null) {
                            number = smsList.get(position - 1).getTo();
                        }
                        contactList = ContactList.getByNumbers(number, true, true);
                    } else {
                        String number = smsList.get(position).getFrom();
                        if (number == null) {
                            number = smsList.get(position).getTo();
                        }
                        smsList.add(position + 1, null);
                        contactList = ContactList.getByNumbers(number, true, true);
                    }
                    smsInterceptAdapter.setContactList(contactList);
                    smsInterceptAdapter.notifyDataSetChanged();

                    currentPosition = position;
                    isOpen = true;
                } else {
                    smsInterceptAdapter.notifyDataSetChanged();
                    isOpen = false;
                }
            }
        }
    };

    /**
     * The menu for senders with no contact name. Each position matches the label order built in
     * onItemLongClick, so the labels and these cases must change together.
     */
    private OnItemClickListener mListMenuListenerForAdd = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            switch (position) {
                case 0:// 删除
                    showTwiceAffirm(getString(R.string.contact_delete_confirm),
                            getString(R.string.setting_delete_record),
                            buttonListenerForDelete, R.string.contact_delete_confirm,
                            R.string.cancel);
                    break;
                case 1:// 移至收件箱
                    showTwiceAffirm(getString(R.string.setting_recover),
                            getString(R.string.setting_recover_to_system),
                            buttonListenerForRestore, R.string.setting_recover, R.string.cancel);
                    break;
                case 2:// 打电话
                    // Call, reply and add all use the sender address of the message set by the
                    // long press.
                    ContactsUtils.initiateCall(mContext, smsMessage.getFrom());
                    break;
                case 3:// 回复短信
                    GroupUtils.startComposeMessageActivity(mContext, smsMessage.getFrom(), null);
                    break;
                case 4:// 添加为联系人
                    ContactsUtils.addToContacts(mContext, smsMessage.getFrom());
                    break;
            }

        }
    };
    /**
     * The menu for senders who match a named contact. Reply opens SmsInterceptActivity with the
     * address and thread id, and view contact opens the raw contact found for the sender number.
     */
    private OnItemClickListener mListMenuListenerForLook = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            switch (position) {
                case 0:// 删除
                    showTwiceAffirm(getString(R.string.contact_delete_confirm),
                            getString(R.string.setting_delete_record),
                            buttonListenerForDelete, R.string.contact_delete_confirm,
                            R.string.cancel);
                    break;
                case 1:// 移至收件箱
                    showTwiceAffirm(getString(R.string.setting_recover),
                            getString(R.string.setting_recover_to_system),
                            buttonListenerForRestore, R.string.setting_recover, R.string.cancel);
                    break;
                case 2:// 打电话
                    ContactsUtils.initiateCall(mContext, smsMessage.getFrom());
                    break;
                case 3:// 回复短信
                    Intent intent = new Intent(mContext, SmsInterceptActivity.class);
                    intent.putExtra("address", smsMessage.getFrom());
                    intent.putExtra("_intercept_sms_threadID", smsMessage.getThreadId());
                    startActivity(intent);
                    break;
                case 4:// 查看联系人
                    long id = ContactAccessor.getInstance()
                            .getContactInfoForPhoneNumber(smsMessage.getFrom()).getRawContactId();
                    startActivity(ContactDetailActivity.createIntent(mContext, id));
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, and a fresh list has no placeholders, so the
        // expansion state is reset with it.
        loadingInterceptSmsData();
        currentPosition = -1;
        isOpen = false;
        // Registers with DataObserver on each resume; notifyobserver then reloads the list.
        DataObserver.getInstance().addOberser(this);
    }

    @Override
    public void onClick(View view) {
        // When currentPosition equals the list size it steps back by one, so the view branch reads
        // the last entry. Example: with 4 entries and currentPosition 4, the index becomes 3.
        if (currentPosition == smsList.size()) {
            currentPosition--;
        }

        switch (view.getId()) {
            case R.id.btn_top_bar_left:
                onBackPressed();
                break;
            // The close icon stores the flag as true and swaps in the open icon. The open icon
            // stores false and swaps back, matching the layout chosen in initView.
            case R.id.intercept_notify_close:
                mClose.setVisibility(View.GONE);
                mOpen.setVisibility(View.VISIBLE);
                check_record_text.setVisibility(View.GONE);
                donotDisturbe.setIfSmsNotify(true);
                break;
            case R.id.intercept_notify_open:
                mClose.setVisibility(View.VISIBLE);
                mOpen.setVisibility(View.GONE);
                check_record_text.setVisibility(View.VISIBLE);
                donotDisturbe.setIfSmsNotify(false);
                break;
            // Row delete and restore buttons use the same confirmation listeners as the long-press
            // menu, so both act on smsMessage.
            case R.id.viewDelete:
            case R.id.delete:// 删除图标
                showTwiceAffirm(getString(R.string.contact_delete_confirm),
                        getString(R.string.setting_delete_record),
                        buttonListenerForDelete, R.string.contact_delete_confirm,
                        R.string.cancel);
                break;
            case R.id.viewImage:
            case R.id.view:// 查看图标
                Intent intent = new Intent(mContext, SmsInterceptActivity.class);
                smsMessage = smsList.get(currentPosition);
                intent.putExtra("address", smsMessage.getFrom());
                intent.putExtra("_intercept_sms_threadID", smsMessage.getThreadId());
                startActivity(intent);
                break;
            case R.id.recoverImage:
            case R.id.recover:// 恢复图标
                showTwiceAffirm(getString(R.string.setting_recover),
                        getString(R.string.setting_recover_to_system),
                        buttonListenerForRestore, R.string.setting_recover, R.string.cancel);
                break;
            case R.id.contactImage:
            case R.id.viewContact:
                // When the adapter's isShow is set, the detail screen opens for the first matched
                // contact's raw id, cast to int. Otherwise the sender is offered as a new contact.
                if (smsInterceptAdapter.isShow) {
                    Intent i = ContactDetailActivity.createIntent(mContext, (int) contactList
                            .get(0).getRawContactId());
                    i.
                            setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(i);
                } else {
                    ContactsUtils.addToContacts(mContext, smsMessage.getFrom());
                }
                break;
        }

    }

    /** 显示二次确认框 */
    private void showTwiceAffirm(String title, String msg,
            ButtonListener buttonListener, int positive, int negative) {
        // positive and negative are string resource ids for the button labels; only the listener's
        // positive callback does the work.
        HintsDialog dialog = new HintsDialog(mContext, title, msg);
        dialog.setButton(buttonListener, positive, negative);
        dialog.show();
    }

    private ButtonListener buttonListenerForDelete = new ButtonListener() {
        public void OnPositiveButtonClickListener(String EditText) {
            // Passes the sender address, so the intercepted records removed are chosen by that
            // address. The list is then reloaded.
            KeyWordListDBManager.deleteInsertSmsMessage(smsMessage.getFrom());
            BaseToast.makeText(mContext, "已删除该记录!", Toast.LENGTH_SHORT).show();
            loadingInterceptSmsData();
        }
    };

    private ButtonListener buttonListenerForRestore = new ButtonListener() {
        public void OnPositiveButtonClickListener(String EditText) {
            // Gets every intercepted message the database returns for the sender's address and
            // restores each one, so the move covers all of that sender's messages, not only the
            // tapped one.
            List<SmsMessage> list = KeyWordListDBManager
                    .getInterceptMsgByAdress(smsMessage.getFrom());
            recoverSystemSmsByThreadID(list);
        }
    };

    @Override
    public void onContentChange(int what) {
        // Any contact change reloads the intercepted list, whatever the value of what.
        loadingInterceptSmsData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int postition, long arg3) {
        // A plain tap opens DisturbeMmSDetailActivity with the tapped message's id.
        smsMessage = (SmsMessage)adapterView.getItemAtPosition(postition);
        startActivity(DisturbeMmSDetailActivity.CreatIntent(mContext, smsMessage.getId()));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int postition, long id) {
        smsMessage = (SmsMessage)arg0.getItemAtPosition(postition);
        if (smsMessage != null) {
            // The menu depends on whether a contact name exists for the sender. An empty name
            // gives the add-as-contact menu; otherwise the view-contact menu and its listener are
            // used.
            if (TextUtils.isEmpty(ContactAccessor.getInstance()
                    .getContactInfoForPhoneNumber(smsMessage.getFrom()).getName())) {
                showMenuDialog(
                        new String[] {
                                "删除", "移至收件箱", "打电话", "回复短信", "添加为联系人"
                        }, "选择操作",
                        mListMenuListenerForAdd);
            } else {
                showMenuDialog(
                        new String[] {
                                "删除", "移至收件箱", "打电话", "回复短信", "查看联系人"
                        }, "选择操作",
                        mListMenuListenerForLook);
            }
        }
        // Returning true consumes the long press, so the list does not also deliver the normal
        // click.
        return true;
    }

    public void showMenuDialog(String[] Labels, String title, OnItemClickListener itemClickListener) {

        // Labels show without icons. The listener receives the position of the chosen label in
        // array order.
        ContextAdapter adapter = new ContextAdapter(this, Labels);
        adapter.setNoIcon(true);
        ContextMenuDialog ContextMenuDialog = new ContextMenuDialog(mContext, adapter,
                itemClickListener, title);
        ContextMenuDialog.show();
    }

    @Override
    public void notifyobserver(Object arg) {
        // The reload is posted with runOnUiThread, so the list and adapter change on the UI thread
        // whatever thread calls notifyobserver.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingInterceptSmsData();
            }
        });

    }

    /** 清空所有的拦截记录,删除数据库中的记录 */
    public void clearAllIntercept() {
        // The confirmation appears only when the list has entries; with an empty list the clear
        // button does nothing.
        if (smsList.size() != 0) {
            showTwiceAffirm(getString(R.string.setting_clear),
                    getString(R.string.setting_clear_all_record),
                    buttonListenerToClear, R.string.setting_clear, R.string.cancel);
        }
    }

    private ButtonListener buttonListenerToClear = new ButtonListener() {
        public void OnPositiveButtonClickListener(String EditText) {
            // The no-argument call removes every intercepted record before the list reloads.
            KeyWordListDBManager.deleteInsertSmsMessage();
            BaseToast.makeText(mContext, "已清空所有记录!", Toast.LENGTH_SHORT).show();
            loadingInterceptSmsData();
        }
    };

    /* 拦截箱全部清空 */
    @Override
    public void onBarButtonClick(int btnID) {
        switch (btnID) {
            // Only id 31 starts clearing; any other id is ignored.
            case 31:// 清空按钮
                clearAllIntercept();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every time the screen stops, this calls updateInterceptSms and cancels the intercept
        // notification.
        KeyWordListDBManager.updateInterceptSms();
        DisturbeNotifactionManager.cancleNotifaction(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the listener registration made in initVar.
        ContactsObserver.getInstance().removeOnContentChangeListener(this);
    }

}
