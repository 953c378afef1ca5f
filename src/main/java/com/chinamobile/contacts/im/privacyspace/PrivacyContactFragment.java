/*
 * Lists the private contacts and lets the user add more, either by picking from the address book
 * or by typing a number. Each add goes through PrivacyContactDao; refreshList then clears
 * PrivacySpaceActivity.contactCache and reloads the list into the adapter. The same reload runs
 * whenever ContactCache notifies this fragment as a listener. Picked contacts are added on
 * Main.executor behind a non-cancelable progress dialog, and the outcome is posted back to the UI
 * thread. phoneNumbers collects the numbers added either way and is exposed through
 * getPhoneNumbers.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.privacyspace.adapter.PrivacyContactAdapter;
import com.chinamobile.contacts.im.privacyspace.bean.PrivacyContactInfo;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactList;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * <p>Description : 隐私空间 联系人</p>
 */

@NBSInstrumented
public class PrivacyContactFragment extends ICloudFragment implements View.OnClickListener
        , AdapterView.OnItemClickListener, BaseCache.CacheListener<Object> {

    /**
     * Index order matters: menuItemListener maps position 0 to picking from contacts and position
     * 1 to manual entry.
     */
    private static final String[] MENU_ITEMS = {"从联系人列表添加", "手动添加"};
    private View contentView;
    private ListView listView;
    private PrivacyContactAdapter adapter;
    private PrivacyContactList contactList;
    private PrivacyContactInfo selectedItem;
    private ContextMenuDialog menuDialog;
    private InputDialog inputDialog;
    private ProgressDialog progressDialog;
    private ContactRecord2 pendingContact = null;
    private AdapterView.OnItemClickListener menuItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            switch (position) {
                case 0:
                    ClickStatistics.onEvent(getActivity(), "privacySpace_right_pop_addContacts_from_contacts");
                    Intent intent = ContactSelectionActivity.buildIntent(getActivity(), null, null, null, true);
                    // Request code 0 is how onActivityResult recognises the returned selection.
                    startActivityForResult(intent, 0);
                    break;
                case 1:
                    ClickStatistics.onEvent(getActivity(), "privacySpace_right_pop_addContacts_from_hand");
                    inputDialog.show();
                    break;
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    };
    private BaseDialog.ButtonListener inputButtonListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String number) {
            // An empty entry returns early, without clearing the input or showing a toast.
            if (TextUtils.isEmpty(number)) {
                return;
            }
            number = number.trim();
            // The duplicate check uses the trimmed number. On a duplicate the method returns
            // before the input is cleared, so the typed text stays in the dialog.
            if (PrivacyContactDao.containsContact(number)) {
                BaseToast.makeText(getActivity(), "隐私联系人已存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // A number that fails PhoneNumberUtils.isGlobalPhoneNumber is rejected with a toast
            // but still falls through to the line that clears the input.
            if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
                PrivacyContactDao.addPrivacyContact(number);
                // This contains check keeps phoneNumbers free of duplicates.
                if (!phoneNumbers.contains(number)) {
                    phoneNumbers.add(number);
                }
                refreshList();
                BaseToast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
            } else {
                BaseToast.makeText(getActivity(), "号码不合法", Toast.LENGTH_SHORT).show();
            }
            inputDialog.getInputEditText().setText(null);
        }
    };
    private ArrayList<String> phoneNumbers = new ArrayList<>();

    @Override
    public void onCacheUpdated(Object object, boolean isForce) {
        refreshFromCache((ArrayList<?>) object, isForce);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.first_privacy_contact_list_fragment, container, false);
        listView = (ListView) contentView.findViewById(R.id.first_privacy_listview);
        listView.setEmptyView(contentView.findViewById(R.id.first_privacy_empty));
        listView.setOnItemClickListener(this);
        adapter = new PrivacyContactAdapter(getActivity());
        listView.setAdapter(adapter);
        // Registers for ContactCache updates; onDestroyView removes the registration, and onResume
        // calls start on the cache each time.
        ContactCache.getInstance().addListener(this);
        //手动输入
        inputDialog = new InputDialog(getActivity(), "手动添加", "请输入要添加的号码");
        inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
        inputDialog.setButton(inputButtonListener, R.string.setting_add_number, R.string.cancel);
        //创建联系人菜单
        ContextAdapter mAdapter = new ContextAdapter(getActivity(), MENU_ITEMS);
        mAdapter.setNoIcon(true);
        menuDialog = new ContextMenuDialog(getActivity(), mAdapter, menuItemListener, "添加隐私联系人");
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ContactCache.getInstance().start();
        ContactPhotoManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ContactPhotoManager.getInstance().pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactCache.getInstance().removeListener(this);
    }

    /**
     * 显示添加菜单弹窗
     */
    public void showContextMenu() {
        if (menuDialog != null) {
            menuDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != (Activity.RESULT_OK)) return;
        switch (requestCode) {
            case 0:
                // The picker returns raw contact ids, which are resolved against the current
                // ContactCache list.
                ArrayList<Integer> list = data.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
                final ContactList2 selected = ContactCache.getInstance().getContactList().getByIds(list);
                final ProgressDialog progress = new ProgressDialog(getActivity(), "正在添加...");
                progress.setCancelable(false);
                progress.show();
                // The loop below runs off the UI thread, so every UI change is posted through
                // runOnUiThread after a null activity check.
                Main.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int duplicated = 0; //重复或无号码的数量
                        for (int i = 0; i < selected.size(); i++) {
                            ContactRecord2 contact = selected.get(i);
                            // A contact with no phone adds 1 to duplicated, matching the 1 that
                            // countContacts counts for it.
                            if (contact.getPhoneCount() == 0) {
                                duplicated++;
                            }
                            // When exactly one contact is selected and it has no phone, the whole
                            // add fails at once: the dialog is dismissed and a failure toast is
                            // shown, with no list refresh.
                            if (selected.size() == 1 && contact.getPhoneCount() == 0) {
                                final Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.dismiss();
                                        BaseToast.makeText(getActivity(), "添加失败，号码不合法", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            for (int j = 0; j < contact.getPhoneCount(); j++) {
                                // A number that is already stored counts as one duplicate, but it
                                // is still passed to addPrivacyContact below if it is valid.
                                if (PrivacyContactDao.containsContact(contact.getPhone(j).getNumber())) {
                                    duplicated++;
                                }
                                String address = contact.getPhone(j).getNumber();
                                // A null number becomes an empty string, so the replace below can
                                // run.
                                if (TextUtils.isEmpty(address)) {
                                    address = "";
                                }
                                // Non-breaking spaces are stripped only for validation; the number
                                // stored is the original string.
                                if (PhoneNumberUtils.isGlobalPhoneNumber(address.replace("\u00A0", ""))) {
                                    PrivacyContactDao.addPrivacyContact(contact.getPhone(j).getNumber());
                                }
                            }
                        }
                        // added is true when at least one counted unit was neither phone-less nor
                        // already stored. For example, contact A with two numbers already present
                        // and contact B with no phone give duplicated 2+1=3 and countContacts
                        // 2+1=3, so the toast says the contact exists. If one of A's numbers were
                        // new, duplicated would be 2 against 3 and the toast would report success.
                        final boolean added = duplicated != countContacts(selected);
                        // Every picked number is recorded in phoneNumbers, including numbers that
                        // failed validation or were already stored.
                        for (int i = 0; i < selected.size(); i++) {
                            ContactRecord2 contact2 = selected.get(i);
                            for (int y = 0; y < contact2.getPhoneCount(); y++) {
                                if (!phoneNumbers.contains(contact2.getPhone(y).getNumber())) {
                                    phoneNumbers.add(contact2.getPhone(y).getNumber());
                                }
                            }
                        }
                        // getActivity() may be null if the fragment has been detached by the
                        // time the work finishes.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                refreshList();
                                if (added) {
                                    BaseToast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    BaseToast.makeText(getActivity(), "隐私联系人已存在", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                break;
            case 1:
                // Request code 1 only refreshes the list, 300 ms later, through a runnable posted
                // on the list view.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 300);
                break;
        }
    }

    /**
     * Counts the units an add can affect: each phone number of a contact, or 1 for a contact with
     * none. A null list, or any exception while iterating, yields 0.
     */
    private int countContacts(ContactList2 list) {
        if (list == null) {
            return 0;
        }
        try {
            int count = 0;
            for (ContactRecord2 contact : list) {
                if (contact.getPhoneCount() == 0) {
                    count++;
                } else {
                    count += contact.getPhoneCount();
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    private void refreshList() {
        // Clears PrivacySpaceActivity.contactCache before loading, so entries from before the
        // change are not kept.
        PrivacySpaceActivity.contactCache.clear();
        contactList = PrivacyContactDao.loadPrivacyContacts();
        adapter.setContacts(contactList);
    }

    /**
     * Both arguments are ignored; any cache update posts a full refreshList to the UI thread.
     */
    public void refreshFromCache(ArrayList<?> list, boolean force) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                refreshList();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Only records the tapped item; nothing else happens on a tap.
        selectedItem = (PrivacyContactInfo) adapter.getItem(position);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Any click routed to this listener opens the add menu, whichever view was clicked.
        showContextMenu();
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onStop() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }
}
