/*
 * Lets the user pick people for a multi-party call: local contacts from a scrollable,
 * letter-indexed list, a manually typed number, or, through a header row, enterprise contacts.
 * launch puts the preselected ids and the result callback in static fields before starting the
 * screen, because the Intent carries no extras. onCreate reads the current call members, builds
 * the list, and loads contacts on a background executor, which posts to a main-thread Handler when
 * done. Taps change each contact's select state, and the count on the add button is recomputed
 * from the whole list each time. The chosen members go to the static callback, or open the call
 * screen when there is no callback, and a MultiCallEvent with code 200 closes the screen.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.view.ExpIndexView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.multiCall.MultiCallChooseEnterprise;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.multicall.event.MultiCallEvent;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.util.CallStateUtils;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.HintsDialogForSecurity;
import com.chinamobile.contacts.im.view.SelectPhoneNewDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultCallChooseContactNewActivity extends ICloudActivity implements View.OnClickListener, ExpIndexView.OnIndexClickListener, IndexBarView.OnIndexTouchListener {
    /**
     * Call members from CallStateUtils, keyed by string; only key "0" is read, mapping a contact
     * id to the phone strings already in the call for that contact.
     */
    private Map<String, Map<Long, List<String>>> groupedMembers;
    /**
     * Written by the background loader and read on the main thread; it stays null until loading
     * finishes, so every reader checks it first.
     */
    private ContactList2 contactList;
    private ListView listView;
    /**
     * Created in initHandler on the main thread, so the loader's message is handled on the main
     * thread, where the adapter can be updated.
     */
    private Handler handler;
    private boolean scrollingByIndex = false;
    private Context context;

    private IndexPopView indexPopView;

    //添加成员
    private Button addButton;

    private View searchLayout;
    private View searchBar;

    private IndexBarView indexBarView;
    private IcloudActionBar actionBar;
    private ExpIndexView expIndexView;

    /**
     * Static so the search screen can be handed the same callback; when it is null, results open
     * MultCallMainActivity instead of being returned.
     */
    public static MultCallMainActivity.ContactSelectCallback callback;
    private static Map<Long, List<Integer>> preselectedIds;
    private MultCallLocSearchAdapter adapter;
    private View enterpriseHeader;
    private View manualHeader;

    /**
     * Public and static, reset by launch and onCreate, and rewritten by countSelected; it holds
     * newly picked numbers only, without the members already in the call.
     */
    public static int selectedCount = 0;
    private int selectedTotal = 0;
    private int selectedOtherNum = 0;


    /**
     * Stores its arguments in static fields, because the Intent it sends carries no extras, and
     * clears the count left over from an earlier use of the screen.
     */
    public static void launch(Context context, Map<Long, List<Integer>> preselectedIds, MultCallMainActivity.ContactSelectCallback callback) {
        MultCallChooseContactNewActivity.preselectedIds = preselectedIds;
        MultCallChooseContactNewActivity.callback = callback;

        selectedCount = 0;

        Intent intent = new Intent(context, MultCallChooseContactNewActivity.class);
        context.startActivity(intent);
    }

    private int initialMode = 0;
    private int modeManual = 1;
    private int modeEnterprise = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_mult_call_choose_contact_new);
        // Must come before initViews, which gives the "0" entry of this map to the adapter.
        groupedMembers = CallStateUtils.getCallingMembers();


        selectedCount = 0;

        // Views must exist before setListeners and setupActionBar use them, and the handler must
        // exist before loadContacts, whose background task posts to it.
        initViews();
        setListeners();
        setupActionBar();
        initHandler();
        // The check avoids registering the same subscriber twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadContacts();
    }

    private void initViews() {
        searchLayout = findViewById(R.id.multcall_choose_searchlayout);
        searchBar = findViewById(R.id.multcall_choose_searchbar);
        listView = (ListView) findViewById(R.id.multcall_listview);
        addButton = (Button) findViewById(R.id.backup_btn);

        // The adapter starts with no contacts; the handler hands it the loaded list later.
        adapter = new MultCallLocSearchAdapter(this, "", groupedMembers.get("0"));
        listView.setAdapter(adapter);

        indexBarView = (IndexBarView) findViewById(R.id.contact_index_bar_view);

        indexBarView.setVisibility(View.VISIBLE);

        indexBarView.setIndexWordHightLight(true);

        indexBarView.setHideStar(true);

        expIndexView = (ExpIndexView) findViewById(R.id.contact_exp_index_view);
        indexPopView = (IndexPopView) findViewById(R.id.contact_list_center_box);
        addButton = (Button) findViewById(R.id.backup_btn);

        LayoutInflater inflater = getLayoutInflater();

        // The enterprise header is added only with contact permission and enterprise mode on, and
        // before the manual header, so it sits on top; the header count is therefore 1 or 2, which
        // the click and scroll code must offset.
        if (PermissionUtils.hasContactPermission(context) && EnterprisePrefs.isEnterpriseEnabled(context)) {
            enterpriseHeader = inflater.inflate(R.layout.multcall_selectcontact_enterprise_headlayout, null);
            listView.addHeaderView(enterpriseHeader);
        }

        manualHeader = inflater.inflate(R.layout.multcall_selectcontact_manual_headlayout, null);
        listView.addHeaderView(manualHeader);

        // The label starts at zero and is rewritten by refreshSelectedCount after each change.
        addButton.setText("添加成员(0人)");
    }

    private void setupActionBar() {
        if (actionBar == null) {
            actionBar = getIcloudActionBar();
        }
        actionBar.setNavigationMode(3);
        // Passing this routes the back-area tap to onClick, which handles it under iab_back_area.
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitle("选择1-8人发起通话");
    }

    private void setListeners() {
        searchBar.setOnClickListener(this);
        indexBarView.setOnIndexTouchListener(this);
        expIndexView.setOnIndexClickListener(this);
        addButton.setOnClickListener(this);
        manualHeader.setOnClickListener(this);

        if (enterpriseHeader != null) enterpriseHeader.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts header rows as well as contacts.
                LogUtils.d("gyptest", "multcall_listview setOnItemClickListener position = " + position+",headcnt="+listView.getHeaderViewsCount());

                try {
                    // Turns the list row into a contactList index: with both headers present, row
                    // 2 becomes contact 0, and taps on headers go negative and are dropped below.
                    position -= listView.getHeaderViewsCount();
                    // Also returns while contacts are still loading and contactList is null.
                    if (contactList == null || contactList.size() <= 0 || position >= contactList.size() || position < 0)
                        return;

                    ContactItem2 con = contactList.get(position);

                    toggleContact(con,position);
                } catch (Exception e) {
                    LogUtils.d("gyptest", "multcall_listview onItemClick e:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single-number contacts flip between state 0 and 1 here; contacts with more than one number
     * go to a picker instead, and the list index is passed along so the picker's result can update
     * the original item.
     */
    private void toggleContact(ContactItem2 con , int position) {
        if (con.getPhoneCount() > 1) {
            ContactList2 temp = new ContactList2();
            // The cast assumes every list item is a ContactRecord2; the one-item list is the form
            // the picker dialog accepts.
            temp.add((ContactRecord2) con);
            showSelectPhoneDialog(temp,position);
            return;
        }

        // 若已在 groupedMembers[0] 中则忽略
        Map<String, Map<Long, List<String>>> grouped = groupedMembers;
        // A contact already in the call cannot be unselected this way, so the selection made by
        // loadContacts stays in place.
        if (grouped != null) {
            Map<Long, List<String>> first = grouped.get("0");
            if (first != null && first.containsKey(con.getContactId())) {
                return;
            }
        }

        String phoneNumber = con.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            BaseToast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses a substring match, so any number that contains the login number is refused, not
        // only an exact match.
        if (!TextUtils.isEmpty(AccountUtils.getLoginNumber(context)) && !TextUtils.isEmpty(phoneNumber) && phoneNumber.contains(AccountUtils.getLoginNumber(context))) {
            BaseToast.makeText(context, "不能选择登录账号", Toast.LENGTH_SHORT).show();
            return;
        }

        if(con.getSelectState()==0)
            con.setSelectState(1);
        else
            con.setSelectState(0);

        adapter.notifyDataSetChanged();

        // Recounts the whole list rather than adjusting by one, so the label and the static count
        // stay in step with every item's state.
        refreshSelectedCount();
    }


    /**
     * Opens a number picker for one multi-number contact and writes the picked numbers back onto
     * the list item at the given position.
     */
    private void showSelectPhoneDialog(ContactList2 temp,int position) {
        //添加成员选择号码，也要过滤已通话联系人
        List<String> strings = null;
        Map<Long, List<String>> first = groupedMembers.get("0");
        // Numbers this contact already has in the call go to the dialog so it can filter them out;
        // with no call members, null is passed.
        if (first!=null&&first.size()>0) {
            strings = first.get(temp.get(0).getContactId());
        }

        SelectPhoneNewDialog dialog = new SelectPhoneNewDialog(MultCallChooseContactNewActivity.this, temp, strings, new SelectPhoneNewDialog.OnSelectPhoneFinishedListener() {
            @Override
            public void onSelectPhoneFinished(ContactList2 contacts) {
                // The dialog works on a one-item copy list, so the result is applied to the
                // original item fetched again by position.
                ContactItem2 baseItem = contactList.get(position);
                baseItem.clearSelectedPhones();

                for (int i=0;i<contacts.size();i++){
                    if(contacts.get(i).getSelectState()==1){
                        // Each pick is stored as number, underscore, index in the returned list; a
                        // number N at index 2 becomes "N_2", and submitSelectedContacts later cuts
                        // the number back off at the first underscore.
                        baseItem.addSelectedPhone(contacts.get(i).getPhoneNumber()+"_"+i);
                    }
                }

                // The contact counts as selected only while at least one of its numbers is picked.
                if(baseItem.getSelectedPhones().size()>0)
                    baseItem.setSelectState(1);
                else
                    baseItem.setSelectState(0);

                adapter.notifyDataSetChanged();

                refreshSelectedCount();
            }

            @Override
            public void onSelectPhoneFinished(ArrayList<ActivatableItem> phones) {

            }

        });
        dialog.show();

    }
    private void loadContacts() {

        // Loading runs on a shared background executor, so contactList may still be null when the
        // user taps or uses the index bar.
        Main.executor.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                try {
                    int nTimes=0;
                    // Retries about once a second while the load returns an empty list and stops
                    // at the first non-empty one; after 21 empty loads the count reaches 21, the
                    // loop ends and an empty list is shown.
                    do{
                        contactList = ContactManager.getInstance().load((String)null);
                        if(contactList !=null && contactList.size() == 0)
                        {
                            try {
                                Thread.sleep(1000);
                                nTimes++;
                            } catch (Exception e) {
                                // An interrupted sleep ends the retries at once with whatever the
                                // last load returned.
                                break;
                            }
                        }
                        if(contactList !=null && contactList.size() > 0)
                            break;

                        // Only the sixth empty attempt triggers this, because the count goes up by
                        // one each pass, so a full refresh is forced once partway through the
                        // wait.
                        if(nTimes==6){
                            ContactManager.getInstance().forceRefresh();
                            LogUtils.d("gyptest","forceRefresh nTimes="+nTimes);
                        }
                    }while(nTimes<=20);

                    LogUtils.d("gyptest","loaddata nTimes="+nTimes);

                    Map<Long, List<String>> grouped = groupedMembers.get("0");
                    if (contactList != null)
                    for (int i = 0; i < contactList.size(); i++) {
                        ContactItem2 con = contactList.get(i);
                        if (grouped.containsKey(con.getContactId())) {
                            con.setSelectState(1);
                            con.clearSelectedPhones();

                            List<String> phones = grouped.get(con.getContactId());

                            if (phones != null) for (String phone : phones) {
                                con.addSelectedPhone(phone);
                            }

                        } else {
                            con.setSelectState(0);
                            con.clearSelectedPhones();
                        }
                    }

                    if (contactList != null) {
                        LogUtils.d("gyptest", "multcall mContactList=" + contactList.size());
                        // Sorting and indexing happen on the background thread before the list is
                        // posted, so the index bar can find names as soon as the list appears.
                        contactList.sortAndIndex();
                    }
                    // The message type is ignored; any message makes the handler publish
                    // contactList.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread and publishes the list the background task built,
                // replacing the empty adapter from initViews.
                adapter.setContacts(contactList);
                adapter.notifyDataSetChanged();

            }
        };
    }

    /**
     * Recomputes the count from the full list and shows it on the add button.
     */
    private void refreshSelectedCount() {
        countSelected();

        selectedTotal = selectedCount;

        addButton.setText("添加成员(" + selectedTotal + "人)");
    }

    /**
     * Counts one for each selected single-number contact and one per picked number for each
     * multi-number contact, then subtracts the number of contacts already in the call, because
     * loadContacts marked those as selected too. For example, two in-call contacts plus three
     * newly tapped single-number contacts gives 5 - 2 = 3.
     */
    private void countSelected() {
        int numOld = 0;
        selectedCount = 0;
        // With no list loaded, the count stays at zero.
        if (contactList == null) return;

        for (int i = 0; i < contactList.size(); i++) {
            ContactItem2 con = contactList.get(i);
            if (con.getSelectState() == 1) {
                if (con.getPhoneCount() > 1) {
                    selectedCount += con.getSelectedPhones().size();
                } else {
                    selectedCount++;
                }
            }
        }

        Map<String, List<Integer>> oldSelections = CallStateUtils.getCallingContactIds();
        if (oldSelections != null) {
            List<Integer> list = oldSelections.get("0");
            if (list != null) numOld = list.size();
        }

        selectedCount -= numOld;
    }

    @Override
    public void onClick(View v) {
        // The header rows are matched by reference, because the id switch below covers only the
        // button, back area and search bar.
        if (v == manualHeader) {
            EventTracker.track(this, "privateCall_addcontact");
            showAddContactDialog();
            return;
        }
        if (v == enterpriseHeader) {
            EventTracker.track(this, "privateCall_enterprisecontact");
            // Logged-out users are sent to the login screen instead of the enterprise picker.
            if (AccountUtils.isLoggedIn(context)) {
                context.startActivity(new Intent(context, MultiCallChooseEnterprise.class));
            } else {
                context.startActivity(new Intent(context, SettingNewLoginMainActivity.class));
            }
            return;

        }


        switch (v.getId()) {
            case R.id.backup_btn:
                EventTracker.track(this, "privateCall_localcontact");
                submitSelectedContacts();
                break;
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.multcall_choose_searchbar:
                EventTracker.track(this, "privateCall_Search_Action");
                Intent intent = new Intent(this, MultCallContactSearchActivity.class);
                // The search screen is given the same static callback, so its result reaches the
                // same receiver.
                MultCallContactSearchActivity.callback = callback;
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Shows a dialog for a typed name and number and sends that single member on, dropping any
     * local contacts already selected.
     */
    private void showAddContactDialog() {
        CallStateUtils.getMaxAddCount();

        final HintsDialogForSecurity dialog = new HintsDialogForSecurity(this, "添加多方电话成员", "");
        final View view = getLayoutInflater().inflate(R.layout.multi_call_add_contact_dialog, null);

        final EditText name = (EditText) view.findViewById(R.id.et_name);
        final EditText number = (EditText) view.findViewById(R.id.et_number);
        final TextView numberTips = (TextView) view.findViewById(R.id.number_error_tips);
        final View layoutInput = view.findViewById(R.id.multcall_inputphonelayout);

        dialog.setCenterContainerView(view, 0);
        dialog.setpositive("添加成员");
        dialog.setBtnLine(0);
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String str) {
                // Numbers shorter than 10 characters are rejected: an empty field gets one message
                // and anything else another; the field border turns red and the dialog stays open.
                if (number.length() < 10) {
                    if (TextUtils.isEmpty(number.getText().toString())) {
                        numberTips.setText("号码不能为空！");
                    } else {
                        numberTips.setText("输入号码有误！");
                    }
                    numberTips.setVisibility(View.VISIBLE);
                    layoutInput.setBackgroundResource(R.drawable.input_red_edit);
                    return;
                }
                // Clears any earlier error once the length check passes.
                numberTips.setVisibility(View.GONE);
                layoutInput.setBackgroundResource(R.drawable.input_edit);
                String nameStr = name.getText().toString();
                if (TextUtils.isEmpty(nameStr)) nameStr = "";

                nameStr = nameStr.trim();
                String numStr = number.getText().toString();

                if (!TextUtils.isEmpty(AccountUtils.getLoginNumber(context)) && !TextUtils.isEmpty(numStr) && numStr.contains(AccountUtils.getLoginNumber(context))) {
                    BaseToast.makeText(context, "输入号码与登录帐号一致，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The in-call check applies only when there is a callback, that is when members
                // are being added to an existing call.
                if (callback != null&&CallStateUtils.isInCall(numStr)) {
                    BaseToast.makeText(context, "该号码已经在通话中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When local contacts are also selected, asks first, because continuing sends only
                // the typed member and drops those picks.
                if (selectedCount > 0) {
                    String message = selectedCount + "个本地联系人未添加,如继续\n添加将放弃选择本地联系人";
                    final HintsDialog localOverrideDialog = new HintsDialog(context, "温馨提示", message);
                    localOverrideDialog.setnegativeName("取消");
                    localOverrideDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String str) {
                            localOverrideDialog.dismiss();
                        }
                    });
                    localOverrideDialog.setpositive("继续添加");
                    final String finalNameStr = nameStr;
                    localOverrideDialog.setButton(new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String str) {
                            List<CallMember> selectedMembers = new ArrayList<>();
                            CallMember member = new CallMember();
                            member.phoneNumber = numStr;
                            member.name = finalNameStr;
                            // Manually typed members are tagged "2", while members from local
                            // contacts are tagged "0".
                            member.sourceType = "2";
                            selectedMembers.add(member);
                            if (callback != null) {
                                callback.onContactsSelected(selectedMembers);
                            } else {
                                MultCallMainActivity.launchWithContacts(context, selectedMembers);
                            }
                            dialog.dismiss();
                            // Both the input dialog and this screen close after handing off the
                            // member.
                            MultCallChooseContactNewActivity.this.finish();
                        }
                    });
                    localOverrideDialog.show();
                } else {
                    List<CallMember> selectedMembers = new ArrayList<>();
                    CallMember member = new CallMember();
                    member.phoneNumber = numStr;
                    member.name = nameStr;
                    member.sourceType = "2";
                    selectedMembers.add(member);
                    if (callback != null) {
                        callback.onContactsSelected(selectedMembers);
                    } else {
                        MultCallMainActivity.launchWithContacts(context, selectedMembers);
                    }
                    dialog.dismiss();
                    MultCallChooseContactNewActivity.this.finish();
                }

            }
        });
        dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String str) {
                // The cancel button only hides the keyboard opened for the input fields.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        dialog.show();
    }


    /**
     * Checks the count against zero and the CallStateUtils maximum, then turns every contact in
     * state 1 into a CallMember and hands the list off.
     */
    private void submitSelectedContacts() {
        // Recounts first, so the checks use the current list state and not a stale static value.
        countSelected();

        selectedTotal = selectedCount;

        if (selectedTotal <= 0) {
            BaseToast.makeText(this, "请至少选择一个联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedTotal > CallStateUtils.getMaxAddCount()) {
            BaseToast.makeText(this, "可添加人数不超过" + CallStateUtils.getMaxAddCount() + "人", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a callback the selection starts the call screen, as the manual path does.
        List<CallMember> selectedMembers = new ArrayList<>();

        // Contacts preselected from the in-call group also have state 1, so they are added to the
        // list as well, even though the count checked above leaves them out.
        if (contactList != null) for (ContactItem2 contact : contactList) {
            if (contact.getSelectState() != 1) continue;
            if (contact.getPhoneCount() > 1) {
                List<String> selPhones = contact.getSelectedPhones();
                for (String n : selPhones) {
                    if (TextUtils.isEmpty(n)) continue;
                    try {
                        // Cuts the "number_index" entry at the first underscore; an entry without
                        // one makes substring throw, and the catch skips just that entry.
                        String num = n.substring(0, n.indexOf("_"));
                        CallMember member = new CallMember();
                        member.phoneNumber = num;
                        member.name = contact.getName();
                        member.contactId = (int) contact.getContactId();
                        member.sourceType = "0";
                        member.avatar = ContactAccessor.getInstance().loadContactPhoto(contact.getContactId(), true, false, true);
                        // The full "number_index" entry is kept, so two picks of one contact stay
                        // apart even when the numbers are equal.
                        member.subRawId = n;
                        selectedMembers.add(member);
                        LogUtils.d("gyptest", "mem.phone=" + member.phoneNumber + ",mem.subRawId=" + member.subRawId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                CallMember member = new CallMember();
                member.phoneNumber = contact.getPhoneNumber();
                member.name = contact.getName();
                member.contactId = (int) contact.getContactId();
                member.sourceType = "0";
                // The contact photo is loaded synchronously for each member while the list is
                // built.
                member.avatar = ContactAccessor.getInstance().loadContactPhoto(contact.getContactId(), true, false, true);
                selectedMembers.add(member);
            }
        }

        if (callback != null) {
            callback.onContactsSelected(selectedMembers);
        } else {
            MultCallMainActivity.launchWithContacts(context, selectedMembers);
        }
        finish();
    }

    /**
     * Called from the side index bar: scrolls to the letter's first contact and shows the letter
     * in the enlarged index view.
     */
    @Override
    public void onIndex(String word) {
        LogUtils.d("gyptest", "onIndex word=" + word);
        scrollingByIndex = false;
        selectIndexByWord(word);
        expIndexView.showLetter(word);

    }

    @Override
    public void onIndexClick(String Indexword) {

    }

    @Override
    public void onTouching(boolean touching) {

    }

    /**
     * The first index-bar entry jumps to the very top, headers included; other letters use the
     * list's name index, and with no match or no list yet, nothing scrolls.
     */
    public void selectIndexByWord(String word) {
        Integer post = null;

        if (word.equalsIgnoreCase(indexBarView.getWordAt(0))) {
            post = 0;

            LogUtils.d("gyptest", "setSelection1 position=" + post);
        } else {
            // contacts may still be loading in the background
            post = contactList != null ? contactList.indexOfName(word) : null;
            LogUtils.d("gyptest", "setSelection2 position=" + post);
        }
        if (post != null) {

            scrollToPosition(post);

        }

    }

    /**
     * Index 0 goes to the top of the list so the header rows stay in view; any other contact index
     * is shifted past the headers, so with two headers, contact 5 is row 7.
     */
    public void scrollToPosition(int post) {
        if (post == 0) {
            listView.setSelection(post);
        } else listView.setSelection(post + listView.getHeaderViewsCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus holds no reference to the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Delivered on the main thread; code 200 closes the screen and ignores every other code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerEvent(MultiCallEvent event) {
        if (event.code == 200) {
            finish();
        }

    }
}
