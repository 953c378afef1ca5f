/*
 * Keeps the nine speed-dial numbers in CallPrefs and lets the user edit them from a grid. The
 * numbers are loaded into a list, and the grid's adapter shows that list. Tapping a cell, or
 * starting with a "uNumber" extra, opens a menu. From it the user can pick a contact, type a
 * number, or clear the slot. The slot being edited is held in the static selectedIndex between the
 * menu and the later callbacks. Those callbacks are the input dialog, the confirm dialog and
 * onActivityResult for request 7. Each write updates CallPrefs and the list, then calls
 * notifyDataSetChanged.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.adapter.FastContactAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for the nine speed-dial slots. Slot i (0 to 8) is stored in CallPrefs (read by the dialer)
 * under key "fastContact" + (i + 1). For example, slot 0 uses key "fastContact1" and slot 8 uses
 * "fastContact9".
 */
public class SettingFastCallActivity extends ICloudActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * Holds nine entries in slot order. This is the list the adapter reads, so a set() followed by
     * notifyDataSetChanged is how an edit reaches the grid. An entry is whatever CallPrefs
     * returned, so it may be empty or null; both are checked.
     */
    private List<String> fastCallNumbers;
    private InputDialog inputDialog;
    private Context context;
    private IcloudActionBar actionBar;
    /**
     * Holds the slot the open menu or dialog acts on. It is written when the menu opens and read
     * later by dialog and activity-result callbacks. Because it is static, it is shared by every
     * instance of this activity.
     */
    private static int selectedIndex;
    private FastContactAdapter fastCallAdapter;
    /**
     * Set true before the contact picker starts and again while the phone-choice dialog is up. It
     * is set false when request 7 returns.
     */
    public static boolean pickingContact = false; // 是否正在进行从联系人列表添加动作
    /**
     * Used as the menu title when a grid cell is tapped. showNumberOptions builds its own title
     * with the slot number instead.
     */
    private final String hintText = "请设置快捷号码";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_fastcall_activity);
        initViews();
    }

    /**
     * gridView must be found before loadFastCallNumbers gives it an adapter. The list must be
     * loaded before showNumberOptions reads it.
     */
    private void initViews() {
        context = this;
        gridView = (GridView)findViewById(R.id.fastcontactgridview);
        gridView.setOnItemClickListener(this);
        initActionBar();
        loadFastCallNumbers();
        // The extra is 1-based and 0 or absent opens no menu. For example, uNumber 3 becomes index
        // 2, and the menu title ends in "#3".
        int uNumber = getIntent().getIntExtra("uNumber", 0);
        if (uNumber > 0) {
            uNumber --;
        showNumberOptions(uNumber);
        }
    }

    // 给actionbar赋值
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("一键拨号设置");
        actionBar.setDisplayAsUpTitleColor(getResources().getColor(R.color.white));
        actionBar.setDisplayAsUpBack(R.drawable.iab_back_time_machine, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
        ViewGroup actionBarLayout = (ViewGroup) actionBar
				.findViewById(R.id.iab_view);
		actionBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.msg_clear_navigation_bg));
		actionBarLayout.setAlpha(   (float) 0.75); 
		actionBar.findViewById(R.id.divider).setVisibility(View.GONE);
    }
    
    // 加载号码信息
    private void loadFastCallNumbers() {
        // A new list and a new adapter are made on each call, so any edits held only in memory are
        // replaced by the stored values.
        fastCallNumbers = new ArrayList<String>();
        for (int i = 0; i < 9; i++) {
            // 键值从1到9
            String key = "fastContact" + (i + 1);
            String number = CallPrefs.getValue(this, key);
            fastCallNumbers.add(number);
        }
        fastCallAdapter = new FastContactAdapter(this, fastCallNumbers);
        gridView.setAdapter(fastCallAdapter);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area: {
                onBackPressed();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * The third item, clear, appears only when the slot has a number. handleOptionSelected treats
     * position 2 as clear, and it can only be reached through the three-item menu.
     */
    public void showNumberOptions(int index) {
        String number = fastCallNumbers.get(index);
        String hintText = "请设置快捷号码 #" + (index + 1);
        // "".equals(null) is false, so a null number falls through to the second test and also
        // counts as empty.
        if ("".equals(number) || number == null) {
            // 号码为空
            String[] menuText = {"从联系人列表获得", "手动输入"};
            showOptionsDialog(menuText, hintText);
        } else {
            String[] menuText = {"从联系人列表获得", "手动输入", "清除"};
            showOptionsDialog(menuText, hintText);
        }
        // Set after show() returns, but the selection callback runs later on a user tap, so it
        // still sees this index.
        selectedIndex = index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter was built from fastCallNumbers, so a grid position is also the slot index.
        String number = fastCallNumbers.get(position);
        LogUtils2.d("FastCall", "----position----"+position);

        // Slot 0 (key 1) is kept for voicemail. If it is empty, only a toast is shown. If it holds
        // a number, a confirm dialog offers to reset it to empty, and no menu is opened.
        if(position == 0){
            selectedIndex = position;
            if ("".equals(number) || number == null) {
                    BaseToast.makeText(context, "拨号盘“1”号键为语音信箱专属键，不可设置为其他快捷号码", 0).show();
            } else {
                HintsDialog dialog = new HintsDialog(context, "提示", "拨号盘“1”号键为语音信箱专属键，不可设置为其他快捷拨号，请问是否恢复“1”号键为语音信箱快捷拨号？");
                dialog.setpositive("确定");
                dialog.setnegativeName("取消");
                dialog.setButton(new BaseDialog.ButtonListener() {

                    @Override
                    public void OnPositiveButtonClickListener(String positive) {
                        // Clears the slot in memory and in CallPrefs, the same as menu option 2.
                        fastCallNumbers.set(selectedIndex, "");
                        
                        String key = "fastContact" + (selectedIndex + 1);
                        CallPrefs.setValue(context, key, "");
                        fastCallAdapter.notifyDataSetChanged();
                    }
                });
                dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
                    
                    @Override
                    public void OnPositiveButtonClickListener(String positive) {
                    }
                });
                dialog.show();
            }
        }else{
            // Other slots get the same menus as in showNumberOptions, but the title carries no
            // slot number.
            if ("".equals(number) || number == null) {
                // 号码为空
                String[] menuText = {"从联系人列表获得", "手动输入"};
                showOptionsDialog(menuText, hintText);
            } else {
                String[] menuText = {"从联系人列表获得", "手动输入", "清除"};
                showOptionsDialog(menuText, hintText);
            }
            selectedIndex = position;
        }

    }
    /**
     * Each menu row's position is passed to handleOptionSelected. Touching outside the dialog
     * cancels it and changes nothing.
     */
    public void showOptionsDialog(String[] menus, String title) {
        ContextAdapter menuAdapter = new ContextAdapter(this, menus);
        menuAdapter.setNoIcon(true);
        ListDialog listDialog = new ListDialog(this, menuAdapter, 
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        handleOptionSelected(position);
                    }
            
                }, title);
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.show();
    }
    /**
     * Acts on selectedIndex. Position 0 starts the contact picker, position 1 opens manual entry,
     * and position 2 clears the slot.
     */
    public void handleOptionSelected(int position) {
        switch (position) {
            case 0: {
                // 跳转至联系人列表进行快捷号码添加,触发7
                Intent intent = ContactSelectionActivity.buildIntent(context, null, null, null, true);
                pickingContact = true;
                // Request code 7 is the one onActivityResult checks for.
                startActivityForResult(intent, 7);
                break;
            }
            case 1: {
                inputDialog = new InputDialog(context, "手动添加", "请输入要添加的号码");
                inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
                inputDialog.setButton(new BaseDialog.ButtonListener() {
                    
                    @Override
                    public void OnPositiveButtonClickListener(String positive) {
                        // Empty input closes with no change. Whitespace-only input passes this
                        // test, is trimmed to "", and then fails the phone-number check.
                        if (TextUtils.isEmpty(positive)) {
                            return;
                        }
                        positive = positive.trim();
                        // isGlobalPhoneNumber accepts an optional leading + followed by digits,
                        // dots or dashes. So "138-0000" is stored, and "abc" gets the invalid
                        // toast.
                        if(PhoneNumberUtils.isGlobalPhoneNumber(positive)){
                            String key = "fastContact" + (selectedIndex + 1);
                            CallPrefs.setValue(context, key, positive);
                            fastCallNumbers.set(selectedIndex, positive);
                            fastCallAdapter.notifyDataSetChanged();
                            BaseToast.makeText(context, "添加成功", 0).show();
                        }else{
                            BaseToast.makeText(context, "号码不合法", 0).show();
                        }
                        
                        // The field is cleared whether the number was saved or rejected.
                        inputDialog.getInputEditText().setText(null);
                    }
                }, R.string.setting_add_number, R.string.cancel);
                inputDialog.show();
                break;
            }
            case 2: {
                fastCallNumbers.set(selectedIndex, "");
                
                String key = "fastContact" + (selectedIndex + 1);
                CallPrefs.setValue(context, key, "");
                fastCallAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                break;
            }
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started from menu option 0 is handled here.
        if (requestCode == 7) {
            pickingContact = false;
            // Without result data, nothing was chosen and the slot stays as it was.
            if(data!=null){
                ArrayList<Integer> ids = data.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
                // The returned raw contact ids are resolved to contacts, and only the first is
                // checked. The three branches below depend on that contact's phone count.
                final ContactList2 list = ContactManager.getInstance().getContactList().getContactsByIds(ids);
                ContactItem2 contactItem = list.get(0);
                if (contactItem.getPhoneCount() == 0) {
                    BaseToast.makeText(context, "添加失败，该联系人无号码", 0).show();
                } else if (contactItem.getPhoneCount() > 1) {
                    // Raised again because a second selection step is now open.
                    pickingContact = true;
                    SelectPhoneDialog selectPhoneDialog = new SelectPhoneDialog(this, list, new SelectPhoneDialog.OnSelectPhoneFinishedListener() {

                        @Override
                        public void onSelectPhoneFinished(ContactList2 list) {
                            // Each returned contact's first phone is written to the same slot, so
                            // if there are several, the last one is kept. With two entries, the
                            // slot ends with the second number and two toasts appear.
                            for(int i=0;i<list.size();i++){
                                ContactItem2 contactItem = list.get(i);
                                ActivatableItem contactPhone = contactItem.getPhone(0);
                                String number = contactPhone.getNumber();
                                
                                String key = "fastContact" + (selectedIndex + 1);
                                CallPrefs.setValue(context, key, number);
                                fastCallNumbers.set(selectedIndex, number);
                                fastCallAdapter.notifyDataSetChanged();
                                BaseToast.makeText(context, "添加成功", 0).show();
                            }
                        }

        			// Only the ContactList2 callback above does anything.
        			@Override
        			public void onSelectPhoneFinished(
        					ArrayList<ActivatableItem> selectedPhone) {
        			}
                    });
                    selectPhoneDialog.show();
                } else {
                   // With exactly one phone, the number is read straight from the contact and
                   // stored without a dialog.
                   String number = list.get(0).getNumber();
                    
                    String key = "fastContact" + (selectedIndex + 1);
                    CallPrefs.setValue(context, key, number);
                    fastCallNumbers.set(selectedIndex, number);
                    fastCallAdapter.notifyDataSetChanged();
                    BaseToast.makeText(context, "添加成功", 0).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
