/*
 * Shows the locally stored list of intercepted calls and lets the user act on one entry or clear
 * them all. A tap on a row stores that entry in phoneIE and opens a menu; the menu choice either
 * acts at once (call, message, contact) or opens a confirm dialog whose button listener deletes
 * the entry or restores it. Restoring writes the entry into the system call log and then removes
 * it from the intercept store. Every change reloads the list from PhoneInterceptDBManager, as does
 * any callback from the call-log and contacts observers this screen registers in initVar and
 * removes in onDestroy.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.observer.BaseContentObserver.ChangeListener;
import com.chinamobile.contacts.im.observer.CallLogObserver;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.setting.adapter.PhoneInterceptAdapter;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 已拦截电话
 * 
 */
public class SettingPhoneInterceptActivity extends Activity implements OnItemClickListener,
        ChangeListener {
    private Context mContext;
    private ListView mListView;
    /**
     * The same list object is handed to the adapter in initVar, so it is only cleared and refilled
     * in place, never reassigned.
     */
    private List<PhoneInterceptEntity> phoneList;
    private PhoneInterceptAdapter mAdapter;
    /**
     * Set by onItemClick before any menu opens; all menu and dialog listeners, and
     * insertPhoneCalls, act on this field.
     */
    private PhoneInterceptEntity phoneIE;

    /**
     * Menu for numbers with no contact name; positions 0 to 4 follow the order of the labels
     * passed in onItemClick.
     */
    private OnItemClickListener mListMenuListenerForAdd = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            switch (arg2) {
            case 0:
                showTwiceAffirm(getString(R.string.contact_delete_confirm),
                        getString(R.string.setting_delete_record),
                        buttonListenerForDelete,
                        R.string.contact_delete_confirm, R.string.cancel);
                break;
            case 1:
                showTwiceAffirm(getString(R.string.setting_recover),
                        getString(R.string.setting_recover_to_system),
                        buttonListenerForRestore, R.string.setting_recover,
                        R.string.cancel);
                break;
            case 2:
                ContactsUtils.initiateCall(mContext, phoneIE.getNumber());
                break;
            case 3:
                GroupUtils.startComposeMessageActivity(mContext, phoneIE.getNumber(), null);
                break;
                case 4:
                    ContactsUtils.addToContacts(mContext, phoneIE.getNumber());
            default:
                break;
            }

        }

    };
    
    /**
     * Menu for numbers that match a named contact; it differs from the other menu only at position
     * 4.
     */
    private OnItemClickListener mListMenuListenerForLook = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            switch (arg2) {
            case 0:
                showTwiceAffirm(getString(R.string.contact_delete_confirm),
                        getString(R.string.setting_delete_record),
                        buttonListenerForDelete,
                        R.string.contact_delete_confirm, R.string.cancel);
                break;
            case 1:
                showTwiceAffirm(getString(R.string.setting_recover),
                        getString(R.string.setting_recover_to_system),
                        buttonListenerForRestore, R.string.setting_recover,
                        R.string.cancel);
                break;
            case 2:
                ContactsUtils.initiateCall(mContext, phoneIE.getNumber());
                break;
            case 3:
                GroupUtils.startComposeMessageActivity(mContext, phoneIE.getNumber(), null);
                break;
            case 4:
                // Looks the contact up again by number to get its raw contact id for the detail
                // screen.
                long rawId = ContactAccessor.getInstance().getContactInfoForPhoneNumber(
                        phoneIE.getNumber()).getRawContactId();
                SettingPhoneInterceptActivity.this.startActivity(ContactDetailActivity
                        .createIntent(mContext, rawId));
                break;
            default:
                break;
            }

        }

    };

    /**
     * Removes the single entry by its id, then reloads so the deleted row leaves the list.
     */
    private ButtonListener buttonListenerForDelete = new ButtonListener() {

        @Override
        public void OnPositiveButtonClickListener(String inputTxt) {
            PhoneInterceptDBManager
                    .deleteInsertPhoneInterceptEntity(phoneIE.getId());
            BaseToast.makeText(mContext, "已删除该记录!", 0)
                    .show();
            loadingInterceptPhoneData();
        }

    };

    private ButtonListener buttonListenerForRestore = new ButtonListener() {

        @Override
        public void OnPositiveButtonClickListener(String inputTxt) {
            recoverSystemCalls(phoneIE);
        }

    };

    /**
     * Removes every intercept record, then reloads, which leaves the list empty and shows the
     * empty view.
     */
    private ButtonListener buttonListenerToClear = new ButtonListener() {

        @Override
        public void OnPositiveButtonClickListener(String inputTxt) {
            PhoneInterceptDBManager.deleteAllPhoneInterceptEntity();
            BaseToast.makeText(mContext, "已清空所有记录!", 0)
                    .show();
            loadingInterceptPhoneData();
        }

    };

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingPhoneInterceptActivity.class);
        return intent;
    }

    /**
     * Needs mListView, so it must run after initView; the listener registrations here are undone
     * in onDestroy.
     */
    private void initVar() {
        mContext = this;
        CallLogObserver.getInstance().addListener(this);
        ContactsObserver.getInstance().addListener(this);
        phoneList = new ArrayList<PhoneInterceptEntity>();
        mAdapter = new PhoneInterceptAdapter(mContext, phoneList);
        mListView.setAdapter(mAdapter);
        mListView
                .setEmptyView(findViewById(R.id.empty_text));
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.phone_intercept_list);
        mListView.setOnItemClickListener(this);

    }

    /**
     * 有拦截记录时弹出清空全部记录的确认框
     */
    public void clearAllIntercept() {
        // With no records there is nothing to clear, so no dialog is shown.
        if (phoneList.size() == 0) {
            return;
        } else {
            showTwiceAffirm(getString(R.string.setting_clear),
                    getString(R.string.setting_clear_all_record),
                    buttonListenerToClear,
                    R.string.recentCalls_removeFromRecent_title2, R.string.cancel);
        }
    }

    /**
     * Writes the held entry into the system call log as a missed, new call with zero duration and
     * the entry's date. Returns the new row id parsed from the returned uri, cast to int, or 0
     * when any exception is thrown on the way.
     */
    private int insertPhoneCalls() {
        int callsId = 0;
        try {
            final Uri uri = CallLog.Calls.CONTENT_URI;
            final ContentValues values = new ContentValues();
            values.put(Calls.NUMBER, phoneIE.getNumber());
            values.put(Calls.DATE, phoneIE.getDate());
            values.put(Calls.TYPE, Calls.MISSED_TYPE);
            values.put(Calls.DATE, phoneIE.getDate());
            values.put(Calls.DURATION, 0);
            values.put(Calls.NEW, 1);
            callsId = (int) ContentUris.parseId(mContext.getContentResolver()
                    .insert(uri, values));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callsId;
    }

    /**
     * strSub is the text of the confirm button and strCanSel that of the cancel button; the
     * listener runs only on confirm.
     */
    private void showTwiceAffirm(String title, String msg,
            ButtonListener listener, int strSub, int strCanSel) {
        HintsDialog affirmDialog = new HintsDialog(mContext, title, msg);
        affirmDialog.setButton(listener, strSub, strCanSel);
        affirmDialog.show();
    }

    /**
     * Pauses the call-log observer so that our own insert below does not set off a change callback
     * while the entry is being moved. It is reopened after the insert, whether or not it succeeded,
     * with a 5 * 1000 ms (5 s) delay, so the change from this insert has passed before listening
     * resumes.
     */
    private void recoverSystemCalls(final PhoneInterceptEntity mPhoneIE) {
        CallLogObserver.getInstance().close();
        int id = insertPhoneCalls();
        CallLogObserver.getInstance().reopenAfter(5 * 1000L);
        // A failed insert gives 0, so the intercept record is kept and no toast shows; only a
        // positive id deletes it and reloads the list.
        if (id > 0) {
            PhoneInterceptDBManager.deleteInsertPhoneInterceptEntity(mPhoneIE
                    .getId());
            loadingInterceptPhoneData();
            BaseToast.makeText(mContext, "已移至通话记录", 0)
                    .show();
        }
    }

    /**
     * Replaces the list contents with a fresh read of the store and redraws it.
     */
    public void loadingInterceptPhoneData() {
        phoneList.clear();
        phoneList.addAll(PhoneInterceptDBManager.getPhoneInterceptList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onObserved(int what) {
        // The event code is ignored: any call-log or contacts change triggers a full reload.
        loadingInterceptPhoneData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.setting_phone_intercept);
        // Order matters: initView finds the list view, initVar attaches the adapter to it, and
        // only then can data be loaded.
        initView();
        initVar();
        loadingInterceptPhoneData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registrations from initVar so the observers stop calling back into this
        // activity.
        CallLogObserver.getInstance().removeListener(this);
        ContactsObserver.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Kept in a field because the menu and confirm dialogs open later and need to know which
        // entry was tapped.
        phoneIE = (PhoneInterceptEntity) parent.getItemAtPosition(position);
        // A null or empty name means the number has no contact, so the menu offers adding one;
        // otherwise it offers viewing the contact.
        if (TextUtils.isEmpty(ContactAccessor.getInstance()
                .getContactInfoForPhoneNumber(phoneIE.getNumber()).getName())) {
            showMenuDialog(new String[] { "删除", "恢复至系统记录", "打电话", "发短信", "添加为联系人" },
                    "选择操作", mListMenuListenerForAdd);
        } else {
            showMenuDialog(new String[] { "删除", "恢复至系统记录", "打电话", "发短信", "查看联系人" },
                    "选择操作", mListMenuListenerForLook);
        }
    }
    /**
     * Builds a text-only menu from the labels; the clicked position is passed to the given
     * listener.
     */
    public void showMenuDialog(String[] sArray, String title,
            OnItemClickListener listener) {
        ContextAdapter adapterForAdd = new ContextAdapter(
                SettingPhoneInterceptActivity.this, sArray);
        adapterForAdd.setNoIcon(true);
        new ContextMenuDialog(mContext, adapterForAdd, listener, title).show();
    }
}
