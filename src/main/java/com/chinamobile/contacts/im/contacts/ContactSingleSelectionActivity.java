/*
 * Hosts a contact picker that ends with one phone number, or a number and name. onCreate reads the
 * caller's extras, adds a configured ContactListFragment to the container and sets up the action
 * bar. The class keeps no selection itself. The public finishWithNumber and finishWithContact
 * methods return the picked value with RESULT_OK and close the activity, while the back arrow and
 * the back key report RESULT_CANCELED.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class ContactSingleSelectionActivity extends ICloudActivity {
    private IcloudActionBar actionBar;
    private final String logTag = ContactSingleSelectionActivity.class
            .getSimpleName();

    private ContactListFragment listFragment;

    private ArrayList<Integer> rawContactIds = null;

    private String title;
    private Context context;
    public static String rawContactIdListKey = "RAW_CONTACT_ID_LIST_KEY";
    public static String selectedRawContactIdListKey = "SELECTED_RAW_CONTACT_ID_LIST_KEY";
    private Display display;
    private boolean allowEdit;
    private String prefix;
    /**
     * Filled from the "isSingleChoose" extra; when it stays false, configureFragment never calls
     * setCountryCodeEnabled.
     */
    private boolean singleChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_single_selection_activity);
        context = this;
        // Extras are read first because configureFragment uses the title-independent fields
        // prefix, singleChoose and rawContactIds.
        readIntentExtras();
        initFragment();
        setupActionBar();
    }

    private void setupActionBar() {
        actionBar = this.getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.getDisplayAsUpTitleView().setMinWidth(
                AppUtils.dipToPx(context, 120f));
        if (TextUtils.isEmpty(title))
            actionBar.setDisplayAsUpTitle("联系人选择");
        else
            actionBar.setDisplayAsUpTitle(title);
        // The back arrow sets RESULT_CANCELED before the normal back handling closes the activity.
        actionBar.setDisplayAsUpBack(0, (v) -> onBackClicked(v));

    }

    private void onBackClicked(View v) {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContactLoader.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GroupManager.getInstance().pause();
        ContactLoader.getInstance().pause();
    }

    private boolean isDisplaySize(int height, int width) {
        return display.getHeight() == height && display.getWidth() == width;
    }

    // 初始化fragment
    private void initFragment() {
        // The display must be fetched before configureFragment, because isDisplaySize reads it.
        display = getWindowManager().getDefaultDisplay();
        configureFragment();
        // Any exception from the transaction is swallowed, leaving listFragment built but possibly
        // not attached.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, listFragment);
            transaction.commit();
        } catch (Exception e) {
        }
    }

    private void configureFragment() {
        listFragment = new ContactListFragment();
        listFragment.setListMode(1);
        listFragment.setPinSelectedFirst(allowEdit);
        listFragment.setPreselectedIds(rawContactIds);
        // getPreselectedStates returns null when the caller passed no selected ids.
        listFragment.setSelectionStates(getPreselectedStates());
        // The default span height is 100; an exact 1280x720 display gets 85 and a 1280x800 display
        // gets 125.
        int firstItem = 100;
        if (isDisplaySize(1280, 720)) {
            firstItem = 85;
        } else if (isDisplaySize(1280, 800)) {
            firstItem = 125;
        }
        listFragment.setIndexSpanHeight(firstItem);
        // A non-empty prefix is put before the picked number (the list picks a number on tap).
        if (!TextUtils.isEmpty(prefix))
        {
            listFragment.setCountryCode(prefix);
        }
        // Single-choice mode picks a number on tap without a prefix.
        if (singleChoose) {
            listFragment.setCountryCodeEnabled(singleChoose);
        }
    }

    /**
     * Same mapping as in the multi-select picker: each id in the extra maps to true, and an absent
     * or empty list gives null.
     */
    public SparseBooleanArray getPreselectedStates() {
        ArrayList<Integer> array = this.getIntent()
                .getIntegerArrayListExtra(selectedRawContactIdListKey);
        SparseBooleanArray sparseboolearray = null;
        if (array != null && !array.isEmpty()) {
            sparseboolearray = new SparseBooleanArray();
            for (int i = 0; i < array.size(); i++) {
                sparseboolearray.put(array.get(i), true);
                LogUtils2.debug(logTag, "array:" + array.get(i));
            }
        }
        return sparseboolearray;
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("TITLE_KEY");
        rawContactIds = getIntent().getIntegerArrayListExtra(rawContactIdListKey);
        // An absent "pre" extra leaves prefix null, which TextUtils.isEmpty treats as empty, so
        // setCountryCode is not called.
        prefix = getIntent().getStringExtra("pre");
        singleChoose = getIntent().getBooleanExtra("isSingleChoose", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller receives the picked value under the "number" extra.
     */
    public void finishWithNumber(String number) {
        Intent intent = new Intent();
        intent.putExtra("number", number);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Puts both the contact's number and name into the result, under "number" and "name".
     */
    public void finishWithContact(ContactItem2 contactItem) {
        Intent intent = new Intent();
        intent.putExtra("number", contactItem.getNumber());
        intent.putExtra("name", contactItem.getName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
