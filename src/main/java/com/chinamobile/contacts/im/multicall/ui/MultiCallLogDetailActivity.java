/*
 * Shows one past multi-party call from two serialized intent extras, a CallInfo record and its
 * MemberInfo list, and offers to redial it. onCreate binds the views, then loadData reads the
 * extras and fills the member grid, count, date and duration, and then the action bar is set up.
 * The call button opens a confirmation dialog. On confirm, the members are turned into CallMember
 * objects and passed to MultCallMainActivity.launchWithContacts.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.multicall.util.CallStateUtils;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.util.DateUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MultiCallLogDetailActivity extends ICloudActivity implements View.OnClickListener {
    private Context context;
    private IcloudActionBar actionBar;

    private GridView memberGrid;
    private ImageView callButton;
    private TextView memberCountText;
    private TextView durationText;
    private TextView callDateText;
    private MultCallLogAdapter memberAdapter;

    /**
     * multiCallMainData is the call record and subData is its member list. subData is read both by
     * the grid adapter and by the redial dialog, so the two always show the same members.
     */
    private CallInfo multiCallMainData;
    private List<MemberInfo> subData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_call_log_detail);
        initViews();
        loadData();
        initActionBar();
    }

    private void initViews() {
        memberGrid = (GridView) findViewById(R.id.gridview_member);
        callButton = (ImageView) findViewById(R.id.multi_call_btn);
        callButton.setOnClickListener(this);
        memberCountText = (TextView) findViewById(R.id.member_count);
        durationText = (TextView) findViewById(R.id.duration);
        callDateText = (TextView) findViewById(R.id.call_date);
    }

    private void loadData() {
        // context is assigned here rather than in initViews. showRecallDialog uses it for toasts
        // and dialogs, which works because loadData runs inside onCreate before any click can
        // arrive.
        context = this;
        // Both extras are required. If the member list is missing, the size lookup below fails. If
        // the date cannot be parsed, the placeholder date is shown instead.
        multiCallMainData = (CallInfo) getIntent().getSerializableExtra("multi_call_main_data");
        subData = (List<MemberInfo>) getIntent().getSerializableExtra("multi_call_sub_data");
        memberAdapter = new MultCallLogAdapter(this, subData);
        memberGrid.setAdapter(memberAdapter);
        memberCountText.setText("通话成员（" + subData.size() + "）");
        String callDate = null;
        try {
            // The shown date is taken from the record's callStatus field, parsed and then
            // formatted again. Only a ParseException falls back to the placeholder.
            callDate = DateUtils.format(DateUtils.parse(multiCallMainData.callStatus));
        } catch (ParseException e) {
            e.printStackTrace();
            callDate = "--年--月--日";
        }
        // The duration text is produced by DateUtils.format from the record's callDuration value.
        // It has no fallback of its own.
        String callDura = DateUtils.format(multiCallMainData.callDuration);
        callDateText.setText(callDate);
        durationText.setText(callDura);
    }

    private void initActionBar() {
        if (actionBar == null) {
            actionBar = getIcloudActionBar();
        }
        actionBar.setNavigationMode(3);
        // Passing this as the listener sends taps on the back area to onClick, where iab_back_area
        // is handled.
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitle("通话详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.multi_call_btn:
                showRecallDialog();
                break;
        }
    }

    /**
     * 重拨电话的弹框
     */
    private void showRecallDialog() {
        // A redial is refused while a call is active.
        if (CallStateUtils.isCalling()) {
            BaseToast.makeText(context, "正在通话中，请结束通话再试", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuffer tip = new StringBuffer();
        // The prompt names and counts every member in subData, while the confirm handler below
        // uses only the first 8. For example, with 10 members the dialog says 10 people, but 8 are
        // called.
        int size = subData.size();
        for (MemberInfo entry : subData) {
            tip.append(entry.getSubtitle());
            tip.append("、");
        }
        // The last "、" separator is dropped. With an empty member list, the length would be 0 and
        // substring(0, -1) would throw.
        String members = tip.substring(0, tip.length() - 1);
        HintsDialog dialog = new HintsDialog(context, "提示",
                "是否重新邀请  “" + members + "”  " + size + "人发起多方电话？", 0, AppUtils.dip2px(context, 100.0f));
        dialog.setpositive("再次通话");
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String msg) {
                List<CallMember> callMembers = new ArrayList<CallMember>();
                // At most 8 members are used, which matches the 1-8 person limit of a multi-party
                // call.
                int count = subData.size() > 8 ? 8 : subData.size();
                for (int i = 0; i < count; i++) {
                    MemberInfo entry = subData.get(i);
                    CallMember member = new CallMember();
                    // Each MemberInfo field is mapped onto the call model: getSummary becomes the
                    // phone number, getSubtitle the name, and getCount both the contact id and the
                    // key for the photo lookup. type is set to 0 for every member.
                    member.phoneNumber = entry.getSummary();
                    member.name = entry.getSubtitle();
                    member.contactId = entry.getCount();
                    member.type = 0;
                    // The contact photo is loaded synchronously on the UI thread, once per member,
                    // before the call screen is launched.
                    member.avatar = ContactAccessor.getInstance().loadContactPhoto(entry.getCount(), true, false, true);
                    callMembers.add(member);
                }
                // Only the new call screen is started here. This detail screen is not finished, so
                // it stays in the back stack.
                MultCallMainActivity.launchWithContacts(context, callMembers);
            }
        });
        dialog.show();
    }
}
