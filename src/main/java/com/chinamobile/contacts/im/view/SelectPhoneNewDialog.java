/*
 * Shows a checkable list in which every phone number of the given contacts is its own row, and
 * hands that list to an OnSelectPhoneFinishedListener once the positive button's checks pass. The
 * constructor flattens the contacts through setDataList, and onCreate builds the adapter over the
 * flattened list. Row clicks toggle each record's check state through SelectedContact, and onClick
 * decides whether to return the list. The row items write checked positions into the shared
 * mSelectionStates map, and the size of that map drives the positive-button checks. setReg must
 * run before onCreate to reach the adapter, and setOnSureClickListerner must run after it.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.donotdisturbe.ManageBlackListActivity;
import com.chinamobile.contacts.im.setting.SettingFastCallActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SelectPhoneNewDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectPhoneDialog";
    /**
     * Keys of numbers that cannot be picked, each in the form number + "_" + index; a row whose
     * key is present is neither toggled here nor enabled by the adapter.
     */
    private List<String> mSelectedMember;
    private Context mContext;

    private SelectPhoneNewDialogAdapter mAdapter;
    private Button mPositiveBtn,mNegativeBtn;
    private ListView mListView;
    public interface OnSelectPhoneFinishedListener {
        public void onSelectPhoneFinished(ArrayList<ActivatableItem> tasks);
        public void onSelectPhoneFinished(ContactList2 tasks);
    }

    // 已选号码的SparseBooleanArray

    private SparseBooleanArray mSelectionStates = new SparseBooleanArray();

    private ContactList2 mContactList;
    private OnSelectPhoneFinishedListener mListener;
    private String mDisableReg;
    private String mFilterReg;

    /**
     * Copied in the constructor from the static SettingFastCallActivity.pickingContact; when true,
     * the positive button requires exactly one selection.
     */
    private boolean isFromSettingFastCallActivity = false;
    private boolean isFromManageBlackListActivity = false;

    public Button getNegativeBtn() {
        return mNegativeBtn;
    }

    /**
     * Clears the recorded selections because the old positions would point at different rows;
     * before onCreate, mAdapter is null and onCreate picks up the new list.
     */
    public void setDataList(ContactList2 list) {
        mContactList = convertToSingleNumberContactList(list);
        clearSelectionStates();
        if (mAdapter != null) {
            mAdapter.changeDataSet(mContactList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void clearSelectionStates() {
        mSelectionStates.clear();
    }

    /**
     * 将ContactList总的ContactRecord2的多个号码拆成一个一个
     * 
     * @param list
     */
    private ContactList2 convertToSingleNumberContactList(ContactList2 list) {
        // Example: a contact with numbers A and B gives two records that share its rawId, name and
        // contact id, one holding A and one holding B. If the contact's selected phones contain
        // A's display number + "_0", the first record starts checked. The suffix is the number's
        // index within its contact, not its row position. A null input gives an empty list.
        ContactList2 result = new ContactList2();
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            ContactRecord2 item = list.get(i);
            Logger2.error(TAG, "contact:"+item.getName());
            List<String> mSelectRawIds = item.getSelectedPhones();
            
            for (int j = 0; j < item.getPhoneCount(); j++) {
                ContactRecord2 contact = new ContactRecord2();
                contact.setRawId(item.getRawId());
                contact.setName(item.getName());
                contact.setPhone(item.getPhone(j).getNumber());
                contact.addPhone(item.getPhone(j));
                contact.setContactId(item.getContactId());
                if(mSelectRawIds != null && mSelectRawIds.size()>0 && mSelectRawIds.contains(item.getPhone(j).getDisplayNumber() + "_" + j))
                {
                    contact.setCheckState(1);
                }
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * 选择电话对话框 Dialog 可勾选号码，点击确定后通过回调返回联系人列表
     * 
     * @param context : 上下文引用
     * @param list : 要显示的联系人列表
     * @param selectedMember : 已选中的成员，不可再次选择
     * @param listener : 点击Ok确定按钮后返回当前联系人列表的回调
     */
    public SelectPhoneNewDialog(Context context, ContactList2 list, List<String> selectedMember, OnSelectPhoneFinishedListener listener) {
        super(context);
        mContext = context;
        mSelectedMember = selectedMember;
        setDataList(list);

        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        // Reads the static flag and then resets it, so only the first dialog built after the flag
        // is set sees true.
        isFromSettingFastCallActivity = SettingFastCallActivity.pickingContact;
        SettingFastCallActivity.pickingContact = false;
        isFromManageBlackListActivity = context instanceof ManageBlackListActivity ? true : false;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_phone_dialog);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("请选择号码" );

        mListView = (ListView)findViewById(R.id.datalist);
        // The adapter receives the regexes stored by setReg only here; a later setReg call does
        // not forward new values to it.
        mAdapter = new SelectPhoneNewDialogAdapter(getContext(), mContactList, mSelectedMember, this);
        mAdapter.setReg(mDisableReg, mFilterReg);
        mListView.setAdapter(mAdapter);
        mListView.setSelection(0);
        mListView.setOnItemClickListener(this);

        mPositiveBtn = (Button)findViewById(R.id.dialog_btn_positive);
        mNegativeBtn = (Button)findViewById(R.id.dialog_btn_negative);;

        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

    }

    public SparseBooleanArray getSelectionStates() {
        return mSelectionStates;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // With no custom callback, a dialog opened from the fast-call screen needs exactly one
        // selection: more than one, or none, shows a toast and keeps the dialog open. Otherwise
        // the whole flattened list, with each record's check state, goes to the listener and the
        // dialog closes.
        if (v == mPositiveBtn) {
            if (mPostiveCallBack == null) {
                if (isFromSpecialActivity() && mSelectionStates.size() > 1) {
                    BaseToast.makeText(getContext(), "只能选择一个号码", Toast.LENGTH_SHORT).show();
                } else if (isFromSpecialActivity() && mSelectionStates.size() <= 0) {
                    BaseToast.makeText(getContext(), "请选择一个号码", Toast.LENGTH_SHORT).show();
                } else {
                    mListener.onSelectPhoneFinished(mContactList);
                    dismiss();
                }
            } else {
                // The callback receives the checked-row count; returning false keeps the dialog
                // open and leaves the listener uncalled.
                if (mPostiveCallBack.onPostiveBtnClick(mSelectionStates.size())) {
                    mListener.onSelectPhoneFinished(mContactList);
                    dismiss();
                }
            }

        } else {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        try {
            // Ignores positions outside the flattened list; any exception during toggling is
            // logged and swallowed.
            if (null != mContactList && mContactList.size() > 0
                    && position < mContactList.size() && position >= 0) {
                SelectedContact(mContactList.get(position), position);
            }
        } catch (Exception e) {
            Logger2.info("gyptest", "multcall_search_activity onItemClick e:" + e.getMessage());
            e.printStackTrace();
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Refuses blocked rows silently. It refuses empty numbers and any number containing the
     * logged-in account's number as a substring with a toast, so the login number with an added
     * prefix is still rejected. It then toggles the check state between 0 and 1 and redraws the
     * rows.
     */
    private void SelectedContact(ContactRecord2 contact, int id) {
        if (null != mSelectedMember && mSelectedMember.contains(contact.getPhone() + "_" + id)) {
            return;
        }

        String nums = contact.getPhone();
        if (TextUtils.isEmpty(nums)) {
            BaseToast.makeText(mContext, "该联系人无号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(LoginPrefs.getLoginNumber(mContext)) && !TextUtils.isEmpty(nums) && nums.contains(LoginPrefs.getLoginNumber(mContext))) {
            BaseToast.makeText(mContext, "不能选择登录账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (contact.getCheckState() == 0) {
            contact.setCheckState(1);
        } else {
            contact.setCheckState(0);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the positive button's listener with one that forwards to onClick only while the
     * checked-row count is at most limitCount. For example, with limitCount 3, a click with four
     * rows checked does nothing. mPositiveBtn is assigned in onCreate, so this must run after the
     * dialog is created.
     */
    public void setOnSureClickListerner(final int limitCount) {
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mSelectionStates.size() <= limitCount) {
                    SelectPhoneNewDialog.this.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setReg(String disableReg, String filterReg) {
        this.mDisableReg = disableReg;
        this.mFilterReg = filterReg;

        // Walks from the end so that removing an entry does not shift indices still to be visited.
        // Only mFilterReg removes entries: it keeps those whose first number's display form fully
        // matches it, per String.matches.
        if (mDisableReg != null || mFilterReg != null) {
            int len = mContactList.size();
            String sNums = null;
            for (int i = len - 1; i >= 0; i--) {
                sNums = mContactList.get(i).getPhone(0).getDisplayNumber();
                if (mFilterReg != null && !sNums.matches(mFilterReg)) {
                    mContactList.remove(i);
                }
            }
        }
    }

    public void setFilterReg(String s) {

    }

    public static interface IPostiveBtnCallBack {
        boolean onPostiveBtnClick(int count);
    }

    private IPostiveBtnCallBack mPostiveCallBack;

    public void setOnPostiveBtnCallBack(IPostiveBtnCallBack postiveCallBack) {
        this.mPostiveCallBack = postiveCallBack;
    }

    private boolean isFromSpecialActivity() {
        return isFromSettingFastCallActivity;

    }
}
