/*
 * A list row for one whitelist entry. It shows the contact name found for the entry's first
 * number, all of the entry's numbers joined by commas, and an expandable strip with delete, call,
 * SMS and edit actions. bindView sets the entry, the position and the currently clicked index, and
 * the strip is visible only when the position equals that index. The constructor casts the Context
 * to ManageWhiteListActivity, so the row works only inside that activity, and delete and edit are
 * handed to it.
 */
package com.chinamobile.contacts.im.donotdisturbe.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.utils.GroupUtils;
import com.chinamobile.contacts.im.donotdisturbe.ManageWhiteListActivity;
import com.chinamobile.contacts.im.donotdisturbe.model.BlackWhite;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.List;

public class WhiteListItemView extends RelativeLayout implements View.OnClickListener {
    /* 联系人姓名 */
    private TextView mName;
    /* 联系人电话号码 */
    private TextView phoneNumber;
    /* context */
    private Context mContext;
    /* 当前数据 */
    private BlackWhite mBlackWhite;
    /* 当前位置 */
    private int mPosition;
    /* 扩展区布局 */
    private LinearLayout expand_layout;
    /* 扩展区的删除，呼叫，短信，编辑 */
    private LinearLayout sendSms, call_phone, delete,edit;
    /* 当前点击的item */
    private int mCurrentClick = -1;
    /**
     * Cast once in the constructor; a Context of any other type throws ClassCastException there.
     */
    private ManageWhiteListActivity manageWhite;

    public WhiteListItemView(Context context, ViewGroup parent) {
        super(context);
        mContext = context;
        manageWhite = (ManageWhiteListActivity)mContext;
        // The layout is inflated with no root and added to fill this view; the parent argument is
        // not used to inflate it.
        initView(parent);
    }

    private void initView(ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.donot_disturbe_black_white_list_item, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mName = (TextView) findViewById(R.id.name);
        phoneNumber = (TextView) findViewById(R.id.phone_name);
        expand_layout = (LinearLayout) findViewById(R.id.expand_layout);
        sendSms = (LinearLayout) findViewById(R.id.expand_send_sms);
        delete = (LinearLayout) findViewById(R.id.expand_delete);
        call_phone = (LinearLayout) findViewById(R.id.expand_call);
        edit = (LinearLayout) findViewById(R.id.expand_edit);
        sendSms.setOnClickListener(this);
        delete.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        edit.setOnClickListener(this);
    }

    /**
     * Must run before any click, since onClick reads mBlackWhite and mPosition.
     */
    public void bindView(BlackWhite whiteGroup, int position, int currentClick) {
        mBlackWhite = whiteGroup;
        mPosition = position;
        mCurrentClick = currentClick;
        displayData();
    }

    private void displayData() {
        displayName();
        displayNumber();
        displayExpandLayout();
    }

    private void displayName() {
        // Only the first number is used to look up the name, so the phone list must be non-empty
        // or get(0) throws.
        SimpleContact contactBean = ContactsCache.getInstance().searchContactByNumber(mBlackWhite.getPhoneKindList().get(0).getNumber());
        String name = null;
        if (contactBean != null) {
            name = contactBean.getName();
        }
        // When no contact matches or the name is empty, the name view is hidden so the row shows
        // only the numbers.
        if (TextUtils.isEmpty(name)) {
            mName.setVisibility(View.GONE);
        } else {
            mName.setVisibility(View.VISIBLE);
            mName.setText(name);
        }
    }

    private void displayNumber() {
        List<ActivatableItem> phoneKindList = mBlackWhite.getPhoneKindList();
        StringBuilder number = new StringBuilder();
        for (ActivatableItem phoneKind:phoneKindList) {
            // The builder is checked by length, so only the first number gets no leading comma;
            // for 10086 and 10010 the text is 10086,10010.
            if (TextUtils.isEmpty(number)) {
                number.append(phoneKind.getNumber());
            } else {
                number.append("," + phoneKind.getNumber());
            }
        }
        if (number != null) {
            phoneNumber.setText(number);
        }
    }

    /**
     * 显示扩展区
     */
    private void displayExpandLayout() {
        // -1 means no row is expanded; otherwise only the row whose position equals the clicked
        // index shows the strip.
        if (mCurrentClick != -1 && mCurrentClick == mPosition) {
            expand_layout.setVisibility(View.VISIBLE);
        } else {
            expand_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expand_delete:
                // Hides the strip, then lets the activity confirm deleting this entry at its
                // position.
                expand_layout.setVisibility(View.GONE);
                manageWhite.showDeleteConfirm(mBlackWhite, mPosition);
                break;
            case R.id.expand_call:
                // Call and SMS both use getValue of the first phone item, while the name lookup
                // uses its getNumber.
                ApplicationUtils.placeCall(mContext, mBlackWhite.getPhoneKindList().get(0).getValue());
                break;
            case R.id.expand_send_sms:
                GroupUtils.startComposeMessageActivity(mContext,mBlackWhite.getPhoneKindList().get(0).getValue(), null);
                break;
            case R.id.expand_edit:
                // Opens the activity's number input dialog; neither the entry nor the position is
                // passed with it.
                manageWhite.showInputDialog(mContext.getString(R.string.setting_edit), mContext.getString(R.string.setting_input_number), true,R.string.ok, R.string.cancel);
                break;
            default:
                break;
        }
    }
}
