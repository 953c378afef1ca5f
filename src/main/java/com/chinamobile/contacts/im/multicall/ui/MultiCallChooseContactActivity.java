/*
 * Lets the user pick members for a multi-party call from local contacts, the enterprise directory,
 * a search screen or a typed number, and shows how many call minutes are left. Results travel
 * through the static mainCallCallback. When it is set, the chosen members are handed to it; when
 * it is not, a new call screen starts with them. selectedContacts carries the local selection,
 * under key "0", into the contact picker. Both statics are cleared in onDestroy, and the screen
 * finishes itself after a typed member is added or when a MultiCallEvent with code 200 arrives.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.enterpriseContact.multiCall.MultiCallChooseEnterprise;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.event.MultiCallEvent;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.util.CallStateUtils;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialogForSecurity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多方电话选择联系人
 */
public class MultiCallChooseContactActivity extends ICloudActivity implements View.OnClickListener {
    //一下两个参数用于选择好友之后返回加入到列表中显示
    public static Map<String, List<Integer>> selectedContacts;

    /**
     * Written from outside before this screen starts; null makes the add-member dialog launch a
     * new call screen instead of handing members back.
     */
    public static MultCallMainActivity.ContactSelectCallback mainCallCallback;
    private Context context;
    private IcloudActionBar actionBar;
    private RelativeLayout localContactLayout;
    private RelativeLayout enterpriseContactLayout;
    private RelativeLayout customAddContactLayout;
    private View searchBar;
    private TextView durationText;
    private TextView getMoreTimeText;
    private ImageView noticeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_call_choose_contact);
        // context is set before initViews because showOrHidePublicContactLayout reads preferences
        // through it.
        context = this;
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        updateDurationDisplay();
        initActionBar();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clearing the statics keeps a later launch from reusing this screen's callback and
        // selection, so whoever starts this screen must set them again.
        selectedContacts = null;
        mainCallCallback = null;
        super.onDestroy();
    }

    private void initViews() {
        localContactLayout = (RelativeLayout) findViewById(R.id.local_contact_layout);
        enterpriseContactLayout = (RelativeLayout) findViewById(R.id.enterprise_contact_layout);
        customAddContactLayout = (RelativeLayout) findViewById(R.id.custom_add_contact_layout);
        localContactLayout.setOnClickListener(this);
        enterpriseContactLayout.setOnClickListener(this);
        customAddContactLayout.setOnClickListener(this);
        durationText = (TextView) findViewById(R.id.duration);
        getMoreTimeText = (TextView) findViewById(R.id.get_more_time);
        getMoreTimeText.setOnClickListener(this);
        noticeIcon = (ImageView) findViewById(R.id.multi_call_notice);
        noticeIcon.setOnClickListener(this);
        // Runs after enterpriseContactLayout is looked up, because it changes that view's
        // visibility.
        showOrHidePublicContactLayout();
        searchBar = findViewById(R.id.multcall_choose_searchbar);
        searchBar.setOnClickListener(this);
    }

    /**
     * 根据是否有公有企业权限添加了开关是否显示该部分内容
     */
    private void showOrHidePublicContactLayout() {
        // The user belongs to an enterprise directory and its contacts are on.
        if (EnterprisePrefs.isEnterpriseUser(context) && EnterprisePrefs.isEnterpriseContactEnabled(context)) {
            enterpriseContactLayout.setVisibility(View.VISIBLE);
        } else {
            enterpriseContactLayout.setVisibility(View.GONE);
        }
    }

    private void updateDurationDisplay() {
        // Prefers the session's initial left time, then the free call duration. A value below 15
        // turns the text red: with initLeftTime 0 and a free duration of 10, the screen shows 10
        // formatted, in red.
        if (App.callSession.initLeftTime > 0) {
            durationText.setText(MultiCallApi.formatMinutes(App.callSession.initLeftTime));
            if (App.callSession.initLeftTime < 15) {
                durationText.setTextColor(getResources().getColor(R.color.red));
            }
        } else if (App.getFreeCallDuration() > 0) {
            durationText.setText(MultiCallApi.formatMinutes(App.getFreeCallDuration()));
            if (App.getFreeCallDuration() < 15) {
                durationText.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            // When neither source has time left, the screen shows 0 minutes, always in red.
            durationText.setText("0分钟");
            durationText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    private void initActionBar() {
        if (actionBar == null) {
            actionBar = getIcloudActionBar();
        }
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitle("选择1-8人发起通话");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multcall_choose_searchbar:
                EventTracker.onEvent(this, "privateCall_Search_Action");
                // The search screen receives the same callback through its own static field before
                // it starts, so members picked there reach the same place.
                Intent intent = new Intent(context, MultCallContactSearchActivity.class);
                MultCallContactSearchActivity.callback = mainCallCallback;
                context.startActivity(intent);
                break;
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.local_contact_layout: {
                EventTracker.onEvent(this, "privateCall_localcontact");
                // Only the "0" entry of selectedContacts goes to the picker; it stays null when no
                // selection map was set.
                List<Integer> contacts = null;
                if (selectedContacts != null) {
                    contacts = selectedContacts.get("0");
                }
                // The callback is passed along so the picker delivers its members the same way as
                // the other sources.
                Intent intent2 = ContactSelectionActivity.buildMultiCallIntent(context, "联系人选择", null, (ArrayList) contacts, true, null, mainCallCallback);
                intent2.putExtra("type", "type_multi_call");
                startActivity(intent2);
                break;
            }
            case R.id.enterprise_contact_layout:
                EventTracker.onEvent(this, "privateCall_enterprisecontact");
                // Without a login the login screen opens instead of the enterprise picker, and
                // this screen stays open in either case.
                if (AccountUtils.isLoggedIn(context)) {
                    // Reuses the intent variable declared in the search-bar case, because all
                    // cases of a switch share one scope.
                    intent = new Intent(context, MultiCallChooseEnterprise.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, SettingNewLoginMainActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.custom_add_contact_layout:
                EventTracker.onEvent(this, "privateCall_addcontact");
                showAddContactDialog();
                break;
            case R.id.multi_call_notice:
                // Both the notice icon and the get-more-time link open the in-app browser with a
                // URL built by MultiCallManager.
                startBrowserActivity(BrowserActivity.class, MultiCallManager.buildUrl(context), getString(R.string.slidingmenu_item_multi_call));
                break;
            case R.id.get_more_time:
                startBrowserActivity(BrowserActivity.class, MultiCallManager.getVipUrl(context), getString(R.string.slidingmenu_item_vip));
                break;
        }
    }

    /**
     * 自定义添加电话联系人
     */
    private void showAddContactDialog() {
        final HintsDialogForSecurity dialog = new HintsDialogForSecurity(this, "添加多方电话成员", "");
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.multi_call_add_contact_dialog, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        final EditText numberEdit = (EditText) view.findViewById(R.id.et_number);
        final TextView errorTips = (TextView) view.findViewById(R.id.number_error_tips);
        final View inputLayout = view.findViewById(R.id.multcall_inputphonelayout);
        dialog.setCenterContainerView(view, 0);
        dialog.setpositive("添加成员");
        dialog.setBtnLine(0);
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String msg) {
                // Only the length is checked: any 11-character entry passes, a 9-character entry
                // shows "输入号码有误！", and an empty field shows "号码不能为空！".
                if (numberEdit.length() >= 10) {
                    //输入正确去掉错误提示换背景
                    errorTips.setVisibility(View.GONE);
                    inputLayout.setBackgroundResource(R.drawable.input_edit);
                    String name = nameEdit.getText().toString();
                    // An empty name stays empty after trim, and the member is then added without a
                    // name.
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    name = name.trim();
                    final String number = numberEdit.getText().toString();
                    // Rejects any number that contains the login number, so the login number with
                    // a country prefix in front is caught too. The check is skipped when no login
                    // number is stored.
                    if (!TextUtils.isEmpty(AccountUtils.getLoginNumber(context)) && !TextUtils.isEmpty(number) && number.contains(AccountUtils.getLoginNumber(context))) {
                        BaseToast.makeText(context, "输入号码与登录帐号一致，请重新输入", Toast.LENGTH_SHORT).show();
                        // Returning here skips dismiss, so the dialog stays open for the user to
                        // edit the number.
                        return;
                    }
                    // The in-call check runs only when a callback is set.
                    if (mainCallCallback != null) {
                        boolean isIn = CallStateUtils.isInCall(number);
                        if (isIn) {
                            BaseToast.makeText(context, "该号码已经在通话中", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    final List<CallMember> callMembers = new ArrayList<CallMember>();
                    CallMember callMember = new CallMember();
                    callMember.phoneNumber = number;
                    callMember.name = name;
                    callMember.sourceType = "2";
                    callMembers.add(callMember);

                    // With a callback the member is handed back through it; without one a new call
                    // screen starts with only this member.
                    if (null != mainCallCallback) {
                        mainCallCallback.onContactsSelected(callMembers);
                    } else {
                        MultCallMainActivity.launchWithContacts(context, callMembers);
                    }
                    // After a successful add, both the dialog and this screen close.
                    dialog.dismiss();
                    finish();
                } else {
                    if (TextUtils.isEmpty(numberEdit.getText().toString())) {
                        errorTips.setText("号码不能为空！");
                    } else {
                        errorTips.setText("输入号码有误！");
                    }
                    // The error path keeps the dialog open and switches the input background to
                    // the red style until a later valid entry restores the normal one.
                    errorTips.setVisibility(View.VISIBLE);
                    inputLayout.setBackgroundResource(R.drawable.input_red_edit);
                }
            }
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerEvent(MultiCallEvent event) {
        // Only code 200 closes this screen, and other codes are ignored.
        if (event.code == 200) {
            finish();
        }
    }

    /**
     * Passes the address and the title as the "url" and "title" extras and starts the target
     * activity from this screen.
     */
    private void startBrowserActivity(Class cls, String url, String title) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
